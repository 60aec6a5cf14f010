/*
 * Holds direct references to the layout's two views, an animation image view and an entry view,
 * and connects them to the AndroidX data-binding lifecycle without binding any data. The
 * constructor looks up the views once, tags the root and marks itself dirty. A later rebind only
 * clears that flag, because the layout has no variables or observed fields. Callers get an
 * instance through the static inflate and bind methods.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.EnterBayWindowView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/enter_bay_window_and_car_super.xml, written as the data-binding compiler would have generated it. */
public class EnterBayWindowAndCarSuperBinding extends ViewDataBinding {
    public final WrapSVGAImageView animView;
    public final EnterBayWindowView enterBayView;
    /**
     * Starts true so the first pending-bindings check after construction reports work to do.
     */
    private boolean mDirty = true;

    public EnterBayWindowAndCarSuperBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.animView = root.findViewById(R.id.anim_view);
        this.enterBayView = root.findViewById(R.id.enter_bay_view);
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
        // The flag is set before requestRebind, so hasPendingBindings already returns true by the
        // time the scheduled rebind runs.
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

    public static EnterBayWindowAndCarSuperBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.enter_bay_window_and_car_super, root, attachToRoot);
    }

    public static EnterBayWindowAndCarSuperBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EnterBayWindowAndCarSuperBinding bind(View view) {
        return (EnterBayWindowAndCarSuperBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.enter_bay_window_and_car_super);
    }

}
