/*
 * Shows a list of streamers, each with a tips status, loaded and toggled through the
 * AnchorTipsManager singleton. This activity listens to that manager between onCreate and
 * onDestroy. Requests carry requestFlag, the hash code of this instance, and the callbacks that
 * act on a reply ignore any reply whose flag differs. loadAnchorTipsSwitch starts the load,
 * onLiversLoaded replaces the rows, and onSwitchAnchorTips writes a new status into one row.
 * Tapping a row opens that user's space, and tapping the no-data view retries the load.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.LiverNoticeAdapter;
import com.quavovo.hsing.callback.OnTripleValueListener;
import com.quavovo.hsing.model.LiveKRoom;
import com.quavovo.hsing.model.LiverInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AnchorTipsManager;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public class LiveNoticeActivity extends BasicActivity implements AnchorTipsManager.LiveRoomListener, OnTripleValueListener, View.OnClickListener {
    private RecyclerView liveNoticeRv;
    private LiverNoticeAdapter liverAdapter;
    private ArrayList<LiverInfo> liverInfos;
    private int requestFlag;
    private LoadingDialogView loadingView;
    private NoDataView2 noDataView;

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);

        noDataView = findViewById(R.id.no_data_view);
        noDataView.setNoDataText(R.string.no_focus_live_2);
        noDataView.setOnClickListener(this);
        // The screen starts in the no-data state. loadLiverList hides that state when a request
        // actually goes out.
        noDataView.showNoData();

        liveNoticeRv = findViewById(R.id.live_notice_rv);
        liveNoticeRv.setHasFixedSize(true);
        liveNoticeRv.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) liveNoticeRv.getItemAnimator();
        // With change animations off, the notifyItemChanged call after a toggle redraws the row
        // without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        liverInfos = new ArrayList<>();
        // The same flag is given to the adapter and to the manager. It is how this instance
        // recognises its own replies.
        requestFlag = hashCode();
        liverAdapter = new LiverNoticeAdapter(this, liverInfos, this, requestFlag);
        liveNoticeRv.setAdapter(liverAdapter);
    }

    private void loadLiverList() {
        if (NetworkUtils.isNetworkAvailable()) {
            if (noDataView != null) {
                noDataView.hide();
            }
            if (loadingView != null) {
                loadingView.showLoading();
            }
            AnchorTipsManager.getInstance().loadAnchorTipsSwitch(requestFlag);
        } else {
            if (noDataView != null) {
                noDataView.showNetError();
            }
            AppToast.showTextRes(HSingApplication.getAppContext(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onLiveRoomsLoaded(boolean success, ArrayList<LiveKRoom> liveRoomInfos, ArrayList<UserItem> hotRooms, int requestFlag) {

    }

    @Override
    public void onSwitchAnchorTips(boolean success, Object params) {
        Bundle bundle = (Bundle) params;
        // params must be a Bundle, and a null bundle is ignored. getInt returns 0 for a missing
        // key, so a reply with no flag only matches a requestFlag of 0.
        if (bundle == null) {
            return;
        }
        Integer flag = bundle.getInt("flag");
        if (flag != requestFlag) {
            return;
        }
        int uid = bundle.getInt("uid");
        int status = bundle.getInt("status");

        int position = bundle.getInt("position");
        // The uid check drops the reply if the row at this position is no longer the user that was
        // toggled. The position must still be within liverInfos.
        LiverInfo liverInfo = liverInfos.get(position);
        if (liverInfo.userInfo.uid != uid) {
            return;
        }
        // On success the requested status is stored. On failure the opposite is stored: a failed
        // request for 1 sets 0, and a failed request for 0 sets 1.
        if (success) {
            liverInfo.tips_status = status;
        } else {
            liverInfo.tips_status = status == 0 ? 1 : 0;
        }
        liverAdapter.notifyItemChanged(position);
    }

    @Override
    public void onLiversLoaded(boolean success, ArrayList<LiverInfo> liverInfos, int requestFlag) {
        // The spinner is hidden before the flag check, so a reply carrying any flag ends the
        // loading state.
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        if (this.requestFlag != requestFlag) {
            return;
        }
        // A null or empty list shows the no-data view whether or not the request succeeded, and
        // leaves the existing rows untouched.
        if (liverInfos == null || liverInfos.isEmpty()) {
            noDataView.showNoData();
            return;
        }
        // A failed reply with a non-empty list changes nothing.
        if (success) {
            this.liverInfos.clear();
            this.liverInfos.addAll(liverInfos);
            liverAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTripleValue(int action, int position, Object value) {
        // Only click_rl is handled. For that action the value is the row's LiverInfo.
        if (action == R.id.click_rl) {
            LiverInfo liverInfo = (LiverInfo) value;
            Intent intent = new Intent(this, UserSpaceActivity.class);
            intent.putExtra("uid", liverInfo.userInfo.uid);
            ActivityLauncher.startActivity(this, intent);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.no_data_root_layout) {
            loadLiverList();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_notice);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.live_notify, retryListener);
        // Registered before loadLiverList so that the first reply is received.
        AnchorTipsManager.getInstance().addListener(this);
        initViews();
        loadLiverList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnchorTipsManager.getInstance().removeListener(this);
    }
}
