/*
 * Holds the views of the zone-switching popup: a container holding the zone list, an empty-state
 * view and a loading view. It binds no data, so the caller shows the list, the empty state or the
 * loading view through the public fields. The constructor finds the four views, and the rest of
 * the class only keeps the dirty flag that hasPendingBindings reports.
 */
package com.valtemex.hsing.databinding;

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

/** Binding for layout/pop_switch_zone.xml, written as the data-binding compiler would have generated it. */
public class SwitchZoneViews2 extends ViewDataBinding {
    public final FrameLayout listContainer;
    public final RecyclerView rvZones;
    public final NoDataView2 noDataView;
    public final LoadingDialogView loadingView;
    private boolean mDirty = true;

    /**
     * Called through DataBindingUtil with the root of the inflated pop_switch_zone layout. The
     * fields are final and are set once here.
     */
    public SwitchZoneViews2(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.listContainer = root.findViewById(R.id.list_container);
        this.rvZones = root.findViewById(R.id.rv_zones);
        this.noDataView = root.findViewById(R.id.no_data_view);
        this.loadingView = root.findViewById(R.id.loading_view);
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

    public static SwitchZoneViews2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.pop_switch_zone, root, attachToRoot);
    }

    public static SwitchZoneViews2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SwitchZoneViews2 bind(View view) {
        // Wraps a view already inflated from the layout, such as a popup's content view, instead
        // of inflating a new one.
        return (SwitchZoneViews2) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.pop_switch_zone);
    }

}
