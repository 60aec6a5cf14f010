/*
 * Holds direct references to the loading view, empty-state view, pull-to-refresh container and
 * list in activity_started_remind, each looked up once by id when the binding is built. There are
 * no layout variables or observable fields, so the rebind cycle only toggles a dirty flag.
 * Construction and invalidateAll set the flag and schedule a rebind, and executeBindings clears
 * it. The static inflate and bind helpers create instances through DataBindingUtil.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/activity_started_remind.xml, written as the data-binding compiler would have generated it. */
public class StartedRemindBinding extends ViewDataBinding {
    public final LoadingDialogView loadingView;
    public final NoDataView2 noDataView;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView rvLiveRoomSearch;
    /**
     * Starts true, so a freshly built binding reports pending work through hasPendingBindings
     * until executeBindings runs.
     */
    private boolean mDirty = true;

    public StartedRemindBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class there are no observable fields to track, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.noDataView = root.findViewById(R.id.no_data_view);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.rvLiveRoomSearch = root.findViewById(R.id.rv_live_room_search);
        // The plain tag is cleared first, and setRootTag then records this binding on the root so
        // a later lookup on that view returns this instance.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every variable id is reported as unhandled.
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

    public static StartedRemindBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_started_remind, root, attachToRoot);
    }

    public static StartedRemindBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static StartedRemindBinding bind(View view) {
        return (StartedRemindBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_started_remind);
    }

}
