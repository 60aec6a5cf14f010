/*
 * Keeps references to the six views of the rank top entry (nick layout, charm, room owner and
 * award text, award image and award count), found by id once in the constructor. No variables are
 * declared, so the rebind cycle only resets the dirty flag, and this class writes no content into
 * the views.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/layout_rank_top_view.xml, written as the data-binding compiler would have generated it. */
public class LayoutRankTopViewBinding extends ViewDataBinding {
    public final NickLayout name;
    public final TextView charm;
    public final TextView roomOwner;
    public final TextView award;
    public final ImageView awardImg;
    public final TextView awardNum;
    /**
     * True from construction until the first executeBindings; hasPendingBindings simply returns
     * it.
     */
    private boolean mDirty = true;

    public LayoutRankTopViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.name = root.findViewById(R.id.name);
        this.charm = root.findViewById(R.id.charm);
        this.roomOwner = root.findViewById(R.id.room_owner);
        this.award = root.findViewById(R.id.award);
        this.awardImg = root.findViewById(R.id.award_img);
        this.awardNum = root.findViewById(R.id.award_num);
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
        // No observable fields are tracked: the constructor passes zero to the superclass, so
        // there are no local field ids to react to.
        return false;
    }

    @Override
    public void invalidateAll() {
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

    public static LayoutRankTopViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_rank_top_view, root, attachToRoot);
    }

    public static LayoutRankTopViewBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the layout_ attributes on the XML root are ignored rather
        // than turned into layout params.
        return inflate(inflater, null, false);
    }

    public static LayoutRankTopViewBinding bind(View view) {
        return (LayoutRankTopViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_rank_top_view);
    }

}
