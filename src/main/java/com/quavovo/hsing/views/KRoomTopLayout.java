/*
 * Renders the singing area at the top of a karaoke room and drives the media for whoever holds the
 * current mic. setMicItem is the entry point: it settles the previous mic's timing and camera,
 * then calls setSingerInfo to show the empty, audio or video layout. For the user's own video mic
 * it also builds a camera view inside cameraContainer, which startPlayback then hands to an
 * RtmpPlayer. Level, volume, speed and effect controls are routed by currentMic.isVideo() to
 * either rtmpPlayer or the VoiceEngine recorder, while bus events arrive in bindFooter and cover
 * images in loadCover. release must be called when the view is discarded, to unsubscribe and free
 * the surface and camera.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ixnono.magicfilter.widget.MagicCameraView;
import com.ixnono.magicfilter.widget.FilterEventListener;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.PhotoLoader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.MediaPlayerControl;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.callback.ProgressController;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.CharmDialogFragment;
import com.quavovo.hsing.ijk.IjkVideoView;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserRelationManager;

import app.audio.capture.VoiceEngine;
import app.audio.decode.EffectMapper;
import karaoke.audio.AudioRecorder;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.encoder.RtmpPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The view implements many callback interfaces so that the presenter, the event bus, the camera
 * filter dialog, the players and the scale animations can all report back to the same object and
 * share currentMic, rtmpPlayer and audioRecorder.
 */
public class KRoomTopLayout extends RelativeLayout implements EventBus.Subscriber, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, RtmpPlayer.Callback,
        ProgressController, FilterEventListener, View.OnClickListener, FaceEffectView.FilterListener,
        BeautyEffectLayout.EffectChangeListener, MediaPlayerControl, Animation.AnimationListener, MVEditSoundEffectView.SoundEffectSelectListener {
    private Context mContext;
    /**
     * Recorder used when the current mic is audio-only; it is injected by setAudioRecoder and
     * cleared by release, so every use of it checks for null and for isStopped first.
     */
    private VoiceEngine audioRecorder;

    IjkVideoView ijkVideoView;
    public MagicCameraView magicCameraView;
    MagicCameraLayout cameraLayout;
    private HeadPortraitView singerPortrait;
    private UserNickTextView singerNick;
    private TextView admireText;
    private ImageView focusIcon;
    private ImageView bottomIcon; //麦下边的icon

    private View singerInfoLayout;
    private HeadPortraitView infoPortrait;
    private UserNickTextView infoNick;
    private TextView infoAdmireText;
    private ImageView focusIcon2;

    //全景
    View shadowView;
    private PanelSurfaceView panelSurfaceView;
    View panelMaskView;
    public LooperThread playerThread;

    private View bottomPicView;
    private View middlePicView;
    private RoundImageView1 topPicView;
    private ImageView photoSwitchIcon;
    FrameLayout cameraContainer;

    private WrapSVGAImageView singerAnimView;
    private ImageView singerAnimStaticIcon;  //静态麦

    private ImageView noSingerIcon; //空麦
    private TextView noSingText;

    /**
     * Name of the camera filter currently applied; it starts as "origin", the same default
     * applyFilter reads from settings, so picking "origin" first does not reapply it.
     */
    private String filterName = "origin";
    /**
     * Mic layout mode set by setMicMode: 0 and 3 keep the view visible, 1 and 2 keep it invisible
     * but still laid out, and 3 also hides all singer widgets in setSingerInfo.
     */
    private int micMode;
    private OnRoomUserListener subViewListener;
    /**
     * User last passed to setSingerInfo; focus clicks and getPortraitLocation read it, and it is
     * null whenever the mic is empty.
     */
    private KRoomUserInfo singerInfo;
    boolean pendingStart;
    /**
     * Player for a video mic; created in startPlayback and dropped only by disconnectPlayer, so a
     * non-null value means a stream was started and not yet disconnected.
     */
    RtmpPlayer rtmpPlayer;
    TipDialog vipDialog;

    private ImageView defaultBgView;

    private ScaleAnimation enterAnimation, exitAnimation;
    /**
     * Mic shown right now; setSingerInfo, the audio routing methods and getCurPlayTime all branch
     * on it, so setMicItem assigns it before refreshing the layout.
     */
    private KMicItem currentMic;
    private CharmDialogFragment charmDialog;

    /**
     * Wall-clock start of the user's own mic session, with -1 meaning no session is being timed;
     * setMicItem sets it when the user's mic begins and settles it on the next mic change.
     */
    private long micStartTime = -1;

    /**
     * Code-created instances have no inflation pass, so views are looked up here at once; this
     * path relies on getLayoutParams() returning a value when initViews runs.
     */
    public KRoomTopLayout(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    /**
     * The XML constructor only stores the context; child lookups wait for onFinishInflate, because
     * the children do not exist yet.
     */
    public KRoomTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * Wires every child view, subscribes to the bus and starts the player thread; it must run
     * after the children are inflated, since nearly every line calls findViewById and then uses
     * the result.
     */
    private void initViews() {
        // Restores the voice effect the user last chose; onEffectSelected writes the same key, so
        // the choice survives across rooms.
        effectIndex = SettingsStore.getInstance().get("key_kroom_effect", 0);
        // These codes are exactly the ones bindFooter switches on; a new event needs adding both
        // here and there.
        EventBus.getDefault().subscribe(this, new int[]{6103, 6104, 102, 6152, 10104});
        charmDialog = new CharmDialogFragment();
        // Both animations pivot on the bottom-right corner (1.0 of own width and height) and last
        // 100 ms, so the panorama panel grows out of and shrinks into that corner; onAnimationEnd
        // tells the two apart by identity.
        enterAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        enterAnimation.setDuration(100);
        enterAnimation.setAnimationListener(this);
        exitAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        exitAnimation.setDuration(100);
        exitAnimation.setAnimationListener(this);


        // Height is 78.8% of the screen width minus 10 dp on each side; e.g. a 1080 px screen at
        // 3x density gives (1080 - 60) * 0.788 = 803.76, truncated to 803 px.
        int height = (int) ((DensityUtils.getScreenWidth() - DensityUtils.dp2px(10) * 2) * 0.788f);
        getLayoutParams().height = height;
        cameraContainer = (FrameLayout) findViewById(R.id.camera_layout);
        defaultBgView = (ImageView) findViewById(R.id.default_bg);
        setBackgroundBlur();
        panelSurfaceView = (PanelSurfaceView) findViewById(R.id.surface_view);
        panelMaskView = findViewById(R.id.panel_mask_bg);
        ijkVideoView = (IjkVideoView) findViewById(R.id.kroom_ijkView);

        singerInfoLayout = findViewById(R.id.singer_info_layout);
        infoPortrait = (HeadPortraitView) singerInfoLayout.findViewById(R.id.portrait_iv);
        infoPortrait.setOnClickListener(this);
        infoNick = (UserNickTextView) singerInfoLayout.findViewById(R.id.nick_tv);
        infoAdmireText = (TextView) singerInfoLayout.findViewById(R.id.singer_info_admire_tv);
        infoAdmireText.setOnClickListener(this);
        focusIcon = (ImageView) singerInfoLayout.findViewById(R.id.focus_iv);
        focusIcon.setOnClickListener(this);

        singerPortrait = (HeadPortraitView) findViewById(R.id.singer_iv);
        singerPortrait.setOnClickListener(this);
        singerPortrait.setDefaultHeadResource(R.drawable.empty_singer);
        singerNick = (UserNickTextView) findViewById(R.id.singer_tv);
        admireText = (TextView) findViewById(R.id.admire_tv);
        admireText.setOnClickListener(this);
        BackgroundBuilder.Companion.bindView(admireText).setSolidBackground(HSingApplication.getResColor(R.color.pure_white_10), DensityUtils.dp2px(8));
        focusIcon2 = (ImageView) findViewById(R.id.focus_iv);
        focusIcon2.setOnClickListener(this);

        noSingerIcon = (ImageView) findViewById(R.id.no_singer_iv);

        noSingText = (TextView) findViewById(R.id.no_sing_tv);
        noSingText.setOnClickListener(this);
        BackgroundBuilder.Companion.bindView(noSingText).setGradientBackground(new int[]{HSingApplication.getResColor(R.color.
                zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation
                .LEFT_RIGHT, 0, DensityUtils.dp2pxOffset(16.5f), 0, 0);
        bottomPicView = findViewById(R.id.pic_bottom);
        BackgroundBuilder.Companion.bindView(bottomPicView).setSolidBackground(HSingApplication.getResColor(R.color.
                pure_white_20), DensityUtils.dp2px(3));
        middlePicView = findViewById(R.id.pic_middle);
        BackgroundBuilder.Companion.bindView(middlePicView).setSolidBackground(HSingApplication.getResColor(R.color.pure_white_20), DensityUtils
                .dp2px(3));
        topPicView = (RoundImageView1) findViewById(R.id.pic_top);
        topPicView.setType(1);
        topPicView.setBorderRadius(3);
        topPicView.setOnClickListener(this);

        singerAnimView = (WrapSVGAImageView) findViewById(R.id.singer_anim);
        singerAnimStaticIcon = (ImageView) findViewById(R.id.singer_anim_static);
        photoSwitchIcon = (ImageView) findViewById(R.id.photo_switch_iv);
        photoSwitchIcon.setOnClickListener(this);

        bottomIcon = (ImageView) findViewById(R.id.singer_bottom_icon);


        // Starts in the empty-mic state, and with no cover the thumbnail stack is hidden until
        // loadCover supplies a bitmap.
        setSingerInfo(null);

        setImages(null);

        shadowView = findViewById(R.id.shadow_bottom);

        // The player thread is bound before start() so that run() already sees the UI handler and
        // the video view; its workerHandler exists only once run() has created it.
        eventHandler = new KRoomEventHandler(this);
        playerThread = new LooperThread();
        playerThread.bind(eventHandler, ijkVideoView);
        playerThread.start();
    }

    private Handler eventHandler;

    private void playSpeakWave() {
        singerAnimView.playSvga("speak_wave_anim_man.svga");
    }

    /**
     * Injecting a recorder immediately pushes the neutral mix and stored effect onto it, but
     * applyAudioEffect skips it if it is stopped or if the current mic is a video mic.
     */
    public void setAudioRecoder(VoiceEngine recorder) {
        audioRecorder = recorder;
        applyAudioEffect(false);
    }

    /**
     * The inner check repeats the outer one while holding the view's monitor, so the volume call
     * is made under the same lock other code may take on ijkVideoView.
     */
    public void setIJKVolume(float v) {
        if (ijkVideoView != null) {
            synchronized (ijkVideoView) {
                if (ijkVideoView != null) {
                    ijkVideoView.setVolume(v);
                }
            }
        }

    }


    /**
     * Background thread with its own Looper; code that posts to workerHandler must allow for it
     * being null both before run() has reached it and after the loop quits.
     */
    public static class LooperThread extends Thread {

        public Handler workerHandler;
        Handler uiHandler;
        IjkVideoView videoView;

        @Override
        public void run() {
            super.run();
            //必须先调用这个才能使用handler
            Looper.prepare();
            workerHandler = new KRoomTopLayoutHandler(this);
            Looper.loop();
            // Looper.loop() returns only when the looper quits, so clearing the handler here marks
            // the thread as finished for anyone checking the field.
            workerHandler = null;
        }

        public void bind(Handler handler, IjkVideoView videoView) {
            this.uiHandler = handler;
            this.videoView = videoView;
        }
    }


    @Override
    public long getCurPlayTime() {
        if (currentMic == null) return 0;
        if (currentMic.isVideo()) {
            if (rtmpPlayer != null) return rtmpPlayer.getCurrentPosition();
        } else {
            if (audioRecorder != null) return audioRecorder.getAccompanyPosition();
        }
        return 0;
    }


    @Override
    public long getDuration() {
        if (currentMic.isVideo()) {
            if (rtmpPlayer == null) return 0;
            return rtmpPlayer.getDuration() * 1000L;
        } else {
            if (audioRecorder == null) return 0;
            return audioRecorder.getPlayPosition() * 1000L;
        }
    }

    public void pauseCamera() {
        // Only a visible camera view is paused or resumed, so a camera hidden by the layout is
        // left alone across activity lifecycle calls.
        if (magicCameraView != null && magicCameraView.getVisibility() == VISIBLE) {
            magicCameraView.onPause();
        }
    }

    public void resumeCamera() {
        if (magicCameraView != null && magicCameraView.getVisibility() == VISIBLE) {
            magicCameraView.onResume();
        }
    }

    public void sendStopMessage() {
        // Posts message 124 to the UI-side handler; eventHandler is nulled by release, so this and
        // scheduleRefresh are only valid before release.
        eventHandler.sendEmptyMessage(124);
    }

    public void scheduleRefresh() {
        // Message 123 is delivered after a 50 ms delay rather than at once.
        eventHandler.sendEmptyMessageDelayed(123, 50);
    }

    @Override
    public void onFilterSelected(String name, boolean add) {
        if (!add) {
            KRoomPresenter.getInstance().notifyFilterClosed();
        } else if (!filterName.equals(name)) {
            filterName = name;
            magicCameraView.setFilter(filterName);
        }
    }

    @Override
    public void onEffectChanged(int index, boolean add) {
        if (!add) {
            KRoomPresenter.getInstance().notifyFilterClosed();
        } else {
            magicCameraView.setBeauty(index);
        }
    }

    /**
     * Opens the beauty dialog with this view as both its filter and its effect listener;
     * magicCameraView exists only while the user holds a video mic, so this must be called only
     * then.
     */
    public void applyFilter() {
        String filtname = SettingsStore.getInstance().get("key_filtre_video2", "origin");
        magicCameraView.showBeautyDialog(filtname, this, this, UserInfoManager.getInstance().getCurrentUser().isVip());
    }

    public void sendFollowRequest() {
        // Starts a background PhotoLoader for the current singer's uid on the long-task pool; it
        // needs currentMic to be set.
        PhotoLoader loader = new PhotoLoader(currentMic.getUid());
        ThreadManager.getInstance().executeLong(loader);
    }


    public void leaveMic() {
        // With no mic set, removal is skipped and the presenter is still told the user left; a
        // failed native removal shows a network toast and returns without notifying or
        // disconnecting.
        if (currentMic != null) {
            boolean result = KMicJNI.removeItem(currentMic.getId(), 2);
            if (!result) {
                Toast.makeText(mContext, ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        KRoomPresenter.getInstance().notifyLeaveMic();

        disconnectPlayer();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every exit path, including the early returns below, calls trackViewOnClick, so the click
        // tracking stays balanced with the instrumentation annotation.
        switch (v.getId()) {
            case R.id.portrait_iv:
            case R.id.singer_iv: { //用户详细资料
                ReportUtil.setViewContent(v, "K房页面-点击演唱人头像");
                // The card is for the mic the native layer reports now, which can differ from
                // currentMic; either lookup returning null ends the click silently.
                KMicItem micItem = KMicJNI.getCurrentMic();
                if (micItem == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                KRoomUserInfo info = RoomFacade.getUserInfo(micItem.getUid());
                if (info == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                KRoomPresenter.getInstance().showUserCard(info);
                break;
            }

            case R.id.photo_switch_iv:
                // The thumbnail icon and the photo-switch icon toggle between the thumbnail stack
                // and the full panorama panel.
                switchPanel(false, false);
                break;

            case R.id.pic_top:
                switchPanel(true, false);
                break;

            case R.id.no_sing_tv:
                //去点歌
                ReportUtil.setViewContent(v, "K房页面-演唱区点击去点歌");
                subViewListener.onRoomUser(v.getId(), null);
                break;
            case R.id.admire_tv:
            case R.id.singer_info_admire_tv: {
                ReportUtil.setViewContent(v, "K房页面-点击魅力榜");
                // isAdded guards against showing the same fragment instance twice when the tap is
                // repeated.
                if (charmDialog.isAdded()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Bundle args = new Bundle();
                // extra_singer is the current singer's uid only when the native mic list is
                // non-empty and currentMic is set; otherwise it is -1. charm_from is 3 in every
                // case.
                if (KMicJNI.getMicList() == null || KMicJNI.getMicList().size() == 0) {
                    args.putInt("extra_singer", -1);
                    args.putInt("charm_from", 3);
                } else {
                    if (currentMic != null) {
                        args.putInt("extra_singer", currentMic.getUid());
                        args.putInt("charm_from", 3);
                    } else {
                        args.putInt("extra_singer", -1);
                        args.putInt("charm_from", 3);
                    }
                }
                args.putInt("select_tab", 0);
                args.putInt("extra_rid", RoomFacade.getRoomInfo().getRoomId());
                // The dialog needs an AppCompatActivity's fragment manager; if the presenter has
                // no activity, the click does nothing further.
                AppCompatActivity activity = (AppCompatActivity) KRoomPresenter.getInstance().getActivity();
                if (activity != null) {
                    charmDialog.showWithArguments(activity.getSupportFragmentManager(), "CharmDialogFragment", args);
                }
                break;
            }

            case R.id.focus_iv:
                if (singerInfo != null) {
                    // Follows the singer through the relation manager; 6103, the code passed here,
                    // is also one of the codes initViews subscribes to and bindFooter handles.
                    UserRelationManager.getInstance().focusAsync(singerInfo.getUid(), 6103);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Synchronized so that concurrent callers do not both log the same player; it drops the
     * reference, logs and reports the stream URL, and notifies the presenter even when no player
     * was set.
     */
    public synchronized void disconnectPlayer() {
        if (rtmpPlayer != null) {
            String url = rtmpPlayer.getUrl();
            rtmpPlayer = null;
            LogUtil.debug("KRoomTopLayout", "disconnect : " + url);
            ReportUtil.reportLog("ktv_rtmp", url);
        }

        KRoomPresenter.getInstance().notifyDisconnected();
    }

    public void setSubViewOnClickListener(OnRoomUserListener l) {
        subViewListener = l;
    }

    @Override
    public void switchCamera() {
        if (magicCameraView != null) {
            magicCameraView.changeCamera();
        }
    }

    public void setVideoVisible(boolean visible) {
        if (ijkVideoView != null) {
            ijkVideoView.setVideoVisible(visible);
        }
    }

    /**
     * Mode 1 and 2 use INVISIBLE so the view keeps its space in the layout; unknown modes go GONE
     * without resetting the singer info.
     */
    public void setMicMode(int mode) {
        micMode = mode;
        switch (micMode) {
            case 0:
            case 3:
                setVisibility(VISIBLE);
                setSingerInfo(null);
                break;
            case 1:
            case 2:
                setVisibility(INVISIBLE);
                setSingerInfo(null);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Lays out the singer area for three cases: mode 3 hides everything, a null user shows the
     * empty-mic prompt, and a real user shows the portrait block for audio mics or
     * singerInfoLayout for video mics.
     */
    private void setSingerInfo(KRoomUserInfo user) {

        singerInfo = user;
        // Playing the wave animation here only loads it into the view; each branch below then
        // shows and starts it or hides and stops it.
        playSpeakWave();
        //根据不同麦位模式来设置此view的位置
        LayoutParams bp = (LayoutParams) bottomPicView.getLayoutParams();
        LayoutParams pp = (LayoutParams) photoSwitchIcon.getLayoutParams();
        // The photo-switch icon margin is always 2 dp above the thumbnail stack's: 35/37 dp when
        // the room args carry op == 1 in mode 0, 9/11 dp otherwise in mode 0, and 27/29 dp in
        // modes 1 and 2. Mode 3 keeps whatever margins were last set.
        if (micMode == 0) {
            Bundle bundle = KRoomHandler.getInstance().getRoomArgs();

            if (bundle != null && bundle.getInt("op", 0) == 1) {
                bp.bottomMargin = DensityUtils.dp2px(35);
                pp.bottomMargin = DensityUtils.dp2px(37);
            } else {
                bp.bottomMargin = DensityUtils.dp2px(9);
                pp.bottomMargin = DensityUtils.dp2px(11);
            }
        } else if (micMode == 1 || micMode == 2) {
            bp.bottomMargin = DensityUtils.dp2px(27);
            pp.bottomMargin = DensityUtils.dp2px(29);
        }
        // Changing margins through the params object has no visible effect until a layout pass is
        // requested.
        bottomPicView.requestLayout();
        photoSwitchIcon.requestLayout();
        if (micMode == 3) {
            singerAnimView.setVisibility(GONE);
            singerAnimView.stopAnimation();
            singerAnimStaticIcon.setVisibility(GONE);
            singerPortrait.stopSpeakAnim();

            singerInfoLayout.setVisibility(GONE);
            noSingerIcon.setVisibility(GONE);
            singerPortrait.setVisibility(GONE);
            singerNick.setVisibility(GONE);
            admireText.setVisibility(GONE);
            focusIcon2.setVisibility(GONE);
            noSingText.setVisibility(GONE);
            bottomIcon.setVisibility(GONE);
        } else {
            if (user == null) {
                noSingerIcon.setVisibility(VISIBLE);
                singerAnimView.setVisibility(GONE);
                singerAnimView.stopAnimation();
                singerAnimStaticIcon.setVisibility(VISIBLE);
                singerPortrait.stopSpeakAnim();

                // The casts pick the setKRoomUser(KRoomUserInfo) overload, since a bare null would
                // not tell the overloads apart.
                singerPortrait.setKRoomUser((KRoomUserInfo) null);
                infoPortrait.setKRoomUser((KRoomUserInfo) null);
                singerNick.setText(HSingApplication.getResString(R.string.no_sing_tip));
                singerNick.setNickStyle(false, 0);
                singerNick.setTextColor(HSingApplication.getResColor(R.color.pure_white));
                noSingText.setText(HSingApplication.getResString(R.string.click_to_sing));
                admireText.setText(String.valueOf(0));
                admireText.setVisibility(GONE);
                focusIcon2.setVisibility(GONE);

                singerPortrait.setVisibility(VISIBLE);
                noSingText.setVisibility(VISIBLE);
                singerNick.setVisibility(VISIBLE);
                bottomIcon.setVisibility(VISIBLE);

                singerInfoLayout.setVisibility(GONE);
            } else {
                noSingerIcon.setVisibility(GONE);
                singerPortrait.setKRoomUser(user, 1);
                infoPortrait.setKRoomUser(user);
                singerNick.setText(user.getNick());
                infoNick.setText(user.getNick());
                if (user.isVip()) {
                    singerNick.setTextColor(HSingApplication.getResColor(R.color.red));
                    infoNick.setTextColor(HSingApplication.getResColor(R.color.red));
                } else {
                    singerNick.setTextColor(HSingApplication.getResColor(R.color.pure_white));
                    infoNick.setTextColor(HSingApplication.getResColor(R.color.pure_white));
                }
                // Nick styling depends on the noble flag and the noble type, which is parsed with
                // Integer.valueOf and so expects a numeric string.
                singerNick.setNickStyle(user.getPropers().getIs_noble(), Integer.valueOf(user.getPropers().getNb_type()));
                infoNick.setNickStyle(user.getPropers().getIs_noble(), Integer.valueOf(user.getPropers().getNb_type()));
                noSingText.setVisibility(GONE);
                // A null currentMic counts as audio here, so the portrait, nick, charm count and
                // bottom icon show until a video mic is known.
                singerPortrait.setVisibility(currentMic == null || !currentMic.isVideo() ? VISIBLE : GONE);
                singerNick.setVisibility(currentMic == null || !currentMic.isVideo() ? VISIBLE : GONE);
                admireText.setVisibility(currentMic == null || !currentMic.isVideo() ? VISIBLE : GONE);
                bottomIcon.setVisibility(currentMic == null || !currentMic.isVideo() ? VISIBLE : GONE);

                // The focus state checks whether the singer is already followed or is the current
                // user.
                if (UserRelationManager.getInstance().isFocused(user.getUid()) || user.getUid() == HSingApplication.getInstance()
                        .getMyUid()) {
                    focusIcon2.setVisibility(GONE);
                    focusIcon.setVisibility(GONE);
                } else {
                    focusIcon2.setVisibility(GONE);
                    focusIcon.setVisibility(GONE);
                }

                singerInfoLayout.setVisibility(currentMic != null && currentMic.isVideo() ? VISIBLE : GONE);

                // A video mic shows the camera or stream, so the speaking animation and portrait
                // pulse are stopped; an audio mic runs both instead.
                if (currentMic != null && currentMic.isVideo()) {
                    singerAnimView.setVisibility(GONE);
                    singerAnimView.stopAnimation();
                    singerAnimStaticIcon.setVisibility(GONE);
                    singerPortrait.stopSpeakAnim();
                } else {
                    singerAnimView.setVisibility(VISIBLE);
                    singerAnimView.startAnimation();
                    singerAnimStaticIcon.setVisibility(GONE);
                    singerPortrait.startSpeakAnim();
                }
            }
        }
    }

    protected boolean isCurrentSinger(int uid) {
        if (currentMic != null && uid == currentMic.getUid()) return true;
        return false;
    }

    /**
     * flag true shows the panorama and plays the grow animation, which starts the surface in
     * onAnimationEnd; flag false restores the thumbnails and, unless stopAnim is set, plays the
     * shrink animation that stops the surface when it ends.
     */
    private void switchPanel(boolean flag, boolean stopAnim) {
        if (flag) {
            singerInfoLayout.setVisibility(VISIBLE);

            bottomPicView.setVisibility(GONE);
            middlePicView.setVisibility(GONE);
            topPicView.setVisibility(GONE);

            photoSwitchIcon.setVisibility(VISIBLE);

            shadowView.setVisibility(VISIBLE);

            panelMaskView.setVisibility(VISIBLE);
            panelSurfaceView.setVisibility(VISIBLE);
            panelSurfaceView.startAnimation(enterAnimation);
        } else {
            singerInfoLayout.setVisibility(GONE);

            bottomPicView.setVisibility(VISIBLE);
            middlePicView.setVisibility(VISIBLE);
            topPicView.setVisibility(VISIBLE);

            photoSwitchIcon.setVisibility(GONE);

            shadowView.setVisibility(GONE);

            panelMaskView.setVisibility(GONE);
            panelSurfaceView.setVisibility(GONE);

            if (!stopAnim) panelSurfaceView.startAnimation(exitAnimation);
        }
    }

    /**
     * Passing stopAnim true skips the exit animation, so nothing would stop the surface through
     * onAnimationEnd; the explicit stopSurfaceView below covers that.
     */
    public void resetPanel() {
        switchPanel(false, true);
        setImages(null);
        if (panelSurfaceView != null) {
            panelSurfaceView.setVisibility(GONE);
            panelSurfaceView.stopSurfaceView();
        }
        if (panelMaskView != null) {
            panelMaskView.setVisibility(GONE);
        }
    }

    /**
     * A null bitmap hides the three-layer thumbnail stack; a bitmap shows all three layers, with
     * the image on the top one.
     */
    private void setImages(Bitmap image) {
        if (image == null) {
            bottomPicView.setVisibility(GONE);
            middlePicView.setVisibility(GONE);
            topPicView.setVisibility(GONE);
            return;
        }

        bottomPicView.setVisibility(VISIBLE);
        middlePicView.setVisibility(VISIBLE);
        topPicView.setVisibility(VISIBLE);
        topPicView.setImageBitmap(image);
    }

    public void setBackgroundBlur() {
        BackgroundBuilder.Companion.bindView(defaultBgView).setSolidBackground(HSingApplication.getResColor(R.color.black_30), DensityUtils.dp2px(8));
    }


    public void setAdmireCount(String count) {
        admireText.setText(String.valueOf(count));
        infoAdmireText.setText(String.valueOf(count));
    }

    /**
     * Returns the screen centre of the singer portrait, or null if uid is not the displayed
     * singer; e.g. a portrait at (100, 200) sized 80x80 gives (140, 240).
     */
    public int[] getPortraitLocation(int uid) {
        if (singerInfo == null || singerInfo.getUid() != uid) return null;
        int[] res = new int[2];
        singerPortrait.getLocationOnScreen(res);
        res[0] += singerPortrait.getWidth() / 2;
        res[1] += singerPortrait.getHeight() / 2;
        return res;
    }

    @Override
    public void start2() {
        // The casts pick the registerControls overload that takes these two interfaces, so the
        // presenter routes progress and sound-effect controls to this view.
        KRoomPresenter.getInstance().registerControls((ProgressController) this, (MVEditSoundEffectView.SoundEffectSelectListener) this);
    }

    /**
     * After this, eventHandler and subViewListener are null, so methods that post messages or call
     * the listener must not run; the player thread is not stopped here.
     */
    public void release() {
        EventBus.getDefault().unsubscribe(this);
        if (panelSurfaceView != null) {
            panelSurfaceView.stopSurfaceView();
            panelSurfaceView.release();
            panelSurfaceView = null;
        }
        if (magicCameraView != null) {
            magicCameraView.releaseFaceRenderer();
            magicCameraView = null;
        }
        cameraLayout = null;
        if (singerAnimView != null) {
            singerAnimView.stopAnimation();
        }

        if (singerPortrait != null) {
            singerPortrait.stopSpeakAnim();
        }
        audioRecorder = null;

        eventHandler = null;
        subViewListener = null;
    }

    public void resumeFilter() {
        if (magicCameraView != null) {
            magicCameraView.releaseCamera();
        }
    }

    @Override
    public void pause() {
        // Only a running recorder is stopped, with true passed to stop; a stopped or absent
        // recorder is left untouched.
        if (audioRecorder != null && !audioRecorder.isStopped()) {
            audioRecorder.stop(true);
        }
    }

    /**
     * Index into EffectMapper's effects, restored from settings in initViews and replaced by
     * onEffectSelected; applyAudioEffect and the effect setters read it.
     */
    int effectIndex = 0;

    /**
     * Returns the active source to a neutral mix and applies the stored effect: for video, level
     * 0, speed 1 and volume 1 on the RTMP player; for audio, accompaniment volume 0, volume 1 and
     * gain 1 on the recorder. A released or stopped source is skipped.
     */
    private void applyAudioEffect(boolean defaultValue) {
        if (currentMic != null && currentMic.isVideo()) {
            if (rtmpPlayer == null || rtmpPlayer.isReleased()) return;
            rtmpPlayer.setLevel(0f);
            rtmpPlayer.setSpeed(1f);
            rtmpPlayer.setVolume(1f);
            rtmpPlayer.setEffect(EffectMapper.getEffect(effectIndex));
        } else {
            if (audioRecorder == null || audioRecorder.isStopped()) return;
            audioRecorder.setAccompanyVolume(0f);
            audioRecorder.setVolume(1f);
            audioRecorder.setGain(1f);
            audioRecorder.setEffect(EffectMapper.getEffect(effectIndex));
        }
    }

    public void onSingerLeft(int uid, boolean forcePlayRemote) {
        // Message 125 is posted before leaveMic, so the UI handler receives it even if the native
        // removal then fails.
        eventHandler.sendEmptyMessage(125);
        leaveMic();
    }


    @Override
    public void setLevel(int level) {
        if (currentMic != null && currentMic.isVideo()) {
            if (rtmpPlayer == null || rtmpPlayer.isReleased()) return;
            rtmpPlayer.setLevel(level);
        } else {
            if (audioRecorder == null || audioRecorder.isStopped()) return;
            audioRecorder.setAccompanyVolume(level);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (currentMic != null && currentMic.isVideo()) {
            if (rtmpPlayer == null || rtmpPlayer.isReleased()) return;
            rtmpPlayer.setVolume(volume);
        } else {
            if (audioRecorder == null || audioRecorder.isStopped()) return;
            audioRecorder.setGain(volume);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (currentMic != null && currentMic.isVideo()) {
            if (rtmpPlayer == null || rtmpPlayer.isReleased()) return;
            rtmpPlayer.setSpeed(speed);
        } else {
            if (audioRecorder == null || audioRecorder.isStopped()) return;
            audioRecorder.setVolume(speed);
        }
    }

    public void setMicItem(KMicItem item, Song song) {
        // Settles the previous own-mic session into a running total kept under key_in_mic5min. The
        // total only grows if the key already exists (prev != -1); e.g. prev 180000 ms plus a
        // 150000 ms session gives 330000 ms, which reaches 300000, so retention is reported once
        // and the key removed.
        if (micStartTime != -1) {
            long stopTime = System.currentTimeMillis();
            long duration = stopTime - micStartTime;
            micStartTime = -1;
            long prev = SettingsStore.getInstance().get("key_in_mic5min", -1L);
            if (prev != -1) {
                duration = duration + prev;
                if (duration >= 5 * 60 * 1000) {
                    ReportUtil.reportRegisterRetention(new int[]{R.string.se_mci5, R.string.sec_mci5, R.string.fir_mci5});
                    SettingsStore.getInstance().remove("key_in_mic5min");
                } else {
                    SettingsStore.getInstance().put("key_in_mic5min", duration);
                }
            }
        }
        currentMic = item;

        // The mask and shadow are cleared for every change and shown again below only for the
        // user's own video mic.
        panelMaskView.setVisibility(GONE);
        shadowView.setVisibility(GONE);

        // 释放现有的摄像对象等
        if (magicCameraView != null) {
            magicCameraView.onPause();
            magicCameraView.releaseCamera();
            magicCameraView.releaseFaceRenderer();
            cameraContainer.removeView(cameraLayout);
            magicCameraView = null;
            cameraLayout = null;
        }
        resetPanel();

        if (item == null) {
            setSingerInfo(null);
        } else {
            // currentMic is already assigned, so setSingerInfo can pick the audio or video layout
            // for this item.
            setSingerInfo(RoomFacade.getUserInfo(item.getUid()));
            if (item.isMyMic()) {
                micStartTime = System.currentTimeMillis();
                if (item.isVideo()) {
                    panelMaskView.setVisibility(VISIBLE);
                    shadowView.setVisibility(VISIBLE);

                    // A fresh camera layout is created for each own video mic and inserted at
                    // index 0, placing it beneath the container's other children.
                    cameraLayout = new MagicCameraLayout(getContext());
                    magicCameraView = cameraLayout.cameraView;
                    magicCameraView.setType(1);
                    magicCameraView.applyType();
                    magicCameraView.setFilterEvent(this);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    cameraContainer.addView(cameraLayout, 0, params);
                    magicCameraView.onResume();
                }
                KRoomPresenter.getInstance().notifyMicJoined();
                if (item.isVideo()) {
                    // Audio mics get their mix when the recorder is injected through
                    // setAudioRecoder, so only video mics apply it here.
                    applyAudioEffect(false);
                }
            } else if (!item.isVideo() && micMode != 3 && item.getPropers().getChorus() != 1) {
                PhotoLoader loader = new PhotoLoader(item.getUid());
                ThreadManager.getInstance().executeLong(loader);
            }
        }
    }


    @Override
    public void onLiveTitle(String name) {
    }

    @Override
    public void onCameraReady() {

    }


    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == enterAnimation) {
            if (panelSurfaceView != null && !panelSurfaceView.isRunning()) {
                panelSurfaceView.startSurfaceView();
                panelSurfaceView.clearAnimation();
            }
        } else if (animation == exitAnimation) {
            if (panelSurfaceView != null) {
                panelSurfaceView.stopSurfaceView();
                panelSurfaceView.clearAnimation();
            }
        }
    }


    @Override
    public void bindFooter(EventBus.BusEvent ev) {
        switch (ev.code) {
            case 6103: {
                // 6103 and 6104 carry a uid in extraA and are ignored unless it is the current
                // singer.
                if (!isCurrentSinger((Integer) ev.extraA)) return;
                boolean request = ev.request;
                if (ev.showToast) {
                    focusIcon2.setVisibility(GONE);
                    focusIcon.setVisibility(GONE);
                }
                break;
            }
            case 6104: {
                if (!isCurrentSinger((Integer) ev.extraA)) return;
                focusIcon2.setVisibility(GONE);
                focusIcon.setVisibility(GONE);
                break;
            }
            case 102: {
                // Event 102 carries the cover list in extraB and the uid in payload; covers for
                // anyone but the native layer's current mic are dropped.
                ArrayList<String> covers = (ArrayList<String>) ev.extraB;
                int uid = (Integer) ev.payload;
                KMicItem item = KMicJNI.getCurrentMic();
                if (item == null || item.getUid() != uid) return;
                if (micMode == 3) {
                    if (currentMic == null) return;
                }
                loadCover(covers);
                break;
            }
            case 10104:
                KRoomPresenter.getInstance().updateVipState(UserInfoManager.getInstance().getCurrentUser().isVip());
                break;
            case 6152:
                // A true payload hides the view but keeps its space; false shows it again.
                setVisibility((Boolean) ev.payload ? INVISIBLE : VISIBLE);
                break;
        }
    }

    /**
     * Does nothing in mode 3, or for a chorus mic whose native item has a partner or a start value
     * of 0. Otherwise non-empty covers feed the panorama (only while it is idle) and the first
     * cached cover becomes the thumbnail; empty or null covers hide the panorama and its mask.
     */
    public void loadCover(ArrayList<String> covers) {
        if (micMode == 3) {
            return;
        }
        if (currentMic != null && currentMic.getPropers().getChorus() == 1) {
            KMicItem item = KMicJNI.getCurrentMic();
            if (item.getPropers().getPartner() > 0 || item.getPropers().getStart() == 0)
                return; // 合唱
        }

        if (covers != null && covers.size() > 0) {
            if (panelSurfaceView != null && !panelSurfaceView.isRunning()) {
                panelSurfaceView.setImagePaths(covers, false);
            }

            // Only a cover already in the image loader's disk cache becomes a thumbnail; on a
            // cache miss the thumbnail stack is left as it was.
            File coverFile = ImageLoader.getInstance().getDiskCache().get(covers.get(0));
            if (coverFile != null) {
                try {
                    int bottomHeight = DensityUtils.dp2px(22);
                    int bottomWidth = DensityUtils.dp2px(36);
                    // The thumbnail target is 36x22 dp, a ratio of about 1.636.
                    float ratio = ((float) bottomWidth) / bottomHeight;
                    Bitmap bitmap = BitmapUtils.decodeSampled(null, 0, new FileInputStream(coverFile), new FileInputStream
                            (coverFile));
                    if (bitmap != null) {
                        try {
                            // Crops to the target ratio across the full width: a 500x500 bitmap
                            // gives newHeight 305 and offset 97, a centred band. If the crop
                            // rectangle is invalid, the exception is ignored and the uncropped
                            // bitmap is scaled instead.
                            int newHeight = (int) (bitmap.getWidth() / ratio);
                            int offset = (bitmap.getWidth() - newHeight) / 2;
                            bitmap = Bitmap.createBitmap(bitmap, 0, offset, bitmap.getWidth(), newHeight);
                        } catch (Exception ignored) {
                        }
                        bitmap = Bitmap.createScaledBitmap(bitmap, bottomWidth, bottomHeight, true);
                    }
                    setImages(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (panelSurfaceView != null) {
                panelSurfaceView.setVisibility(GONE);
                panelSurfaceView.stopSurfaceView();
            }
            if (panelMaskView != null) {
                panelMaskView.setVisibility(GONE);
            }
        }
    }

    /**
     * The player is created on the calling thread and the connection is started on a separate
     * thread. magicCameraView is passed to the player, so for the user's own mic setMicItem should
     * have built the camera first.
     */
    public void startPlayback(final String url, final String out, int micid, AudioRecorder.RecordEndListener
            listener, boolean stereo, boolean vocal) {
        rtmpPlayer = new RtmpPlayer(magicCameraView, out, micid, listener, 1);
        RtmpStartThread t = new RtmpStartThread(this, "rtmp", url, stereo, vocal);
        t.start();
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int arg1, int arg2) {
        return false;
    }

    /** ProgressController: the accompaniment's effect back to its default, as resetEffect. */
    @Override
    public void reset() {
        resetEffect();
    }

    public void resetEffect() {
        applyAudioEffect(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Without VIP access (open == false) the dialog is shown and effectIndex is kept; either way,
     * the presenter is notified with whatever index is now in effect.
     */
    @Override
    public void onEffectSelected(int effectType, boolean open) {
        if (!open) { //没开通VIP的提示开通VIP弹窗
            showVipEffectDialog();
        } else {
            effectIndex = effectType;
            // Persisted under the key initViews reads, so the effect is restored next time.
            SettingsStore.getInstance().put("key_kroom_effect", effectIndex);
            if (currentMic != null && currentMic.isVideo()) {
                if (rtmpPlayer != null && !rtmpPlayer.isReleased()) {
                    rtmpPlayer.setEffect(EffectMapper.getEffect(effectIndex));
                }
            } else {
                if (audioRecorder != null && !audioRecorder.isStopped()) {
                    audioRecorder.setEffect(EffectMapper.getEffect(effectIndex));
                }
            }
        }

        KRoomPresenter.getInstance().notifyEffectChanged(effectIndex);

    }

    private void showVipEffectDialog() {
        // The dialog is rebuilt when the presenter's activity has changed, so it is never shown on
        // a stale activity; otherwise the same instance is reconfigured and shown again.
        if (vipDialog == null) {
            vipDialog = new TipDialog(KRoomPresenter.getInstance().getActivity());
        } else if (vipDialog.getActivity() != KRoomPresenter.getInstance().getActivity()) {
            vipDialog = new TipDialog(KRoomPresenter.getInstance().getActivity());
        }
        vipDialog.setCancelable(false);
        vipDialog.setMessage(ResourceHelper.getInstance().getString(R.string.vip_effect_tip));
        vipDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.open_vip), new KRoomTopVipDialogListener(this));
        vipDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.open_vip_lastly), new KRoomTopCloseDialogListener(this));
        vipDialog.show();

    }

}
