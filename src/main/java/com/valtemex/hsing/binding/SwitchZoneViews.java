/*
 * Exposes the loading view, empty-state view, zones container and zones list in
 * activity_switch_zone as final fields, each resolved by id in the constructor. The class has no
 * variables and binds nothing, so its rebind cycle only raises and lowers a dirty flag. Code gets
 * an instance from one of the inflate overloads or from bind on an already inflated view.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/activity_switch_zone.xml, written as the data-binding compiler would have generated it. */
public class SwitchZoneViews extends ViewDataBinding {
    public final LoadingDialogView loadingView;
    public final NoDataView2 noDataView;
    public final FrameLayout zonesLayout;
    public final RecyclerView rvZones;
    /**
     * Set by invalidateAll and cleared by executeBindings; hasPendingBindings returns it
     * unchanged.
     */
    private boolean mDirty = true;

    public SwitchZoneViews(DataBindingComponent bindingComponent, View root) {
        // Passing 0 observable fields means the base class never calls onFieldChange with a real
        // field.
        super(bindingComponent, root, 0);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.noDataView = root.findViewById(R.id.no_data_view);
        this.zonesLayout = root.findViewById(R.id.zones_layout);
        this.rvZones = root.findViewById(R.id.rv_zones);
        // Clearing the root tag before setRootTag leaves the root tagged with this binding.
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

    /**
     * With attachToRoot false the new hierarchy is only measured against root's layout params and
     * is not added to it.
     */
    public static SwitchZoneViews inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_switch_zone, root, attachToRoot);
    }

    public static SwitchZoneViews inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SwitchZoneViews bind(View view) {
        // The cast assumes DataBindingUtil builds this class for activity_switch_zone; any other
        // binding type would throw ClassCastException here.
        return (SwitchZoneViews) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_switch_zone);
    }

}
