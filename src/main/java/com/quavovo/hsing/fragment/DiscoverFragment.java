/*
 * Shows the song-friends feed in a swipe-to-refresh RecyclerView, together with banners, a guide
 * popup, an upload bar and a progress dialog for saving a watermarked video. refreshData and
 * onLoadMore ask SongFriendsManager for a page through loadFeed. Results come back in
 * onSongListLoaded, which fills feedItems, mixes in playing rooms and notifies the adapter; cached
 * items can arrive earlier through onSongsUpdated. EventBus codes subscribed in onActivityCreated
 * are handled in bindFooter: banner replies, removal of deleted songs, watermark saving and
 * delayed refreshes. Visibility changes start a refresh when the application's needRefresh flag is
 * set, and move the guide popup between shown and pending.
 */
package com.quavovo.hsing.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SongFriendsCircleAdapter;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.dialog.GuidePopupWindow;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.FriendsPlayingItem;
import com.quavovo.hsing.model.RecomUser;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.SongKRoom;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.ui.songfriends.SongFriendsManager;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.EventDispatcher;
import com.quavovo.hsing.utils.GuideEntryManager;
import com.quavovo.hsing.utils.LocationHelper;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SocialShareHelper;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.EntryLayout;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LinearLayoutManagerWrapper;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.UploadLayout;
import com.syderia.WatermarkDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class DiscoverFragment extends BasicUmengReportFragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, SongFriendsManager.SongFriendsListener, EventBus.Subscriber {

    RecyclerView recyclerView;
    HSingSwipeRefreshLayout refreshLayout;
    private UploadLayout uploadLayout;

    private EntryLayout entryLayout;
    private LoadingDialogView loadingView;
    private NoDataView2 noDataView;
    private GuidePopupWindow guideDialog;
    /**
     * Set when the guide tip should be shown but the fragment is not visible. onVisibleChanged
     * shows the tip the next time the fragment becomes visible.
     */
    private boolean pendingGuide;

    private SongFriendsManager friendsPresenter;
    private SongFriendsCircleAdapter adapter;
    private SocialShareHelper shareUtil;
    private ArrayList<Banner> banners;
    /**
     * The adapter holds this same list, so every change must be followed by
     * adapter.notifyDataChanged.
     */
    ArrayList<SongFriendsCircleItem> feedItems;

    /**
     * Blocks overlapping load-more requests. onSongListLoaded clears it on every result except
     * error 1.
     */
    private boolean isLoadingMore = false;
    /**
     * Paging state taken from the last successful load. It is passed back to loadFeed by
     * onLoadMore.
     */
    private int nextOffset = 0;

    private int lastCursor = 0;

    int pageOffset;
    int refreshCount = 0;

    TipDialog mDialog;

    /**
     * Zero means no display interval is being timed.
     */
    private long visibleStartTime = 0L;

    private WatermarkDialog saveProgressDialog;

    private void initSaveProgressDialog() {
        saveProgressDialog = new WatermarkDialog(getActivity(), R.style.myProgressDialog, StringResolver.getInstance().getString(R.string.saving_to_file));
        saveProgressDialog.setCanceledOnTouchOutside(false);
        saveProgressDialog.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_discover2, container, false);
    }

    final void dismissGuide() {
        if (this.guideDialog != null) this.guideDialog.dismiss();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These codes are exactly the cases handled in bindFooter. The subscription is dropped in
        // onDestroy.
        EventBus.getDefault().subscribe(this, new int[]{516, 10101, 201, 211, -133});
        // The lists are created before initViews because the adapter keeps references to these
        // instances.
        banners = new ArrayList<>();
        feedItems = new ArrayList<>();
        friendsPresenter = SongFriendsManager.getInstance(getContext());
        friendsPresenter.addListener(this);
        shareUtil = new SocialShareHelper(getActivity(), null);
        initViews();
        initSaveProgressDialog();
    }

    private void showGuide() {
        // The popup is built here but not shown; showGuideTip displays it later.
        this.guideDialog = PopupManager.getInstance().createPopup(getActivity(), 4,
                StringResolver.getInstance().getString(R.string.guide_circle_new), true);
        this.guideDialog.setFocusable(false);
        this.guideDialog.setOnContentClickListener((View.OnClickListener) null);
        this.guideDialog.setOnTextClickListener(new DiscoverRefreshClickListener(this));
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_upper);
        drawable.setBounds(0, 0, DimenUtil.dp(10.0F), DimenUtil.dp(10.0F));
        if (Build.VERSION.SDK_INT >= 17) {
            this.guideDialog.getTextView().setCompoundDrawablesRelative(null, null, drawable, null);
        } else {
            this.guideDialog.getTextView().setCompoundDrawablesRelative(null, null, drawable, null);
        }

        this.guideDialog.getTextView().setCompoundDrawablePadding(DimenUtil.dp(4.0F));
        this.guideDialog.getTextView().setBackgroundResource(R.drawable.bg_round_blue);
        this.guideDialog.getTextView().setPaddingRelative(DimenUtil.dp(13.33F), 0, DimenUtil.dp(13.33F), 0);
        this.guideDialog.getTextView().getLayoutParams().height = DimenUtil.dp(26.67F);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup takes the size of its text.
        this.guideDialog.setWidth(-2);
        this.guideDialog.setHeight(-2);
        this.guideDialog.setAnimationStyle(R.style.AnimationCharts);
    }

    private void initViews() {
        showGuide();
        this.entryLayout = getView().findViewById(R.id.entry_layout);
        this.entryLayout.setType(5);
        this.loadingView = getView().findViewById(R.id.loading);
        this.noDataView = getView().findViewById(R.id.nodata_view);
        this.noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.no_friends));
        this.refreshLayout = getView().findViewById(R.id.fragment_discover2_refresh);
        this.refreshLayout.setOnRefreshListener(this);
        this.adapter = new SongFriendsCircleAdapter(this.feedItems, 3, false);
        this.adapter.setBanners(this.banners);
        this.setVisibleCallback(this.adapter);
        this.adapter.setLoadMoreListener(this);
        this.adapter.setOnIdValueListener(new DiscoverCallback(this));
        this.recyclerView = getView().findViewById(R.id.fragment_discover2_rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        this.recyclerView.setAdapter(this.adapter);
        // Scroll events go to DiscoverScrollTracker, which holds this fragment.
        this.recyclerView.setOnScrollListener(new DiscoverScrollTracker(this));
        this.uploadLayout = getView().findViewById(R.id.chorus_upload_rl);
        this.uploadLayout.setShareUtil(shareUtil);
    }

    private void reportEntryShow() {
        // Banners come back through the 516 case in bindFooter. That case replaces the banner list
        // and refreshes the adapter.
        EventDispatcher.requestBanners(5, 2, 516);
    }

    final void refreshData() {

        // A latitude or longitude of zero counts as unknown and triggers a location request. The
        // feed is still loaded right away with the current values.
        if (HSingApplication.getInstance().latitude == 0 || HSingApplication.getInstance().longitude == 0) {
            LocationHelper.getInstance(getActivity()).requestLocation();
        }
        // The full-screen loading view appears only when nothing is shown yet. Otherwise the
        // existing items stay visible during the reload.
        if (this.feedItems == null || this.feedItems.size() == 0) {
            this.loadingView.show();
        }

        // The feed reloads from the start: offset 0, 10 items, cursor 0.
        loadFeed(0, 10, 0);
        reportEntryShow();

        // The page entry is requested at most once per day, based on the date stored under
        // "DATE_GET_PAGE_ENTRY_5".
        if (!TimeFormatUtils.isToday(UserPrefs.getInstance().getLong("DATE_GET_PAGE_ENTRY_5", 0L))) {
            GuideEntryManager.companion.getInstance().requestPageEntry(5);
        }
    }

    /**
     * The delete dialog is built on first use and reused afterwards.
     */
    final void showDeleteConfirm() {
        if (this.mDialog == null)
            this.mDialog = this.buildDeleteDialog(getActivity());

        if (!this.mDialog.isShowing()) this.mDialog.show();

    }


    /******************************delete dialog********************************/
    private TipDialog buildDeleteDialog(Activity context) {
        mDialog = new TipDialog(context);
        mDialog.setGravity(Gravity.CENTER);
        mDialog.setTitle(StringResolver.getInstance().getString(R.string.confirm_delete));
        mDialog.setMessage(StringResolver.getInstance().getString(R.string.you_will_lost_praise_and_comment));
        mDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new DiscoverCancelListener(this));
        mDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new DiscoverDeleteListener(this));
        return mDialog;
    }


    public void reportDuration() {
        // Reports the time elapsed since markVisibleStart and resets the start to 0, so a second
        // call without a new start reports nothing. For example, a start at 10000 ms and a call at
        // 13500 ms sends "3500".
        if (visibleStartTime != 0) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("$event_duration", System.currentTimeMillis() - visibleStartTime + "");
            hashMap.put("type", "歌友圈展示");
            ReportUtil.trackEvent("HomeDisplay", hashMap);
            visibleStartTime = 0L;
        }
    }

    public void markVisibleStart() {
        visibleStartTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) adapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        friendsPresenter.removeListener(this);
        EventBus.getDefault().unsubscribe(this);
        if (shareUtil != null) shareUtil.release();
        if (saveProgressDialog != null) {
            saveProgressDialog.cancel();
            saveProgressDialog = null;
        }
        // adapter is dereferenced without a null check, so this relies on initViews having run.
        adapter.release();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        View songItem = getCustomMenuItem(R.id.menu_main_song);
        if (songItem != null) songItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the permission request in onVisibleChanged. The feed refreshes
        // whether or not the permission was granted.
        if (requestCode == 1) {
            refreshData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null)
            adapter.resumeBanner();
    }

    private boolean mIsVisible;

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // needRefresh is consumed here, so each set of the flag causes one refresh.
            if (HSingApplication.getInstance().needRefresh) {
                HSingApplication.getInstance().needRefresh = false;
                // On Android M and later without fine location permission, permission is requested
                // first. The return also skips the banner call below, and the refresh happens in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    return;
                } else {
                    refreshData();
                }
            } else if (pendingGuide) {
                showGuideTip(StringResolver.getInstance().getString(R.string.guide_circle_new));
            }
            if (adapter != null)
                adapter.pauseBanner();

        } else {
            // A guide tip hidden because the fragment went invisible is marked pending, so it
            // reappears on the next visible change.
            if (guideDialog != null && guideDialog.isShowing()) {
                dismissGuide();
                pendingGuide = true;
            }
            if (adapter != null)
                adapter.resumeBanner();
            // Location updates stop whenever the fragment is hidden.
            LocationHelper.getInstance(getActivity()).stopLocationUpdates();

        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    protected void reportPageIn() {
        ReportUtil.reportEventType("home_circle_access", "");
        // The event id sent depends on whether the upload bar is showing.
        if (uploadLayout != null && uploadLayout.getVisibility() == View.VISIBLE)
            ReportUtil.reportEventLater(100117);
        else
            ReportUtil.reportEventLater(100033);
    }

    @Override
    protected void reportPageOut() {
        ReportUtil.reportEventType("home_circle_out", "");

        if (uploadLayout != null && uploadLayout.getVisibility() == View.VISIBLE)
            ReportUtil.reportEventLater(100118);
        else
            ReportUtil.reportEventLater(100034);
    }

    /**
     * The application's current coordinates go with every page request.
     */
    private void loadFeed(int offset, int desireSize, int cursor) {
        this.friendsPresenter.loadSongList(offset, desireSize, cursor, HSingApplication.getInstance().latitude, HSingApplication.getInstance().longitude);
    }

    private void showGuideTip(String text) {
        // No tip can be shown until showGuide has created the popup. pendingGuide is cleared only
        // when the tip is actually shown.
        if (this.guideDialog != null) {
            this.pendingGuide = false;
            this.guideDialog.setText(text);
            this.guideDialog.showAtLocationPlain(getActivity().findViewById(android.R.id.content), 49, 0, DimenUtil.dp(80.0F));
        }

    }

    @Override
    public void onSongsUpdated(ArrayList<SongFriendsCircleItem> arraylist) {
        this.loadingView.hide();
        // A null list is not treated as empty: the no-data view is hidden in that case.
        if (arraylist != null && arraylist.isEmpty()) {
            this.noDataView.showNoData();
        } else {
            this.noDataView.hideNoData();
        }

        // Cached items fill the list only while it is empty, so they never overwrite data that is
        // already loaded.
        if (this.feedItems == null || this.feedItems.size() == 0) {
            if (this.adapter != null && arraylist != null) {
                this.feedItems.clear();
                this.feedItems.addAll(arraylist);
                this.adapter.notifyDataChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The flag is set even when feedItems is empty and nothing is requested. In that case it
        // stays set until the next onSongListLoaded call.
        if (!isLoadingMore) {
            isLoadingMore = true;
            if (feedItems.size() != 0)
                loadFeed(nextOffset, 10, lastCursor);
        }
    }

    public void restoreUpload(Bundle bundle) {
        if (this.uploadLayout != null) this.uploadLayout.setUploadData(bundle);
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // A non-null user shows the tip now, or marks it pending while hidden. A null user removes
        // it entirely.
        if (userInfo != null) {
            if (mIsVisible) {
                showGuideTip(StringResolver.getInstance().getString(R.string.guide_circle_new));
            } else {
                pendingGuide = true;
            }
        } else {
            dismissGuide();
            pendingGuide = false;
        }
    }

    @Override
    public void onSongListLoaded(boolean success, ArrayList<SongFriendsCircleItem> arraylist, int reloadPos, int error, int nextOffset, ArrayList<SongKRoom> kRoomPlaying,
                                 int lastCursor, ArrayList<FriendsPlayingItem> karaokeOnline, ArrayList<RecomUser> sameLocationUsers, ArrayList<RecomUser> recommendUsers, boolean hasMore) {
        loadingView.hide();
        refreshLayout.setRefreshing(false);
        // Error 1 stops right after hiding the indicators: isLoadingMore stays set and the list is
        // left unchanged.
        if (error == 1) return;
        isLoadingMore = false;
        if (!success) {
            // Only a failed first-page load (reloadPos 0) shows the load-failed guide tip. Every
            // failure shows the adapter's failed state.
            if (reloadPos == 0) {
                if (mIsVisible) {
                    showGuideTip(StringResolver.getInstance().getString(R.string.guide_circle_load_failed));
                } else {
                    pendingGuide = true;
                }
            }
            adapter.showLoadFailed();
            adapter.notifyDataChanged();
            return;
        }
        // For a first page, the friends-playing row is replaced and the list scrolls back to the
        // top.
        if (reloadPos == 0) {
            adapter.setFriendsPlaying(karaokeOnline);
            friendsPresenter.notifyUserInfoCleared();
            recyclerView.smoothScrollToPosition(0);
        }

        // An empty first page with no rooms clears the list, cursor and cache, and shows the
        // no-data view.
        if (reloadPos == 0 && 0 == arraylist.size() && 0 == kRoomPlaying.size()) {
            this.lastCursor = 0;
            this.feedItems.clear();
            this.adapter.setFooterHidden(true);
            this.adapter.notifyDataChanged();
            this.noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.no_friends));
            this.noDataView.showNoData();
            this.friendsPresenter.clearCache();
        } else {
            this.noDataView.hideNoData();
            this.adapter.setFooterHidden(false);
            // More pages are offered only when the server says so and the page was full or
            // contained rooms. For example, 10 items and no rooms with hasMore true gives true; 7
            // items and no rooms gives false.
            this.adapter.setHasMore((arraylist.size() >= 10 || kRoomPlaying.size() > 0) && hasMore);
            // The cursor advances past the rooms. For example, a lastCursor of 20 with 3 rooms
            // stores 23.
            this.lastCursor = lastCursor + kRoomPlaying.size();
            this.nextOffset = nextOffset;
            // Rooms are inserted at random positions among the feed items.
            if (arraylist.size() <= 1) {
                // With one item or none, the rooms are simply appended.
                arraylist.addAll(kRoomPlaying);
            } else {
                Random rand = new Random();

                // Rooms are taken in reverse order. Each goes to an index from 0 up to, but not
                // including, the current size, so it never lands after the last item; with 2
                // items, one room goes to index 0 or 1.
                for (int i = kRoomPlaying.size() - 1; i >= 0; --i) {
                    arraylist.add(rand.nextInt(arraylist.size()), kRoomPlaying.get(i));
                }
            }

            // A first page replaces the list; later pages are appended.
            if (reloadPos == 0) this.feedItems.clear();

            this.feedItems.addAll(arraylist);
            this.adapter.setTopVisible(hasMore);
            this.adapter.setRecomUsers(sameLocationUsers, recommendUsers);
            this.adapter.notifyDataChanged();
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Events are ignored once the fragment can no longer update its views.
        if (getActivity() == null || getActivity().isFinishing() || isDetached())
            return;

        switch (busEvent.code) {

            case 211:
            case 201:
                // showToast acts as the success flag here. Only the first item whose song id
                // matches the payload is removed.
                if (((busEvent.showToast))) {
                    int songId = (int) busEvent.payload;
                    int listSize = feedItems.size();
                    int targetIndex = -1;
                    for (int i = 0; i < listSize; i++) {
                        if (feedItems.get(i).mSong != null && feedItems.get((i)).mSong.getSongId() == songId) {
                            targetIndex = i;
                            break;
                        }
                    }
                    if (targetIndex != -1) {
                        feedItems.remove(targetIndex);
                        adapter.notifyDataChanged();
                    }
                }
                break;

            case 516:
                if (busEvent.showToast) {
                    banners.clear();
                    // The payload is cast without a check, so the sender of 516 must put an
                    // ArrayList of Banner in extraB.
                    banners.addAll((ArrayList<Banner>) busEvent.extraB);
                    adapter.refreshBanner();
                } else if (busEvent.netInvalid) {
                    AppToast.showText(getActivity(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                }
                break;
            case -133:
                Song song = (Song) busEvent.payload;
                // The watermark starts only if the temporary file tempDir + songId + ".mv" exists.
                // Progress is then set to 50 before startWatermark.
                saveProgressDialog.show();
                saveProgressDialog.resetProgress();
                File inFile = new File(AppUrls.tempDir + song.getSongId() + ".mv");
                if (inFile.exists()) {
                    saveProgressDialog.setProgress(50);
                    saveProgressDialog.startWatermark(HSingApplication.getInstance().getUserId(), song);
                }
                break;
            case 10101:
                // The refresh runs on the main handler 2000 ms later through DelayedRefreshTask.
                ThreadManager.getInstance().getMainHandler().postDelayed(new DelayedRefreshTask(this), 2000L);
                break;
        }
    }


}
