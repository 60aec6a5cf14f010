package com.quavovo.hsing.fragment;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.callback.KRoomActionCallback;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomEventDispatcher;
import com.quavovo.hsing.event.KRoomListener;
import karaoke.audio.RecordEndListener;
import com.quavovo.hsing.event.RoomEventCallback;
import com.quavovo.hsing.event.RoomEventDispatcher;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.stats.RoomStatsReporter;
import com.quavovo.hsing.utils.AnimHelper;
import com.quavovo.hsing.utils.AnimationHelper;
import com.quavovo.hsing.utils.AudienceController;
import com.quavovo.hsing.utils.AudioController;
import com.quavovo.hsing.utils.DataHelper;
import com.quavovo.hsing.utils.GiftController;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomLayoutController;
import com.quavovo.hsing.utils.LiveShowHelper;
import com.quavovo.hsing.utils.MicController;
import com.quavovo.hsing.utils.RadioController;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SecondaryAnimHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.WidgetHelper;
import com.quavovo.hsing.views.BarrageView;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.EnterBayWindowView;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KRoomLoadingLayout;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import app.audio.capture.MicSession;
import app.audio.capture.NetAudioPlayer;
import karaoke.audio.AudioRecorder;
import com.quavovo.hsing.event.ChatStateListener;
import app.player.core.PlaybackRegistry;
import java.util.Queue;

/**
 * Room screen hosting a libGDX fragment. It receives room, mic, chat, audio and service callbacks
 * and owns one helper set for radio rooms and another for karaoke rooms.
 */
public class KRoomFragment extends AndroidFragmentApplication implements
        View.OnClickListener, EventBus.Subscriber, RoomEventCallback, Handler.Callback,
        KRoomListener, KRoomPresenter.PresenterCallback, UserCardDialog.LoadingListener,
        ChatInputLayout.ChatInputListener, OnRoomUserListener, InterceptFrameLayout.FrameTouchWatcher,
        NetAudioPlayer.PlayCallback, ChatStateListener, AudioRecorder.PlayerCallback,
        ViewTreeObserver.OnGlobalLayoutListener, HSingService.ServiceListener, KRoomActionCallback,
        AgoraImpl.EngineListener, RecordEndListener, ChatInputLayout.ChatMessageSender,
        KRoomLayout.LayoutCallback {
    private int myUid;
    int roomId;
    public long lastPlayPosition;
    public Song currentSong;
    KRoom roomInfo;
    public KMicItem currentMic;
    public KRoomUserInfo currentUserInfo;
    private KRoomUserInfo currentSeatUser;
    public KRoomInfo roomDetail;
    private MicSession micSession;
    private NetAudioPlayer dialogHelper;
    private KRoomPresenter dialogManager;
    private AnimationHelper animationHelper;
    GiftManager giftManager;
    private AudienceController audienceController;
    private MicController micController;
    KRoomLayoutController layoutController;
    private UserCardDialog userCardDialog;
    AudioController audioController;
    private RadioController radioController;
    private KRoomDrawerLayout drawerLayout;
    private AnimHelper animHelper;
    private SecondaryAnimHelper animHelper2;
    private KRoomLoadingLayout loadingLayout;
    private DataHelper dataHelper;
    private View rootView;
    private LiveShowHelper liveShowHelper;
    private GiftController giftController;
    private WidgetHelper widgetHelper;
    public Queue<String> pendingCommands;
    private BarrageView barrageView;
    public Queue<Message> pendingMessages;
    public Queue<Message> queuedMessages;
    public Handler mHandler;
    private EnterBayWindowView enterWindowView;
    private boolean isInitialized;
    private long lastSyncTime;
    int roomState;
    private String roomTitle = "";
    private boolean isFirstLoad = true;
    private Song showMicSong = null;
    private long charm = 0L;
    private long totalCharm = 0L;

    public void releaseResources() {
        // The flag is set before any teardown step runs.
        isInitialized = true;
        exitRoom();
        interruptWorkerThread();
        if (animationHelper != null) {
            animationHelper.release();
            animationHelper = null;
        }
        if (pendingCommands != null) {
            pendingCommands.clear();
            pendingCommands = null;
        }
        if (pendingMessages != null) {
            pendingMessages.clear();
            pendingMessages = null;
        }
        if (queuedMessages != null) {
            queuedMessages.clear();
            queuedMessages = null;
        }
        // The handler is cleared after the queues, so messages already posted cannot run against
        // released helpers.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        KRoomEventDispatcher.getInstance().removeListener(this);
        RoomEventDispatcher.getInstance().removeListener(this);
        EventBus.getDefault().unsubscribe(this);
        HSingService svc = HSingApplication.getInstance().getService();
        if (svc != null) {
            svc.removeListener((HSingService.ServiceListener) this);
        }
        layoutController.release();
        // Radio rooms only release the radio controller. Karaoke rooms release their own helper
        // set instead.
        if (roomInfo.isRadio()) {
            radioController.release();
        } else {
            giftManager.release();
            audienceController.release();
            micController.release();
            audioController.release();
            liveShowHelper.release();
            animHelper.release();
            animHelper2.release();
            dataHelper.release();
            giftController.release();
        }
        if (widgetHelper != null) {
            widgetHelper.release();
        }
        // Release drawer
        if (drawerLayout != null) {
            drawerLayout.release();
            drawerLayout = null;
        }
        if (dialogManager != null) {
            dialogManager.release();
            dialogManager = null;
        }
        if (dialogHelper != null) {
            dialogHelper.release();
            dialogHelper = null;
        }
        if (barrageView != null) {
            barrageView.release();
            barrageView = null;
        }
        // The user count is read from RoomFacade before the module hub is released below.
        if (roomInfo != null) {
            RoomStatsReporter.getInstance().reportUserCount(roomInfo.getRid(),
                    RoomFacade.getUserNum());
        }
        dismissPopup();
        PlaybackRegistry.setListener(null);
        // Release Agora resources on leaving
        if (currentSeatUser != null || RoomModuleHub.getStateManager().getStatus() == 3) {
            releaseAgoraResources();
        }
        RoomModuleHub.getStateManager().setStatus(1);
        RoomModuleHub.getInstance().release();
        // 300000 ms is 5 minutes. Retention is reported only when at least that long has passed
        // since lastSyncTime, using radio or karaoke string ids.
        if (roomInfo != null && (System.currentTimeMillis() - lastSyncTime) >= 300000L) { // over 5 min

            if (roomInfo.isRadio()) {
                ReportUtil.reportRegisterRetention(new int[]{
                        R.string.se_rroom5,
                        R.string.sec_rroom5,
                        R.string.fir_rroom5
                });
            } else {
                ReportUtil.reportRegisterRetention(new int[]{
                        R.string.se_kroom5,
                        R.string.sec_kroom5,
                        R.string.fir_kroom5
                });
            }
        }
    }

    public void loadRoom() {
        // This event is posted even when the arguments are missing and the method returns early.
        EventBus.getDefault().post(new EventBus.BusEvent(-102));
        Bundle args = getArguments();
        if (args == null) return;
        roomInfo = (KRoom) args
                .getSerializable("extra_kroom_info");
        if (roomInfo == null) {
            return;
        }
        int rid = roomInfo.getRid();
        // A roomId of 0 means no room has been loaded yet, so the arguments are read in full.
        if (this.roomId == 0) {
            readArguments();
        } else if (this.roomId != rid) {
            // A different room id switches rooms without replaying the queued work below.
            if (dialogManager != null) {
                dialogManager.switchRoom(roomTitle);
            }
        } else {
            // For the same room, queued commands and messages are replayed and then cleared.
            // Messages with no target handler are dropped.
            for (String cmd : pendingCommands) {
                handlePendingCommand(cmd);
            }
            pendingCommands.clear();
            for (Message m : pendingMessages) {
                if (m.getTarget() != null) {
                    m.sendToTarget();
                }
            }
            pendingMessages.clear();
            // The show-mic song is only read when re-entering the same room.
            showMicSong = (Song) args
                    .getSerializable("extra_kroom_show_mic_song");
            if (showMicSong != null && dialogManager != null) {
                dialogManager.showSong(showMicSong);
            }
        }
    }

    /**
     * Reset room state
     */
    public void resetRoomState() {
        mHandler.removeMessages(107);
        if (layoutController != null) {
            layoutController.reset();
        }
        // This is a static field, so the limit of 10 also applies to every other user of
        // KRoomHandler.
        KRoomHandler.seatLimit = 10;
        EventBus.BusEvent event = new EventBus.BusEvent(6608);
        EventBus.getDefault().post(event);
    }

    /**
     * Refresh the room UI
     */
    public void refreshView() {
        dialogManager.bindRoom(roomDetail, roomInfo,
                currentMic);
    }

    /**
     * Return whether the microphone is allowed
     */
    public boolean isMicEnabled() {
        return micController.isMicEnabled();
    }

    /**
     * Handle leaving the room on back press
     */
    public void handleExit() {
        boolean needHideLyric;
        if (roomInfo != null && roomInfo.isRadio()) {
            // Controllers get the back press first. Returning true consumes it and nothing else
            // happens.
            if (radioController.onBackPressed()) {
                return;
            }
        } else {
            if (layoutController != null && layoutController.onBackPressed()) {
                return;
            }
        }
        // While the end drawer is open, the back press goes to the drawer and the room is kept.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            openRightDrawer();
            return;
        }
        if (roomInfo == null) {
            // With no room info there is nothing to confirm, so the room is left directly.
            leaveRoom(true);
            return;
        }
        if (roomInfo.isRadio()) {
            // Only the user holding the radio seat is asked to confirm stopping the live.
            if (currentSeatUser != null && currentSeatUser.getUid() == myUid) {
                dialogManager.showConfirmDialog(R.string.sure_stop_live);
            } else {
                leaveRoom(false);
            }
        } else {
            KMicItem mic = KMicJNI.getCurrentMic();
            // The owner of the current mic is asked to confirm when Agora is disconnected or an
            // invite is in progress. The wording depends on whether the mic is a live show.
            if (mic != null && mic.isMyMic() &&
                    (!RoomModuleHub.getAgoraService().isConnected() || KRoomHandler.getInstance().isInviting())) {
                if (mic.isLiveShow()) {
                    dialogManager.showConfirmDialog(R.string.sure_stop_live);
                } else {
                    dialogManager.showConfirmDialog(R.string.sure_stop_show);
                }
            } else if (mic != null && mic.getPropers().getPartner() == HSingApplication.getInstance().getMyUid()) {
                // A partner's first back press may only hide the lyric. The room is left only when
                // hideLyric returns false.
                needHideLyric = audioController.hideLyric();
                if (!needHideLyric) {
                    leaveRoom(false);
                }
            } else {
                leaveRoom(false);
            }
        }
    }

    /**
     * Update counters
     */
    public void updateTimeDisplay() {
        String upTotal = StringUtils.formatNumberShort(totalCharm);
        String upNum = StringUtils.formatNumberShort(charm);
        if (roomInfo.isRadio()) {
            radioController.showToast(upTotal, upNum);
        } else {
            layoutController.updateCharm(upTotal, upNum);
            giftManager.showCharm(upNum);
        }
    }

    /**
     * Reload the presenter
     */
    public void reloadPresenter() {
        refreshView();
        dialogManager.reload();
    }

    /**
     * Release the microphone
     */
    public void releaseMicSession() {
        if (micSession != null) {
            // The accompaniment position is saved before stop() so it survives the session being
            // nulled.
            lastPlayPosition = micSession.getAccompanyPosition();
            // A session id of -1 skips dropping the mic on the server.
            if (micSession.getSessionId() != -1) {
                // The mic is dropped only when getLatency() equals the current user's uid and the
                // session is enabled.
                if (micSession.getLatency() == HSingApplication.getInstance().getMyUid()
                        && micSession.isEnabled()) {
                    KRoomJNI.dropMic(micSession.getSessionId());
                }
            }
            micSession.stop(true);
            micSession = null;
        }
        // These UI resets run even when there was no mic session.
        if (liveShowHelper != null) {
            liveShowHelper.hide();
        }
        if (giftManager != null) {
            giftManager.reset();
        }
    }
}
