/*
 * Shows the room's mic queue in a RecyclerView, with a button to join the queue and sing and a
 * button that may start a live stream. Room events reach this fragment through KRoomListener
 * callbacks, which only post message codes to mHandler. handleMessage then runs refreshMicList, a
 * PK layout change, a user update or an error dialog on the handler's thread. Setup order matters:
 * onActivityCreated registers the listeners, reads the arguments, calls initViews to build the
 * adapter and handler, and then either applies the PK status or syncs the queue. onDestroy
 * unregisters the listeners and drops the handler, and after that the callbacks do nothing.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.KRoomOrderSongAdapter;
import com.quavovo.hsing.background.LiveRouteRequest;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomEventDispatcher;
import com.quavovo.hsing.event.KRoomListener;
import com.quavovo.hsing.event.RoomEventDispatcher;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.ArenaRound;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.NewUserGuideManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderedSongFragment extends BasicKRoomFragment
        implements View.OnClickListener, KRoomListener, Handler.Callback {
    /**
     * These are the message codes for handleMessage; requestSonglist, requestRankList and
     * requestRefreshMicList all lead to the same refresh, and the code 100 unlocks the live
     * button.
     */
    private static final int requestSonglist = 1;
    private static final int requestRankList = 2;
    private static final int requestRefreshMicList = 4;
    private static final int requestNoticeMicList = 3;
    private static final int requestUserChange = 5;
    private static final int requestErrorDialog = 6;
    private static final int requestHandlePK = 7;
    private static final int requestWarning = 8;

    /**
     * Created in initViews and nulled in onDestroy; every sender checks it for null, so callbacks
     * that arrive outside that window are dropped.
     */
    private Handler mHandler;
    RelativeLayout orderSingLayout;
    KRoomOrderSongAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * This is the list the adapter shows. refreshMicList clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private List<KMicItem> micList;
    private LoadingDialogView loadingView;
    private NoDataView2 noDataView;
    /**
     * Created on the first postSongUpdate call and reused after that. If two updates are pending,
     * both runs apply the latest song name.
     */
    private SongUpdateTask songUpdateTask;
    private OnOrderSingClickListener listener;
    /**
     * Read from "extra_mic_control" (default 0) before initViews, which passes it to the adapter
     * as the order rule.
     */
    private int micControlMode;
    private RelativeLayout orderLiveLayout;

    private int liveType;
    /**
     * The current user's room anchor value, read before initViews because liveType 1 uses it to
     * decide whether the live button is shown.
     */
    private int anchor;
    private int myRole;


    private int pkMode;

    /**
     * Set by a live click and cleared by message 100 one second later, so repeated taps within
     * that second do nothing.
     */
    private boolean liveClickLocked = false;

    /**
     * Requires getView() to be non-null, so it runs from onActivityCreated after onCreateView.
     * liveType and anchor must be read before it, because they decide whether the live button is
     * shown.
     */
    private void initViews() {
        ((TextView) getView().findViewById(R.id.tv_order_song_sing)).setText(ResourceHelper.getInstance().getString(R.string.order_song_sing));
        ((TextView) getView().findViewById(R.id.tv_order_song_live)).setText(ResourceHelper.getInstance().getString(R.string.order_song_live));
        // The Handler binds to the looper of the calling thread, which here is the thread running
        // onActivityCreated, and it uses this fragment as its Callback.
        mHandler = new Handler(this);
        this.micList = new ArrayList<>();
        recyclerView = (RecyclerView) getView().findViewById(R.id.ordered_recycler_view);
        adapter = new KRoomOrderSongAdapter(micList);
        adapter.setOrderRule(micControlMode);
        adapter.setSelfUserInfo(RoomFacade.getUserInfo(HSingApplication.getInstance().getUid()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, notifyDataSetChanged and notifyItemChanged redraw rows without
        // animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        noDataView = (NoDataView2) getView().findViewById(R.id.noDataView);

        loadingView = (LoadingDialogView) getView().findViewById(R.id.loading_view);
        orderSingLayout = (RelativeLayout) getView().findViewById(R.id.order_sing_layout);
        orderLiveLayout = (RelativeLayout) getView().findViewById(R.id.order_live_layout);
        orderSingLayout.setOnClickListener(this);
        orderLiveLayout.setOnClickListener(this);
        // The live button is shown only if the user is an anchor and no live stream is running.
        // Type 1 checks the room-level anchor value, type 2 checks the current user's mAnchor
        // flag, and any other type hides the button.
        switch (liveType) {
            case 1:
                if (anchor == 1 && !RoomModuleHub.getAgoraService().isLiving()) {
                    orderLiveLayout.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.order_live_line).setVisibility(View.VISIBLE);
                } else {
                    orderLiveLayout.setVisibility(View.GONE);
                    getView().findViewById(R.id.order_live_line).setVisibility(View.GONE);
                }
                break;
            case 2:
                if (UserInfoManager.getInstance().getCurrentUser().mAnchor == 1 && !RoomModuleHub.getAgoraService().isLiving()) {
                    orderLiveLayout.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.order_live_line).setVisibility(View.VISIBLE);
                } else {
                    orderLiveLayout.setVisibility(View.GONE);
                    getView().findViewById(R.id.order_live_line).setVisibility(View.GONE);
                }
                break;
            default:
                orderLiveLayout.setVisibility(View.GONE);
                getView().findViewById(R.id.order_live_line).setVisibility(View.GONE);
                break;
        }
        // Entering the room with "op" equal to 1 hides the live button, whatever the switch above
        // decided.
        Bundle roomArgs = RoomDataManager.getInstance().getRoomArgs();
        if (roomArgs != null) {
            int enterRoomType = roomArgs.getInt("op", 0);
            if (enterRoomType == 1) {
                orderLiveLayout.setVisibility(View.GONE);
                getView().findViewById(R.id.order_live_line).setVisibility(View.GONE);
            }
        }

    }

    private void syncMicQueue() {
        // Uses the KRoom native sync or the KMic native sync, depending on the mode. A false
        // return only shows a network-failure toast; there is no retry.
        boolean result = RoomModuleHub.getAgoraService().isKRoomMode() ? KRoomJNI.syncMicQueue() : KMicJNI.syncList();
        if (!result) {
            Toast.makeText(getActivity(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the first three challenge-singer rank entries (type 1, start 0, num 3) for the
     * current room; OrderSongRankResponseHandler receives the reply.
     */
    private void requestChallengeSingers() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "RoomRank.ChallengeSinger");
        params.put("rid", RoomFacade.getRoomInfo().getRoomId());
        params.put("type", 1);
        params.put("start", 0);
        params.put("num", 3);
        HttpRequest.sendRequest(AppUrls.indexPhpUrl,
                "RoomRank.ChallengeSinger",
                HttpRequest.HttpMethod.GET,
                params,
                new OrderSongRankResponseHandler(this),
                0,
                null);
    }

    /**
     * Rebuilds micList from the queue source for the current mode. It keeps only entries whose uid
     * resolves to known user info and attaches that info to each entry. It also hides the loading
     * view that onActivityCreated showed.
     */
    private void refreshMicList() {
        loadingView.hide();
        micList.clear();
        List<KMicItem> list = RoomModuleHub.getAgoraService().isKRoomMode() ? RoomModuleHub.getMicQueue().getMicList() : KMicJNI.getMicList();
        if (list != null) {
            for (KMicItem k : list) {
                KRoomUserInfo info = RoomFacade.getUserInfo(k.getUid());
                if (info != null) {
                    k.userInfo = info;
                    micList.add(k);
                }
            }
        }
        // In PK mode, PK entries get user info when it is found and are kept even when it is not.
        // Queue entries with the same id are then removed, and the PK entries go to the front.
        if (adapter.isPkMode()) {
            List<KMicItem> pkList = KMicJNI.getPkMicList();
            if (pkList != null) {
                for (KMicItem k : pkList) {
                    KRoomUserInfo info = RoomFacade.getUserInfo(k.getUid());
                    if (info != null) {
                        k.userInfo = info;
                    }
                }
                for (int i = 0; i < pkList.size(); i++) {
                    // Removes queue entries whose id matches a PK entry, so the same mic is not
                    // listed twice.
                    for (int j = 0; j < micList.size(); j++) {
                        if (pkList.get(i).getId() == micList.get(j).getId()) {
                            micList.remove(j);
                        }
                    }
                }
                // Index 0 places the PK entries first, in the order KMicJNI returned them.
                micList.addAll(0, pkList);
            }
        }

        // Counts the entries owned by the current user and gives that count to the adapter as its
        // queue mode, for example 0 when the user has no mic in the list and 2 when they hold two.
        int count = 0;
        for (KMicItem item : micList) {
            if (item.isMyMic()) {
                count++;
            }
        }
        adapter.setQueueMode(count);
        adapter.notifyDataSetChanged();
        // An empty list shows the no-one-on-mic text; otherwise the empty view is hidden.
        if (micList.size() == 0) {
            noDataView.setNoDataText(R.string.no_one_with_microphone);
            noDataView.show();
        } else noDataView.setVisibility(View.GONE);
    }

    /**
     * Acts only at guide step 12. The step is completed before the activity check, so if the
     * activity is missing or finishing, this guide step is skipped for good.
     */
    private void showGuideOnLayout() {
        if (NewUserGuideManager.getInstance().getStep() != 12) {
            return;
        }
        NewUserGuideManager.getInstance().completeStep(12);
        final Activity activity = KRoomPresenter.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) return;
        // The listener is attached to the view tree, so the guide runs after a layout pass, once
        // orderSingLayout has been measured and placed.
        orderSingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OrderGuideLayoutListener(this, activity));
    }

    /**
     * Refreshes the list first. A total of 1 starts the PK order layout, 0 and 2 reset the PK
     * head, and any other value only refreshes. The value comes from KMicJNI.getPKStatus() or from
     * the arg1 of a requestWarning message.
     */
    private void handlePkStatus(int total) {
        refreshMicList();
        switch (total) {
            case 0:
                refreshAdapter();
                break;

            case 1:
                resetAdapterLayout();
                break;

            case 2:
                refreshAdapter();
                break;
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.resetPkHead();
        }
    }

    /**
     * The public refresh methods post a message instead of calling refreshMicList directly, so the
     * work runs on the handler's thread and is skipped after onDestroy.
     */
    public void requestRefresh() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(requestSonglist);
        }
    }

    public void requestMicListRefresh() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(requestRefreshMicList);
        }
    }

    /**
     * Redraws with the current list and then asks the native side to sync the queue again.
     */
    public void resetAndSync() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        syncMicQueue();
    }

    /**
     * sendEmptyMessage leaves arg1 at 0, so handleMessage compares the selected index with 0.
     */
    public void requestDeleteRefresh() {
        if (mHandler != null) {
            this.mHandler.sendEmptyMessage(requestNoticeMicList);
        }
    }

    public void resetAdapterLayout() {
        if (adapter != null) {
            adapter.startPkOrder();
        }

    }

    /**
     * Runs the update at once on the main thread and otherwise posts it to the main handler, so
     * the adapter is only changed on the UI thread.
     */
    public void postSongUpdate(String songName) {
        if (songUpdateTask == null) {
            songUpdateTask = new SongUpdateTask();
        }
        songUpdateTask.setSongName(songName);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadManager.getInstance().getMainHandler().post(songUpdateTask);
        } else {
            songUpdateTask.run();
        }
    }

    public void showErrorDialog(String errorMsg) {
        TipDialog dialog = new TipDialog(getContext());
        dialog.setGravity(Gravity.CENTER);
        dialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip));
        dialog.setSingleButton();
        dialog.setRightButton(ResourceHelper.getInstance().getString(R.string.i_know), new OrderedSongDialogCallback(this));
        dialog.setMessage(errorMsg);
        dialog.show();
    }

    /**
     * Unregisters from both dispatchers and removes every pending message, including a pending 100
     * unlock, before the handler is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RoomEventDispatcher.getInstance().removeListener(this);
        KRoomEventDispatcher.getInstance().removeListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Hides the loading view when the view is torn down, in case no refresh hid it earlier.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadingView.hide();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void notifyItemRangeChanged(int startIndex, int itemCount) {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(startIndex, itemCount);
        }
    }

    /**
     * The listeners are registered before initViews creates mHandler, so callbacks that arrive in
     * between see a null handler and are dropped.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RoomEventDispatcher.getInstance().addListener(this);
        KRoomEventDispatcher.getInstance().addListener(this);
        // Requires arguments to be set, and the anchor lookup requires room user info for the
        // current uid.
        micControlMode = getArguments().getInt("extra_mic_control", 0);
        liveType = getArguments().getInt("extra_live_type", 0);
        anchor = RoomFacade.getUserInfo(HSingApplication.getInstance().getUid()).getPropers().getRoom_anchor();
        myRole = getArguments().getInt("extra_my_role", 10);
        pkMode = getArguments().getInt("EXTRA_PK_MODE", 0);
        initViews();
        // The loading view stays visible until refreshMicList hides it.
        loadingView.show();

        // The mode reaches the adapter only because initViews has already created the adapter.
        setPkMode(pkMode);

        // PK modes 1 and 2 apply the current PK status at once, which also refreshes the list; any
        // other mode syncs the queue from the native side.
        if (pkMode == 1 || pkMode == 2) {
            handlePkStatus(KMicJNI.getPKStatus());
        } else {
            syncMicQueue();
        }

        requestChallengeSingers();
        showGuideOnLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ordered_song, container, false);
        return view;
    }

    /**
     * Handles messages only while the activity exists and is not finishing and this fragment is
     * attached; otherwise it returns false and the message is not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
            switch (msg.what) {
                case requestSonglist:
                case requestRankList:
                case requestRefreshMicList:
                    refreshMicList();
                    break;

                case requestNoticeMicList:
                    refreshMicList();
                    // arg1 carries the type from onKMicInvited (0 from requestDeleteRefresh). When
                    // it equals the adapter's selected index, the open dialog is dismissed and a
                    // "deleted" toast is shown.
                    int position = adapter.getSelectedIndex();

                    if (position == msg.arg1) {
                        DialogHelper.dismissCurrent();
                        AppToast.showText(getActivity(), ResourceHelper.getInstance().getString(R.string.has_delete));
                    }
                    break;

                case requestUserChange:
                    // obj is the current user's info, posted by onUserPair.
                    KRoomUserInfo activeUserInfo = (KRoomUserInfo) msg.obj;
                    adapter.setSelfUserInfo(activeUserInfo);
                    break;

                case requestErrorDialog:
                    String errorMsg = (String) msg.obj;
                    showErrorDialog(errorMsg);
                    break;

                case requestHandlePK:
                    // obj is the Integer status from onIntN, which is unboxed here.
                    setPkMode((Integer) msg.obj);
                    break;

                case requestWarning:
                    // arg1 is the PK status: 1 from onWarningRaised, 0 from onMicListChanged,
                    // roleInt from onMicsAndUsersChanged.
                    handlePkStatus(msg.arg1);
                    break;

                // Posted with a one-second delay by a live click; it unlocks the live button.
                case 100:
                    liveClickLocked = false;
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    public void setListener(OnOrderSingClickListener listener) {
        this.listener = listener;
    }

    public void setPkMode(int pkMode) {
        if (null != adapter) {
            adapter.setPkMode(pkMode);
        }
    }

    /**
     * This callback and the other empty ones below exist only to implement KRoomListener; this
     * fragment ignores those events.
     */
    @Override
    public void onIntPairK(int value1, int value2) {

    }

    @Override
    public void onMicStatusChanged(KMicItem item, int httpStatus) {
        // Any mic status change triggers a full list refresh; item and httpStatus are not used.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(requestSonglist);
        }
    }

    @Override
    public void onUserJoined(int eventId, int seat, int flag, KRoomUserInfo info) {
        if (mHandler != null) {
            // eventId is put in arg1, but the requestRefreshMicList branch does not read it.
            mHandler.sendMessage(Message.obtain(mHandler, requestRefreshMicList, eventId, 0));
        }
    }

    @Override
    public void onUserLeft(int eventId, int seat, KRoomUserInfo info) {

    }

    @Override
    public void onKMicInvited(int type, String roomId, KRoomUserInfo roomInfo, int platformId,
                              int roleInt, KRoomUserInfo targetInfo, String token, long ontime, int r0, int r1) {
        if (mHandler != null) {
            // The invite type becomes arg1, which the requestNoticeMicList branch compares with
            // the selected index.
            mHandler.sendMessage(Message.obtain(mHandler, requestNoticeMicList, type, 0));
        }
    }

    @Override
    public void onIntN(int status) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, requestHandlePK, status));
        }
    }

    @Override
    public void onWarningRaised(int warningCode) {
        // arg1 is always 1, so a warning refreshes the list and restarts the PK order layout.
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, requestWarning);
            message.arg1 = 1;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onMicsAndUsersChanged(int roleInt, ArrayList<KMicItem> mics, ArrayList<KRoomUserInfo> applyUsers, ArrayList<KRoomUserInfo> roleUsers) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, requestWarning);
            // roleInt is used directly as the PK status for handlePkStatus.
            message.arg1 = roleInt;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onMicListChanged(int roleInt, ArrayList<KMicItem> mics, ArrayList<KMicItem> pkMics) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, requestWarning);
            // arg1 0 refreshes the list and resets the PK head.
            message.arg1 = 0;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onUserPair(KRoomUserInfo self, KRoomUserInfo target) {
        // Only a pairing whose first user is the current user updates the adapter's self info.
        if (self.getUid() == HSingApplication.getInstance().getUid()) {
            if (mHandler != null) {
                Message message = Message.obtain(mHandler, requestUserChange, self);
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Both update methods pass chorus applicant data straight to the adapter without going through
     * the handler, so callers must already be on the UI thread.
     */
    public void updateUserInfo(int pos, KRoomUserInfo userInfo) {
        if (adapter != null) {
            adapter.addChorusApplicant(pos, userInfo);
        }
    }

    public void updateUserList(int myMicPosition, ArrayList<KRoomUserInfo> list) {
        if (adapter != null) {
            adapter.onChorusApplicantsUpdated(myMicPosition, list);
        }
    }

    @Override
    public void onTypeChanged(int eventId) {

    }

    @Override
    public void onModeChanged(int roomMode) {

    }

    @Override
    public void onUserListUpdated(int enterId, int enterRole, int roomRole, int count, List<KRoomUserInfo> users, JSONObject roomInfo) {

    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onMicTimeUpdated(int micStatus, int micTime, int leftTime, int power, long power1, int isDeduct) {

    }

    @Override
    public void onUnitChanged(int roomNo) {

    }

    @Override
    public void onNameChanged(int hitCount, String Msgname) {

    }

    @Override
    public void onMessageReceived(int type, int uid, String msg) {

    }

    @Override
    protected void onVisibleChanged(boolean hidden) {

    }

    @Override
    public void onDataReceived(int hsfmsg, JSONObject msgobj) {

    }

    @Override
    public void onArenaUpdated(ArrayList<Integer> arena, ArrayList<KRoomUserInfo> userInfos, ArrayList<ArenaRound> info, JSONObject originJson) {

    }

    @Override
    public void onUsersRefreshed(int status, ArrayList<KRoomUserInfo> users) {

    }

    @Override
    public void onStringPropersB(int key, String value, JSONObject body) {

    }

    @Override
    public void onUserListRemove(List<KRoomUserInfo> users) {

    }

    @Override
    public void onRoomReset() {

    }

    @Override
    public void onFlagC(int activeFlag, boolean enterOrLeaveFlag) {

    }

    @Override
    public void onRoomCommand(JSONObject message) {

    }

    @Override
    public void onScoreUpdated(long score, long count, int isLast) {
        // A score update refreshes the mic list through the requestRankList message.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(requestRankList);
        }
    }

    @Override
    public void onUserGroupUpdated(int status, int page, int totalPages, ArrayList<Integer> collections, ArrayList<KRoomUserInfo> response, JSONObject roomInfo) {

    }

    @Override
    public void onRoomNotice(JSONObject message) {

    }

    @Override
    public void onPropersB2(JSONObject property) {

    }

    @Override
    public void onSlotChanged(int oldSlot, int newSlot) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_sing_layout:
                // listener is set by the host through setListener and cleared in onDetach.
                listener.onOrderSingClick();
                // The click is reported for analytics only while the new-user guide is at step 14.
                if (NewUserGuideManager.getInstance().getStep() == 14) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("click_content", "点击上麦唱歌按钮");
                    ReportUtil.trackAppClick(hashMap);
                }
                break;

            case R.id.order_live_layout:
                // Locks the button for one second through message 100, then posts bus event 6110
                // with a toast flag and payload 2 and requests the live route.
                if (!liveClickLocked) {
                    liveClickLocked = true;
                    mHandler.sendEmptyMessageDelayed(100, 1000);
                    EventBus.BusEvent event = new EventBus.BusEvent(6110);
                    event.showToast = true;
                    event.payload = 2;
                    EventBus.getDefault().post(event);
                    LiveRouteRequest.requestLiveRoute(LiveRouteRequest.typeLive);
                }
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface OnOrderSingClickListener {
        void onOrderSingClick();
    }

    /**
     * Applies the sing status text, then redraws one row. In KRoom mode that row is the current
     * queue index plus 2 (index 3 redraws row 5), and nothing is redrawn when the index is -1. In
     * other modes row 2 is always redrawn.
     */
    private class SongUpdateTask implements Runnable {
        private String songName;

        public void setSongName(String songName) {
            this.songName = songName;
        }

        @Override
        public void run() {
            if (adapter != null) {
                adapter.setSingStatusText(songName);
                if (RoomModuleHub.getAgoraService().isKRoomMode()) {
                    int index = RoomModuleHub.getMicQueue().getCurrentIndex();
                    if (index > -1) {
                        adapter.notifyItemChanged(index + 2);
                    }
                } else {
                    adapter.notifyItemChanged(2);
                }
            }
        }
    }

}
