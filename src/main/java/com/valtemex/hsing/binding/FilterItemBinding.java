/*
 * Exposes the four views of a filter list item (a background, an icon, a selection marker and a
 * name label) as final fields, resolved once from the root view. The class does only what the
 * data-binding base class requires: setVariable rejects every id and executeBindings just clears
 * the dirty flag. Callers therefore set images, text and visibility on the fields themselves.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/item_live_filter.xml, written as the data-binding compiler would have generated it. */
public class FilterItemBinding extends ViewDataBinding {
    public final ImageView bg;
    public final ImageView icon;
    public final ImageView filterSelected;
    public final TextView name;
    private boolean mDirty = true;

    /**
     * Each findViewById result is null when the inflated layout has no view with that id, so a
     * field can be null if the layout lacks its view.
     */
    public FilterItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.bg = root.findViewById(R.id.bg);
        this.icon = root.findViewById(R.id.icon);
        this.filterSelected = root.findViewById(R.id.filter_selected);
        this.name = root.findViewById(R.id.name);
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
        mDirty = false;
    }

    public static FilterItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_live_filter, root, attachToRoot);
    }

    public static FilterItemBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the view comes back detached and with no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    public static FilterItemBinding bind(View view) {
        return (FilterItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_filter);
    }

}
