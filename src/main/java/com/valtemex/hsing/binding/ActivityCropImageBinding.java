/*
 * Wraps the activity_crop_image layout without exposing any child views, so it only supplies the
 * root view and the binding lifecycle. The dirty flag is the only state: it is set at construction
 * and by invalidateAll, and cleared by executeBindings.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/activity_crop_image.xml, written as the data-binding compiler would have generated it. */
public class ActivityCropImageBinding extends ViewDataBinding {
    private boolean mDirty = true;

    public ActivityCropImageBinding(DataBindingComponent bindingComponent, View root) {
        // The count 0 means no observed fields.
        super(bindingComponent, root, 0);
        // setRootTag is what later lets the binding be found from the root view. The plain tag is
        // cleared first.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Starts a rebind pass, whose executeBindings resets mDirty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Nothing to apply, so only the flag is cleared.
        mDirty = false;
    }

    public static ActivityCropImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_crop_image, root, attachToRoot);
    }

    public static ActivityCropImageBinding inflate(LayoutInflater inflater) {
        // The root is returned detached from any parent.
        return inflate(inflater, null, false);
    }

    public static ActivityCropImageBinding bind(View view) {
        // The cast holds only for views from this layout.
        return (ActivityCropImageBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_crop_image);
    }

}
