/*
 * Shows a six-column grid of songs with an ads banner row and fills it from event-bus messages.
 * onActivityCreated subscribes to code 524 and builds the views, and the first time the fragment
 * becomes visible requestData runs SongListLoader with requestId on ThreadManager. bindFooter
 * routes events by code: 524 replaces the banners, requestId loads cached items and then asks for
 * ranking page 0, and requestType appends a ranking page at offset. Pull-to-refresh and load-more
 * both go through requestPage, which records offset for bindFooter to use. Subclasses must call
 * setRequestIds first, because bindFooter matches events against requestId and requestType.
 */
package com.quavovo.hsing.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RecommendAdapter;
import com.quavovo.hsing.background.RankingRequest;
import com.quavovo.hsing.background.SongListLoader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.ScrollListenerWrapper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public abstract class BaseSongFragment extends BasicUmengReportFragment
        implements EventBus.Subscriber, ViewTreeObserver.OnGlobalLayoutListener,
                   RecommendAdapter.OnChildClickListener, RecommendAdapter.OnItemClickListener,
                   ScrollListenerWrapper.ScrollListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {

    /**
     * Backing list handed to the adapter in createAdapter, so the adapter and this fragment share
     * one list. bindFooter only ever adds SongFriendsCircleItem objects, and onChildClick casts
     * every entry except index 9 to that type.
     */
    protected ArrayList<Object> items;
    /**
     * Shared with the adapter in the same way as items. bindFooter clears and refills it on code
     * 524 before calling adapter.addAdsBanner.
     */
    protected ArrayList<Banner> banners;
    private HSingSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    protected RecommendAdapter adapter;
    protected NoDataView2 noDataView;
    /**
     * Made visible when a requestId event arrives without a list, and hidden again when the
     * requestType result comes back.
     */
    LoadingDialogView loadingDialog;
    /**
     * Not assigned in this class, so it stays 0 unless a subclass sets it. It is sent with every
     * RankingRequest, and bindFooter only turns on load-more when it equals 1.
     */
    protected int page;
    private int requestId;
    private int requestType;
    /**
     * Makes sure the first visible-change event triggers exactly one requestData. Later visibility
     * changes only toggle the banner auto-scroll.
     */
    private boolean needLoad = true;
    /**
     * Adapter index where the next page is inserted. requestPage sets it, and after a page is
     * appended bindFooter moves it to items.size(), so onLoadMore continues from the end.
     */
    protected int offset;

    /**
     * Starts or stops the banner pager's auto-scroll. Nothing happens before initViews has run or
     * when row 9 is not an ads holder.
     */
    private void toggleLoadingAnimation(boolean start) {
        if (recyclerView == null) {
            return;
        }
        // the ads banner row sits at adapter position 9
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(9);
        // findViewHolderForAdapterPosition returns null when position 9 is not currently laid out,
        // for example when there are fewer than ten rows or the row is scrolled away, so there is
        // nothing to toggle.
        if (viewHolder != null && viewHolder instanceof RecommendAdapter.AdsViewHolder) {
            if (start) {
                ((RecommendAdapter.AdsViewHolder) viewHolder).adsPager.startAutoScroll();
            } else {
                ((RecommendAdapter.AdsViewHolder) viewHolder).adsPager.stopAutoScroll();
            }
        }
    }

    /**
     * Factory hooks for subclasses. initViews calls these three, so an override changes the
     * spacing, the adapter or the column layout without touching the rest of the setup.
     */
    protected GridSpacingItemDecoration createItemDecoration() {
        return new GridSpacingItemDecoration(getActivity());
    }

    protected RecommendAdapter createAdapter() {
        return new RecommendAdapter(getActivity(), items, banners);
    }

    protected GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new SongSpanSizeLookup();

    }

    /**
     * Needs getView() to be non-null, which holds when it is called from onActivityCreated. Each
     * call creates new items and banners lists, so any adapter built before is no longer tied to
     * them.
     */
    protected void initViews() {
        items = new ArrayList<>();
        banners = new ArrayList<>();
        adapter = createAdapter();
        adapter.setChildClickListener(this);
        adapter.setItemClickListener(this);
        adapter.setLoadMoreListener(this);
        // Six spans let a row hold one item (span 6), two items (span 3 each) or three items (span
        // 2 each), as chosen by SongSpanSizeLookup.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = createSpanSizeLookup();
        // Caching span indexes speeds up the getSpanIndex lookups that GridSpacingItemDecoration
        // relies on when it picks each cell's margins.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);

        recyclerView = getView().findViewById(R.id.fragment_recommend_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(createItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOnScrollListener(new ScrollListenerWrapper(this));
        // onGlobalLayout removes this listener again as soon as the list has a non-zero width.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        noDataView = getView().findViewById(R.id.list_no_data);
        noDataView.setOnClickListener(new ShowSongListClickListener(this));
        loadingDialog = getView().findViewById(R.id.list_loading);

        swipeRefreshLayout = (HSingSwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    protected void requestData() {
        // Loads the song list on ThreadManager's short-task executor instead of the UI thread.
        // bindFooter handles the events that carry requestId.
        ThreadManager.getInstance().executeShort(new SongListLoader(requestId));
    }

    protected void endRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        // Turns recycling back on, undoing the setRecycleEnabled(false) call made in onRefresh.
        adapter.setRecycleEnabled(true);
    }

    @Override
    public void onChildClick(View childView, int pos) {
        // Collects the SongId of every item except index 9, the banner slot, and sends them with
        // the tapped position. For example, 12 items give 11 ids. When items is null, an empty id
        // list is sent.
        ArrayList<Integer> songIds = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i != 9) {
                    SongFriendsCircleItem item = (SongFriendsCircleItem) items.get(i);
                    songIds.add(item.mSong.SongId);
                }
            }
        }
        Intent intent = new Intent(getActivity(), FriendsSongActivity.class);
        intent.putExtra("extra_ids", songIds);
        intent.putExtra("extra_position", pos);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View itemView) {

    }

    @Override
    public void onLoadMore() {
        // offset equals items.size() after the previous page was appended, so the next request
        // starts right after the last loaded item.
        requestPage(offset);
    }

    protected void setRequestIds(int requestId, int requestType) {
        this.requestId = requestId;
        this.requestType = requestType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribes before initViews so that a banner event (code 524) posted during setup is not
        // missed. onDestroy removes the subscription.
        EventBus.getDefault().subscribe(this, new int[]{524});
        initViews();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes so that bindFooter is no longer called on a destroyed fragment.
        EventBus.getDefault().unsubscribe(this);
        super.onDestroy();
    }

    @TargetApi(16)
    @Override
    public void onGlobalLayout() {
        int paddingPx = HSingApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen._8px);
        int dividingPx = HSingApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen._7px);
        final int cols = 2;
        int cellSize = (recyclerView.getWidth() - paddingPx - dividingPx * cols) / cols;

        // The listener stays registered until a layout pass reports a real width. On API levels
        // below 16 it has to be removed with the older removeGlobalOnLayoutListener.
        if (recyclerView.getWidth() > 0) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // needLoad is cleared right after the first load, so hiding the fragment and showing it
        // again does not reload it. Pull-to-refresh is used for that.
        if (visible && needLoad) {
            requestData();
            needLoad = false;
        }
        toggleLoadingAnimation(visible);
    }

    @Override
    public void onRefresh() {
        // Recycling stays off while the refresh runs, and endRefresh turns it back on when the
        // requestType result arrives.
        adapter.setRecycleEnabled(false);
        requestPage(0);
    }

    protected void requestPage(int offset) {
        // Stored before the request is sent, because bindFooter reads this field to decide where
        // the returned rows go and whether to clear items first.
        this.offset = offset;
        if (noDataView != null) {
            noDataView.hide();
        }
        new RankingRequest(requestType, page, offset).send();
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Ignores events once the fragment has been detached from its activity, since later steps
        // change views and start activities.
        if (getActivity() == null) {
            return;
        }
        int code = event.code;
        // Banner update: the shared list is replaced in place rather than reassigned, so the
        // adapter keeps seeing the same list object.
        if (code == 524) {
            ArrayList<Banner> bannerArrayList = (ArrayList<Banner>) event.extraB;
            banners.clear();
            banners.addAll(bannerArrayList);
            adapter.addAdsBanner();
        } else if (code == requestId) {
            if (event.showToast) {
                items.clear();
                items.addAll((ArrayList<SongFriendsCircleItem>) event.extraB);
                adapter.setHasMore(false);
                adapter.insertRows(0, items.size());
            } else {
                loadingDialog.setVisibility(View.VISIBLE);
                loadingDialog.show();
            }
            requestPage(0);
        } else if (code == requestType) {
            endRefresh();
            if (loadingDialog != null) {
                loadingDialog.setVisibility(View.GONE);
                loadingDialog.hide();
            }
            // The error and empty views are only shown while the list is still empty, so a failed
            // later page leaves the rows already loaded on screen.
            if (items.size() == 0 && event.showErrorIfAny()) {
                noDataView.showNetError();
            } else if (items.size() == 0 && event.showDialog) {
                items.clear();
                noDataView.setNoDataText(R.string.list_empty);
                noDataView.showEmpty();
                adapter.insertRows(0, 0);
            } else {
                if (event.showToast) {
                    ArrayList<SongFriendsCircleItem> songs = (ArrayList<SongFriendsCircleItem>) event.extraB;
                    noDataView.hide();
                    // offset 0 means a refresh or first page, so old rows are dropped. Any other
                    // offset appends. For example, offset 0 with 20 songs gives 20 items, and
                    // offset then becomes 20 for the next load.
                    if (offset == 0) {
                        items.clear();
                    }
                    adapter.setHasMore(false);
                    // Load-more is turned on only when page is 1 and exactly 20 songs arrived. A
                    // shorter page, or any other page value, leaves it off.
                    if (page == 1 && songs.size() == 20) {
                        adapter.setHasMore(true);
                    }
                    items.addAll(songs);
                    adapter.insertRows(offset, songs.size());
                    offset = items.size();
                } else if (event.showDialog) {
                    adapter.setHasMore(false);
                    adapter.insertRows(items.size(), 0);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Pull-to-refresh is enabled only while the first fully visible item is position 0. Skipped
        // while a refresh runs.
        if (!swipeRefreshLayout.isRefreshing()) {
            // The cast relies on initViews having set a GridLayoutManager.
            int position = ((GridLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
            boolean enable = position == 0;
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    protected void reportPageIn() {
    }

    @Override
    protected void reportPageOut() {
    }

    /**
     * Position 0, the banner slot 9 and position items.size() (the row after the last item) take
     * the full six spans. Positions 1 to 8 take 3, so two share a row, and positions above 9 take
     * 2, so three share a row. For example, 1 and 2 share a row, and 10, 11 and 12 share a row.
     * When items is null, every row is full width.
     */
    public class SongSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            if (items == null) {
                return 6;
            }

            // The check for items.size() runs before the check for positions above 9, so the row
            // after the last item stays full width even past the banner.
            if (position == items.size() || position == 0 || position == 9) {
                return 6;
            }
            if (position > 9) {
                return 2;
            }

            return 3;
        }
    }
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Despite its name, this 5dp value is used as the inner horizontal gap between two
         * half-width cells.
         */
        protected int topSpacing;
        protected int sideMargin;
        /**
         * 0dp, used as the top offset of each cell, with an extra 5dp added for position 0.
         */
        protected int middleSpacing;
        protected int verticalSpacing;
        /**
         * Only used to compute itemWidth, which is one third of the screen width after removing
         * both side margins and four gaps.
         */
        private int horizontalSpacing;
        private int itemWidth;

        public GridSpacingItemDecoration(Context context) {
            topSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    HSingApplication.getInstance().getResources().getDisplayMetrics());
            sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    HSingApplication.getInstance().getResources().getDisplayMetrics());
            middleSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                    HSingApplication.getInstance().getResources().getDisplayMetrics()) ;
            verticalSpacing = DensityUtils.dpToPx(7);
            horizontalSpacing = DensityUtils.dpToPx(3.5f);
            itemWidth = (DensityUtils.getScreenWidth() - sideMargin * 2 - horizontalSpacing * 4) / 3;
        }


        /**
         * Hook for subclasses to change the offsets of particular positions. By default it applies
         * them unchanged.
         */
        protected void setOffsets(int position, Rect outRect, int left, int top, int right, int bottom) {
            outRect.set(left, top, right, bottom);
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // Span index and span size come from GridLayoutManager.LayoutParams, so this
            // decoration only works with the grid set up in initViews.
            final int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            final int spanSize = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize();
            int top = 0;
            int right = 0;
            int bottom = 0;
            int left = 0;
            top = middleSpacing;
            bottom = verticalSpacing;

            // Full-span items get zero offsets so the banner runs from edge to edge without the
            // bottom gap.
            if (isFullSpanItem(position)) {
                setOffsets(position, outRect, 0, 0, 0, 0);
                return;
            }

            if (position == 0) {
                top = middleSpacing + DensityUtils.dpToPx(5);
            }

            if (spanSize == 6) {
                left = right = sideMargin;
            } else if (spanSize == 3) {
                // A half-width cell has span index 0 or 3. 3 % 2 is 1, so the right-hand cell gets
                // the outer margin on its right and the inner gap on its left, and the left-hand
                // cell is mirrored.
                if (spanIndex % 2 != 0) {
                    right = sideMargin;
                    left = topSpacing;
                } else {
                    right = topSpacing;
                    left = sideMargin;
                }
            } else {
                // A third-width cell has span index 0, 2 or 4. Taken % 3 these are 0, 2 and 1,
                // which gives the left, middle and right columns. With s = screenWidth / 3 −
                // itemWidth, each cell's left plus right offset equals s. For example, with s =
                // 40, the middle cell gets 20 on each side.
                switch (spanIndex % 3) {
                    case 0:
                        right = (DensityUtils.getScreenWidth() / 3 - itemWidth) - sideMargin;
                        left = sideMargin;
                        break;
                    case 2:
                        right = (DensityUtils.getScreenWidth() / 3 - itemWidth) / 2;
                        left = (DensityUtils.getScreenWidth() / 3 - itemWidth) / 2;
                        break;
                    default:
                        right = sideMargin;
                        left = DensityUtils.getScreenWidth() / 3 - itemWidth - sideMargin;
                        break;
                }
            }
            setOffsets(position, outRect, left, top, right, bottom);
        }


        /**
         * Only position 9 gets zero offsets. Position 0 also spans six columns but goes through
         * the spanSize 6 branch and keeps its side margins.
         */
        protected boolean isFullSpanItem(int position) {
            return position == 9;
        }
    }
}
