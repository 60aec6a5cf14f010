/*
 * A bottom gift panel for karaoke and voice-chat rooms that picks a recipient, checks it, sends
 * the chosen gift through RoomFacade and handles the server's answer. A send mode set by
 * applySelection or setSeatData decides who receives the gift: 0 the room's default or current
 * singer, 1 and 2 one chosen user, 3 one seat, 4 and 5 several seats. sendGift checks the mode's
 * rules, stores a KTVGiftInfo keyed by its send time, and passes that time as a string to the
 * native call. onGiftSent later uses the returned time to find the record, post the result and
 * update balances. onDismiss sets the target back to the default, and showAtLocation restarts the
 * repeat-send timing.
 */
package com.quavovo.hsing.gift.send;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.ActivityGiftItem;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.ClanGiftItem;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.dialog.SupportSingerDialog;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.KTVGiftInfo;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.model.PackGiftItem;
import com.quavovo.hsing.room.kroom.GiftPollView;
import com.quavovo.hsing.room.kroom.KMultiRadioSeatGiftView;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.ui.gift.GiftController;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.GiftUserLayout;
import com.quavovo.hsing.views.RepeatSend;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ControlScreenView;
import com.quavovo.hsing.views.popwindow.WebDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The panel's own click, poll-view and event-bus callbacks all land here, so every flow starts and
 * ends in this one object.
 */
public class GiftSendDialog extends GiftController implements View.OnClickListener, GiftPollView.OnTargetClickListener, EventBus.Subscriber {

    // UI Components
    private GiftUserLayout userLayout;
    /**
     * repeatSendView replaces the send button while a type-2 gift is sent one at a time;
     * seatGiftView holds the seats chosen for modes 3 to 5.
     */
    private RepeatSend repeatSendView;
    private KMultiRadioSeatGiftView seatGiftView;
    private GiftPollView pollView;
    private View giftCountView;

    // Dialog configuration
    private int roomType;
    /**
     * roomType goes to the native send as a string. isChatRoom picks the superclass variant and
     * the rules in checkSendConditions.
     */
    private boolean isChatRoom;
    /**
     * pkMode 1 turns on PK in the gift layout. Values 1 to 3 stop page cycling on show, and any
     * nonzero value in a karaoke room turns off the default target.
     */
    private int pkMode;
    /**
     * Holds the last mode given to updateViewsForMode; 0 until a selection is applied.
     */
    private int sendMode = 0;

    // Target and selection state
    private int targetUid = -1;
    /**
     * targetUid is -1 when no one is chosen and 0 in modes 4 and 5, where the recipients come from
     * the seat view instead.
     */
    private int defaultTargetUid = -1;
    /**
     * Reused by sendGift only while its uid still equals targetUid; otherwise the user is looked
     * up again.
     */
    private KRoomUserInfo selectedUserInfo;
    private boolean useDefaultTarget;
    /**
     * True when the chosen mode-2 user is the first entry in the mic list; passed to the ticket
     * display.
     */
    private boolean isChorusSinger;

    // Pending send info
    private String pendingSendData = "";
    /**
     * Extra data attached to only the next native send. clearPendingSendInfo empties it after each
     * call.
     */
    private int pendingSendIndex;
    private String pendingSendKey = "";

    // Timing and tracking
    private long lastSendTimeMillis = 1L;
    /**
     * lastSendTimeMillis (declared above) starts at 1, which means no repeat send has been timed
     * since the panel opened. lastGiftId tells updateLastSendTime when the gift has changed.
     */
    private int lastGiftId;
    /**
     * The id of the last clicked view. sendGift uses it to tell a tap on the bottom send text from
     * a repeat send.
     */
    private int lastClickedId;
    private String sendTimestamp;
    /**
     * Records of single-recipient sends waiting for a reply, keyed by the millisecond time that
     * was also sent to the server.
     */
    private HashMap<Long, KTVGiftInfo> sentGiftInfos = new HashMap<>();

    /**
     * Constructor for gift send dialog
     */
    public GiftSendDialog(Activity context, int roomType, boolean isChatRoom) {
        // Chat rooms pass 2 to the superclass and karaoke rooms pass 1.
        super(context, isChatRoom ? 2 : 1);
        this.roomType = roomType;
        this.isChatRoom = isChatRoom;
        // pkMode is still 0 here, so the default target is used in both room kinds until setPkMode
        // changes it.
        initDefaultTarget();
    }

    @Override
    protected void initViews() {
        // The helpers below look up their views under rootView, so they run after the superclass
        // setup.
        super.initViews();

        initUserLayout();
        initRepeatSendView();
        initCountView();
        initMultiSeatView();
        initPollView();
    }

    private void initUserLayout() {
        ((TextView) rootView.findViewById(R.id.gift_user_layout_send_tv))
                .setText(ResourceHelper.getInstance().getString(R.string.send_to2));

        userLayout = (GiftUserLayout) rootView.findViewById(R.id.gift_user_layout);
        userLayout.setOnClickListener(this);
        // Picking a user in this layout gives the user to the room presenter and closes the panel
        // without sending anything.
        userLayout.setCallback(userInfo -> {
            KRoomPresenter.getInstance().selectUser(userInfo);
            dismiss();
        });
    }

    private void initRepeatSendView() {
        repeatSendView = (RepeatSend) rootView.findViewById(R.id.gift_input_repeat_send);
        repeatSendView.setOnClickListener(this);
        // Cancelling a repeat send shows the send button again, which setSendingState(true) had
        // hidden.
        repeatSendView.setOnCancelListener(() -> sendButtonView.setVisibility(View.VISIBLE));
    }

    private void initCountView() {
        giftCountView = rootView.findViewById(R.id.bottom_layout_gift_count_dct);
    }

    private void initMultiSeatView() {
        seatGiftView = (KMultiRadioSeatGiftView) rootView.findViewById(R.id.multi_radio_select_view);
        seatGiftView.setOnClickListener(this);
        // Modes 4 and 5 send to several seats at once, so the gift layout is told to switch to
        // multi-user sending.
        seatGiftView.setCallback((mode, userInfo) -> {
            applySelection(mode, userInfo);
            giftLayout.setSendMultiUser(mode == 4 || mode == 5);
        });
    }

    private void initPollView() {
        pollView = (GiftPollView) rootView.findViewById(R.id.gift_named_view);
        // Marks the poll view as opened from this panel.
        pollView.setFrom(1);
        pollView.setCallback(this);
    }

    /**
     * Where the next opening of the panel comes from: a gift to preselect (a
     * FriendsSongMenuGiftItem), or a tag such as ControlScreenView.CONTROL_SCREEN_SOURCE or
     * SupportSingerDialog.SUPPORT_SOURCE. Null for the plain gift button.
     */
    public Object giftSource;
    /** The opener's kind (1 a room screen, others as the opener defines); 0 for the plain gift button. */
    public int sourceType;

    /**
     * Shows the panel at the bottom of the activity; a gift given as giftSource (or the control
     * screen's gift for that source) is preselected.
     */
    public void showPanel() {
        // A missing or finishing activity has no window to attach the popup to, so the call does
        // nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only one source counts, checked in this order: a gift object, then the control-screen
        // tag, then the support-singer tag. Any other value preselects nothing.
        FriendsSongMenuGiftItem preset = null;
        if (giftSource instanceof FriendsSongMenuGiftItem) {
            preset = (FriendsSongMenuGiftItem) giftSource;
        } else if (ControlScreenView.CONTROL_SCREEN_SOURCE.equals(giftSource)) {
            preset = ControlScreenView.sharedGift;
        } else if (SupportSingerDialog.SUPPORT_SOURCE.equals(giftSource)) {
            preset = SupportSingerDialog.selectedGift;
        }
        if (preset != null) {
            // The id is only handed to the gift layout; the panel opens either way.
            setAutoSelectGift(preset.mId);
        }
        // Goes through the overridden showAtLocation below, so the balance refresh and the
        // repeat-timer reset also happen here.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** No gift chosen and nothing pending, as resetGiftState. */
    public void clearSelection() {
        resetGiftState();
    }

    /** Loads the gift catalogue and balances again. */
    public void refreshGifts() {
        giftLayout.refreshGiftData();
    }

    /** Back to a fresh panel: no gift, no pending send, no preset source. */
    public void resetState() {
        resetGiftState();
        giftSource = null;
        sourceType = 0;
    }

    /** A send to support a singer: key, count and data go with the next sendGift. */
    public void setSelectedGift(String key, int count, String data) {
        // The count is stored as the pending index, which sendGift sends in the index slot.
        setPendingSendInfo(key, count, data);
    }

    // Gift configuration
    public void setAutoSelectGift(int giftId) {
        giftLayout.setAutoSelectGift(giftId);
    }

    public void setPkMode(int pkMode) {
        this.pkMode = pkMode;
        // Only pkMode 1 counts as PK for the gift layout. The default-target flag is worked out
        // again because it depends on pkMode.
        giftLayout.setPKMode(pkMode == 1);
        initDefaultTarget();
    }

    public void setDefaultTargetUid(int uid) {
        // While the panel is open, only the default changes, so the user's current choice stays.
        // resetAfterDismiss applies the new default when the panel closes.
        if (isShowing()) {
            this.defaultTargetUid = uid;
            return;
        }
        this.defaultTargetUid = uid;
        this.targetUid = uid;
    }

    @Override
    public void resetGiftState() {
        super.resetGiftState();
        // Pending send data is also dropped, so a stale support-singer payload cannot ride on a
        // later send.
        clearPendingSendInfo();
    }

    public int getAutoSelectGift() {
        return giftLayout.getAutoSelectGift();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void updateLastSendTime() {
        // On the first call since opening, or after switching gifts, the last send time is set
        // 3000 ms into the past. The next type-2 send then sees a gap over 2000 ms and gets a new
        // timestamp. Example: a call at 10,000 sets 7,000; a send at 10,100 sees 3,100 > 2,000 and
        // stamps again.
        if (lastSendTimeMillis == 1 || lastGiftId != selectedGift.mId) {
            lastGiftId = selectedGift.mId;
            lastSendTimeMillis = System.currentTimeMillis() - 3000L;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Stored before dispatch, because sendGift reads it during the same click.
        lastClickedId = v.getId();

        switch (v.getId()) {
            case R.id.gift_input_repeat_send:
                onSendClick();
                break;

            // Clicks on the recipient and seat containers are taken here and do nothing; their own
            // callbacks handle selection.
            case R.id.gift_user_layout:
            case R.id.multi_radio_select_view:
                break;

            default:
                super.onClick(v);
                break;
        }
        // Reports the click to the analytics SDK after handling, on every branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Target and views are set back before the poll view is hidden and the auto-select id is
        // cleared to -1.
        resetAfterDismiss();
        pollView.hideAll();
        giftLayout.setAutoSelectGift(-1);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        refreshOnShow();
        // Restarts the repeat-send sentinel so the first send after opening is not grouped with
        // sends from an earlier opening.
        lastSendTimeMillis = 1L;
        pollView.setPayEntryVisible(KRoomHandler.getInstance().isPayPanelEntry());
    }

    @Override
    protected void checkRadioRoom() {
        super.checkRadioRoom();
        KRoom room = KRoomHandler.getInstance().getRoom();
        // The event is reported only for a known room that is not a radio room; a null room
        // reports nothing.
        if (room != null && !room.isRadio()) {
            ReportUtil.reportEventLater(100149);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Event 6501 brings a gift count (Integer payload) and a gift (extraA); if either is
        // missing, the selection is cleared. Event 10112 refreshes the pay entry only when its
        // showToast flag is set.
        switch (event.code) {
            case 6501:
                if (event.payload == null || event.extraA == null) {
                    resetGiftState();
                } else {
                    giftCount = (Integer) event.payload;
                    selectedGift = (FriendsSongMenuGiftItem) event.extraA;
                    showInputViews();
                }
                refreshChorusUserLayout();
                break;

            case 10112:
                if (event.showToast) {
                    pollView.setPayEntryVisible(KRoomHandler.getInstance().isPayPanelEntry());
                }
                break;

            default:
                super.bindFooter(event);
                break;
        }
    }

    @Override
    public void sendGift() {
        // Validation may also change targetUid (mode 0 in a single-mic karaoke room points it at
        // the current singer), so it must run before the recipient is looked up.
        if (!checkSendConditions()) return;

        // Handle special lucky box gift
        if (selectedGift instanceof LuckyBoxGiftItem) {
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "福运礼盒赠送");
            map.put("boxType", String.valueOf(((LuckyBoxGiftItem) selectedGift).mLuckyBoxType));
            map.put("sex", String.valueOf(UserInfoManager.getInstance().getCurrentUser().sex));
            map.put("familyRole", String.valueOf(UserInfoManager.getInstance().getCurrentUser().familyRole));
            ReportUtil.trackAppClick(map);

            KRoomJNI.sendLuckyBox(targetUid,
                    ((LuckyBoxGiftItem) selectedGift).mLuckyBoxType,
                    String.valueOf(HSingApplication.getInstance().getUserId()),
                    HSingApplication.getInstance().getUserToken());
            dismiss();
            return;
        }

        loadingDialog.show();
        long currentTime = System.currentTimeMillis();
        String multiSendFlag;
        // Only mode 4 sets the multi-send flag; mode 5 also sends the seat uid list but flags "0".
        if (sendMode == 4) {
            multiSendFlag = "1";
        } else {
            multiSendFlag = "0";
        }

        // Determine gift recipients
        String toName = "";
        String toNick = "";
        int toRole = 0;
        String sendTo = "";
        // In the seat modes, the name, nick and role stay empty or 0 and the recipients go in
        // sendTo.
        if (sendMode == 4) {
            sendTo = seatGiftView.getSendUids();
        } else if (sendMode == 5) {
            sendTo = seatGiftView.getSendUids();
        } else {
            // A cached user is used only if it matches the current target; after validation
            // switched the target to the singer, the user is fetched again.
            KRoomUserInfo toUserInfo = selectedUserInfo == null || selectedUserInfo.getUid() != targetUid
                    ? RoomFacade.getUserInfo(targetUid)
                    : selectedUserInfo;

            // An unknown recipient ends the send quietly: the selection is cleared and the panel
            // closed before any network call.
            if (toUserInfo == null) {
                resetGiftState();
                dismiss();
                return;
            }

            KTVGiftInfo giftInfo = new KTVGiftInfo();
            giftInfo.to = toUserInfo;
            giftInfo.id = selectedGift.mId;
            giftInfo.price = selectedGift.mPrice;
            giftInfo.name = selectedGift.mName;
            giftInfo.url = selectedGift.mImage;
            giftInfo.num = giftCount;
            giftInfo.resource_idx = selectedGift.resource_idx;
            giftInfo.resource_url = selectedGift.resource_url;
            giftInfo.isFreeTicket = selectedGift.isFreeTicket();
            giftInfo.ticket = selectedGift.mTicket;
            // Keyed by currentTime, which is also sent as a string so the reply can be matched in
            // onGiftSent.
            sentGiftInfos.put(currentTime, giftInfo);

            toRole = toUserInfo.getRole();
            toNick = toUserInfo.getNick();
            toName = toUserInfo.getName();

        }

        // Only pack (backpack) gifts carry a bid; every other gift sends 0.
        int bid = 0;
        if (selectedGift instanceof PackGiftItem) {
            bid = ((PackGiftItem) selectedGift).mBid;
        }

        // Handle timestamp based on gift type
        if (selectedGift.type == 2 && lastClickedId == R.id.bottom_layout_send_gift_tv) {
            //handle the single click > change timestamp
            sendTimestamp = System.currentTimeMillis() / 1000 + "";
        } else if (selectedGift.type == 2 && lastSendTimeMillis > 1) {
            if (System.currentTimeMillis() - lastSendTimeMillis > 2000) {
                sendTimestamp = System.currentTimeMillis() / 1000 + "";
            }
            lastSendTimeMillis = System.currentTimeMillis();
        } else if (selectedGift.type == 1) {
            sendTimestamp = "1";
        }

        // Send gift
        if (isChatRoom || RoomModuleHub.getAgoraService().isMultiMic() || RoomModuleHub.getAgoraService().isOnMic(targetUid)) {
            RoomFacade.sendGift(selectedGift.mId, "" + selectedGift.resource_idx, selectedGift.resource_url,
                    selectedGift.mPrice, selectedGift.mImage, selectedGift.mName, giftCount,
                    targetUid, toRole, toNick, toName, "" + selectedGift.mTicket, sendTimestamp,
                    "" + HSingApplication.getInstance().getUserId(), HSingApplication.getInstance().getUserToken(),
                    "" + roomType, "" + giftCount, null, "" + selectedGift.mId, "" + targetUid, null,
                    "" + bid, pendingSendData, "" + pendingSendIndex, isChatRoom ? null : "radio",
                    "" + currentTime, selectedGift.resource_new, sendTo, multiSendFlag);

        } else {
            // Otherwise the current mic item supplies the song and video fields; without it the
            // stored record is dropped, since no reply will come.
            KMicItem micItem = RoomModuleHub.getAgoraService().getCurrentMicItem();
            if (micItem == null) {
                sentGiftInfos.remove(currentTime);
                dismissLoading();
                AppToast.makeText(activity, R.string.no_insing, Toast.LENGTH_SHORT).show();
                return;
            }

            RoomFacade.sendGift(selectedGift.mId, "" + selectedGift.resource_idx, selectedGift.resource_url,
                    selectedGift.mPrice, selectedGift.mImage, selectedGift.mName, giftCount,
                    targetUid, toRole, toNick, toName, "" + selectedGift.mTicket, sendTimestamp,
                    "" + HSingApplication.getInstance().getUserId(), HSingApplication.getInstance().getUserToken(),
                    "" + roomType, "" + giftCount, "" + micItem.getSong(),
                    "" + selectedGift.mId, "" + targetUid, "" + micItem.getPropers().getVideo(),
                    "" + bid, pendingSendData, "" + pendingSendIndex, pendingSendKey,
                    "" + currentTime, selectedGift.resource_new, sendTo, multiSendFlag);
        }

        // Pending data applies to one send only.
        clearPendingSendInfo();

        // Handle dismissal based on gift type
        if (sendMode != 4 && sendMode != 5) {
            if (selectedGift.type == 2) {
                if (giftCount == 1) {
                    setSendingState(true);
                    if (selectedGift instanceof PackGiftItem) {
                        int num = --((PackGiftItem) selectedGift).mNum;
                        if (num <= 0) {
                            setSendingState(false);
                            dismiss();
                        } else {
                            giftLayout.refreshPackPage();
                        }
                    }
                } else {
                    setSendingState(false);
                    dismiss();
                }
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }

        // Log special gift types
        if (selectedGift instanceof ClanGiftItem) {
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "点击选中K房家族礼物并赠送");
            map.put("send_gift_id", String.valueOf(selectedGift.mId));
            map.put("send_gift_count", String.valueOf(giftCount));
            ReportUtil.trackAppClick(map);
        }

        if (selectedGift instanceof ActivityGiftItem) {
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "点击选中K房活动礼物并赠送");
            map.put("send_gift_id", String.valueOf(selectedGift.mId));
            map.put("send_gift_count", String.valueOf(giftCount));
            ReportUtil.trackAppClick(map);
        }
    }

    public void setSeatData(int mode, ArrayList<KRoomRadioSeatInfo> seatInfos) {
        // A null user resets the target for the new mode. Seat data is loaded only in modes other
        // than 0, 1 and 2.
        applySelection(mode, null);
        if (sendMode != 0 && sendMode != 1 && sendMode != 2) {
            seatGiftView.setDatas(seatInfos);
        }
    }

    public void applySelection(int mode, KRoomUserInfo roomUserInfo) {
        // sendMode is updated first, so the checks below see the new mode.
        updateViewsForMode(mode);
        if (roomUserInfo == null) {
            // With no user given, the target falls back to the default or -1, then becomes 0 in
            // the seat modes.
            if (useDefaultTarget) {
                targetUid = defaultTargetUid;
            } else {
                targetUid = -1;
            }
            if (sendMode == 4 || sendMode == 5)
                targetUid = 0;
            return;
        }
        selectedUserInfo = roomUserInfo;
        // Modes 0 and 3 keep only the uid; the user layout is filled in only for 1 and 2.
        targetUid = roomUserInfo.getUid();
        switch (mode) {
            case 0:
            case 3:
                break;
            case 1:
                userLayout.setUserInfo(roomUserInfo);
                break;
            case 2:
                userLayout.setUserInfo(roomUserInfo);
                List<KMicItem> micList = KMicJNI.getMicList();
                // With an empty or null mic list, the earlier chorus flag stays as it was.
                if (micList != null && !micList.isEmpty()) {
                    KMicItem firstMicItem = micList.get(0);
                    isChorusSinger = firstMicItem.getUid() == targetUid;
                }
                break;
            case 4:
            case 5:
                // The chosen user is stored, but seat modes still send with target 0.
                targetUid = 0;
                break;
        }
    }

    public void updateSeatList(ArrayList<KRoomRadioSeatInfo> seatInfos) {
        // Seat updates are applied only in modes other than 0, 1 and 2, matching setSeatData.
        if (sendMode != 0 && sendMode != 1 && sendMode != 2) {
            seatGiftView.updateSeats(seatInfos);
        }
    }

    public void onGiftSent(int result, String message, long time, int mucoins, int gold) {
        // The loading dialog closes for every result, including replies with no stored record.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // 200 is success. The record found by time gives the recipient for event 140 and the
        // success reports. A free-ticket gift also starts the PK ticket countdown from the
        // sender's own properties.
        if (result == 200) {
            KTVGiftInfo giftInfo = sentGiftInfos.get(time);
            if (giftInfo != null) {
                if (giftInfo.isFreeTicket) {
                    KRoomUserInfo userInfo = RoomFacade.getUserInfo(RoomFacade.getMyUid());
                    if (userInfo != null) {
                        KRoomManager.getInstance().setCountdownStart(userInfo.getPropers().getPk_ticket_countdown());
                    }
                }
                EventBus.BusEvent event = new EventBus.BusEvent(140);
                event.showToast = true;
                event.extraB = giftInfo.to;
                EventBus.getDefault().post(event);

                ReportUtil.reportRegisterRetention(new int[]{R.string.se_send_gift_room,
                        R.string.sec_send_gift_room, R.string.fir_send_gift_room});
                AnalyticsTracker.Companion.logEvent("Gave_gifts_in_Karaoke_room");

                if (isChatRoom) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("click_content", "在语聊房内送礼成功");
                    ReportUtil.trackAppClick(map);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    KMicItem item = KMicJNI.getCurrentMic();
                    if (item != null && item.isLiveShow()) {
                        map.put("click_content", "在直播间送礼成功");
                    } else {
                        map.put("click_content", "在唱歌房内送礼成功");
                    }
                    ReportUtil.trackAppClick(map);
                }
            }

            // Balances come from the reply, so they update even when no record matched the time.
            if (giftLayout != null) {
                giftLayout.updateBalances(mucoins, gold);
            }
        } else if (result == 10022) {
            showRechargeDialog();
        } else if (!TextUtils.isEmpty(message)) {
            AppToast.showText(HSingApplication.getInstance(), message);
        } else {
            AppToast.showText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.faile));
        }

        // Removed on every result, so each record lives for one reply only.
        sentGiftInfos.remove(time);
    }

    private void updateViewsForMode(int mode) {
        // Mode 0 hides both pickers, modes 1 and 2 show the user layout, and modes 3 to 5 show the
        // seat view only if it has entries. Other values only store the mode.
        sendMode = mode;

        switch (sendMode) {
            case 0:
                userLayout.setVisibility(View.GONE);
                seatGiftView.setVisibility(View.GONE);
                break;

            case 1:
            case 2:
                userLayout.setVisibility(View.VISIBLE);
                seatGiftView.setVisibility(View.GONE);
                break;

            case 3:
            case 4:
            case 5:
                userLayout.setVisibility(View.GONE);
                if (seatGiftView.isEmpty()) {
                    seatGiftView.setVisibility(View.GONE);
                } else {
                    seatGiftView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private boolean checkSendConditions() {
        // Each mode has its own rules, and a failure shows a toast and returns false. Modes not
        // listed pass without checks.
        switch (sendMode) {
            case 0:
                // In a chat room, mode 0 only needs some target; the default target normally
                // provides it.
                if (isChatRoom) {
                    if (targetUid == -1) {
                        AppToast.makeText(activity, R.string.send_gift_error, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    // In a single-mic karaoke room, the target is replaced by the current singer;
                    // with no singer or no mic item, the send is refused.
                    if (!RoomModuleHub.getAgoraService().isMultiMic()) {
                        if (RoomModuleHub.getAgoraService().hasSinger()) {
                            KMicItem curMic = RoomModuleHub.getAgoraService().getCurrentMicItem();
                            if (curMic != null) {
                                targetUid = curMic.getUid();
                            } else {
                                AppToast.makeText(activity, R.string.no_insing, Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        } else {
                            AppToast.makeText(activity, R.string.no_insing, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    if (targetUid == -1) {
                        AppToast.makeText(activity, R.string.send_gift_to_user, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // Sending to yourself is refused here and in mode 2.
                    if (HSingApplication.getInstance().getUserId() == targetUid) {
                        AppToast.makeText(activity, R.string.cannot_post_gift_to_self, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                break;

            case 1:
                // In a chat room, the target must be yourself or someone in the room's user map.
                // In a multi-mic karaoke room, the target must be seated, on the mic or queued.
                if (isChatRoom) {
                    KRoomUserInfo userInfo = KRoomHandler.getInstance().getSelfInfo();
                    boolean isMySelf = userInfo != null && userInfo.getUid() == targetUid;
                    boolean isChatRoomUser = KRoomHandler.getInstance().getUserMap().containsKey(targetUid);
                    if (!isMySelf && !isChatRoomUser) {
                        AppToast.makeText(activity, R.string.send_gift_error2, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    if (RoomModuleHub.getAgoraService().isMultiMic()) {
                        if (!RoomModuleHub.getRadioSeats().isSeated(targetUid)
                                && !RoomModuleHub.getAgoraService().isOnMic(targetUid)
                                && !RoomModuleHub.getMicQueue().isQueued(targetUid)) {
                            AppToast.makeText(activity, R.string.send_gift_error3, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                break;

            case 2:
                // Mode 2 needs a singer and a current mic item. Outside chorus, the target must
                // also be in the mic list.
                if (!RoomModuleHub.getAgoraService().hasSinger()) {
                    AppToast.makeText(activity, R.string.no_insing_ticket, Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (HSingApplication.getInstance().getUserId() == targetUid) {
                    AppToast.makeText(activity, R.string.cannot_post_gift_to_self, Toast.LENGTH_SHORT).show();
                    return false;
                }

                KMicItem curMicItem = KMicJNI.getCurrentMic();
                if (curMicItem == null) {
                    AppToast.makeText(activity, R.string.ticket_failed, Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (curMicItem.getPropers().getChorus() != 1) {
                    List<KMicItem> kMicItems = KMicJNI.getMicList();
                    boolean b = false;
                    if (kMicItems != null) {
                        for (KMicItem kMicItem : kMicItems) {
                            if (kMicItem.getUid() == targetUid) {
                                b = true;
                                break;
                            }
                        }
                    }
                    if (!b) {
                        AppToast.makeText(activity, R.string.ticket_failed, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                // Paid PK gifts are reported during validation, before the send itself.
                if (selectedGift != null && !selectedGift.isFreeTicket()) {
                    ReportUtil.reportMobclickEvent("pk_gift_send", "gid", String.valueOf(selectedGift.mId));
                }
                break;

            case 3:
                // Mode 3 needs a target; in multi-mic rooms, that target must be seated, on the
                // mic or queued.
                if (targetUid == -1) {
                    AppToast.makeText(activity, R.string.send_gift_to_user, Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (RoomModuleHub.getAgoraService().isMultiMic()
                        && !RoomModuleHub.getRadioSeats().isSeated(targetUid)
                        && !RoomModuleHub.getAgoraService().isOnMic(targetUid)
                        && !RoomModuleHub.getMicQueue().isQueued(targetUid)) {
                    AppToast.makeText(activity, R.string.send_gift_error3, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;

            case 4:
            case 5:
                // Lucky boxes cannot go to several seats, and at least one seat uid must be
                // chosen.
                if (selectedGift instanceof LuckyBoxGiftItem) {
                    AppToast.showText(HSingApplication.getInstance(),
                            ResourceHelper.getInstance().getString(R.string.lucky_box_all_mic_send_tip));
                    return false;
                }
                if (TextUtils.isEmpty(seatGiftView.getSendUids())) {
                    AppToast.makeText(HSingApplication.getInstance(), R.string.send_gift_to_user, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
        }
        return true;
    }

    private void showInputViews() {
        // Brings back the normal send controls and clears repeat-send state.
        repeatSendView.reset();
        sendButtonView.setVisibility(View.VISIBLE);
        giftCountLayout.setVisibility(View.VISIBLE);
        giftCountView.setVisibility(View.VISIBLE);
    }

    private void resetAfterDismiss() {
        // sendMode is not reset here, so the next opening keeps the last mode until a new
        // selection is applied.
        if (!isChatRoom) {
            ReportUtil.reportEventLater(100148);
        }

        showInputViews();

        // The target falls back exactly as in applySelection with no user, but without the
        // seat-mode 0 override.
        if (useDefaultTarget) {
            targetUid = defaultTargetUid;
        } else {
            targetUid = -1;
        }
        seatGiftView.setDatas(null);
        userLayout.setVisibility(View.GONE);
        giftLayout.startPages();

        // Clears the ticket display that refreshChorusUserLayout may have filled.
        if (sendMode == 2) {
            userLayout.showGiftTickets(null, isChorusSinger);
        }
    }

    public void refreshOnShow() {
        if (!isChatRoom) {
            ReportUtil.reportEventLater(100147);
        }
        // The balance shown comes from the cached current user, not the server; onGiftSent later
        // updates it from the reply.
        giftLayout.setBalance(UserInfoManager.getInstance().getCurrentUser().balance);
        if (pkMode == 1 ||
                pkMode == 3 ||
                pkMode == 2) {
            refreshGiftPanel();
        }
    }

    private void initDefaultTarget() {
        // Chat rooms always use the default target; karaoke rooms use it only when no PK mode is
        // set.
        if (isChatRoom) {
            useDefaultTarget = true;
        } else if (pkMode != 0) {
            useDefaultTarget = false;
        } else {
            useDefaultTarget = true;
        }
    }

    private void clearPendingSendInfo() {
        // Nothing is cleared when the data is empty, so a key or index set alongside empty data
        // stays until non-empty data arrives.
        if (!TextUtils.isEmpty(pendingSendData)) {
            pendingSendData = "";
            pendingSendIndex = 0;
            pendingSendKey = "";
        }
    }

    private void refreshChorusUserLayout() {
        // Tickets are shown only in mode 2, when there is no current mic or it is not a chorus.
        if (sendMode == 2) {
            if (KMicJNI.getCurrentMic() == null || KMicJNI.getCurrentMic().getPropers().getChorus() != 1) {
                userLayout.showGiftTickets(selectedGift, isChorusSinger);
            }
        }
    }

    private void refreshGiftPanel() {
        giftLayout.stopPages();
    }

    private void setSendingState(boolean sending) {
        // Only the true case acts: one send is counted and the send button is hidden until repeat
        // send is cancelled.
        if (sending) {
            repeatSendView.sendOnce();
            sendButtonView.setVisibility(View.GONE);
        }
    }

    public void setPendingSendInfo(String key, int index, String data) {
        // Consumed by the next sendGift, which passes the key only on the mic-item path.
        this.pendingSendKey = key;
        this.pendingSendIndex = index;
        this.pendingSendData = data;
    }

    // OnTargetClickListener implementation
    @Override
    public void onGiftSelected(FriendsSongMenuGiftItem gift, boolean show) {
        // Shows the gift's poll title when asked; otherwise hides the poll view and applies the
        // room's pay-entry setting again.
        if (show) {
            pollView.loadGiftTitle(gift);
        } else {
            pollView.hideAll();
            pollView.setPayEntryVisible(KRoomHandler.getInstance().isPayPanelEntry());
        }
    }

    /**
     * In-app links are opened first. Other targets open as a full web page when staticPoll is set,
     * or else as a web dialog sized by ratio.
     */
    @Override
    public void openTarget(String target, boolean staticPoll, float ratio) {
        if (!Banner.goToAppUrl(target, true)) {
            if (staticPoll) {
                Intent intent = new Intent(HSingApplication.getInstance(), ActivityWebActivity.class);
                intent.putExtra("base_webview_url", target);
                ActivityLauncher.launch(HSingApplication.getInstance(), intent);
            } else {
                WebDialog.Factory.create(target, ratio).show(KRoomPresenter.getInstance().getFragmentManager(), "WebDialog");
            }
        }
    }


}
