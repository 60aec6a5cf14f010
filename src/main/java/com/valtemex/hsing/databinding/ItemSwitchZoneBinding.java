/*
 * Holds the title text and the RecyclerView of a zone-switch section, found by id when the binding
 * is built. The RecyclerView's adapter and layout manager are not set here. Callers configure it
 * and fill the title, since this binding binds no values and executeBindings only clears its dirty
 * flag.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/item_switch_zone.xml, written as the data-binding compiler would have generated it. */
public class ItemSwitchZoneBinding extends ViewDataBinding {
    public final TextView tvZoneTitle;
    public final RecyclerView recyclerView;
    private boolean mDirty = true;

    public ItemSwitchZoneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tvZoneTitle = root.findViewById(R.id.tv_zone_title);
        this.recyclerView = root.findViewById(R.id.recycler_view);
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
        // Only this binding's own flag counts; there are no child bindings whose state would need
        // to be added.
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    public static ItemSwitchZoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_switch_zone, root, attachToRoot);
    }

    public static ItemSwitchZoneBinding inflate(LayoutInflater inflater) {
        // Inflates detached with a null parent, so the root has no parent layout params until it
        // is attached.
        return inflate(inflater, null, false);
    }

    public static ItemSwitchZoneBinding bind(View view) {
        // Wraps a view already inflated from item_switch_zone, and the result is cast to this
        // class.
        return (ItemSwitchZoneBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_switch_zone);
    }

}
