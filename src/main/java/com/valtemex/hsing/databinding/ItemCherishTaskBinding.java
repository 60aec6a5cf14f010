/*
 * Exposes the five views of a cherish task row, one icon and four texts, as fields resolved by id
 * at construction. Row code writes into them directly, because the binding has no variables. Its
 * whole bind cycle is a flag: the constructor and invalidateAll set it and request a rebind, and
 * executeBindings clears it. The static factories inflate or bind the item layout and return this
 * type.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/item_cherish_task.xml, written as the data-binding compiler would have generated it. */
public class ItemCherishTaskBinding extends ViewDataBinding {
    public final ImageView ivCherishTaskIcon;
    public final TextView tvCherishTaskName;
    public final TextView tvCherishTaskDesc;
    public final TextView tvCherishTaskCompanyOrFinish;
    public final TextView tvCherishToAccompanyOrSend;
    /**
     * Set while a rebind is pending and cleared once executeBindings runs.
     */
    private boolean mDirty = true;

    public ItemCherishTaskBinding(DataBindingComponent bindingComponent, View root) {
        // Passing zero observable fields means onFieldChange is never given a field to handle.
        super(bindingComponent, root, 0);
        // Each field is null if its id is absent from the inflated layout.
        this.ivCherishTaskIcon = root.findViewById(R.id.iv_cherish_task_icon);
        this.tvCherishTaskName = root.findViewById(R.id.tv_cherish_task_name);
        this.tvCherishTaskDesc = root.findViewById(R.id.tv_cherish_task_desc);
        this.tvCherishTaskCompanyOrFinish = root.findViewById(R.id.tv_cherish_task_company_or_finish);
        this.tvCherishToAccompanyOrSend = root.findViewById(R.id.tv_cherish_to_accompany_or_send);
        // The plain tag is cleared, then setRootTag records this binding on the root.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Rebinding is scheduled, not performed synchronously.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Only the flag changes; no view is touched.
        mDirty = false;
    }

    public static ItemCherishTaskBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The parent gives layout parameters, and attachment follows attachToRoot.
        return DataBindingUtil.inflate(inflater, R.layout.item_cherish_task, root, attachToRoot);
    }

    public static ItemCherishTaskBinding inflate(LayoutInflater inflater) {
        // With no parent, the root stays detached.
        return inflate(inflater, null, false);
    }

    public static ItemCherishTaskBinding bind(View view) {
        // Binds a view inflated from this layout and casts the result to this type.
        return (ItemCherishTaskBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_cherish_task);
    }

}
