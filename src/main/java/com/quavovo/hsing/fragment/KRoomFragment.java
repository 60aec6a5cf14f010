package com.quavovo.hsing.fragment;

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
import com.quavovo.hsing.manager.LocalSongManager2;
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
import com.quavovo.hsing.utils.KRoomLayoutController;
import com.quavovo.hsing.utils.KRoomLyricController;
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

public class KRoomFragment extends AndroidFragmentApplication implements View.OnClickListener, EventBus.Subscriber, RoomEventCallback, Handler.Callback, KRoomListener, KRoomPresenter.Callback, UserCardDialog.LoadingListener, ChatInputLayout.ChatInputListener, OnRoomUserListener, InterceptFrameLayout.FrameTouchWatcher, NetAudioPlayer.PlayCallback, PlayerCallback, AudioRecorder.RecordEndListener, ViewTreeObserver.OnGlobalLayoutListener, HSingService.Callback, StateListener, AgoraImpl.EngineListener, ChatStateListener, ChatInputLayout.ChatMessageSender, KRoomLayout.RoomActionCallback {
    public long lastPlayPosition;
    public Queue<String> pendingCommands;
    public Queue<Message> pendingMessages;
    public Queue<Message> deferredMessages;
    public Song currentSong;
    public KRoomUserInfo myUserInfo;
    public KMicItem currentMic;
    public KRoomInfo roomInfo;
    public boolean isPaused;
    public Map<Integer, Song> songCache;
    public KRoomHandler roomManager;
    public Handler mHandler;
    public boolean isFinished = false;
    private int myUid;
    private Song showMicSong = null;
    private long lastProgressTime = 0L;
    private long lastActionTime;
    boolean mIsVisible;
    int roomId;
    KRoom room;
    KRoomLyricController audioController;
    KRoomSongListFragment songListFragment;
    RoomTopController giftManager;
    KRoomLayoutController controlHelper;
    String lastSessionKey;
    boolean flag;
    private boolean isInitialized;
    private String roomTitle = "";
    private boolean isConnectFailed = false;
    private boolean inRoom = false;
    private boolean isRadioPending = false;
    private boolean isExitPending = false;
    private boolean autoPlay = true;
    private boolean isFirstOpen = false;
    private boolean firstTime = true;
    private boolean isShareMode;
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
    private KRoomMicController giftController;
    private GiftChallengePresenter animHelper;
    private NetAudioPlayer dialogHelper;
    private KRoomRingController audienceController;
    private KRoomChatController radioHelper;
    private RadioRoomController radioController;
    private UserCardDialog giftPopup;
    private KRoomPresenter dialogManager;
    private ConstraintLayout highAnimLayout;
    private ConstraintLayout superAnimLayout;

    private NormalEnterBayAndCarView enterCarView;
    private EnterBayWindowView enterBayView;
    private EnterBayWindowView superEnterBayView;
    private WrapSVGAImageView giftView;
    private VoiceEngine micSession;


    private boolean isShowKRoomTip;

    private long lastSyncTime = 0L;
    private boolean hasPendingGift;
    private boolean beLocked;
    private KRoomUserInfo clickedUser;
    private KRoomUserInfo currentSeatUser;

    int durationMs;

    Thread workerThread;

    private KMicItem pendingMic;
    private int lastRole;

    int pendingJoinCount;
    private int hostUid;
    private int pendingCount;

    /**
     * This only signals the thread and keeps the reference. startWorkerThread relies on isAlive(),
     * so it does not start a second worker until this one has ended.
     */
    private void interruptWorkerThread() {
        Thread workerThread = this.workerThread;
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    /**
     * Radio rooms are never added to the recent-room list. The handler still receives every room.
     */
    private void saveRoomInfo() {
        if (!room.isRadio()) {
            RecentRoomManager.getInstance().addRoom(room);
        }

        if (null != roomManager)
            roomManager.setRoom(room);
    }

    /**
     * Replays state that was deferred while the fragment could not show it. Every branch that
     * calls clearPendingFlags resets all five pending flags, so once the locked tip runs, none of
     * the later blocks fire in the same pass.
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

        // A failed connection returns early, so the exit-pending and mic steps below never run
        // after the connect-failed dialog.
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
                loadingLayout.bindRoom(room);
            }
            clearPendingFlags();
            isExitPending = true;
        }
        // Runs only while in the room and KRoomHandler reports at least one mic. currentMic is
        // fetched from KMicJNI only when none is held.
        if (inRoom && KRoomHandler.micCount > 0) {
            if (currentMic == null) {
                currentMic = KMicJNI.getCurrentItem();
            }

            // Only the user's own mic item is adjusted. A live show keeps its own time, and a song
            // found locally gets its propers time. Otherwise the item is removed with flag 1.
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
     * Nulling giftPopup lets initPopupWindow build a new one whose type matches the room at that
     * time.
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
     * Synchronized on the fragment, so concurrent refreshes set currentMic one at a time.
     */
    private synchronized void refreshCurrentMic() {
        setCurrentMic(KMicJNI.getCurrentItem());
    }

    /**
     * Radio rooms use the talk-room text. A null room falls back to the K room text.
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
     * The queues are created only when null, so entries queued before a re-init are kept.
     * animHelper is passed to audioController before either one binds views.
     */
    private void initManagers() {
        myUid = HSingApplication.getInstance().getUid();
        mHandler = new Handler(this);

        songListFragment = new KRoomSongListFragment();

        dialogManager = KRoomPresenter.getInstance();
        dialogManager.setFragmentManager(getChildFragmentManager());
        dialogManager.setCallback(this);

        audienceController = new KRoomRingController(songListFragment, this);
        bannerHelper = new KRoomBannerController(this);
        giftManager = new RoomTopController();

        controlHelper = new KRoomLayoutController(songListFragment, this);
        radioController = new RadioRoomController(this);
        noticeController = new KRoomNoticeController();
        dataHelper = new KRoomTipController();
        giftController = new KRoomMicController(songListFragment, this);
        animHelper = new GiftChallengePresenter();
        audioController = new KRoomLyricController();
        audioController.setChallengePresenter(animHelper);
        liveShowHelper = new LiveShowController();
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
     * Nothing is built without an attached activity, and an existing popup is reused. Radio rooms
     * get the user-card popup, and K rooms get the card popup.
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
     * Builds the drawer only once. The ViewStub can be inflated a single time, so the null check
     * guards the second call.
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
        if (room.isRadio()) {
            radioLayout = (KRadioLayout) LayoutInflater.from(getContext()).inflate(R.layout.radio_layout, drawerLayout, false);
            // Index 0 makes the room content the drawer's first child, under any panels added
            // later.
            drawerLayout.addView(radioLayout, 0);
            radioController.attachLayout(radioLayout);

            radioHelper = new KRoomChatController(dialogManager);
            radioHelper.bindViews(drawerLayout);
            radioLayout.init(rootView, interceptLayout, drawerLayout, dialogManager, songListFragment, this, this, this, this);
        } else {
            roomLayout = (KRoomLayout) LayoutInflater.from(getContext()).inflate(R.layout.kroom_layout, drawerLayout, false);
            drawerLayout.addView(roomLayout, 0);
            controlHelper.attachLayout(roomLayout);
            roomLayout.setCallback(this);
            roomLayout.setHandler(mHandler);

            roomLayout.init(interceptLayout, dialogManager, songListFragment, dialogHelper, this, this, this);

            noticeController.bindView(roomLayout.getMainLayout());
            dataHelper.bindView(roomLayout.getMainLayout());
            giftController.bindView(roomLayout.getMainLayout());
            giftManager.bindView(roomLayout.getMainLayout(), this, this);
            bannerHelper.bindView(roomLayout.getMainLayout(), this);

            audioController.bindViews(roomLayout, roomLayout.getMainLayout());
            audioController.setTopBar(giftManager.getTopBar());
            animHelper.bindViews(roomLayout.getMainLayout());

            audienceController.init(roomLayout, roomLayout.getMainLayout());

            liveShowHelper.bindView(roomLayout.getMainLayout(), this, this);
        }

        // These lookups and initSpineView/bindEnterViews need rootView and animationHelper, so
        // they run after the layout branch.
        barrageView = rootView.findViewById(R.id.kroom_barrage);

        initSpineView();
        bindEnterViews();
    }

    /**
     * Without arguments nothing is read and initRoomData is not called. room must already be set,
     * since its name and id are read here.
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

    private void initLoadingView() {
        loadingLayout = rootView.findViewById(R.id.loading_tatol_rlayout);
        loadingLayout.setText(StringResolver.getInstance().getString(R.string.loading));
        loadingLayout.startLoading();
        loadingLayout.setOnClickListener(this);
    }

    private void initMainLayout() {
        // The fragment is registered as the main layout's global-layout listener, so
        // onGlobalLayout fires on every layout pass of this view.
        interceptLayout = rootView.findViewById(R.id.main_layout);
        interceptLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * A null or empty bulletin is skipped. Otherwise it is posted as a message of type 2 with no
     * sender.
     */
    private void showBulletin() {
        String text = roomInfo.getBulletin();
        if (!TextUtils.isEmpty(text)) {
            showMessage(new MsgItem(null, null, text, 2));
        }
    }

    /**
     * The libGDX spine view goes in first and the SVGA view second, so SVGA animations draw above
     * spine ones. setLoops(1) plays each SVGA once.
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
        // Sets the spine area's height to the screen width, making it square. A 1080 px wide
        // screen gives a 1080 px tall area.
        params.height = DensityUtils.getScreenWidth();
        linearLayout.setLayoutParams(params);
    }

    private void initViews() {
        initMainLayout();
        initLoadingView();
    }

    /**
     * Leaves the mic queue before leaving the room. The mic session is released before the
     * handler's room state is cleared.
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
     * With PK status 1, a positive PK count and a current mic, the gift goes straight to the mic
     * holder, and gifting to oneself shows a toast instead. Every other PK case opens the PK user
     * list.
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
            // A chorus mic with a partner uid above 0 lets the user pick between singers.
            // Otherwise the gift dialog opens with no preset target.
            if (currentMic != null && currentMic.getPropers().getChorus() == 1 && currentMic.getPropers().getPartner() > 0) {
                dialogManager.showChorusUserList(currentMic, interceptLayout, this);
            } else
                showGiftDialog(0, (KRoomUserInfo) null);
        }
    }

    /**
     * Only K rooms get a NetAudioPlayer, and radio rooms never create one. The drawer has to exist
     * before refresh(), since radioHelper and roomLayout are created inside initDrawerLayout.
     */
    private void initRoomData() {
        if (room != null && !room.isRadio()) {
            dialogHelper = new NetAudioPlayer();
            dialogHelper.start(this);
        }

        if (null != loadingLayout) {
            loadingLayout.bindRoom(room);
        }

        initDrawerLayout();
        saveRoomInfo();

        if (room.isRadio()) {
            radioHelper.refresh();
        } else {
            roomLayout.refresh();
        }

        resetTimers();

        // When applyRoomArguments handles the entry itself, the normal enter path is skipped.
        if (applyRoomArguments(false))
            return;

        // A saved password is used only for rooms of type 2. Any other room, or an empty password,
        // enters with null.
        String password = UserPrefs.getInstance().getKroomPassword(room.getRid());
        if (room != null && room.getType() == 2 && !password.isEmpty()) {
            enterRoom(password);
        } else {
            enterRoom((String) null);
        }
    }

    /**
     * Playback stops before the engine is destroyed. SoundDecoder is released after the router.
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
     * Both timestamps go back to 0 together with the song UI, so a new room starts with no
     * carried-over timing.
     */
    private void resetTimers() {
        lastSyncTime = 0L;
        lastProgressTime = 0L;

        resetSongUi();
    }

    private void clearPendingFlags() {
        isConnectFailed = false;

        inRoom = false;

        isRadioPending = false;

        beLocked = false;

        isExitPending = false;
    }

    /**
     * The in-memory cache is checked first, then LocalSongManager2. The result may be null, and a
     * song found in LocalSongManager2 is not added to songCache.
     */
    private Song getSong(int id) {
        Song song = songCache.get(id);
        if (song == null) {
            song = LocalSongManager2.getInstance().getSong(id);
        }

        return song;
    }

    /**
     * Shows for 3 * 1000 = 3000 ms. A negative y offset with CENTER moves the toast 100 dp above
     * the middle.
     */
    private void showNetTrafficTip() {
        Toast toast = AppToast.makeCustomToast(getContext(), R.string.net_traffic_play_tips,
                3 * 1000);
        toast.setGravity(Gravity.CENTER, 0, DensityUtils.dp2px(-100.0F));
        toast.show();
    }

    /**
     * At most one progress worker runs. A null or finished thread is replaced by a new one.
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
     * Radio rooms finish through KRadioJNI. K rooms notify both the live-show and top controllers
     * with currentMic, which may be null.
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

    @Override
    public void onLeaveRoom() {
        leaveRoom(false);
    }

    @Override
    public void onLeaveRoomConfirmed() {
        leaveRoom(true);
    }

    /**
     * The previous room and its info are dropped before the arguments are read again.
     */
    @Override
    public void onRoomChanged() {
        room = null;
        roomInfo = null;
        readArguments();
    }

    @Override
    public void onPlayStart() {
        onPlayingChanged(true);
    }

    /**
     * Re-enters with the session key from the previous entry, shown behind a cancelable
     * reconnecting dialog.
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
     * The accompaniment position is saved before stop() so it stays readable afterwards. The mic
     * is dropped only for a real session (id not -1) whose getLatency() equals the current uid and
     * which is enabled. Nulling micSession makes a repeated call do nothing.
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
     * Removes only the user's own current mic item, with flag 1, and only while the Agora service
     * is joined and the queue is active.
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
}
