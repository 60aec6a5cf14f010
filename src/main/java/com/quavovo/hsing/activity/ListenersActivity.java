/*
 * Lists the listeners either of the current user's songs (from_activity 1, the default) or of one
 * song (from_activity 2 with song_id). onCreate registers with the singleton listener manager,
 * finds the views, reads the extras, builds one of two adapters over a list this activity owns,
 * and then requests the first page. Replies come back through the manager's callbacks, which fill
 * the header counts, the list and the no-data view. Each page's cursor is kept and passed back by
 * onLoadMore and by the no-data retry, where cursor 0 means a first page. Non-VIP users see at
 * most three rows, with paging off and an open-VIP prompt over a mask.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.ListenerAdapter;
import com.quavovo.hsing.adapter.SongListenersAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.ListenerItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ListenerManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registered with ListenerManager from onCreate until onDestroy. The count and follow callbacks
 * the interfaces require are left empty.
 */
public class ListenersActivity extends BasicActivity implements View.OnClickListener,
        OnIdValueListener, ListenerManager.VipSongCallback, LoadMoreListener {
    private RecyclerView listenerListRv;
    /**
     * Created in initViews and set to null in onDestroy, which is why showLoading2 and
     * dismissLoading check it for null first.
     */
    private LoadingDialog loadingDialog8;
    private NoDataView2 noDataView;
    private ListenerAdapter todayListenersAdapter;
    private ArrayList<ListenerItem> todayListeners;
    private Button openVipBtn;
    private TextView todayListenersTv;
    private TextView totalListenersTv;

    private SongListenersAdapter songListenersAdapter;
    private ArrayList<ListenerItem> songListeners;
    private int songId;

    private int fromType;// 1: listeners of my songs, 2: listeners of one song

    private LinearLayout openVipTipLayout;
    private View mask;

    /**
     * Read once from the current user in loadInitialData, before either list is built. It decides
     * whether the VIP prompt is shown and whether pages are added in full or cut to three items.
     */
    private boolean isVip;

    /**
     * Cursor of the last successful page for each mode. 0 stands for the first page, and the load
     * methods set isLoadMore from whether the cursor they are given is non-zero.
     */
    private long todayCursor = 0;
    private long songCursor = 0;
    /**
     * Set at the start of every load. The page callbacks read it to decide whether to clear the
     * list and whether an empty page shows the no-data view.
     */
    private boolean isLoadMore;

    /**
     * The adapter wraps todayListeners itself, so edits to that list followed by
     * notifyDataSetChanged are what update the screen. isVip must already be set, because it picks
     * the visibility of the prompt and the mask here.
     */
    private void initTodayListenerList() {
        todayListeners = new ArrayList<>();
        todayListenersAdapter = new ListenerAdapter(this, todayListeners);
        todayListenersAdapter.setItemActionListener(this);
        todayListenersAdapter.setLoadMoreListener(this);
        if (isVip) {
            openVipTipLayout.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
        } else {
            openVipTipLayout.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
        }
        listenerListRv.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, the full-list refreshes done by the page callbacks redraw without
        // change animations.
        listenerListRv.setItemAnimator(null);
        listenerListRv.setHasFixedSize(true);
        listenerListRv.setAdapter(todayListenersAdapter);
    }

    private void initSongListenerList() {
        songListeners = new ArrayList<>();
        songListenersAdapter = new SongListenersAdapter(this, songListeners);
        songListenersAdapter.setListener(this);
        songListenersAdapter.setLoadMoreListener(this);
        if (isVip) {
            openVipTipLayout.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
        } else {
            openVipTipLayout.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
        }

        // Unlike the today list, this list keeps its scrollbar visible and adds
        // ListenersItemDecoration.
        listenerListRv.setScrollbarFadingEnabled(false);
        listenerListRv.setLayoutManager(new LinearLayoutManager(this));
        listenerListRv.setItemAnimator(null);
        listenerListRv.setHasFixedSize(true);
        listenerListRv.setAdapter(songListenersAdapter);
        ListenersItemDecoration itemDecoration = new ListenersItemDecoration(this);
        listenerListRv.addItemDecoration(itemDecoration);
    }

    private void dismissLoading() {
        if (loadingDialog8 != null) {
            loadingDialog8.dismiss();
        }
    }

    /**
     * Must run before readIntentExtras and loadData. The load path uses noDataView,
     * loadingDialog8, the VIP views and listenerListRv, all of which are found here.
     */
    private void initViews() {
        TextView tvBecomeVipTip = findViewById(R.id.tv_become_vip_tip);
        tvBecomeVipTip.setText(StringResolver.getInstance().getString(R.string.become_vip_tip));

        loadingDialog8 = new LoadingDialog(this);

        noDataView = findViewById(R.id.no_data_view);
        // Taps reach onClick, which retries the current mode's load when the view id is
        // no_data_root_layout.
        noDataView.setOnClickListener(this);

        todayListenersTv = findViewById(R.id.today_listeners_tv);
        totalListenersTv = findViewById(R.id.total_listeners_tv);

        listenerListRv = findViewById(R.id.listener_list_rv);
        openVipBtn = findViewById(R.id.open_vip_btn);
        openVipBtn.setText(StringResolver.getInstance().getString(R.string.open_vip));

        openVipTipLayout = findViewById(R.id.open_vip_tip_llayout);
        mask = findViewById(R.id.mask);
    }

    private void readIntentExtras() {
        // A missing extra falls back to 1. Any value other than 1 or 2 only sets the toolbar
        // background, and no list is built or requested.
        fromType = getIntent().getIntExtra("from_activity", 1);
        if (fromType == 1) {
            ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.listener_of_my_song, retryListener);
        } else if (fromType == 2) {
            // Defaults to 0 when the extra is absent.
            songId = getIntent().getIntExtra("song_id", 0);
            ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.listener_of_this_song, retryListener);
        }

        ToolbarHelper.setBackgroundColor(this, HSingApplication.getResColor(R.color.transparent));
    }

    private void bindListeners() {
        openVipBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listeners);

        // Registered before the first request so that replies can reach this activity. The
        // matching removal is in onDestroy.
        ListenerManager.getInstance().addListener(this);

        initViews();
        readIntentExtras();
        loadData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeListener(this);
        if (loadingDialog8 != null) {
            loadingDialog8.dismiss();
            loadingDialog8 = null;
        }
    }

    @Override
    public void onListenerCountResult(boolean success, int code, int value) {

    }

    @Override
    public void onFollowStateChanged(boolean isFollowed, boolean isMutual, int uid, int source) {

    }

    @Override
    public void onFollowChanged(boolean success, boolean follow, int uid, int source) {

    }

    @Override
    public void onTodayListenersResult(boolean success, int today, int total, ArrayList<ListenerItem> items) {
        // This callback renders nothing itself. When online it requests the paged list with cursor
        // 0, whose reply arrives in onTodayListenersPage. When offline it shows the net error only
        // if the request failed, and it always shows the toast.
        if (isFinishing()) {
            return;
        }
        if (success && fromType == 1) {
            dismissLoading();
        }

        if (NetworkUtils.isNetworkAvailable()) {
            ListenerManager.getInstance().requestMoreTodayListeners(0L);
        } else {
            if (!success) {
                noDataView.showNetError();
            }
            AppToast.showTextRes(HSingApplication.getAppContext(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onTodayListenersPage(int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
        if (isFinishing()) return;
        dismissLoading();
        if (success && fromType == 1) {
            // Both header counts are formatted with Locale.US into the today and total string
            // resources.
            todayListenersTv.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.today_listen_num_s), StringUtils.formatCount(today)));
            totalListenersTv.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.total_listen_num_s), StringUtils.formatCount(total)));

            int size = items.size();
            // A first page shorter than 20 turns on the adapter's no-more footer, for example a
            // first page of 12 items. A later page always turns it off, and a full first page
            // leaves it unchanged.
            if (!isLoadMore) {
                if (size < 20) {
                    todayListenersAdapter.setShowNoMore(true);
                }
            } else {
                todayListenersAdapter.setShowNoMore(false);
            }

            // An empty first page shows the empty-listen text, disables paging and clears the
            // list. An empty later page keeps the rows already shown.
            if (size == 0) {
                if (!isLoadMore) {
                    noDataView.setNoDataText(R.string.listen_song_empty);
                    noDataView.showNoData();
                    todayListenersAdapter.setLoadMoreEnabled(false);
                    todayListeners.clear();
                }
            } else {
                noDataView.hide();
                // For a VIP user a later page is appended and a first page replaces the list. A
                // page of 20 or more enables paging and a shorter one disables it, so 20 items
                // enables load-more and 19 does not.
                if (isVip) {
                    if (!isLoadMore) {
                        todayListeners.clear();
                    }
                    todayListeners.addAll(items);
                    if (size < 20) {
                        todayListenersAdapter.setLoadMoreEnabled(false);
                    } else {
                        todayListenersAdapter.setLoadMoreEnabled(true);
                    }
                } else {
                    // A non-VIP user sees only the first three items of the page that arrived, so
                    // 7 items show 3 and 2 items show 2. Paging stays off.
                    todayListenersAdapter.setLoadMoreEnabled(false);
                    todayListeners.clear();
                    if (size >= 3) {
                        for (int i = 0; i < 3; i++) {
                            todayListeners.add(items.get(i));
                        }
                    } else {
                        for (int i = 0; i < size; i++) {
                            todayListeners.add(items.get(i));
                        }
                    }
                }
            }
            todayListenersAdapter.notifyDataSetChanged();
            // Stored only on success, so a failed page leaves the previous cursor in place for the
            // next load-more or retry.
            todayCursor = cursor;
        }
    }

    @Override
    public void onSongListenersPage(int song, int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
        if (isFinishing()) return;

        dismissLoading();
        // Pages for a song id other than this screen's songId are dropped, as are pages arriving
        // in mode 1.
        if (success && fromType == 2 && songId == song) {
            todayListenersTv.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.today_listen_num_s), StringUtils.formatCount(today)));
            totalListenersTv.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.total_listen_num_s), StringUtils.formatCount(total)));
            int size = items.size();
            // Here the no-more footer depends only on page size, whether or not the page is the
            // first.
            if (size < 20) {
                songListenersAdapter.setShowNoMore(true);
            } else {
                songListenersAdapter.setShowNoMore(false);
            }

            // On an empty page nothing is cleared, so the rows already shown stay. Only a first
            // page switches to the no-data view.
            if (size == 0) {
                if (!isLoadMore) {
                    noDataView.setNoDataText(R.string.listen_song_empty);
                    noDataView.showNoData();
                    songListenersAdapter.setLoadMoreEnabled(false);
                }
            } else {
                noDataView.hide();
                if (isVip) {
                    if (!isLoadMore) {
                        songListeners.clear();
                    }
                    songListeners.addAll(items);
                    if (size < 20) {
                        songListenersAdapter.setLoadMoreEnabled(false);
                    } else {
                        songListenersAdapter.setLoadMoreEnabled(true);
                    }
                } else {
                    songListenersAdapter.setLoadMoreEnabled(false);
                    songListeners.clear();
                    if (size >= 3) {
                        for (int i = 0; i < 3; i++) {
                            songListeners.add(items.get(i));
                        }
                    } else {
                        for (int i = 0; i < size; i++) {
                            songListeners.add(items.get(i));
                        }
                    }
                    // The scrollbar stays visible even though the non-VIP list is capped at three
                    // rows.
                    listenerListRv.setScrollbarFadingEnabled(false);
                }
            }
            songListenersAdapter.notifyDataSetChanged();
            // Like the today cursor, this is kept only for successful pages of this song.
            songCursor = cursor;
        }
    }

    @Override
    public void onActionSelected(int action, int position) {
        // total_llayout indexes songListeners and total_rlayout indexes todayListeners. Each id
        // therefore only works in its own mode, because the other mode's list is never created.
        // Both branches open the row's user space and report the same click event.
        if (action == R.id.total_llayout) {
            Intent intent = new Intent(this, UserSpaceActivity.class);
            intent.putExtra("uid", Integer.valueOf(songListeners.get(position).getUid()));
            ActivityLauncher.startActivity(this, intent);
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "最近听众-点击头像跳个人页");
            ReportUtil.trackAppClick(map);
        } else if (action == R.id.total_rlayout) {
            Intent intent = new Intent(this, UserSpaceActivity.class);
            intent.putExtra("uid", Integer.valueOf(todayListeners.get(position).getUid()));
            ActivityLauncher.startActivity(this, intent);
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "最近听众-点击头像跳个人页");
            ReportUtil.trackAppClick(map);
        }
    }

    @Override
    public void onLoadMore() {
        // Passes the stored cursor, which is non-zero after a successful page, so the load counts
        // as a load-more.
        if (fromType == 1) {
            loadTodayListeners(todayCursor);
        } else if (fromType == 2) {
            loadSongListeners(songCursor);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Retry reuses the stored cursor. After a first-page failure the cursor is still 0, so the
        // first page is requested again. After a failed load-more, that same page is requested
        // again.
        if (id == R.id.no_data_root_layout) {
            noDataView.hide();
            if (fromType == 1) {
                loadTodayListeners(todayCursor);
            } else if (fromType == 2) {
                loadSongListeners(songCursor);
            }
        } else if (id == R.id.open_vip_btn) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
            startActivity(intent);
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "最近听众-点击开通会员");
            ReportUtil.trackAppClick(map);
        }
        // The analytics click hook runs after either branch, and also for ids neither branch
        // handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showLoading2() {
        if (loadingDialog8 != null) {
            loadingDialog8.show();
        }
    }

    private void loadData() {
        loadInitialData();
    }

    private void loadInitialData() {
        // getCurrentUser is dereferenced directly, so a current user must exist when this screen
        // opens.
        isVip = UserInfoManager.getInstance().getCurrentUser().isVip();
        if (fromType == 1) {
            initTodayListenerList();
            loadTodayListeners(0);
        } else if (fromType == 2) {
            initSongListenerList();
            loadSongListeners(0);
        }
    }

    private void loadTodayListeners(long cursor) {
        // A first page uses requestTodayListeners. Its result arrives in onTodayListenersResult,
        // which then asks for requestMoreTodayListeners(0). A non-zero cursor goes straight to the
        // paged request.
        isLoadMore = cursor != 0;
        if (NetworkUtils.isNetworkAvailable()) {
            // Only this path hides the no-data view before requesting. The song path leaves it to
            // the page callback.
            noDataView.hide();
            showLoading2();
            if (isLoadMore) {
                ListenerManager.getInstance().requestMoreTodayListeners(cursor);
            } else {
                ListenerManager.getInstance().requestTodayListeners();
            }
        } else {
            AppToast.showTextRes(HSingApplication.getAppContext(), R.string.net_is_invalid_tip);
            noDataView.showNetError();
        }
    }

    private void loadSongListeners(long cursor) {
        // First pages and later pages both go through requestSongListeners, with 0 for the first
        // page.
        isLoadMore = cursor != 0;
        if (NetworkUtils.isNetworkAvailable()) {
            showLoading2();
            ListenerManager.getInstance().requestSongListeners(songId, cursor);
        } else {
            noDataView.showNetError();
            AppToast.showTextRes(HSingApplication.getAppContext(), R.string.net_is_invalid_tip);
        }
    }
}
