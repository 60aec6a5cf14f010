/*
 * Runs the screen of a karaoke (K) room or a radio room. It reads the room from its arguments,
 * builds the controllers and the layout for that kind of room, and enters the room on a worker
 * thread. After that it receives room, mic-queue, gift, seat and voice-engine callbacks, which
 * mostly pack their data into a Message (often a Bundle) and send it to mHandler. handleMessage
 * then routes each message code to the matching controllers on the main thread. Shared state is
 * room, roomInfo, currentMic, myUserInfo, micSession and the pending flags and queues used while
 * the screen is hidden or detached. Set-up must run as onCreateView, onActivityCreated
 * (initManagers, initViews, loadRoom) and end with releaseResources.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.room.RoomGdxFragment;
import JNI.pack.KMicJNI;
import JNI.pack.KRadioJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.agora.SoundDecoder;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.callback.StateListener;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomListener;
import com.quavovo.hsing.event.RoomEventCallback;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.manager.RecentRoomManager;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.GiftChallengePresenter;
import com.quavovo.hsing.utils.KRoomBannerController;
import com.quavovo.hsing.utils.KRoomChatController;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.KRoomLayoutController;
import com.quavovo.hsing.utils.KRoomLyricController;
import com.quavovo.hsing.utils.MeleeMessageHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.KRoomMicController;
import com.quavovo.hsing.utils.KRoomNoticeController;
import com.quavovo.hsing.utils.KRoomRingController;
import com.quavovo.hsing.utils.KRoomTipController;
import com.quavovo.hsing.utils.LiveShowController;
import com.quavovo.hsing.utils.RadioRoomController;
import com.quavovo.hsing.utils.RocketManager;
import com.quavovo.hsing.utils.RoomTopController;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.BarrageView;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.EnterBayWindowView;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.quavovo.hsing.views.KRadioLayout;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KRoomLoadingLayout;
import com.quavovo.hsing.views.KRoomUserCardPopup;
import com.quavovo.hsing.views.NormalEnterBayAndCarView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.quavovo.hsing.views.popwindow.KRoomCardPopup;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import app.audio.capture.NetAudioPlayer;
import app.audio.capture.VoiceEngine;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;
import karaoke.spine.SpineAnimationListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import JNI.pack.ProtoInterface;
import JNI.pack.RadioJNI;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.player.core.PlaybackRegistry;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.KRoomEventDispatcher;
import com.quavovo.hsing.event.RoomEventDispatcher;
import com.quavovo.hsing.model.ArenaRound;
import com.quavovo.hsing.model.EmojiMsgItem;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.PKRoundInfo;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.stats.RoomStatsReporter;
import com.quavovo.hsing.utils.ActiveCarManager;
import com.quavovo.hsing.utils.AppConfig;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.AvatarFrameManager;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.GiftResLoader;
import com.quavovo.hsing.utils.GuideEntryManager;
import com.quavovo.hsing.utils.HostKRoomManager;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ResourceManager;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.ControlScreenView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import io.agora.rtc.IRtcEngineEventHandler;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the listener interfaces of the room screen are implemented by this one object, so the room
 * layer, the presenter, the voice engine and the views all call back here. Most of those calls
 * become numbered messages on mHandler, and handleMessage (the Handler.Callback part) is where
 * they are acted on.
 */
public class KRoomFragment extends RoomGdxFragment implements View.OnClickListener, EventBus.Subscriber, RoomEventCallback, Handler.Callback, KRoomListener, KRoomPresenter.Callback, KRoomPresenter.RoomActions, UserCardDialog.LoadingListener, ChatInputLayout.ChatInputListener, OnRoomUserListener, InterceptFrameLayout.FrameTouchWatcher, NetAudioPlayer.PlayCallback, PlayerCallback, AudioRecorder.RecordEndListener, ViewTreeObserver.OnGlobalLayoutListener, HSingService.Callback, StateListener, AgoraImpl.EngineListener, ChatStateListener, ChatInputLayout.ChatMessageSender, KRoomLayout.RoomActionCallback {
    /**
     * Accompaniment position saved from micSession just before it is stopped, in onStopSing,
     * releaseMicSession and message 110.
     */
    public long lastPlayPosition;
    /**
     * Text commands replayed by loadRoom through handlePendingCommand when the same room is loaded
     * again. initManagers creates the queue only when it is null, and releaseResources empties it
     * and sets it to null.
     */
    public Queue<String> pendingCommands;
    /**
     * Messages that arrived while the activity was missing or finishing or the fragment was
     * detached: copies from message 2, and the messages of onTextEvent, onUserPairMessage and
     * onUserPair. loadRoom sends those that still have a target and then clears the queue.
     */
    public Queue<Message> pendingMessages;
    /**
     * Copies of messages 2 and 110 held back while the screen is not visible (mIsVisible false).
     * onStart sends each one that still has a target and then clears the queue.
     */
    public Queue<Message> deferredMessages;
    /**
     * The song the user chose to queue. The permission results for request codes 10 and 11 join
     * the mic queue with it, and onMicStatusChanged stores it in songCache for the user's own
     * item.
     */
    public Song currentSong;
    public KRoomUserInfo myUserInfo;
    /**
     * The mic item treated as playing now. setCurrentMic and updateMicTime set it from KMicJNI.
     * requestEnterRoom, the mode switches of messages 53 and 88, and case 110 through
     * onMicChanged(null) either clear it or leave it to be reset.
     */
    public KMicItem currentMic;
    public KRoomInfo roomInfo;
    /**
     * True when the new item's start value is 1, as set by onMicChanged. For another user's live
     * show it decides between starting the live show and stopping the audio.
     */
    public boolean isPaused;
    /**
     * Created empty by initManagers. SongManager.setSong keys it by song id, and
     * onMicStatusChanged keys it by mic item id. getSong reads it with the song id of a mic item.
     */
    public Map<Integer, Song> songCache;
    /** The songs the user queues, kept by id in songCache for the mic queue callbacks. */
    public final SongManager songManager = new SongManager();

    /** Song bookkeeping of the layout controller's join-queue callback: a queued song goes to songCache. */
    public final class SongManager {
        /**
         * Null songs are skipped, and nothing is stored before initManagers has created songCache.
         */
        public void setSong(Song song) {
            if (song != null && songCache != null) {
                songCache.put(song.getSongId(), song);
            }
        }
    }
    /**
     * Set from outside through setRoomManager or bindManager. saveRoomInfo, onMicChanged and
     * onPropers skip it while it is null. leaveRoom(true) and restorePendingState call it
     * directly.
     */
    public KRoomHandler roomManager;
    /**
     * Created by initManagers with this fragment as its callback, on the main thread where
     * onActivityCreated runs, so every message sent to it ends in handleMessage there.
     * releaseResources removes its messages and sets it to null, which is why most senders check
     * it first.
     */
    public Handler mHandler;
    /**
     * In the result for request code 10, chooses between opening ChooseLrcDialogFragment and
     * joining the queue at once.
     */
    public boolean isFinished = false;
    private int myUid;
    private Song showMicSong = null;
    private long lastProgressTime = 0L;
    private long lastActionTime;
    /**
     * True between onStart and onStop. While it is false, messages 2 and 110 are deferred and
     * onTimestamp ignores progress.
     */
    boolean mIsVisible;
    /**
     * Zero until readArguments copies the room id. loadRoom compares it with the id in the
     * arguments to tell a first load, a different room and the same room apart.
     */
    int roomId;
    KRoom room;
    KRoomLyricController audioController;
    KRoomSongListFragment songListFragment;
    RoomTopController giftManager;
    KRoomLayoutController controlHelper;
    /**
     * The key passed to requestEnterRoom: a saved password, the text from the password dialog, or
     * null. onReconnect enters again with it, and onPropers stores it as the room password when it
     * is not empty.
     */
    String lastSessionKey;
    /**
     * Last value delivered with message 12 from onFlagPair. While it is true, onTimestamp drops
     * every progress update.
     */
    boolean flag;
    /**
     * Set to true by releaseResources. From then on handleMessage returns false for every message,
     * so work still queued on mHandler does nothing.
     */
    private boolean isInitialized;
    private String roomTitle = "";
    /**
     * Set by onRoomState (value 1) while the fragment is not added. restorePendingState then shows
     * the connect-failed exit dialog.
     */
    private boolean isConnectFailed = false;
    /**
     * Set by onRoomState (value 2) while the fragment is not added. restorePendingState then
     * resumes or removes the user's own mic item.
     */
    private boolean inRoom = false;
    /**
     * Set by bus event 6111 when players were silenced. onResume and restorePendingState act on it
     * and then clear it.
     */
    private boolean isRadioPending = false;
    /**
     * Set when entry fails with code 4. restorePendingState shows the room-closed dialog for it,
     * and enterRoom clears it before each attempt.
     */
    private boolean isExitPending = false;
    /**
     * True only until the first onActivityCreated. onCreateView inflates rootView only while it is
     * true. onActivityCreated takes its full set-up branch once and then sets it to false, so
     * later calls rebind the views that already exist.
     */
    private boolean autoPlay = true;
    /**
     * Set by onStop and read once by the next onStart. That onStart hands video or live-show
     * playback back to the state it had before the stop.
     */
    private boolean isFirstOpen = false;
    /**
     * Lets onStringPropersC send event 4 to the chat only the first time.
     */
    private boolean firstTime = true;
    /**
     * When true, the share panel opens after the room is joined (message 1) or a radio turn starts
     * (messages 27, 29, 30), and the flag is reset. onTextPropers sets it again for the user's own
     * radio turn.
     */
    private boolean isShareMode;
    /**
     * Makes bus event 605 act only once per fragment.
     */
    private boolean enableRank = true;
    private View rootView;
    private KRoomLoadingLayout loadingLayout;
    private LiveShowController liveShowHelper;
    private KRoomLayout roomLayout;
    private KRadioLayout radioLayout;
    private InterceptFrameLayout interceptLayout;
    private KRoomDrawerLayout drawerLayout;
    private BarrageView barrageView;
    private AnimController animationHelper;
    private KRoomNoticeController noticeController;
    private KRoomTipController dataHelper;
    private KRoomBannerController bannerHelper;
    /** The KTV mic list panel (multi-KTV view, sing countdown and its dialogs). */
    public KRoomMicController micPanel;
    private GiftChallengePresenter animHelper;
    /**
     * The room audio player. initRoomData creates it only for K rooms, so it stays null in radio
     * rooms, and nearly every use checks for that.
     */
    private NetAudioPlayer dialogHelper;
    private KRoomRingController audienceController;
    private KRoomChatController radioHelper;
    private RadioRoomController radioController;
    /**
     * The user card, built lazily by initPopupWindow: a KRoomUserCardPopup in radio rooms and a
     * KRoomCardPopup otherwise. dismissPopup drops it.
     */
    private UserCardDialog giftPopup;
    private KRoomPresenter dialogManager;
    private ConstraintLayout highAnimLayout;
    private ConstraintLayout superAnimLayout;

    private NormalEnterBayAndCarView enterCarView;
    private EnterBayWindowView enterBayView;
    private EnterBayWindowView superEnterBayView;
    private WrapSVGAImageView giftView;
    /**
     * The voice engine for the user's own singing. updateMicTime creates it, and onStopSing,
     * releaseMicSession and message 110 stop it and set it to null.
     */
    private VoiceEngine micSession;


    private boolean isShowKRoomTip;

    /**
     * Time of the last onPropers call; resetTimers sets it back to 0. releaseResources reports
     * retention when the current time is at least 300000 ms past it.
     */
    private long lastSyncTime = 0L;
    /**
     * Whether onPropers found global_gift set to 1. onPkReportFull passes it on under the key
     * "has" and then clears it.
     */
    private boolean hasPendingGift;
    /**
     * Set when the user's role becomes locked but the locked dialog could not be shown.
     * restorePendingState shows the tip later and clears it.
     */
    private boolean beLocked;
    /**
     * The user the reply action was opened for (showUserActions). onIntercept clears it, and bus
     * event 6611 sends the tagged text to it.
     */
    private KRoomUserInfo clickedUser;
    /**
     * The user holding the radio turn. onTextPropers, onUserTextPropers and onNamedTextUsers set
     * it, and onUserStatsPropers clears it. While it is set, releaseResources and onFinish tear
     * the voice engine down.
     */
    private KRoomUserInfo currentSeatUser;

    /**
     * Length of the current item in milliseconds, computed by onMicChanged as 1000 times the
     * item's seconds; for example, 240 s gives 240000.
     */
    int durationMs;

    /**
     * Runs KRoomProgressRunnable. startWorkerThread keeps at most one alive, and releaseResources
     * interrupts it.
     */
    Thread workerThread;
    /** Melee (mode seven) messages and view state. */
    private MeleeMessageHandler meleeHandler;

    /**
     * The mic item that was current when handleMicQueue last ran. endMic uses it instead of
     * currentMic outside single-mic mode and then clears it.
     */
    private KMicItem pendingMic;
    /**
     * Role of the user whose manager dialog was last opened. Message 5 compares it to pick the
     * toast when that user goes back to role 10.
     */
    private int lastRole;

    /**
     * Latest progress from onTimestamp in milliseconds; onMicChanged sets it back to 0 on each new
     * item.
     */
    int pendingJoinCount;
    /**
     * Uid of the host, from onUserPair. The mute, lock and cancel toasts in message 5 show only
     * when it equals myUid.
     */
    private int hostUid;
    private int pendingCount;

    /**
     * The field is read once into a local, so the null check and the interrupt use the same thread
     * object.
     */
    private void interruptWorkerThread() {
        Thread workerThread = this.workerThread;
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    /**
     * Radio rooms are kept out of the recent-room list, while the room manager receives the room
     * either way.
     */
    private void saveRoomInfo() {
        if (!room.isRadio()) {
            RecentRoomManager.getInstance().addRoom(room);
        }

        if (null != roomManager)
            roomManager.setRoom(room);
    }

    /**
     * Replays what onRoomState and bus events recorded while the fragment was not attached;
     * onActivityCreated calls it on the rebinding path. It first resumes rockets, the next
     * KRoomHandler dialog and animations. clearPendingFlags resets all five flags, so once a
     * branch calls it the later branches see false. For example, a locked tip also drops a pending
     * connect failure.
     */
    private void restorePendingState() {
        RocketManager.Companion.getInstance().dispatchPending();

        KRoomHandler.getInstance().showNextDialog();

        AnimController animLayoutHelper = animationHelper;
        if (null != animLayoutHelper) {
            animLayoutHelper.resume();
        }

        if (beLocked) {
            if (null != dialogManager) {
                dialogManager.showTipDialog(StringResolver.getInstance().getString(R.string.me_be_locked_tip));
            }
            clearPendingFlags();
        }
        // Pending 6111 silencing: each player gets setActive(false), live is switched off on the
        // router in radio rooms, and the flag is cleared.
        if (isRadioPending) {
            if (null != dialogHelper) {
                dialogHelper.setActive(false);
            }
            liveShowHelper.setActive(false);
            giftManager.setActive(false);
            if (null != room && room.isRadio()) {
                AgoraRouter.getInstance().setLiveEnabled(false);
            }
            isRadioPending = false;
        }

        // A connect failure ends the replay here: the exit dialog shows and the mic check below is
        // skipped.
        if (isConnectFailed) {
            if (null != dialogManager) {
                dialogManager.showExitDialog(StringResolver.getInstance().getString(R.string.connect_failed), StringResolver.getInstance().getString(R.string.kroom_exit));
            }
            clearPendingFlags();
            return;
        }

        if (isExitPending) {
            if (null != dialogManager) {
                dialogManager.showRoomClosed();
            }
            if (null != loadingLayout) {
                loadingLayout.showRoom(room);
            }
            clearPendingFlags();
            isExitPending = true;
        }
        // Joined while detached with items in the queue. The user's own item gets its time sent
        // again when its media can play (a live show, or a song found by getSong). An own song
        // that cannot be found is removed from the queue.
        if (inRoom && KRoomHandler.micCount > 0) {
            if (currentMic == null) {
                currentMic = KMicJNI.getCurrentItem();
            }

            if (currentMic != null && currentMic.isMyMic()) {
                if (currentMic.isLiveShow()) {
                    KMicJNI.changeTime(currentMic.getId(), currentMic.getTime());

                    roomManager.resetPage();
                } else if (getSong(currentMic.getSong()) != null) {

                    KMicJNI.changeTime(currentMic.getId(), currentMic.getPropers().getTimeLong());
                    roomManager.resetPage();
                } else {
                    KMicJNI.removeItem(currentMic.getId(), 1);
                }
            }
            clearPendingFlags();
        }

    }

    /**
     * Clears every overlay: the shared dialog, the layout's popups and the user card. The card is
     * released and set to null, so the next initPopupWindow builds one for the current room type.
     */
    private void dismissPopup() {
        DialogHelper.dismissCurrent();
        controlHelper.closePopups();
        if (null != giftPopup) {
            giftPopup.onPrepare();
            giftPopup.dismiss();
            giftPopup = null;
        }
    }

    /**
     * Synchronized like setCurrentMic, so reading the JNI item and switching to it cannot
     * interleave with another switch.
     */
    private synchronized void refreshCurrentMic() {
        setCurrentMic(KMicJNI.getCurrentItem());
    }

    /**
     * String resource for a full room, with radio rooms using the talk wording. A null room picks
     * the K-room text, as the join-timeout tip below does too.
     */
    private int getRoomFullTip() {
        return room != null && room.isRadio() ? R.string.kroom_talk_is_full : R.string.kroom_is_full;
    }

    private int getJoinTimeoutTip() {
        return room != null && room.isRadio() ? R.string.join_talk_room_time_out : R.string.join_room_time_out;
    }

    /**
     * 恢复歌曲UI,如果是电台模式执行恢复电台UI,如果K房间则是恢复K房UI
     */
    private void resetSongUi() {
        if (room.isRadio()) {
            radioController.restoreSongUi();
        } else {
            controlHelper.restoreSongUi();
        }

    }

    /**
     * Builds the handler, the presenter binding and all controllers. It must run before initViews
     * and loadRoom, which read these fields. The controllers that take songListFragment share the
     * one instance made here. songCache starts empty on each call, while the three queues are only
     * created when missing, because releaseResources sets them to null.
     */
    private void initManagers() {
        myUid = HSingApplication.getInstance().getUid();
        mHandler = new Handler(this);

        songListFragment = new KRoomSongListFragment();

        // The presenter is a singleton, so this fragment sets itself on it again as fragment
        // manager owner, callback and room actions.
        dialogManager = KRoomPresenter.getInstance();
        dialogManager.setFragmentManager(getChildFragmentManager());
        dialogManager.setCallback(this);
        dialogManager.setRoomActions(this);

        audienceController = new KRoomRingController(songListFragment, this);
        bannerHelper = new KRoomBannerController(this);
        giftManager = new RoomTopController();

        controlHelper = new KRoomLayoutController(songListFragment, this);
        radioController = new RadioRoomController(this);
        noticeController = new KRoomNoticeController();
        dataHelper = new KRoomTipController();
        micPanel = new KRoomMicController(songListFragment, this);
        animHelper = new GiftChallengePresenter();
        audioController = new KRoomLyricController();
        // The lyric controller gets the same GiftChallengePresenter that handleMessage also feeds
        // directly in messages 9, 17, 38, 99 and 100.
        audioController.setChallengePresenter(animHelper);
        liveShowHelper = new LiveShowController();
        meleeHandler = new MeleeMessageHandler();
        songCache = new LinkedHashMap<>();
        animationHelper = new AnimController();

        controlHelper.setSvgaAnimator(animationHelper);
        if (pendingCommands == null) {
            pendingCommands = new LinkedList<>();
        }

        if (pendingMessages == null) {
            pendingMessages = new LinkedList<>();
        }

        if (deferredMessages == null) {
            deferredMessages = new LinkedList<>();
        }

    }

    private void onDialogClosed() {
        dialogManager.dismissAll();
    }

    /**
     * Entry effects come in three tiers that match car levels 0, 1 and 2 in message 3: a normal
     * view, and a high and a super layout, each with its own bay-window view. All of them are
     * marked as belonging to a K room.
     */
    private void bindEnterViews() {
        enterCarView = (NormalEnterBayAndCarView) rootView.findViewById(R.id.enter_bay_window_and_car_normal);
        enterCarView.setMsgType(EnterBayWindowView.RoomType2.K_ROOM);
        highAnimLayout = rootView.findViewById(R.id.enter_bay_window_and_car_high);

        enterBayView = highAnimLayout.findViewById(R.id.live_enter_bay_window_high);
        enterBayView.setMsgItemType(EnterBayWindowView.RoomType2.K_ROOM);
        superAnimLayout = rootView.findViewById(R.id.enter_bay_window_and_car_super);
        superEnterBayView = superAnimLayout.findViewById(R.id.live_enter_bay_window_super);
        superEnterBayView.setMsgItemType(EnterBayWindowView.RoomType2.K_ROOM);

    }

    /**
     * Needs an activity for the popup's context and keeps an existing popup, so a card of the
     * other class is only built after dismissPopup has cleared it.
     */
    private void initPopupWindow() {
        if (getActivity() == null) {
            return;
        }

        if (giftPopup != null) {
            return;
        }

        if (room != null && room.isRadio()) {
            giftPopup = new KRoomUserCardPopup(getActivity());
        } else {
            giftPopup = new KRoomCardPopup(getActivity());
        }

        giftPopup.setLoadingListener(this);
        giftPopup.setOnRoomUserListener(this);
    }

    /**
     * Runs once. The ViewStub can only be inflated one time, and the guard stops a second pass.
     * The room layout becomes the drawer's first child, and either the radio controllers or the
     * K-room controllers are bound to it. The barrage, spine and entry views are bound afterwards
     * from rootView.
     */
    private void initDrawerLayout() {
        if (drawerLayout != null) {
            return;
        }

        interceptLayout.setWatcher(this);
        ViewStub viewStub = rootView.findViewById(R.id.view_stub);
        drawerLayout = (KRoomDrawerLayout) viewStub.inflate();

        if (!room.isRadio()) {
            // 1: drawer locked closed
            drawerLayout.setDrawerLockMode(1);
        }


        drawerLayout.setPresenter(dialogManager);
        // Radio rooms get a KRadioLayout with its own chat controller. The K-room branch binds
        // every K-room controller to the main layout of KRoomLayout, so those controllers stay
        // unbound in radio rooms.
        if (room.isRadio()) {
            radioLayout = (KRadioLayout) LayoutInflater.from(getContext()).inflate(R.layout.radio_layout, drawerLayout, false);
            drawerLayout.addView(radioLayout, 0);
            radioController.attachLayout(radioLayout);

            radioHelper = new KRoomChatController(dialogManager);
            radioHelper.bindViews(drawerLayout);
            radioLayout.initLayout(rootView, interceptLayout, drawerLayout, dialogManager, songListFragment, this, this, this, this);
        } else {
            roomLayout = (KRoomLayout) LayoutInflater.from(getContext()).inflate(R.layout.kroom_layout, drawerLayout, false);
            drawerLayout.addView(roomLayout, 0);
            controlHelper.attachLayout(roomLayout);
            roomLayout.setCallback(this);
            roomLayout.setHandler(mHandler);

            roomLayout.initRoom(interceptLayout, dialogManager, songListFragment, dialogHelper, this, this, this);

            noticeController.bindView(roomLayout.getMainLayout());
            dataHelper.bindView(roomLayout.getMainLayout());
            meleeHandler.bindView(roomLayout.getMainLayout());
            micPanel.bindView(roomLayout.getMainLayout());
            giftManager.bindView(roomLayout.getMainLayout(), this, this);
            bannerHelper.bindView(roomLayout.getMainLayout(), this);

            audioController.bindViews(roomLayout, roomLayout.getMainLayout());
            audioController.setTopBar(giftManager.getTopBar());
            animHelper.bindViews(roomLayout.getMainLayout());

            audienceController.init(roomLayout, roomLayout.getMainLayout());

            liveShowHelper.bindView(roomLayout.getMainLayout(), this, this);
        }

        barrageView = rootView.findViewById(R.id.kroom_barrage);

        initSpineView();
        bindEnterViews();
    }

    /**
     * Expects room to be set already (by loadRoom or onRoomChanged), since it reads the room's
     * name and id before starting it through initRoomData. Without arguments nothing happens and
     * roomId stays as it was.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        isShareMode = bundle.getBoolean("extra_kroom_share", false);

        showMicSong = (Song) bundle.getSerializable("extra_kroom_show_mic_song");

        roomTitle = room.getRname();
        roomId = room.getRid();

        initRoomData();
    }

    /**
     * The loading layout is the entry page that isShowingPage(3) checks, and clicks on it go to
     * onClick.
     */
    private void initLoadingView() {
        loadingLayout = rootView.findViewById(R.id.loading_tatol_rlayout);
        loadingLayout.setText(StringResolver.getInstance().getString(R.string.loading));
        loadingLayout.playLoadingAnimation();
        loadingLayout.setOnClickListener(this);
    }

    /**
     * The global layout listener drives the keyboard check in onGlobalLayout. onDestroy removes
     * it, and the rebinding path of onActivityCreated adds it again.
     */
    private void initMainLayout() {
        interceptLayout = rootView.findViewById(R.id.main_layout);
        interceptLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Shows the bulletin as a chat line of type 2. An empty or null bulletin shows nothing, and
     * roomInfo must already be loaded.
     */
    private void showBulletin() {
        String text = roomInfo.getBulletin();
        if (!TextUtils.isEmpty(text)) {
            showMessage(new MsgItem(null, null, text, 2));
        }
    }

    /**
     * The view from initializeForView and an SVGA view are stacked in the same group with fresh
     * layout params, so gift animations draw over that scene. The spine row is then made as tall
     * as the screen is wide, which gives a square area.
     */
    private void initSpineView() {
        SpineAnimationListener spineListener = new SpineAnimationListener();
        animationHelper.setSpineListener(spineListener);

        ViewGroup spineGroup = (ViewGroup) rootView.findViewById(R.id.kroom_spine_rl);
        spineGroup.addView(initializeForView(spineListener), createLayoutParams());

        giftView = new WrapSVGAImageView(rootView.getContext());
        giftView.setLoops(1);
        giftView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        spineGroup.addView(giftView, createLayoutParams());
        animationHelper.setSvgaView(giftView);

        LinearLayout linearLayout = rootView.findViewById(R.id.spine_ll);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        params.height = DensityUtils.getScreenWidth();
        linearLayout.setLayoutParams(params);
    }

    private void initViews() {
        initMainLayout();
        initLoadingView();
    }

    /**
     * Leaves the mic queue before leaving the room, then reads the room id for the exit notice.
     * The recording session and the shared KRoomHandler state are released last.
     */
    private void exitRoom() {
        KMicJNI.leaveQueue();
        RoomFacade.leaveRoom();
        String roomId = RoomFacade.getRoomId();

        if (room != null) {
            KRoomManager.getInstance().onExitRoom(roomId, room.isRadio());
        }

        releaseMicSession();
        KRoomHandler.getInstance().clearRoomState();
    }

    /**
     * With PK status 1 and PK info whose count is above 0, gifts go to the current singer unless
     * that singer is the user, who gets a toast instead. Without a singer, or with no count, the
     * PK user list opens. Outside PK, a chorus with a partner opens the chorus user list, and
     * anything else opens the plain gift panel.
     */
    private void onGiftButtonClick() {
        if (KMicJNI.getPKStatus() == 1) {
            if (dialogManager.getPkInfo() != null && dialogManager.getPkInfo().getCount() > 0) {
                if (currentMic != null) {
                    if (currentMic.getUid() == HSingApplication.getInstance().getUid()) {
                        Toast.makeText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.cannot_post_gift_to_self), Toast.LENGTH_SHORT).show();
                    } else {
                        showGiftDialog(2, RoomFacade.getUserInfo(currentMic.getUid()));
                    }
                    return;
                }
            }
            dialogManager.showPkUserList(interceptLayout, this);
        } else {
            if (currentMic != null && currentMic.getPropers().getChorus() == 1 && currentMic.getPropers().getPartner() > 0) {
                dialogManager.showChorusUserList(currentMic, interceptLayout, this);
            } else
                showGiftDialog(0, (KRoomUserInfo) null);
        }
    }

    /**
     * Creates the K-room audio player, shows the room on the loading page, builds the drawer and
     * saves the room. applyRoomArguments(false) may send the user to another KTV room instead, and
     * then no entry request is made. Otherwise type 2 rooms with a saved password enter with it,
     * and all others enter with a null key.
     */
    private void initRoomData() {
        if (room != null && !room.isRadio()) {
            dialogHelper = new NetAudioPlayer();
            dialogHelper.start(this);
        }

        if (null != loadingLayout) {
            loadingLayout.showRoom(room);
        }

        initDrawerLayout();
        saveRoomInfo();

        if (room.isRadio()) {
            radioHelper.refresh();
        } else {
            roomLayout.refreshBackground();
        }

        // resetTimers also restores the song area, which needs the layout that initDrawerLayout
        // has just built.
        resetTimers();

        if (applyRoomArguments(false))
            return;

        String password = UserPrefs.getInstance().getKroomPassword(room.getRid());
        if (room != null && room.getType() == 2 && !password.isEmpty()) {
            enterRoom(password);
        } else {
            enterRoom((String) null);
        }
    }

    /**
     * Releases the voice engine when a radio turn or seat session ends or the room closes. The
     * steps run in this order: stop playing, resume the engine, release reverb, destroy the
     * engine, release the router, then release the sound decoder.
     */
    private void releaseAgoraResources() {
        AgoraRouter.getInstance().stopPlaying();
        AgoraRouter.getInstance().resumeEngine();
        AgoraRouter.getInstance().releaseReverb();
        AgoraRouter.getInstance().destroyEngine();
        AgoraRouter.getInstance().release();
        SoundDecoder.getInstance().release();
    }

    /**
     * Clears the sync and progress times and restores the song area. onMicChanged calls it on
     * every mic change, and initRoomData calls it on entry.
     */
    private void resetTimers() {
        lastSyncTime = 0L;
        lastProgressTime = 0L;

        resetSongUi();
    }

    /**
     * Resets all five flags that restorePendingState reads.
     */
    private void clearPendingFlags() {
        isConnectFailed = false;

        inRoom = false;

        isRadioPending = false;

        beLocked = false;

        isExitPending = false;
    }

    /**
     * The in-memory cache is checked first, then AccompanimentManager. The result may be null, and a
     * song found in AccompanimentManager is not added to songCache.
     */
    private Song getSong(int id) {
        Song song = songCache.get(id);
        if (song == null) {
            song = AccompanimentManager.getInstance().getSong(id);
        }

        return song;
    }

    /**
     * A centered toast raised by 100 dp, shown for 3000 ms.
     */
    private void showNetTrafficTip() {
        Toast toast = AppToast.makeCustomToast(getContext(), R.string.net_traffic_play_tips,
                3 * 1000);
        toast.setGravity(Gravity.CENTER, 0, DensityUtils.dp2px(-100.0F));
        toast.show();
    }

    /**
     * Starts a progress thread only when none is alive. onMicChanged calls this on every new item,
     * so repeated calls reuse the running thread.
     */
    private void startWorkerThread() {
        if (workerThread != null && workerThread.isAlive()) {
            return;
        }

        workerThread = new Thread(new KRoomProgressRunnable(this));
        workerThread.start();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Radio rooms end the live through KRadioJNI. K rooms let the live-show and gift controllers
     * end it for the current mic.
     */
    @Override
    public void onFinishLive() {
        if (room != null && room.isRadio()) {
            KRadioJNI.finishLive();
        } else {
            liveShowHelper.onFinishLive(currentMic);
            giftManager.onFinishLive(currentMic);
        }
    }

    /**
     * Leaving without confirmation finishes the activity directly. onLeaveRoomConfirmed below lets
     * roomManager leave instead.
     */
    @Override
    public void onLeaveRoom() {
        leaveRoom(false);
    }

    @Override
    public void onLeaveRoomConfirmed() {
        leaveRoom(true);
    }

    /**
     * The previous room info is dropped, and the room is taken from the arguments again before
     * they are read.
     */
    @Override
    public void onRoomChanged() {
        Bundle args = getArguments();
        room = args != null ? (KRoom) args.getSerializable("extra_kroom_info") : null;
        roomInfo = null;
        readArguments();
    }

    @Override
    public void onPlayStart() {
        onPlayingChanged(true);
    }

    /**
     * Re-enters with the same key under a cancelable reconnect dialog. The true flag tells
     * KRoomJoinRunnable this is a repeated entry.
     */
    @Override
    public void onReconnect() {
        DialogHelper.dismissCurrent();
        DialogHelper.showWithCancelable(getActivity(), R.string.reconnecting, true);

        requestEnterRoom(lastSessionKey, true);
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closePanel(Gravity.END);
    }

    /**
     * Saves the play position. The mic is dropped only for a session that has an id, whose
     * getLatency equals the user's uid and that is enabled. The session is then stopped and set to
     * null.
     */
    @Override
    public void onStopSing() {
        if (null != micSession) {
            lastPlayPosition = micSession.getAccompanyPosition();

            if (micSession.getSessionId() != -1 && micSession.getLatency()
                    == HSingApplication.getInstance().getUid()) {
                if (micSession.isEnabled()) {
                    KRoomJNI.dropMic(micSession.getSessionId());
                }
            }
            micSession.stop(true);
            micSession = null;
        }
    }

    /**
     * Removes only the user's own current item, and only while the Agora service is joined and the
     * mic queue is active.
     */
    @Override
    public void onRemoveMyQueue() {
        if (RoomModuleHub.getAgoraService().isJoined()) {
            if (RoomModuleHub.getMicQueue().isActive()) {
                KMicItem myMic = RoomModuleHub.getMicQueue().getCurrentItem();
                if (myMic != null && myMic.isMyMic()) {
                    KRoomJNI.removeMicQueueItem(myMic.getId(), 1);
                }
            }

        }
    }

    @Override
    public void openDrawer() {
        drawerLayout.openPanel(Gravity.END);
    }
    /**
     * releaseResources clears this queue and sets it to null.
     */
    public Queue<Message> queuedMessages;
    int roomState;
    private boolean isFirstLoad = true;
    /**
     * Charm of the current singer and the room total, which updateTimeDisplay formats. Messages 13
     * and 112 and the radio turn callbacks set them.
     */
    private long charm = 0L;
    private long totalCharm = 0L;

    /**
     * Tears the room down. isInitialized is set first so handleMessage ignores messages still
     * queued. Then the room is exited, the progress thread interrupted, queues and handler
     * messages dropped, and listeners removed before the controllers are released. Controllers
     * bound only in K rooms are released only there. Requires room to be set.
     */
    public void releaseResources() {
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
        controlHelper.release();
        if (room.isRadio()) {
            radioController.release();
        } else {
            giftManager.release();
            audienceController.release();
            bannerHelper.release();
            noticeController.release();
            meleeHandler.onDestroy();
            audioController.release();
            liveShowHelper.release();
            animHelper.release();
            dataHelper.release();
            micPanel.release();
        }
        // Release drawer
        if (drawerLayout != null) {
            drawerLayout.release();
            drawerLayout = null;
        }
        if (dialogManager != null) {
            dialogManager.setRoomActions(null);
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
        // The user count is reported only when room info was loaded.
        if (roomInfo != null) {
            RoomStatsReporter.getInstance().reportUserCount(room.getRid(),
                    RoomFacade.getUserNum());
        }
        dismissPopup();
        PlaybackRegistry.setListener(null);
        // Release Agora resources on leaving
        if (currentSeatUser != null || RoomModuleHub.getRadioSeats().getState() == 3) {
            releaseAgoraResources();
        }
        // State 3 is what message 98 sets once the engine has started. The engine is torn down
        // when it reached that state or a seat user holds it, and the seats then return to state
        // 1.
        RoomModuleHub.getRadioSeats().setState(1);
        RoomModuleHub.getInstance().release();
        if (roomInfo != null && (System.currentTimeMillis() - lastSyncTime) >= 300000L) { // over 5 min

            if (room.isRadio()) {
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

    /**
     * Posts bus event -102, reads the room and takes one of three paths. roomId 0 means a first
     * load, and all arguments are read. A different id asks the presenter to switch rooms, naming
     * the current title. The same id replays the pending commands and messages and shows the mic
     * song from the arguments. For example, after room 12 was read, loading 12 again replays while
     * loading 15 opens the switch dialog.
     */
    public void loadRoom() {
        EventBus.getDefault().post(new EventBus.BusEvent(-102));
        Bundle args = getArguments();
        if (args == null) return;
        room = (KRoom) args
                .getSerializable("extra_kroom_info");
        if (room == null) {
            return;
        }
        int rid = room.getRid();
        if (this.roomId == 0) {
            readArguments();
        } else if (this.roomId != rid) {
            if (dialogManager != null) {
                dialogManager.switchRoom(roomTitle);
            }
        } else {
            for (String cmd : pendingCommands) {
                handlePendingCommand(cmd);
            }
            pendingCommands.clear();
            // Messages without a target are skipped, and the queue is cleared either way.
            for (Message m : pendingMessages) {
                if (m.getTarget() != null) {
                    m.sendToTarget();
                }
            }
            pendingMessages.clear();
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
        // Removes a pending message 107, resets the controller, sets the seat limit back to 10 and
        // informs subscribers with bus event 6608.
        mHandler.removeMessages(107);
        if (controlHelper != null) {
            controlHelper.reset();
        }
        KRoomHandler.seatLimit = 10;
        EventBus.BusEvent event = new EventBus.BusEvent(6608);
        EventBus.getDefault().post(event);
    }

    /**
     * Refresh the room UI
     */
    public void refreshView() {
        // Hands the presenter the current room, room info and mic. Most presenter dialogs call
        // this first so they see fresh state.
        dialogManager.bindRoom(room, roomInfo,
                currentMic);
    }

    /**
     * Return whether the microphone is allowed
     */
    public boolean isMicEnabled() {
        return KRoomHandler.getInstance().isMicEnabled();
    }

    /**
     * Handle leaving the room on back press
     */
    public void handleExit() {
        boolean needHideLyric;
        if (room != null && room.isRadio()) {
            if (radioController.onBackPressed()) {
                return;
            }
        } else {
            if (controlHelper != null && controlHelper.onBackPressed()) {
                return;
            }
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            openRightDrawer();
            return;
        }
        if (roomInfo == null) {
            leaveRoom(true);
            return;
        }
        if (room.isRadio()) {
            if (currentSeatUser != null && currentSeatUser.getUid() == myUid) {
                dialogManager.showConfirmDialog(R.string.sure_stop_live);
            } else {
                leaveRoom(false);
            }
        } else {
            KMicItem mic = KMicJNI.getCurrentMic();
            if (mic != null && mic.isMyMic() &&
                    (!RoomModuleHub.getAgoraService().isConnected() || KRoomHandler.getInstance().isInviting())) {
                if (mic.isLiveShow()) {
                    dialogManager.showConfirmDialog(R.string.sure_stop_live);
                } else {
                    dialogManager.showConfirmDialog(R.string.sure_stop_show);
                }
            } else if (mic != null && mic.getPropers().getPartner() == HSingApplication.getInstance().getMyUid()) {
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
        if (room.isRadio()) {
            radioController.showToast(upTotal, upNum);
        } else {
            controlHelper.updateCharm(upTotal, upNum);
            giftManager.showCharm(upNum);
        }
    }

    /**
     * Reload the presenter
     */
    public void reloadPresenter() {
        // The presenter is rebound first so its reload reads the current room, room info and mic.
        refreshView();
        dialogManager.reload();
    }

    // ---- Helpers the room code calls on the fragment itself.

    /** Replays a message that arrived while the activity was gone (see KRoomLayoutController). */
    private void handlePendingCommand(String message) {
        if (dialogManager != null && message != null) {
            dialogManager.showMessage(message);
        }
    }

    /** Page 3 is the entry (loading) page, shown until the room has been entered. */
    private boolean isShowingPage(int page) {
        if (page != 3) {
            return false;
        }
        return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
    }

    /** A live show of this user ended: the recording session is released (on the main thread, as it resets views). */
    private void onLiveSessionEnd() {
        // releaseMicSession touches views, so off the main thread it is posted to mHandler. Once
        // the handler is gone, nothing happens.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            releaseMicSession();
        } else if (mHandler != null) {
            mHandler.post(this::releaseMicSession);
        }
    }

    /** Back while the side drawer is open closes the drawer instead of leaving. */
    private void openRightDrawer() {
        closeDrawer();
    }

    /** Opens the gift panel with the given selection mode and target (null: no preset target). */
    private void openUserPanel(int mode, KRoomUserInfo user) {
        // refreshView runs first, so the panel opens with the current room, room info and mic.
        refreshView();
        if (dialogManager != null) {
            dialogManager.showGiftPanel(room, interceptLayout, mode, user);
        }
    }

    private void showGiftDialog(int mode, KRoomUserInfo user) {
        openUserPanel(mode, user);
    }

    /**
     * Same path as showGiftDialog. Bus event 150 uses it with mode 0 and no target.
     */
    private void updateUser(int mode, KRoomUserInfo user) {
        openUserPanel(mode, user);
    }

    private void showUserInfo(KRoomUserInfo user) {
        if (dialogManager != null) {
            dialogManager.showUserInfo(user);
        }
    }

    /** The PK mode changed: the layout (its confirm spinner goes) and the presenter follow the room's new mode. */
    private void refreshModeViews() {
        refreshView();
        // Needs both the K-room layout and room info, so in radio rooms only the presenter is
        // refreshed.
        if (roomLayout != null && roomInfo != null) {
            roomLayout.applyModeWithLoading(roomInfo.getPropers().getPk());
        }
    }

    /** The user's own mic ended: the session goes and the mic views return to idle. */
    private void resetMicState() {
        releaseMicSession();
        if (dialogManager != null) {
            dialogManager.onMicChanged();
        }
    }

    private void setMyUserInfo(KRoomUserInfo userInfo) {
        // A null lookup keeps the previous info, so a missing user does not wipe myUserInfo.
        if (userInfo != null) {
            myUserInfo = userInfo;
        }
    }

    /**
     * Applies the room's gift-challenge state: the room args keep it (op, timelong, score, as the
     * mode dialog and the challenge dialog read them); 0 closes the challenge, anything else
     * refreshes it.
     */
    private void setGiftChallenge(int uid, int challenge, int timeLong, int score) {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        args.putInt("op", challenge);
        args.putInt("timelong", timeLong);
        args.putInt("score", score);
        // Stored even when the presenter is gone, so message 13 and the dialogs read the latest
        // state later. For example, message 99 with op 2 arrives here as 0 and dismisses the
        // challenge.
        KRoomHandler.getInstance().setRoomArgs(args);
        if (dialogManager == null) {
            return;
        }
        if (challenge == 0) {
            dialogManager.dismissGiftChallenge();
        } else {
            dialogManager.refreshGiftChallenge();
        }
    }

    /**
     * Release the microphone
     */
    public void releaseMicSession() {
        // Unlike onStopSing, this compares getLatency with getMyUid. It also hides the live show
        // and resets the gift manager when no session exists.
        if (micSession != null) {
            lastPlayPosition = micSession.getAccompanyPosition();
            if (micSession.getSessionId() != -1) {
                if (micSession.getLatency() == HSingApplication.getInstance().getMyUid()
                        && micSession.isEnabled()) {
                    KRoomJNI.dropMic(micSession.getSessionId());
                }
            }
            micSession.stop(true);
            micSession = null;
        }
        if (liveShowHelper != null) {
            liveShowHelper.hide();
        }
        if (giftManager != null) {
            giftManager.reset();
        }
    }
    /**
     * Set by bus event -134. The next message 83 applies the room mode once and clears it.
     */
    private boolean isFirstEnter;
    private Song currentSong2 = null;

    @Override
    public boolean handleMessage(Message message) {
        // After releaseResources every message is refused here. Returning false hands the message
        // to the handler's own handleMessage, which does nothing for a plain Handler.
        if (isInitialized) {
            return false;
        }
        switch (message.what) {
            // Sent by onPropers once the room is joined, with a Bundle of rank, score, box and
            // countdown values. It clears the invite and lock flags and binds the presenter. It
            // then sets up every controller for the room's mode (K rooms) or the rank and room
            // (radio rooms), hides loading, and loads the mic and song lists.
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
                    meleeHandler.refresh();
                    dataHelper.init();
                    micPanel.init();
                    noticeController.bindView(roomLayout.getMainLayout());
                    controlHelper.setCountdowns(raiseCountdown, expandCountdown);
                }
                // Only a K-room entry that hides the loading page reports the page duration and
                // event 100130.
                if (loadingLayout != null) {
                    if (room != null && !room.isRadio()) {
                        requestReportPageDuration();
                        ReportUtil.reportEvent(100130);
                    }
                    loadingLayout.hideLoading(true);
                }
                // radioController receives the room and the box state here in both room types.
                radioController.bindRoom(room);
                radioController.updateTreasureBox(boxCount, boxCountdown);
                showBulletin();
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
                // Message 18 refreshes the room timer 800 ms after joining.
                mHandler.sendEmptyMessageDelayed(18, 800L);
                // myUserInfo is filled from RoomFacade when onPropers did not find it. Only the
                // two roles named below go on to HostKRoomManager.
                if (myUserInfo == null) {
                    myUserInfo = RoomFacade.getUserInfo(myUid);
                }
                // owner or admin
                if (myUserInfo.getRole() != 500 && myUserInfo.getRole() != 400) {
                    break;
                }
                HostKRoomManager.Companion.getInstance().enterRoom(roomId);
                break;
            }
            // Entry error, sent by onTextEvent with a code in arg1 and the text in obj. While the
            // activity lives but the screen is hidden, a copy goes to deferredMessages. The copy
            // is needed because the looper recycles the original after this method returns.
            // Without a live activity, the copy goes to pendingMessages for loadRoom.
            case 2: {
                if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                    if (!mIsVisible) {
                        Message msg3 = Message.obtain();
                        msg3.copyFrom(message);
                        msg3.setTarget(message.getTarget());
                        deferredMessages.add(msg3);
                        break;
                    }
                    DialogHelper.dismissCurrent();
                    int enterError = message.arg1;
                    String errMsg = (String) message.obj;
                    // 408 shows the join-timeout dialog and 788 the room-full dialog, each worded
                    // for radio or K room. Any code without a case shows the text from obj.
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
                            // The password dialog opens only while the entry page is still up, and
                            // isExitPending records that entry did not succeed.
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
                Message msg2 = Message.obtain();
                msg2.copyFrom(message);
                msg2.setTarget(message.getTarget());
                pendingMessages.add(msg2);
                break;
            }
            // Entry effect for the user in obj (onUserLeave sends this message). The car animation
            // plays only if effects are not hidden, the car resource has a path (and a file name
            // for GiftResInfo) and cooldown is 1. Car level 0 uses the normal view, 1 the high
            // layout and 2 the super layout. Radio rooms then hand the user to the radio chat, and
            // K rooms show the entry banner of the same tier.
            case 3: {
                KRoomUserInfo userInfo = (KRoomUserInfo) message.obj;
                boolean hasEnterEffect = ActiveCarManager.getInstance().hasCar(userInfo.getPropers().getCar_id())
                        || userInfo.isVip() || userInfo.getPropers().getIs_noble();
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
            // Chat line from onNamedUserPair. arg1 is the barrage value, and a positive value also
            // sends the text across barrageView.
            case 4: {
                MsgItem pmsg = (MsgItem) message.obj;
                if (message.arg1 > 0) {
                    barrageView.addMessage(pmsg.fromUser, pmsg.content);
                }
                showMessage(pmsg);
                break;
            }
            // Role change of the user in obj (from onUserPair). Any role other than 10 is
            // announced in chat. An owner also gets a toast and, for admin or VIP, sends that user
            // a private text of type 35. The mute and lock toasts need hostUid equal to myUid.
            case 5: {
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
                        // beLocked is cleared again as soon as the dialog can be shown, so it
                        // stays true only when restorePendingState has to show the tip later.
                        if (hostUid != myUid) {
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
                // Back to role 10: the host sees which earlier role was taken away, using lastRole
                // from the manager dialog.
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
            // Room stats from onUserListPropers. The score key is read as "roomSocre" because the
            // sender writes it that way, so both must keep the same spelling. Counters go to the
            // radio or K-room controller. The user list, when present, updates the drawer (radio)
            // or the layout and the presenter (K room).
            case 6: {
                Bundle bundle = (Bundle) message.obj;
                int roomRank = bundle.getInt("roomRank");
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
            // Room info changed (onUpdate). obj says whether a new bulletin should show, and the
            // background and top bar refresh either way.
            case 7:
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
                    roomLayout.refreshBackground();
                }
                if (giftManager != null) {
                    giftManager.refresh();
                }
                break;
            // These codes go to the K-room layout controller only.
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
            // Another user's mic progress, from updateMicTime. A live show also updates the
            // live-show view.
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
            // Seat list from onUserListEvent. Radio rooms update the drawer and K rooms update the
            // presenter; a null list is ignored.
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
                    roomLayout.handleRoomMessage(message);
                }
                break;
            }
            // Mode flag from onFlagPair, shared with the presenter, the audio player and
            // KRoomHandler. onTimestamp ignores progress while it is true.
            case 12:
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
            // A gift was sent. This comes from onGiftSent, or from bus event 6147 after the gift's
            // own animation ended.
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

                // uids lists the receivers of a group gift, separated by "|". For example,
                // "12|x|34" gives [12, 34]: a value that does not parse becomes 0, and values not
                // above 0 are dropped.
                boolean bUids = !TextUtils.isEmpty(uids);
                List<Integer> list = new ArrayList<>();
                if (bUids) {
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

                // 0 is a single gift. With receivers, isMulti "1" gives 1 and any other value
                // gives 2. showGift and the chat line both use this value.
                int multiGift;
                if (bUids) {
                    multiGift = "1".equals(channel) ? 1 : 2;
                } else {
                    multiGift = 0;
                }

                // K rooms update charm only when the gift went to the current singer, while radio
                // rooms take the total of every gift.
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

                // The challenge score moves only while the stored challenge op is 1 and the K-room
                // layout exists.
                if (updateScore) {
                    Bundle bundle = KRoomHandler.getInstance().getRoomArgs();
                    if (roomLayout != null && bundle != null && bundle.getInt("op") == 1) {
                        animHelper.updateChallengeScore(users, to.getUid(), curScore);
                    }
                }

                // When the room is ready and the gift went to someone other than the seat user,
                // the radio controller handles it as well.
                if (KRoomHandler.getInstance().isRoomReady() && currentSeatUser != null
                        && to.getUid() != currentSeatUser.getUid()) {
                    radioController.handleMessage(message);
                }

                // Own gifts are reported with the price times the count; for example, price 10 and
                // 3 gifts give 30.
                if (from.getUid() == HSingApplication.getInstance().getUid()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("click_content", "成功赠送K房家族礼物");
                    map.put("send_gift_id", String.valueOf(gift.getGiftId()));
                    map.put("send_gift_count", String.valueOf(giftNum));
                    map.put("send_gift_price", String.valueOf(gift.getPrice() * giftNum));
                    ReportUtil.report(map);
                }

                if (roomLayout != null) {
                    roomLayout.handleRoomMessage(message);
                }

                if (dataHelper != null) {
                    dataHelper.handleMessage(message);
                }
                break;
            }
            // Result of an operation, from onStringEvent or onOpFailed, with the code in arg1.
            // Code 3277503 also sets the presenter's apply state back to 0.
            case 16:
                controlHelper.handleMessage(message);
                micPanel.handleMessage(message);

                if (roomLayout != null) {
                    roomLayout.handleRoomMessage(message);
                }
                if (message.arg1 == 3277503) {
                    KRoomPresenter.getInstance().setApplyState(0);
                }
                break;
            // Start of the user's own turn, from updateMicTime. arg1 is the partner, arg2 the
            // chorus value and obj whether the user is the chorus partner.
            case 17:
                controlHelper.handleMessage(message);
                giftManager.handleMessage(message);
                animHelper.handleMessage(message);
                audioController.handleMessage(message);
                break;
            // Timer refresh, first scheduled 800 ms after joining. It is skipped while a live show
            // is current and when the screen is gone.
            case 18:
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
            // Sent 30 s after onStop for the user's own live show. If that live show is still
            // current, the item is removed with code 2. onStart removes this message when the live
            // show could be taken back.
            case 21:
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
                // radio-room messages: the radio layout is attached only in radio rooms (as for 34, 35, 49-51)
                if (room.isRadio()) {
                    radioController.handleMessage(message);
                }
                break;
            case 23: {
                // 147: the request to go on the mic was refused
                if ((short) ((Integer) message.obj).intValue() == 147) {
                    if (KRoomPresenter.getInstance().getCurrentDialog() != null) {
                        KRoomPresenter.getInstance().getCurrentDialog().dismissLoading();
                    }
                    break;
                }
                radioController.handleMessage(message);
                if (roomLayout != null) {
                    roomLayout.handleRoomMessage(message);
                }
                break;
            }
            // Start of a radio turn: 27 comes from onNamedTextUsers, 29 from onTextPropers (the
            // user's own turn) and 30 from onUserTextPropers. A pending share panel opens first,
            // then the charm is shown and the radio controller takes the turn data.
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
            // Anchor change. When the acting user is this user and the card is open, the card's
            // room_anchor is copied from ainfo so the card shows the new value.
            case 33: {
                Bundle roombbdl = (Bundle) message.obj;
                roombbdl.getInt("opcode");
                KRoomUserInfo info = (KRoomUserInfo) roombbdl.getSerializable("opuinfo");
                KRoomUserInfo ainfo = (KRoomUserInfo) roombbdl.getSerializable("ainfo");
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
            // Radio rooms hand these codes only to the radio controller. K rooms hand them to the
            // tip controller and the layout.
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
                    roomLayout.handleRoomMessage(message);
                }
                break;
            // Notices by opcode, from onUserPairPropers. Opcodes 0 and 1 show only in radio rooms,
            // 4 shows everywhere, and 5 reaches only owners and admins and lights the apply tip.
            // Other opcodes go to the radio controller.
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
            // Reply from onIntK: arg1 values 1 and 3 show a host tip, and other values show
            // nothing.
            case 43:
                if (message.arg1 == 1) {
                    dialogManager.showTip(StringResolver.getInstance().getString(R.string.host_is_used));
                } else if (message.arg1 == 3) {
                    dialogManager.showTip(StringResolver.getInstance().getString(R.string.remove_host_in_live_show));
                }
                break;
            // PK report from onPkReportFull, handed to the radio or K-room controller.
            case 52:
                if (room.isRadio()) {
                    radioController.updateInfo((Bundle) message.obj);
                } else {
                    controlHelper.updateInfo((Bundle) message.obj);
                }
                break;
            // Mode switch from onIntI, with the new mode in obj. Every K-room controller switches,
            // subscribers get bus event 6148 with the mode, and chat shows an open or close line.
            // roomInfo's PK value is set and the open dialog is told and closed. The current mic
            // is dropped through onMicChanged(null), and a running seat engine (state 3) is
            // released before the seats return to state 1.
            case 53: {
                int microState = (Integer) message.obj;
                RoomModuleHub.getAgoraService().setRoomMode(microState);
                controlHelper.switchMode(microState);
                giftManager.switchMode(microState);
                animHelper.reset();
                bannerHelper.switchMode(microState);
                audioController.switchMode(microState);
                audienceController.switchMode(microState);
                dataHelper.reset();
                meleeHandler.refresh();
                micPanel.reset();
                songListFragment.setNeedRefresh(false);

                EventBus.BusEvent busEvent = new EventBus.BusEvent(6148);
                busEvent.payload = microState;
                EventBus.getDefault().post(busEvent);

                String openTip = HSingApplication.getResString(R.string.open_pk_s2);
                // Mode 0 shows the PK close text, or the multi-radio close text for multi-radio
                // and multi-KTV rooms. Any other mode shows the open text.
                String showStr = microState == 0
                        ? HSingApplication.getResString(!room.isKMultiRadio() && !room.isKMultiKtv()
                        ? R.string.close_pk_s2 : R.string.close_kroom_multi_radio_s)
                        : openTip;
                showMessage(new MsgItem(null, null, showStr, 6));

                roomInfo.getPropers().setPk((Integer) message.obj);
                refreshModeViews();
                if (KRoomPresenter.getInstance().getCurrentDialog() != null) {
                    KRoomPresenter.getInstance().getCurrentDialog().setPkMode(microState);
                    KRoomPresenter.getInstance().getCurrentDialog().dismiss();
                }
                audienceController.setVisibility(View.GONE);
                audienceController.handleMessage(message);
                currentMic = null;
                onMicChanged(null);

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
            // Treasure box result from onPkPropers. res 0 updates the box and shows the reward,
            // and 1 shows the get_treasure_over toast. 2 updates the box and tells when it can be
            // opened, as the two parts from splitMinutesSeconds joined by a colon.
            case 61: {
                Bundle strTTBundle = (Bundle) message.obj;
                int res = strTTBundle.getInt("res");
                int box = strTTBundle.getInt("boxcnt");
                int boxCountdown = strTTBundle.getInt("box_countdown");
                strTTBundle.getInt("type");
                int val = strTTBundle.getInt("val");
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
            // Toast with the text in obj unless arg1 is 200. Message 70 comes from
            // onRedEnvelopeEvent with the envelope's rid in arg1, and 120 from onStringPropers
            // with the opcode in arg1.
            case 70:
            case 120:
                if (message.arg1 != 200) {
                    String strTmp = (String) message.obj;
                    AppToast.show(HSingApplication.getInstance(), strTmp);
                }
                break;
            // Red envelope timing from onRedEnvelopePropers: arg1 and arg2 are the raise and
            // expand countdowns, and obj is the envelope for the layout.
            case 71: {
                int arg1 = message.arg1;
                int arg2 = message.arg2;
                controlHelper.setCountdowns(arg1, arg2);
                roomLayout.handleRoomMessage(message);
                break;
            }
            case 72:
            case 73:
            case 82:
                roomLayout.handleRoomMessage(message);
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
            // Gift send result from onStringPropersB for the open dialog. The first one after bus
            // event -134 also applies the room mode once.
            case 83:
                if (KRoomPresenter.getInstance().getCurrentDialog() != null) {
                    final Bundle bundle_2 = (Bundle) message.obj;
                    KRoomPresenter.getInstance().getCurrentDialog()
                            .onGiftSent(bundle_2.getInt("rescode"), bundle_2.getString("errmsg"),
                                    bundle_2.getLong("sid"), bundle_2.getInt("coin"),
                                    bundle_2.getInt("walletBalance"));
                }
                if (isFirstEnter) {
                    isFirstEnter = false;
                    if (room.isRadio()) {
                        radioController.applyRoomMode(KRoomHandler.getInstance().getRoomMode());
                        break;
                    }
                    controlHelper.applyRoomMode(KRoomHandler.getInstance().getRoomMode());
                }
                break;
            // New room mode from onIntPropers: mode 1 becomes 4, 2 becomes 6, 3 becomes 7 and
            // anything else 0, with a chat line for the first three. The switch then runs like
            // message 53. Idle seats (state 1) move to state 2 and a dynamic key is requested,
            // which message 98 answers.
            case 88: {
                Bundle bundle = (Bundle) message.obj;
                int model = bundle.getInt("mode");
                int modelId;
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
                micPanel.reset();
                meleeHandler.refresh();
                songListFragment.setNeedRefresh(false);
                roomInfo.getPropers().setPk(modelId);

                EventBus.BusEvent busEvent = new EventBus.BusEvent(6148);
                busEvent.payload = modelId;
                EventBus.getDefault().post(busEvent);

                refreshModeViews();
                if (KRoomPresenter.getInstance().getCurrentDialog() != null) {
                    KRoomPresenter.getInstance().getCurrentDialog().setPkMode(modelId);
                }
                audienceController.setVisibility(View.GONE);
                currentMic = null;
                onMicChanged(null);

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
                    roomLayout.handleRoomMessage(message);
                }
                break;
            // Seat list from onSeatListEvent, shared by the tip, melee and layout controllers
            // before it is read here.
            case 93: {
                if (dataHelper != null) {
                    dataHelper.handleMessage(message);
                }
                if (meleeHandler != null) {
                    meleeHandler.handleMessage(message);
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

                    // Only occupied seats go to the open dialog, each with its index in the full
                    // list. For example, seat 3 stays seat 3 even when seats 0 to 2 are empty.
                    ArrayList<KRoomRadioSeatInfo> tmepList = new ArrayList<>();
                    if (infos != null) {
                        for (int index = 0; index < infos.size(); index++) {
                            SeatInfo info = infos.get(index);
                            if (info.getUid() > 0) {
                                tmepList.add(KRoomRadioSeatInfo.transform(index, info));
                            }
                        }
                    }
                    KRoomPresenter.getInstance().getCurrentDialog().updateSeatList(tmepList);
                }

                // With nobody seated and no voice chat, a running engine is released and the seats
                // return to state 1. Otherwise idle seats move to state 2 and ask for a dynamic
                // key.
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
            // Dynamic key result from onStringPairEvent. Rescode 0 with seats in state 2 starts
            // the engine: media mode from room info, this fragment as listener, reverb, a 44100 Hz
            // two-channel effect, mixing with the key and channel, and playback on. The seats then
            // move to state 3. In state 3, a new key only replaces the backing track.
            case 98: {
                final Bundle bundle_1 = (Bundle) message.obj;
                final int rescode = bundle_1.getInt("rescode");
                final String dkey = bundle_1.getString("dKey");
                final String server = bundle_1.getString("channelName");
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
            // Gift challenge state from onRoomStateQuad. A chat tip shows only when a uid is set,
            // the op differs from the stored one and challenges are enabled.
            case 99: {
                Bundle metaBundle = (Bundle) message.obj;
                Bundle args = KRoomHandler.getInstance().getRoomArgs();
                if (metaBundle.getInt("uid") != 0 && args != null
                        && args.getInt("op", 0) != metaBundle.getInt("op", 0)
                        && RoomModuleHub.getAgoraService().isGiftChallengeEnabled()) {
                    String tips = HSingApplication.getResString(
                            metaBundle.getInt("op") == 1 ? R.string.open_giftchallenge_tip : R.string.close_giftchallenge_tip);
                    showMessage(new MsgItem(null, null, tips, 6));
                }
                // Only op 1 keeps a challenge open; a won (2) or lost (3) one is over.
                setGiftChallenge(metaBundle.getInt("uid"), metaBundle.getInt("op") == 1 ? 1 : 0,
                        metaBundle.getInt("timelong"), metaBundle.getInt("score"));

                controlHelper.handleMessage(message);
                audioController.handleMessage(message);
                animHelper.handleMessage(message);
                break;
            }
            // Challenge result from onUserListUpdated. One of two tips (result 1 or 2) shows only
            // to the top contributor, that is, when the first user of the list is this user.
            case 100: {
                Bundle metaBundle = (Bundle) message.obj;
                int result = metaBundle.getInt("result");
                KRoomUserInfo kRoomUserInfo = RoomFacade.getUserInfo(metaBundle.getInt("uid"));
                ArrayList list = (ArrayList) metaBundle.getSerializable("contriUInfos");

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
            // Sent by setCurrentMic so that onMicChanged runs on the handler's thread.
            case 101: {
                Object strs = message.obj;
                onMicChanged(strs != null ? (KMicItem) strs : null);
                break;
            }
            // Recording error from onRetry: a tip shows, then onPlayingChanged(true) ends the
            // session and removes the user's own current item.
            case 103:
                if (dialogManager != null) {
                    dialogManager.showErrorTip(StringResolver.getInstance().getString(R.string.record_error));
                }
                onPlayingChanged(true);
                break;
            // Sent 2 s after enterRoom found no network: a toast shows and the room is left
            // through the manager.
            case 105:
                AppToast.show(
                        HSingApplication.getInstance(),
                        StringResolver.getInstance().getString(
                                R.string.net_is_invalid_tip));
                leaveRoom(true);
                break;
            // The accompaniment file was missing, as found by updateMicTime.
            case 109:
                if (dialogManager != null) {
                    dialogManager.showErrorTip(StringResolver.getInstance().getString(R.string.error_accompany_deleted));
                }
                break;
            // Connection lost, from onFinish. A hidden screen defers it as message 2 does. Unless
            // the user is locked (role 3000), an exit dialog shows. With no room info it shows the
            // join-timeout text and handling stops; otherwise the text depends on whether the user
            // was singing. Then the session stops and all mic views reset, and K rooms also drop
            // the current mic and the seat engine.
            case 110: {
                if (!mIsVisible) {
                    Message msg3 = Message.obtain();
                    msg3.copyFrom(message);
                    msg3.setTarget(message.getTarget());
                    deferredMessages.add(msg3);
                    break;
                }
                if (dialogManager != null) {
                    myUserInfo = RoomFacade.getUserInfo(myUid);
                    if (myUserInfo == null
                            || myUserInfo.getRole() != 3000) {
                        if (roomInfo == null) {
                            dialogManager.showExitDialog(
                                    StringResolver.getInstance().getString(R.string.join_out_of_time),
                                    StringResolver.getInstance().getString(R.string.back));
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
                    lastPlayPosition = micSession.getAccompanyPosition();
                    if (micSession.getSessionId() != -1
                            && micSession.getLatency() == HSingApplication.getInstance().getUid()
                            && micSession.isEnabled()) {
                        KRoomJNI.dropMic(micSession.getSessionId());
                    }
                    micSession.stop(true);
                    micSession = null;
                }
                liveShowHelper.stop();
                giftManager.reset();
                radioController.reset();
                controlHelper.reset(true);
                controlHelper.setPlayingIndex(-1);
                audienceController.setVisibility(View.GONE);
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
            // Score update from onScoreUpdated. The charm values are stored and the rank shown. A
            // null mic list restores the song area and refreshes the banner, while an empty list
            // restores it and skips the banner. Otherwise the charm display updates.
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
            // Sent 100 ms after onIntercept let a touch through.
            case 114:
                if (room.isRadio()) {
                    radioHelper.refresh();
                    break;
                }
                roomLayout.handleRoomMessage(message);
                break;
            // Emoji from onSeatPairChange. It shows in chat only when the sender is not singing,
            // and the tip and melee controllers get it in any case.
            case 121: {
                Bundle emojiBundel = (Bundle) message.obj;
                EmojiUtils.BagEmoji emoji = (EmojiUtils.BagEmoji) emojiBundel.getSerializable("emoji");
                KRoomUserInfo fromUser = (KRoomUserInfo) emojiBundel.getSerializable("from");
                if (!RoomModuleHub.getRadioSeats().isSinging(fromUser.getUid())) {
                    showMessage(new EmojiMsgItem(fromUser, emoji));
                }
                if (dataHelper != null) {
                    dataHelper.handleMessage(message);
                }
                if (meleeHandler != null) {
                    meleeHandler.handleMessage(message);
                }
                break;
            }
            // Gift result from onGiftEvent, re-posted as bus event 6405 with the code and reason.
            // Code 10022 reloads the presenter, and other codes toast a non-empty reason.
            case 122: {
                EventBus.BusEvent event1 = new EventBus.BusEvent(6405);
                Bundle roombbdl_1 = (Bundle) message.obj;
                int opcode_1 = roombbdl_1.getInt("rescode");
                String errmsg_1 = roombbdl_1.getString("reason");
                event1.payload = opcode_1;
                event1.extraA = errmsg_1;
                roombbdl_1.getString("gift");
                EventBus.getDefault().post(event1);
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
            // Mic-queue messages from onMicListC, onMicListEvent, onIntPairH and the user and item
            // callbacks go to the mic panel.
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
                micPanel.handleMessage(message);
                break;
            // Melee messages from the gesture, seat and melee callbacks go to the melee handler.
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
                meleeHandler.handleMessage(message);
                break;
            default:
                break;
        }
        return true;
    }
    private int retryCount;

    /**
     * Forwards the request as message 106, with arg2 set to the current time in whole seconds
     * (5250 ms gives 5) and obj set to 3.
     */
    @Override
    public void onIntN(int request) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, 106, request, (int) (System.currentTimeMillis() / 1000));
            msg.obj = 3;
            msg.sendToTarget();
        }
    }

    /**
     * A touch on the frame clears the reply target. When the radio or K-room layout is showing
     * something, the touch is consumed. Otherwise message 114 follows 100 ms later and the touch
     * passes on.
     */
    @Override
    public boolean onIntercept() {
        clickedUser = null;
        if (room.isRadio()) {
            boolean isOpen = radioController.isDisplayingRadio();
            if (isOpen)
                return true;
        } else {
            boolean isOpen = controlHelper.isLayoutPlaying();
            if (isOpen)
                return true;
        }

        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(114, 100);

        return false;
    }

    /**
     * Set-up entry point. A fragment restored from saved state does nothing here. The first call
     * registers the dispatchers, the bus codes and the service callbacks, and asks for phone-state
     * permission with request code 0. It then runs initManagers, initViews and loadRoom in that
     * order. Later calls rebind the presenter, restore the pending state and load the room again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {//系统回收了
            LogUtil.info("KRoomFragment", "system recycler");
            return;
        }
        // The room modules are set up on every call, before either branch uses them.
        RoomModuleHub.getInstance().initModules();
        RoomModuleHub.getInfoCache().attachActivity(getActivity());
        if (!autoPlay) {
            if (interceptLayout != null)
                interceptLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

            if (dialogManager != null) {
                dialogManager.bindEnterViews();
                dialogManager.setCallback(this);
                dialogManager.setRoomActions(this);
                dialogManager.setFragmentManager(getChildFragmentManager());
                dialogManager.init(room.isRadio(), this);
            }
            dismissPopup();
            restorePendingState();
            loadRoom();
        } else {
            autoPlay = false;
            KRoomEventDispatcher.getInstance().addListener(this);
            RoomEventDispatcher.getInstance().addListener(this);
            EventBus.getDefault().subscribe(this, new int[]{6109, 6133, 6110, 6111, 6103, 6907, -110, -111, 6115, -112,
                    6116, -134, 140, 6611, 6505, 6137, 6138, 6143, 605, 607, 608, 150, 609, 6145, 6402, 6147, 6149,
                    6150, 6151});
            HSingService service = HSingApplication.getInstance().getService();
            if (AppFlavor.isMainFlavor()) {
                if (service != null) {
                    service.registerCallback(this);
                    service.registerChatStateListener(this);
                }
                ItemKey networkkey = NetworkUtils.getCurrentKey();
                // The data-network tip shows once, when the current network key's row is 2, and
                // flag 5 of the application's flags then stays set.
                if (networkkey != null && networkkey.row == 2 && !HSingApplication.getFlags()[5]) {
                    showNetTrafficTip();
                    HSingApplication.getFlags()[5] = true;
                }
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
            initManagers();
            initViews();
            loadRoom();
            ReportUtil.reportRegisterRetention(new int[]{com.valtemex.hsing.R.string.se_see_room,
                    com.valtemex.hsing.R.string.sec_see_room, com.valtemex.hsing.R.string.fir_see_room});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (dialogManager != null)
            dialogManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Click handling by view id. The analytics call runs after every click, including ids with no
     * case.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                onGiftButtonClick();
                break;
            case 11:
                onMicStateChanged(1, SettingsStore.getInstance().getString("key_filtre_live2", "origin"));
                break;
            case 7:
                liveShowHelper.onActionClick();
                break;
            case 5:
                dialogManager.bindLayout(interceptLayout, room.isRadio());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Inflates with the application context only the first time. Later calls return the same
     * rootView, so the screen keeps its views when it is attached again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (autoPlay) {
            Context context = HSingApplication.getInstance();
            rootView = LayoutInflater.from(context).inflate(com.valtemex.hsing.R.layout.activity_kroom, container, false);
        }
        return rootView;
    }

    /**
     * Removes the layout listener, the chat state listener and the animations, and clears the info
     * cache, calling the super method last.
     */
    @Override
    public void onDestroy() {
        if (interceptLayout != null) {
            interceptLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (AppFlavor.isMainFlavor()) {
            HSingService service = HSingApplication.getInstance().getService();
            if (service != null) {
                service.unregisterChatStateListener(this);
            }
        }
        if (animationHelper != null) {
            animationHelper.release();
            animationHelper.stop();
        }
        RoomModuleHub.getInfoCache().clear();
        super.onDestroy();
    }

    /**
     * When the fragment leaves the activity, the live show and gifts are paused and the mic
     * panel's dialogs are closed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (liveShowHelper != null)
            liveShowHelper.pause();
        if (giftManager != null)
            giftManager.pause();
        if (micPanel != null)
            micPanel.dismissDialogs();
    }

    @Override
    public void onGlobalLayout() {
        // The keyboard counts as open when the root is taller than the layout by more than a third
        // of the screen. For example, root 2000 px, layout 1200 px and screen 1920 px give 800 >
        // 640, so it is open.
        if (interceptLayout != null && interceptLayout.getHeight() != 0) {
            // the soft keyboard is taken as open when it covers more than a third of the screen
            boolean isVisible = interceptLayout.getRootView().getHeight() - interceptLayout.getHeight() > DimenUtil.getScreenHeight() / 3;
            if (room.isRadio()) {
                if (radioHelper != null)
                    radioHelper.hideUnreadBadge(isVisible);
            } else {
                if (roomLayout != null)
                    roomLayout.setScreenVisible(isVisible);
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return false;
    }

    /**
     * Results of the permission requests, by request code. 11 joins the queue with a song or as a
     * live show, asking for the microphone after the camera with the same code. 10 joins with a
     * song or opens the lyric choice. 12, 13 and 14 continue the presenter, radio and K-room
     * layouts. A denial shows a tip.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 11) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (songListFragment.isAdded())
                    songListFragment.dismissAllowingStateLoss();
                // with the camera granted, the microphone is still needed
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        String[] requestPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
                        ActivityCompat.requestPermissions(getActivity(), requestPermissions, requestCode);
                        return;
                    }
                }
                boolean ret;
                if (currentSong != null) {
                    roomManager.checkSongFile(currentSong);
                    // The song time is cast to int and then divided by 1000, so 215000 ms joins as
                    // 215 s.
                    ret = KMicJNI.joinQueue(currentSong.getSongId(), (int) currentSong.SongTime / 1000, currentSong.getSongName(), currentSong.getLyricUrl(), 1, null, null, null, null, null, null);
                } else {
                    // Without a song the user joins with id 0, time 0, the live text as name,
                    // lyric "0" and a type argument of 2 instead of 1.
                    ret = KMicJNI.joinQueue(0, 0, StringResolver.getInstance().getString(com.valtemex.hsing.R.string.live), "0", 2, null, null, null, null, null, null);
                }
                if (!ret)
                    Toast.makeText(getContext(), StringResolver.getInstance().getString(com.valtemex.hsing.R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
            } else {
                if (dialogManager != null) {
                    if (permissions[0].equals(Manifest.permission.CAMERA))
                        dialogManager.showTip(StringResolver.getInstance().getString(com.valtemex.hsing.R.string.camera_not_allow));
                    else if (permissions[0].equals(Manifest.permission.RECORD_AUDIO))
                        dialogManager.showTip(StringResolver.getInstance().getString(com.valtemex.hsing.R.string.record_error_kroom));
                }
            }
        } else if (requestCode == 10) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (room != null && room.isRadio()) {
                    if (!KRoomHandler.getInstance().isRoomReady()) {
                        radioController.pauseLayout();
                    }
                } else {
                    if (songListFragment.isAdded())
                        songListFragment.dismissAllowingStateLoss();
                    if (currentSong == null) return;
                    boolean ret = true;
                    if (isFinished) {
                        new ChooseLrcDialogFragment().show(getFragmentManager(), "ChooseLrcDialogFragment", currentSong, new KRoomJoinQueueCallback(this));
                    } else {
                        roomManager.checkSongFile(currentSong);
                        ret = KMicJNI.joinQueue(currentSong.getSongId(), (int) currentSong.SongTime / 1000, currentSong.getSongName(), currentSong.getLyricUrl(), 0, null, null, null, null, null, null);
                    }
                    if (!ret)
                        Toast.makeText(getContext(), StringResolver.getInstance().getString(com.valtemex.hsing.R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (dialogManager != null)
                    dialogManager.showTip(StringResolver.getInstance().getString(com.valtemex.hsing.R.string.record_error_kroom));
            }
        } else if (requestCode == 12) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (dialogManager != null)
                    dialogManager.initMainLayout();
            } else {
                if (dialogManager != null)
                    dialogManager.showTip(StringResolver.getInstance().getString(com.valtemex.hsing.R.string.record_error_kroom));
            }
        } else if (requestCode == 13) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (room.isRadio())
                    radioController.resumeLayout();
            } else {
                if (dialogManager != null)
                    dialogManager.showTip(StringResolver.getInstance().getString(com.valtemex.hsing.R.string.record_error_kroom));
            }
        } else if (requestCode == 14) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!room.isRadio()) {
                    controlHelper.pauseLayout();
                }
            } else {
                if (dialogManager != null)
                    dialogManager.showTip(StringResolver.getInstance().getString(com.valtemex.hsing.R.string.record_error_kroom));
            }
        }
    }

    /**
     * Asks the music service to pause with a broadcast and restores players silenced by bus event
     * 6111. It also refreshes the room info in the layout when both room objects exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            Intent intent = new Intent(MediaService.MusicReceiver.ACTION_PAUSE);
            getActivity().sendBroadcast(intent);
        }
        if (isRadioPending) {
            if (dialogHelper != null)
                dialogHelper.setSilent(false);
            liveShowHelper.setAudible(false);
            giftManager.setPlaying(false);
            if (room != null && room.isRadio())
                AgoraRouter.getInstance().startEngine(false);
            isRadioPending = false;
        }
        if (controlHelper != null) {
            if (room != null && roomInfo != null) {
                controlHelper.updateRoomInfo(room, roomInfo);
            }
        }
        if (giftManager != null)
            giftManager.show();
    }

    /**
     * Marks the screen visible and sends the deferred messages. The user's own lyric thread
     * restarts. After a stop, another user's item gets stopShow and onVideoSelected, and the
     * user's own video or live show is taken back. A live show that was taken back cancels message
     * 21.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isAdded()) {
            return;
        }
        mIsVisible = true;

        if (deferredMessages != null) {
            Iterator<Message> iterator = deferredMessages.iterator();
            while (iterator.hasNext()) {
                Message msg = iterator.next();
                if (msg.getTarget() != null)
                    msg.sendToTarget();
            }
            deferredMessages.clear();
        }

        if (currentMic != null && currentMic.isMyMic())
            audioController.startLyricThread();

        if (isFirstOpen && currentMic != null) {
            if (!currentMic.isMyMic()) {
                liveShowHelper.stopShow(currentMic);
                giftManager.onVideoSelected(currentMic);
            } else {
                boolean success = false;
                if (currentMic.isVideo()) {
                    success = giftManager.startVideo(currentMic);
                } else if (currentMic.isLiveShow()) {
                    success = liveShowHelper.pauseItem(currentMic);
                }
                if (currentMic.isLiveShow() && success)
                    mHandler.removeMessages(21);
            }
        }
        isFirstOpen = false;
    }

    /**
     * Marks the screen hidden and stops the user's own lyric thread. Another user's item gets
     * startShow and sendVideoReady, and the user's own video or live show is handed over. A live
     * show that was handed over gets message 21 after 30 s unless onStart cancels it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isAdded()) {
            return;
        }
        mIsVisible = false;

        if (currentMic != null && currentMic.isMyMic())
            audioController.stopLyricThread();
        isFirstOpen = true;
        if (currentMic != null) {
            if (!currentMic.isMyMic()) {
                liveShowHelper.startShow(currentMic);
                giftManager.sendVideoReady(currentMic);
            } else {
                boolean success = false;
                if (currentMic.isVideo()) {
                    success = giftManager.playVideoItem(currentMic);
                } else if (currentMic.isLiveShow()) {
                    success = liveShowHelper.stopLiveShowItem(currentMic);
                }
                if (currentMic.isLiveShow() && success) {
                    mHandler.sendEmptyMessageDelayed(21, 30000L);
                }
            }
        }
    }

    /**
     * The engine's pause arrives as message 64 for the banner controller.
     */
    @Override
    public void onPause2() {
        if (mHandler != null)
            Message.obtain(mHandler, 64).sendToTarget();
    }

    /**
     * Only audio mode 1 is forwarded, as message 42.
     */
    @Override
    public void onModeChanged(int audio) {
        if (mHandler != null && audio == 1) {
            mHandler.sendEmptyMessage(42);
        }
    }

    /**
     * Only K rooms report page time, as event 100128.
     */
    @Override
    protected void reportPageDuration(long duration) {
        if (room != null && !room.isRadio())
            ReportUtil.reportCustomEvent(100128, duration);
    }

    /**
     * Page events are reported only for K rooms while the song list is not added. A visible
     * loading page marks the page start; otherwise event 100130 is queued.
     */
    @Override
    protected void reportPageIn() {
        if (songListFragment != null && !songListFragment.isAdded()) {
            if (room != null && !room.isRadio()) {
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    markPageIn();
                } else {
                    ReportUtil.reportEventLater(100130);
                }
            }
        }
    }

    /**
     * Leaving the page queues 100129 while still loading, and 100131 once the room has shown.
     */
    @Override
    protected void reportPageOut() {
        if (songListFragment != null && !songListFragment.isAdded()) {
            if (room != null && !room.isRadio()) {
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    ReportUtil.reportEventLater(100129);
                } else {
                    ReportUtil.reportEventLater(100131);
                }
            }
        }
    }

    @Override
    public void onStateChanged(int ret) {
        if (mHandler != null) {
            Message.obtain(mHandler, 80).sendToTarget();
        }
    }

    /**
     * Room info changed. The old bulletin is kept before roomInfo is read again, so a different
     * non-null bulletin ("A" before, "B" now) sets the flag, while a null new one does not. The
     * song list gets fresh arguments, room mirrors the info, and non-guide K rooms are saved as
     * recent. Message 7 then updates the views and bus event 6403 goes out.
     */
    @Override
    public void onUpdate() {
        String bulletin = roomInfo.getBulletin();
        roomInfo = RoomFacade.getRoomInfoFor(room);
        boolean hasNewBulletin = roomInfo.getBulletin() != null && !roomInfo.getBulletin().equals(bulletin);

        if (songListFragment != null) {
            Bundle data = new Bundle();
            data.putInt("extra_mic_control", roomInfo.getPropers().getMic_control());
            data.putInt("extra_live_type", roomInfo.getPropers().getLive_type());
            data.putInt("extra_my_role", room.getRole());
            data.putInt("EXTRA_PK_MODE", roomInfo.getPropers().getPk());

            if (room != null && room.isRadio())
                data.putInt("extra_from_type", 1);
            else
                data.putInt("extra_from_type", 0);
            songListFragment.setExtraArgs(data);
        }

        if (roomInfo != null) {
            room.setRid(roomInfo.getRoomId());
            room.setRname(roomInfo.getName());
            room.setType(roomInfo.getType());
            room.setOwner(roomInfo.getOwner());
            room.setPic_url(roomInfo.getPic_url());
            room.setTotal(roomInfo.getLimit());

            KRoomInfo.Propers propers = roomInfo.getPropers();
            if (propers != null) {
                room.setBulletin(propers.getBulletin());
                room.setIntro(propers.getIntro());
                room.setPasswd(propers.getPasswd());
            }
            if (!KRoomHandler.getInstance().isRoomGuide() && !room.isRadio()) {
                RecentRoomManager.getInstance().save(room);
            }
        }

        if (mHandler != null)
            Message.obtain(mHandler, 7, Boolean.valueOf(hasNewBulletin)).sendToTarget();
        EventBus.getDefault().post(new EventBus.BusEvent(6403));
    }

    /**
     * Playback progress for another user's song. Updates are limited to one per full second. For
     * example, with retryCount 3000, 3999 is dropped, while 4500 is shown and retryCount becomes
     * 4000.
     */
    @Override
    public void onTimestamp(int timestamp) {
        if (flag || !mIsVisible) return;
        try {
            if (currentMic == null || currentMic.isVideo() || currentMic.isLiveShow()) return;
            if (currentMic != null && currentMic.isMyMic()) return;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return;
        }
        pendingJoinCount = timestamp;
        // refresh the progress at most once per second
        if (Math.abs(retryCount - timestamp) >= 1000) {
            retryCount = pendingJoinCount / 1000 * 1000;
            audioController.updateProgress(pendingJoinCount);
            if (songListFragment.isVisible() && currentMic != null)
                songListFragment.showCountdown(pendingJoinCount, currentMic.getTimeLong() * 1000);
        }
    }

    @Override
    public void onWait() {
        if (mHandler != null)
            Message.obtain(mHandler, 63).sendToTarget();
    }

    
    /**
     * Returns false while the fragment is not added, after recording the state for
     * restorePendingState (1 as a connect failure, 2 as being in the room). Returns true
     * otherwise.
     */
    public boolean onRoomState(int ret) {
        if (!isAdded()) {
            if (ret == 1) {
                isConnectFailed = true;
            } else if (ret == 2) {
                inRoom = true;
            }
            return false;
        }
        return true;
    }

    /**
     * Back from the activity only runs the touch check of onIntercept; handleExit holds the full
     * back logic.
     */
    public void onBackPressed() {
        onIntercept();
    }
    private static final int MSG_ROOM_BUSY = 105;
    private static final int MSG_EXIT_ANYWAY = 110;

    private static final int ACTION_SHOW_SEAT = 1;
    private static final int ACTION_SHOW_USER = 2;
    boolean muted;

       /**
        * Decides whether the room hands over to another room from the arguments. For a non-owner,
        * or with false (initRoomData), a KTV room id with no radio id enters that room and returns
        * true, and the caller stops. For the owner with true (after onPropers or onTextEvent), a
        * radio id only sends the shutdown notice, flagged by whether a KTV id exists. For example,
        * KTV 5 and radio 0 for a non-owner enter room 5.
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
     * true lets roomManager leave (the confirmed path). false releases the presenter views, closes
     * the popups, finishes the activity and warms up the room modules.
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

    /**
     * The presenter is refreshed first, so the action sheet sees the current room and mic.
     */
    public void showRoomAction(int actionType, KRoomUserInfo userInfo) {
        refreshView();
        dialogManager.showSeatAction(room, interceptLayout, actionType, userInfo);
    }

    /**
     * Barrage text goes out only for noble users, and others get the noble hint. The room kind is
     * sent as "radio" or "ktv".
     */
    @Override
    public void sendMessage(String msg) {
        if (!myUserInfo.getPropers().getIs_noble()) {
            dialogManager.showNobleHint();
            return;
        }
        ConfigCache.getInstance().sendBarrage(roomId, room.isRadio() ? "radio" : "ktv", msg);
    }

    
    /**
     * With no user or no network, the network toast shows. Otherwise an open card is closed, a
     * card is made if missing, and own info is refreshed for the role checks before the user is
     * loaded. The card shows from onLoadStart.
     */
    public void showUserCard(KRoomUserInfo seatUserInfo) {
        if (seatUserInfo == null || !NetworkUtils.isConnected()) {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.dismiss();
        }
        if (giftPopup == null) {
            initPopupWindow();
        }
        myUserInfo = RoomFacade.getUserInfo(myUid);
        giftPopup.loadUserInfo(seatUserInfo);
    }

    
    /**
     * Clears the exit flag and enters at once when online. When offline, message 105 two seconds
     * later tells the user and leaves.
     */
    public void enterRoom(String enterType) {
        isExitPending = false;
        if (NetworkUtils.isConnected()) {
            requestEnterRoom(enterType, false);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_ROOM_BUSY, 2000);
        }
    }

    /**
     * The connection ended. A held seat tears the engine down, then message 110 shows the exit
     * dialog and resets the mic state.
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

    /**
     * Packs uid and op into message 92 for the tip controller and the layout.
     */
    @Override
    public void onIntPairG(int uid, int op) {
        if (mHandler != null) {
            Bundle opBundle = new Bundle();
            opBundle.putInt("uid", uid);
            opBundle.putInt("op", op);
            Message opMsg = Message.obtain(mHandler, 92, opBundle);
            opMsg.sendToTarget();
        }
    }

    @Override
    public void onIntI(int i) {
        if (mHandler != null) {
            Message bayMsg = Message.obtain(mHandler, 53, i);
            bayMsg.sendToTarget();
        }
    }

    
    /**
     * In radio rooms the headphone state goes to the engine. In K rooms, connecting headphones
     * runs onPlayingChanged(true), which ends the user's own session.
     */
    public void onHeadphoneChanged(boolean available) {
        if (room == null) return;
        if (room.isRadio()) {
            AgoraRouter.getInstance().setHeadphoneMode(available);
        } else {
            if (available) {
                onPlayingChanged(true);
            }
        }
    }

    
    /**
     * Lock state, as message 40 with the value in arg1.
     */
    public void onLockChanged(int i) {
        Message lockMsg = Message.obtain(mHandler, 40, i, 0, null);
        lockMsg.sendToTarget();
    }

    public void setRoomManager(KRoomHandler roomManager) {
        this.roomManager = roomManager;
    }

    
    public void onRetry() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(103);
        }
    }

    /**
     * Warning 0 with mic items sends message 56 and makes the first item current, and warning 1
     * sends message 41.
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
     * Shows the user card once the screen is alive, building it if needed. K rooms also queue
     * event 100137.
     */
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
     * Switches to a new item unless it equals the current one. The audio player is suspended for
     * the user's own item, a video, a live show, a chorus the user partners that has not started,
     * and no item; other items unsuspend it. The lyric thread stops, and message 101 makes
     * onMicChanged run on the handler.
     */
    private synchronized void setCurrentMic(KMicItem mi){
        if(currentMic == null || !currentMic.equals(mi)) {
            currentMic = mi;
            KRoomHandler.getInstance().setMicItem(currentMic);
            if (dialogHelper != null) {
                if (mi != null) {
                    if (mi.isMyMic()) {
                        dialogHelper.suspend();
                    }else{
                        if (mi.isVideo() || mi.isLiveShow()) {
                            dialogHelper.suspend();
                        } else {
                            if(mi.getPropers().getPartner() == HSingApplication.getInstance().getUid()){
                                if (mi.getPropers().getStart() == 0) {
                                    dialogHelper.suspend();
                                } else {
                                    dialogHelper.unsuspend();
                                }
                            }else{
                                dialogHelper.unsuspend();
                            }
                        }
                    }
                }else {
                    dialogHelper.suspend();
                }
            }
            audioController.stopLyricThread();
            if (mHandler != null) {
                Message lyricMsg = Message.obtain(mHandler, 101, mi);
                lyricMsg.sendToTarget();
            }
            if (mi != null) {
                // For the user's own item while not streaming, message 106 carries the id, a time
                // and the video flag: a live show sends its time, a song its time length. An own
                // song that getSong cannot find is removed with code 1.
                if (mi.isMyMic() && !RoomModuleHub.getAgoraService().isStreaming()) {
                    // a chorus item without a partner yet does not start playback
                    if (mi.getPropers().getChorus() != 1 || mi.getPropers().getPartner() != 0) {
                        if (mi.isLiveShow()) {
                            Message message = Message.obtain(mHandler, 106, mi.getId(), mi.getTime(), mi.getPropers().getVideo());
                            message.sendToTarget();
                        } else {
                            Song currentSong = getSong(currentMic.getSong());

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

    /**
     * Actions from the user card and room views, by view id: share and room panels, song list,
     * seat or gift actions, reply, manager dialog, mute toggle and enter bay. The PK icons refuse
     * gifts to oneself with a toast.
     */
    @Override
    public void onRoomUser(int i, KRoomUserInfo seatUserInfo) {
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
                lastRole = seatUserInfo.getRole();
                dialogManager.showManagerDialog(getActivity(), seatUserInfo, myUserInfo.getRole());
                break;
            case 204:
                // The room and the players get the negated flag, which is then stored. For
                // example, muted false mutes all of them and then becomes true.
                RoomFacade.mute(!muted);
                if (dialogHelper != null) {
                    dialogHelper.setSilent(!muted);
                }
                liveShowHelper.setAudible(!muted);
                giftManager.setPlaying(!muted);
                muted = !muted;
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
    public void onIntPairH(int prevItemId, int nextItemId) {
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
        controlHelper.clearLayoutItems();
    }

    /**
     * Mic properties. The mic is watched, and for a type 2 program where the user is creator or
     * partner while a session exists, the audio player is suspended and the session is bound to
     * this mic and creator. Message 38 then passes the properties on.
     */
    @Override
    public void onPropersC(int micId, JSONObject propers) {
        KMicJNI.watch(micId);
        try {
            int programType = propers.getInt("type");
            int creator = propers.getInt("creator");
            int partnerId = propers.optInt("partner");

            if (programType == 2 && micSession != null
                    && (partnerId == HSingApplication.getInstance().getUid() || creator == HSingApplication.getInstance().getUid())) {
                dialogHelper.suspend();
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

    /**
     * Closes the card and sets the reply target in the radio or K-room chat; the caller then opens
     * the comment box.
     */
    private void showUserActions(KRoomUserInfo seatUserInfo) {
        clickedUser = seatUserInfo;
        if (giftPopup != null && giftPopup.isShowing()) {
            giftPopup.dismiss();
        }
        if (room.isRadio()) {
            radioHelper.setReplyUser(seatUserInfo);
        } else {
            controlHelper.setReplyUser(seatUserInfo);
        }
    }

    @Override
    public void onIntPairF(int uid, int totalReq) {
        if (mHandler != null) {
            Bundle requestBundle = new Bundle();
            requestBundle.putInt("uid", uid);
            requestBundle.putInt("total_req", totalReq);
            Message requestMsg = Message.obtain(mHandler, 91, requestBundle);
            requestMsg.sendToTarget();
        }
    }

    
    /**
     * For a listener, the router records timestamp 2 and turns playback on. Message 47 passes the
     * speaker value on.
     */
    public void onSpeakerSwitched(int i) {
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
    public void onIntG(int uid) {
        if (mHandler != null) {
            Bundle warnBundle = new Bundle();
            warnBundle.putInt("uid", uid);
            Message warnMsg = Message.obtain(mHandler, 94, warnBundle);
            warnMsg.sendToTarget();
        }
    }

    
    public void onApplyAccepted(int i) {
        if (mHandler != null) {
            Message accept = Message.obtain(mHandler, 62, i);
            accept.sendToTarget();
        }
    }

    
    public void onSpeakingChanged(boolean speaking) {
        if (mHandler != null) {
            Message voiceMsg = Message.obtain(mHandler, 51, speaking);
            mHandler.sendMessage(voiceMsg);
        }
    }

    @Override
    public void onIntK(int i) {
        Message lineMsg = Message.obtain(mHandler, 43, i, 0, null);
        lineMsg.sendToTarget();
    }

    /**
     * Room joined and its properties known. The red-packet limits and selected gift go to
     * ConfigCache, and the first type 1 mic sets the layout counts (with message 41 when its
     * status is 0). The global gift is fetched or the tip set. Room info is read, the song list
     * gets its arguments, and message 1 carries the entry values. The list then syncs, the
     * password is saved, the challenge is set and the room services load.
     */
    @Override
    public void onPropers(int msgID, JSONObject jsonObject) {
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

        // -1, -1 resets the counts before the scan, and only the first mic of type 1 is used.
        controlHelper.updateLayoutCounts(-1, -1);

        if (keysId != null) {
            for (Integer id : keysId) {
                KMicJNI.watch(id);
                int micType = KMicJNI.getMicType(id);
                if (micType == 1) {
                    int creator = KMicJNI.getCreator(id);
                    controlHelper.updateLayoutCounts(creator, id);
                    if (mHandler != null) {
                        if (KMicJNI.getMicStatus(id) == 0) {
                            mHandler.sendEmptyMessage(41);
                        }
                    }
                    break;
                }
            }
        }
        if (global_gift == 1) {
            hasPendingGift = true;
            RoomFacade.getGlobalGift();
        } else {
            hasPendingGift = false;
            // The tip is a view: it is updated on the handler's (main) thread, not this callback's.
            mHandler.post(() -> {
                if (!room.isRadio()) {
                    controlHelper.setGiftTipState(1);
                    controlHelper.updateGiftTip();
                } else {
                    radioHelper.setGiftTipState(1);
                    radioHelper.updateGiftTip();
                }
            });
        }
        KRoomHandler.retryCount = official;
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
        myUserInfo = RoomFacade.getUserInfo(myUid);
        // Box values are added only when own info is known. Otherwise message 1 reads 0 for both,
        // as Bundle.getInt does for a missing key.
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
        // The key that entered the room is kept as its password, so initRoomData can enter with it
        // next time.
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
        // The page entry type is 3 for radio rooms and 2 for K rooms.
        int roomType;
        if (room.isRadio()) {
            roomType = 3;
        } else {
            roomType = 2;
        }
        GuideEntryManager.Companion.getInstance().requestPageEntry(roomType);
        ClanManager.getInstance().refresh();
        if (mHandler != null) {
            mHandler.post(() -> applyRoomArguments(true));
        }
    }

    @Override
    public void onIntPairJ(int uid, int totalReq) {
        if (mHandler != null) {
            Bundle requestBundle = new Bundle();
            requestBundle.putInt("uid", uid);
            requestBundle.putInt("total_req", totalReq);
            Message requestMsg = Message.obtain(mHandler, 90, requestBundle);
            requestMsg.sendToTarget();
        }
    }

    @Override
    public void onIntPairK(int micId, int value) {
        if (mHandler != null) {
            Message micMsg = Message.obtain(mHandler, 81, value);
            micMsg.sendToTarget();
        }
    }

    
    /**
     * Gift audio drops to 0.3 while ducking and goes back to 1.0 after.
     */
    public void onDuckChanged(boolean enable) {
        if (enable) {
            giftManager.setVolume(0.3f);
        } else {
            giftManager.setVolume(1.0f);
        }
    }

    @Override
    public void onToggled(boolean on) {
        controlHelper.setLayoutLocked(on);
    }

    @Override
    public void onIntPairI(int uid, int ret) {
        if (mHandler != null) {
            Bundle handleBundle = new Bundle();
            handleBundle.putInt("uid", uid);
            handleBundle.putInt("ret", ret);
            Message handleMsg = Message.obtain(mHandler, 95, handleBundle);
            handleMsg.sendToTarget();
        }
    }

    /**
     * Status change for the user. what 1 rereads own info and turns playback on, and message 48
     * carries the info and reason with what in arg1.
     */
    @Override
    public void onStringPropersE(int what, String reason, JSONObject jsonObject) {
        Bundle userBundle = new Bundle();
        if (what == 1) {
            myUserInfo = RoomFacade.getUserInfo(myUid);
            AgoraRouter.getInstance().recordTimeStamp(1);
            AgoraRouter.getInstance().setPlaybackEnabled(true);
        }
        if (mHandler != null) {
            userBundle.putSerializable("uinfo", myUserInfo);
            userBundle.putString("reason", reason);
            Message userMsg = mHandler.obtainMessage(48);
            userMsg.arg1 = what;
            userMsg.obj = userBundle;
            mHandler.sendMessage(userMsg);
        }
    }

    public void notifyText(String text) {
        dialogManager.notifyText(text);
    }

	/**
	 * State 1 refreshes the live show, and any other state resumes the gift manager.
	 */
	public void onMicStateChanged(int state, String reason) {
		if (state == 1) {
			liveShowHelper.refresh();
		} else {
			giftManager.resume();
		}
	}

	@Override
	public void onQuadC(int person, int room, int friend, int stranger) {

		if (mHandler != null) {
			Message m = Message
					.obtain(mHandler, 39, person
							, room, Integer.valueOf(stranger));
			m.sendToTarget();
		}
	}

	/**
	 * Shows the support dialog at most once a day. When the stored date is today nothing happens;
	 * otherwise the dialog runs 2 s later.
	 */
	private void scheduleSupportDialog(KRoomUserInfo kRoomUserInfo) {
		if (TimeFormatUtils.isToday(SettingsStore.getInstance().getLong("key_kroom_support_date", 0L))) {
			return;
		}
		mHandler.postDelayed(new KRoomUserInfoRunnable(this, kRoomUserInfo), 2000L);
	}

	/**
	 * Text events: 1 always goes to the chat, 4 only the first time, and 5 also stores the page
	 * and room ids and updates the notice through message 20.
	 */
	@Override
	public void onStringPropersC(int event, String errstr, JSONObject jsonObject) {
		switch (event) {
			case 1:
				Message.obtain(mHandler, 19, errstr).sendToTarget();
				break;
			case 4:
				if (firstTime) {
					firstTime = false;
					Message.obtain(mHandler, 19, errstr).sendToTarget();
				}
				break;
			case 5:
				int pid = jsonObject.optInt("id");
				int gid = jsonObject.optInt("rid");
				KRoomHandler.getInstance().setPage(pid, gid);
				Message m = Message.obtain(mHandler, 20, errstr);
				m.sendToTarget();
				break;
		}
	}

	@Override
	public void onUserMessage(KRoomUserInfo user, String message) {

		if (room.isRadio()) {
			radioHelper.sendMessage(user, message, "");
		}
	}

	@Override
	public void onStringC(int event, String message) {
		Message m = Message.obtain(mHandler, 37, message);
		m.sendToTarget();
	}

	@Override
	public void onIntPairE(int handleId, int roomid) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 66, handleId, roomid);
			m.sendToTarget();
		}
	}

	/**
	 * Bus events subscribed in onActivityCreated, by code.
	 */
	@Override
	public void bindFooter(EventBus.BusEvent event) {
		switch (event.code) {
			case -134:
				dialogManager.updateRoomInfo(event, roomInfo);
				isFirstEnter = true;
				break;
			case -112:
				if (room.isRadio()) {
					radioController.setLayoutVisible(false);
					break;
				}
				controlHelper.setLayoutEnabled(false);
				break;
			// A gift from a view. In singing mode only the current singer can receive it, and
			// other targets get a fail toast. Otherwise the presenter sends count gifts to the
			// user.
			case -111: {
				int count = (Integer) event.payload;
				KRoomUserInfo userInfo = (KRoomUserInfo) event.extraA;
				if (RoomModuleHub.getAgoraService().isSingingMode()
						&& currentMic != null && userInfo.getUid() != currentMic.getUid()) {
					AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.send_gift_fail));
					break;
				}
				refreshView();
				dialogManager.sendGift(userInfo, count);
				break;
			}
			case -110:
				dialogManager.showTipDialog(getStringRes(R.string.no_memory_2), false);
				break;
			// Runs once while KRoomHandler still allows the support dialog, and not in the flavor
			// named in the check.
			case 140:
				if (!AppConfig.FLAVOR.equals("gosing") && KRoomHandler.getInstance().isSupportDialogEnabled()) {
					KRoomHandler.getInstance().setSupportDialogEnabled(false);
					scheduleSupportDialog((KRoomUserInfo) event.extraB);
				}
				break;
			case 150: {
				refreshView();
				Object payload = event.payload;
				if (payload == null) {
					updateUser(0, (KRoomUserInfo) null);
					break;
				}
				dialogManager.sendSongGift((FriendsSongMenuGiftItem) payload);
				break;
			}
			// Handled only the first time. An owner or admin with a non-empty apply list turns mic
			// control and the apply mark on.
			case 605: {
				if (!enableRank) {
					return;
				}
				enableRank = false;
				KRoomUserInfo mUserInfo = myUserInfo;
				if (mUserInfo != null && (mUserInfo.getRole() == 500 || myUserInfo.getRole() == 400) && event.showToast) {
					HostKRoomManager.ResultApplyList applyListResult = (HostKRoomManager.ResultApplyList) event.extraB;
					if (applyListResult.getUlist() != null && !applyListResult.getUlist().isEmpty()) {
						KRoomHandler.getInstance().setMicEnabled(true);
						controlHelper.setLayoutApplied(true);
					}
				}
				break;
			}
			case 607: {
				KRoomUserInfo mUserInfo = myUserInfo;
				if (mUserInfo != null && (mUserInfo.getRole() == 500 || myUserInfo.getRole() == 400)) {
					controlHelper.setLayoutApplied(false);
				}
				break;
			}
			case 608:
				controlHelper.setLayoutHidden(false);
				break;
			case 609: {
				int result = (int) event.payload;
				controlHelper.setLayoutMuted(result == 1);
				break;
			}
			// When the user on the seat, or the current radio speaker, matches the uid in extraC,
			// the stream state is set with 0, 0.
			case 6103: {
				if (!event.showToast) {
					return;
				}
				KRoom kRoom = room;
				if (kRoom != null && kRoom.isRadio()) {
					KRoomUserInfo seatUser = currentSeatUser;
					if (seatUser != null && seatUser.getUid() == ((Integer) event.extraC).intValue()) {
						RadioJNI.setStreamState(0, 0);
						break;
					}
					if (RadioJNI.getCurrentSpeaker() != null && RadioJNI.getCurrentSpeaker().getUid() == ((Integer) event.extraC).intValue()) {
						RadioJNI.setStreamState(0, 0);
					}
				}
				break;
			}
			case 6109: {
				KRoomUserInfo userInfo = (KRoomUserInfo) event.extraB;
				if (userInfo != null) {
					showUserInfo(userInfo);
				}
				break;
			}
			case 6110:
			case 6116:
			case 6402:
				// 6110, 6116 and 6402 go to controlHelper and then also to micPanel; 6149
				// goes only to micPanel.
				controlHelper.handleRoomEvent(event);
				// falls through
			case 6149:
				micPanel.onMicRequest(event);
				break;
			// Silences the audio player, the live show or gift layout, and starts the radio
			// engine, setting isRadioPending when any of them acted so onResume can undo it. The
			// || calls giftManager.setLayoutVisible only when setAudible returned false.
			case 6111: {
				NetAudioPlayer player = dialogHelper;
				if (player != null) {
					player.setSilent(true);
					isRadioPending = true;
				}

				if (liveShowHelper.setAudible(true) || giftManager.setLayoutVisible(true)) {
					isRadioPending = true;
				}

				if (room != null && room.isRadio()) {
					AgoraRouter.getInstance().startEngine(true);
					isRadioPending = true;
				}
				break;
			}
			// A gift click on a user goes to the K-room layout, with 0 when no uid was given.
			case 6115: {
				int uid = 0;
				if (event.payload != null) {
					uid = (int) event.payload;
				}
				roomLayout.onGiftClick(uid);
				break;
			}
			// Song order. A host in host mode cannot join. In family PK mode, unless extraA is
			// true, only family members may order, and they use the family PK order. Rooms with
			// video support outside host mode order a video song. Otherwise the order is re-posted
			// as event 6110 with the song, which reaches controlHelper and micPanel.
			case 6133: {
				if (RoomModuleHub.getAgoraService().getHostUid() == HSingApplication.getInstance().getUid()
						&& RoomModuleHub.getAgoraService().isHostMode()) {
					AppToast.showText(getActivity(), HSingApplication.getResString(R.string.host_can_not_join));
					return;
				}
				Song song = (Song) event.payload;
				Object extra = event.extraA;
				if ((extra != null ? !((Boolean) extra).booleanValue() : true)
						&& RoomModuleHub.getAgoraService().isFamilyPkMode()) {
					if (room.getFid() != UserInfoManager.getInstance().getUserInfo().fid) {
						AppToast.showText(HSingApplication.getInstance(),
								HSingApplication.getResString(R.string.family_pk_mode_tip_not_allowed));
						return;
					}
					KRoomPresenter.getInstance().orderFamilyPkSong(song);
					return;
				}
				if (!RoomModuleHub.getAgoraService().isHostMode()
						&& KRoomHandler.getInstance().getCurrentRoom().isVideoSupport()) {
					KRoomPresenter.getInstance().orderVideoSong(song);
					break;
				}
				EventBus.BusEvent songEvent = new EventBus.BusEvent(6110);
				songEvent.showToast = true;
				songEvent.extraB = song;
				songEvent.payload = 0;
				EventBus.getInstance().post(songEvent);
				break;
			}
			case 6137:
				controlHelper.openRedEnvelope(((RoomRedEnvelope) event.payload).getId());
				break;
			case 6138:
				dialogManager.showSongListDialog(
						new KRoomSongListDialogListener(this));
				break;
			// Unsuspends the audio player and stops the lyric thread.
			case 6143:
				dialogHelper.unsuspend();
				audioController.stopLyricThread();
				break;
			// The message stored with a gift animation in onGiftSent is sent when that animation
			// ends.
			case 6147: {
				Handler handler = mHandler;
				if (handler != null) {
					handler.sendMessage((Message) event.extraB);
				}
				break;
			}
			case 6150: {
				// For example, a uid that is neither on a mic nor on a seat gets an animation only
				// outside melee mode, and only when the current item (id above -1) belongs to that
				// uid.
				int uid = (Integer) event.payload;
				AnimController.GiftAnim anim = (AnimController.GiftAnim) event.extraA;
				// only animate for users on a mic, on a seat or singing the current item
				boolean showAnim = true;
				if (!RoomModuleHub.getAgoraService().isOnMic(uid) && !RoomModuleHub.getSeatService().isSeated(uid)) {
					if (!RoomModuleHub.getAgoraService().isMeleeMode()) {
						int curItemId = KMicJNI.getCurItemId();
						if (curItemId > -1) {
							KMicItem item = KMicJNI.getMicItem(curItemId);
							if (item == null || item.getUid() != uid) {
								showAnim = false;
							}
						} else {
							showAnim = false;
						}
					} else {
						showAnim = false;
					}
				}
				if (showAnim) {
					AnimController controller = animationHelper;
					if (controller != null) {
						controller.setAnimView(giftView);
						animationHelper.play(anim);
					}
				}
				break;
			}
			case 6151:
				roomLayout.refreshBackground();
				break;
			// The presenter restarts its worker and clears the room.
			case 6505:
				KRoomPresenter.getInstance().startWorkerThread();
				dialogManager.clearRoom();
				break;
			// Reply text with tag to clickedUser, through the radio chat or the K-room layout.
			case 6611:
				if (event.showToast) {
					String seat = (String) event.payload;
					String text = (String) event.extraA;
					if (room.isRadio()) {
						radioHelper.sendMessage(clickedUser, seat, text);
						break;
					}
					roomLayout.sendTextWithTag(clickedUser, seat, text);
				}
				break;
			case 6907:
				RadioJNI.setStreamState(0, 1);
				break;
			default:
				break;
		}

	}

	@Override
	public void onIntC(int event) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 23, Integer.valueOf(event));
			m.sendToTarget();
		}
	}

	/**
	 * Result of an operation, as message 16 with the code in arg1 and the text in obj.
	 */
	@Override
	public void onStringEvent(final int event, String message) {
		Message m = Message.obtain(mHandler, 16, event, 0, message);
		m.sendToTarget();
	}

	@Override
	public void onUserPropersC(final KRoomUserInfo user, final JSONObject propers) {

		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 45, user);
			m.sendToTarget();
		}
	}

	
	/**
	 * Only properties that name a partner are forwarded, as message 86 with the item id and
	 * partner uid.
	 */
	public void onPropersE(int opr, JSONObject propers) {

		if (propers != null && propers.has("partner")) {
			int _partner = propers.optInt("partner");
			propers.optString("partner_nick");
			propers.optString("partner_url");
			if (mHandler != null) {
				Bundle b = new Bundle();
				b.putInt("itemId", opr);
				b.putInt("partner", _partner);
				Message m = Message.obtain(mHandler, 86, b);
				m.sendToTarget();
			}
		}

	}

	@Override
	public void onUserLeave(KRoomUserInfo user) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 3, user);
			m.sendToTarget();
		}
	}

	@Override
	public void onUserListPropersC(List<KRoomUserInfo> list, JSONObject propers) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 25, list);
			m.sendToTarget();
		}
	}

	/**
	 * Only the first flag is forwarded, as message 12.
	 */
	@Override
	public void onFlagPair(boolean handleId, boolean status) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 12, Boolean.valueOf(handleId));
			m.sendToTarget();
		}
	}

	@Override
	public void onIntPairC(int uid, int number) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 44, uid, number);
			m.sendToTarget();
		}
	}

	@Override
	public void onUserPropersB(KRoomUserInfo user, JSONObject propers) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 28, user);
			m.sendToTarget();
		}
	}

	@Override
	public void onIntPropersC(int uid, int mode, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putInt("uid", uid);
			data.putInt("mode", mode);
			Message m = Message.obtain(mHandler, 89, data);
			m.sendToTarget();
		}
	}

	/**
	 * Event 1 replaces the engine's backing track, and other events are ignored.
	 */
	@Override
	public void onStringEventB(int event, String eventPacket) {
		switch (event) {
			case 1:
				AgoraRouter.getInstance().setBackingTrack(eventPacket);
				break;
		}
	}

	/**
	 * When the seat user leaves, playback is turned on in two cases: for a listener when the seat
	 * went to nobody, or for this user when the seat moved to them. Message 46 carries both users
	 * and the reason.
	 */
	@Override
	public void onUserPairLeave(KRoomUserInfo u1, KRoomUserInfo u2, int reason, final JSONObject propers) {
		if (currentSeatUser != null && currentSeatUser.getUid() == u1.getUid()) {
			if (u2.getUid() == 0 && u1.getUid() != myUid) {
				AgoraRouter.getInstance().recordTimeStamp(2);
				AgoraRouter.getInstance().setPlaybackEnabled(true);
			} else if (u2.getUid() == myUid) {
				AgoraRouter.getInstance().recordTimeStamp(2);
				AgoraRouter.getInstance().setPlaybackEnabled(true);
			}
		}

		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putSerializable("fromUinfo", u1);
			data.putSerializable("toUinfo", u2);
			Message m = Message.obtain(mHandler);
			m.what = 46;
			m.arg1 = reason;
			m.obj = data;
			m.sendToTarget();
		}
	}

	/**
	 * A lost connection becomes message 34. A restored one tells the presenter whether this user
	 * holds the seat.
	 */
	@Override
	public void onConnectionStateChanged(boolean result) {
		if (!result) {
			if (mHandler != null) {
				Message m = Message.obtain(mHandler, 34);
				m.sendToTarget();
			}

			return;
		}
		dialogManager.setHostFlag(currentSeatUser != null && currentSeatUser.getUid() == myUid);
	}

	/**
	 * The list is copied into an ArrayList so it can go into the Bundle as a Serializable. The
	 * current item id and played time come from propers, which is read without a null check.
	 */
	@Override
	public void onMicListC(List<KMicItem> list, int pid, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			ArrayList<KMicItem> items = new ArrayList<KMicItem>();
			if (list != null) {
				items.addAll(list);
			}
			data.putSerializable("items", items);
			data.putInt("playMode", pid);
			data.putInt("curritemid", propers.optInt("curritemid"));
			data.putInt("playedtime", propers.optInt("playedtime"));
			Message m = Message.obtain(mHandler, 124, data);
			m.sendToTarget();
		}
	}

	@Override
	public void onMeleeSeatsC(MeleeInfo meleeInfo, ArrayList<SeatInfo> list, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putSerializable("info", meleeInfo);
			data.putSerializable("seats", list);
			Message m = Message.obtain(mHandler, 141, data);
			m.sendToTarget();
		}
	}

	@Override
	public void onTextEventB(int opr, int code, String errmsg) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putInt("oprid", opr);
			data.putInt("rescode", code);
			data.putString("reason", errmsg);
			Message m = Message.obtain(mHandler, 69, data);
			m.sendToTarget();
		}
	}

	@Override
	public void onRoomNotice(JSONObject propers) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 78);
			m.sendToTarget();
		}
	}

	@Override
	public void onUserListRemove(List<KRoomUserInfo> list) {
		if (mHandler != null) {
			if (list == null) list = new ArrayList<KRoomUserInfo>();
			Message m = Message.obtain(mHandler, 75, list);
			m.sendToTarget();
		}
	}

	@Override
	public void onStringPropersB(int result, String eventPacket, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putInt("rescode", result);
			data.putString("errmsg", eventPacket);
			if (propers != null) {
				data.putLong("sid", propers.optLong("sid"));
				data.putInt("coin", propers.optInt("coin"));
				data.putInt("walletBalance", propers.optInt("walletBalance"));
			}
			Message m = Message.obtain(mHandler, 83, data);
			m.sendToTarget();
		}
	}

	/**
	 * Adds a miclist array to the voice stats before they are logged. It starts with the user's
	 * own uid, or 0. In a ready room eight positions follow, each the uid at that mic_position or
	 * 0; otherwise the radio owner (or 0) and seven zeros follow. For example, own uid 7 with
	 * users 21 at 0 and 35 at 3 gives [7, 21, 0, 0, 35, 0, 0, 0, 0]. Only stats with own info are
	 * logged.
	 */
	@Override
	public void onPropersB2(JSONObject propers) {
		if (propers != null) {
			JSONArray data = new JSONArray();
			boolean hasmic = false;
			KRoomUserInfo selfInfo = KRoomHandler.getInstance().getSelfInfo();
			if (selfInfo != null) {
				data.put(selfInfo.getUid());
				hasmic = true;
			} else {
				data.put(0);
			}
			if (KRoomHandler.getInstance().isRoomReady()) {
				HashMap<Integer, KRoomUserInfo> list = null;
				try {
					if (KRoomHandler.getInstance().getUserMap() != null) {
						// The shared map is cloned, so the loop walks a shallow copy. A failed
						// clone or a null map leaves list null, and eight zeros are added.
						list = (HashMap<Integer, KRoomUserInfo>) KRoomHandler.getInstance().getUserMap().clone();
					}
				} catch (Exception e) {
				}
				if (list != null) {
					// one uid per mic position, 0 when the position is empty
					for (int i = 0; i < 8; i++) {
						boolean dirty = false;
						Iterator<Map.Entry<Integer, KRoomUserInfo>> it = list.entrySet().iterator();
						while (it.hasNext()) {
							KRoomUserInfo user = it.next().getValue();
							if (user.getPropers().getMic_position() == i) {
								data.put(user.getUid());
								dirty = true;
								break;
							}
						}
						if (!dirty) {
							data.put(0);
						}
					}
				} else {
					for (int i = 0; i < 8; i++) {
						data.put(0);
					}
				}
			} else {
				KRoomUserInfo user = KRoomHandler.getInstance().getRadioOwner();
				if (user != null) {
					data.put(user.getUid());
				} else {
					data.put(0);
				}
				for (int i = 0; i < 7; i++) {
					data.put(0);
				}
			}
			try {
				propers.put("miclist", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (hasmic) {
				ReportUtil.reportLog("voicestats", propers.toString());
			}
		}
	}

	/**
	 * The seats are copied into an ArrayList for the Bundle, with the seat mode and, when present,
	 * the group.
	 */
	@Override
	public void onSeatListEvent(List<SeatInfo> list, int type, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putSerializable("infos", new ArrayList<SeatInfo>(list));
			data.putInt("seatMode", type);
			if (propers != null) {
				data.putInt("group", propers.optInt("group"));
			}
			Message m = Message.obtain(mHandler, 93, data);
			m.sendToTarget();
		}
	}
    private static final int MILLIS_IN_A_SECOND = 1000;

    /**
     * Sub-code 1 records timestamp 1 and turns playback off. Message 22 carries own info and the
     * reason, with the sub-code in arg1.
     */
    @Override
    public void onStringPropersD(final int sub_code, final String reason, final JSONObject properties) {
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
            bundle.putSerializable("users", onlineList != null ? new ArrayList<>(onlineList) : new ArrayList<>());
            Message.obtain(mHandler, 97, bundle).sendToTarget();
        }
    }

    /**
     * The arguments go to the keys message 99 reads: ts to op, delay to timelong and mode to
     * score.
     */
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
                bundle.putBoolean("not_enough_people", properties.optInt("not_enough_people") == 1);
                // has_delay_next is stored as true when the value is 0, and not_enough_people when
                // it is 1.
                bundle.putBoolean("has_delay_next", properties.optInt("has_delay_next") == 0);
            }
            Message.obtain(mHandler, 138, bundle).sendToTarget();
        }
    }

    @Override
    public void onRoomCommand(JSONObject properties) {
        if (mHandler != null) {
            Message.obtain(mHandler, 77).sendToTarget();
        }
    }

    
    public void onIntPairEvent(int code, int delayTime) {
        if (mHandler != null) {
            Message.obtain(mHandler, 85, code, delayTime).sendToTarget();
        }
    }

    /**
     * Radio rooms keep their own chat, while K rooms use the shared chat service.
     */
    private void showMessage(final MsgItem item) {
        if (room.isRadio()) {
            radioHelper.addMessage(item);
        } else {
            RoomModuleHub.getChatService().addMessage(item);
        }
    }

    /**
     * Applies a new current mic to the views. The Agora service and room manager learn it and the
     * timers reset. A live show drops any seat the layout joined and clears the lyrics, and a song
     * binds to every controller. The progress thread then starts and the singer uid is set.
     * Another user's video starts, and another user's live show starts or stops audio by isPaused.
     * Null unbinds everything and stops audio.
     */
    public void onMicChanged(KMicItem newMic) {
        RoomModuleHub.getAgoraService().updateMic(newMic);
        if (roomManager != null) {
            roomManager.setMic(roomId, newMic);
        }

        Song song = null;
        this.dialogManager.onMicUpdated();
        resetTimers();
        if (newMic != null) {
            // A song is looked up only for the user's own item, through currentMic, so other
            // singers' items bind with a null song.
            if (newMic.isMyMic()) {
                if (currentMic != null) {
                    song = getSong(currentMic.getSong());
                }
            }

            controlHelper.setMic(newMic);
            pendingJoinCount = 0;
            if (newMic.isLiveShow()) {
                durationMs = MILLIS_IN_A_SECOND * newMic.getTime();
                int joinSeat = controlHelper.getJoinedSeat();
                if (joinSeat > 0) {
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

                    if (isPaused) {
                        PopupManager.getInstance().dismissAll();
                        liveShowHelper.startLiveShow(currentMic);
                    } else {
                        audioController.stop();

                    }
                }
            }
        } else {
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
     * Clears the current mic, keeps the key for onReconnect, and runs the join on a short-task
     * thread with the user, the initialize flag and the client version.
     */
    private void requestEnterRoom(String sessionKey, boolean initialize) {
        currentMic = null;
        lastSessionKey = sessionKey;
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        String hsingClientVersion = HSingApplication.getInstance().getClientVersion();
        ThreadManager.getInstance().executeShort(new KRoomJoinRunnable(this, user, initialize, hsingClientVersion));
    }

    /**
     * Entry error: message 2 carries roomId in arg1 and the text in obj, and waits in
     * pendingMessages while the activity is gone. applyRoomArguments(true) then runs on the
     * handler.
     */
    @Override
    public void onTextEvent(int errorCode, int roomId, final String errorMsg) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, 2, roomId, 0, errorMsg);
            // hold the message back until the activity can handle it
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                msg.sendToTarget();
            } else {
                pendingMessages.add(msg);
            }
        }
        if (mHandler != null) {
            mHandler.post(() -> applyRoomArguments(true));
        }
    }

    /**
     * Chat from a user. The session id in jobj goes to the radio chat or RoomDataManager, and
     * message 4 carries the cleaned text with the barrage value, 0 when jobj is null.
     */
    @Override
    public void onNamedUserPair(String first, KRoomUserInfo arg0, KRoomUserInfo m, final int lvl, JSONObject jobj) {

        if (jobj != null) {
            if (room.isRadio()) {
                radioHelper.setSessionId(jobj.optString("sessionId"));
            } else {
                RoomDataManager.getInstance().setSessionId(jobj.optString("sessionId"));
            }
        }

        if (mHandler != null) {
            String content = first;
            if (first != null) {
                // strip direction marks and wide spaces
                content = first.replaceAll("\\u200E", "");
                content = content.replaceAll("\\u202E", "");
                content = content.replaceAll("\\u3000", "");
                content = content.replaceAll("\\u2003", "");
            }
            MsgItem msgItem = new MsgItem(arg0, m, content, 0);
            Message.obtain(mHandler, 4, jobj == null ? 0 : jobj.optInt("barrage"), 0, msgItem).sendToTarget();
        }
    }

    /**
     * A user was removed. When both users are this user, the text says they left on their own.
     * Message 10 shows it, or waits in pendingMessages without an activity; then the play state
     * ends and the engine is released.
     */
    @Override
    public void onUserPairMessage(KRoomUserInfo u1, KRoomUserInfo u2, final int arg2, final String string) {
        String tip = string;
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

        onPlayingChanged(true);
        releaseAgoraResources();
    }

    /**
     * Role change. Own info is refreshed when the change is about this user, hostUid is taken from
     * hostInfo, and message 5 carries myInfo.
     */
    @Override
    public void onUserPair(KRoomUserInfo myInfo, KRoomUserInfo hostInfo) {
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

    /**
     * Room stats and users. Own info and the PK ticket countdown are set the first time. Message 6
     * gets the values under the keys it reads, "roomSocre" included, and the list is copied into
     * an ArrayList.
     */
    @Override
    public void onUserListPropers(List<KRoomUserInfo> userInfoList, final JSONObject jobj) {

        if (myUserInfo == null) {
            myUserInfo = RoomFacade.getUserInfo(myUid);
            if (myUserInfo != null) {
                KRoomManager.getInstance()
                        .setCountdownStart((long) myUserInfo.getPropers().getPk_ticket_time());
            }
        }
        if (mHandler != null) {

            Bundle data = new Bundle();
            data.putInt("roomRank", jobj.optInt("room_rank"));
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

    /**
     * A gift arrived. When its id matches the one stored by onGiftEvent and the sender is this
     * user, the gift animation plays first, and message 13 goes out through bus event 6147 when it
     * ends; the stored id then returns to 0. Other gifts send message 13 at once.
     */
    @Override
    public void onGiftSent(GiftBean gift, KRoomUserInfo first, KRoomUserInfo second, int num,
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


    /**
     * Result of the user's own gift. The gift id is stored for onGiftSent, message 122 shows the
     * result, and a retention event is reported.
     */
    @Override
    public void onGiftEvent(int result, String msg, GiftBean gift, JSONObject jobj) {

        Bundle bundle = new Bundle();

        bundle.putInt("rescode", result);
        bundle.putString("reason", msg);
        if (gift != null) {
            bundle.putString("gift", gift.getUrl());
            KRoomHandler.getInstance().setSeatIndex(gift.getGiftId());
        }
        Message.obtain(mHandler, 122, result, 0, bundle).sendToTarget();
        ReportUtil.reportRegisterRetention(new int[]{R.string.se_gift, R.string.sec_gift, R.string.fir_gift});
    }

    
    public void onSystemMessage(final int code, final JSONObject jobj) {

        Bundle bundle = new Bundle();
        if (jobj != null) {
            bundle.putString("sysmsg", jobj.optString("sysmsg"));
            bundle.putString("content", jobj.optString("content"));
        }
        Message.obtain(mHandler, 123, bundle).sendToTarget();
    }

    @Override
    public void onUserListEvent(final int errorCode, final int arg, final List<KRoomUserInfo> userInfos) {
        Message.obtain(mHandler, 11, userInfos).sendToTarget();
    }

    @Override
    public void onOpFailed(final int errorCode, final String errorMsg) {
        if (errorCode == 655513) {
            return;
        }
        Message.obtain(mHandler, 16, errorCode, 0, errorMsg).sendToTarget();
    }

    /**
     * The user's own radio turn. The user becomes the seat user, the engine is set up, and mixing
     * starts with the true flag that onNamedTextUsers uses for the person on the mic. Timestamp 1
     * is recorded and playback turned off. The charm rank and total are stored, and isShareMode is
     * set so message 29 opens the share panel.
     */
    @Override
    public void onTextPropers(String audio_template, String singer_url, JSONObject jobj) {
        if (KRoomPresenter.getInstance().getRoomView() != null) {
            KRoomPresenter.getInstance().getRoomView().setSingerUid(myUserInfo.getUid());
        }
        currentSeatUser = myUserInfo;
        AgoraRouter.getInstance().setEngineMode(RoomFacade.getRoomInfo().getPropers().getMedia_sdk());
        AgoraRouter.getInstance().setEngineListener(this);
        AgoraRouter.getInstance().initReverbEffect(
                AgoraImpl.mapProfile(4), 0.5F, 2048, 44100);
        AgoraRouter.getInstance().createEffect(44100, 2);
        AgoraRouter.getInstance().startMixing(audio_template, singer_url, true);
        AgoraRouter.getInstance().recordTimeStamp(1);
        AgoraRouter.getInstance().setPlaybackEnabled(false);

        int charmRank = jobj.optInt("charm_rank");
        radioController.setAdmireCount(charmRank);

        totalCharm = jobj.optLong("total_charm", totalCharm);
        isShareMode = true;
        if (mHandler != null) {
            Message.obtain(mHandler, 29, jobj).sendToTarget();
        }
    }

    /**
     * Another user's radio turn. It runs like onTextPropers, but mixing uses false, timestamp 2 is
     * recorded and playback is turned on. The charm comes from properties, then message 30
     * follows.
     */
    @Override
    public void onUserTextPropers(KRoomUserInfo user, String songName,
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
        charm = properties.optLong("charm", charm);
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ainfo", user);
            bundle.putString("title", title);
            bundle.putInt("mode", properties.optInt("mode"));
            Message.obtain(mHandler, 30, bundle).sendToTarget();
        }
    }

    /**
     * The radio turn ended. The seat user is cleared, the singer uid set to -1 and the engine
     * released before message 31 reports it.
     */
    @Override
    public void onUserStatsPropers(KRoomUserInfo user, final int type, final int time, final int code, final int token,
                  final JSONObject properties) {

        if (KRoomPresenter.getInstance().getRoomView() != null) {
            KRoomPresenter.getInstance().getRoomView().setSingerUid(-1);
        }
        currentSeatUser = null;
        releaseAgoraResources();

        if (mHandler != null) {
            Bundle data = new Bundle();
            data.putSerializable("opinfo", user);
            data.putInt("time", time);
            if (room != null) {
                data.putInt("roomId", room.getRid());
            }
            if (properties != null) {
                data.putString("props", properties.toString());
            }
            Message.obtain(mHandler, 31, type, code, data).sendToTarget();
        }
    }


    @Override
    public void onUserPropers(KRoomUserInfo u1, JSONObject properties) {
        if (mHandler != null) {
            Message.obtain(mHandler, 26, u1).sendToTarget();
        }
    }

    /**
     * Same playback rule as onUserPairLeave for seat moves. Message 24 carries both users, with
     * the seat index in arg1.
     */
    @Override
    public void onUserPairIntPropers(KRoomUserInfo u1, KRoomUserInfo toUser, final int seatIdx, final JSONObject properties) {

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
            msg.what = 24;
            msg.arg1 = seatIdx;
            msg.obj = bundle;
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserListUpdate(List<KRoomUserInfo> lines) {
        if (mHandler != null) {
            Message.obtain(mHandler, 32, lines).sendToTarget();
        }
    }

    @Override
    public void onUserPairEvent(int opType, KRoomUserInfo kRoomUserInfo1, KRoomUserInfo kRoomUserInfo2) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("opcode", opType);
            b.putSerializable("opuinfo", kRoomUserInfo1);
            b.putSerializable("ainfo", kRoomUserInfo2);
            mHandler.obtainMessage(33, b).sendToTarget();
        }
    }

    @Override
    public void onUserPairPropers(int opType, KRoomUserInfo fromUserInfo, KRoomUserInfo toUserInfo, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("opcode", opType);
            b.putSerializable("fromUinfo",fromUserInfo);
            Message msg = Message.obtain(mHandler,36);
            msg.obj = b;
            msg.sendToTarget();
        }
    }

    /**
     * Radio turn with listeners. Whether the seat user is this user decides the mixing flag, the
     * timestamp and playback. Mode, time length, listeners, title and tag name go in message 27.
     */
    @Override
    public void onNamedTextUsers(String s, String s1, String s2, String accompanimentUrl, KRoomUserInfo userInfo, List<KRoomUserInfo> listeners, JSONObject jsonObject) {
        if (KRoomPresenter.getInstance().getRoomController() != null)
            KRoomPresenter.getInstance().getRoomController().setSpeakerUid(userInfo.getUid());
        currentSeatUser = userInfo;
            AgoraRouter.getInstance().setEngineMode(RoomFacade.getRoomInfo().getPropers().getMedia_sdk());
            AgoraRouter.getInstance().setEngineListener(this);
            AgoraRouter.getInstance().initReverbEffect(AgoraImpl.getVoicePreset(4),0.5F, 2048,44100);
            AgoraRouter.getInstance().createEffect(44100,2);
            if(currentSeatUser!=null && currentSeatUser.getUid()== RoomFacade.getMyUid()){
                //上麦了，播放伴奏
                AgoraRouter.getInstance().startMixing(accompanimentUrl,s1,true);
                AgoraRouter.getInstance().recordTimeStamp(1);
                AgoraRouter.getInstance().setPlaybackEnabled(false);
            }else{
                //听麦
                AgoraRouter.getInstance().startMixing(accompanimentUrl,s1,false);
                AgoraRouter.getInstance().recordTimeStamp(2);
                AgoraRouter.getInstance().setPlaybackEnabled(true);
            }

        int value = userInfo.getPropers().getCharm_rank();
        radioController.setAdmireCount(value);
        totalCharm = userInfo.getPropers().getTotal_charm();
        charm =  jsonObject.optLong("charm", charm);
        if(mHandler != null){
            Bundle b = new Bundle();
            try {
                if(jsonObject.has("mode")){
                    b.putInt("mode", jsonObject.getInt("mode"));
                }
                if(jsonObject.has("timelong")){
                    b.putLong("timelong", jsonObject.getLong("timelong"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            b.putSerializable("ainfo", userInfo);
            if(listeners != null && listeners.size() > 0){
                ArrayList<KRoomUserInfo> list = new ArrayList<KRoomUserInfo>();
                list.addAll(listeners);
                b.putSerializable("list",list);
            }

            b.putString("title",s);
            b.putString("tagName",s2);
            mHandler.obtainMessage(27, b).sendToTarget();
        }

    }

    @Override
    public void onUserIntPropers(KRoomUserInfo opUserInfo, int uid, JSONObject propers) {
        if(mHandler != null){
            mHandler.obtainMessage(28, opUserInfo).sendToTarget();
        }
    }

    /**
     * PK report. The control need is one more than the gift count (4 gives 5). Message 52 carries
     * the report, and the global-gift mark goes out once and is then cleared.
     */
    @Override
    public void onPkReportFull(int pkRid, int from, String fromNick, int to, String toNick, int giftId, int giftNum
            , int charm, int ts, int duration, String giftName, String fromLogo, String toLogo, String giftUrl, JSONObject propers) {
        if(room.isRadio()){
            radioController.applyControlNeed(giftNum + 1);
        }else{
            controlHelper.setControlNeed(giftNum + 1);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("rid", pkRid);
        bundle.putInt("from",from);
        bundle.putString("fromNick", fromNick);
        bundle.putInt("to", to);
        bundle.putString("toNick",toNick);
        bundle.putInt("gid",giftId);
        bundle.putInt("gnum",giftNum);
        bundle.putInt("charm", charm);
        bundle.putInt("ts",ts);
        bundle.putInt("duration",duration);
        bundle.putString("gname", giftName);
        bundle.putString("fromAvatar", fromLogo);
        bundle.putString("toAvatar", toLogo);
        bundle.putString("gurl", giftUrl);
        bundle.putBoolean("has", hasPendingGift);
        if(mHandler != null) {
            Message msg = Message.obtain(mHandler, 52, bundle);
            msg.sendToTarget();
        }

        hasPendingGift = false;
    }

    /**
     * The arguments map to message 61's keys: mode to res, rid to boxcnt, status to type, duration
     * to val and timelong to box_countdown.
     */
    @Override
    public void onPkPropers(int mode, int rid, int status, int duration, int timelong, JSONObject propers) {
        Bundle bundle = new Bundle();
        bundle.putInt("res", mode);
        bundle.putInt("boxcnt",rid);
        bundle.putInt("type", status);
        bundle.putInt("val", duration);
        bundle.putInt("box_countdown", timelong);

        if(mHandler != null){
            mHandler.obtainMessage(61, bundle).sendToTarget();
        }
    }

    @Override
    public void onRoomInfo(KRoomInfo roomInfo) {
        if(mHandler != null){
            mHandler.obtainMessage(65, roomInfo).sendToTarget();
        }
    }

    /**
     * flags goes to "rid", op to "uid" and timelong to "op" for message 67.
     */
    @Override
    public void onRoomStateA(int flags, int op, int timelong) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("rid",flags);
            b.putInt("uid",op);
            b.putInt("op",timelong);
            mHandler.obtainMessage(67, b).sendToTarget();
        }
    }

    /**
     * The rounds go out as message 68 with fin in arg1, followed by message 54 with the room mode
     * in arg2.
     */
    @Override
    public void onPkRoundsUpdate(int mode, int lid, int fin, int rid1, int rid2, ArrayList<PKRoundInfo> prs) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("fin",fin);
            b.putInt("rid1",rid1);
            b.putInt("rid2",rid2);
            b.putSerializable("rounds",prs);
            mHandler.obtainMessage(68, fin,0,b).sendToTarget();
            mHandler.obtainMessage(54, 0, roomInfo.getMode(), null).sendToTarget();
        }
    }

    @Override
    public void onRedEnvelopeEvent(int rid, String creator, RoomRedEnvelope envelope, JSONObject propers) {
        if(mHandler != null){
            mHandler.obtainMessage(70, rid, 0, creator).sendToTarget();
        }
        ReportUtil.reportRegisterRetention(new int[]{com.valtemex.hsing.R.string.se_gift_redpack, com.valtemex.hsing.R.string.sec_gift_redpack, com.valtemex.hsing.R.string.fir_gift_redpack});
    }

    /**
     * The envelope gets the server time and the local arrival time. Message 71 carries the raise
     * and expand countdowns.
     */
    @Override
    public void onRedEnvelopePropers(RoomRedEnvelope env, JSONObject propers) {
        if(mHandler != null) {
            int countdown = propers.optInt("raise_countdown");
            int savemsgcd = propers.optInt("expand_countdown");

            env.setSvrtime(propers.optLong("svrtime"));
            env.setLoctime(System.currentTimeMillis());
            mHandler.obtainMessage(71, countdown, savemsgcd, env).sendToTarget();
        }
    }

    @Override
    public void onRedEnvelopeList(ArrayList<RoomRedEnvelope> list, JSONObject propers) {
        if(mHandler != null) {
            if(list != null){
                for(RoomRedEnvelope redEnvelope : list){
                    redEnvelope.setLoctime(System.currentTimeMillis());
                    redEnvelope.setSvrtime(propers.optLong("svrtime"));
                }
            }
            mHandler.obtainMessage(72, list).sendToTarget();
        }
    }

    @Override
    public void onRedEnvelopeCount(RoomRedEnvelope roomRedEnvelope, int status, int timecost) {
        if(mHandler != null) {
            Bundle b = new Bundle();
            b.putSerializable("redPacket", roomRedEnvelope);
            b.putInt("status", status);
            b.putInt("timecost", timecost);//打开红包用时
            mHandler.obtainMessage(73, b).sendToTarget();
        }
    }

    @Override
    public void onSeatUserChange(int opType, int opUid, KRoomUserInfo userInfo, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            if(userInfo != null){
                b.putSerializable("uinfo",userInfo);
            }
            b.putInt("op",opType);
            b.putInt("opuid",opUid);
            mHandler.obtainMessage(74, b).sendToTarget();
        }
    }

    @Override
    public void onIntPropers(int uid, int mode, JSONObject propers) {
        if(mHandler != null){
            Bundle bundle = new Bundle();
            bundle.putInt("uid", uid);
            bundle.putInt("mode", mode);
            mHandler.obtainMessage(88, bundle).sendToTarget();
        }
    }

    /**
     * The channelName argument is stored under "dKey" and the value under "channelName"; these are
     * the keys message 98 reads.
     */
    @Override
    public void onStringPairEvent(int type, String value, String channelName) {
        if(mHandler != null){
            Bundle bundle = new Bundle();
            bundle.putInt("rescode",type);
            bundle.putString("dKey",channelName);
            bundle.putString("channelName",value);
            mHandler.obtainMessage(98, bundle).sendToTarget();
        }
    }

    @Override
    public void onStringPropers(int opcode, String current, JSONObject propers) {
        if(mHandler != null){
            mHandler.obtainMessage(120,opcode,0,current).sendToTarget();
        }
    }

    @Override
    public void onSeatPairChange(int opcode, int emojiId, KRoomUserInfo fromUinfo, KRoomUserInfo toUinfo, JSONObject propers) {
        if(mHandler != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("from", fromUinfo);
            bundle.putSerializable("to", toUinfo);

            EmojiUtils.BagEmoji emoji = new EmojiUtils.BagEmoji();
                    emoji.opcode = opcode;
                    emoji.emojiId = emojiId;
                    emoji.name = propers.optString("name");
                    emoji.picUrl = propers.optString("pic_url");
                    emoji.resourceUrl = propers.optString("resource_url");
                    emoji.gifUrl = propers.optString("gif_url");

            bundle.putSerializable("emoji", emoji);
            Message msg = Message.obtain(mHandler,121,bundle);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserIntChange(KRoomUserInfo kRoomUserInfo, int playMode) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("opUInfo", kRoomUserInfo);
            b.putInt("playMode", playMode);
            Message msg = Message.obtain(mHandler,126,b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserMicItem(KRoomUserInfo opUser, KMicItem newItem) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("opUInfo", opUser);
            b.putSerializable("item", newItem);
            Message msg = Message.obtain(mHandler,127,b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserIntEvent(int opcode, KRoomUserInfo userInfo, int mic, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("itemId", opcode);
            b.putSerializable("opUInfo",userInfo);
            b.putInt("opcode", mic);

            if(propers != null) {
                b.putInt("charm", propers.optInt("charm"));
                b.putInt("time", propers.optInt("time"));
            }
            Message msg = Message.obtain(mHandler,128,b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onUserStats(KRoomUserInfo opUInfo, int mic, int op, int status) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("opUInfo",opUInfo);
            b.putInt("itemId",mic);
            b.putInt("srcPos",op);
            b.putInt("newPos",status);
            mHandler.obtainMessage(129, b).sendToTarget();
        }
    }

    @Override
    public void onUserMicItemPair(KRoomUserInfo userInfo, KMicItem item, KMicItem item1) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("opUInfo", userInfo);
            b.putSerializable("stoppedItem", item);
            b.putSerializable("startItem", item1);
            Message msg = Message.obtain(mHandler,130,b);
            msg.sendToTarget();
        }
    }

    @Override
    public void onFlagPropers(int uid, boolean flag, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("uid", uid);
            b.putBoolean("ready", flag);
            mHandler.obtainMessage(135, b).sendToTarget();
        }
    }

    @Override
    public void onMeleeEvent(int errCode, MeleeInfo info, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putInt("opUid", errCode);
            b.putSerializable("info", info);
            mHandler.obtainMessage(136, b).sendToTarget();
        }
    }

    @Override
    public void onMeleePropers(MeleeInfo info, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("info", info);
            mHandler.obtainMessage(137, b).sendToTarget();
        }
    }

    @Override
    public void onMeleeSeats(MeleeInfo info, ArrayList<SeatInfo> seatInfoList, JSONObject propers) {
        if(mHandler != null){
            Bundle b = new Bundle();
            b.putSerializable("info", info);
            b.putSerializable("seats", seatInfoList);
            if(propers != null) {
                b.putInt("roundCountdown", propers.optInt("round_countdown"));
            }

            mHandler.obtainMessage(140,b).sendToTarget();
        }
    }

    /**
     * 0x00000083 is message 131, which goes to the mic panel.
     */
    @Override
    public void onMicListEvent(List<KMicItem> items, int mode, JSONObject propers) {
        Handler handler = mHandler;
        if(handler != null){
            ArrayList<KMicItem> micItems = new ArrayList<KMicItem>();
            if(items != null)
                micItems.addAll(items);
            Bundle bundle = new Bundle();
            bundle.putSerializable("items", micItems);
            bundle.putInt("playMode", mode);
            Message msg = Message.obtain(handler,0x00000083,bundle);
            msg.sendToTarget();
        }
    }

    /**
     * An item's status changed. The user's own item is cached with the chosen song, and the
     * current mic is refreshed only when the PK value is 0. Message 8 carries the item and action,
     * and bus event 6403 goes out.
     */
    @Override
    public void onMicStatusChanged(KMicItem itemInfo, int action) {
        if(itemInfo.isMyMic() && currentSong != null) {
            songCache.put(itemInfo.getId(), currentSong);
        }
        if(roomInfo.getPropers().getPk() == 0)
            refreshCurrentMic();
        if(mHandler != null){
            Message msg = Message.obtain(mHandler,8,action,0,itemInfo );
            msg.sendToTarget();
        }
        EventBus.getDefault().post(new EventBus.BusEvent(6403));
    }

    @Override
    public void onScoreUpdated(long charm, long totalCharm, int charmRank) {
        if(roomInfo != null && roomInfo.getPropers().getPk() == 0)
            refreshCurrentMic();
        if(mHandler != null){
            Bundle bundle = new Bundle();
            bundle.putLong("charm",charm);
            bundle.putLong("total_charm",totalCharm);
            bundle.putInt("charmRank",charmRank);
            mHandler.obtainMessage(112, bundle).sendToTarget();
        }
    }

    /**
     * Posted so that updateMicTime reads and changes currentMic on the handler's thread.
     */
    @Override
    public void onMicTimeUpdated(int session, int restTime, int position, int endtime, long startime, int micId) {
        if (mHandler != null)
            mHandler.post(() -> updateMicTime(session, restTime, position, endtime, startime, micId));
    }

    /**
     * Only position 1 acts. For the user's own item or chorus part, a live show ends the old
     * session and posts show info. A song needs its file: baseDir + "orig_" + id + ".hsing" when
     * an original exists, so song 123 gives baseDir + "orig_123.hsing". A missing file sends
     * message 109 and removes the item unless the user is the partner. Another user's item sends
     * message 9.
     */
    private void updateMicTime(int session, int restTime, int position, int endtime, long startime, int micId) {
        currentMic = KMicJNI.getCurrentItem();
        if(currentMic == null)
            return;
        if(position == 1){
            controlHelper.setLayoutAdmire(micId);
            totalCharm = startime;
            boolean inChorus = currentMic.getPropers().getChorus() == 1, isMyChorus = currentMic.getPropers().getChorus() == 1 &&
                    currentMic.getPropers().getPartner() == HSingApplication.getInstance().getUid();
            if(currentMic.isMyMic() || isMyChorus){
                if(currentMic.isLiveShow()){
                    //SHOW
                    controlHelper.refreshLayout();
                    onLiveSessionEnd();
                    liveShowHelper.postShowInfo(currentMic, this);
                }else {
                    String songPath = null;
                    Song bean = getSong(currentMic.getSong());
                    if (bean != null) {
                        if (bean.hasOrig()) {
                            songPath = AppUrls.baseDir + "orig_" + bean.getSongId() +
                                    ".hsing";
                        } else {
                            songPath = AppUrls.baseDir + bean.getSongId() +
                                    ".hsing";
                        }
                    } else if (isMyChorus) {
                        if (!TextUtils.isEmpty(currentMic.getPropers().getMusic_orig())) {
                            //有新音源，使用新音源
                            songPath = AppUrls.baseDir + "orig_" + currentMic.getSong() +
                                    ".hsing";
                        } else
                            songPath = AppUrls.baseDir + currentMic.getSong() +
                                    ".hsing";
                    }

                    if (songPath == null || !new File(songPath).exists()) {
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(109);
                        if (!isMyChorus)
                            KMicJNI.removeItem(currentMic.getId(), 1);
                        return;
                    }
                    controlHelper.refreshLayout();
                    //开始K歌
                    onLiveSessionEnd();
                    if (currentMic.isVideo()) {
                        giftManager.setSongInfo(currentMic.getPropers().getRtmpPush(), songPath, bean != null ? bean.erlo : 0, this,
                                bean != null ? bean.hasOrig() : !TextUtils.isEmpty(currentMic.getPropers().getMusic_orig()),
                                bean != null && bean.mChorusId == 0);
                    } else {
                        // The user's own item in a chorus with another partner first creates the
                        // partner's mic and starts the engine with setEnabled(true). The last
                        // start argument is 0 for the user's own chorus item, 1 for the partner
                        // and 2 outside chorus.
                        boolean isSilentMode = false;
                        if(inChorus && !isMyChorus && currentMic.getPropers().getPartner() > 0){
                            KRoomJNI.createMic(2, "" + currentMic.getPropers().getPartner(), "" + currentMic.getId());
                            isSilentMode = true;
                        }
                        micSession = new VoiceEngine(0);
                        micSession.setEnabled(isSilentMode);
                        if (bean != null)
                            micSession.start(session, songPath, this, bean.erlo, null, this, RoomFacade.getBitRate(),
                                    false, bean.hasOrig(), bean.mChorusId == 0, inChorus? (currentMic.isMyMic()?0:1):2);
                        else if (isMyChorus)
                            micSession.start(session, songPath, this, 0, null, this, RoomFacade.getBitRate(),
                                    false, !TextUtils.isEmpty(currentMic.getPropers().getMusic_orig()), false, inChorus? (currentMic.isMyMic()?0:1):2);
                        giftManager.setAudioRecorder(micSession);
                    }
                    audioController.startLyricThread();
                }
                if(mHandler != null)
                    mHandler.obtainMessage(17, currentMic.getPropers().getPartner(),
                        currentMic.getPropers().getChorus(), isMyChorus).sendToTarget();
            }else{
                if(mHandler != null){
                    Message msg = Message.obtain(mHandler,9);
                    Bundle data = new Bundle();
                    data.putInt("uid",currentMic.getUid());
                    data.putString("songname",currentMic.getSongName());
                    data.putInt("restTime", restTime);
                    data.putInt("chorus", currentMic.getPropers().getChorus());
                    data.putInt("partner", currentMic.getPropers().getPartner());
                    msg.obj = data;
                    msg.sendToTarget();
                }
            }
        }
    }
    /**
     * Position saved from mVoiceUnitEngine when endMic stops it.
     */
    public long playMusicPos;
    private VoiceEngine mVoiceUnitEngine;
    private boolean isPlayerCast;
    private boolean hasEnter = false;
    private boolean isAutoLink = true;
    Song selectedSong = null;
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

    /**
     * Posted so that endMic runs on the handler's thread.
     */
    @Override
    public void onKMicInvited(int playerPosition, String musicName, KRoomUserInfo singer,
            int speed, int mode, KRoomUserInfo singer1,
            String playId, long userName, int timeHighlight, int stressPosition) {
        if (mHandler != null)
            mHandler.post(() -> endMic(playerPosition, musicName, singer, speed, mode, singer1, playId, userName, timeHighlight, stressPosition));
    }

    /**
     * A mic item ended. Outside single-mic mode, the item current before the last queue switch is
     * used. Message 14 carries the end data and, with an item, its id, song and partner. If the
     * ended id is that item, a partner stops the engine, another user's media gets status 1 or 2,
     * and the user's own item drops the mic and resets all media. The mic then refreshes unless
     * the PK value is 1 or arena mode is on.
     */
    private void endMic(int playerPosition, String musicName, KRoomUserInfo singer,
            int speed, int mode, KRoomUserInfo singer1,
            String playId, long userName, int timeHighlight, int stressPosition) {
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
            if (null != mic) {
                b.putInt("currMicId", mic.getId());
                b.putBoolean("isMyMic", mic.isMyMic());
                b.putSerializable("song", getSong(mic.getSong()));
                b.putInt("partner", mic.getPropers().getPartner());
            }
            msg.obj = b;
            msg.sendToTarget();
        }
        if (null != mic && playerPosition == mic.getId()) {
            if (!mic.isMyMic()) {
                if (mic.getPropers().getPartner() == HSingApplication.getInstance().getUid()) {
                    if(mVoiceUnitEngine!=null) {
                        playMusicPos = mVoiceUnitEngine.getAccompanyPosition();
                        mVoiceUnitEngine.stop(true);
                        mVoiceUnitEngine = null;
                    }
                } else {
                    // For another user's mic, status 1 means video and status 2 means live show.
                    // Both the live controller and giftManager get the same value. Only the live-show
                    // case also shows the layout.
                    if(mic.isVideo()){
                        liveShowHelper.onStatusChanged(1);
                        giftManager.sendStatus(1);
                    }else if(mic.isLiveShow()){
                        liveShowHelper.onStatusChanged(2);
                        giftManager.sendStatus(2);
                        liveShowHelper.showLayout();
                    }
                }
            } else {
                if(mVoiceUnitEngine!=null) {
                    playMusicPos = mVoiceUnitEngine.getAccompanyPosition();
                    if(mVoiceUnitEngine.getSessionId()!=-1&&mVoiceUnitEngine.getLatency()==HSingApplication.getInstance().getUid()&&mVoiceUnitEngine.isEnabled()){
                        KRoomJNI.dropMic(mVoiceUnitEngine.getSessionId());
                        ReportUtil.updateChorusLyricCount(String.valueOf(mic.getPropers().getChorus_lyric_id()));
                    }
                    mVoiceUnitEngine.stop(true);
                    mVoiceUnitEngine = null;
                }
                liveShowHelper.hide();
                giftManager.reset();
                giftManager.clearDisplay();
                liveShowHelper.hideLayout();
                resetMicState();
            }
        }
        if (roomInfo.getPropers().getPk() != 1) // kroom pk
        {
            if (!RoomModuleHub.getInstance().isArenaMode())
                refreshCurrentMic();
        }

        EventBus.getDefault().post(new EventBus.BusEvent(6403));
    }

    /**
     * Remembers the current mic for endMic. Tag 1 needs at least two items and makes the first
     * ready one of the first two current. Tag 0 resets the user's own mic state on the handler and
     * clears the current mic.
     */
    private void handleMicQueue(int tag, List<com.quavovo.hsing.model.KMicItem> k) {
       pendingMic = currentMic;
        if (tag == 1) {
            if (k == null || (k.size() < 2)) {
                return;
            }
            com.quavovo.hsing.model.KMicItem current = k.get(0);
            com.quavovo.hsing.model.KMicItem pending = k.get(1);
            if (current != null && current.isReady()) {
                setCurrentMic(current);
            } else if (pending != null && pending.isReady()) {
                setCurrentMic(pending);
            }
        } else if (tag == 0) {
            mHandler.post(new Runnable() {
                public void run() {
                    KRoomFragment.this.resetMicState();
                }
            });
            setCurrentMic((com.quavovo.hsing.model.KMicItem) null);
        }
    }


    /**
     * Message 54 carries the PK lists, with tag in arg1 and the room mode in arg2, and then the
     * queue is applied with the same tag.
     */
    @Override
    public void onMicsAndUsersChanged(int tag, ArrayList<com.quavovo.hsing.model.KMicItem> pklist, ArrayList<com.quavovo.hsing.model.KRoomUserInfo> user1, ArrayList<com.quavovo.hsing.model.KRoomUserInfo> user2) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pklist", pklist);
        bundle.putSerializable("user1", user1);
        bundle.putSerializable("user2", user2);

        Message msg = Message.obtain(mHandler, 54, tag, roomInfo.getMode(), bundle);
        msg.sendToTarget();

        handleMicQueue(tag, pklist);
    }

    /**
     * Ignored in game mode. Message 54 gets list1 and message 55 gets list with the tag.
     * handleMicQueue then runs with tag 0, which always clears the current mic.
     */
    @Override
    public void onMicListChanged(int tag, ArrayList<com.quavovo.hsing.model.KMicItem> list, ArrayList<com.quavovo.hsing.model.KMicItem> list1) {
        com.quavovo.hsing.room.kroom.chat.RoomModuleHub instance = com.quavovo.hsing.room.kroom.chat.RoomModuleHub.getInstance();
        if (instance.isGameMode()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("pklist", list1);
        Message msg = Message.obtain(mHandler, 54, 0, roomInfo.getMode(), bundle);
        msg.sendToTarget();
        msg = Message.obtain(mHandler, 55, tag, roomInfo.getMode(), list);
        msg.sendToTarget();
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
            int bestSupportor = obj.optInt("best_supportor");
            b.putInt("best_supportor", bestSupportor);
            String supportor_nick = obj.optString("supportor_nick");
            b.putString("supportor_nick", supportor_nick);
            String supportor_avatar = obj.optString("supportor_avatar");
            b.putString("supportor_avatar", supportor_avatar);
            int bestTicket = obj.optInt("best_ticket");
            b.putInt("best_ticket", bestTicket);
            int hottest = obj.optInt("hottest");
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

    /**
     * mic_id goes to "result", mac_seat to "uid" and mic_star to "itemId", as message 100 reads
     * them. The challenge values come from obj, which is read without a null check.
     */
    @Override
    public void onUserListUpdated(int mic_id, int mac_seat, int mic_star, int score, List<com.quavovo.hsing.model.KRoomUserInfo> list, JSONObject obj) {
        if (mHandler != null) {
            Bundle b = new Bundle();
            b.putInt("result", mic_id);
            b.putInt("uid", mac_seat);
            b.putInt("itemId", mic_star);
            b.putInt("score", score);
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

    /**
     * A single entry with uid 0 is the local user. With detection on, a volume of 28 or more turns
     * recording on: 30 turns it on, 20 turns it off. Other lists go out as message 49, and message
     * 50 is replaced each time so it fires 500 ms after the latest list.
     */
    @Override
    public void onVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        // uid 0 is the local user
        if (speakers != null && speakers.length == 1 && speakers[0].uid == 0) {
            if (RoomModuleHub.getInstance().isVolumeDetectEnabled()) {
                if (speakers[0].volume >= 28) {
                    AgoraRouter.getInstance().setRecordEnabled(true);
                } else {
                    AgoraRouter.getInstance().setRecordEnabled(false);
                }
            }
        } else {
            if (mHandler != null) {
                mHandler.sendMessage(Message.obtain(mHandler, 49, speakers));
                mHandler.removeMessages(50);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, 50), 500L);
            }
        }
    }


    /**
     * Ends the session (posted when off the main thread). While playing with the user's own item
     * current, the item is removed with code 2. The method always returns true.
     */
    @Override
    public boolean onPlayingChanged(boolean isPlaying) {
        onLiveSessionEnd();
        if (isPlaying && currentMic != null && currentMic.isMyMic()) {
            KMicJNI.removeItem(currentMic.getId(), 2);
        }
        return true;
    }

    /**
     * Shows a gift while the screen is alive. Round info refreshes in PK, game and arena modes,
     * and K rooms show the gift line. A downloaded resource then plays once for group gifts and
     * count times for single ones (3 gifts, 3 plays). Without one, an SVGA resource from
     * resource_new plays with the sender's avatar and the receiver's. The controller's display is
     * flagged by whether the gift is the shared gift.
     */
    private void showGift(KRoomUserInfo sendUser, KRoomUserInfo recUser, GiftBean gift, int count, int type, List<Integer> users) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        final RoomModuleHub instance = RoomModuleHub.getInstance();
        if (instance.isPkMode() || instance.isGameMode()){
            bannerHelper.refresh(KMicJNI.getRoundInfo());
        }else if (instance.isArenaMode()){
            audienceController.updateRound(KMicJNI.getRoundInfo());
        }

        if (room != null && !room.isRadio()) {
            if (type == 0) {
                controlHelper.showUserAction(gift.getUrl(), count, sendUser, recUser);
            } else {
                controlHelper.showGiftFromUser(sendUser, gift, count, users);
            }
        }
        if (gift.getResource_url() != null && !"".equals(gift.getResource_url())) {

            GiftResInfo giftResInfo = GiftResLoader.getInstance().getResInfoOrDownload(gift.getResource_idx(), gift.getResource_url());
            if (giftResInfo != null && !TextUtils.isEmpty(giftResInfo.getPath()) && !TextUtils.isEmpty(giftResInfo.getFileName())) {

                if (type == 1 || type == 2) {
                    if (count > 0) {
                        animationHelper.setSvgaView(giftView);
                        animationHelper.enqueueGiftRes(giftResInfo);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        animationHelper.setSvgaView(giftView);
                        animationHelper.enqueueGiftRes(giftResInfo);
                    }
                }
            } else {
                LogUtil.error("資源下載", "giftResInfo 不存在");
                AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(com.valtemex.hsing.R.string.resource_download_failed));
            }
            if (ControlScreenView.sharedGift != null && ControlScreenView.sharedGift.mId == gift.getGiftId()) {
                if (room.isRadio()) {
                    radioController.showGift(gift, count, sendUser, recUser, true);
                } else {
                    controlHelper.showGiftAnimation(gift, count, sendUser, recUser, true, type);
                }
            } else {
                if (room.isRadio()) {
                    radioController.showGift(gift, count, sendUser, recUser, false);
                } else {
                    controlHelper.showGiftAnimation(gift, count, sendUser, recUser, false, type);
                }
            }
        } else {

            if (TextUtils.isEmpty(gift.getResource_new())) {
                ConfigCache.getInstance().fillGiftResource(gift, room.isRadio());
            }
            if (!TextUtils.isEmpty(gift.getResource_new())) {

                final AnimController.AnimInfo animInfo = ResourceManager.getInstance().resolveResource(gift.getGiftId(), gift.getResource_new());
                if (animInfo != null && "svga".equals(animInfo.type)) {
                    if (type == 1 || type == 2) {
                        if (count > 0) {
                            // Group gifts pick one receiver from users at random for the second
                            // avatar.
                            int userId = users.get(new Random().nextInt(users.size()));
                            KRoomUserInfo kRoomUserInfo = RoomFacade.getUserInfo(userId);
                            animInfo.setImage("user1", sendUser.getSmallHeadImg());
                            if (kRoomUserInfo != null) {
                                animInfo.setImage("user2", kRoomUserInfo.getSmallHeadImg());
                            }
                            animationHelper.setSvgaView(giftView);
                            animationHelper.enqueueAnim(animInfo);
                        }
                    } else {
                        animInfo.setImage("user1", sendUser.getSmallHeadImg());
                        animInfo.setImage("user2", recUser.getSmallHeadImg());
                        for (int i = 0; i < count; i++) {
                            animationHelper.setSvgaView(giftView);
                            animationHelper.enqueueAnim(animInfo);
                        }
                    }
                }
                if (ControlScreenView.sharedGift != null && ControlScreenView.sharedGift.mId == gift.getGiftId()) {
                    if (room.isRadio()) {
                        radioController.showGift(gift, count, sendUser, recUser, true);
                    } else {
                        controlHelper.showGiftAnimation(gift, count, sendUser, recUser, true, type);
                    }
                } else {
                    if (room.isRadio()) {
                        radioController.showGift(gift, count, sendUser, recUser, false);
                    } else {
                        controlHelper.showGiftAnimation(gift, count, sendUser, recUser, false, type);
                    }
                }
            } else {
                if (room.isRadio()) {
                    radioController.showGift(gift, count, sendUser, recUser, false);
                } else {
                    controlHelper.showGiftAnimation(gift, count, sendUser, recUser, false, type);
                }
            }
        }

    }

    /**
     * The data-network tip shows once, when the state's row is 2, and flag 4 of the application's
     * flags then stays set.
     */
    @Override
    public void onChatStateChanged(ItemKey status) {
        if (status != null && status.row == 2 && !HSingApplication.getFlags()[4]) {
            showNetTrafficTip();
            HSingApplication.getFlags()[4] = true;
        }
    }

    /**
     * Layout actions: 0 is the gift button, and 1 opens the gift panel and passes the seat users
     * to setSeatUsers with 3. 2 opens the panel for the given sender, and 3 for the host uid.
     */
    @Override
    public void onRoomAction(int what, Bundle data) {
        switch (what) {
            case 0:
                onGiftButtonClick();
                break;
            case 1:
                ArrayList ids = (ArrayList) data.getSerializable("seat_users");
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
     * The callbacks from here to the end have no effect in this fragment, but onMixingFinished.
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
    public void onRoomStateB(int type, int scoreLow, int secTime) {}

    @Override
    public void onMessageReceived(int type, int theme, String msg) {}

    @Override
    public void onFlagC(int flag, boolean bPum) {}

    @Override
    public void onUserC(KRoomUserInfo player) {}

    @Override
    public void onTextD(String text) {}

    
    public void onRefresh() {}

    
    public void onChannelReady() {}

    
    public void onIndexChanged(int index) {}

    
    public void onServiceStarted() {}

    @Override
    public void onTypeChanged(int startPos) {}

    @Override
    public void onUnitChanged(int traits) {}

    // ---- Room events the screen has no separate handling for, and the ones it routes on.

    @Override
    public void onStart2() {}

    /**
     * The start of a PK refreshes the mode views, as onIntH does.
     */
    @Override
    public void onPKStarted() {
        refreshModeViews();
    }

    @Override
    public void onIntH(int op) {
        // A PK switch notification: the mode views follow the room's PK state.
        refreshModeViews();
    }

    @Override
    public void onIntL(int op) {}

    @Override
    public void onIntJ(int op) {}

    @Override
    public void onIntO(int value) {}

    @Override
    public void onPropersD(int roomId, JSONObject propers) {
        refreshView();
    }

    /**
     * Handled like onPropersE, so a partner change becomes message 86.
     */
    @Override
    public void onItemPropers(int itemId, JSONObject propers) {
        onPropersE(itemId, propers);
    }

    @Override
    public void onTextPairEvent(int type, String first, String second) {}

    @Override
    public void onStringMessage(String message) {}

    @Override
    public void onUserPairChange(int type, KRoomUserInfo first, KRoomUserInfo second) {}

    @Override
    public void onUserUpdate(KRoomUserInfo user) {}

    /**
     * The title is kept for the switch-room dialog that loadRoom opens.
     */
    @Override
    public void onNameChanged(int type, String name) {
        roomTitle = name;
        refreshView();
    }

    /**
     * Forwarded as message 85, with the two values in arg1 and arg2.
     */
    @Override
    public void onSlotChanged(int gid, int slot) {
        onIntPairEvent(gid, slot);
    }

    /**
     * Forwarded through onSystemMessage as message 123.
     */
    @Override
    public void onDataReceived(int type, JSONObject content) {
        onSystemMessage(type, content);
    }

    /** The user card has its user: it shows (showGiftPopup, the card popup this screen keeps). */
    @Override
    public void onLoadStart() {
        showGiftPopup();
    }

    @Override
    public void onInputAction() {}

    /** The singer's song has played to its end: the turn ends. */
    @Override
    public void onMixingFinished() {
        onRemoveMyQueue();
    }

    @Override
    public void onRemoteMuteChanged(boolean muted) {}

    /** Playback of the accompaniment started; the play-state handling runs on onPlayingChanged. */
    @Override
    public void onStart3() {}

    /** The recorder stopped: nothing is kept from a room recording. */
    @Override
    public void onRecordEnd() {}

    // ---- What the room's controllers and the room manager call on the fragment.

    /** The room data manager that created this fragment (the one KRoomHandler) becomes its roomManager. */
    public void bindManager(RoomDataManager manager) {
        setRoomManager((KRoomHandler) manager);
    }

    /** Joining failed before the room answered (e.g. the manager host did not resolve). */
    public void onJoinRoomFailed(int roomId, int code, String message) {
        onTextEvent(code, roomId, message);
    }

    /** The room is being left from outside: the room is exited, its listeners released, and the screen goes away without asking again. */
    public void closeRoom() {
        releaseResources();
        leaveRoom(false);
    }

    /** Mic-queue operations run only while the screen is attached and a room is loaded. */
    public boolean canOperate(int type) {
        return room != null && getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }

    /**
     * Reloads the mic list in the K-room controller when it exists.
     */
    public void refreshMicQueue() {
        if (controlHelper != null) {
            controlHelper.loadMicList();
        }
    }

    /** The arena turn is over for this singer. */
    public void showSingOver() {
        onStopSing();
    }

    // ---- KRoomPresenter.RoomActions: what the presenter's dialogs and the room views ask of the room screen.
    // getActivity() is the fragment's own.

    @Override
    public void onPrepared() {
        refreshView();
    }

    /** The user's own info changed: it is read again from the room. */
    @Override
    public void onSelfUpdated() {
        setMyUserInfo(RoomFacade.getUserInfo(myUid));
    }

    /** Leaves the room as the close button does. */
    @Override
    public void onLeaveRequest() {
        onLeaveRoom();
    }

    @Override
    public void onResumeRoom() {
        giftManager.show();
    }

    @Override
    public void onPauseRoom() {
        liveShowHelper.pause();
        giftManager.pause();
    }

    @Override
    public void onCloseRoom() {
        closeRoom();
    }

    /** The singer's player was disconnected (the mic was left): the own singing session stops. */
    @Override
    public void onDisconnected() {
        onStopSing();
    }

    /**
     * The presenter shows its room-closed dialog.
     */
    @Override
    public void onRoomEnded() {
        dialogManager.showRoomClosed();
    }

    /**
     * Passes to onUserUpdate, which has an empty body in this fragment.
     */
    @Override
    public void onUserChanged(KRoomUserInfo info) {
        onUserUpdate(info);
    }

    /** The password typed in the room password dialog: the room is entered with it. */
    @Override
    public void onMessage(String msg) {
        enterRoom(msg);
    }

    /** Type 1: whether the reconnect dialog may show. */
    @Override
    public boolean isEnabled(int type) {
        return canOperate(type);
    }

    /**
     * Rebinds the presenter with the current room, room info and mic.
     */
    @Override
    public void onRoomRefresh() {
        refreshView();
    }
}
