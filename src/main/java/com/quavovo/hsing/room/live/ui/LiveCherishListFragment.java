/*
 * Shows the current room's cherish list as a vertical list with pull-to-refresh and paged
 * load-more. page and pageSize are the paging state shared by three request paths: the first load
 * asks for page 1, onLoadMore advances the counter, and onRefresh resets it to 1. Every request
 * goes through the view model's sendGift with the room id from LiveRoomJNI. Results arrive through
 * the view model's list event at LiveCherishListObserver, which receives this fragment.
 */
package com.quavovo.hsing.room.live.ui;

import JNI.pack.LiveRoomJNI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.FragmentLiveCherishListBinding;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.room.live.adapter.CherishListAdapter;
import com.quavovo.hsing.room.live.bean.CherishListBean;
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel;
import com.quavovo.hsing.utils.viewmodel.ViewModelHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LiveCherishListFragment extends BasicFragment
        implements CherishListAdapter.CherishListCallback<CherishListBean>, SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    private final CherishViewModel viewModel =
            new ViewModelProvider(ViewModelHolder.Companion.getInstance().getStore()).get(CherishViewModel.class);
    private FragmentLiveCherishListBinding mBinding;
    private CherishListAdapter mAdapter;
    private List<CherishListBean> list = new ArrayList<>();
    /**
     * Starts at 1; only onLoadMore increments it and only onRefresh sets it back.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    public void onLoadMore() {
        // The counter moves before the request, so each load-more asks for the next page. After
        // the initial page 1, two load-mores request page 2 and then page 3, each with a page size
        // of 10.
        page++;
        if (null != viewModel) {
            LRoomInfo room = LiveRoomJNI.getLRoomInfo();
            viewModel.sendGift(room.getRoomId(), page, pageSize);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_live_cherish_list, container, false);
        mBinding = FragmentLiveCherishListBinding.bind(contentView);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new CherishListAdapter(this);
        mBinding.rvCherishList.setHasFixedSize(true);
        mBinding.rvCherishList.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.rvCherishList.setAdapter(mAdapter);

        // The loading view is shown before the page-1 request is sent.
        mBinding.loadingView.showLoading();
        if (null != viewModel) {
            LRoomInfo room = LiveRoomJNI.getLRoomInfo();

            viewModel.sendGift(room.getRoomId(), page, pageSize);
        }

        // The subscription uses the fragment itself as the lifecycle owner, and it is made after
        // the first request has been sent.
        if (null != viewModel) {
            SingleLiveEvent events = viewModel.getLists();
            if (null != events) {
                events.observe(this, new LiveCherishListObserver(this));
            }
        }

        // These listeners are attached last, once the adapter exists, so refresh and load-more can
        // only start after the initial request.
        mBinding.refreshLayout.setOnRefreshListener(this);
        mAdapter.setLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 restarts paging, so the next load-more after a refresh asks for page 2
        // again.
        page = 1;
        if (null != viewModel) {
            LRoomInfo room = LiveRoomJNI.getLRoomInfo();
            viewModel.sendGift(room.getRoomId(), page, pageSize);
        }
    }

    private HashMap viewCache;

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;

        if (hashMap != null)
            hashMap.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * These static accessors give code outside the class read access to the private adapter,
     * binding, paging values and list.
     */
    public static final /* synthetic */ CherishListAdapter getCherishListAdapter(LiveCherishListFragment fragment) {
        return fragment.mAdapter;
    }

    public static final /* synthetic */ FragmentLiveCherishListBinding getBinding(LiveCherishListFragment fragment) {
        return fragment.mBinding;
    }

    public static final /* synthetic */ int getPage(LiveCherishListFragment fragment) {
        return fragment.page;
    }

    public static final /* synthetic */ int getPageSize(LiveCherishListFragment fragment) {
        return fragment.pageSize;
    }

    public static final /* synthetic */ List getList(LiveCherishListFragment fragment) {
        return fragment.list;
    }
}
