/*
 * Exposes the input field and the two text buttons of the guard-star edit dialog, found by id in
 * the constructor. No variables or listeners are bound here, so callers wire text reading and
 * click handling through the public fields. Each rebind pass only resets the dirty flag.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/dialog_guard_star_edit.xml, written as the data-binding compiler would have generated it. */
public class DialogGuardStarEditBinding extends ViewDataBinding {
    /**
     * Callers read the typed text from this field; the binding does not copy it anywhere.
     */
    public final EditText editInput;
    public final TextView cancelButton;
    public final TextView confirmButton;
    private boolean mDirty = true;

    /**
     * The base class gets zero observed local fields, and the three lookups run once here.
     */
    public DialogGuardStarEditBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.editInput = root.findViewById(R.id.edit_input);
        this.cancelButton = root.findViewById(R.id.cancel_button);
        this.confirmButton = root.findViewById(R.id.confirm_button);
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
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, because no view values depend on binding state.
        mDirty = false;
    }

    public static DialogGuardStarEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_guard_star_edit, root, attachToRoot);
    }

    public static DialogGuardStarEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogGuardStarEditBinding bind(View view) {
        return (DialogGuardStarEditBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_guard_star_edit);
    }

}
