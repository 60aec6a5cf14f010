package com.quavovo.hsing.fragment;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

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
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.AvatarFrameManager;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.GiftChallengePresenter;
import com.quavovo.hsing.utils.GuideEntryManager;
import com.quavovo.hsing.utils.KRoomChatController;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomLayoutController;
import com.quavovo.hsing.utils.KRoomLyricController;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LiveShowController;
import com.quavovo.hsing.utils.RadioRoomController;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RoomTopController;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KRoomLoadingLayout;
import com.quavovo.hsing.views.NormalEnterBayAndCarView;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import app.audio.capture.NetAudioPlayer;
import app.audio.capture.VoiceEngine;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for a karaoke or radio room. Most listener callbacks only pack their arguments into a
 * Message for mHandler, and the handler's what codes decide the UI work.
 */
public class KRoomFragment extends AndroidFragmentApplication implements View.OnClickListener, EventBus.Subscriber, RoomEventCallback, Handler.Callback,
         KRoomListener, KRoomPresenter.PresenterCallback, UserCardDialog.LoadingListener, ChatInputLayout.ChatInputListener, OnRoomUserListener, InterceptFrameLayout.FrameTouchWatcher, NetAudioPlayer.PlayCallback,
         PlayerCallback, AudioRecorder.RecordEndListener, ViewTreeObserver.OnGlobalLayoutListener, HSingService.ServiceCallback, StateListener, AgoraImpl.EngineListener, ChatStateListener, ChatInputLayout.ChatMessageSender,
        KRoomLayout.RoomActionCallback {
    private static final int MSG_ROOM_BUSY = 105;
    private static final int MSG_EXIT_ANYWAY = 110;

    private static final int ACTION_SHOW_SEAT = 1;
    private static final int ACTION_SHOW_USER = 2;

    private VoiceEngine micSession;
    String lastSessionKey;
    private View rootView;
    private InterceptFrameLayout interceptLayout;
    public KRoomHandler roomManager;
    private KRoomDrawerLayout drawerLayout;
    KRoomLayoutController roomHelper;
    private KRoomPresenter dialogManager;
    KRoomSongListFragment songListFragment;
    private KRoomLoadingLayout loadingLayout;
    private GiftChallengePresenter animHelper;
    KRoom room;
    public KRoomInfo roomInfo;
    private KRoomUserInfo clickedUser, currentSeatUser;
    RoomTopController giftManager;
    private UserCardDialog giftPopup;
    public KMicItem currentMic;
    KRoomLyricController lyricManager;
    private NormalEnterBayAndCarView enterCarView;
    private RadioRoomController radioHelper;
    private LiveShowController liveShowHelper;
    private KRoomChatController chatHelper;
    public KRoomUserInfo myUserInfo;
    private boolean isInitialized;
    private boolean isConnectFailed = false;
    private boolean isExitPending = false;
    private long lastSyncTime;
    private int lastRole;
    private boolean beLocked;
    private int myUid;
    int roomId;
    int pendingJoinCount;
    private boolean hasPendingGift;
    boolean muted;
    private NetAudioPlayer audioManager;

    public Map<Integer, Song> songCache;
    public Queue<String> pendingCommands;
    public Queue<Message> pendingMessages;
    public Queue<Message> queuedMessages;

    private boolean autoPlay = true;
    public Handler mHandler;

       /**
        * Handles rids passed in the arguments, where a missing key reads as 0. A non-owner, or any
        * caller with allowLocalChallenge false, is sent on to the ktv rid when only a ktv rid is
        * given. An owner with a radio rid instead requests the shutdown notice, flagged by whether
        * a ktv rid was given too. Returns true only when enterRoom was called.
        */
       private boolean applyRoomArguments(boolean allowLocalChallenge) {
           Bundle arguments = getArguments();
           if (arguments != null) {
               int ktvRid = arguments.getInt("extra_ktv_rid", 0);
               int radioRid = arguments.getInt("extra_radio_rid", 0);
               boolean isOwner = room.getOwner() == HSingApplication.getInstance().getUid();
               if (!isOwner || !allowLocalChallenge) {
                   if (radioRid == 0 && ktvRid > 0) {
                       KRoomPresenter.getInstance().enterRoom(ktvRid);
                       return true;
                   }
               } else if (radioRid > 0) {
                   KRoomManager.getInstance().requestShutdownNotify(ktvRid > 0);
               }
           }

        return false;
    }

    /**
     * With clearManager true, teardown is left entirely to the room manager. Otherwise dialog
     * views are released and the popup dismissed before the activity finishes, and the hub is
     * warmed up even when no activity is attached.
     */
    private void leaveRoom(boolean clearManager) {
        if (clearManager) {
            roomManager.leaveRoom(true);
        } else {
            if (dialogManager != null) {
                dialogManager.releaseViews();
            }
            dismissPopup();
            if (getActivity() != null) {
                getActivity().finish();
            }
            RoomModuleHub.getInstance().warmUp();
        }
    }

    public void showRoomAction(int actionType, KRoomUserInfo userInfo) {
        refreshView();
        dialogManager.showSeatAction(room, interceptLayout, actionType, userInfo);
    }

    @Override
    public void sendMessage(String msg) {
        // Only nobles may send barrage, and others get the hint with nothing sent. The channel
        // name follows the room type.
        if (!myUserInfo.getPropers().getIs_noble()) {
            dialogManager.showNobleHint();
            return;
        }
        ConfigCache.getInstance().sendBarrage(roomId, room.isRadio() ? "radio" : "ktv", msg);
    }

    @Override
    public void showUserCard(KRoomUserInfo seatUserInfo) {
        // A null user gets the same network-error toast as a lost connection.
        if (seatUserInfo == null || !NetworkUtils.isConnected()) {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        // A popup that is showing is dismissed before it is loaded with the new user. It is
        // created lazily when missing.
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.dismiss();
        }
        if (giftPopup == null) {
            initPopupWindow();
        }
        // My user info is refreshed before the card loads.
        myUserInfo = RoomFacade.getUserInfo(myUid);
        giftPopup.loadUserInfo(seatUserInfo);
    }

    /**
     * A new entry attempt clears any pending exit. Without a network connection, MSG_ROOM_BUSY is
     * scheduled after 2000 ms instead of sending the request.
     */
    @Override
    public void enterRoom(String enterType) {
        isExitPending = false;
        if (NetworkUtils.isConnected()) {
            requestEnterRoom(enterType, false);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_ROOM_BUSY, 2000);
        }
    }

    /**
     * Agora resources are released only while a seat user is set. The exit message is sent either
     * way once a handler exists.
     */
    @Override
    public void onFinish() {
        if (currentSeatUser != null) {
            releaseAgoraResources();
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_EXIT_ANYWAY);
        }
    }

    @Override
    public void onUserOperation(int uid, int op) {
        if (mHandler != null) {
            Bundle opBundle = new Bundle();
            opBundle.putInt("uid", uid);
            opBundle.putInt("op", op);
            Message opMsg = Message.obtain(mHandler, 92, opBundle);
            opMsg.sendToTarget();
        }
    }

    @Override
    public void onEnterBayChanged(int i) {
        if (mHandler != null) {
            Message bayMsg = Message.obtain(mHandler, 53, i);
            bayMsg.sendToTarget();
        }
    }

    @Override
    public void onHeadphoneChanged(boolean available) {
        // Before a room is set, headphone changes are ignored. Radio rooms switch Agora's
        // headphone mode. Ktv rooms react only when headphones become available.
        if (room == null) return;
        if (room.isRadio()) {
            AgoraRouter.getInstance().setHeadphoneMode(available);
        } else {
            if (available) {
                onPlayingChanged(true);
            }
        }
    }

    @Override
    public void onLockChanged(int i) {
        Message lockMsg = Message.obtain(mHandler, 40, i, 0, null);
        lockMsg.sendToTarget();
    }

    public void setRoomManager(KRoomHandler roomManager) {
        this.roomManager = roomManager;
    }

    @Override
    public void onRetry() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(103);
        }
    }

    /**
     * Type 0 makes the first listed mic current, posting 56 first, and is ignored when the list is
     * null or empty. Type 1 posts 41. Other types are ignored.
     */
    @Override
    public void onWarningRaised(int warningType) {
        if (warningType == 0) {
            List<KMicItem> list = KMicJNI.getMicList();
            if (list != null && !list.isEmpty()) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(56);
                }
                setCurrentMic(list.get(0));
            }
        } else if (warningType == 1) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(41);
            }
        }
    }

    /**
     * Nothing is shown once the activity is gone, finishing, or the fragment is detached. The
     * report event is sent only for non-radio rooms.
     */
    @Override
    public void showGiftPopup() {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        if (giftPopup == null) {
            initPopupWindow();
        }
        if (room != null && !room.isRadio()) {
            ReportUtil.reportEventLater(100137);
        }
        giftPopup.show();
    }

    /**
     * Runs only when the new item differs from the current one by equals(). Because the test also
     * passes while currentMic is null, a null item given while nothing is current still suspends
     * audio, stops the lyric thread and posts 101 with null. Being synchronized keeps the audio,
     * lyric and playback steps of two calls from interleaving.
     */
    private synchronized void setCurrentMic(KMicItem mi){
        if(currentMic == null || !currentMic.equals(mi)) {
            currentMic = mi;
            KRoomHandler.getInstance().setMicItem(currentMic);
            if (audioManager != null) {
                if (mi != null) {
                    if (mi.isMyMic()) {
                        audioManager.suspend();
                    }else{
                        if (mi.isVideo() || mi.isLiveShow()) {
                            audioManager.suspend();
                        } else {
                            if(mi.getPropers().getPartner() == HSingApplication.getInstance().getUid()){
                                if (mi.getPropers().getStart() == 0) {
                                    audioManager.suspend();
                                } else {
                                    audioManager.unsuspend();
                                }
                            }else{
                                audioManager.unsuspend();
                            }
                        }
                    }
                }else {
                    audioManager.suspend();
                }
            }
            // The old lyric thread is stopped before message 101 hands the new item, possibly
            // null, to the handler.
            lyricManager.stopLyricThread();
            if (mHandler != null) {
                Message lyricMsg = Message.obtain(mHandler, 101, mi);
                lyricMsg.sendToTarget();
            }
            if (mi != null) {
                // Playback is started only for my own mic, and only while the Agora service is not
                // already streaming.
                if (mi.isMyMic() && !RoomModuleHub.getAgoraService().isStreaming()) {
                    // a chorus item without a partner yet does not start playback
                    if (mi.getPropers().getChorus() != 1 || mi.getPropers().getPartner() != 0) {
                        if (mi.isLiveShow()) {
                            // Live show passes getTime() as arg2, while the song path below passes
                            // the propers' timeLong. Both carry the video flag as obj.
                            Message message = Message.obtain(mHandler, 106, mi.getId(), mi.getTime(), mi.getPropers().getVideo());
                            message.sendToTarget();
                        } else {
                            Song currentSong = getSong(currentMic.getSong());

                            // If the song is not in the cache, nothing is played and the item is
                            // removed from the mic list with flag 1.
                            if (currentSong != null) {
                                Message message = Message.obtain(mHandler, 106, mi.getId(), mi.getPropers().getTimeLong(), mi.getPropers().getVideo());
                                message.sendToTarget();
                            } else {
                                KMicJNI.removeItem(currentMic.getId(), 1);
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onViewAction(int i, KRoomUserInfo seatUserInfo) {
        switch (i) {
            case R.id.kroom_radio_share:
                dialogManager.showRoomPanel(interceptLayout, room.isRadio());
                break;
            case R.id.no_sing_tv:
                songListFragment.show(getActivity().getSupportFragmentManager(), "KRoomSongListFragment");
                break;
            case R.id.item_radio_seat_portrait:
                showRoomAction(ACTION_SHOW_SEAT, seatUserInfo);
                break;
            case R.id.kroom_pk_icon1:
            case R.id.kroom_pk_icon2:
            case R.id.pk_gift_head_iv1:
            case R.id.pk_gift_head_iv2:
                // Gifting oneself is refused with a toast before any action panel opens.
                if(seatUserInfo.getUid() == HSingApplication.getInstance().getUid()){
                    Toast.makeText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.cannot_post_gift_to_self), Toast.LENGTH_SHORT).show();
                    return;
                }
                showRoomAction(ACTION_SHOW_USER, seatUserInfo);
                break;
            case R.id.kroom_card_send_gift_tv:
                showRoomAction(ACTION_SHOW_SEAT, seatUserInfo);
                break;
            case R.id.kroom_card_comment_tv:
                showUserActions(seatUserInfo);
                dialogManager.showCommentBox();
                break;
            case R.id.kroom_card_manager_tv:
                // The target's role is remembered before the manager dialog can change it.
                lastRole = seatUserInfo.getRole();
                dialogManager.showManagerDialog(getActivity(), seatUserInfo, myUserInfo.getRole());
                break;
            case 204:
                // Mute, player silence, live show audibility and gift playback all receive the
                // same inverse of the current muted flag.
                RoomFacade.mute(!muted);
                if (audioManager != null) {
                    audioManager.setSilent(!muted);
                }
                liveShowHelper.setAudible(!muted);
                giftManager.setPlaying(!muted);
                break;
            case 205:
                dialogManager.showRoomPanel(interceptLayout, room.isRadio());
                break;
            case 207:
                dialogManager.showEnterBay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMicItemSwapped(int prevItemId, int nextItemId) {
        if (mHandler != null) {
            Bundle swapBundle = new Bundle();
            swapBundle.putInt("prevItemId", prevItemId);
            swapBundle.putInt("nextItemId", nextItemId);
            Message swapMsg = Message.obtain(mHandler, 125, swapBundle);
            swapMsg.sendToTarget();
        }
    }

    @Override
    public void onReset() {
        roomHelper.clearLayoutItems();
    }

    @Override
    public void onMicOrdered(int micId, JSONObject propers) {
        // The mic is watched before its propers are parsed. A missing "type" or "creator" throws,
        // which skips the session binding but still posts message 38. A missing "partner" reads as
        // 0.
        KMicJNI.watch(micId);
        try {
            int programType = propers.getInt("type");
            int creator = propers.getInt("creator");
            int partnerId = propers.optInt("partner");

            // For a type 2 item that names me as creator or partner, background audio is suspended
            // before the voice session is bound.
            if (programType == 2 && micSession != null
                    && (partnerId == HSingApplication.getInstance().getUid() || creator == HSingApplication.getInstance().getUid())) {
                audioManager.suspend();
                micSession.setSession(micId, creator);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mHandler != null) {
            Message refreshMsg = Message.obtain(mHandler, 38, micId, 0, propers);
            refreshMsg.sendToTarget();
        }
    }

    private void showUserActions(KRoomUserInfo seatUserInfo) {
        clickedUser = seatUserInfo;
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.dismiss();
        }
        if (room.isRadio()) {
            radioHelper.setReplyUser(seatUserInfo);
        } else {
            roomHelper.setReplyUser(seatUserInfo);
        }
    }

    @Override
    public void onRequestRemoved(int uid, int totalReq) {
        if (mHandler != null) {
            Bundle requestBundle = new Bundle();
            requestBundle.putInt("uid", uid);
            requestBundle.putInt("total_req", totalReq);
            Message requestMsg = Message.obtain(mHandler, 91, requestBundle);
            requestMsg.sendToTarget();
        }
    }

    @Override
    public void onSpeakerSwitched(int i) {
        // Playback is re-enabled, after recording timestamp type 2, only when the seat user is
        // someone else. A seat user must be set before this call.
        if (currentSeatUser.getUid() != myUid) {
            AgoraRouter.getInstance().recordTimeStamp(2);
            AgoraRouter.getInstance().setPlaybackEnabled(true);
        }
        if (mHandler != null) {
            Message speakerMsg = Message.obtain(mHandler, 47, i);
            speakerMsg.sendToTarget();
        }
    }

    @Override
    public void onUserWarned(int uid) {
        if (mHandler != null) {
            Bundle warnBundle = new Bundle();
            warnBundle.putInt("uid", uid);
            Message warnMsg = Message.obtain(mHandler, 94, warnBundle);
            warnMsg.sendToTarget();
        }
    }

    @Override
    public void onApplyAccepted(int i) {
        if (mHandler != null) {
            Message accept = Message.obtain(mHandler, 62, i);
            accept.sendToTarget();
        }
    }

    @Override
    public void onSpeakingChanged(boolean speaking) {
        if (mHandler != null) {
            Message voiceMsg = Message.obtain(mHandler, 51, speaking);
            mHandler.sendMessage(voiceMsg);
        }
    }

    @Override
    public void onLineCountChanged(int i) {
        Message lineMsg = Message.obtain(mHandler, 43, i, 0, null);
        lineMsg.sendToTarget();
    }

    /**
     * Fields absent from the join payload, or a null payload, keep their defaults of 0 or "". The
     * join message then carries zeros instead of failing.
     */
    @Override
    public void onRoomJoined(int msgID, JSONObject jsonObject) {
        lastSyncTime = System.currentTimeMillis();
        long room_score = 0;
        int room_rank = 0, official = 0, global_gift = 0;
        int gift_id = 0, min_money = 0, max_money = 0, open_cost = 0, raise_condition = 0, push_condition = 0;

        int pkScore = 0;
        int nextLvlScore = 0;
        String pkLvlImg = "";
        int raiseCountdown = 0;
        int expandCountdown = 0;
        if (jsonObject != null) {
            room_rank = jsonObject.optInt("room_rank");
            room_score = jsonObject.optLong("room_score");
            official = jsonObject.optInt("official");
            global_gift = jsonObject.optInt("global_gift");

            pkScore = jsonObject.optInt("roompk_score");
            nextLvlScore = jsonObject.optInt("roompk_next_lvl_score");
            pkLvlImg = jsonObject.optString("roompk_lvl_img");

            gift_id = jsonObject.optInt("rp_gid");
            min_money = jsonObject.optInt("rp_mincoin");
            max_money = jsonObject.optInt("rp_maxnum");
            open_cost = jsonObject.optInt("rp_opencost");
            raise_condition = jsonObject.optInt("rp_raise_cond");
            push_condition = jsonObject.optInt("rp_push_cond");
            raiseCountdown = jsonObject.optInt("raise_countdown");
            expandCountdown = jsonObject.optInt("expand_countdown");
        }

        ConfigCache.getInstance().setSelectedGiftId(gift_id);
        ConfigCache.getInstance().setLimits(min_money, max_money, open_cost, raise_condition, push_condition);
        List<Integer> keysId = KRoomJNI.getMicIds();

        // Resets the layout counts to -1, -1 before the scan. Only the first mic of type 1 updates
        // them, because of the break below. If that mic has status 0, message 41 is posted as
        // well.
        roomHelper.updateLayoutCounts(-1, -1);

        if (keysId != null) {
            for (Integer id : keysId) {
                KMicJNI.watch(id);
                int micType = KMicJNI.getMicType(id);
                if (micType == 1) {
                    int creator = KMicJNI.getCreator(id);
                    roomHelper.updateLayoutCounts(creator, id);
                    if (mHandler != null) {
                        if (KMicJNI.getMicStatus(id) == 0) {
                            mHandler.sendEmptyMessage(41);
                        }
                    }
                    break;
                }
            }
        }
        // With global_gift set to 1 the gift tip waits for the global gift fetch. Otherwise tip
        // state 1 is shown at once on whichever helper matches the room type.
        if (global_gift == 1) {
            hasPendingGift = true;
            RoomFacade.getGlobalGift();
        } else {
            hasPendingGift = false;
            if (!room.isRadio()) {
                roomHelper.setGiftTipState(1);
                roomHelper.updateGiftTip();
            } else {
                radioHelper.setGiftTipState(1);
                radioHelper.updateGiftTip();
            }
        }
        KRoomHandler.retryCount = official;
        // roomInfo must be fetched here, before the song list arguments and the stored password
        // below read it.
        roomInfo = RoomFacade.getRoomInfoFor(room);

        if (songListFragment != null) {

            Bundle args = new Bundle();
            args.putInt("extra_mic_control", roomInfo.getPropers().getMic_control());
            args.putInt("extra_live_type", roomInfo.getPropers().getLive_type());
            args.putInt("extra_my_role", room.getRole());
            args.putInt("EXTRA_PK_MODE", roomInfo.getPropers().getPk());
            if (room != null && room.isRadio()) {
                args.putInt("extra_from_type", 1);
            } else {
                args.putInt("extra_from_type", 0);
            }
            songListFragment.setExtraArgs(args);
        }

        if (roomManager != null) {
            roomManager.setRoomAndNotify(room);
        }
        // the fragment is gone, so the event lets others react to the joined room
        if (getActivity() == null || isDetached()) {
            EventBus.getDefault().post(new EventBus.BusEvent(6605));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("roomRank", room_rank);
        bundle.putLong("roomScore", room_score);
        bundle.putInt("pkScore", pkScore);
        bundle.putInt("pkNextLvlScore", nextLvlScore);
        bundle.putString("pkLvlImg", pkLvlImg);
        // The box count and countdown are added only when my user info is available. Otherwise the
        // bundle lacks them.
        myUserInfo = RoomFacade.getUserInfo(myUid);
        if (myUserInfo != null) {
            bundle.putInt("boxcnt", myUserInfo.getPropers().getBoxcnt());
            bundle.putInt("box_countdown", myUserInfo.getPropers().getBox_countdown());
        }
        bundle.putInt("raise_countdown", raiseCountdown);
        bundle.putInt("expand_countdown", expandCountdown);
        if (mHandler != null) {
            Message joinMsg = Message.obtain(mHandler, 1, 0, 0, bundle);
            joinMsg.sendToTarget();
        }

        KMicJNI.syncList();
        // A password is stored for this room id only when lastSessionKey is non-empty.
        if (!TextUtils.isEmpty(lastSessionKey)) {
            UserPrefs.getInstance().setKroomPassword(roomInfo.getRoomId(), lastSessionKey);
        }
        KRoomUserInfo userInfo = RoomFacade.getUserInfo(myUid);
        setMyUserInfo(userInfo);
        if (!room.isRadio()) {
            setGiftChallenge(-1, roomInfo.getPropers().getGift_challenge(), roomInfo.getPropers().getGift_challenge_timelong(), roomInfo.getPropers().getGift_challenge_score());
        }
        KRoomManager.getInstance().refreshAds(room.isRadio());
        KRoomManager.getInstance().setBarrageState(room.isRadio());
        KRoomManager.getInstance().requestBigTurntable();

        RoomModuleHub.getInstance().enterRoom(room.getRid());
        EmojiUtils.loadForRoom(room.isRadio());
        KRoomManager.getInstance().checkFreeBarrage();
        AvatarFrameManager.getInstance().load();
        int roomType;
        // Page entry type is 3 for radio rooms and 2 for ktv rooms.
        if (room.isRadio()) {
            roomType = 3;
        } else {
            roomType = 2;
        }
        GuideEntryManager.Companion.getInstance().requestPageEntry(roomType);
        ClanManager.getInstance().refresh();
        if (mHandler != null) {
            // Posted instead of called, so argument handling runs after this callback returns and
            // after the join message queued above. A local challenge is allowed on this path.
            mHandler.post(() -> applyRoomArguments(true));
        }
    }

    @Override
    public void onRequestReceived(int uid, int totalReq) {
        if (mHandler != null) {
            Bundle requestBundle = new Bundle();
            requestBundle.putInt("uid", uid);
            requestBundle.putInt("total_req", totalReq);
            Message requestMsg = Message.obtain(mHandler, 90, requestBundle);
            requestMsg.sendToTarget();
        }
    }

    @Override
    public void onMicChanged(int micId, int value) {
        // Only the value is forwarded, and the mic id is dropped.
        if (mHandler != null) {
            Message micMsg = Message.obtain(mHandler, 81, value);
            micMsg.sendToTarget();
        }
    }

    @Override
    public void onDuckChanged(boolean enable) {
        // Ducking lowers gift audio to 30% of full volume, and restoring sets it back to 1.0.
        if (enable) {
            giftManager.setVolume(0.3f);
        } else {
            giftManager.setVolume(1.0f);
        }
    }

    @Override
    public void onToggled(boolean on) {
        roomHelper.setLayoutLocked(on);
    }

    @Override
    public void onAgreeResult(int uid, int ret) {
        if (mHandler != null) {
            Bundle handleBundle = new Bundle();
            handleBundle.putInt("uid", uid);
            handleBundle.putInt("ret", ret);
            Message handleMsg = Message.obtain(mHandler, 95, handleBundle);
            handleMsg.sendToTarget();
        }
    }

    @Override
    public void onUserStateChanged(int what, String s, JSONObject jsonObject) {
        // Only state 1 refreshes my user info and re-enables playback. For other states the bundle
        // carries whatever myUserInfo already holds.
        Bundle userBundle = new Bundle();
        if (what == 1) {
            myUserInfo = RoomFacade.getUserInfo(myUid);
            AgoraRouter.getInstance().recordTimeStamp(1);
            AgoraRouter.getInstance().setPlaybackEnabled(true);
        }
        if (mHandler != null) {
            userBundle.putSerializable("uinfo", myUserInfo);
            userBundle.putString("reason", s);
            Message userMsg = mHandler.obtainMessage(48);
            userMsg.arg1 = what;
            userMsg.obj = userBundle;
            mHandler.sendMessage(userMsg);
        }
    }

    public void notifyText(String text) {
        dialogManager.notifyText(text);
    }

}
