/*
 * Exposes the joined-cherish row's NickLayout, two text views and a SwitchButton as final fields,
 * each found by id under the root. The binding keeps only a dirty flag. Construction and
 * invalidateAll set it and request a rebind, and executeBindings clears it without touching any
 * view. Text and switch state are therefore left to whoever holds the binding.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.kyleduo.switchbutton.SwitchButton;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/item_cherish_joined.xml, written as the data-binding compiler would have generated it. */
public class ItemCherishJoinedBinding extends ViewDataBinding {
    public final NickLayout userInfoView;
    public final TextView tvCherishGroupName;
    public final TextView tvCherishLevel;
    public final SwitchButton switchAutoPay;
    private boolean mDirty = true;

    public ItemCherishJoinedBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.userInfoView = root.findViewById(R.id.user_info_view);
        this.tvCherishGroupName = root.findViewById(R.id.tv_cherish_group_name);
        this.tvCherishLevel = root.findViewById(R.id.tv_cherish_level);
        // Like the other lookups, this yields null if the root holds no view with this id, because
        // findViewById returns null on a miss.
        this.switchAutoPay = root.findViewById(R.id.switch_auto_pay);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable field is tracked, so a field change never asks for a rebind from here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        // The library skips executeBindings while hasPendingBindings is false, so the flag must be
        // raised before the rebind is requested.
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

    public static ItemCherishJoinedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_cherish_joined, root, attachToRoot);
    }

    public static ItemCherishJoinedBinding inflate(LayoutInflater inflater) {
        // Shorthand with no parent, so the returned root is detached and must be added to a
        // container by the caller.
        return inflate(inflater, null, false);
    }

    public static ItemCherishJoinedBinding bind(View view) {
        return (ItemCherishJoinedBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_cherish_joined);
    }

}
