/*
 * Exposes the single zone-name text of a sub-zone item so callers can set it directly. The binding
 * carries no variables, and its executeBindings pass only clears the dirty flag, so a rebind never
 * changes the text.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/item_sub_zone.xml, written as the data-binding compiler would have generated it. */
public class ItemSubZoneBinding extends ViewDataBinding {
    public final TextView tvZoneName;
    private boolean mDirty = true;

    public ItemSubZoneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Looked up under the given root. If the layout lacks this id, the field is null.
        this.tvZoneName = root.findViewById(R.id.tv_zone_name);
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
        // Schedules executeBindings through the library; here that pass only resets mDirty.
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

    public static ItemSubZoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_sub_zone, root, attachToRoot);
    }

    public static ItemSubZoneBinding inflate(LayoutInflater inflater) {
        // Same as the three-argument form with no parent and attachToRoot false, so the caller
        // must add the returned root to a container.
        return inflate(inflater, null, false);
    }

    public static ItemSubZoneBinding bind(View view) {
        return (ItemSubZoneBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_sub_zone);
    }

}
