package com.quavovo.hsing.fragment;

import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.callback.StateListener;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomListener;
import com.quavovo.hsing.event.RoomEventCallback;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KRoomLoadingLayout;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import app.audio.capture.NetAudioPlayer;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import org.json.JSONObject;

/**
 * Room-layer callbacks land here and are mostly turned into Messages on mHandler, so the UI work
 * runs on the handler's thread. Each callback that checks mHandler for null drops its event once
 * the handler is gone.
 */
public class KRoomFragment extends AndroidFragmentApplication implements
        View.OnClickListener, EventBus.Subscriber, RoomEventCallback, Handler.Callback, KRoomListener,
        KRoomPresenter.RoomCallback, UserCardDialog.OnCardActionListener,
        ChatInputLayout.OnSendListener, OnRoomUserListener,
        InterceptFrameLayout.OnInterceptListener, NetAudioPlayer.PlayListener, PlayerCallback,
        AudioRecorder.RecordEndListener,
        ViewTreeObserver.OnGlobalLayoutListener, HSingService.StateCallback,
        StateListener, AgoraImpl.EngineListener, ChatStateListener, ChatInputLayout.OnStateChangeListener,
        KRoomLayout.OnLayoutListener {
    /**
     * Converts the mic's second-based time fields to milliseconds.
     */
    private static final int MILLIS_IN_A_SECOND = 1000;
    public KMicItem currentMic;
    public KRoomUserInfo myUserInfo;
    public boolean isPaused;
    /**
     * Holds handler messages while the activity is finishing or detached.
     */
    public Queue<Message> pendingMessages;
    int roomId;
    int durationMs;
    String lastSessionKey;
    KRoom room;
    Thread workerThread;
    public com.quavovo.hsing.utils.KRoomHandler roomManager;
    public Handler mHandler;
    com.quavovo.hsing.utils.KRoomLayoutController controlHelper;
    KRoomSongListFragment songListFragment;
    com.quavovo.hsing.utils.KRoomLyricController audioController;
    com.quavovo.hsing.utils.KRoomVideoController giftManager;
    int pendingJoinCount;
    private boolean isShareMode;
    private boolean isInitialized;
    private boolean beLocked;
    private boolean autoPlay = true;
    private long charm = 0L;
    private long totalCharm = 0L;
    private int hostUid;
    private int myUid;
    private UserCardDialog giftPopup;
    private WrapSVGAImageView giftView;
    private com.quavovo.hsing.utils.AnimController animationHelper;
    private KRoomLayout roomLayout;
    private com.quavovo.hsing.utils.RadioRoomController radioController;
    private com.quavovo.hsing.utils.RoomTopController bannerHelper;
    private com.quavovo.hsing.utils.GiftChallengePresenter animHelper;
    private KRoomDrawerLayout drawerLayout;
    private KRoomLoadingLayout loadingLayout;
    private com.quavovo.hsing.utils.KRoomChatController radioHelper;
    private com.quavovo.hsing.utils.LiveShowController liveShowHelper;
    private KRoomUserInfo currentSeatUser;
    private KRoomPresenter dialogManager;

    @Override
    public void onStringPropersD(final int sub_code, final String reason, final JSONObject properties) {
        // For sub code 1 this applies the same timestamp slot and playback setting as the start of
        // the user's own mic.
        if (sub_code == 1) {
            AgoraRouter.getInstance().recordTimeStamp(1);
            AgoraRouter.getInstance().setPlaybackEnabled(false);
        }

        if (mHandler != null) {
            Bundle data = new Bundle();
            data.putSerializable("uinfo", myUserInfo);
            data.putString("reason", reason);
            Message msg = mHandler.obtainMessage(22);
            msg.arg1 = sub_code;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onUserListPropersB(final List<KRoomUserInfo> onlineList, final JSONObject properties) {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            // The list is copied into an ArrayList so it can be put in the bundle as a
            // Serializable, and a null list becomes an empty one.
            bundle.putSerializable("users", onlineList != null ? new ArrayList<>(onlineList) : new ArrayList<>());
            Message.obtain(mHandler, 97, bundle).sendToTarget();
        }
    }

    @Override
    public void onRoomStateQuad(final int uid, final int ts, final int delay, final int mode) {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("uid", uid);
            bundle.putInt("op", ts);
            bundle.putInt("timelong", delay);
            bundle.putInt("score", mode);
            Message.obtain(mHandler, 99, bundle).sendToTarget();
        }
    }

    @Override
    public void onUserListPropersD(List<KRoomUserInfo> users, JSONObject properties) {
        if (mHandler != null) {
            // The caller's list is posted as is, without a copy.
            Message.obtain(mHandler, 25, users).sendToTarget();
        }
    }

    @Override
    public void onStringD(final int sub_code, final String reason) {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("uid", sub_code);
            bundle.putString("reason", reason);
            Message.obtain(mHandler, 96, bundle).sendToTarget();
        }
    }

    @Override
    public void onIntPropersB(final int code, final int uid, final JSONObject properties) {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("itemId", code);
            bundle.putInt("time", uid);
            // Without properties these keys are left out of the bundle, so readers get their own
            // defaults back.
            if (properties != null) {
                bundle.putInt("start", properties.optInt("start"));
                bundle.putString("singer", properties.optString("singer"));
                bundle.putInt("total_charm", properties.optInt("total_charm"));
                bundle.putInt("charm_rank", properties.optInt("charm_rank"));
            }
            Message.obtain(mHandler, 132, bundle).sendToTarget();
        }
    }

    @Override
    public void onIntPropersD(final int code, final int gesture, final JSONObject properties) {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("uid", code);
            bundle.putInt("gesture", gesture);
            Message.obtain(mHandler, 133, bundle).sendToTarget();
        }
    }

    @Override
    public void onMeleeSeatsD(MeleeInfo info, ArrayList<SeatInfo> seatInfo, JSONObject properties) {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            bundle.putSerializable("seats", seatInfo);
            Message.obtain(mHandler, 139, bundle).sendToTarget();
        }
    }

    @Override
    public void onPropersB(int arg1, JSONObject properties) {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("uid", arg1);
            Message.obtain(mHandler, 134, bundle).sendToTarget();
        }
    }

    @Override
    public void onMeleeSeatsB(MeleeInfo info, ArrayList<SeatInfo> seatInfo, JSONObject properties) {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            bundle.putSerializable("seats", seatInfo);
            if (properties != null) {
                // optInt returns 0 for a missing field. An absent not_enough_people therefore
                // reads as false, and an absent has_delay_next reads as true.
                bundle.putBoolean("not_enough_people", properties.optInt("not_enough_people") == 1);
                bundle.putBoolean("has_delay_next", properties.optInt("has_delay_next") == 0);
            }
            Message.obtain(mHandler, 138, bundle).sendToTarget();
        }
    }

    @Override
    public void onPropersEvent(JSONObject properties) {
        if (mHandler != null) {
            Message.obtain(mHandler, 77).sendToTarget();
        }
    }

    @Override
    public void onIntPairEvent(int code, int delayTime) {
        if (mHandler != null) {
            // The code and the delay ride in arg1 and arg2, so no bundle is needed.
            Message.obtain(mHandler, 85, code, delayTime).sendToTarget();
        }
    }

    private void showMessage(final MsgItem item) {
        // room must already be set. Radio rooms show messages through the radio chat controller
        // instead of the room layout.
        if (room.isRadio()) {
            radioHelper.addMessage(item);
        } else {
            roomLayout.addMessage(item);
        }
    }

    public void onMicChanged(KMicItem newMic) {
        RoomModuleHub.getAgoraService().updateMic(newMic);
        if (roomManager != null) {
            roomManager.setMic(roomId, newMic);
        }

        Song song = null;
        // Mic-dependent state is updated and timers are reset before any controller is rebound to
        // the new mic.
        this.dialogManager.onMicUpdated();
        resetTimers();
        if (newMic != null) {
            // The song is looked up only when the new mic is the user's own and currentMic is set.
            // In every other case the controllers below are bound with a null song.
            if (newMic.isMyMic()) {
                if (currentMic != null) {
                    song = getSong(currentMic.getSong());
                }
            }

            controlHelper.setMic(newMic);
            pendingJoinCount = 0;
            if (newMic.isLiveShow()) {
                // Live shows take their length from getTime(), and songs take theirs from
                // getTimeLong(). Both are in seconds, so 240 gives 240000 ms. The product is an
                // int and overflows past about 2147483 seconds.
                durationMs = MILLIS_IN_A_SECOND * newMic.getTime();
                int joinSeat = controlHelper.getJoinedSeat();
                if (joinSeat > 0) {
                    // A positive joined seat is dropped before the live show takes over. The seat
                    // is then cleared locally whether or not a drop was needed.
                    KRoomJNI.dropMic(joinSeat);
                }
                controlHelper.clearSeat();
                audioController.clear();
            } else {
                controlHelper.bindSong(newMic, song);
                giftManager.bindSong(newMic, song);
                audioController.bindSong(newMic, song);
                bannerHelper.bindSong(newMic, song);
                animHelper.bindSong(newMic, song);
                durationMs = MILLIS_IN_A_SECOND * newMic.getTimeLong();

            }
            isPaused = newMic.getStart() == 1;
            // Runs after durationMs and isPaused are set for the new mic, so the worker starts
            // with the current values.
            startWorkerThread();
            if (KRoomPresenter.getInstance().getRoomView() != null) {
                KRoomPresenter.getInstance().getRoomView().setSingerUid(newMic.getUid());
            }

            // remote mic
            if (!newMic.isMyMic()) {
                if (newMic.isVideo()) {
                    LogUtil.debug("ijk", "uid=" + newMic.getUid() + " song=" + newMic.getSong() +
                            " uri=" + newMic.getPropers().getRtmpPull() + " songname=" +
                            newMic.getSongName());
                    giftManager.startVideo(newMic);
                } else if (newMic.isLiveShow()) {

                    // isPaused is true only when the mic's start field is 1. In that case popups
                    // are closed and the live show starts with currentMic, not newMic.
                    if (isPaused) {
                        PopupManager.getInstance().dismissAll();
                        liveShowHelper.startLiveShow(currentMic);
                    } else {
                        audioController.stop();

                    }
                }
            }
        } else {
            // With no mic, every controller is unbound and the live-show and video states go back
            // to 0, so no earlier song or stream stays on screen.
            controlHelper.bindSong((KMicItem) null, (Song) null);
            giftManager.bindSong(null, null);
            audioController.bindSong((KMicItem) null, (Song) null);
            bannerHelper.bindSong((KMicItem) null, (Song) null);
            animHelper.bindSong(null, null);
            controlHelper.setMic((KMicItem) null);
            liveShowHelper.setState(0);
            giftManager.setVideoState(0);
            audioController.stop();

        }
    }

    /**
     * Clearing currentMic first keeps a mic from an earlier session from being treated as current
     * after rejoining. The user and client version are read on the calling thread, and the join
     * itself runs on the short-task pool.
     */
    private void requestEnterRoom(String sessionKey, boolean initialize) {
        currentMic = null;
        lastSessionKey = sessionKey;
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        String hsingClientVersion = HSingApplication.getInstance().getClientVersion();
        ThreadManager.getInstance().executeShort(new KRoomJoinRunnable(this, user, initialize, hsingClientVersion));
    }

    @Override
    public void onEnterFailed(int errorCode, int roomId, final String errorMsg) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, 2, roomId, 0, errorMsg);
            // hold the message back until the activity can handle it
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                msg.sendToTarget();
            } else {
                // Messages kept here still target mHandler and are meant to be sent once the
                // activity can take them.
                pendingMessages.add(msg);
            }
        }
        if (mHandler != null) {
            // Room arguments are reapplied whether the failure message was sent or deferred.
            mHandler.post(() -> applyRoomArguments(true));
        }
    }

    @Override
    public void onNewMessage(String first, KRoomUserInfo arg0, KRoomUserInfo m, final int lvl, JSONObject jobj) {

        // The session id is applied even when mHandler is null.
        if (jobj != null) {
            if (room.isRadio()) {
                radioHelper.setSessionId(jobj.optString("sessionId"));
            } else {
                roomLayout.setSessionId(jobj.optString("sessionId"));
            }
        }

        if (mHandler != null) {
            String content = first;
            if (first != null) {
                // strip direction marks and wide spaces
                String str = "\\u200E";
                content = first.replaceAll(str, "");
                content = content.replaceAll("\\u202E", "");
                content = content.replaceAll("\\u3000", "");
                content = content.replaceAll("\\u2003", "");
            }
            MsgItem msgItem = new MsgItem(arg0, m, content, 0);
            // arg1 carries the barrage flag, and it is 0 when no properties came with the message.
            Message.obtain(mHandler, 4, jobj == null ? 0 : jobj.optInt("barrage"), 0, msgItem).sendToTarget();
        }
    }

    @Override
    public void onLoggedOut(KRoomUserInfo u1, KRoomUserInfo u2, final int arg2, final String string) {
        String tip = string;
        // When the user who logged out and the user who did it are both this user, the server text
        // is replaced by the local self-logout string.
        if (u1 != null && u2 != null && u1.getUid() == u2.getUid() && u2.getUid() == myUid) {
            tip = getStringRes(R.string.log_out_room_by_self);
        }

        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, 10, tip);
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                msg.sendToTarget();
            } else {
                pendingMessages.add(msg);
            }
        }

        // Playback state and the voice engine are released even when no handler is left to show
        // the tip.
        onPlayingChanged(true);
        releaseAgoraResources();
    }

    @Override
    public void onHostChanged(KRoomUserInfo myInfo, KRoomUserInfo hostInfo) {
        // myUserInfo is refreshed only when the changed user is this user. hostInfo is
        // dereferenced without a check and must be non-null.
        if (myInfo != null) {
            int uid = myInfo.getUid();
            if (uid == myUid) {
                myUserInfo = RoomFacade.getUserInfo(myUid);
            }
        }

        hostUid = hostInfo.getUid();

        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, 5, myInfo);
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                msg.sendToTarget();
            } else {
                pendingMessages.add(msg);
            }
        }
    }

    @Override
    public void onEnterSuccess(List<KRoomUserInfo> userInfoList, final JSONObject jobj) {

        // The countdown start is set only when the user info is fetched for the first time.
        if (myUserInfo == null) {
            myUserInfo = RoomFacade.getUserInfo(myUid);
            if (myUserInfo != null) {
                KRoomManager.getInstance()
                        .setCountdownStart((long) myUserInfo.getPropers().getPk_ticket_time());
            }
        }
        if (mHandler != null) {

            Bundle data = new Bundle();
            // jobj must be non-null here. Missing fields read as 0 or as an empty string.
            data.putInt("roomRank", jobj.optInt("room_rank"));
            // The key is "roomSocre" exactly, and readers of this bundle must use the same
            // spelling.
            data.putLong("roomSocre", jobj.optLong("room_score"));
            data.putInt("charmRank", jobj.optInt("charm_rank"));
            data.putInt("star", jobj.optInt("star"));
            data.putInt("star_lvl", jobj.optInt("star_lvl"));
            data.putInt("star_score", jobj.optInt("star_score"));
            data.putInt("next_star_score", jobj.optInt("next_star_score"));
            data.putInt("gm_closed", jobj.optInt("gm_closed"));
            data.putInt("roompk_score", jobj.optInt("roompk_score"));
            data.putInt("roompk_next_lvl_score", jobj.optInt("roompk_next_lvl_score"));
            data.putString("roompk_lvl_img", jobj.optString("roompk_lvl_img"));

            if (userInfoList != null) {
                ArrayList<KRoomUserInfo> lines = new ArrayList<>();
                lines.addAll(userInfoList);
                data.putSerializable("users", lines);
            } else {
                data.putSerializable("users", null);
            }

            Message msg = Message.obtain(mHandler, 6, data);
            msg.sendToTarget();
        }
    }

    @Override
    public void onGiftReceived(GiftBean gift, KRoomUserInfo first, KRoomUserInfo second, int num,
                  long totalCharm, ArrayList<KRoomUserInfo> micUsers, JSONObject jobj) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, 13);
            Bundle data = new Bundle();
            data.putSerializable("gift", gift);
            data.putSerializable("from", first);
            data.putSerializable("to", second);
            data.putInt("num", num);
            data.putLong("totalCharm", totalCharm);
            data.putSerializable("users", micUsers);
            if (jobj != null) {
                data.putInt("cur_challenge_score", jobj.optInt("cur_challenge_score"));
                data.putString("uids", jobj.optString("uids"));
                data.putBoolean("update_challenge_score", jobj.has("cur_challenge_score"));
                data.putInt("charm", jobj.optInt("charm"));
                data.putString("isMulti", jobj.optString("is_multi"));
            }
            msg.obj = data;
            // The seat index holds the id of the last gift this user sent, set in
            // onSendGiftResult. When it matches and this user is the sender, the message is handed
            // to the animation instead of being sent here. Resetting the index to 0 makes the next
            // matching gift go straight to the handler. In this branch gift and first must be
            // non-null.
            if (KRoomHandler.getInstance().getSeatIndex() == gift.getGiftId()) {
                if (RoomFacade.getMyUid() == first.getUid()) {
                    // play the gift animation first; the message is sent when it ends
                    AnimController.AnimInfo animInfo = new AnimController.AnimInfo();
                    animInfo.fileName = "fuyunlihe.svga";
                    animInfo.type = "svga";
                    animInfo.clearAfterEnd = true;
                    animInfo.putExtra("gift", gift.getUrl());
                    animInfo.message = msg;
                    animInfo.callbackWhat = 6147;

                    animationHelper.attachView(giftView);
                    animationHelper.play(animInfo);
                    KRoomHandler.getInstance().setSeatIndex(0);
                } else {
                    msg.sendToTarget();
                }

            } else {
                msg.sendToTarget();
            }
        }

    }


    @Override
    public void onSendGiftResult(int result, String msg, GiftBean gift, JSONObject jobj) {

        Bundle bundle = new Bundle();

        bundle.putInt("rescode", result);
        bundle.putString("reason", msg);
        if (gift != null) {
            bundle.putString("gift", gift.getUrl());
            // Remembers the sent gift's id so onGiftReceived can recognise the echo of this user's
            // own gift.
            KRoomHandler.getInstance().setSeatIndex(gift.getGiftId());
        }
        // The result code travels both in arg1 and in the bundle under "rescode".
        Message.obtain(mHandler, 122, result, 0, bundle).sendToTarget();
        ReportUtil.reportRegisterRetention(new int[]{R.string.se_gift, R.string.sec_gift, R.string.fir_gift});
    }

    @Override
    public void onSystemMessage(final int code, final JSONObject jobj) {

        Bundle bundle = new Bundle();
        if (jobj != null) {
            bundle.putString("sysmsg", jobj.optString("sysmsg"));
            bundle.putString("content", jobj.optString("content"));
        }
        Message.obtain(mHandler, 123, bundle).sendToTarget();
    }

    @Override
    public void onRoomMembersReceived(final int errorCode, final int arg, final List<KRoomUserInfo> userInfos) {
        Message.obtain(mHandler, 11, userInfos).sendToTarget();
    }

    @Override
    public void onMicSeatError(final int errorCode, final String errorMsg) {
        // This error code is dropped without posting any message.
        if (errorCode == 655513) {
            return;
        }
        Message.obtain(mHandler, 16, errorCode, 0, errorMsg).sendToTarget();
    }

    @Override
    public void onMyMicStarted(String audio_template, String singer_url, JSONObject jobj) {
        // myUserInfo and jobj must be non-null.
        if (KRoomPresenter.getInstance().getRoomView() != null) {
            KRoomPresenter.getInstance().getRoomView().setSingerUid(myUserInfo.getUid());
        }
        currentSeatUser = myUserInfo;
        // The engine must be given its mode and listener before the reverb and the effect are
        // created. Mixing then starts with 44100 Hz and 2 channels.
        AgoraRouter.getInstance().setEngineMode(RoomFacade.getRoomInfo().getPropers().getMedia_sdk());
        AgoraRouter.getInstance().setEngineListener(this);
        AgoraRouter.getInstance().initReverbEffect(
                AgoraImpl.mapProfile(4), 0.5F, 2048, 44100);
        AgoraRouter.getInstance().createEffect(44100, 2);
        AgoraRouter.getInstance().startMixing(audio_template, singer_url, true);
        // The user's own mic uses timestamp slot 1 with playback off. A remote mic uses slot 2
        // with playback on.
        AgoraRouter.getInstance().recordTimeStamp(1);
        AgoraRouter.getInstance().setPlaybackEnabled(false);

        int charmRank = jobj.optInt("charm_rank");
        radioController.setAdmireCount(charmRank);

        // Keeps the previous total when the field is missing.
        totalCharm = jobj.optLong("total_charm", totalCharm);
        isShareMode = true;
        if (mHandler != null) {
            Message.obtain(mHandler, 29, jobj).sendToTarget();
        }
    }

    @Override
    public void onOtherMicStarted(KRoomUserInfo user, String songName,
                  String singerName, String title, String helpCount, JSONObject properties) {

        if (KRoomPresenter.getInstance().getRoomView() != null) {
            KRoomPresenter.getInstance().getRoomView().setSingerUid(user.getUid());
        }
        currentSeatUser = user;
        AgoraRouter.getInstance().setEngineMode(RoomFacade.getRoomInfo().getPropers().getMedia_sdk());
        AgoraRouter.getInstance().setEngineListener(this);
        AgoraRouter.getInstance().initReverbEffect(
                AgoraImpl.mapProfile(4), 0.5F, 2048, 44100);
        AgoraRouter.getInstance().createEffect(44100, 2);

        AgoraRouter.getInstance().startMixing(songName, singerName, false);
        AgoraRouter.getInstance().recordTimeStamp(2);
        AgoraRouter.getInstance().setPlaybackEnabled(true);

        int charmRank = user.getPropers().getCharm_rank();
        radioController.setAdmireCount(charmRank);
        totalCharm = user.getPropers().getTotal_charm();
        // properties must be non-null. charm keeps its previous value when the field is missing.
        charm = properties.optLong("charm", charm);
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ainfo", user);
            bundle.putString("title", title);
            bundle.putInt("mode", properties.optInt("mode"));
            Message.obtain(mHandler, 30, bundle).sendToTarget();
        }
    }

    @Override
    public void onMicStopped(KRoomUserInfo user, final int type, final int time, final int code, final int token,
                  final JSONObject properties) {

        // The singer is cleared and the voice engine released before the stop is posted, even when
        // mHandler is null.
        if (KRoomPresenter.getInstance().getRoomView() != null) {
            KRoomPresenter.getInstance().getRoomView().setSingerUid(-1);
        }
        currentSeatUser = null;
        releaseAgoraResources();

        if (mHandler != null) {
            Bundle data = new Bundle();
            data.putSerializable("opinfo", user);
            data.putInt("time", time);
            // roomId is added only while a room is known. The properties travel as a JSON string.
            if (room != null) {
                data.putInt("roomId", room.getRid());
            }
            if (properties != null) {
                data.putString("props", properties.toString());
            }
            // arg1 carries the stop type and arg2 the code.
            Message.obtain(mHandler, 31, type, code, data).sendToTarget();
        }
    }


    @Override
    public void onKeepSeatSuccess(KRoomUserInfo u1, JSONObject properties) {
        if (mHandler != null) {
            Message.obtain(mHandler, 26, u1).sendToTarget();
        }
    }

    @Override
    public void onMusicChanged(KRoomUserInfo u1, KRoomUserInfo toUser, final int seatIdx, final JSONObject properties) {

        // Playback is turned back on only when the current singer hands the song on: to nobody
        // (uid 0) while the singer is someone else, or to this user. u1 and toUser must be
        // non-null.
        if (currentSeatUser != null && currentSeatUser.getUid() == u1.getUid()) {
            if (toUser.getUid() == 0 && u1.getUid() != myUid) {
                AgoraRouter.getInstance().recordTimeStamp(2);
                AgoraRouter.getInstance().setPlaybackEnabled(true);
            } else if (toUser.getUid() == myUid) {
                AgoraRouter.getInstance().recordTimeStamp(2);
                AgoraRouter.getInstance().setPlaybackEnabled(true);
            }
        }
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("fromUinfo", u1);
            bundle.putSerializable("toUinfo", toUser);
            Message msg = Message.obtain(mHandler);
            // arg1 carries the seat index.
            msg.what = 24;
            msg.arg1 = seatIdx;
            msg.obj = bundle;
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserListChanged(List<KRoomUserInfo> lines) {
        if (mHandler != null) {
            // The list is posted without a copy, so later changes by the caller are visible to the
            // handler.
            Message.obtain(mHandler, 32, lines).sendToTarget();
        }
    }
}
