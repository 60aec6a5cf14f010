/*
 * Wraps the three-place ranking layout, giving callers the rank view and avatar for first, second
 * and third place as public fields. It binds no data: the constructor finds the six views, and the
 * dirty flag is set by invalidateAll and cleared by executeBindings without any view being
 * touched. Instances are made through inflate or bind, which route through DataBindingUtil to the
 * constructor.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.RankTopView;
import com.quavovo.hsing.views.RoundImageView1;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_charm_top3.xml, written as the data-binding compiler would have generated it. */
public class LayoutRankTop3Binding extends ViewDataBinding {
    public final RankTopView secondTopView;
    public final RoundImageView1 secondAvatar;
    public final RankTopView firstTopView;
    public final RoundImageView1 firstAvatar;
    public final RankTopView thirdTopView;
    public final RoundImageView1 thirdAvatar;
    private boolean mDirty = true;

    /**
     * Fields are filled in second, first, third order, which has no effect because each is an
     * independent id lookup under root.
     */
    public LayoutRankTop3Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.secondTopView = root.findViewById(R.id.second_top_view);
        this.secondAvatar = root.findViewById(R.id.second_avatar);
        this.firstTopView = root.findViewById(R.id.first_top_view);
        this.firstAvatar = root.findViewById(R.id.first_avatar);
        this.thirdTopView = root.findViewById(R.id.third_top_view);
        this.thirdAvatar = root.findViewById(R.id.third_avatar);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        // mDirty stays true from here until the rebind scheduled by requestRebind runs
        // executeBindings, and hasPendingBindings reports it meanwhile.
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    public static LayoutRankTop3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_charm_top3, root, attachToRoot);
    }

    /**
     * Inflates with no parent, so the root view gets no layout params from a container and is not
     * attached anywhere.
     */
    public static LayoutRankTop3Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutRankTop3Binding bind(View view) {
        return (LayoutRankTop3Binding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_charm_top3);
    }

}
