/*
 * Shows a paged feed of friends' chorus items through SongFriendsCircleAdapter, loading from the
 * SongFriendsManager instance, which answers through the SongFriendsListener callbacks. The
 * fragment registers as listener when its view is created and removes itself in onDestroy. Each
 * page is asked for at nextOffset; a page for offset 0 replaces the list and later pages append,
 * with live rooms from the same answer mixed in first. The field circleItems is the list the
 * adapter was built with, so changes show after adapter.refresh().
 */
package com.quavovo.hsing.ui.songbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.SongFriendsCircleAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.FriendsPlayingItem;
import com.quavovo.hsing.model.RecomUser;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.SongKRoom;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.ui.songfriends.SongFriendsManager;
import com.quavovo.hsing.ui.songfriends.SongFriendsNotifier;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.Random;

public class FriendChorusFragment extends BasicFragment implements SongFriendsManager.SongFriendsListener, LoadMoreListener {
    private RecyclerView recyclerView;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;
    private HSingSwipeRefreshLayout refreshLayout;
    private ArrayList<SongFriendsCircleItem> circleItems;
    private SongFriendsCircleAdapter adapter;
    /**
     * Starts at 0 and is replaced by the nextOffset of each successful, non-empty answer.
     */
    private int nextOffset;
    private final int pageSize = 20;
    private SongFriendsManager presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_recommend_recycler_view);
        noDataView = (NoDataView2) view.findViewById(R.id.list_no_data);
        loadingView = (LoadingDialogView) view.findViewById(R.id.list_loading);
        refreshLayout = (HSingSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setEnabled(false);
        loadingView.setVisibility(View.GONE);
        presenter = SongFriendsManager.getInstance(getContext());
        // The listener is added before loadData so the first answer is received.
        presenter.addListener(this);
        initList();
        loadData();
        return view;
    }

    private void initList() {
        circleItems = new ArrayList<>();
        adapter = new SongFriendsCircleAdapter(circleItems, 3, false);
        adapter.setHideHeader(true);
        adapter.setLoadMoreListener(this);
        // An empty banner list is given so the adapter has no banners to show.
        adapter.setBanners(new ArrayList<Banner>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }


    private void loadData() {
        presenter.getChorusSong(nextOffset, pageSize);
    }

    /**
     * 加载列表
     *
     * @param result         结果
     * @param circleItems    数据
     * @param offset         当前分页
     * @param nextOffset     分页
     * @param friendsPlaying 好友
     * @param recomUsers     推荐用户
     */
    @Override
    public void onSongListLoaded(boolean result, ArrayList<SongFriendsCircleItem> circleItems, int offset, int code, int nextOffset, ArrayList<SongKRoom> liveList, int songNum, ArrayList<FriendsPlayingItem> friendsPlaying, ArrayList<RecomUser> recomUsers, ArrayList<RecomUser> havSingUser, boolean hasMore) {
        // Loading and refresh indicators are reset for every answer, including ignored ones.
        loadingView.hide();
        refreshLayout.setRefreshing(false);
        // Answers with code 1 are ignored after the indicators are reset.
        if (code == 1) return;
        if (!result) {
            adapter.showLoadFailed();
            adapter.refresh();
            return;
        }
        // A first page resets friends-playing data, asks the manager to clear user info and
        // scrolls to the top.
        if (offset == 0) {
            adapter.setFriendsPlaying(friendsPlaying);
            presenter.notifyUserInfoCleared();
            recyclerView.smoothScrollToPosition(0);
        }
        // Only a first page with neither items nor live rooms counts as empty; an empty later page
        // goes to the else branch.
        if (offset == 0 && circleItems.size() == 0 && liveList.size() == 0) {
            // 没有新数据
            this.circleItems.clear();
            adapter.setFooterHidden(true);
            adapter.refresh();
            noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_friends));
            noDataView.showNoData();
            presenter.clearCache();
        } else {
            // 有新数据
            noDataView.hideNoData();
            adapter.setFooterHidden(false);
            // More pages are offered only if the page was full or had live rooms, and the server
            // says there are more; for example 12 items, no live rooms and hasMore true gives
            // false.
            adapter.setHasMore((circleItems.size() >= pageSize || liveList.size() > 0) && hasMore);
            this.nextOffset = nextOffset;
            // With 0 or 1 items, live rooms go at the end; with more, each goes to a random index
            // below the current size, so never after the last item.
            if (circleItems.size() <= 1) {
                circleItems.addAll(liveList);
            } else {
                // 直播插入到本体（comment）的随机位置
                Random random = new Random();
                for (int i = liveList.size() - 1; i >= 0; i--) {
                    circleItems.add(random.nextInt(circleItems.size()), liveList.get(i));
                }
            }
            // The old list is cleared only after mixing, so a first page replaces everything shown
            // before.
            if (offset == 0) {
                this.circleItems.clear();
            }
            this.circleItems.addAll(circleItems);
            // 设置数据
            adapter.setTopVisible(hasMore);
            adapter.setRecomUsers(recomUsers, havSingUser);
            adapter.refresh();
        }
    }

    /**
     * 更新列表
     *
     * @param circleItemList 数据流
     */
    @Override
    public void onSongsUpdated(ArrayList<SongFriendsCircleItem> circleItemList) {
        loadingView.hide();
        // A null list hides the no-data view; only a non-null empty list shows it.
        if (null != circleItemList && circleItemList.isEmpty()) {
            noDataView.showNoData();
        } else {
            noDataView.hideNoData();
        }
        // An update fills the list only when it is empty, so it never replaces loaded pages.
        if (null != this.circleItems && this.circleItems.size() != 0) {
            return;
        }
        if (adapter != null) {
            this.circleItems.clear();
            if (circleItemList != null) {
                this.circleItems.addAll(circleItemList);
            }
            adapter.refresh();
        }
    }

    /**
     * 当用户的信息改变
     *
     * @param userInfo 用户信息
     */
    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        SongFriendsNotifier.notifyUser(this, userInfo);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page at nextOffset, the value kept from the last successful answer.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops late answers from touching this fragment's views.
        presenter.removeListener(this);
        adapter.release();
    }
}
