/*
 * Gives typed access to a refreshable list layout: a swipe-to-refresh wrapper, a recycler view and
 * a loading indicator. The binding has no variables, so its only state is a dirty flag that
 * invalidateAll raises and executeBindings lowers. The rebind scheduled by the constructor
 * therefore changes no views. The static inflate overloads build the view tree from the layout,
 * and bind wraps a tree built elsewhere.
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
import com.valtemex.hsing.R;

/** Binding for layout/fragment_friends_rec.xml, written as the data-binding compiler would have generated it. */
public class FragmentFriendsRecBinding extends ViewDataBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerview;
    public final LoadingDialogView loadingView;
    private boolean mDirty = true;

    public FragmentFriendsRecBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.recyclerview = root.findViewById(R.id.recyclerview);
        this.loadingView = root.findViewById(R.id.loading_view);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller the variable id is unknown to this layout, which
        // declares no variables.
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

    public static FragmentFriendsRecBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_friends_rec, root, attachToRoot);
    }

    public static FragmentFriendsRecBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentFriendsRecBinding bind(View view) {
        // The cast assumes the view was inflated from this layout; the layout id is passed so the
        // matching binding class is created for it.
        return (FragmentFriendsRecBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_friends_rec);
    }

}
