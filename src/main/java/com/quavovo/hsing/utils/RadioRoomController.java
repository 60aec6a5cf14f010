/*
 * Drives the radio room's KRadioLayout from the room screen. Most public methods forward to the
 * layout and do nothing while none is attached. handleMessage turns numbered room messages into
 * layout updates, shared RoomDataManager state and toasts. The controller tracks the current
 * anchor and the user on the call, and copies every caller change into RoomDataManager as the
 * radio owner. resetForMode clears any call and rebuilds either the mic seats (mode 1) or the call
 * views (any other mode). A layout must be attached before handleMessage runs, because most of its
 * cases use it without a null check.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KRadioJNI;
import JNI.pack.ProtoInterface;
import JNI.pack.RoomFacade;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.LinkQueueAdapter;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.KRadioLayout;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class RadioRoomController {

    private KRoomFragment fragment;

    /**
     * Null while nobody is on the call; every assignment is followed by
     * RoomDataManager.setRadioOwner so the shared copy stays equal to this field.
     */
    private KRoomUserInfo callingUser;//上麦的人
    /**
     * Compared with RoomFacade.getMyUid() throughout handleMessage to decide whether this device
     * is the anchor; null while the room has none.
     */
    private KRoomUserInfo anchorUser;//主播

    /**
     * Set through setRadioLayout or attachLayout and cleared by releaseLayout; the wrapper methods
     * below guard against null, while handleMessage mostly does not.
     */
    private KRadioLayout radioLayout;

    public RadioRoomController(KRoomFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Shows the long-press-to-talk popup on the presenter's host view at the bottom-start corner,
     * with an 85dp horizontal offset and the chat input's height as vertical offset; nothing
     * happens without a host view.
     */
    private void showLongPressHint() {
        if (KRoomPresenter.getInstance().getHostView() == null) {
            return;
        }


        int speakHintX = DensityUtils.dp2px(85.0F);
        PopupManager.getInstance().showPopup(KRoomPresenter.getInstance().getHostView(), Gravity.START | Gravity.BOTTOM, speakHintX, radioLayout.getChatInputLayoutHeight(), 3, ResourceHelper.getInstance().getString(R.string.long_pressed_talk));

    }

    public void setRadioLayout(KRadioLayout radioLayout) {
        this.radioLayout = radioLayout;
    }

    public boolean isCallingActive() {
        return radioLayout.isCallingActive();
    }

    /**
     * Releases the layout once and drops the reference, so later guarded calls become no-ops until
     * a new layout is attached.
     */
    public void releaseLayout() {
        if (radioLayout != null) {
            radioLayout.release();
            radioLayout = null;
        }
    }

    public void resumeLayout() {
        if (radioLayout != null) {
            radioLayout.resume();
        }
    }

    public void pauseLayout() {
        if (radioLayout != null) {
            radioLayout.pause();
        }
    }

    /**
     * Reports false rather than failing when no layout is attached.
     */
    public boolean isDisplayingRadio() {
        if (radioLayout == null) {
            return false;
        }
        return radioLayout.isDisplayingRadio();
    }

    public void showLayout() {
        if (radioLayout != null) {
            radioLayout.show();
        }
    }

    public void hideLayout() {
        if (radioLayout != null) {
            radioLayout.hide();
        }
    }

    /**
     * Clears both tracked users and the shared radio owner even without a layout; only the layout
     * reset itself needs one.
     */
    public void resetState() {
        callingUser = null;
        anchorUser = null;
        // callingUser was just set to null, so this clears the shared owner.
        RoomDataManager.getInstance().setRadioOwner(callingUser);
        if (radioLayout != null) {
            radioLayout.reset();
        }
    }


    /**
     * Dispatches on msg.what, and each case casts msg.obj to the type that message carries. arg1
     * is read up front: cases 48 and 22 use it as a result where 1 means success, and case 44 uses
     * it as a uid.
     */
    public void handleMessage(Message msg) {
        int code = msg.arg1;

        switch (msg.what) {
            // Mode change: the static connected-mic id is cleared before the layout is rebuilt for
            // the new mode, which arrives as a boxed Integer.
            case 47:
                LinkQueueAdapter.micConnectedId = 0;
                resetForMode(((Integer) msg.obj).intValue());
                break;
            // Initial room state from a Bundle: anchor (may be null, stored as the shared self
            // info), title (stored as the session id), seated or queued users, mode and live start
            // time.
            case 27:
                Bundle bundle = (Bundle) msg.obj;
                anchorUser = (KRoomUserInfo) bundle.getSerializable("ainfo");
                RoomDataManager.getInstance().setSelfInfo(anchorUser);
                String sessionId = bundle.getString("title");
                RoomDataManager.getInstance().setSessionId(sessionId);
                ArrayList<KRoomUserInfo> uinfo = (ArrayList<KRoomUserInfo>) bundle.getSerializable("list");
                int mode = bundle.getInt("mode", 0);
                long systemTimestamp = bundle.getLong("timelong");
                // Mode 1 marks the room ready, which selects the seats branch below instead of the
                // single-caller branch.
                RoomDataManager.getInstance().setRoomReady(mode == 1);
                radioLayout.setTitle(sessionId);
                if (anchorUser != null) {
                    // Only when this device is the anchor do the live timer, start button and live
                    // view update, followed by a reset for the mode. That reset sets the same
                    // ready flag, so the branch below still chooses the same path.
                    if (anchorUser.getUid() == RoomFacade.getMyUid()) {
                        radioLayout.setLiveTime(systemTimestamp);
                        radioLayout.setStartRadioLiveVisiable(View.INVISIBLE);
                        radioLayout.onLiveStarted();
                        resetForMode(mode);
                    }
                    radioLayout.setAnchor(true, anchorUser.getUid());
                } else {
                    radioLayout.setAnchor(false, 0);
                }
                if (RoomDataManager.getInstance().isRoomReady()) {
                    // A fresh map keyed by uid replaces any earlier one before the seated users
                    // are added, so no seats from an earlier state remain.
                    HashMap<Integer, KRoomUserInfo> userMap = new HashMap<>();
                    RoomDataManager.getInstance().setUserMap(userMap);
                    radioLayout.initMicSeats();
                    if (uinfo != null && !uinfo.isEmpty()) {
                        for (KRoomUserInfo user : uinfo) {
                            RoomDataManager.getInstance().getUserMap().put(user.getUid(), user);
                            radioLayout.addMicUser(user);
                            // If this device's own user is already seated, the calling state
                            // becomes 2, as after a successful seat join in case 48, and the talk
                            // hint appears.
                            if (user.getUid() == HSingApplication.getInstance().getUid()) {
                                radioLayout.setCallingState(2);
                                showLongPressHint();


                            }
                        }
                    }
                } else {
                    // Outside mode 1 only the first listed user is taken as the caller. That user
                    // is shown with the value from getMic_timelong instead of the 0 used by cases
                    // 26 and 22.
                    if (uinfo != null && !uinfo.isEmpty()) {
                        callingUser = uinfo.get(0);
                        RoomDataManager.getInstance().setRadioOwner(callingUser);
                        radioLayout.showCallingUser(callingUser, callingUser.getPropers().getMic_timelong());
                    }
                }
                break;
            // Anchor initialisation: like case 27 but without users or live time. The bundle must
            // carry ainfo, because its uid is read directly.
            case 30:

                Bundle bundleInitAnchor = (Bundle) msg.obj;
                anchorUser = (KRoomUserInfo) bundleInitAnchor.getSerializable("ainfo");
                RoomDataManager.getInstance().setSelfInfo(anchorUser);
                String sibleSesionId = bundleInitAnchor.getString("title");
                RoomDataManager.getInstance().setSessionId(sibleSesionId);
                radioLayout.setTitle(sibleSesionId);
                radioLayout.setAnchor(true, anchorUser.getUid());
                // Bundle.getInt returns 0 for a missing key, so an absent mode resets to the call
                // layout rather than the seats.
                int modeC = bundleInitAnchor.getInt("mode");
                resetForMode(modeC);
                break;
            case 28:

                radioLayout.updateSeatUser((KRoomUserInfo) msg.obj);
                break;
            // The live time and mode come from the JSON, where the opt reads yield 0 when a key is
            // absent. The anchor info is looked up for this device's uid, and the title reuses the
            // stored session id.
            case 29://自己被设为主播
                JSONObject jo = (JSONObject) msg.obj;
                long systemTime = jo.optLong("timelong");
                int newMode = jo.optInt("mode");
                anchorUser = RoomFacade.getUserInfo(RoomFacade.getMyUid());
                RoomDataManager.getInstance().setSelfInfo(anchorUser);
                radioLayout.setTitle(RoomDataManager.getInstance().getSessionId());
                radioLayout.setLiveTime(systemTime);
                radioLayout.setAnchor(true, RoomFacade.getMyUid());
                radioLayout.setStartRadioLiveVisiable(View.INVISIBLE);
                radioLayout.onLiveStarted();
                resetForMode(newMode);
                break;
            case 31:
                radioLayout.handleMessage(msg);
                // no anchor any more (onLiveFinished cleared the self info, as case 27 without one),
                // and the room's own seat layout again (its stored mode, 1 the seats)
                anchorUser = null;
                resetForMode(RoomFacade.getRoomInfo().getPropers().getMode());
                break;
            case 25:
                ArrayList<KRoomUserInfo> list = (ArrayList<KRoomUserInfo>) msg.obj;
                radioLayout.setUserList(list);
                break;

            // A user joined the call: stored, shared as the radio owner and shown with 0 as the
            // time value.
            case 26:
                callingUser = (KRoomUserInfo) msg.obj;
                RoomDataManager.getInstance().setRadioOwner(callingUser);
                radioLayout.showCallingUser(callingUser, 0);
                break;
            // Passed on unchanged through EventBus as event 6903, with the payload in extraB.
            case 32:
                EventBus.BusEvent forwardEvent = new EventBus.BusEvent(6903);
                forwardEvent.extraB = msg.obj;
                EventBus.getDefault().post(forwardEvent);
                break;
            // Event 6904 is posted first, with the opcode and the anchor. Toasts and buttons then
            // depend on who acted: opcode 1 means the anchor was added, and any other value means
            // removed.
            case 33://主播设置或移除
                Bundle infoBundle = (Bundle) msg.obj;
                int orderOps = infoBundle.getInt("opcode");
                KRoomUserInfo pinfoUser = (KRoomUserInfo) infoBundle.getSerializable("opuinfo");
                KRoomUserInfo infoAnchor = (KRoomUserInfo) infoBundle.getSerializable("ainfo");
                EventBus.BusEvent roomInfoEvent = new EventBus.BusEvent(6904);
                roomInfoEvent.payload = orderOps;
                roomInfoEvent.extraB = infoAnchor;
                EventBus.getDefault().post(roomInfoEvent);
                if (pinfoUser.getUid() == RoomFacade.getMyUid()) {//自己操作的
                    if (orderOps == 1) {
                        AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.add_anchor_success));
                        KRoomInfo kRoomInfo = RoomFacade.getRoomInfo();
                        // Locale.US keeps the formatted room id independent of the device locale.
                        // The text is then sent to the new anchor's uid, with the acting user's
                        // and the anchor's nicknames.
                        String messageText = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.set_anchor_msg), kRoomInfo.getName(), kRoomInfo.getRoomId());
                        ProtoInterface.getInstance().getConfig().sendTextMessage(0, 0, infoAnchor.getUid(), 35, messageText, 0, pinfoUser.getNick(), infoAnchor.getNick(), new JSONObject());
                    } else {
                        AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.remove_anchor_success));
                    }
                } else {
                    // When someone else changed this device's anchor status, the start-live button
                    // appears on add and hides on removal. The finished-live tip shows only if
                    // this device is not the tracked anchor at that moment.
                    if (infoAnchor.getUid() == RoomFacade.getMyUid()) {
                        if (orderOps == 1) {
                            radioLayout.setStartRadioLiveVisiable(View.VISIBLE);
                        } else {
                            radioLayout.setStartRadioLiveVisiable(View.INVISIBLE);
                            if (null == anchorUser || anchorUser.getUid() != RoomFacade.getMyUid()) {
                                radioLayout.showTip(R.string.live_finished_and_delete_anchor);
                            }
                        }

                    }
                }
                break;

            // Result of this device's seat request. Code 1 seats the returned user, sets calling
            // state 2 and shows the hint. It relies on a user map, which only mode 1 creates. Any
            // other code sets state 0 and shows the bundle's reason.
            case 48:
                bundle = (Bundle) msg.obj;
                KRoomUserInfo userInfo1 = (KRoomUserInfo) bundle.getSerializable("uinfo");
                if (code == 1) {
                    RoomDataManager.getInstance().getUserMap().put(userInfo1.getUid(), userInfo1);
                    radioLayout.addMicUser(userInfo1);
                    radioLayout.setCallingState(2);
                    showLongPressHint();
                } else {
                    radioLayout.setCallingState(0);
                    String reason1 = bundle.getString("reason");
                    AppToast.showText(fragment.getContext(), reason1);

                }
                break;
            // Result of a call request. Code 1 makes the returned user the caller with calling
            // state 2. Otherwise the call closes and the bundle's reason is shown. The call button
            // is refreshed in both outcomes.
            case 22:
                bundle = (Bundle) msg.obj;
                if (code == 1) {
                    callingUser = (KRoomUserInfo) bundle.getSerializable("uinfo");
                    RoomDataManager.getInstance().setRadioOwner(callingUser);
                    radioLayout.setCallingState(2);
                    radioLayout.showCallingUser(callingUser, 0);
                } else {
                    radioLayout.closeCalling();
                    String reason = bundle.getString("reason");
                    AppToast.showText(fragment.getContext(), reason);

                }

                radioLayout.refreshCallButton();
                break;

            case 23://操作失败的返回码
                // The boxed sub-code is narrowed to short before comparing. 410 empties the user
                // list, 404 stops playback and ends the live, 406 closes the call with a failure
                // toast, and any other value shows the timeout text.
                short subCode = (short) ((Integer) msg.obj).intValue();
                if (subCode == 410) {
                    List<KRoomUserInfo> listAll = new ArrayList<>();
                    radioLayout.setUserList(listAll);
                } else if (subCode == 404) {

                    AgoraRouter.getInstance().stopPlaying();
                    KRadioJNI.finishLive();

                } else if (subCode == 406) {

                    radioLayout.closeCalling();
                    radioLayout.refreshCallButton();
                    AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.call_fail));
                } else {
                    AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.op_out_time));
                }

                break;
            // Hang-up notice with a sender (fromUinfo) and a target (toUinfo). When the anchor
            // sends it with target uid 0, the current call ends for everyone. The toast text
            // follows calling state 1 or 2, and no toast shows in other states.
            case 24:
                bundle = (Bundle) msg.obj;
                KRoomUserInfo toInfo = (KRoomUserInfo) bundle.getSerializable("toUinfo");
                KRoomUserInfo fromInfo = (KRoomUserInfo) bundle.getSerializable("fromUinfo");
                if (anchorUser != null && anchorUser.getUid() == fromInfo.getUid()) {
                    if (toInfo.getUid() == 0) {
                        if (radioLayout.getCallingState() == 1) {
                            AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.other_hangup_req));
                        } else if (radioLayout.getCallingState() == 2) {
                            AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.other_hangup));
                        }
                        radioLayout.closeCalling();
                        radioLayout.refreshCallButton();
                        radioLayout.removeCallingUser();
                        callingUser = null;
                        RoomDataManager.getInstance().setRadioOwner(callingUser);
                    } else {
                        // With a real target uid, only the target's own device closes its call,
                        // and the caller is cleared only if it is that target.
                        if (RoomFacade.getMyUid() == toInfo.getUid()) {
                            radioLayout.closeCalling();
                            radioLayout.refreshCallButton();
                            AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.other_hangup));
                        }
                        if (callingUser != null && callingUser.getUid() == toInfo.getUid()) {
                            radioLayout.removeCallingUser();
                            callingUser = null;
                            RoomDataManager.getInstance().setRadioOwner(callingUser);
                        }
                    }
                } else {
                    // A non-anchor sender is removed from the queue on the anchor's device. If
                    // that sender was the caller, the call and the static connected-mic id are
                    // cleared on every device.
                    if (anchorUser != null && anchorUser.getUid() == RoomFacade.getMyUid()) {
                        radioLayout.removeFromQueue(fromInfo.getUid());
                        if (callingUser != null && callingUser.getUid() == fromInfo.getUid()) {
                            AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.other_hangup));
                        }

                    }
                    if (callingUser != null && callingUser.getUid() == fromInfo.getUid()) {
                        LinkQueueAdapter.micConnectedId = 0;
                        radioLayout.removeCallingUser();
                        callingUser = null;
                        RoomDataManager.getInstance().setRadioOwner(callingUser);
                    }
                }
                // The queue view is refreshed after every branch of this case.
                radioLayout.refreshLinkQueue();
                break;
            // Seat removal or cancellation, with the same sender and target fields as case 24.
            // From the anchor, target uid 0 refuses a pending request, but only where the calling
            // state is 1. Any other target loses its seat.
            case 46:
                bundle = (Bundle) msg.obj;
                toInfo = (KRoomUserInfo) bundle.getSerializable("toUinfo");
                fromInfo = (KRoomUserInfo) bundle.getSerializable("fromUinfo");
                if (anchorUser != null && anchorUser.getUid() == fromInfo.getUid()) {
                    if (toInfo.getUid() == 0) {
                        if (radioLayout.getCallingState() == 1) {
                            radioLayout.closeCalling();
                            radioLayout.refreshCallButton();
                            AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.refuse_appley_seat));
                        }

                    } else {


                        // The anchor gets a success toast and the removed user gets a notice. The
                        // seat is cleared on every device that holds the user in its map.
                        if (RoomFacade.getMyUid() == fromInfo.getUid()) {
                            AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.remove_success));
                        }
                        if (RoomFacade.getMyUid() == toInfo.getUid()) {
                            radioLayout.closeCalling();
                            radioLayout.refreshCallButton();
                            AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.you_be_remove));
                        }

                        if (RoomDataManager.getInstance().getUserMap() != null && RoomDataManager.getInstance().getUserMap().containsKey(toInfo.getUid())) {//只有列表里面存在才继续操作
                            RoomDataManager.getInstance().getUserMap().remove(Integer.valueOf(toInfo.getUid()));
                            radioLayout.setSelfSpeak(false);
                            radioLayout.removeMicUser(toInfo.getUid());
                        }
                    }
                } else {
                    // A non-anchor sender leaving: the anchor drops it from the queue. Every
                    // device clears its seat only if it is in the map, which is null outside mode
                    // 1.
                    if (anchorUser != null && anchorUser.getUid() == RoomFacade.getMyUid()) {
                        radioLayout.removeFromQueue(fromInfo.getUid());
                    }
                    if (RoomDataManager.getInstance().getUserMap() != null && RoomDataManager.getInstance().getUserMap().containsKey(fromInfo.getUid())) {//只有列表里面存在才继续操作
                        RoomDataManager.getInstance().getUserMap().remove(Integer.valueOf(fromInfo.getUid()));
                        radioLayout.setSelfSpeak(false);
                        radioLayout.removeMicUser(fromInfo.getUid());
                        if (fromInfo.getUid() == RoomFacade.getMyUid()) {
                            radioLayout.refreshCallButton();
                            radioLayout.onSelfOffMic();
                        }
                    }
                    if (fromInfo.getUid() == toInfo.getUid() && fromInfo.getUid() == RoomFacade.getMyUid()) {//自己取消排麦的时候
                        radioLayout.setCallingState(0);//修改按钮状态

                        AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.cancel_apply_success));
                    }

                }

                radioLayout.refreshLinkQueue();
                break;
            // Adds a seated user to the map and layout. Like case 48, it needs the user map that
            // only mode 1 creates.
            case 45:
                KRoomUserInfo userInfo = (KRoomUserInfo) msg.obj;
                RoomDataManager.getInstance().getUserMap().put(userInfo.getUid(), userInfo);
                radioLayout.addMicUser(userInfo);
                break;
            // Network error. The banner shows, and when this device is the anchor it sends notify
            // value 2, which case 36 turns into the banner on other devices.
            case 34:
                if (radioLayout != null) {
                    radioLayout.setErrorToastVisiable(View.VISIBLE);
                    radioLayout.setErrorToastText(ResourceHelper.getInstance().getString(R.string.agora_net_error));
                }
                if (anchorUser != null && anchorUser.getUid() == RoomFacade.getMyUid()) {
                    RoomFacade.sendNotify(0, 2);
                }
                break;
            case 35:
                bundle = (Bundle) msg.obj;
                boolean isPublishAnchorSing = bundle.getBoolean("isRejoin");
                boolean isReFenchAnchor = bundle.getBoolean("isFirst");
                if (radioLayout != null) {
                    radioLayout.setErrorToastVisiable(View.GONE);
                }
                if (anchorUser != null && anchorUser.getUid() == RoomFacade.getMyUid()) {
                    // The anchor sends notify value 3 on a rejoin or any join that is not the
                    // first. A plain first join sends nothing.
                    if (isPublishAnchorSing || !isReFenchAnchor) {
                        RoomFacade.sendNotify(0, 3);
                    }
                }
                break;
            // Another user's notify. Opcode 2 shows the error banner and opcode 3 hides it,
            // matching the values sent in cases 34 and 35. Notices from this device's own uid are
            // ignored.
            case 36:
                bundle = (Bundle) msg.obj;
                KRoomUserInfo uinfo1 = (KRoomUserInfo) bundle.getSerializable("fromUinfo");
                int opcode = bundle.getInt("opcode");
                if (uinfo1.getUid() != RoomFacade.getMyUid()) {
                    if (opcode == 2) {
                        radioLayout.setErrorToastVisiable(View.VISIBLE);
                        radioLayout.setErrorToastText(ResourceHelper.getInstance().getString(R.string.agora_net_error2));
                    } else if (opcode == 3) {
                        radioLayout.setErrorToastVisiable(View.GONE);
                    }
                }
                break;
            case 44://麦克风开关状态
                // Here arg1 is the uid whose mic changed and arg2 is its state, where 1 means
                // open. The anchor check below is skipped while the room has no anchor.
                int micState = msg.arg2;
                if (code == RoomFacade.getMyUid()) {
                    radioLayout.setSpeakEnable(micState == 1);
                    if (micState == 0) {
                        AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.you_cant_speak));
                    }
                }
                if (anchorUser != null && anchorUser.getUid() == RoomFacade.getMyUid()) {
                    if (micState == 0) {
                        AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.closed_mic));
                    } else {
                        AppToast.showText(fragment.getContext(), ResourceHelper.getInstance().getString(R.string.opened_mic));
                    }
                }
                // The mic icon for that uid is updated in every case, whoever it belongs to.
                radioLayout.setMicOpen(code, micState);
                break;
            // Volume reports: 49 passes the speakers' volume array, 50 clears it with null, and 51
            // sets this device's own speaking flag from a Boolean.
            case 49:
                if (radioLayout != null) {
                    radioLayout.setOtherSpeak((IRtcEngineEventHandler.AudioVolumeInfo[]) msg.obj);
                }
                break;
            case 50:
                if (radioLayout != null) {
                    radioLayout.setOtherSpeak(null);
                }
                break;
            case 51:
                if (radioLayout != null) {
                    radioLayout.setSelfSpeak((Boolean) msg.obj);
                }
                break;
            // Gift message: the gift, sender, receiver and count come from the bundle and are
            // shown through showGiftEffect, with -1 as its last argument.
            case 13://礼物
                bundle = (Bundle) msg.obj;
                GiftBean gift = (GiftBean) bundle.getSerializable("gift");
                KRoomUserInfo giftFrom = (KRoomUserInfo) bundle.getSerializable("from");
                KRoomUserInfo giftTo = (KRoomUserInfo) bundle.getSerializable("to");
                int giftNum = bundle.getInt("num");
                radioLayout.showGiftEffect(gift, giftNum, giftFrom, giftTo, -1);
                break;
            case 62://只有房主处理
                if (RoomFacade.getOwner().getUid() == RoomFacade.getMyUid()) {
                    // A boxed 1 turns the presenter's live layout on, and any other value turns it
                    // off.
                    boolean isOn = ((Integer) msg.obj).intValue() == 1;
                    KRoomPresenter.getInstance().setLiveLayoutState(radioLayout.getRadioLiveLayout(), isOn);
                }
                break;
        }
    }


    public void applyControlNeed(int needValue) {
        if (radioLayout != null) {
            radioLayout.setControlNeed(needValue);
        }
    }

    /**
     * Clears any call first: closes it, empties the user list, drops the caller and the shared
     * owner. Then roomReady is set from the mode. Mode 1 gives ready, a new empty user map and
     * fresh mic seats. Mode 0 gives not ready, a null map, cleared seats, calling state 0 and
     * reset call views. Requires an attached layout.
     */
    private void resetForMode(int mode) {

        radioLayout.closeCalling();
        radioLayout.refreshCallButton();
        List<KRoomUserInfo> listAll = new ArrayList<>();
        radioLayout.setUserList(listAll);
        radioLayout.removeCallingUser();
        callingUser = null;
        RoomDataManager.getInstance().setRadioOwner(callingUser);
        RoomDataManager.getInstance().setRoomReady(mode == 1);
        if (mode == 1) {
            HashMap<Integer, KRoomUserInfo> userMap = new HashMap<>();
            RoomDataManager.getInstance().setUserMap(userMap);
            radioLayout.initMicSeats();
        } else {
            // The null map is why the map users in cases 46 and 48 depend on mode 1 or check for
            // null.
            RoomDataManager.getInstance().setUserMap((HashMap<Integer, KRoomUserInfo>) null);
            radioLayout.clearMicSeats();
            radioLayout.setCallingState(0);
            radioLayout.resetCallViews();
        }
    }

    public void setMicCount(int count) {
        if (radioLayout != null) {
            radioLayout.setMicCount(count);
        }
    }

    public void setUserCount(int count) {
        if (radioLayout != null) {
            radioLayout.setUserNum(count);
        }
    }

    public void setLayoutVisible(boolean isVisible) {
        if (radioLayout != null) {
            radioLayout.setLayoutVisible(isVisible);
        }
    }

    /**
     * Goes straight to the layout's showGift, unlike message 13, which uses showGiftEffect.
     */
    public void showGift(GiftBean giftBean, int count, KRoomUserInfo sendUser, KRoomUserInfo mRecipto, boolean flag) {
        if (radioLayout != null) {
            radioLayout.showGift(giftBean, count, sendUser, mRecipto, flag);
        }
    }

    public void setRoomInfo(KRoom kRoom, KRoomInfo roomInfo) {
        if (radioLayout != null) {
            radioLayout.setRoomInfo(kRoom, roomInfo);
        }
    }

    public void setRoom(KRoom kRoom) {
        if (radioLayout != null) {
            radioLayout.setKRoom(kRoom);
        }

    }

    public void setAdmireCount(int count) {
        if (radioLayout != null) {
            radioLayout.setAdmire(count);
        }
    }

    public void updateTimer(int begin, long left, boolean flag) {
        if (radioLayout != null) {
            radioLayout.updateTimer(begin,left,flag);
        }
    }

    public void setControlData(Bundle bundle) {
        if (radioLayout != null) {
            radioLayout.setControlData(bundle);
        }
    }

    public void setReplyUser(KRoomUserInfo mReplyUser) {
        if (radioLayout != null) {
            radioLayout.setReply(mReplyUser);
        }
    }

    public void updateSeatState(int uid, int state) {
        if (radioLayout != null) {
            radioLayout.updateSeatState(uid, state);
        }
    }

    public void showToast(String title, String content) {
        if (radioLayout != null) {
            radioLayout.showToast(title, content);
        }
    }

    public void setUserList(List<KRoomUserInfo> userList) {
       if (radioLayout!=null){
           radioLayout.setUserList(userList);
       }
    }

    public void clearSeats() {
        if (radioLayout!=null){
            radioLayout.clearSeats();
        }
    }

    // ---- the names the room screen drives this controller with ----

    public void attachLayout(KRadioLayout layout) {
        // Same as setRadioLayout; it replaces any attached layout without releasing it.
        setRadioLayout(layout);
    }

    public void bindRoom(KRoom kRoom) {
        // Passes the room to the layout's setKRoom when one is attached.
        setRoom(kRoom);
    }

    /** The bar's room name, topic and user count. */
    public void setRoom(KRoom kRoom, KRoomInfo roomInfo) {
        if (radioLayout != null) {
            radioLayout.setRoom(kRoom, roomInfo);
        }
    }

    public void updateRank(int rank, long score, boolean isPlus) {
        if (radioLayout != null) {
            radioLayout.updateRank(rank, score, isPlus);
        }
    }

    /** The bar shows the owner's total charm; the rank itself comes with updateRank. */
    public void updateCharmRank(int charmRank) {
        // charmRank is not passed on; only the layout's updateCharm runs.
        if (radioLayout != null) {
            radioLayout.updateCharm();
        }
    }

    public void updateUserNum(int count) {
        setUserCount(count);
    }

    public void updateUsers(List<KRoomUserInfo> users) {
        if (radioLayout != null) {
            radioLayout.setAudience(users);
        }
    }

    /** The treasure box's state (-1 hides it) and its countdown. */
    public void updateTreasureBox(int box, int countdown) {
        if (radioLayout != null) {
            radioLayout.updateTreasure(box, countdown);
        }
    }

    /** The room's global-gift data (message 52). */
    public void updateInfo(Bundle bundle) {
        // Same path as setControlData, so the bundle goes to the layout's setControlData.
        setControlData(bundle);
    }

    /**
     * The radio bar's countdown re-posts itself every second (KroomRadioBtLayout), so the room's
     * one-second tick only refreshes the user count beside it.
     */
    public void refreshTimer() {
        if (radioLayout != null) {
            radioLayout.updateUserCount();
        }
    }

    /** The room's stored mode, applied once after entering. */
    public void applyRoomMode(int mode) {
        // Skipped without a layout, because resetForMode uses it without checks.
        if (radioLayout != null) {
            resetForMode(mode);
        }
    }

    /** A radio room has no song part: its bar keeps the anchor row as it is. */
    public void restoreSongUi() {
    }

    /** An open chat input takes the back press. */
    public boolean onBackPressed() {
        // Returns false, leaving the back press to the caller, when no layout is attached or its
        // chat input is hidden.
        if (radioLayout == null || !radioLayout.isChatInputVisible()) {
            return false;
        }
        // The input is looked up by id inside the layout. If it is not found, the press is not
        // consumed.
        ChatInputLayout input = radioLayout.findViewById(R.id.chat_input_box);
        if (input == null) {
            return false;
        }
        input.hideInput();
        return true;
    }

    public void reset() {
        // Clears the tracked users but keeps the layout attached.
        resetState();
    }

    public void release() {
        // Detaches the layout, so the guarded wrappers stop forwarding until one is attached
        // again.
        releaseLayout();
    }
}
