/*
 * Gives a fragment direct handles on its refresh container, its list, a state view and a loading
 * view. The constructor resolves all four by id and requests an initial rebind. Every later rebind
 * only records that nothing is pending, since the layout defines no bound expressions. Other code
 * drives the views through these public fields after getting the binding from inflate or bind.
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

/** Binding for layout/fragment_guard_star_in.xml, written as the data-binding compiler would have generated it. */
public class FragmentGuardStarInBinding extends ViewDataBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView rvGuardStar;
    public final NoDataView2 stateLayout;
    public final LoadingDialogView loadingView;
    private boolean mDirty = true;

    public FragmentGuardStarInBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.rvGuardStar = root.findViewById(R.id.rv_guard_star);
        this.stateLayout = root.findViewById(R.id.state_layout);
        this.loadingView = root.findViewById(R.id.loading_view);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * With zero local fields registered, no observable calls this; returning false means no rebind
     * is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Every call, including the one in the constructor, marks the binding dirty and asks the
        // base class to schedule executeBindings.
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

    public static FragmentGuardStarInBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_guard_star_in, root, attachToRoot);
    }

    public static FragmentGuardStarInBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentGuardStarInBinding bind(View view) {
        return (FragmentGuardStarInBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_guard_star_in);
    }

}
