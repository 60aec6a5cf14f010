/*
 * Binds the live more-func dialog layout, exposing two RecyclerViews found by id under the root.
 * No data moves through the binding. A dirty flag is raised on creation and by invalidateAll, and
 * executeBindings lowers it without touching either list, so adapters and items come from the
 * caller.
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

/** Binding for layout/layout_dialog_live_more_func.xml, written as the data-binding compiler would have generated it. */
public class LayoutDialogLiveMoreFuncBinding extends ViewDataBinding {
    public final RecyclerView rvFunc;
    public final RecyclerView rvActivity;
    /**
     * The single piece of state: hasPendingBindings reports it and executeBindings resets it.
     */
    private boolean mDirty = true;

    public LayoutDialogLiveMoreFuncBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rvFunc = root.findViewById(R.id.rv_func);
        // A miss on either id leaves that field null, since findViewById returns null when no view
        // matches.
        this.rvActivity = root.findViewById(R.id.rv_activity);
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
        // Returns false because no observable field feeds this layout.
        return false;
    }

    @Override
    public void invalidateAll() {
        // The flag is raised before requestRebind because the library skips executeBindings while
        // hasPendingBindings is false.
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Writes nothing to rvFunc or rvActivity.
        mDirty = false;
    }

    public static LayoutDialogLiveMoreFuncBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_more_func, root, attachToRoot);
    }

    public static LayoutDialogLiveMoreFuncBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the dialog content comes back detached.
        return inflate(inflater, null, false);
    }

    public static LayoutDialogLiveMoreFuncBinding bind(View view) {
        return (LayoutDialogLiveMoreFuncBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_live_more_func);
    }

}
