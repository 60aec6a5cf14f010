/*
 * Maps a refreshable list layout to four typed fields: a swipe-to-refresh wrapper, a recycler
 * list, a status view and a loading view. The constructor resolves them, stores this binding on
 * the root and raises the dirty flag. The base class then schedules executeBindings, which only
 * lowers the flag because nothing in the layout is bound to data. Instances come from the static
 * inflate overloads, or from bind for an existing view.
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

/** Binding for layout/fragment_live_cherish_list.xml, written as the data-binding compiler would have generated it. */
public class FragmentLiveCherishListBinding extends ViewDataBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView rvCherishList;
    public final NoDataView2 statusView;
    public final LoadingDialogView loadingView;
    /**
     * invalidateAll, hasPendingBindings and executeBindings all share this flag; it is the
     * binding's only mutable state.
     */
    private boolean mDirty = true;

    public FragmentLiveCherishListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.rvCherishList = root.findViewById(R.id.rv_cherish_list);
        this.statusView = root.findViewById(R.id.status_view);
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
        // requestRebind schedules the work instead of running it now, so several invalidations
        // before the rebind runs lead to a single executeBindings call.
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

    public static FragmentLiveCherishListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_cherish_list, root, attachToRoot);
    }

    public static FragmentLiveCherishListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLiveCherishListBinding bind(View view) {
        // Uses the default binding component, so any component set through DataBindingUtil applies
        // here too.
        return (FragmentLiveCherishListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_cherish_list);
    }

}
