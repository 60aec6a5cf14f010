/*
 * Wraps a list screen made of a swipe-to-refresh container, a recycler list, an empty-state view
 * and a loading view, giving callers typed handles to each. Construction resolves the four views
 * by id, stores this binding in the root's tag and schedules a first rebind. Because the layout
 * binds nothing, a rebind only resets the dirty flag. Callers get an instance from inflate, which
 * creates the view tree, or from bind, which wraps a tree that is already inflated.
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

/** Binding for layout/fragment_cherish_joined.xml, written as the data-binding compiler would have generated it. */
public class FragmentCherishJoinedBinding extends ViewDataBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView rvCherishJoined;
    public final NoDataView2 noDataView;
    public final LoadingDialogView loadingView;
    private boolean mDirty = true;

    public FragmentCherishJoinedBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument, zero, is the number of observable local fields, which is why
        // onFieldChange never receives a field to handle.
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.rvCherishJoined = root.findViewById(R.id.rv_cherish_joined);
        this.noDataView = root.findViewById(R.id.no_data_view);
        this.loadingView = root.findViewById(R.id.loading_view);
        // Clears the root's plain tag; setRootTag then stores this binding on the root so later
        // lookups from that view find it.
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

    public static FragmentCherishJoinedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_cherish_joined, root, attachToRoot);
    }

    public static FragmentCherishJoinedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentCherishJoinedBinding bind(View view) {
        return (FragmentCherishJoinedBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_cherish_joined);
    }

}
