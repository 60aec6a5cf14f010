/*
 * Shows a pull-to-refresh list backed by FriendsRecViewModel. onCreateView inflates the
 * data-binding layout, onActivityCreated attaches the adapter, observes the view model's data with
 * FriendsRecDataObserver and starts the first load, and onDestroyView releases the adapter. The
 * static getters give classes in the package, such as the observer, access to the adapter and
 * binding.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.FragmentFriendsRecBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.FriendsRecAdapter;
import com.quavovo.hsing.mvvm.viewmodel.FriendsRecViewModel;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class FriendsRecFragment extends BasicFragment {
    private final Lazy viewModel$delegate;
    private FragmentFriendsRecBinding binding;
    private FriendsRecAdapter adapter;
    private HashMap cache;

    public FriendsRecFragment() {
        OwnerProvider ownerProducer = new OwnerProvider(this);
        // Only builds the lazy; the view model is created or fetched from the store given by
        // ViewModelStoreProvider on the first getViewModel call. A null factory producer means the
        // default factory is used.
        this.viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FriendsRecViewModel.class), new ViewModelStoreProvider(ownerProducer), null);
    }

    public static final FriendsRecAdapter getAdapter(FriendsRecFragment fragment) {
        return fragment.adapter;
    }

    public static final FragmentFriendsRecBinding getBinding(FriendsRecFragment fragment) {
        return fragment.binding;
    }

    private final FriendsRecViewModel getViewModel() {
        return (FriendsRecViewModel) this.viewModel$delegate.getValue();
    }

    /**
     * When offline, nothing loads and the refresh spinner is not started; the toast uses the
     * application context rather than the fragment's.
     */
    public final void refreshData() {
        if (NetworkUtils.isNetworkAvailable()) {
            this.binding.refreshLayout.setRefreshing(true);
            this.getViewModel().loadData();
        } else {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
        }
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // binding was set in onCreateView, which runs before this callback, so it is non-null
        // here.
        this.adapter = new FriendsRecAdapter(this.requireContext());
        RecyclerView recyclerView = this.binding.recyclerview;
        recyclerView.setAdapter(this.adapter);
        this.binding.recyclerview.setHasFixedSize(true);
        // The observer is tied to the view's lifecycle, and the load starts right after.
        this.getViewModel().getData().observe(this.getViewLifecycleOwner(), new FriendsRecDataObserver(this));
        this.refreshData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off dialog display, so the view is placed in its container like a normal fragment.
        this.setShowsDialog(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding inflated = DataBindingUtil.inflate(inflater, R.layout.fragment_friends_rec, container, false);
        this.binding = (FragmentFriendsRecBinding) inflated;
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown; the next onActivityCreated builds a new adapter.
        this.adapter.release();
        this.clearCache();
    }

    public void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }
}
