/*
 * Lists the anchors the user follows, split into those live now and those offline. Loading goes
 * through canFinish, which either asks AnchorTipsManager for data or shows a network error. The
 * answer comes back through onLiveRoomsLoaded, which rebuilds dataList for FocusAdapter. The
 * activity registers as a listener in onCreate and removes itself in onDestroy. Pull-to-refresh
 * and a tap on the no-data view both reload.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.FocusAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.LiveKRoom;
import com.quavovo.hsing.model.LiveModule;
import com.quavovo.hsing.model.LiverInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.model.UserModule;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AnchorTipsManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.Locale;

public class FocusLiveActivity extends BasicActivity implements OnIdValueListener, AnchorTipsManager.LiveRoomListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Flat list read by FocusAdapter: a String header with a count, followed by the LiveModule or
     * UserModule it introduces.
     */
    private ArrayList<Object> dataList;
    private FocusAdapter liveAdapter;

    private RecyclerView liveRecyclerView;
    private HSingSwipeRefreshLayout refreshLayout;

    private LoadingDialogView loadingView;
    private NoDataView2 noDataView;

    /**
     * Creates the list and the adapter; it must run before initViews, which attaches this adapter
     * to the RecyclerView.
     */
    private void unregisterLogoutReceiver() {
        dataList = new ArrayList<>();
        liveAdapter = new FocusAdapter(dataList, this, this);
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);

        noDataView = findViewById(R.id.no_data_view);
        noDataView.setNoDataText(R.string.no_focus_live);
        noDataView.setOnClickListener(this);
        // Starts in the no-data state until the first load result replaces it.
        noDataView.showNoData();
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        liveRecyclerView = findViewById(R.id.focus_live_online_rv);
        liveRecyclerView.setHasFixedSize(false);
        liveRecyclerView.setItemAnimator(null);
        liveRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        liveRecyclerView.setAdapter(liveAdapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_live);
        ToolbarHelper.showBackTitle(getToolbar(), this, StringResolver.getInstance().getString(R.string.focus_live), retryListener);
        // Registered before the first load is requested, so its result reaches this listener.
        AnchorTipsManager.getInstance().addListener(this);
        unregisterLogoutReceiver();
        initViews();
        canFinish();
    }

    private void canFinish() {
        // With a network, shows the spinner and requests data. Without one, stops any
        // pull-to-refresh spinner, shows a toast and the network-error view, and leaves dataList
        // untouched.
        if (NetworkUtils.isNetworkAvailable()) {
            if (loadingView != null) {
                loadingView.showLoading();
            }
            AnchorTipsManager.getInstance().focusAnchor(0);
        } else {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            noDataView.showNetError();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live_notice, menu);
        MenuItem publishItem = menu.findItem(R.id.menu_live_notice);
        publishItem.setTitle(StringResolver.getInstance().getString(R.string.live_notify));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnchorTipsManager.getInstance().removeListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the live notice screen, then still passes the item to super and tracks it.
        if (id == R.id.menu_live_notice) {
            ActivityLauncher.launch(this, new Intent(this, LiveNoticeActivity.class));
        }

        boolean b = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return b;
    }

    @Override
    public void onActionSelected(int actionFlag, int pos) {

    }

    @Override
    public void onLiveRoomsLoaded(boolean success, ArrayList<LiveKRoom> lives, ArrayList<UserItem> users, int msgId) {
        //停止刷新
        if (refreshLayout != null) {
            // Both spinners stop for every result; on failure nothing else changes, so the
            // previous list stays on screen.
            refreshLayout.setRefreshing(false);
        }
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        if (success) {
            noDataView.hide();
            dataList.clear();
            // With no lives and no users, the cleared list is shown empty and the no-data view
            // returns.
            if (lives.isEmpty() && users.isEmpty()) {
                liveAdapter.notifyDataSetChanged();
                noDataView.setNoDataText(R.string.no_focus_live);
                noDataView.showNoData();
                return;
            }
            LiveModule liveModule = new LiveModule();
            liveModule.setLiveList(lives);
            UserModule userModule = new UserModule();
            userModule.setUserList(users);
            // Each non-empty group adds a header and then its module, e.g. 3 live and 5 offline
            // give four items: a header formatted with 3, the LiveModule, a header formatted with
            // 5, the UserModule. Locale.US keeps the count in ASCII digits.
            if (!lives.isEmpty()) {
                dataList.add(String.format(Locale.US, StringResolver.getInstance().getString(R.string.inlive_d), lives.size()));
                dataList.add(liveModule);
            }
            if (!users.isEmpty()) {
                dataList.add(String.format(Locale.US, StringResolver.getInstance().getString(R.string.notlive_d), users.size()));
                dataList.add(userModule);
            }
            liveAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only room results are used; this and the other empty listener callbacks do nothing.
     */
    @Override
    public void onLiversLoaded(boolean succeed, ArrayList<LiverInfo> liverInfos, int len) {

    }

    @Override
    public void onSwitchAnchorTips(boolean refresh, Object data) {

    }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        // Retries the load when the tapped view is the no-data root layout.
        if (i == R.id.no_data_root_layout) {
            canFinish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through the same path as the first load.
        canFinish();
    }
}
