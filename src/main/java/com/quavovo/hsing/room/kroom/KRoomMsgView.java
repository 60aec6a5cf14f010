package com.quavovo.hsing.room.kroom;

import JNI.pack.RoomFacade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.KRoomMsgAdapter;
import com.quavovo.hsing.dialog.RedEnvelopeDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.OpenRoomRedEnvelopeFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.GiftRedEnvelopeInfoModel;
import com.quavovo.hsing.model.KGiftMoney;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.RedEnvelopeRoomRecordModel;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.chat.KRoomMsgManager;
import com.quavovo.hsing.room.kroom.bean.KRoomPlayInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BoundedList;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.LinearLayoutManagerWrapper;
import com.quavovo.hsing.views.RedEnvelopeMessageScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class KRoomMsgView extends FrameLayout implements View.OnClickListener,
    KRoomMsgSimpleNotifyView.OnNotifyClickListener,
    KRoomMsgAdapter.OnMessageClickListener,
    KRoomMsgManager.MsgListener {

    private final BoundedList<MsgItem> msgList = new BoundedList<>();

    private RecyclerView recyclerView;
    private KRoomMsgAdapter adapter;
    private KRoomMsgSimpleNotifyView simpleNotifyView;

    private Handler handler;

    // scroll
    private int unreadCount;
    boolean scrollPaused;
    private TextView newMsgView;

    // red envelope
    private OpenRoomRedEnvelopeFragment redEnvelopeFragment;
    RedEnvelopeMessageScrollView redEnvelopeScrollView;

    private KRoomRadioUserInfoDialog userInfoDialog;
    private boolean mainScreen;

    public KRoomMsgView(Context context) {
        this(context, null);
    }

    public KRoomMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KRoomMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void clearAll() {
        redEnvelopeScrollView.clear();
        msgList.clear();
        adapter.notifyDataSetChanged();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void init(Context context) {
        initViews(context);
        registerMessageType();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_kroom_msg_view, this, true);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new KRoomMsgAdapter(context, msgList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new KRoomMsgScrollListener(this));
        setupGradient();

        simpleNotifyView = findViewById(R.id.simple_notify_view);
        simpleNotifyView.setAdapter(adapter);
        simpleNotifyView.setCallback(this);

        newMsgView = findViewById(com.valtemex.hsing.R.id.new_msg_tv);
        newMsgView.setOnClickListener(this);

        redEnvelopeScrollView = findViewById(R.id.red_envelope_message_scroll_view);
        redEnvelopeScrollView.setOnMessageCallback(new KRoomRedEnvelopeCallback(this));
    }

    public void showUserInfoDialog(KRoomUserInfo userInfo) {
        final FragmentActivity activity = RoomModuleHub.getInfoCache().getActivity();
        if (activity == null) {
            return;
        }
        if (userInfoDialog == null) {
            userInfoDialog = KRoomRadioUserInfoDialog.newInstance(userInfo);
            userInfoDialog.setListener(new UserInfoDialogListener(this));
        } else {
            userInfoDialog.setUserInfo(userInfo);
        }
        if (userInfoDialog.getDialog() != null && userInfoDialog.getDialog().isShowing()) {
            return;
        }
        userInfoDialog.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == com.valtemex.hsing.R.id.new_msg_tv) {
            resetUnread();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RoomModuleHub.getChatService().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RoomModuleHub.getChatService().removeListener(this);
        if (userInfoDialog != null) {
            userInfoDialog.dismissAllowingStateLoss();
            userInfoDialog = null;
        }
        if (redEnvelopeFragment != null) {
            redEnvelopeFragment.dismissAllowingStateLoss();
            redEnvelopeFragment = null;
        }
    }

    final Paint mPaint = new Paint();
    final float gradientHeight = DensityUtils.dp2px(30.0F);

    private void setupGradient() {
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        LinearGradient gl = new LinearGradient(0, 0, 0, gradientHeight,
            new int[]{0, HSingApplication.getResColor(R.color.black_5), Color.BLACK},
            new float[]{0f, 0.35f, 1f},
            Shader.TileMode.CLAMP);
        recyclerView.addItemDecoration(new FadeEdgeItemDecoration(this, gl));
    }

    private void registerMessageType() {
        msgList.setMaxSize(101);
    }

    @Override
    public void onNotifyClick(MsgItem item) {
        handleUserClick(item);
    }

    @Override
    public void onMessageClick(MsgItem item) {
        int type = item.getSubType();
        switch (type) {
            case 0:
            case 5:
            case 8:
            case 9:
            case 13:
                handleUserClick(item);
                break;
            case 15:
                KRoomPlayInfo playInfo = (KRoomPlayInfo) item.obj;
                switch (playInfo.prise_type) {
                    case 1:
                        Intent intent1 = new Intent(getContext(), BaseWebViewActivity.class);
                        intent1.putExtra("base_webview_url", AppUrls.memberUrl);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent1);
                        break;
                    case 2:
                        EventBus.BusEvent event = new EventBus.BusEvent(6115);
                        event.payload = playInfo.prise_target_id;
                        EventBus.getDefault().post(event);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                        intent.putExtra("base_webview_url", AppUrls.storeUrl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        break;
                }
                break;
            case 10:
                RedEnvelopeDialog dialog = new RedEnvelopeDialog(ActivityLauncher.getCurrentActivity());
                dialog.setGiftMoney((KGiftMoney) item.obj);
                dialog.show();
                break;
            case 11:
                RoomRedEnvelope envelope = (RoomRedEnvelope) item;
                openRedEnvelope(envelope);
                ReportUtil.reportEventLater(100222);
                break;

        }
    }

    public void setMainScreen(boolean mainScreen) {
        this.mainScreen = mainScreen;
        adapter.setShowPadding(mainScreen);
    }

    private void handleUserClick(MsgItem item) {
        if (!NetworkUtils.isNetworkAvailable()) {
            DialogHelper.dismissCurrent();
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }
        KRoomUserInfo userInfo = item.getFromUser();
        if (userInfo == null) {
            return;
        }
        if (RoomModuleHub.getAgoraService().getActivityService()
            && RoomModuleHub.getAgoraService().isUserInfoSwitchOn()
            && userInfo.getUid() != RoomFacade.getMyUid()) {
            showUserInfoDialog(userInfo);
        } else {
            KRoomPresenter.getInstance().onUserClick(userInfo);
        }
    }

    void setAutoScroll(boolean enabled) {
        if (enabled) {
            scrollPaused = false;
            unreadCount = 0;
            newMsgView.setVisibility(GONE);
        } else {
            scrollPaused = true;
        }
    }

    @Override
    public void onItemNotified(MsgItem item) {
        simpleNotifyView.setVisibility(VISIBLE);
        simpleNotifyView.bindMessage(item);
        if (!scrollPaused) {
            handler.postDelayed(this::resetUnread, 100);
        }
    }

    @Override
    public void onItemsRemoved(List<MsgItem> itemList) {
        int size = msgList.size();
        msgList.clear();
        adapter.notifyItemRangeRemoved(0, size);

        msgList.addAll(itemList);
        adapter.notifyItemRangeInserted(0, itemList.size());

        scrollToLatest();
    }

    @Override
    public void onItemsAdded(List<MsgItem> messages) {
        simpleNotifyView.setVisibility(GONE);
        msgList.addAll(messages);
        adapter.notifyDataSetChanged();
        int size = messages.size();
        if (scrollPaused) {
            handler.postDelayed(() -> addUnreadCount(size), 100);
        } else {
            handler.postDelayed(this::resetUnread, 100);
        }
    }

    private void resetUnread() {
        unreadCount = 0;
        newMsgView.setVisibility(GONE);
        scrollToLatest();
    }

    private void addUnreadCount(int inc) {
        unreadCount += inc;
        String unreadStr = String.valueOf(unreadCount);
        if (unreadCount > 99) {
            unreadStr = "99+";
        }
        newMsgView.setVisibility(View.VISIBLE);
        newMsgView.setText(String.format(Locale.US, ResourceHelper.getInstance()
            .getString(R.string.new_message_unread), unreadStr));
    }

    public void scrollToLatest() {
        if (recyclerView != null) {
            int itemCount = adapter.getItemCount();
            int position = itemCount - 1;
            if (position >= 0) {
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * 发送消息至房间消息层级
     */
    private void reportMsgToRoom(MsgItem item) {
        if (mainScreen) {
            RoomModuleHub.getChatService().addMessage(item);
        }
    }

    public void setRedEnvelopeEnabled(boolean enabled) {
        if (enabled) {
            if (newMsgView != null) {
                newMsgView.setVisibility(GONE);
            }
        }
        if (redEnvelopeScrollView != null) {
            redEnvelopeScrollView.updateVisibility(enabled);
        }
    }

    private void openRedEnvelope(RoomRedEnvelope envelope) {
        final FragmentActivity activity = RoomModuleHub.getInfoCache().getActivity();
        if (activity == null) {
            return;
        }
        List<String> ids = redEnvelopeScrollView.getMessageIds();
        if (ids != null) {
            envelope.setOpened(!ids.contains(envelope.getId()));
        }
        redEnvelopeFragment = OpenRoomRedEnvelopeFragment.newInstance(envelope);
        redEnvelopeFragment.show(activity.getSupportFragmentManager(), null);
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 72:
                ArrayList authtokens = (ArrayList) message.obj;
                redEnvelopeScrollView.cacheAuthtokens(authtokens);
                loadRedPacketRecords();
                break;
            // receive new red envelope
            case 71:
                RoomRedEnvelope roomRedEnvelope = (RoomRedEnvelope) message.obj;
                roomRedEnvelope.setSubType(11);
                if (roomRedEnvelope.getType() == 2 || roomRedEnvelope.getType() == 3) {
                    // post it again once it begins
                    Message msg = new Message();
                    msg.obj = roomRedEnvelope;
                    msg.what = 82;
                    if (handler != null) {
                        long delay = (roomRedEnvelope.getBtime() - roomRedEnvelope.getSvrtime()) * 1000L;
                        handler.sendMessageDelayed(msg, delay);
                    }
                    reportMsgToRoom(new MsgItem(roomRedEnvelope.getUserInfo(), null, "delay", 12));
                } else {
                    reportMsgToRoom(roomRedEnvelope);
                }
                if (redEnvelopeScrollView != null) {
                    redEnvelopeScrollView.addEnvelope(roomRedEnvelope);
                }
                break;
            case 73:
                Bundle data = (Bundle) message.obj;
                RoomRedEnvelope redEnvelope = (RoomRedEnvelope) data.getSerializable("redPacket");
                if (redEnvelope != null) {
                    int status = data.getInt("status");
                    if (status == 2) {
                        // 判断是不是自己的
                        UserInfo currentUserInfo = UserInfoManager.getInstance().getCurrentUser();
                        if (redEnvelope.getUid() == currentUserInfo.uid) {
                            reportMsgToRoom(new MsgItem(null, null, data, 12));
                        }
                    } else {
                        reportMsgToRoom(new MsgItem(null, null, data, 12));
                    }
                    if (redEnvelopeScrollView != null) {
                        redEnvelopeScrollView.removeEnvelope(redEnvelope.getId());
                    }
                }
                break;
            case 82:
                RoomRedEnvelope redEnvelope1 = (RoomRedEnvelope) message.obj;
                reportMsgToRoom(redEnvelope1);
                break;
        }
    }

    int scrollOffset = 0;

    private void loadRedPacketRecords() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "GiftPacket.GetRoomGPInfo");
        map.put("uid", String.valueOf(HSingApplication.getInstance().getUid()));
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("rid", String.valueOf(KRoomHandler.getInstance().getRoom().getRid()));
        map.put("start", "0");
        map.put("num", "20");
        HttpRequest.send(AppUrls.indexPhpUrl, "GiftPacket.GetRoomGPInfo", HttpRequest.HttpMethod.POST, map, (statusCode, content, retCode, extra) -> {
            if (statusCode == 200) {
                try {
                    if (TextUtils.isEmpty(content)) {
                        LogUtil.error("KRoomFragment", "RedPacket.GetRoomRPInfo response content is null.");
                        return;
                    }
                    RedEnvelopeRoomRecordModel morphia = new com.google.gson.Gson().fromJson(content, RedEnvelopeRoomRecordModel.class);
                    if (TextUtils.isEmpty(morphia.getResponse_status().getError())) {
                        loadRedEnvelopeDatas(morphia.getResponse_data());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    private void loadRedEnvelopeDatas(RedEnvelopeRoomRecordModel.RedEnvelopeDatas redEnvelopeDatas) {
        List<RoomRedEnvelope> envelopes = new ArrayList<>();
        for (GiftRedEnvelopeInfoModel giftRedEnvelopeInfoModel : redEnvelopeDatas.getGplist()) {
            if (!giftRedEnvelopeInfoModel.isOpended()) {
                RoomRedEnvelope envelope = toRoomRedEnvelope(giftRedEnvelopeInfoModel, redEnvelopeDatas.getSvrtime(), System.currentTimeMillis());
                envelopes.add(envelope);
                long delay = (envelope.getBtime() - envelope.getSvrtime()) * 1000L;
                if (delay > 0) {
                    Message message = new Message();
                    message.obj = envelope;
                    message.what = 82;
                    if (handler != null) {
                        handler.sendMessageDelayed(message, delay);
                    }
                }
            }
        }
        if (redEnvelopeScrollView != null) {
            redEnvelopeScrollView.addEnvelopes(envelopes);
        }
    }

    private RoomRedEnvelope toRoomRedEnvelope(GiftRedEnvelopeInfoModel giftRedEnvelopeInfoModel, long svrtime, long loctime) {
        RoomRedEnvelope envelope = new RoomRedEnvelope();
        envelope.setId(giftRedEnvelopeInfoModel.getId());
        envelope.setUid(giftRedEnvelopeInfoModel.getUid());
        envelope.setType(giftRedEnvelopeInfoModel.getType());
        envelope.setGptype(giftRedEnvelopeInfoModel.getGptype());
        envelope.setNum(giftRedEnvelopeInfoModel.getNum());
        envelope.setBtime(giftRedEnvelopeInfoModel.getBtime());
        envelope.setEtime(giftRedEnvelopeInfoModel.getEtime());
        envelope.setOpened(giftRedEnvelopeInfoModel.isOpended());
        envelope.setLoctime(loctime);
        envelope.setSvrtime(svrtime);

        UserInfo userInfo = giftRedEnvelopeInfoModel.getUinfo();
        if (userInfo != null) {
            KRoomUserInfo kroomUserInfo = new KRoomUserInfo();
            KRoomUserInfo.convertKroomFromUserInfo(kroomUserInfo, userInfo);
            envelope.setUserInfo(kroomUserInfo);
        }

        if (redEnvelopeScrollView != null && redEnvelopeScrollView.getAuthtokens() != null) {
            // set cached authtoken
            String authtoken = redEnvelopeScrollView.getAuthtokens().get(giftRedEnvelopeInfoModel.getId());
            envelope.setAuthtoken(authtoken);
        }
        return envelope;
    }

    public void removeRedEnvelope(String id) {
        if (redEnvelopeScrollView != null) {
            redEnvelopeScrollView.removeEnvelope(id);
        }
    }
}
