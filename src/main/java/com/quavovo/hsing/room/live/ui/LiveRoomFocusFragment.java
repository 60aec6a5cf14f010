/*
 * Lists anchors from an AnchorViewModel in a RecyclerView with pull-to-refresh and load-more.
 * Tapping an entry opens a user space, and tapping an avatar joins a room. onCreateView binds the
 * layout. onActivityCreated creates the view model, list and adapter, wires the listeners, starts
 * the first load, and only then attaches FocusListObserver to the anchors LiveData. page is an
 * offset that returns to 0 on refresh and grows by 10 on each load-more. Static getters expose
 * binding, adapter, anchors and page to code holding a fragment reference.
 */
package com.quavovo.hsing.room.live.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveRoomFocusBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.fragment.BasicLazyLoadFragment;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.adapter.LiveRoomFocusSearchAdapter;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.room.live.viewmodel.AnchorViewModel;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播间关注播主
 */
public final class LiveRoomFocusFragment extends BasicLazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener, LiveRoomFocusSearchAdapter.LiveRoomSearchListener, LoadMoreListener {
    public static final LiveRoomFocusFragment.Companion companion = new LiveRoomFocusFragment.Companion();
    private LiveRoomFocusBinding binding;
    private LiveRoomFocusSearchAdapter adapter;
    /**
     * Created in onActivityCreated and handed to the adapter constructor.
     */
    private List<LiveRoomAnchorInfo> anchors;
    /**
     * Offset counter: it is 0 after a refresh or the first load and goes 10, 20 after two
     * load-mores.
     */
    private int page;
    private AnchorViewModel viewModel;
    private HashMap viewCache;

    @Override
    protected void onVisibleChanged(boolean isVisible) {
    }

    /**
     * The first load: it resets page to 0 like onRefresh, but also shows the loading view before
     * calling loadRankings.
     */
    private final void refreshList() {
        this.page = 0;
        LiveRoomFocusBinding focusBinding = this.binding;
        if (focusBinding != null) {
            LoadingDialogView loadingView = focusBinding.loadingView;
            if (loadingView != null) {
                loadingView.show();
            }
        }

        AnchorViewModel model = this.viewModel;
        if (model != null) {
            model.loadRankings();
        }

    }

    /**
     * These static getters give code outside the class, given a fragment, read access to its
     * private fields.
     */
    public static final LiveRoomFocusSearchAdapter getAdapter(LiveRoomFocusFragment fragment) {
        return fragment.adapter;
    }

    public static final LiveRoomFocusBinding getBinding(LiveRoomFocusFragment fragment) {
        return fragment.binding;
    }

    public static final List getAnchors(LiveRoomFocusFragment fragment) {
        return fragment.anchors;
    }

    public static final int getPage(LiveRoomFocusFragment fragment) {
        return fragment.page;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment's own ViewModelStore and lives as long as the
        // fragment does.
        this.viewModel = new ViewModelProvider(this).get(AnchorViewModel.class);
        this.anchors = new ArrayList<>();
        // anchors is created before the adapter that receives it, and the adapter before the
        // listener and load-more wiring below.
        this.adapter = new LiveRoomFocusSearchAdapter(this.getContext(), this.anchors);
        LiveRoomFocusSearchAdapter searchAdapter = this.adapter;
        if (searchAdapter != null) {
            searchAdapter.setListener(this);
        }

        LiveRoomFocusBinding focusBinding = this.binding;
        if (focusBinding != null) {
            RecyclerView recyclerView = focusBinding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setHasFixedSize(true);
            }
        }

        Context context = this.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        focusBinding = this.binding;
        if (focusBinding != null) {
            RecyclerView recyclerView = focusBinding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setLayoutManager(linearLayoutManager);
            }
        }

        searchAdapter = this.adapter;
        if (searchAdapter != null) {
            searchAdapter.setLoadMoreListener(this);
        }

        focusBinding = this.binding;
        if (focusBinding != null) {
            SwipeRefreshLayout refreshLayout = focusBinding.refreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setOnRefreshListener(this);
            }
        }

        focusBinding = this.binding;
        if (focusBinding != null) {
            RecyclerView recyclerView = focusBinding.recyclerView;
            if (recyclerView != null) {
                recyclerView.setAdapter(this.adapter);
            }
        }

        // The first load starts before the observer is attached. LiveData keeps its latest value
        // and delivers it once the observer is active, so an early result still reaches the list.
        this.refreshList();
        focusBinding = this.binding;
        if (focusBinding != null) {
            NoDataView2 noDataView = focusBinding.noDataView;
            if (noDataView != null) {
                noDataView.setNoDataText(HSingApplication.getResString(R.string.no_data));
            }
        }

        AnchorViewModel model = this.viewModel;
        if (model != null) {
            LiveData anchorsData = model.getAnchors();
            if (anchorsData != null) {
                // The observer is tied to the view lifecycle, so it stops when the view is
                // destroyed even though the view model lives on with the fragment.
                anchorsData.observe(this.getViewLifecycleOwner(), new FocusListObserver(this));
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_room_focus, container, false);
        LiveRoomFocusBinding focusBinding = LiveRoomFocusBinding.bind(view);
        this.binding = focusBinding;
        return view;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets the offset and reloads but, unlike refreshList, does not show the
        // loading view.
        this.page = 0;
        AnchorViewModel model = this.viewModel;
        if (model != null) {
            model.loadRankings();
        }

    }

    @Override
    public void onLoadMore() {
        // Advances the offset by 10, for example from 10 to 20, then shows the loading view after
        // starting loadRankings.
        this.page += 10;
        AnchorViewModel model = this.viewModel;
        if (model != null) {
            model.loadRankings();
        }

        LiveRoomFocusBinding focusBinding = this.binding;
        if (focusBinding != null) {
            LoadingDialogView loadingView = focusBinding.loadingView;
            if (loadingView != null) {
                loadingView.show();
            }
        }

    }

    @Override
    public void onEnterRoom(LiveRoomAnchorInfo anchor) {
        // Opens UserSpaceActivity with the anchor's uid. If the anchor or its user info is null,
        // the uid extra is put as null.
        Intent intent = new Intent(this.getContext(), UserSpaceActivity.class);
        Integer uid = null;
        if (anchor != null) {
            UserInfo userInfo = anchor.getMUserInfo();
            if (userInfo != null) {
                uid = userInfo.uid;
            }
        }

        intent.putExtra("uid", uid);
        ActivityLauncher.start(this.getContext(), intent);
    }

    @Override
    public void onAvatarClick(LiveRoomAnchorInfo anchor) {
        // Joins through the LiveRoomJoiner lazy instance, passing the anchor's user info, or null
        // when the anchor is null, with the argument 2.
        LiveRoomJoiner joiner = LiveRoomJoiner.Companion.getLazyInstance();
        UserInfo userInfo;
        if (anchor != null) {
            userInfo = anchor.getMUserInfo();
        } else {
            userInfo = null;
        }

        joiner.joinRoom(userInfo, 2);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
