/*
 * Gives a dialog's code direct access to its title, message text, cancel and confirm buttons and a
 * LoadingDialogView, looked up once by id. No text, listener or visibility is bound here:
 * setVariable accepts no id and executeBindings only clears the dirty flag. The dialog sets button
 * handlers and toggles the loading view through these fields itself.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.LoadingDialogView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_dialog_radio_room_update.xml, written as the data-binding compiler would have generated it. */
public class LayoutDialogRadioRoomUpdateBinding extends ViewDataBinding {
    public final TextView title;
    public final TextView content;
    public final TextView cancelButton;
    public final TextView confirmButton;
    public final LoadingDialogView loadingView;
    private boolean mDirty = true;

    /**
     * Expects a root inflated from layout_dialog_radio_room_update. Each view field depends on one
     * of its ids and ends up null for any id the root lacks.
     */
    public LayoutDialogRadioRoomUpdateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.title = root.findViewById(R.id.title);
        this.content = root.findViewById(R.id.content);
        this.cancelButton = root.findViewById(R.id.cancel_button);
        this.confirmButton = root.findViewById(R.id.confirm_button);
        this.loadingView = root.findViewById(R.id.loading_view);
        root.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty so the first pending-bindings pass runs executeBindings once,
        // which here just resets the flag.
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
        mDirty = false;
    }

    public static LayoutDialogRadioRoomUpdateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_radio_room_update, root, attachToRoot);
    }

    public static LayoutDialogRadioRoomUpdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutDialogRadioRoomUpdateBinding bind(View view) {
        // Uses the default binding component. The view must come from
        // layout_dialog_radio_room_update for the cast to this class to hold.
        return (LayoutDialogRadioRoomUpdateBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_radio_room_update);
    }

}
