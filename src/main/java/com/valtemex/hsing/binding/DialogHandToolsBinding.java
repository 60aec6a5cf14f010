/*
 * Gives typed access to the hand-tools dialog's RecyclerView, looked up by id once in the
 * constructor. No variables are bound, so callers supply the list's adapter and layout, and every
 * rebind only clears the dirty flag.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/dialog_hand_tools.xml, written as the data-binding compiler would have generated it. */
public class DialogHandToolsBinding extends ViewDataBinding {
    /**
     * Final and set once; it is null if the layout has no view with this id.
     */
    public final RecyclerView faceToolsRv;
    private boolean mDirty = true;

    public DialogHandToolsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.faceToolsRv = root.findViewById(R.id.face_tools_rv);
        root.setTag(null);
        // Stores this binding on the root view after the root's plain tag has been cleared.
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
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first rebind pass runs.
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    /**
     * With attachToRoot true the inflated root is added to the given parent; with false the parent
     * only lends its layout params.
     */
    public static DialogHandToolsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_hand_tools, root, attachToRoot);
    }

    public static DialogHandToolsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogHandToolsBinding bind(View view) {
        return (DialogHandToolsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_hand_tools);
    }

}
