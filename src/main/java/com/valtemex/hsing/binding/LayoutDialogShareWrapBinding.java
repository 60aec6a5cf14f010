/*
 * Binds the share-wrap dialog layout, keeping the FrameLayout found by id as container for callers
 * to add content to. The rebind cycle carries no data. Creation and invalidateAll set the dirty
 * flag and request a rebind, and executeBindings just clears it.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/layout_dialog_share_wrap.xml, written as the data-binding compiler would have generated it. */
public class LayoutDialogShareWrapBinding extends ViewDataBinding {
    public final FrameLayout container;
    /**
     * True until the first pass and after each invalidateAll.
     */
    private boolean mDirty = true;

    public LayoutDialogShareWrapBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Looked up once; later lookups go through this field.
        this.container = root.findViewById(R.id.container);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id gets false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        // Resets the flag; the container's children are left as they are.
        mDirty = false;
    }

    public static LayoutDialogShareWrapBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // A non-null parent gives layout params; the view is attached only when attachToRoot is
        // true.
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_share_wrap, root, attachToRoot);
    }

    public static LayoutDialogShareWrapBinding inflate(LayoutInflater inflater) {
        // Detached inflation with no parent.
        return inflate(inflater, null, false);
    }

    public static LayoutDialogShareWrapBinding bind(View view) {
        // Casts the binding that the default component maps for this layout id.
        return (LayoutDialogShareWrapBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_share_wrap);
    }

}
