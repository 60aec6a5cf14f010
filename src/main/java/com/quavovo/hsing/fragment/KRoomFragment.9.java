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

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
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
import com.quavovo.hsing.model.ArenaRound;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.BannerHelper;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DataHelper;
import com.quavovo.hsing.utils.GiftResLoader;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.KRoomLayoutController;
import com.quavovo.hsing.utils.KRoomRingController;
import com.quavovo.hsing.utils.LiveShowController;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.RadioRoomController;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ResourceManager;
import com.quavovo.hsing.utils.RoomTopController;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.ControlScreenView;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KRoomLoadingLayout;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import app.audio.capture.NetAudioPlayer;
import app.audio.capture.VoiceEngine;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import org.json.JSONObject;

/**
 * Room screen fragment that receives room, mic, audio and gift callbacks. Most callbacks only pack
 * their arguments into a Bundle and send a numbered Message to mHandler, so the real handling runs
 * on the handler's thread and in arrival order.
 */
public class KRoomFragment extends AndroidFragmentApplication
        implements View.OnClickListener, EventBus.Subscriber, RoomEventCallback, Handler.Callback, KRoomListener,
        KRoomPresenter.RoomActionListener,
        UserCardDialog.LoadingListener, ChatInputLayout.ChatInputListener,
        OnRoomUserListener,
        InterceptFrameLayout.FrameTouchWatcher, NetAudioPlayer.PlayCallback, PlayerCallback,
        AudioRecorder.RecordEndListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        HSingService.ServiceListener,
        StateListener, AgoraImpl.EngineListener, ChatStateListener,
        ChatInputLayout.ChatMessageSender, KRoomLayout.RoomActionCallback {

    private int myUid;
    public long playMusicPos;
    KRoom mKRoom;
    public KMicItem currentMic;
    /**
     * The current mic as it was before the latest queue update. onKMicInvited uses it once,
     * outside single-mic mode, and then clears it.
     */
    private KMicItem pendingMic;
    private KRoomUserInfo clickManagerUser;
    public KRoomInfo mKRoomInfo;
    private VoiceEngine mVoiceUnitEngine;
    private AnimController animationHelper;
    RoomTopController giftUtil;
    private KRoomRingController kroomRingController;
    private BannerHelper bannerHelper;
    KRoomLayoutController controlHelper;
    private UserCardDialog giveGiftDialog;
    KRoomSongListFragment songListFragment;
    private RadioRoomController mRadioRoomController;
    private KRoomDrawerLayout kroomCommonFunctionLayout;
    private DataHelper dataHelper;
    private KRoomLoadingLayout roomLoadingLayout;
    private LiveShowController liveShowController;
    public Queue<String> pendingTexts;
    public Queue<Message> pendingMessages;
    private WrapSVGAImageView svgaImageView;
    /**
     * Target of every numbered message sent below. Most senders skip sending when it is null.
     */
    public Handler mHandler;
    private boolean isPlayerCast;
    public boolean beLocked;
    private boolean isInitialized;
    private boolean hasEnter = false;
    private boolean isAutoLink = true;
    private Song selectedSong = null;
    public boolean isStore = false;

    @Override
    public void onUserJoined(int mic_id, int size, int slot, KRoomUserInfo user) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, 15);
            Bundle bundle = new Bundle();
            bundle.putInt("itemId", mic_id);
            bundle.putInt("itemUid", slot);
            bundle.putSerializable("fromUInfo", user);
            msg.obj = bundle;
            msg.sendToTarget();
        }
    }

    @Override
    public void onKMicInvited(int playerPosition, String musicName, KRoomUserInfo singer,
            int speed, int mode, KRoomUserInfo singer1,
            String playId, long userName, int timeHighlight, int stressPosition) {
        // Outside single-mic mode the mic that just ended is the one saved in pendingMic, because
        // currentMic may already point at the next item. Clearing it means the saved mic is used
        // only once.
        com.quavovo.hsing.model.KMicItem mic = currentMic;
        if (!RoomModuleHub.getInstance().isSingleMicMode() && pendingMic != null) {
            mic = pendingMic;
            pendingMic = null;
        }
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, 14);
            Bundle b = new Bundle();
            b.putInt("itemId", playerPosition);
            b.putSerializable("singerInfo", singer);
            b.putSerializable("opUInfo", singer1);
            b.putInt("charm", speed);
            b.putInt("opcode", mode);
            b.putString("songname", playId);
            b.putLong("timelong", userName);
            b.putInt("watch_users", timeHighlight);
            b.putInt("type", stressPosition);
            // The mic fields are added only when a mic is known, so the receiver must allow the
            // currMicId, isMyMic, song and partner keys to be missing.
            if (null != mic) {
                b.putInt("currMicId", mic.getId());
                b.putBoolean("isMyMic", mic.isMyMic());
                b.putSerializable("song", getSong(mic.getSong()));
                b.putInt("partner", mic.getPropers().getPartner());
            }
            msg.obj = b;
            msg.sendToTarget();
        }
        // Local teardown happens only when the event concerns the mic this client tracks.
        if (null != mic && playerPosition == mic.getId()) {
            if (!mic.isMyMic()) {
                // When the local user is the partner on someone else's mic, the accompaniment
                // position is kept in playMusicPos before the engine is stopped and released.
                if (mic.getPropers().getPartner() == HSingApplication.getInstance().getUid()) {
                    if(mVoiceUnitEngine!=null) {
                        playMusicPos = mVoiceUnitEngine.getAccompanyPosition();
                        mVoiceUnitEngine.stop(true);
                        mVoiceUnitEngine = null;
                    }
                } else {
                    // For another user's mic, status 1 means video and status 2 means live show.
                    // Both the live controller and giftUtil get the same value. Only the live-show
                    // case also shows the layout.
                    if(mic.isVideo()){
                        liveShowController.onStatusChanged(1);
                        giftUtil.sendStatus(1);
                    }else if(mic.isLiveShow()){
                        liveShowController.onStatusChanged(2);
                        giftUtil.sendStatus(2);
                        liveShowController.showLayout();
                    }
                }
            } else {
                if(mVoiceUnitEngine!=null) {
                    // The position is read before stop(), since the engine reference is dropped
                    // right after.
                    playMusicPos = mVoiceUnitEngine.getAccompanyPosition();
                    // dropMic runs only with an active session (not -1), when getLatency() equals
                    // the own uid, and while the engine is enabled. The chorus lyric count is
                    // reported only in that case.
                    if(mVoiceUnitEngine.getSessionId()!=-1&&mVoiceUnitEngine.getLatency()==HSingApplication.getInstance().getUid()&&mVoiceUnitEngine.isEnabled()){
                        KRoomJNI.dropMic(mVoiceUnitEngine.getSessionId());
                        ReportUtil.updateChorusLyricCount(mic.getPropers().getChorus_lyric_id());
                    }
                    mVoiceUnitEngine.stop(true);
                    mVoiceUnitEngine = null;
                }
                // On the local user's own mic, the live and gift displays are cleared before the
                // mic state is reset.
                liveShowController.hide();
                giftUtil.reset();
                giftUtil.clearDisplay();
                liveShowController.hideLayout();
                resetMicState();
            }
        }
        // The current mic is refreshed only when pk is not 1 and the room is not in arena mode.
        if (mKRoomInfo.getPropers().getPk() != 1) // kroom pk
        {
            if (!RoomModuleHub.getInstance().isArenaMode())
                refreshCurrentMic();
        }

        // Event 6403 is posted for every invite, whether or not a mic matched.
        EventBus.getDefault().post(new EventBus.BusEvent(6403));
    }

    private void handleMicQueue(int tag, List<com.quavovo.hsing.model.KMicItem> k) {
       // The outgoing mic is saved before any early return, so onKMicInvited can still find it
       // after the queue changes.
       pendingMic = currentMic;
        if (tag == 1) {
            // Tag 1 needs at least two entries. With fewer, the current mic is left unchanged,
            // although pendingMic was already updated.
            if (k == null || (k.size() < 2)) {
                return;
            }
            com.quavovo.hsing.model.KMicItem current = k.get(0);
            com.quavovo.hsing.model.KMicItem pending = k.get(1);
            // The first ready entry of the first two becomes current. If neither is ready, the
            // current mic stays as it was.
            if (current != null && current.isReady()) {
                setCurrentMic(current);
            } else if (pending != null && pending.isReady()) {
                setCurrentMic(pending);
            }
        } else if (tag == 0) {
            // The mic-state reset is posted and runs later on the handler thread, while the
            // current mic is cleared at once.
            mHandler.post(new Runnable() {
                public void run() {
                    KRoomFragment.this.resetMicState();
                }
            });
            setCurrentMic((com.quavovo.hsing.model.KMicItem) null);
        }
    }


    @Override
    public void onMicsAndUsersChanged(int tag, ArrayList<com.quavovo.hsing.model.KMicItem> pklist, ArrayList<com.quavovo.hsing.model.KRoomUserInfo> user1, ArrayList<com.quavovo.hsing.model.KRoomUserInfo> user2) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pklist", pklist);
        bundle.putSerializable("user1", user1);
        bundle.putSerializable("user2", user2);

        // arg1 carries the tag and arg2 the room mode.
        Message msg = Message.obtain(mHandler, 54, tag, mKRoomInfo.getMode(), bundle);
        msg.sendToTarget();

        handleMicQueue(tag, pklist);
    }

    @Override
    public void onMicListChanged(int tag, ArrayList<com.quavovo.hsing.model.KMicItem> list, ArrayList<com.quavovo.hsing.model.KMicItem> list1) {
        com.quavovo.hsing.room.kroom.chat.RoomModuleHub instance = com.quavovo.hsing.room.kroom.chat.RoomModuleHub.getInstance();
        // In game mode, mic-list changes are ignored entirely.
        if (instance.isGameMode()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("pklist", list1);
        // Message 54 always gets tag 0 here, while message 55 carries the real tag.
        Message msg = Message.obtain(mHandler, 54, 0, mKRoomInfo.getMode(), bundle);
        msg.sendToTarget();
        msg = Message.obtain(mHandler, 55, tag, mKRoomInfo.getMode(), list);
        msg.sendToTarget();
        // Tag 0 is always passed, so any mic-list change clears the current mic, whatever tag was
        // received.
        handleMicQueue(0, list1);
    }

    @Override
    public void onUserGroupUpdated(int result, int roundResult, int playingRound, ArrayList<Integer> playerIds, ArrayList<com.quavovo.hsing.model.KRoomUserInfo> playerInfos, JSONObject playerProper) {
        if (mHandler != null) {
            Bundle b = new Bundle();
            b.putInt("state", result);
            b.putInt("round", roundResult);
            b.putInt("total_round", playingRound);
            if (playerIds != null) {
                b.putIntegerArrayList("players", playerIds);
            }
            if (playerInfos != null) {
                b.putSerializable("playerUInfos", playerInfos);
            }
            Message msg = Message.obtain(mHandler, 76, b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onArenaUpdated(ArrayList<Integer> users, ArrayList<com.quavovo.hsing.model.KRoomUserInfo> roomUsers, ArrayList<ArenaRound> rounds, JSONObject obj) {
        if (mHandler != null) {
            Bundle b = new Bundle();
            if (users != null) {
                b.putIntegerArrayList("players", users);
            }
            if (roomUsers != null) {
                b.putSerializable("playerUInfos", roomUsers);
            }
            if (rounds != null) {
                b.putSerializable("roundInfos", rounds);
            }
            // optInt and optString give 0 and "" for missing keys, so absent arena fields still
            // reach the receiver as defaults. obj itself must not be null.
            int bestSupportor = obj.optInt("best_supportor");
            b.putInt("best_supportor", bestSupportor);
            String supportor_nick = obj.optString("supportor_nick");
            b.putString("supportor_nick", supportor_nick);
            String supportor_avatar = obj.optString("supportor_avatar");
            b.putString("supportor_avatar", supportor_avatar);
            int bestTicket = obj.optInt("best_ticket");
            b.putInt("best_ticket", bestTicket);
            int hottest = obj.optInt("hottest");
            // Only a value of exactly 1 counts as hottest.
            b.putBoolean("hottest", hottest == 1);
            Message msg = Message.obtain(mHandler, 79, b);
            msg.sendToTarget();

        }
    }

    @Override
    public void onUsersRefreshed(int mic_id, ArrayList<com.quavovo.hsing.model.KRoomUserInfo> list) {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("itemId", mic_id);
            // A null list becomes an empty one, so the receiver always finds a list under
            // "uinfos".
            if (list == null) {
                list = new ArrayList<>();
            }
            bundle.putSerializable("uinfos", list);
            Message msg = Message.obtain(mHandler, 84, bundle);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserLeft(int mic_id, int slot, KRoomUserInfo user) {
        if (mHandler != null) {
            Bundle b = new Bundle();
            b.putInt("itemId", mic_id);
            b.putInt("total", slot);
            b.putSerializable("uinfo", user);
            Message msg = Message.obtain(mHandler, 87, b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserListUpdated(int mic_id, int mac_seat, int mic_star, int score, List<com.quavovo.hsing.model.KRoomUserInfo> list, JSONObject obj) {
        if (mHandler != null) {
            Bundle b = new Bundle();
            b.putInt("result", mic_id);
            b.putInt("uid", mac_seat);
            b.putInt("itemId", mic_star);
            b.putInt("score", score);
            // The list is copied into an ArrayList because putSerializable needs a Serializable,
            // and the List interface alone does not guarantee one.
            ArrayList<com.quavovo.hsing.model.KRoomUserInfo> userlist = new ArrayList<>();
            if (list != null) {
                userlist.addAll(list);
            }
            b.putSerializable("contriUInfos", userlist);
            int gift_score = obj.optInt("gift_challenge_score");
            b.putInt("gift_challenge_score", gift_score);
            int remain_time = obj.optInt("gift_challenge_remaintime");
            b.putInt("gift_challenge_remaintime", remain_time);
            int time_long = obj.optInt("gift_challenge_timelong");
            b.putInt("gift_challenge_timelong", time_long);
            Message msg = Message.obtain(mHandler, 100, b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onJoinedChannel(boolean sdkConfig, boolean state) {
        if (mHandler != null) {
            Bundle b = new Bundle();
            b.putBoolean("isRejoin", sdkConfig);
            b.putBoolean("isFirst", state);
            Message msg = Message.obtain(mHandler, 35, b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        // uid 0 is the local user
        if (speakers != null && speakers.length == 1 && speakers[0].uid == 0) {
            if (RoomModuleHub.getInstance().isVolumeDetectEnabled()) {
                // The cut-off is 28. A reading of 27 turns recording off and 28 turns it on.
                if (speakers[0].volume >= 28) {
                    AgoraRouter.getInstance().setRecordEnabled(true);
                } else {
                    AgoraRouter.getInstance().setRecordEnabled(false);
                }
            }
        } else {
            if (mHandler != null) {
                mHandler.sendMessage(Message.obtain(mHandler, 49, speakers));
                // Message 50 is rescheduled on each remote report, so it fires only after 500 ms
                // pass with no new report.
                mHandler.removeMessages(50);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, 50), 500L);
            }
        }
    }


    @Override
    public boolean onPlayingChanged(boolean isPlaying) {
        // The live session is always ended first, whether playback started or stopped.
        onLiveSessionEnd();
        if (isPlaying && currentMic != null && currentMic.isMyMic()) {
            KMicJNI.removeItem(currentMic.getId(), 2);
        }
        return true;
    }

    private void showGift(KRoomUserInfo sendUser, KRoomUserInfo recUser, GiftBean gift, int count, int type, List<Integer> users) {
        // The method returns early when the fragment has no live activity, because every later
        // step touches views.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        final RoomModuleHub instance = RoomModuleHub.getInstance();
        if (instance.isPkMode() || instance.isGameMode()){
            bannerHelper.refresh(KMicJNI.getRoundInfo());
        }else if (instance.isArenaMode()){
            kroomRingController.updateRound(KMicJNI.getRoundInfo());
        }

        if (mKRoom != null && !mKRoom.isRadio()) {
            if (type == 0) {
                controlHelper.showUserAction(gift.getUrl(), count, sendUser, recUser);
            } else {
                controlHelper.showGiftFromUser(sendUser, gift, count, users);
            }
        }
        if (gift.getResource_url() != null && !"".equals(gift.getResource_url())) {

            GiftResInfo giftResInfo = GiftResLoader.getInstance().getResInfoOrDownload(gift.getResource_idx(), gift.getResource_url());
            if (giftResInfo != null && !TextUtils.isEmpty(giftResInfo.getPath()) && !TextUtils.isEmpty(giftResInfo.getFileName())) {

                // Types 1 and 2 queue one animation no matter how large count is. Other types
                // queue one per unit, so a count of 3 queues three.
                if (type == 1 || type == 2) {
                    if (count > 0) {
                        animationHelper.setSvgaView(svgaImageView);
                        animationHelper.enqueueGiftRes(giftResInfo);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        animationHelper.setSvgaView(svgaImageView);
                        animationHelper.enqueueGiftRes(giftResInfo);
                    }
                }
            } else {
                LogUtil.error("資源下載", "giftResInfo 不存在");
                AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(com.valtemex.hsing.R.string.resource_download_failed));
            }
            // The last flag is true only when the gift matches ControlScreenView.sharedGift by id.
            if (ControlScreenView.sharedGift != null && ControlScreenView.sharedGift.mId == gift.getGiftId()) {
                if (mKRoom.isRadio()) {
                    mRadioRoomController.showGift(gift, count, sendUser, recUser, true);
                } else {
                    controlHelper.showGiftAnimation(gift, count, sendUser, recUser, true, type);
                }
            } else {
                if (mKRoom.isRadio()) {
                    mRadioRoomController.showGift(gift, count, sendUser, recUser, false);
                } else {
                    controlHelper.showGiftAnimation(gift, count, sendUser, recUser, false, type);
                }
            }
        } else {

            // If resource_new is empty, it is filled from ConfigCache, taking into account whether
            // this is a radio room.
            if (TextUtils.isEmpty(gift.getResource_new())) {
                ConfigCache.getInstance().fillGiftResource(gift, mKRoom.isRadio());
            }
            if (!TextUtils.isEmpty(gift.getResource_new())) {

                final AnimController.AnimInfo animInfo = ResourceManager.getInstance().resolveResource(gift.getGiftId(), gift.getResource_new());
                if (animInfo != null && "svga".equals(animInfo.type)) {
                    if (type == 1 || type == 2) {
                        if (count > 0) {
                            // One receiver is picked at random for the second avatar. For types 1
                            // and 2 with count > 0, users must not be empty, because nextInt(0)
                            // throws IllegalArgumentException.
                            int userId = users.get(new Random().nextInt(users.size()));
                            KRoomUserInfo kRoomUserInfo = RoomFacade.getUserInfo(userId);
                            animInfo.setImage("user1", sendUser.getSmallHeadImg());
                            if (kRoomUserInfo != null) {
                                animInfo.setImage("user2", kRoomUserInfo.getSmallHeadImg());
                            }
                            animationHelper.setSvgaView(svgaImageView);
                            animationHelper.enqueueAnim(animInfo);
                        }
                    } else {
                        animInfo.setImage("user1", sendUser.getSmallHeadImg());
                        animInfo.setImage("user2", recUser.getSmallHeadImg());
                        for (int i = 0; i < count; i++) {
                            animationHelper.setSvgaView(svgaImageView);
                            animationHelper.enqueueAnim(animInfo);
                        }
                    }
                }
                if (ControlScreenView.sharedGift != null && ControlScreenView.sharedGift.mId == gift.getGiftId()) {
                    if (mKRoom.isRadio()) {
                        mRadioRoomController.showGift(gift, count, sendUser, recUser, true);
                    } else {
                        controlHelper.showGiftAnimation(gift, count, sendUser, recUser, true, type);
                    }
                } else {
                    if (mKRoom.isRadio()) {
                        mRadioRoomController.showGift(gift, count, sendUser, recUser, false);
                    } else {
                        controlHelper.showGiftAnimation(gift, count, sendUser, recUser, false, type);
                    }
                }
            } else {
                if (mKRoom.isRadio()) {
                    mRadioRoomController.showGift(gift, count, sendUser, recUser, false);
                } else {
                    controlHelper.showGiftAnimation(gift, count, sendUser, recUser, false, type);
                }
            }
        }

    }

    @Override
    public void onChatStateChanged(ItemKey status) {
        // Tip flag index 4 makes the traffic tip appear once. The flag is set only after the tip
        // is shown.
        if (status != null && status.row == 2 && !HSingApplication.getFlags()[4]) {
            showNetTrafficTip();
            HSingApplication.getFlags()[4] = true;
        }
    }

    @Override
    public void onRoomAction(int what, Bundle data) {
        switch (what) {
            case 0:
                onGiftButtonClick();
                break;
            case 1:
                ArrayList ids = (ArrayList) data.getSerializable("seat_users");
                // The panel is opened before the seat users are set with mode 3.
                openUserPanel(0, null);
                KRoomPresenter.getInstance().getSeatManager().setSeatUsers(3, ids);
                break;
            case 2:
                openUserPanel(1, (KRoomUserInfo) data.getSerializable("send_user"));
                break;
            case 3:
                openUserPanel(1, RoomFacade.getUserInfo(data.getInt("host_uid")));
                break;
        }
    }

    /**
     * The callbacks from here to the end have no effect in this fragment.
     */
    @Override
    public void onMixingStarted() {}

    @Override
    public void onRoomReset() {}

    @Override
    public void onPosition(long playerPosition) {}

    @Override
    public void onUserEnter(KRoomUserInfo user) {}

    @Override
    public void onObjectPropers(Object obj, JSONObject jsonObj) {}

    @Override
    public void onPropersUpdate(JSONObject objProperty) {}

    @Override
    public void onRoomStateChanged(int type, int scoreLow, int secTime) {}

    @Override
    public void onMessageReceived(int type, int theme, String msg) {}

    @Override
    public void onFlagChanged(int flag, boolean bPum) {}

    @Override
    public void onUserUpdated(KRoomUserInfo player) {}

    @Override
    public void onTextReceived(String text) {}

    @Override
    public void onRefresh() {}

    @Override
    public void onChannelReady() {}

    @Override
    public void onIndexChanged(int index) {}

    @Override
    public void onServiceStarted() {}

    @Override
    public void onTypeChanged(int startPos) {}

    @Override
    public void onUnitChanged(int traits) {}
}
