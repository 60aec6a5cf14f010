/*
 * Holds the SVGA background view, avatar and tip text of an entry banner, found by id once per
 * binding. The code that owns the binding plays the background animation, loads the avatar and
 * sets the tip. This class binds no values, and executeBindings only marks it clean.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_enter_bay_window.xml, written as the data-binding compiler would have generated it. */
public class LayoutEnterBayWindowBinding extends ViewDataBinding {
    /**
     * Declared as WrapSVGAImageView, so callers get the custom view's own methods without casting.
     */
    public final WrapSVGAImageView ivBackground;
    public final HeadPortraitView avatarView;
    public final TextView tvEnterBayWindowTips;
    private boolean mDirty = true;

    public LayoutEnterBayWindowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ivBackground = root.findViewById(R.id.iv_background);
        this.avatarView = root.findViewById(R.id.avatar_view);
        this.tvEnterBayWindowTips = root.findViewById(R.id.tv_enter_bay_window_tips);
        // Clears the inflated layout tag and stores this binding on the root instead, so
        // DataBindingUtil.getBinding on the root returns it.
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
        mDirty = true;
        // Asks the library to run executeBindings on a later frame, or at once through
        // executePendingBindings. Either way, only mDirty changes.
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

    public static LayoutEnterBayWindowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_enter_bay_window, root, attachToRoot);
    }

    public static LayoutEnterBayWindowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutEnterBayWindowBinding bind(View view) {
        return (LayoutEnterBayWindowBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_enter_bay_window);
    }

}
