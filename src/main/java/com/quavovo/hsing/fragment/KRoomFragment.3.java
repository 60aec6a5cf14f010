package com.quavovo.hsing.fragment;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.ProtoInterface;
import JNI.pack.RoomFacade;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.audio.capture.NetAudioPlayer;
import app.audio.capture.VoiceEngine;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.callback.StateListener;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomListener;
import com.quavovo.hsing.event.RoomEventCallback;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.EmojiMsgItem;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.ActiveCarManager;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.BannerController;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.GiftChallengePresenter;
import com.quavovo.hsing.utils.HostKRoomManager;
import com.quavovo.hsing.utils.KRoomChatController;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomLayoutController;
import com.quavovo.hsing.utils.KRoomLyricController;
import com.quavovo.hsing.utils.KRoomMicController;
import com.quavovo.hsing.utils.KRoomRingController;
import com.quavovo.hsing.utils.LiveShowController;
import com.quavovo.hsing.utils.MeleeMessageHandler;
import com.quavovo.hsing.utils.ModeDataController;
import com.quavovo.hsing.utils.RadioRoomController;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RoomTopController;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.BarrageView;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.EnterBayWindowView;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KRoomLoadingLayout;
import com.quavovo.hsing.views.NormalEnterBayAndCarView;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import org.json.JSONObject;

public class KRoomFragment extends AndroidFragmentApplication implements View.OnClickListener, EventBus.Subscriber,
        RoomEventCallback, Handler.Callback, KRoomListener, KRoomPresenter.ViewCallback, UserCardDialog.LoadingListener,
        ChatInputLayout.ChatInputListener, OnRoomUserListener, InterceptFrameLayout.FrameTouchWatcher,
        NetAudioPlayer.PlayCallback, PlayerCallback, AudioRecorder.RecordEndListener, ViewTreeObserver.OnGlobalLayoutListener,
        HSingService.ServiceCallback, StateListener, AgoraImpl.EngineListener, ChatStateListener, ChatInputLayout.ChatMessageSender,
        KRoomLayout.RoomActionCallback {
    private boolean isFirstEnter;
    private int hostUid;
    private int lastRole;
    private int myUid;
    int roomId;
    /**
     * Set from the mic session when the connection drops (case 110).
     */
    public long lastPlayPosition;
    KRoom room;
    public KMicItem currentMic;
    public KRoomUserInfo myUserInfo;
    private KRoomUserInfo currentSeatUser;
    public KRoomInfo roomInfo;
    private VoiceEngine micSession;
    private NetAudioPlayer dialogHelper;
    private KRoomPresenter dialogManager;
    private AnimController animationHelper;
    RoomTopController giftManager;
    private KRoomRingController audienceController;
    private BannerController bannerHelper;
    KRoomLayoutController controlHelper;
    private UserCardDialog giftPopup;
    KRoomLyricController audioController;
    KRoomSongListFragment songListFragment;
    private RadioRoomController radioController;
    private KRoomDrawerLayout drawerLayout;
    private GiftChallengePresenter animHelper;
    private InterceptFrameLayout interceptLayout;
    private ModeDataController dataHelper;
    private KRoomLoadingLayout loadingLayout;
    private KRoomMicController giftController;
    private LiveShowController liveShowHelper;
    private MeleeMessageHandler workerThread;
    private KRoomChatController radioHelper;
    private BarrageView barrageView;
    /**
     * Copies of join errors (case 2) that arrived after the activity was gone or detached.
     */
    public Queue<Message> pendingMessages;
    /**
     * Copies of join errors (case 2) and disconnects (case 110) that arrived while the fragment
     * was not visible.
     */
    public Queue<Message> deferredMessages;
    private NormalEnterBayAndCarView enterCarView;
    String lastSessionKey;
    private ConstraintLayout highAnimLayout;
    public Handler mHandler;
    boolean mIsVisible;
    private EnterBayWindowView enterBayView;
    private EnterBayWindowView superEnterBayView;
    private ConstraintLayout superAnimLayout;
    private KRoomLayout roomLayout;
    private boolean isInitialized;
    private boolean isShareMode;
    int pendingJoinCount;
    private boolean hasPendingGift;
    private boolean beLocked;
    boolean flag;
    private boolean inRoom = false;
    private boolean isExitPending = false;
    private boolean enableRank = true;
    private Song currentSong2 = null;
    /**
     * Set by gifts to the current singer (case 13) and by charm updates (case 112).
     */
    private long charm = 0L;
    private long totalCharm = 0L;
    private boolean autoPlay = true;

    /**
     * Handler.Callback entry point for room events, keyed by message.what. Returning false lets
     * the Handler try its own handleMessage. That happens only while isInitialized is true, and
     * then nothing here runs.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (isInitialized) {
            return false;
        }
        switch (message.what) {
            case 1: {
                audienceController.handleMessage(message);
                KRoomHandler.getInstance().setInviting(false);
                KRoomHandler.getInstance().setLocked(false);
                DialogHelper.dismissCurrent();
                refreshView();
                initPopupWindow();
                onDialogClosed();
                dialogManager.bindView(room.isRadio(), this);
                Bundle bundle = (Bundle) message.obj;
                int roomRank = bundle.getInt("roomRank");
                long roomScore = bundle.getLong("roomScore");
                int boxCount = bundle.getInt("boxcnt");
                int boxCountdown = bundle.getInt("box_countdown");
                bundle.getInt("pkScore");
                bundle.getInt("pkNextLvlScore");
                bundle.getString("pkLvlImg");
                int raiseCountdown = bundle.getInt("raise_countdown");
                int expandCountdown = bundle.getInt("expand_countdown");
                // Radio rooms skip the per-mode controller setup. Only KTV rooms push roomInfo's
                // mode to the Agora service and to each controller.
                if (room.isRadio()) {
                    radioController.updateRank(roomRank, roomScore, false);
                    radioController.setRoom(room, roomInfo);
                } else {
                    int roomMode = roomInfo.getMode();
                    RoomModuleHub.getAgoraService().setRoomMode(roomMode);
                    controlHelper.updateRank(roomRank, roomScore, false);
                    controlHelper.setRoom(room, roomInfo);
                    controlHelper.initMode(roomMode);
                    giftManager.initMode(roomMode);
                    giftManager.refresh();
                    animHelper.init();
                    bannerHelper.initMode(roomMode);
                    audioController.initMode(roomMode);
                    audienceController.initMode(roomMode);
                    workerThread.init();
                    dataHelper.init();
                    giftController.init();
                    controlHelper.setCountdowns(raiseCountdown, expandCountdown);
                }
                if (loadingLayout != null) {
                    // The page-duration and event reports are sent only for non-radio rooms, and
                    // only when a loading layout exists.
                    if (room != null && !room.isRadio()) {
                        requestReportPageDuration();
                        ReportUtil.reportEvent(100130);
                    }
                    loadingLayout.setLoaded(true);
                }
                radioController.bindRoom(room);
                radioController.updateTreasureBox(boxCount, boxCountdown);
                showBulletin();
                // A share request made before loading finished is shown once here, and then
                // cleared.
                if (isShareMode) {
                    dialogManager.showSharePanel(interceptLayout, room.isRadio());
                    isShareMode = false;
                }
                if (currentSong2 != null) {
                    dialogManager.showOrderedSong(currentSong2);
                }
                if (room != null && !room.isRadio()) {
                    RoomModuleHub.getBootstrapService().updateTreasureBox(boxCount, boxCountdown);
                    controlHelper.loadMicList();
                    controlHelper.loadSongList();
                }
                // Schedules case 18 after 800 ms to start the mic or radio timer once the room has
                // loaded.
                mHandler.sendEmptyMessageDelayed(18, 800L);
                if (myUserInfo == null) {
                    myUserInfo = RoomFacade.getUserInfo(myUid);
                }
                // owner or admin
                if (myUserInfo.getRole() != 500 && myUserInfo.getRole() != 400) {
                    break;
                }
                // Only owners and admins are registered with HostKRoomManager. Other roles leave
                // the case at the check above.
                HostKRoomManager.Companion.getInstance().enterRoom(roomId);
                break;
            }
            case 2: {
                if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                    if (!mIsVisible) {
                        // Android's Looper recycles a Message once this method returns, so a
                        // message kept for later has to be a fresh copy. copyFrom does not copy
                        // the target, so the target is set by hand.
                        Message msg3 = Message.obtain();
                        msg3.copyFrom(message);
                        msg3.setTarget(message.getTarget());
                        deferredMessages.add(msg3);
                        break;
                    }
                    DialogHelper.dismissCurrent();
                    int enterError = message.arg1;
                    String errMsg = (String) message.obj;
                    // 408 shows the join-timeout tip and 788 the room-full tip. Any other code
                    // shows the server's text from obj.
                    switch (enterError) {
                        case 408:
                            int joinTimeoutTip = getJoinTimeoutTip();
                            dialogManager.showErrorDialog(getStringRes(joinTimeoutTip), true);
                            break;
                        case 788:
                            int roomFullTip = getRoomFullTip();
                            dialogManager.showErrorDialog(StringResolver.getInstance().getString(roomFullTip),
                                    true);
                            break;
                        case 4:
                            // wrong password
                            if (room != null && !UserPrefs.getInstance()
                                    .getKroomPassword(room.getRid())
                                    .isEmpty()) {
                                AppToast.show(HSingApplication.getInstance(),
                                        StringResolver.getInstance().getString(R.string.password_has_change));
                            } else {
                                AppToast.show(HSingApplication.getInstance(),
                                        StringResolver.getInstance().getString(R.string.kroom_pwd_err_input_again));
                            }
                            // The password dialog reopens only if page 3 is showing. The
                            // pending-exit mark is set either way.
                            if (isShowingPage(3)) {
                                dialogManager.showPasswordDialog();
                            }
                            isExitPending = true;
                            break;
                        default:
                            dialogManager.showErrorDialog(errMsg, true);
                            break;
                    }
                    break;
                }
                // This path runs when the activity is gone, finishing or detached. The error is
                // then kept in pendingMessages instead of deferredMessages, which only holds
                // errors that arrived while the fragment was merely not visible.
                Message msg2 = Message.obtain();
                msg2.copyFrom(message);
                msg2.setTarget(message.getTarget());
                pendingMessages.add(msg2);
                break;
            }
            case 3: {
                KRoomUserInfo userInfo = (KRoomUserInfo) message.obj;
                boolean hasEnterEffect = ActiveCarManager.getInstance().hasCar(userInfo.getPropers().getCar_id())
                        || userInfo.isVip() || userInfo.getPropers().getIs_noble();
                // The car animation needs three things: effects not hidden, a usable resource, and
                // cooldown equal to 1. A GiftResInfo counts as usable with both a path and a file
                // name; an SvgaRes needs only a path. Car levels other than 0, 1 and 2 play
                // nothing.
                boolean cooledDown = userInfo.getPropers().cooldown == 1;
                Object carRes = ActiveCarManager.getInstance().getCarRes(userInfo.getPropers().getCar_id(),
                        userInfo.getMiddleHeadImg());
                boolean hasCarRes = (carRes instanceof GiftResInfo
                        && !TextUtils.isEmpty(((GiftResInfo) carRes).getPath())
                        && !TextUtils.isEmpty(((GiftResInfo) carRes).getFileName()))
                        || (carRes instanceof AnimController.SvgaRes
                        && !TextUtils.isEmpty(((AnimController.SvgaRes) carRes).path));
                if (!dialogManager.isEffectHidden() && hasCarRes && cooledDown) {
                    int carLevel = userInfo.getPropers().getCar_level();
                    if (carLevel == 0) {
                        enterCarView.playCar(carRes);
                    } else if (carLevel == 1) {
                        WrapSVGAImageView view = (WrapSVGAImageView) highAnimLayout.findViewById(R.id.live_anim_svga_view_high);
                        animationHelper.setTarget(view);
                        animationHelper.play(carRes, true);
                    } else if (carLevel == 2) {
                        WrapSVGAImageView view = (WrapSVGAImageView) superAnimLayout.findViewById(R.id.live_anim_svga_view_super);
                        animationHelper.setTarget(view);
                        animationHelper.play(carRes, true);
                    }
                }
                // Radio rooms report the entry to the chat controller and skip the entry banners.
                // Those banners use hasEnterEffect, which is owning a car, VIP or noble, rather
                // than whether a resource exists.
                if (room != null && room.isRadio()) {
                    radioHelper.onUserEnter(userInfo, hasEnterEffect && cooledDown);
                    break;
                }
                if (room != null && !room.isRadio() && hasEnterEffect && cooledDown) {
                    int carLevel = userInfo.getPropers().getCar_level();
                    if (carLevel == 0) {
                        enterCarView.showEnter(userInfo);
                    } else if (carLevel == 1) {
                        enterBayView.show(userInfo);
                    } else if (carLevel == 2) {
                        superEnterBayView.show(userInfo);
                    }
                }
                break;
            }
            case 4: {
                MsgItem pmsg = (MsgItem) message.obj;
                // A positive arg1 also puts the message on the barrage. The chat list always gets
                // it.
                if (message.arg1 > 0) {
                    barrageView.addMessage(pmsg.fromUser, pmsg.content);
                }
                showMessage(pmsg);
                break;
            }
            case 5: {
                // The popup is created first because the role branches below call setUserInfo on
                // it.
                if (giftPopup == null) {
                    initPopupWindow();
                }
                KRoomUserInfo userInfo = (KRoomUserInfo) message.obj;
                int role = userInfo.getRole();
                if (room != null && room.isRadio()) {
                    dialogManager.refreshRoles();
                }
                // 10 is an ordinary guest; 500 owner, 400 admin, 300 vip, 2000 muted, 3000 locked
                if (role != 10) {
                    showMessage(new MsgItem(null, userInfo, userInfo.getRoleName(), 1));
                    if (myUserInfo == null) {
                        myUserInfo = RoomFacade.getUserInfo(myUid);
                    }
                    if (myUserInfo == null) {
                        break;
                    }
                    // Only the owner (500) sends the IM notice to the user who was made admin or
                    // vip. Mute and lock toasts appear only when this user is also hostUid.
                    if (myUserInfo.getRole() == 500) {
                        JSONObject jsonObj = new JSONObject();
                        if (role == 400) {
                            AppToast.show(HSingApplication.getInstance(),
                                    StringResolver.getInstance().getString(R.string.set_to_manager_success));
                            String msgStr = String.format(Locale.US,
                                    StringResolver.getInstance().getString(R.string.kroom_im_set_admin_s),
                                    room.getRname());
                            ProtoInterface.getInstance().getConfig().sendTextMessage(0, 0,
                                    userInfo.getUid(), 35, msgStr, 0L,
                                    myUserInfo.getNick(), userInfo.getName(), jsonObj);
                            giftPopup.setUserInfo(userInfo);
                        } else if (role == 300) {
                            AppToast.show(HSingApplication.getInstance(),
                                    StringResolver.getInstance().getString(R.string.set_to_vip_success));
                            String msgStr = String.format(Locale.US,
                                    StringResolver.getInstance().getString(R.string.kroom_im_set_vip_s),
                                    room.getRname());
                            ProtoInterface.getInstance().getConfig().sendTextMessage(0, 0,
                                    userInfo.getUid(), 35, msgStr, 0L,
                                    myUserInfo.getNick(), userInfo.getName(), jsonObj);
                            giftPopup.setUserInfo(userInfo);
                        } else if (role == 2000) {
                            if (hostUid == myUid) {
                                AppToast.show(HSingApplication.getInstance(),
                                        StringResolver.getInstance().getString(R.string.ban_to_post_success));
                                giftPopup.setUserInfo(userInfo);
                            }
                        } else if (role == 3000) {
                            if (hostUid == myUid) {
                                AppToast.show(HSingApplication.getInstance(),
                                        StringResolver.getInstance().getString(R.string.has_locked));
                                giftPopup.setUserInfo(userInfo);
                            }
                        }
                    } else if (myUserInfo.getRole() == 400) {
                        if (role == 2000) {
                            if (hostUid == myUid) {
                                AppToast.show(HSingApplication.getInstance(),
                                        StringResolver.getInstance().getString(R.string.ban_to_post_success));
                                giftPopup.setUserInfo(userInfo);
                            }
                        } else if (role == 3000) {
                            if (hostUid == myUid) {
                                AppToast.show(HSingApplication.getInstance(),
                                        StringResolver.getInstance().getString(R.string.has_locked));
                                giftPopup.setUserInfo(userInfo);
                            }
                        }
                    } else if (myUserInfo.getRole() == 3000) {
                        if (hostUid != myUid) {
                            // beLocked stays true only when the lock dialog could not be shown,
                            // because the activity is gone or there is no dialogManager.
                            beLocked = true;
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (dialogManager != null) {
                                    beLocked = false;
                                    dialogManager.showLockedDialog(StringResolver.getInstance().getString(R.string.me_be_locked_tip));
                                }
                            }
                        }
                    }
                }
                // Revocation toasts depend on lastRole, which this method only reads.
                if (role == 10) {
                    if (hostUid == myUid) {
                        giftPopup.setUserInfo(userInfo);
                        if (lastRole == 400) {
                            AppToast.show(HSingApplication.getInstance(),
                                    StringResolver.getInstance().getString(R.string.has_cancel_manager));
                        } else if (lastRole == 300) {
                            AppToast.show(HSingApplication.getInstance(),
                                    StringResolver.getInstance().getString(R.string.has_cancel_vip));
                        } else if (lastRole == 2000) {
                            AppToast.show(HSingApplication.getInstance(),
                                    StringResolver.getInstance().getString(R.string.has_cancel_mute));
                        }
                    }
                }
                break;
            }
            case 6: {
                Bundle bundle = (Bundle) message.obj;
                int roomRank = bundle.getInt("roomRank");
                // This reads "roomSocre", a different key from the "roomScore" used in case 1. The
                // sender must put the score under exactly this spelling.
                long roomScore = bundle.getLong("roomSocre");
                int charmRank = bundle.getInt("charmRank");
                bundle.getInt("star");
                bundle.getInt("star_lvl");
                bundle.getInt("star_score");
                bundle.getInt("next_star_score");
                bundle.getInt("gm_closed");
                int pkScore = bundle.getInt("roompk_score");
                int pkNextScore = bundle.getInt("roompk_next_lvl_score");
                String pkImage = bundle.getString("roompk_lvl_img");
                List userList = (List) bundle.getSerializable("users");
                if (room.isRadio()) {
                    radioController.updateCharmRank(charmRank);
                    radioController.updateRank(roomRank, roomScore, true);
                    radioController.updateUserNum(RoomFacade.getUserNum());
                } else {
                    controlHelper.updateCharmRank(charmRank);
                    controlHelper.updateRank(roomRank, roomScore, true);
                    controlHelper.updatePkLevel(pkImage, pkScore, pkNextScore);
                    controlHelper.updateUserNum(RoomFacade.getUserNum());
                }

                // Without a user list, only the rank, charm and user counters are refreshed.
                if (userList == null) {
                    break;
                }

                if (room.isRadio()) {
                    radioController.updateUsers(userList);
                    drawerLayout.updateUsers(userList);
                    break;
                }
                controlHelper.updateUsers(userList);
                dialogManager.updateUsers(userList);
                break;
            }
            case 7:
                // obj must be a Boolean; true redraws the bulletin.
                boolean refresh = (Boolean) message.obj;
                if (refresh) {
                    showBulletin();
                }
                if (!room.isRadio()) {
                    if (dataHelper != null) {
                        dataHelper.handleMessage(message);
                    }
                }
                if (roomLayout != null) {
                    roomLayout.refresh();
                }
                if (giftManager != null) {
                    giftManager.refresh();
                }
                break;
            case 8:
            case 14:
            case 15:
            case 37:
            case 40:
            case 41:
            case 42:
            case 84:
            case 86:
            case 87:
            case 106:
            case 107:
                controlHelper.handleMessage(message);
                break;
            case 9:
                controlHelper.handleMessage(message);
                giftManager.handleMessage(message);
                animHelper.handleMessage(message);
                audioController.handleMessage(message);
                if (currentMic != null && currentMic.isLiveShow()) {
                    liveShowHelper.onMicUpdate(currentMic);
                }
                break;
            case 10:
                if (dialogManager != null) {
                    dialogManager.showErrorDialog((String) message.obj, true);
                }
                break;
            case 11: {
                List micList = (List) message.obj;
                if (micList == null) {
                    break;
                }
                if (room.isRadio()) {
                    drawerLayout.updateSeats(micList);
                } else {
                    dialogManager.updateSeats(micList);
                }
                if (roomLayout != null) {
                    roomLayout.handleMessage(message);
                }
                break;
            }
            case 12:
                // obj must be a Boolean. The seat mode reaches the presenter only when room is
                // known, so it can pass the radio flag.
                flag = (Boolean) message.obj;
                if (dialogManager != null) {
                    if (room != null) {
                        dialogManager.setSeatMode(flag, room.isRadio());
                    }
                }
                if (dialogHelper != null) {
                    dialogHelper.setSeatMode(flag);
                }
                KRoomHandler.getInstance().setGuideMode(flag);
                break;
            case 13: {
                Bundle bundle2 = (Bundle) message.obj;
                GiftBean gift = (GiftBean) bundle2.getSerializable("gift");
                KRoomUserInfo from = (KRoomUserInfo) bundle2.getSerializable("from");
                KRoomUserInfo to = (KRoomUserInfo) bundle2.getSerializable("to");
                int giftNum = bundle2.getInt("num");
                long tc = bundle2.getLong("totalCharm");
                ArrayList users = (ArrayList) bundle2.getSerializable("users");
                int curScore = bundle2.getInt("cur_challenge_score");
                // receivers of a group gift
                String uids = bundle2.getString("uids");
                String channel = bundle2.getString("isMulti");

                boolean updateScore = bundle2.getBoolean("update_challenge_score", false);

                boolean bUids = !TextUtils.isEmpty(uids);
                List<Integer> list = new ArrayList<>();
                if (bUids) {
                    // split takes a regex, so the bar is escaped. Ids that fail to parse or are
                    // not positive are dropped. For example, "12|abc|0|34" gives [12, 34].
                    String[] array = uids.split("\\|");
                    for (int index = 0; index < array.length; index++) {
                        int uid;
                        try {
                            uid = Integer.parseInt(array[index]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            uid = 0;
                        }
                        if (uid > 0) {
                            list.add(Integer.valueOf(uid));
                        }
                    }
                }

                // 0 means a single-receiver gift. With receiver ids, "isMulti" equal to "1" gives
                // 1 and any other value gives 2. This holds even if every id was dropped as
                // invalid.
                int multiGift;
                if (bUids) {
                    multiGift = "1".equals(channel) ? 1 : 2;
                } else {
                    multiGift = 0;
                }

                // In a KTV room, charm follows the gift only when it goes to the user on the
                // current mic. In a radio room, every gift updates it.
                if (!room.isRadio()) {
                    if (currentMic != null && to != null && currentMic.getUid() == to.getUid()) {
                        charm = tc;
                        updateTimeDisplay();
                    }
                } else {
                    charm = tc;
                    updateTimeDisplay();
                }
                showGift(from, to, gift, giftNum, multiGift, list);

                // from, to and gift must all be present from this point on, because their names
                // and ids are read without a null check.
                String notify = String.format(Locale.US, StringResolver.getInstance().getString(R.string.send_gift_to),
                        from.getName(), to.getName(),
                        gift.getName(), Integer.valueOf(giftNum));
                showMessage(new MsgItem(
                        from,
                        to,
                        notify,
                        5,
                        gift.getSession(),
                        giftNum,
                        gift.getName(),
                        gift.getUrl(),
                        multiGift));
                bannerHelper.updateContribution(to, users);
                audienceController.updateContribution(to, users);

                // The challenge score moves only when the sender flagged it and the stored room
                // args have "op" equal to 1.
                if (updateScore) {
                    Bundle bundle = KRoomHandler.getInstance().getRoomArgs();
                    if (roomLayout != null && bundle != null && bundle.getInt("op") == 1) {
                        animHelper.updateChallengeScore(users, to.getUid(), curScore);
                    }
                }

                // The radio controller sees the gift only once the room is ready and the receiver
                // is not the user on the current seat.
                if (KRoomHandler.getInstance().isRoomReady() && currentSeatUser != null
                        && to.getUid() != currentSeatUser.getUid()) {
                    radioController.handleMessage(message);
                }

                if (from.getUid() == HSingApplication.getInstance().getUid()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("click_content", "成功赠送K房家族礼物");
                    map.put("send_gift_id", String.valueOf(gift.getGiftId()));
                    map.put("send_gift_count", String.valueOf(giftNum));
                    // Reported price is unit price times count, for example 5 × 10 = 50.
                    map.put("send_gift_price", String.valueOf(gift.getPrice() * giftNum));
                    ReportUtil.report(map);
                }

                if (roomLayout != null) {
                    roomLayout.handleMessage(message);
                }

                if (dataHelper != null) {
                    dataHelper.handleMessage(message);
                }
                break;
            }
            case 16:
                controlHelper.handleMessage(message);
                giftController.handleMessage(message);

                if (roomLayout != null) {
                    roomLayout.handleMessage(message);
                }
                // Only this arg1 value resets the apply state to 0.
                if (message.arg1 == 3277503) {
                    KRoomPresenter.getInstance().setApplyState(0);
                }
                break;
            case 17:
                controlHelper.handleMessage(message);
                giftManager.handleMessage(message);
                animHelper.handleMessage(message);
                audioController.handleMessage(message);
                break;
            case 18:
                // The message can arrive late, as with the 800 ms post, so the activity is checked
                // first. Live-show mics keep their own timer.
                if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                    if (currentMic != null && currentMic.isLiveShow()) {
                        break;
                    }
                    if (room != null && room.isRadio()) {
                        radioController.refreshTimer();
                        break;
                    }
                    controlHelper.refreshTimer();
                }
                break;
            case 19:
                showMessage(new MsgItem(null, null, (String) message.obj, 7));
                break;
            case 20:
                controlHelper.updateNotice((String) message.obj);
                break;
            case 21:
                // Only this user's own live-show mic item is removed.
                if (currentMic != null && currentMic.isMyMic()
                        && currentMic.isLiveShow()) {
                    KMicJNI.removeItem(currentMic.getId(), 2);
                }
                break;
            case 22:
            case 24:
            case 25:
            case 26:
            case 28:
            case 31:
            case 32:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 62:
                radioController.handleMessage(message);
                break;
            case 23: {
                // 147: the request to go on the mic was refused
                if ((short) ((Integer) message.obj).intValue() == 147) {
                    KRoomPresenter.getInstance().getCurrentDialog().onApplyRejected();
                    break;
                }
                radioController.handleMessage(message);
                if (roomLayout != null) {
                    roomLayout.handleMessage(message);
                }
                break;
            }
            case 27:
            case 29:
            case 30:
                if (isShareMode) {
                    dialogManager.showSharePanel(interceptLayout, room.isRadio());
                    isShareMode = false;
                }
                updateTimeDisplay();
                radioController.handleMessage(message);
                break;
            case 33: {
                Bundle roombbdl = (Bundle) message.obj;
                roombbdl.getInt("opcode");
                KRoomUserInfo info = (KRoomUserInfo) roombbdl.getSerializable("opuinfo");
                KRoomUserInfo ainfo = (KRoomUserInfo) roombbdl.getSerializable("ainfo");
                // When this user made the change and a user card is open, the card takes the new
                // anchor value from ainfo.
                if (info.getUid() == myUid) {
                    if (giftPopup != null && giftPopup.isShowing()) {
                        KRoomUserInfo uInfo = giftPopup.getUserInfo();
                        uInfo.getPropers().setRoom_anchor(String.valueOf(ainfo.getPropers().getRoom_anchor()));
                        giftPopup.setUserInfo(uInfo);
                    }
                }
                radioController.handleMessage(message);
                break;
            }
            case 34:
            case 35:
            case 49:
            case 50:
            case 51:
                if (room.isRadio()) {
                    radioController.handleMessage(message);
                    break;
                }
                if (dataHelper != null) {
                    dataHelper.handleMessage(message);
                }
                if (roomLayout != null) {
                    roomLayout.handleMessage(message);
                }
                break;
            case 36: {
                Bundle bundle = (Bundle) message.obj;
                int opcode = bundle.getInt("opcode");
                KRoomUserInfo fromUser = (KRoomUserInfo) bundle.getSerializable("fromUinfo");
                switch (opcode) {
                    case 0:
                        if (room != null && room.isRadio()) {
                            String tip = StringResolver.getInstance().getString(R.string.focus_anchor);
                            showMessage(new MsgItem(fromUser, null, tip, 8));
                        }
                        break;
                    case 1:
                        if (room != null && room.isRadio()) {
                            String tip = StringResolver.getInstance().getString(R.string.shared_live);
                            showMessage(new MsgItem(fromUser, null, tip, 8));
                        }
                        break;
                    case 4:
                        showMessage(new MsgItem(fromUser, null, "receive", 12));
                        break;
                    case 5:
                        // Only owners and admins get the new-apply tip. myUserInfo must be set by
                        // now.
                        if (myUserInfo.getRole() != 500 && myUserInfo.getRole() != 400) {
                            break;
                        }
                        KRoomHandler.getInstance().setHasNewApply(true);
                        controlHelper.showApplyTip(true);
                        break;
                    default:
                        radioController.handleMessage(message);
                        break;
                }
                break;
            }
            case 38:
                controlHelper.handleMessage(message);
                bannerHelper.handleMessage(message);
                animHelper.handleMessage(message);
                audioController.handleMessage(message);
                audienceController.handleMessage(message);
                break;
            case 39:
                controlHelper.handleMessage(message);
                bannerHelper.handleMessage(message);
                audienceController.handleMessage(message);
                break;
            case 43:
                // arg1 values other than 1 and 3 show nothing.
                if (message.arg1 == 1) {
                    dialogManager.showTip(StringResolver.getInstance().getString(R.string.host_is_used));
                } else if (message.arg1 == 3) {
                    dialogManager.showTip(StringResolver.getInstance().getString(R.string.remove_host_in_live_show));
                }
                break;
            case 52:
                if (room.isRadio()) {
                    radioController.updateInfo((Bundle) message.obj);
                } else {
                    controlHelper.updateInfo((Bundle) message.obj);
                }
                break;
            case 53: {
                // A mode switch resets every per-mode controller and posts the new mode on the
                // bus. The open dialog is also dismissed, which case 88 does not do.
                int microState = (Integer) message.obj;
                RoomModuleHub.getAgoraService().setRoomMode(microState);
                controlHelper.switchMode(microState);
                giftManager.switchMode(microState);
                animHelper.reset();
                bannerHelper.switchMode(microState);
                audioController.switchMode(microState);
                audienceController.switchMode(microState);
                dataHelper.reset();
                workerThread.reset();
                giftController.reset();
                songListFragment.setNeedRefresh(false);

                EventBus.BusEvent busEvent = new EventBus.BusEvent(6148);
                busEvent.payload = microState;
                EventBus.getDefault().post(busEvent);

                String openTip = HSingApplication.getResString(R.string.open_pk_s2);
                // Mode 0 shows a close tip, which differs for multi radio or KTV rooms. Any other
                // mode shows the open tip.
                String showStr = microState == 0
                        ? HSingApplication.getResString(!roomInfo.isKMultiRadio() && !roomInfo.isKMultiKtv()
                        ? R.string.close_pk_s2 : R.string.close_kroom_multi_radio_s)
                        : openTip;
                showMessage(new MsgItem(null, null, showStr, 6));

                roomInfo.getPropers().setPk((Integer) message.obj);
                refreshModeViews();
                if (KRoomPresenter.getInstance().getCurrentDialog() != null) {
                    KRoomPresenter.getInstance().getCurrentDialog().setMode(microState);
                    KRoomPresenter.getInstance().getCurrentDialog().dismiss();
                }
                audienceController.setVisibility(8);
                audienceController.handleMessage(message);
                currentMic = null;
                onMicChanged(null);

                // Changing mode ends any running seat audio and returns the state to 1.
                if (RoomModuleHub.getRadioSeats().getState() == 3) {
                    releaseAgoraResources();
                }
                RoomModuleHub.getRadioSeats().setState(1);
                break;
            }
            case 54:
                bannerHelper.handleMessage(message);
                audienceController.handleMessage(message);
                break;
            case 55:
                bannerHelper.handleMessage(message);
                audienceController.handleMessage(message);
                break;
            case 56:
            case 63:
            case 65:
                controlHelper.handleMessage(message);
                bannerHelper.handleMessage(message);
                break;
            case 61: {
                Bundle strTTBundle = (Bundle) message.obj;
                int res = strTTBundle.getInt("res");
                int box = strTTBundle.getInt("boxcnt");
                int boxCountdown = strTTBundle.getInt("box_countdown");
                strTTBundle.getInt("type");
                int val = strTTBundle.getInt("val");
                // res 0 grants the reward, 1 means none are left, and 2 means not yet, with a
                // minutes:seconds wait. Other values show nothing.
                if (res == 0) {
                    RoomModuleHub.getBootstrapService().updateTreasureBox(box, boxCountdown);
                    radioController.updateTreasureBox(box, boxCountdown);
                    dialogManager.showTreasureReward(val);
                } else if (res == 1) {
                    AppToast.show(getContext(),
                            StringResolver.getInstance().getString(R.string.get_treasure_over));
                } else if (res == 2) {
                    RoomModuleHub.getBootstrapService().updateTreasureBox(box, boxCountdown);
                    radioController.updateTreasureBox(box, boxCountdown);
                    String timeStr[] = TimeFormatUtils
                            .splitMinutesSeconds(boxCountdown);
                    String tip = String.format(Locale.US, StringResolver.getInstance()
                                    .getString(R.string.get_treasure_after_time),
                            timeStr[0] + ":" + timeStr[1]);
                    AppToast.show(getContext(), tip);
                }
                break;
            }
            case 64:
            case 66:
            case 67:
            case 68:
            case 69:
                bannerHelper.handleMessage(message);
                break;
            case 70:
            case 120:
                // arg1 equal to 200 shows no toast. Any other value shows obj's text.
                if (message.arg1 != 200) {
                    String strTmp = (String) message.obj;
                    AppToast.show(HSingApplication.getInstance(), strTmp);
                }
                break;
            case 71: {
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                // arg1 and arg2 are the same two countdowns as raise_countdown and
                // expand_countdown in case 1.
                controlHelper.setCountdowns(arg1, arg2);
                roomLayout.handleMessage(message);
                break;
            }
            case 72:
            case 73:
            case 82:
                roomLayout.handleMessage(message);
                break;
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 85:
                audienceController.handleMessage(message);
                break;
            case 83:
                if (KRoomPresenter.getInstance().getCurrentDialog() != null) {
                    final Bundle bundle_2 = (Bundle) message.obj;
                    KRoomPresenter.getInstance().getCurrentDialog()
                            .onPayResult(bundle_2.getInt("rescode"), bundle_2.getString("errmsg"),
                                    bundle_2.getLong("sid"), bundle_2.getInt("coin"),
                                    bundle_2.getInt("walletBalance"));
                }
                // The stored room mode is applied once, on the first pay result after entering,
                // and then the flag is cleared.
                if (isFirstEnter) {
                    isFirstEnter = false;
                    if (room.isRadio()) {
                        radioController.applyRoomMode(KRoomHandler.getInstance().getRoomMode());
                        break;
                    }
                    controlHelper.applyRoomMode(KRoomHandler.getInstance().getRoomMode());
                }
                break;
            case 88: {
                Bundle bundle = (Bundle) message.obj;
                int model = bundle.getInt("mode");
                int modelId;
                // "mode" 1, 2 and 3 map to room modes 4, 6 and 7. Any other value maps to 0 and
                // shows no tip.
                switch (model) {
                    case 1:
                        showMessage(new MsgItem(null, null, HSingApplication.getResString(R.string.kroom_open_multi_radio_mode), 6));
                        modelId = 4;
                        break;
                    case 2:
                        showMessage(new MsgItem(null, null, HSingApplication.getResString(R.string.kroom_open_multi_radio_ktv_mode), 6));
                        modelId = 6;
                        break;
                    case 3:
                        modelId = 7;
                        showMessage(new MsgItem(null, null, HSingApplication.getResString(R.string.kroom_open_melee_mode), 6));
                        break;
                    default:
                        modelId = 0;
                        break;
                }

                RoomModuleHub.getAgoraService().setRoomMode(modelId);
                controlHelper.switchMode(modelId);
                giftManager.switchMode(modelId);
                animHelper.reset();
                bannerHelper.switchMode(modelId);
                audioController.switchMode(modelId);
                audienceController.switchMode(modelId);
                dataHelper.reset();
                giftController.reset();
                workerThread.reset();
                songListFragment.setNeedRefresh(false);
                roomInfo.getPropers().setPk(modelId);

                EventBus.BusEvent busEvent = new EventBus.BusEvent(6148);
                busEvent.payload = modelId;
                EventBus.getDefault().post(busEvent);

                refreshModeViews();
                if (KRoomPresenter.getInstance().getCurrentDialog() != null) {
                    KRoomPresenter.getInstance().getCurrentDialog().setMode(modelId);
                }
                audienceController.setVisibility(8);
                currentMic = null;
                onMicChanged(null);

                // Entering a new mode starts a key request only if seat audio is idle (state 1).
                if (RoomModuleHub.getRadioSeats().getState() == 1) {
                    RoomModuleHub.getRadioSeats().setState(2);
                    RoomFacade.getDynamicKey();
                }
                break;
            }
            case 89:
            case 90:
            case 91:
            case 92:
            case 94:
            case 95:
            case 96:
            case 97:
                if (dataHelper != null) {
                    dataHelper.handleMessage(message);
                }
                if (roomLayout != null) {
                    roomLayout.handleMessage(message);
                }
                break;
            case 93: {
                if (dataHelper != null) {
                    dataHelper.handleMessage(message);
                }
                if (workerThread != null) {
                    workerThread.handleMessage(message);
                }
                if (controlHelper != null) {
                    controlHelper.handleMessage(message);
                }

                Bundle sBundle = (Bundle) message.obj;
                ArrayList<SeatInfo> infos = (ArrayList<SeatInfo>) sBundle.getSerializable("infos");
                // whether anybody sits on a seat
                boolean bmelee = false;
                if (infos != null) {
                    for (SeatInfo seatInfo : infos) {
                        if (seatInfo.getUid() != 0) {
                            bmelee = true;
                            break;
                        }
                    }
                }

                if (getActivity() != null && !getActivity().isFinishing()
                        && KRoomPresenter.getInstance().getCurrentDialog() != null
                        && KRoomPresenter.getInstance().getCurrentDialog().isShowing()) {

                    // Only occupied seats are passed on, but each keeps its original index. For
                    // uids [0, 55, 0, 77], the entries built are for seats 1 and 3.
                    ArrayList<KRoomRadioSeatInfo> tmepList = new ArrayList<>();
                    if (infos != null) {
                        for (int index = 0; index < infos.size(); index++) {
                            SeatInfo info = infos.get(index);
                            if (info.getUid() > 0) {
                                tmepList.add(KRoomRadioSeatInfo.transform(index, info));
                            }
                        }
                    }
                    KRoomPresenter.getInstance().getCurrentDialog().updateSeats(tmepList);
                }

                // With no one seated and voice chat mode off, seat audio is torn down. Otherwise
                // the key request starts, but only from state 1, so a repeated seat update does
                // not request a second key.
                if (!bmelee && !RoomModuleHub.getAgoraService().isVoiceChatMode()) {
                    if (RoomModuleHub.getRadioSeats().getState() == 3) {
                        releaseAgoraResources();
                    }
                    RoomModuleHub.getRadioSeats().setState(1);
                    break;
                }
                if (RoomModuleHub.getRadioSeats().getState() == 1) {
                    RoomModuleHub.getRadioSeats().setState(2);
                    RoomFacade.getDynamicKey();
                }
                break;
            }
            case 98: {
                final Bundle bundle_1 = (Bundle) message.obj;
                final int rescode = bundle_1.getInt("rescode");
                final String dkey = bundle_1.getString("dKey");
                final String server = bundle_1.getString("channelName");
                // A non-zero rescode changes nothing, so the seat state stays at 2 until some
                // later message moves it.
                if (rescode == 0) {
                    if (RoomModuleHub.getRadioSeats().getState() == 2) {
                        AgoraRouter.getInstance()
                                .setEngineMode(
                                        RoomFacade.getRoomInfo().getPropers().getMedia_sdk());
                        AgoraRouter.getInstance().setEngineListener(this);
                        AgoraRouter.getInstance().initReverbEffect(
                                AgoraImpl.mapProfile(4),
                                0.5F, 2048, 44100);
                        AgoraRouter.getInstance().createEffect(44100, 2);
                        AgoraRouter.getInstance().startMixing(dkey, server, false);
                        AgoraRouter.getInstance().setPlaybackEnabled(true);
                        RoomModuleHub.getRadioSeats().setState(3);
                        break;
                    }
                    if (RoomModuleHub.getRadioSeats().getState() == 3) {
                        AgoraRouter.getInstance().setBackingTrack(dkey);
                    }
                }
                break;
            }
            case 99: {
                Bundle metaBundle = (Bundle) message.obj;
                Bundle args = KRoomHandler.getInstance().getRoomArgs();
                // The tip appears only if the uid is non-zero, "op" differs from the stored room
                // args, and the gift challenge is enabled. "op" equal to 1 means open; any other
                // value means close.
                if (metaBundle.getInt("uid") != 0 && args != null
                        && args.getInt("op", 0) != metaBundle.getInt("op", 0)
                        && RoomModuleHub.getAgoraService().isGiftChallengeEnabled()) {
                    String tips = HSingApplication.getResString(
                            metaBundle.getInt("op") == 1 ? R.string.open_giftchallenge_tip : R.string.close_giftchallenge_tip);
                    showMessage(new MsgItem(null, null, tips, 6));
                }

                controlHelper.handleMessage(message);
                audioController.handleMessage(message);
                animHelper.handleMessage(message);
                break;
            }
            case 100: {
                Bundle metaBundle = (Bundle) message.obj;
                int result = metaBundle.getInt("result");
                KRoomUserInfo kRoomUserInfo = RoomFacade.getUserInfo(metaBundle.getInt("uid"));
                ArrayList list = (ArrayList) metaBundle.getSerializable("contriUInfos");

                // The result tip is shown only to the top contributor, meaning the first entry in
                // the list is this user. Result values other than 1 and 2 show nothing.
                if (kRoomUserInfo != null && list != null && list.size() > 0
                        && ((KRoomUserInfo) list.get(0)).getUid() == HSingApplication.getInstance().getUid()) {
                    if (result == 1) {
                        String tips = String.format(Locale.US, HSingApplication.getResString(R.string.cp_tip_s), kRoomUserInfo.getName());
                        showMessage(new MsgItem(null, null, tips, 6));
                    } else if (result == 2) {
                        String tips = String.format(Locale.US, HSingApplication.getResString(R.string.killer_tip_s), kRoomUserInfo.getName());
                        showMessage(new MsgItem(null, null, tips, 6));
                    }
                }

                controlHelper.handleMessage(message);
                audioController.handleMessage(message);
                animHelper.handleMessage(message);
                break;
            }
            case 101: {
                Object strs = message.obj;
                onMicChanged(strs != null ? (KMicItem) strs : null);
                break;
            }
            case 103:
                if (dialogManager != null) {
                    dialogManager.showErrorTip(StringResolver.getInstance().getString(R.string.record_error));
                }
                // After a record error, playback is marked as playing again.
                onPlayingChanged(true);
                break;
            case 105:
                AppToast.show(
                        HSingApplication.getInstance(),
                        StringResolver.getInstance().getString(
                                R.string.net_is_invalid_tip));
                // On an invalid network, a toast is shown and the room is left straight away.
                leaveRoom(true);
                break;
            case 109:
                if (dialogManager != null) {
                    dialogManager.showErrorTip(StringResolver.getInstance().getString(R.string.error_accompany_deleted));
                }
                break;
            case 110: {
                // While the fragment is not visible, the disconnect is queued for later and none
                // of the teardown below runs yet.
                if (!mIsVisible) {
                    Message msg3 = Message.obtain();
                    msg3.copyFrom(message);
                    msg3.setTarget(message.getTarget());
                    deferredMessages.add(msg3);
                    break;
                }
                if (dialogManager != null) {
                    myUserInfo = RoomFacade.getUserInfo(myUid);
                    // Users whose role is 3000 get no exit dialog on disconnect. Their mic and
                    // controllers are still released below.
                    if (myUserInfo == null
                            || myUserInfo.getRole() != 3000) {
                        if (roomInfo == null) {
                            dialogManager.showExitDialog(
                                    StringResolver.getInstance().getString(R.string.join_out_of_time),
                                    StringResolver.getInstance().getString(R.string.back));
                            // Returns at once when there is no room info. The mic release and
                            // controller resets below are skipped on this path.
                            return true;
                        }
                        if (currentMic != null && currentMic.isMyMic()) {
                            dialogManager.showExitDialog(
                                    StringResolver.getInstance().getString(R.string.connect_failed_end_singing),
                                    StringResolver.getInstance().getString(R.string.kroom_exit));
                        } else {
                            dialogManager.showExitDialog(
                                    StringResolver.getInstance().getString(R.string.connect_failed),
                                    StringResolver.getInstance().getString(R.string.kroom_exit));
                        }
                    }
                }
                if (micSession != null) {
                    // The playback position is saved before the session is released. The mic is
                    // dropped on the server only when it has a valid id, belongs to this user, and
                    // is still singing.
                    lastPlayPosition = micSession.getPosition();
                    if (micSession.getMicId() != -1
                            && micSession.getUid() == HSingApplication.getInstance().getUid()
                            && micSession.isSinging()) {
                        KRoomJNI.dropMic(micSession.getMicId());
                    }
                    micSession.release(true);
                    micSession = null;
                }
                liveShowHelper.stop();
                giftManager.reset();
                radioController.reset();
                controlHelper.reset(true);
                controlHelper.setPlayingIndex(-1);
                audienceController.setVisibility(8);
                audienceController.setCurrentIndex(-1);
                if (!room.isRadio()) {
                    onMicChanged(null);
                    if (RoomModuleHub.getRadioSeats().getState() == 3) {
                        releaseAgoraResources();
                    }
                    RoomModuleHub.getRadioSeats().setState(1);
                }
                break;
            }
            case 112: {
                Bundle bundle = (Bundle) message.obj;
                charm = bundle.getLong("charm");
                totalCharm = bundle.getLong("total_charm");
                int charmRank = bundle.getInt("charmRank");
                if (room.isRadio()) {
                    radioController.updateCharmRank(charmRank);
                } else {
                    controlHelper.updateCharmRank(charmRank);
                }
                // A null mic list resets the song UI and still refreshes the banner. An empty list
                // resets the UI and skips the banner refresh.
                if (KMicJNI.getMicList() == null) {
                    resetSongUi();
                } else {
                    if (KMicJNI.getMicList().size() == 0) {
                        resetSongUi();
                        break;
                    }
                    updateTimeDisplay();
                }
                bannerHelper.refresh();
                break;
            }
            case 114:
                if (room.isRadio()) {
                    radioHelper.refresh();
                    break;
                }
                roomLayout.handleMessage(message);
                break;
            case 121: {
                Bundle emojiBundel = (Bundle) message.obj;
                EmojiUtils.BagEmoji emoji = (EmojiUtils.BagEmoji) emojiBundel.getSerializable("emoji");
                KRoomUserInfo fromUser = (KRoomUserInfo) emojiBundel.getSerializable("from");
                // An emoji from someone singing on a seat is not added to the chat list, but the
                // mode controllers still get it.
                if (!RoomModuleHub.getRadioSeats().isSinging(fromUser.getUid())) {
                    showMessage(new EmojiMsgItem(fromUser, emoji));
                }
                if (dataHelper != null) {
                    dataHelper.handleMessage(message);
                }
                if (workerThread != null) {
                    workerThread.handleMessage(message);
                }
                break;
            }
            case 122: {
                EventBus.BusEvent event1 = new EventBus.BusEvent(6405);
                Bundle roombbdl_1 = (Bundle) message.obj;
                int opcode_1 = roombbdl_1.getInt("rescode");
                String errmsg_1 = roombbdl_1.getString("reason");
                event1.payload = opcode_1;
                event1.extraA = errmsg_1;
                roombbdl_1.getString("gift");
                EventBus.getDefault().post(event1);
                // For this rescode, the presenter is reloaded instead of showing a toast. The bus
                // event is posted in every case.
                if (opcode_1 == 10022) {
                    reloadPresenter();
                    break;
                }
                if (!TextUtils.isEmpty(errmsg_1)) {
                    AppToast.show(HSingApplication.getInstance(), errmsg_1);
                }
                break;
            }
            case 123: {
                Bundle bundle4 = (Bundle) message.obj;
                bundle4.getString("sysmsg");
                String content = bundle4.getString("content");
                RoomModuleHub.getActivityService().showNotice(content);
                break;
            }
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
                giftController.handleMessage(message);
                break;
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
                workerThread.handleMessage(message);
                break;
            default:
                break;
        }
        // Every message that reaches this point counts as handled, including codes matched by no
        // case. The Handler therefore never passes them on to its own handleMessage.
        return true;
    }
}
