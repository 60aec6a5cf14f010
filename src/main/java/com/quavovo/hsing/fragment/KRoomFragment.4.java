package com.quavovo.hsing.fragment;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.cache.RoomInfoCache;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.callback.StateListener;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomEventDispatcher;
import com.quavovo.hsing.event.KRoomListener;
import com.quavovo.hsing.event.RoomEventCallback;
import com.quavovo.hsing.event.RoomEventDispatcher;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.GiftChallengePresenter;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.KRoomChatController;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomLayoutController;
import com.quavovo.hsing.utils.KRoomLyricController;
import com.quavovo.hsing.utils.KRoomMicController;
import com.quavovo.hsing.utils.LiveShowController;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.RadioRoomController;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RoomTopController;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.quavovo.hsing.views.KRadioLayout;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KRoomLoadingLayout;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;
import app.audio.capture.NetAudioPlayer;
import java.util.Iterator;
import java.util.Queue;

/**
 * 在线Karaoke房间主界面
 */
public class KRoomFragment extends AndroidFragmentApplication implements View.OnClickListener,
        EventBus.Subscriber,
        RoomEventCallback,
        Handler.Callback,
        KRoomListener,
        KRoomPresenter.PresenterCallback,
        UserCardDialog.LoadingListener,
        ChatInputLayout.ChatInputListener,
        OnRoomUserListener,
        InterceptFrameLayout.FrameTouchWatcher,
        NetAudioPlayer.PlayCallback,
        PlayerCallback,
        AudioRecorder.RecordEndListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        HSingService.ServiceCallback,
        StateListener,
        AgoraImpl.EngineListener,
        ChatStateListener,
        ChatInputLayout.ChatMessageSender,
        KRoomLayout.RoomActionCallback {

    /**
     * Holds the latest playback timestamp from onTimestamp.
     */
    int pendingJoinCount;
    boolean flag;
    public Handler mHandler;
    public Queue<Message> pendingMessages;
    public Queue<Message> deferredMessages;
    KRoom room;
    public KRoomInfo roomInfo;
    public Song currentSong;
    public KMicItem currentMic;
    public boolean isFinished = false;
    public boolean isPaused;
    /**
     * True between onStart and onStop.
     */
    boolean mIsVisible;
    KRoomLayoutController controlHelper;
    KRoomLyricController audioController;
    KRoomSongListFragment songListFragment;
    RoomTopController giftManager;
    private boolean isConnectFailed = false;
    private boolean inRoom = false;
    public KRoomHandler roomManager;
    private boolean isInitialized;
    private GiftChallengePresenter animHelper;
    private RadioRoomController radioController;
    private KRadioLayout radioLayout;
    private boolean isRadioPending = false;
    /**
     * Marks the first creation; onActivityCreated clears it, and onCreateView inflates only while
     * it is set.
     */
    private boolean autoPlay = true;
    private Song currentSong2 = null;
    private KRoomPresenter dialogManager;
    private View rootView;
    private AnimController animationHelper;
    private KRoomLayout roomLayout;
    private KRoomDrawerLayout drawerLayout;

    private KRoomChatController radioHelper;
    private LiveShowController liveShowHelper;
    private KRoomUserInfo currentSeatUser;
    private NetAudioPlayer dialogHelper;

    private UserCardDialog giftPopup;
    private KRoomUserInfo clickedUser;
    /**
     * Holds the last progress refresh point in milliseconds, rounded down to a whole second.
     */
    private int retryCount;
    private InterceptFrameLayout interceptLayout;
    private KRoomMicController giftController;
    private int myUid;
    private KRoomLoadingLayout loadingLayout;
    /**
     * Set in onStop and cleared in onStart.
     */
    private boolean isFirstOpen = false;
    private boolean hasPendingGift;

    @Override
    public void onIntN(int request) {
        if (mHandler != null) {
            // arg2 is the current time in whole seconds since the epoch. A plain int holds it
            // until early 2038.
            Message msg = Message.obtain(mHandler, 106, request, (int) (System.currentTimeMillis() / 1000));
            msg.obj = 3;
            msg.sendToTarget();
        }
    }

    @Override
    public boolean onIntercept() {
        // The clicked user is cleared even when the touch is consumed.
        clickedUser = null;
        if (room.isRadio()) {
            boolean isOpen = radioController.isDisplayingRadio();
            // Returns true, consuming the event, while the radio or room layout is playing;
            // nothing is scheduled then.
            if (isOpen)
                return true;
        } else {
            boolean isOpen = controlHelper.isLayoutPlaying();
            if (isOpen)
                return true;
        }

        // Only an unconsumed event schedules message 114, 100 ms later.
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(114, 100);

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The early return leaves listeners unregistered and the room unloaded.
        if (savedInstanceState != null) {//系统回收了
            LogUtil.info("KRoomFragment", "system recycler");
            return;
        }
        RoomModuleHub.getInstance().initModules();
        RoomModuleHub.getInfoCache().attachActivity(getActivity());
        if (!autoPlay) {
            if (interceptLayout != null)
                interceptLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

            if (dialogManager != null) {
                dialogManager.bindEnterViews();
                dialogManager.setCallback(this);
                dialogManager.setFragmentManager(getChildFragmentManager());
                dialogManager.init(room.isRadio(), this);
            }
            dismissPopup();
            restorePendingState();
            loadRoom();
        } else {
            // Cleared after the first full setup. A later onActivityCreated takes the other
            // branch, which rebinds the views kept in rootView and only reloads the room.
            autoPlay = false;
            KRoomEventDispatcher.getInstance().addListener(this);
            RoomEventDispatcher.getInstance().addListener(this);
            // A bus event reaches onEvent only if its id is in this list.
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
                // Flag 5 is set right after the tip, so it shows at most once while that flag
                // stays set.
                if (networkkey != null && networkkey.row == 2 && !HSingApplication.getFlags()[5]) {
                    showNetTrafficTip();
                    HSingApplication.getFlags()[5] = true;
                }
            }
            // Code 0 is not one of the codes 10–14 handled in onRequestPermissionsResult, so the
            // answer is not acted on there.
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
        // Every click is tracked, including ids with no action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once. Later calls return the same rootView, so its views keep
        // their state across view re-creation.
        if (autoPlay) {
            Context context = HSingApplication.getInstance();
            rootView = LayoutInflater.from(context).inflate(com.valtemex.hsing.R.layout.activity_kroom, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (interceptLayout != null) {
            // Undoes the listener added in the non-first branch of onActivityCreated.
            interceptLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        if (AppFlavor.isMainFlavor()) {
            HSingService service = HSingApplication.getInstance().getService();
            if (service != null) {
                service.unregisterChatStateListener(this);
            }
        }
        // Released before being stopped.
        if (animationHelper != null) {
            animationHelper.release();
            animationHelper.stop();
        }
        RoomModuleHub.getInfoCache().clear();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (liveShowHelper != null)
            liveShowHelper.pause();
        if (giftManager != null)
            giftManager.pause();
        if (giftController != null)
            giftController.dismissDialogs();
    }

    @Override
    public void onGlobalLayout() {
        // A height of 0 means layout has not happened yet, and the check is skipped.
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
                        // Reuses code 11, so the microphone result comes back into this same
                        // branch and the join runs only once both are granted.
                        ActivityCompat.requestPermissions(getActivity(), requestPermissions, requestCode);
                        return;
                    }
                }
                boolean ret;
                if (currentSong != null) {
                    roomManager.checkSongFile(currentSong);
                    // The song length goes in seconds (SongTime / 1000) with mode 1. With no song,
                    // 346 joins as a live entry with id 0 and mode 2.
                    ret = KMicJNI.joinQueue(currentSong.getSongId(), (int) currentSong.SongTime / 1000, currentSong.getSongName(), currentSong.getLyricUrl(), 1, null, null, null, null, null, null);
                } else {
                    ret = KMicJNI.joinQueue(0, 0, StringResolver.getInstance().getString(com.valtemex.hsing.R.string.live), "0", 2, null, null, null, null, null, null);
                }
                // A false return from joinQueue is the only failure shown to the user here.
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
                    // In a radio room, granting only pauses the radio layout, and only while the
                    // room is not ready.
                    if (!KRoomHandler.getInstance().isRoomReady()) {
                        radioController.pauseLayout();
                    }
                } else {
                    if (songListFragment.isAdded())
                        songListFragment.dismissAllowingStateLoss();
                    if (currentSong == null) return;
                    boolean ret = true;
                    // When finished, the lyric dialog does the join through its callback, so ret
                    // stays true and no failure toast shows.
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

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Asks the music service to pause its own playback while the room is in front.
            Intent intent = new Intent(MediaService.MusicReceiver.ACTION_PAUSE);
            getActivity().sendBroadcast(intent);
        }
        // isRadioPending is a one-shot restore, cleared at the end of this block.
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
            // The controller is refreshed only when both the room and its info are known.
            if (room != null && roomInfo != null) {
                controlHelper.updateRoomInfo(room, roomInfo);
            }
        }
        if (giftManager != null)
            giftManager.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isAdded()) {
            return;
        }
        mIsVisible = true;

        // Replays messages queued while stopped, skipping any without a target. The queue is
        // cleared only after the loop, so nothing is removed during iteration.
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

        // isFirstOpen is set only in onStop, so this runs only when returning from a stop, and is
        // cleared right after.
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
                // Cancels the 30 s message 21 scheduled in onStop, once the own live show has
                // resumed.
                if (currentMic.isLiveShow() && success)
                    mHandler.removeMessages(21);
            }
        }
        isFirstOpen = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isAdded()) {
            return;
        }
        mIsVisible = false;

        if (currentMic != null && currentMic.isMyMic())
            audioController.stopLyricThread();
        // Tells the next onStart to undo the media changes made below.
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
                    // Gives the own live show 30 s (30000 ms) to come back. onStart removes
                    // message 21 if resuming succeeds first.
                    mHandler.sendEmptyMessageDelayed(21, 30000L);
                }
            }
        }
    }

    /**
     * Callbacks from here down only post to mHandler, so the work runs on mHandler's thread, not
     * the caller's.
     */
    @Override
    public void onPause2() {
        if (mHandler != null)
            Message.obtain(mHandler, 64).sendToTarget();
    }

    @Override
    public void onModeChanged(int audio) {
        // Only mode 1 is acted on; other values are ignored.
        if (mHandler != null && audio == 1) {
            mHandler.sendEmptyMessage(42);
        }
    }

    @Override
    protected void reportPageDuration(long duration) {
        if (room != null && !room.isRadio())
            ReportUtil.reportCustomEvent(100128, duration);
    }

    @Override
    protected void reportPageIn() {
        // Page reporting runs only for non-radio rooms while the song list is not showing. A
        // visible loading layout splits it into separate events.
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

    @Override
    public void onUpdate() {
        // The old bulletin is read before roomInfo is replaced, so it can be compared with the new
        // one.
        String bulletin = roomInfo.getBulletin();
        roomInfo = RoomFacade.getRoomInfoFor(room);
        // True only for a non-null bulletin that differs. null to "x" gives true; "x" to null
        // gives false.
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
            // The cache is written only for non-radio rooms outside the guide.
            if (!KRoomHandler.getInstance().isRoomGuide() && !room.isRadio()) {
                RoomInfoCache.getInstance().save(room);
            }
        }

        // The bulletin flag travels as a Boolean in msg.obj of message 7.
        if (mHandler != null)
            Message.obtain(mHandler, 7, Boolean.valueOf(hasNewBulletin)).sendToTarget();
        // Posted on every update, whether or not anything changed.
        EventBus.getDefault().post(new EventBus.BusEvent(6403));
    }

    @Override
    public void onTimestamp(int timestamp) {
        // Progress is not tracked while flag is set or between onStop and onStart.
        if (flag || !mIsVisible) return;
        try {
            if (currentMic == null || currentMic.isVideo() || currentMic.isLiveShow()) return;
            // The own mic's lyrics follow the lyric thread started in onStart, not these ticks.
            if (currentMic != null && currentMic.isMyMic()) return;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return;
        }
        // Keeps the latest timestamp even when the display is not refreshed.
        pendingJoinCount = timestamp;
        // refresh the progress at most once per second
        if (Math.abs(retryCount - timestamp) >= 1000) {
            // Rounds down to a whole second, so the next refresh waits for the next second
            // boundary. For example, 4730 stores 4000 and the next refresh comes at 5000. A
            // backward jump, such as 4000 to 2500, also passes the abs check and refreshes at
            // once.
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

    @Override
    public boolean onRoomState(int ret) {
        // While detached, ret 1 and 2 are stored in isConnectFailed and inRoom and false is
        // returned. Once added, it always returns true.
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

    @Override
    public void onBackPressed() {
        // The consume result of onIntercept is not used here.
        onIntercept();
    }

}
