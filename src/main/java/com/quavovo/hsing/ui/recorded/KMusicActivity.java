/*
 * Runs one audio karaoke take. onCreate opens the lyric-mark page for a result, and
 * onActivityResult then loads the song clip, builds the toolbar and views, and shows the start
 * dialog, or hands the clip to the MV recorder when type is 1. Once recording starts, an
 * EffectMapper plays the accompaniment and records the voice, and a background thread posts
 * lyricSyncTask to the main handler every 50 ms to move the lyrics and progress. Pause, rerecord,
 * skip, key, effect and original-vocal controls act on the single effectMapper field, which
 * releaseMapper nulls between takes. Finishing calls stopRecording, which encodes behind a
 * progress dialog fed by onSaveProgress. onFinished then passes a normal end to
 * RecordFinishAutoJumpTask.
 */
package com.quavovo.hsing.ui.recorded;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.activity.LyricMarkActivity;
import com.quavovo.hsing.activity.MvRecordActivity;
import com.quavovo.hsing.callback.TabListener;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.dialog.SoundEffectDialog;
import com.quavovo.hsing.dialog.SoundKeyPopup;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.HeadsetListener;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.LyricWord;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.score.ScoreDrawView;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.FeedbackHelper;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CompressProgressDialog;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.FlyView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LiveAlertDialog;
import com.quavovo.hsing.views.LyricView;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.MVEditSoundEffectView;
import com.quavovo.hsing.views.SoundEffectView;
import com.quavovo.hsing.views.TipDialog;
import app.audio.decode.SongClip;
import app.audio.decode.EffectMapper;
import app.audio.decode.Mp3Decoder;
import app.audio.decode.PlayerListener;
import app.audio.decode.RecordCallback;
import karaoke.audio.AccompanyPlayer;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for playback, recording, headset, lyric timing, key and effect
 * pickers, animations and handler messages, so the callbacks below share the fields declared here
 * rather than separate objects.
 */
public class KMusicActivity extends BasicUmengReportActivity implements View.OnClickListener,
        PlayerCallback, HeadsetListener, LyricDrawer.FirstLyricListener, TabListener,
        MVEditSoundEffectView.SoundEffectSelectListener, Handler.Callback, AudioRecorder.RecordEndListener,
        Animation.AnimationListener, CompoundButton.OnCheckedChangeListener, EventBus.Subscriber, PlayerListener,
        RecordCallback, ScreenAutoTracker, LyricDrawer.MillisecondSource {

    public static int defaultFlag = 1;

    /** Counts the takes started in this process; a take's seek is reported once per take. */
    public static int takeId;

    /**
     * True while the skip-outro banner is in use; the start_jump_tv handler checks it before the
     * progress test to pick the outro seek, and closeEndJump and resetPlayback clear it.
     */
    boolean endJumpActive;

    /**
     * 重新录制的次数
     */
    long recordTime = 0L;

    /**
     * Set by bus event 1003 in bindFooter; onActivityResult then calls markSongDownloaded on an OK
     * result.
     */
    private boolean autoSaveSong;
    /**
     * Frame animation on the red recording dot, created in onRecordingStarted from the drawable
     * set as the icon's background; null until the first take starts, so pauseRecording checks it.
     */
    private AnimationDrawable recordingAnimation;

    /**
     * Custom toolbar title built in onActivityResult; initViews looks up the subtitle and red dot
     * inside it, so it must exist before initViews runs.
     */
    private LinearLayout actionBarLayout;

    TextView actionBarSubTitle;

    /**
     * Wall-clock time when the start dialog was last shown; reportRecordingDisplay subtracts it
     * from now to report how long the page was used.
     */
    private long recordStartTime = 0L;
    private ImageView rerecordIcon, recordDoneIcon;
    private ImageView updownKeyIcon, soundEffectIcon;
    private ImageView redIcon;
    private TextView soundEffectText;
    private TextView tipText;

    /**
     * One-time hint overlay shown when the first take starts, gated by the key_first_record
     * setting; tapping it hides it.
     */
    private View guideView;
    /**
     * Record progress; the banner close and skip handlers compare its progress to half its max to
     * tell the skip-intro case from the skip-outro case.
     */
    ProgressBar progressBar;
    private HSingTextXView orgiSingFirstView;
    private TextView headsetTipText;

    /**
     * Pause toggle where checked means paused; setting it from code also fires onCheckedChanged
     * and so onPlayToggled, which is how pauseRecording, resumePlayback and the stop text drive
     * the mapper.
     */
    CheckBox playCheckBox;
    /**
     * Paused overlay: onPlayToggled shows it on pause and hides it on resume, and onRestart shows
     * it after returning from the background.
     */
    private View stopView;
    private TextView continueText;
    private CheckBox headsetCheckBox;
    private LinearLayout headsetTipLayout;
    private ImageView feedbackScoreIcon;
    TextView startJumpText;
    TextView startJumpTimeText;
    private ImageView startJumpCloseIcon;
    /**
     * One banner shared by skip-intro and skip-outro; slideInAnim and slideOutAnim move it, and
     * the animation callbacks set its visibility.
     */
    View startJumpLayout;
    long pendingTime;

    private ScoreDrawView scoreView;
    /**
     * Set when the user closes the skip-intro banner; resetPlayback clears it for the next take.
     */
    boolean startJumpHidden;
    /**
     * True while the skip-intro banner is showing; closeStartJump and resetPlayback clear it.
     */
    boolean startJumpVisible;
    /**
     * Set when the user closes the skip-outro banner; resetPlayback clears it.
     */
    boolean endJumpClosed;

    /**
     * Begin time of the first real lyric line, found by setupLyricView after skipping the
     * placeholder dot line; skip-intro seeks the mapper here.
     */
    long firstLyricTime;
    /**
     * Begin time of the line after the first one; the sing-first button restarts the accompaniment
     * from here. With only one usable line it falls back to that line's tempBeginTime.
     */
    private long secondLyricTime;
    /**
     * Values stored in mode. Mode 2 is also used in this class and is handled like chorus for
     * hiding the score and for reading the lyric list from the result.
     */
    private final int modeSolo = 0, modeChorus = 1;

    /**
     * Set in onActivityResult and cleared in onResume; since the result arrives before onRestart
     * and onResume, onRestart and canFinish see it as true and skip their resume work right after
     * the lyric-mark page returns.
     */
    private boolean returningFromSelect;
    DrawableCenterTextView origButton;
    /**
     * Read from the launch intent and again from the lyric-mark result, which may change it;
     * modeSolo loads lyrics by song id, other modes use the returned lyric list.
     */
    private int mode;
    /**
     * Type 1 sends the song to MvRecordActivity instead of recording audio here, and is refused
     * below API 18 in onCreate.
     */
    private int type;

    /**
     * Fetched in onActivityResult; used there for the wired-headset check and later by
     * goToPlayback for the music stream volume.
     */
    private AudioManager audioManager;
    /**
     * Decoded accompaniment loaded by prepareClip; released by releaseClip, or handed to
     * MvRecordActivity and nulled here so this activity no longer releases it.
     */
    SongClip clip;
    /**
     * Request code shared by the camera and audio permission requests; onRequestPermissionsResult
     * ignores other codes.
     */
    private final int permissionRequestCode = 11;

    /**
     * Set when the mapper fails to start or the recorder reports an end through onRecordEnd.
     */
    boolean recordFailed;

    Animation slideInAnim;
    private Animation slideOutAnim;
    /**
     * Keeps the key-change tip toast to once per activity instance.
     */
    private boolean keyTipShown;

    /**
     * 使用flag控制是否线程一直运行
     */
    public boolean lyricThreadRunning = true;

    /**
     * Marks the song fully downloaded with progress 100 and state 1, stamps its access time and
     * saves it; onBackPressed and onKeyDown treat state 1 as needing the quit dialog.
     */
    private void markSongDownloaded() {
        song.setDownloadProgress(100);
        song.setDownloadState(1);
        song.setSongType(type);
        song.access = System.currentTimeMillis();
        AccompanimentManager.getInstance().saveSong(song);

    }

    /**
     * Key offset from the launch intent, changed by onTabSelected; applied to each mapper as its
     * pitch and passed on to the playback page.
     */
    private int updownKey = 0;

    /**
     * Chosen sound effect id, kept unchanged when a VIP-only effect is refused; passed on to the
     * playback page.
     */
    int soundEffectType = 0;

    /**
     * Plays the accompaniment and records the current take; null before the first take and after
     * releaseMapper, which is why most callers check it first.
     */
    EffectMapper effectMapper = null;

    /**
     * True while a take is playing; pauseRecording clears it, so pressing rerecord while paused
     * starts a fresh take without the confirm dialog, and onPlayToggled uses it to decide whether
     * lyric polling must be restarted.
     */
    boolean isRecording = false;

    SoundEffectDialog soundEffectDialog;

    private Thread lyricThread = null;
    /**
     * Sample rate reported by the mapper when the take starts; 0 until then, and sent to the
     * playback page.
     */
    private int sampleRate = 0;
    /**
     * Headset state taken from the mapper at take start and updated by onHeadsetChanged; drives
     * the headset tip text and the first-original tip.
     */
    private boolean headsetPlugged = false;

    /**
     * Main-thread handler dispatching to handleMessage; nulled in onDestroy after its queue is
     * cleared, and LyricTimerTask checks it for null before posting.
     */
    private Handler handler = new Handler(this);
    /**
     * Lyric lines returned by lyric-mark in chorus and mode 2; forwarded to the playback and MV
     * pages, and empty in solo mode.
     */
    private ArrayList<LyricObject> lyricList = new ArrayList<LyricObject>();
    /**
     * Start dialog shown before each take; created once and reused, its action listener begins the
     * take.
     */
    LiveAlertDialog recordingDialog = null;
    /**
     * Set once lyric-mark returns OK; onStop only pauses a take after that, since before it there
     * is nothing to pause.
     */
    private boolean resultOk = false;
    private boolean isRerecord;

    private LyricDrawer lyricDrawer;

    /**
     * Sticky flag from onRecordReady; copied onto every new mapper in startOrRerecord because the
     * mapper is replaced on each take.
     */
    private boolean micOverflow = false;
    private SoundKeyPopup updownKeyPopup;

    /**
     * 同步歌词的线程逻辑
     */
    private Runnable lyricSyncTask = new RecordProgressUpdateTask(this);

    /**
     * Last whole percent, 0 to 100, pushed to the encoding dialog; dismissEncodingDialog resets it
     * for the next encode.
     */
    private int encodingProgress = 0;

    @Override
    public void onSaveProgress(float percentage) {
        LogUtil.debug("audiosave", " audio save progress : " + percentage);
        int progress = (int) (percentage * 100.0F);
        if (progress - encodingProgress >= 1) {
            encodingProgress = progress;
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * 1 means the original vocal is on and 0 accompaniment only, as the orig_bt branch flips them;
     * reset code sets 1 and then simulates a click to land on 0.
     */
    private int vocalMode = 1;
    /**
     * End time of the last lyric word with a positive end time, found by the backward scan in
     * setupLyricView; unchanged if no such word exists.
     */
    long lastLyricEnd;
    TipDialog vipEffectDialog;

    private CompressProgressDialog encodingDialog;
    private TipDialog rerecordDialog;
    private TipDialog quitDialog;
    private TipDialog advanceDialog;
    private TipDialog errorDialog;
    LyricView lyricView;
    /**
     * Clip length in ms, computed as whole seconds times 1000 when a take starts; written to
     * song.SongTime and stays 0 if no take ever started.
     */
    long totalDuration;

    Song song;

    /**
     * Builds the downloaded song path under AppUrls.baseDir; a song with an original track uses
     * the orig_ prefix, so id 42 gives orig_42.hsing, otherwise 42.hsing. prepareClip finishes the
     * activity when this file is missing.
     */
    public String getSongFilePath(Song song) {
        if (song.hasOrig()) {
            return AppUrls.baseDir + "orig_" + song.getSongId() + ".hsing";
        } else {
            return AppUrls.baseDir + song.getSongId() + ".hsing";
        }
    }

    private TipDialog orgHeadsetTipDialog;

    /**
     * Sets isRecording before unchecking playCheckBox, so the onPlayToggled call that the uncheck
     * triggers resumes the mapper without starting a second lyric thread.
     */
    final void resumePlayback() {
        /** 再继续播放歌曲 */
        isRecording = true;
        startLyricThread();
        playCheckBox.setChecked(false);
    }

    /**
     * Slides the banner out, onAnimationEnd then hides it; the flags record that the outro banner
     * was dismissed until resetPlayback clears them.
     */
    final void closeEndJump() {
        startJumpLayout.startAnimation(slideOutAnim);
        endJumpActive = false;
        endJumpClosed = true;
    }

    /**
     * 当开启关闭按钮时，需要更改标记
     */
    final void closeStartJump() {
        // The slide-out ends in onAnimationEnd, which hides the view; startJumpHidden stays set
        // until resetPlayback starts the next take.
        startJumpLayout.startAnimation(slideOutAnim);
        startJumpVisible = false;
        startJumpHidden = true;
    }

    /**
     * Tắt hộp thoại encodingDialog và reset biến đếm
     */
    final void dismissEncodingDialog() {
        if (encodingDialog != null) {
            encodingDialog.dismiss();
            // Resetting the counter lets the next encode report from 0; without it onSaveProgress
            // would skip every percent below the previous encode's last value.
            encodingProgress = 0;
        }
    }

    private void dismissVipDialog() {
        // Hides the dialog and drops the reference, so the next showVipEffectDialog call builds a
        // fresh one.
        if (vipEffectDialog != null) {
            vipEffectDialog.hide();
            vipEffectDialog = null;
        }
    }

    /**
     * Pauses the mapper and checks playCheckBox, whose listener also shows the paused overlay;
     * then stops the red-dot animation and lyric polling and clears isRecording so resuming
     * restarts polling.
     */
    private void pauseRecording() {
        // If the start dialog is still up, the take is started first, so the pause below acts on a
        // live mapper rather than on nothing.
        if (recordingDialog != null && recordingDialog.isShowing()) {
            onRecordingStarted();
        }

        if (effectMapper != null) {
            effectMapper.pause();
            playCheckBox.setChecked(true);
        }
        if (null != recordingAnimation) {
            recordingAnimation.stop();
        }

        stopLyricThread();
        isRecording = false;
    }

    /**
     * Dismiss the recordingDialog, start recording and the lyric animation
     */
    final void onRecordingStarted() {
        if (recordingDialog != null) {
            recordingDialog.dismiss();
        }
        // Xem hướng dẫn nhấn nút dừng khi hát
        if (song.getSongId() != 52794) {
            // The setting defaults to true and is written false right away, so the guide appears
            // on the very first take only.
            if (SettingsStore.getInstance().getBoolean("key_first_record", true)) {
                guideView.setVisibility(View.VISIBLE);
                SettingsStore.getInstance().putBoolean("key_first_record", false);
            }
        }

        // The toolbar title, which may still show the headset prompt, switches to the song name
        // once the take begins.
        TextView titleView = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        titleView.setText(song.songName);
        // Lyric polling starts before the take; startOrRerecord starts a fresh take only while
        // isRecording is false, the state left by resetRecording, a failed start or a first
        // launch.
        startLyricThread();
        startOrRerecord();

        // The recording drawable is set as the background and then read back as an
        // AnimationDrawable so it can be started and later stopped.
        redIcon.setBackgroundResource(R.anim.anim_recording);
        recordingAnimation = (AnimationDrawable) redIcon.getBackground();
        recordingAnimation.start();
    }

    /**
     * Looks up views, sets listeners and builds the effect and key pickers. It reads song, mode
     * and actionBarLayout, so onActivityResult calls it only after those are set.
     */
    private void initViews() {
        rerecordIcon = (ImageView) findViewById(R.id.kmusic_activity_rerecord_iv);
        recordDoneIcon = (ImageView) findViewById(R.id.kmusic_activity_record_done_iv);
        updownKeyIcon = (ImageView) findViewById(R.id.kmusic_activity_updown_key_iv);
        soundEffectIcon = (ImageView) findViewById(R.id.kmusic_activity_sound_effect_iv);
        soundEffectText = (TextView) findViewById(R.id.kmusic_activity_sound_effect_tv);
        soundEffectText.setText(ResourceHelper.getInstance().getString(R.string.sound_effect));
        progressBar = (ProgressBar) findViewById(R.id.kmusic_activity_record_progressbar);
        lyricView = (LyricView) findViewById(R.id.kmusic_activity_lyricview);

        playCheckBox = (CheckBox) findViewById(R.id.activity_record_play_or_stop);

        playCheckBox.setOnCheckedChangeListener(this);
        stopView = findViewById(R.id.stop_view);
        stopView.setOnClickListener(this);
        continueText = (TextView) findViewById(R.id.stop_tv);
        continueText.setText(ResourceHelper.getInstance().getString(R.string.continue_recorded));
        continueText.setOnClickListener(this);

        guideView = findViewById(R.id.guide_view);
        guideView.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_re_play)).setText(ResourceHelper.getInstance().getString(R.string.re_play));
        ((TextView) findViewById(R.id.tv_rise_reduce_key)).setText(ResourceHelper.getInstance().getString(
                R.string.rise_reduce_key));
        ((TextView) findViewById(R.id.tv_stop)).setText(ResourceHelper.getInstance().getString(R.string.stop));
        ((TextView) findViewById(R.id.guide_tv)).setText(ResourceHelper.getInstance().getString(
                R.string.scroll_to_recorded));

        tipText = (TextView) findViewById(R.id.kmusic_activity_tip);
        tipText.setText(HSingApplication.getResString(R.string.choose_hint));

        headsetCheckBox = (CheckBox) findViewById(R.id.activity_record_hp_icon);
        headsetCheckBox.setOnClickListener(this);
        headsetTipLayout = (LinearLayout) findViewById(R.id.headset_tip_layout);
        headsetTipText = (TextView) findViewById(R.id.headset_tip_tv);
        headsetTipText.setText(ResourceHelper.getInstance().getString(R.string.better_user_hp));

        orgiSingFirstView = (HSingTextXView) findViewById(R.id.orgi_sing_first);
        orgiSingFirstView.setText(ResourceHelper.getInstance().getString(R.string.sing_first));
        orgiSingFirstView.setVisibility(View.GONE);
        orgiSingFirstView.setOnClickListener(this);
        actionBarSubTitle = (TextView) actionBarLayout
                .findViewById(R.id.actionbar_title_sub);
        redIcon = (ImageView) actionBarLayout.findViewById(R.id.kmusic_activity_record_red_ic);
        origButton = (DrawableCenterTextView) findViewById(R.id.orig_bt);
        origButton.setText(HSingApplication.getResString(R.string.o_song));
        origButton.setOnClickListener(this);

        // The original button is shown only when the song has an original track and the build
        // flavor allows it; INVISIBLE keeps its layout space.
        if (song.hasOrig() && AppFlavor.isOrigEnabled()) {
            origButton.setVisibility(View.VISIBLE);
        } else {
            origButton.setVisibility(View.INVISIBLE);
        }

        startJumpLayout = findViewById(R.id.start_jump_layout);
        startJumpLayout.setVisibility(View.INVISIBLE);
        startJumpTimeText = (TextView) findViewById(R.id.start_jump_time_tv);
        startJumpText = (TextView) findViewById(R.id.start_jump_tv);
        startJumpText.setOnClickListener(this);
        startJumpText.setText(ResourceHelper.getInstance().getString(R.string.skip_to_start));
        startJumpCloseIcon = (ImageView) findViewById(R.id.start_jump_close_iv);
        startJumpCloseIcon.setOnClickListener(this);
        // fillAfter keeps the banner where the slide ends; the listener is this activity, whose
        // onAnimationStart and onAnimationEnd set its visibility.
        slideInAnim = AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.slide_left_in);
        slideInAnim.setFillAfter(true);
        slideInAnim.setAnimationListener(this);
        slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_left_out);
        slideOutAnim.setFillAfter(true);
        slideOutAnim.setAnimationListener(this);
        rerecordIcon.setOnClickListener(this);
        recordDoneIcon.setOnClickListener(this);
        updownKeyIcon.setOnClickListener(this);
        soundEffectIcon.setOnClickListener(this);
        // The drawer asks this activity for the playback position through getMillisecond.
        lyricDrawer = lyricView.getDrawer();
        lyricDrawer.setTimeSource(this);

        // VIP status is read once here; bus event 10104 updates the dialog later through
        // bindFooter.
        soundEffectDialog = new SoundEffectDialog(this, soundEffectType, this, UserInfoManager
                .getInstance().getCurrentUser().isVip());

        updownKeyPopup = new SoundKeyPopup(this, updownKey, this);

        feedbackScoreIcon = (ImageView) findViewById(R.id.feedback_score_iv);
        feedbackScoreIcon.setOnClickListener(this);
        scoreView = (ScoreDrawView) findViewById(R.id.score_view);
        scoreView.setFlyView((FlyView) findViewById(R.id.fly_view));

        // Score display needs a score file and solo mode; mode 2 and chorus hide both the score
        // and its feedback icon.
        if (TextUtils.isEmpty(song.score_file) || mode == 2 || mode == modeChorus) {
            scoreView.setVisibility(View.GONE);
            feedbackScoreIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Releases the mapper with false, the same flag exitRecording and onDestroy use (stopRecording
     * passes true), then rewinds the lyrics and shows the start dialog again through
     * resetPlayback.
     */
    final void resetRecording() {
        releaseMapper(false);
        isRecording = false;
        resetPlayback();
    }

    private void resetPlayback() {
        lyricDrawer.setCurrentTime(0L);
        // The lyrics are rewound to time 0 and the scroll offset reset to a full screen height, as
        // setupLyricView sets them for the first take.
        lyricDrawer.setScrollOffset((float) DensityUtils.getScreenHeight());
        lyricView.invalidate();
        // Setting 1 and then simulating a click flips the original vocal off: 1, click,
        // setOrigEnabled(false), vocalMode 0. With no mapper the click returns early and vocalMode
        // stays 1.
        vocalMode = 1;
        origButton.performClick();// giả lập nhấn để hiện mặc định cho mỗi lần reset
        /** 重置加前奏 */
        if (endJumpActive || startJumpVisible) {
            startJumpLayout.startAnimation(this.slideOutAnim);
        }
        startJumpVisible = false;
        startJumpHidden = false;
        endJumpActive = false;
        endJumpClosed = false;
        showRecordingDialog();
    }

    /**
     * Starts a new take when none is running, otherwise asks to rerecord. Without mounted external
     * storage it shows a toast and finishes.
     */
    private void startOrRerecord() {
        if (!StorageUtil.isExternalStorageMounted()) {
            Toast.makeText(getApplicationContext(), ResourceHelper.getInstance().getString(R.string.sd_not_available), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (!isRecording) {
            // The previous mapper is released before the new one is made, so an old take is not
            // left running beside the new one.
            releaseMapper(false);
            effectMapper = new EffectMapper(scoreView);
            vocalMode = 1;
            origButton.performClick();// giả lập nhấn để hiện mặc định cho mỗi lần reset
            // LyricView reads positions from the new mapper and the clip.
            lyricView.setPlaybackSources(effectMapper, clip);

            // A false result is treated as a start failure: the error dialog cannot be cancelled,
            // so the user must press its button.
            boolean startResult = effectMapper.start(this, song.erlo, this, song.hasOrig(), 0L, this);
            if (!startResult) {
                recordFailed = true;
                TipDialog dialog = new TipDialog(this);
                dialog.setSingleButton();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(ResourceHelper.getInstance().getString(R.string.record_error));
                dialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new RecordBackListener(this));
                dialog.show();
            } else {
                // The sticky overflow flag from onRecordReady is copied onto the new mapper.
                effectMapper.setMicOverflow(micOverflow);
                isRecording = true;
                takeId++;

                // Sample rate and headset state come from the mapper once it has started, and the
                // headset box is synced to match.
                sampleRate = effectMapper.getSampleRate();
                headsetPlugged = effectMapper.isHeadsetOn();
                headsetCheckBox.setChecked(headsetPlugged);
                // show the headset tip after 5 seconds
                handler.sendEmptyMessageDelayed(3, 5000L);

                // The key chosen before the take is applied to the fresh mapper.
                applyPitchShift();
                // Nếu vào từ trang lyricMark thi nhac dang la false, goi ham nay de khoi dong lai bo
                // dieu khien thoi gian cua LyricView
                lyricDrawer.restartTimer();
                // Whole seconds times 1000, so a 215-second clip gives 215000; left unchanged when
                // there is no clip.
                if (clip != null) {
                    totalDuration = clip.getDurationSeconds() * 1000L;
                }

            }
        } else {
            showRerecordDialog();
        }
    }

    /**
     * Releases the mapper with true and shows the encoding dialog, which onSaveProgress then
     * fills. An IllegalStateException from either step is only logged, isRecording is still
     * cleared, and the clip is released afterwards.
     */
    final void stopRecording() {
        if (effectMapper != null) {
            try {
                releaseMapper(true);
                showEncodingDialog();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            isRecording = false;
        }
        releaseClip();
    }

    /**
     * Builds the page-display event from the mode, the rerecord counter, the time since the start
     * dialog last appeared, and whether the page was entered for a rerecord.
     */
    private void reportRecordingDisplay() {
        Map<String, Object> umMap = new HashMap<String, Object>();
        // loai bai hat
        if (mode == 2) {
            umMap.put("song_type", "底版作品-普通歌曲");
        } else if (mode == modeChorus) {
            umMap.put("song_type", "合唱作品-普通歌曲");
        } else {
            umMap.put("song_type", "独唱作品-普通歌曲");
        }
        // record_time 录制次数
        umMap.put("record_time", recordTime);
        umMap.put("$event_duration", (System.currentTimeMillis() - recordStartTime));
        if (isRerecord) {
            umMap.put("record_entrance_from", "录制编辑页-重录");
        } else {
            umMap.put("record_entrance_from", "录制准备页");
        }

        ReportUtil.trackEvent("RecordingDisplay", umMap);
    }

    /**
     * Passes updownKey to the mapper as a float pitch; does nothing between takes, and
     * startOrRerecord applies it again for each new take.
     */
    private void applyPitchShift() {
        if (effectMapper != null) {
            effectMapper.setPitch((float) updownKey);
        }
    }

    /**
     * Pauses first, then reuses one dialog whose message and buttons are reset on every call. A
     * position under 60000 shows the under-one-minute message with continue and go-to-playback;
     * otherwise it asks yes or no about finishing early.
     */
    private void showFinishDialog() {
        pauseRecording();
        if (advanceDialog == null) {
            advanceDialog = new TipDialog(this);
            advanceDialog.setGravity(Gravity.CENTER);
            advanceDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip));
        }
        // With no mapper the position check fails and the finish-early message is shown.
        if (effectMapper != null && effectMapper.getCurrentPosition() < 60000L) {
            advanceDialog.setMessage(ResourceHelper.getInstance().getString(R.string.less_than_one_minute));
            advanceDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.continue_recorded),
                    new RecordResetListener(this));
            advanceDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.go_to_playback),
                    new RecordExitRetryListener(this));
        } else {
            advanceDialog.setMessage(ResourceHelper.getInstance().getString(R.string.advance_recorded));
            advanceDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), new RecordResetAltListener(this));
            advanceDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes),
                    new RecordExitCancelListener(this));
        }
        advanceDialog.show();

        ReportUtil.reportEvent("record_audio_finish", "");
        ReportUtil.reportEventId(100089);
    }

    /**
     * Built once and reused; nothing is shown while the activity is finishing.
     */
    private void showQuitDialog() {
        if (isFinishing())
            return;
        if (null == quitDialog) {
            quitDialog = new TipDialog(this);
            quitDialog.setGravity(Gravity.CENTER);
            quitDialog.setMessage(ResourceHelper.getInstance().getString(R.string.quite_recorded));
            quitDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), new RecordExitContinueListener(this));
            quitDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes),
                    new RecordRetryListener(this));
        }
        quitDialog.show();
        ReportUtil.reportEventId(100090);
        ReportUtil.reportEvent("record_audio_exit_pop", "");
    }

    private void openFeedback() {
        // The feedback page is told whether the song has a score file.
        FeedbackHelper.openFeedback(this, song.SongId,
                !TextUtils.isEmpty(song.score_file));
    }

    /**
     * 进入编码时更新dialog
     */
    private void showEncodingDialog() {
        if (encodingDialog == null) {
            encodingDialog = new CompressProgressDialog(this, R.style.myProgressDialog,
                    ResourceHelper.getInstance().getString(R.string.filter_encoding));
        } else {
            // A reused dialog is set back to 0 so it does not open at the last encode's value.
            encodingDialog.setProgress(0);
        }
        encodingDialog.show();
        // Neither back nor an outside tap closes it; it stays until dismissEncodingDialog.
        encodingDialog.setCanceledOnTouchOutside(false);
        encodingDialog.setCancelable(false);
    }

    private void showRerecordDialog() {
        // The rerecord click is reported on every call, while the dialog itself is built once and
        // reused.
        ReportUtil.reportEvent("record_audio_restart_click", "");
        if (rerecordDialog == null) {
            rerecordDialog = new TipDialog(this);
            rerecordDialog.setGravity(Gravity.CENTER);
            rerecordDialog.setMessage(ResourceHelper.getInstance().getString(R.string.sure_rerecord));
            rerecordDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel),
                    new RecordNoopCancelListener(this));
            rerecordDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm),
                    new RecordRestartConfirmListener(this));
        }
        rerecordDialog.show();
    }

    /**
     * Reports the refusal and shows the VIP prompt. Message and both buttons are set on every
     * call, since dismissVipDialog nulls the field and a new dialog is built next time.
     */
    private void showVipEffectDialog() {
        ReportUtil.reportEvent("record_audio_effect_needvip", "");
        ReportUtil.reportEventId(100087);
        if (vipEffectDialog == null) {
            vipEffectDialog = new TipDialog(this);
        }
        vipEffectDialog.setCancelable(false);
        vipEffectDialog.setMessage(ResourceHelper.getInstance().getString(R.string.vip_effect_tip));

        vipEffectDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.open_vip), new RecordOpenVipListener(this));
        vipEffectDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.open_vip_lastly),
                new RecordEffectDisableListener(this));
        vipEffectDialog.show();
    }

    private void showRecordingDialog() {
        // Restarts the clock that reportRecordingDisplay measures from.
        recordStartTime = System.currentTimeMillis();
        if (recordingDialog == null) {
            recordingDialog = new LiveAlertDialog(this, R.style.myDialog);
            recordingDialog.setOnActionListener(new RecordingDialogListener(this));
        }
        recordingDialog.setTitle(null);
        recordingDialog.setCancelable(false);
        recordingDialog.setCanceledOnTouchOutside(false);

        Window window = recordingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen._196px);
        // Top-anchored offset y = (H - d - 320) / 2 for screen height H and dialog height d; with
        // H = 1920 and d = 196 this gives 702.
        params.y = (DensityUtils.getScreenHeight() - dialogHeight - 320) / 2;
        window.setAttributes(params);
        recordingDialog.show();

        if (scoreView != null) {
            // Clears any score from an earlier take, from time 0 on.
            scoreView.removeScoreAfter(0L);
        }

    }

    /**
     * Returns false and finishes when the downloaded file is gone. The clip is created once; for
     * MV chorus (type 1 with chorus mode) it is created but not loaded. A load failure surfaces as
     * a RuntimeException, which onActivityResult catches and answers by finishing.
     */
    private boolean prepareClip() {
        File mp3 = new File(getSongFilePath(song));
        if (!mp3.exists()) {
            // song file deleted?

            finish();
            return false;
        }
        if (clip == null) {
            clip = new SongClip();
            if (!(type == 1 && mode == modeChorus)) {
                // The last argument is true for every mode except chorus.
                clip.load(mp3.getPath(), null, true, this, mode != modeChorus);
            }
        }
        return true;
    }

    /**
     * Sends the song and current settings to the lyric-mark page with request code 0;
     * onActivityResult carries on with what it returns. On a rerecord the read-only flag is true.
     */
    private void openLyricMark() {
        Intent intent = new Intent(this, LyricMarkActivity.class);
        intent.putExtra("song", this.song);
        intent.putExtra("key_accompany_id", getIntent().getIntExtra("key_accompany_id", 0));
        intent.putExtra("extra_mode", mode);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_from", getIntent().getIntExtra("extra_from", -1));
        intent.putExtra("extra_read_lyric_only", isRerecord);
        startActivityForResult(intent, 0);
    }

    private void releaseClip() {
        if (clip != null) {
            clip.release();
            clip = null;
        }
    }

    @Override
    protected void canFinish() {
        if (null != lyricView && !returningFromSelect) {
            startPageTimer();
        }
    }

    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.reportEvent("record_audio_out", "");
        ReportUtil.reportEventId(100084);
    }

    /**
     * 开始同步歌词
     */
    void startLyricThread() {
        // Any running poller is stopped before the flag is set true and a new thread started.
        stopLyricThread();
        lyricThreadRunning = true;
        lyricThread = new Thread(new LyricTimerTask());
        lyricThread.start();
    }

    /**
     * Clears the flag, interrupts a live thread to cut its 50 ms sleep short, waits up to 2000 ms
     * for it on the calling thread, then drops the reference.
     */
    void stopLyricThread() {
        if (null == lyricThread) {
            return;
        }
        lyricThreadRunning = false;
        if (lyricThread.isAlive()) {
            lyricThread.interrupt();
            LogUtil.error("KMusicActivity", "stop lyric thread, but thread is alive");
        }
        try {
            lyricThread.join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lyricThread = null;
    }

    @Override
    public long getMillisecond() {
        return (effectMapper != null) ? effectMapper.getCurrentPosition() : 0L;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        if (type != 1) {
            JSONObject properties = new JSONObject();
            properties.put("record_musicid", song.getMusicId());
            if (mode == modeSolo) {
                properties.put("song_type", 0);
            } else {
                properties.put("song_type", 1);
            }
            return properties;
        }
        return null;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * 更新同步歌词线程
     */
    class LyricTimerTask implements Runnable {
        @Override
        public void run() {
            while (lyricThreadRunning) {
                try {
                    if (handler != null) {
                        handler.post(lyricSyncTask);
                    }
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports how far the take got against the clip length, both in ms, then releases clip and
     * mapper and finishes. The clip length is computed afresh because the field is only set once a
     * take starts.
     */
    final void exitRecording() {
        if (song != null) {
            int songId = song.getSongId();
            // With no mapper the reported position is 0.
            long duration = effectMapper == null ? 0L : effectMapper.getCurrentPosition();
            long totalDuration = clip != null ? clip.getDurationSeconds() * 1000L : 0L;
            ReportUtil.reportRecordExit(songId, duration, totalDuration, false);
        }

        releaseClip();
        releaseMapper(false);
        finish();
        ReportUtil.reportEventId(100091);
        ReportUtil.reportEvent("record_audio_exit_confirm", "");
    }

    /**
     * Stops and encodes the take, then reports the confirmation.
     */
    final void finishRecordingConfirmed() {
        stopRecording();
        ReportUtil.reportEvent("record_audio_finish_confirm", "");
    }

    /**
     * Copies the take's length, headset flag and music volume into song, puts the take's settings
     * in the intent, opens the playback page and finishes this one.
     */
    final void goToPlayback() {
        reportRecordingDisplay();
        Intent intent = new Intent(KMusicActivity.this, PlaybackActivity.class);
        // totalDuration is 0 if no take ever started.
        song.SongTime = totalDuration;
        song.headset = headsetPlugged ? 1 : 0;
        song.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        song.desc = "";
        intent.putExtra("song", song);
        intent.putExtra("sampleRate", sampleRate);
        intent.putExtra("updown_key", updownKey);
        intent.putExtra("sound_effect", soundEffectType);
        intent.putExtra("extra_mode", mode);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_lyric", lyricList);
        intent.putExtra("extra_from", getIntent().getIntExtra("extra_from", -1));

        // The score is attached only when the song has a score file.
        if (!TextUtils.isEmpty(song.score_file)) {
            intent.putExtra("extra_score", scoreView.getScore());
        }
        ActivityLauncher.launch(this, intent);
        finish();
    }

    /**
     * Hands the loaded clip to MvRecordActivity through its static field and nulls it here, so
     * releaseClip and onDestroy no longer release it.
     */
    private void goToMvRecord() {
        Intent intent = new Intent(this, MvRecordActivity.class);
        intent.putExtra("extra_mode", mode);
        intent.putExtra("extra_song", song);
        intent.putExtra("extra_from", getIntent().getIntExtra("extra_from", -1));
        MvRecordActivity.sharedRecordSource = clip;
        clip = null;
        if (lyricList != null) {
            intent.putExtra("extra_lyric", lyricList);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Solo mode loads lyrics by song id; other modes use the list from lyric-mark. It then styles
     * the drawer and derives firstLyricTime, secondLyricTime and lastLyricEnd from the loaded
     * lines.
     */
    private void setupLyricView() {
        // 伴奏显示行数不同
        if (mode == modeSolo) {
            // The solo lyrics use the small text size and the song's area.
            lyricDrawer.loadLyrics(song.getSongId(), false, LyricDrawer.smallTextSize, song.area);
        } else {
            lyricDrawer.setLyrics(lyricList, song.area);
        }
        lyricDrawer.setHighlightColor(Color.parseColor("#FFAD38"));
        lyricDrawer.setMediumTextSize();
        lyricDrawer.disableShadow();
        lyricDrawer.enableFadeEdge();
        lyricDrawer.setCurrentTime(0L);
        lyricDrawer.setBold();
        lyricDrawer.setScrollOffset((float) DensityUtils.getScreenHeight());
        List<LyricObject> lyrics = lyricDrawer.getLyrics();
        if (lyrics != null && !lyrics.isEmpty()) {
            LyricObject firstLyric = lyrics.get(0);
            LyricObject secondLyric = lyrics.size() > 1 ? lyrics.get(1) : null;
            // skip the leading placeholder line of dots
            if (lyrics.size() > 1 && firstLyric.lrc.equals("  ●    ●    ●  ")) {
                firstLyric = lyrics.get(1);
                if (lyrics.size() > 2) {
                    secondLyric = lyrics.get(2);
                } else {
                    secondLyric = null;
                }
            }
            // For lines [dots, A at 5000, B at 9000] this gives first 5000 and second 9000; for
            // [dots, A] the second falls back to A's tempBeginTime. A list holding only the dot
            // line keeps it as the first line.
            firstLyricTime = firstLyric.begintime;
            if (secondLyric != null) {
                secondLyricTime = secondLyric.begintime;
            } else {
                secondLyricTime = firstLyric.tempBeginTime;
            }
            // Scans from the last line back for the last word whose endTime is positive; lines
            // without words or whose last word ends at 0 are skipped, and lastLyricEnd keeps its
            // old value if none is found.
            for (int i = lyrics.size() - 1; i >= 0; i--) {
                LyricObject object = lyrics.get(i);
                List<LyricWord> words = object.wordList;
                if (words != null && !words.isEmpty()) {
                    LyricWord lastWord = words.get(words.size() - 1);
                    if (lastWord.endTime > 0) {
                        lastLyricEnd = lastWord.endTime;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode == permissionRequestCode) {
            // An empty result, as from a cancelled request, is ignored.
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.RECORD_AUDIO
                        }, permissionRequestCode);
                        return;
                    }
                    openLyricMark();
                }
                if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    openLyricMark();
                }

            } else {
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    showError(ResourceHelper.getInstance().getString(R.string.camera_not_allow));
                } else if (permissions[0]
                        .equals(Manifest.permission.RECORD_AUDIO)) {
                    showError(ResourceHelper.getInstance().getString(R.string.record_error_kroom));
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Set before anything else so onRestart and canFinish skip their resume work for this
        // return.
        returningFromSelect = true;
        if (resultCode == Activity.RESULT_OK) {
            resultOk = true;
            song = (Song) intent.getSerializableExtra("song");
            mode = intent.getIntExtra("extra_mode", 0);
            type = intent.getIntExtra("extra_type", 0);

            AnalyticsTracker.Companion.logEvent("Record_song");

            // Decode failures surface as RuntimeException and end the activity.
            try {
                if (!prepareClip()) {
                    return;
                }
            } catch (RuntimeException e) {
                // clip decode error
                finish();
                return;
            }

            // The service listener registered here is removed in onDestroy.
            HSingService service = HSingApplication.getInstance().getService();
            if (service != null) {
                service.addListener(this);
            }
            // Only true if bus event 1003 arrived before this result.
            if (autoSaveSong) {
                markSongDownloaded();
            }

            audioManager = (AudioManager) HSingApplication.getInstance().getSystemService(
                    Context.AUDIO_SERVICE);
            // With a wired headset the title shows the song name; otherwise it shows the headset
            // prompt. The subtitle starts at 00:00 of 00:00 in both cases.
            if (audioManager.isWiredHeadsetOn()) {
                actionBarLayout = ToolbarHelper.createKmusicTitleLayout(getToolbar(),
                        song.songName, String.format(Locale.US,
                                HSingApplication.getResString(R.string.recording_s_s), "00:00", "00:00"));
            } else {
                actionBarLayout = ToolbarHelper.createKmusicTitleLayout(getToolbar(),
                        ResourceHelper.getInstance().getString(R.string.insert_tips), String.format(Locale.US,
                                HSingApplication.getResString(R.string.recording_s_s), "00:00", "00:00"));
            }
            ToolbarHelper.setCustomTitleView(getToolbar(), this, actionBarLayout,
                    getResources().getDrawable(R.drawable.bt_back2),
                    v -> onBackPressed());
            // initViews runs only now, because it reads actionBarLayout, song and mode set just
            // above.
            initViews();
            // Mode 2 and chorus read the lyric list from the result and hide the score; MV type
            // jumps to MvRecordActivity, otherwise the start dialog and tip are shown and the
            // banner is moved down to 53.33 dp.
            if ((mode == 2 || mode == modeChorus)) {
                scoreView.setVisibility(View.GONE);
                feedbackScoreIcon.setVisibility(View.GONE);
                lyricList = (ArrayList<LyricObject>) intent.getSerializableExtra("extra_lyric");

                if (type == 1) {
                    goToMvRecord();
                } else {
                    startPageTimer();
                    ReportUtil.reportEvent("record_audio_access", "");
                    // Without a returned lyric list the drawer is left unset.
                    if (null != lyricList) {
                        setupLyricView();
                    }
                    showRecordingDialog();
                    tipText.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startJumpLayout
                            .getLayoutParams();
                    layoutParams.topMargin = DensityUtils.dpToPx(53.33f);
                }
            } else {
                if (type == 1) {
                    goToMvRecord();
                } else {
                    startPageTimer();
                    ReportUtil.reportEvent("record_audio_access", "");
                    setupLyricView();

                    if (!TextUtils.isEmpty(song.score_file)) {
                        // Score words are read from the hsk directory as <songId>.hsk.
                        scoreView.loadWords(new File(StorageUtil.getHskDir(), song.getSongId() + ".hsk"));
                    } else {
                        scoreView.setVisibility(View.GONE);
                        feedbackScoreIcon.setVisibility(View.GONE);
                    }
                    showRecordingDialog();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == this.slideOutAnim) {
            startJumpLayout.clearAnimation();
            startJumpLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        startJumpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (song != null) {
            if (song.getDownloadState() == 1) {
                showQuitDialog();
            } else {
                exitRecording();// Bấm back, ra các trang trước (cancel Clip mp3 và MapperEffect)
            }
        } else {
            exitRecording();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onPlayToggled(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orig_bt:
                // Nothing to toggle before a take exists.
                if (effectMapper == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // vocalMode 0 turns the original on and sets 1; vocalMode 1 turns it off and sets
                // 0.
                if (vocalMode == 0) {
                    // The first time the original is turned on without a headset, the take is
                    // paused and a tip is shown instead of switching; the tip's button listener
                    // decides what follows.
                    if (SettingsStore.getInstance().getBoolean("key_first_orig", true) && !headsetPlugged) {
                        playCheckBox.setChecked(true);
                        if (orgHeadsetTipDialog == null) {
                            orgHeadsetTipDialog = new TipDialog(this);
                            orgHeadsetTipDialog.setMessage(ResourceHelper.getInstance().getString(R.string.orig_headset_tip));
                            orgHeadsetTipDialog.setSingleButton();
                            orgHeadsetTipDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok),
                                    new RecordFirstOrigListener(this));
                        }
                        orgHeadsetTipDialog.show();
                    } else {
                        effectMapper.setOrigEnabled(true);
                        vocalMode = 1;
                        Drawable option = HSingApplication.getInstance().getResources()
                                .getDrawable(R.drawable.org_org);
                        option.setBounds(new Rect(0, 0, DensityUtils.dpToPx(12.67f),
                                DensityUtils.dpToPx(12.67f)));

                        origButton.setText(HSingApplication.getResString(R.string.o_song));
                        origButton.setTextColor(HSingApplication.getResColor(R.color.color_ff6d3e));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            origButton.setCompoundDrawablesRelative(option, null, null, null);
                        } else {
                            origButton.setCompoundDrawablesRelative(option, null, null, null);
                        }
                    }
                } else {
                    effectMapper.setOrigEnabled(false);
                    vocalMode = 0;
                    Drawable option = HSingApplication.getInstance().getResources()
                            .getDrawable(R.drawable.org_acc);
                    option.setBounds(new Rect(0, 0, DensityUtils.dpToPx(12.67f),
                            DensityUtils.dpToPx(12.67f)));

                    origButton.setText(HSingApplication.getResString(R.string.o_song));
                    origButton.setTextColor(HSingApplication.getResColor(R.color.pure_white_50));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        origButton.setCompoundDrawablesRelative(option, null, null, null);
                    } else {
                        origButton.setCompoundDrawablesRelative(option, null, null, null);
                    }
                }
                break;
            case R.id.guide_view: {
                guideView.setVisibility(View.GONE);
                break;
            }
            case R.id.activity_record_hp_icon: {
                // A tap toggles a CheckBox before onClick runs, so flipping it again restores the
                // earlier state; the box shows headset state rather than a user choice. Message 3
                // then shows the headset tip at once.
                headsetCheckBox.setChecked((!headsetCheckBox.isChecked()));
                handler.sendEmptyMessageDelayed(3, 0L);
                break;
            }
            case R.id.kmusic_activity_rerecord_iv:
                ReportUtil.trackViewClick(v, "音频录制页面-点击重录");
                if (lyricDrawer.isPreparing()) {// 录制准备开始时为true
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                startOrRerecord();
                break;
            case R.id.stop_tv:
                playCheckBox.setChecked(false);
                break;

            case R.id.kmusic_activity_record_done_iv:
                ReportUtil.trackViewClick(v, "音频录制页面-点击结束");
                // If the decoder's static finished flag is set, the take stops and encodes right
                // away; otherwise the user confirms an early finish.
                if (Mp3Decoder.finished) {
                    stopRecording();
                } else {
                    showFinishDialog();
                }
                break;
            case R.id.kmusic_activity_sound_effect_iv:
                ReportUtil.trackViewClick(v, "音频录制页面-点击音效");
                soundEffectDialog.show();

                ReportUtil.reportEvent("record_audio_effect_click", "");
                ReportUtil.reportEventId(100086);
                break;

            case R.id.kmusic_activity_updown_key_iv:
                ReportUtil.trackViewClick(v, "音频录制页面-点击升降调");
                // The key tip toast appears only for scored solo songs, and only once.
                if (!TextUtils.isEmpty(song.score_file) && mode != 2 && mode != modeChorus) {
                    if (!keyTipShown) {
                        keyTipShown = true;
                        Toast.makeText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.record_key_tip), Toast.LENGTH_LONG).show();
                    }
                }
                // The popup opens above the icon: shifted 6.33 dp left and 24 + 121.33 + 2.67 =
                // 148 dp up.
                updownKeyPopup.showAsDropDown(updownKeyIcon,
                        -DensityUtils.dip2px(this, 6.33f),
                        -(DensityUtils.dip2px(this, 24.0f) + DensityUtils.dip2px(this, 121.33f) + DensityUtils.dip2px(this, 2.67f)));
                break;
            case R.id.orgi_sing_first:
                orgiSingFirstView.setVisibility(View.INVISIBLE);
                // Restarts the accompaniment at secondLyricTime and sets vocalMode to 1 with the
                // ai label, so the next tap on the original button turns the original off.
                effectMapper.startFrom(secondLyricTime);
                vocalMode = 1;
                Drawable option = HSingApplication.getInstance().getResources()
                        .getDrawable(R.drawable.org_ai);
                option.setBounds(new Rect(0, 0, DensityUtils.dpToPx(12.67f),
                        DensityUtils.dpToPx(12.67f)));
                origButton.setText(HSingApplication.getResString(R.string.ai));
                origButton.setTextColor(HSingApplication.getResColor(R.color.color_ff6b3e));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    origButton.setCompoundDrawablesRelative(option, null, null, null);
                } else {
                    origButton.setCompoundDrawablesRelative(option, null, null, null);
                }
                break;
            case R.id.start_jump_close_iv:
                // A progress below half the max means the intro banner; otherwise the outro
                // banner.
                if (progressBar.getProgress() < progressBar.getMax() / 2) {
                    closeStartJump();
                } else {
                    closeEndJump();
                }
                break;
            case R.id.feedback_score_iv:
                FeedbackHelper.openScoreFeedback(this, song.SongId);
                break;
            case R.id.start_jump_tv:
                // With neither a mapper nor a clip there is nothing to seek.
                if (effectMapper == null && clip == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Early in the song and not in outro mode, seek to the first lyric using the
                // clip's sample rate; otherwise seek to the clip's end in ms.
                if (progressBar.getProgress() < progressBar.getMax() / 2 && !endJumpActive) {
                    // 准备开始时的跳过前奏
                    effectMapper.seekTo(firstLyricTime, clip.getSampleRate());
                    closeStartJump();
                    // 友盟事件
                    ReportUtil.reportEvent("record_audio_prepass_click", "");
                    ReportUtil.trackViewClick(v, "音频录制页面-点击跳过前奏");
                } else {
                    // 快结束时点击跳过尾奏
                    effectMapper.seekTo(clip.getDurationSeconds() * 1000L, clip.getSampleRate());
                    closeEndJump();
                    // 友盟事件
                    ReportUtil.trackViewClick(v, "音频录制页面-点击跳过尾奏");
                }
            default:
                break;
        }
        // Click tracking for every branch that reaches the end.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void reportDuration(long duration) {
        ReportUtil.reportDuration(100083, duration);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (isFinishing())
            return;
        switch (event.code) {
            case 10104: {
                soundEffectDialog.setSoundEffectEnabled(UserInfoManager.getInstance()
                        .getCurrentUser().isVip());
                break;
            }
            case 1003: {
                try {
                    autoSaveSong = true;
                } catch (RuntimeException e) {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kmusic_activity);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        StatusBarUtils.setStatusBarDark(getWindow(), false);
        EventBus.getDefault().subscribe(this, new int[]{10104, 1003});
        // Broadcasts a pause to MediaService's receiver before recording is set up.
        sendBroadcast(new Intent(MediaService.MusicReceiver.ACTION_PAUSE));
        KRoomHandler.getInstance().leaveRoom(true);
        LiveRoomJoiner.Companion.getLazyInstance().leaveRoom();
        getToolbar().setBackgroundColor(16777215);
        ToolbarHelper.setupToolbar(getToolbar(), this);
        Intent intent = getIntent();

        song = (Song) intent.getSerializableExtra("song");
        updownKey = intent.getIntExtra("updown_key", 0);
        soundEffectType = intent.getIntExtra("sound_effect", 0);
        isRerecord = intent.getBooleanExtra("extra_rerecord", false);
        mode = intent.getIntExtra("extra_mode", 0);
        type = intent.getIntExtra("extra_type", 0);

        ReportUtil.registerStringIds(new int[]{
                R.string.se_rec_works,
                R.string.sec_rec_works,
                R.string.fir_rec_works,
        });

        // MV recording is refused below API 18 with a toast, and the activity finishes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && type == 1) {
            AppToast.showText(getApplicationContext(), ResourceHelper.getInstance().getString(R.string.mv_not_allow));
            finish();
            return;
        }
        // open lyricMark
        if (savedInstanceState == null) {
            openLyricMark();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_question2, menu);
        menu.findItem(R.id.menu_question).setTitle(ResourceHelper.getInstance().getString(R.string.question));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogHelper.dismissCurrent();
        EventBus.getDefault().unsubscribe(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        releaseMapper(false);

        dismissDialog(rerecordDialog);
        dismissDialog(advanceDialog);
        dismissDialog(quitDialog);
        dismissVipDialog();
        if (null != updownKeyPopup) {
            updownKeyPopup.dismiss();
        }
        if (null != soundEffectDialog) {
            soundEffectDialog.dismiss();
        }
        releaseClip();
        HSingService service = HSingApplication.getInstance().getService();
        if (service != null) {
            service.removeListener(this);
        }

        if (recordingDialog != null) {
            dismissDialog(recordingDialog);
        }
        stopLyricThread();
        if (this.lyricView != null) {
            this.lyricView.reset();
            this.lyricView = null;
        }

        ReportUtil.reportValue("samplerate", "Player:" + AccompanyPlayer.playRate + " Recorder:"
                + AudioRecorder.recordRate, headsetPlugged);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (song != null) {
                if (song.getDownloadState() == 1) {
                    showQuitDialog();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        if (item.getItemId() == R.id.menu_question) {
            // The question menu item opens feedback; every item still goes through super and is
            // tracked.
            openFeedback();
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;

    }

    /**
     * Marks mic overflow for the current mapper and, through micOverflow, for later ones.
     */
    public void onRecordReady() {
        micOverflow = true;
        if (effectMapper != null) {
            effectMapper.setMicOverflow(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!returningFromSelect && song != null && song.getDownloadState() == 1
                && stopView != null) {
            stopView.setVisibility(View.VISIBLE);
            isRecording = true;
            startLyricThread();
        }
    }

    @Override
    protected void onResume() {
        // Cleared only after onRestart has read it.
        returningFromSelect = false;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Pauses the take only after lyric-mark has returned OK.
        super.onStop();
        if (resultOk) {
            pauseRecording();
        }
    }

    /**
     * Reuses the single error dialog, swaps its message and shows it if not already visible.
     */
    public void showError(String msg) {
        errorDialog = getMessageDialog(msg);
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * Built once with a fixed confirm button; later calls only change the message.
     */
    private TipDialog getMessageDialog(String msg) {
        if (errorDialog == null) {
            errorDialog = new TipDialog(this);
            errorDialog.setGravity(Gravity.CENTER);
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.setSingleButton();
            errorDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm),
                    new RecordCloseListener(this));
        }
        errorDialog.setMessage(msg);
        return errorDialog;
    }

    /**
     * Checked pauses the mapper and shows the overlay; unchecked resumes it. Nothing happens
     * without a mapper.
     */
    private void onPlayToggled(boolean isChecked) {
        if (effectMapper == null) {
            return;
        }
        if (isChecked) {
            effectMapper.pause();
            stopView.setVisibility(View.VISIBLE);

        } else {
            // After pauseRecording cleared isRecording, resuming restarts lyric polling here.
            if (!isRecording) {
                isRecording = true;
                startLyricThread();
            }
            stopView.setVisibility(View.GONE);
            effectMapper.resume();
            if (lyricDrawer.isRunning() && !lyricDrawer.isPreparing()) {
                List<LyricObject> lrcList = lyricDrawer.getLyrics();
                int lastLineIndex = lyricDrawer.getLastLineIndex();
                if (lastLineIndex == 0) {
                    return;
                }
                // resume from the beginning of the current lyric line
                LyricObject object = lrcList.get(lastLineIndex);
                lyricDrawer.startSync(lastLineIndex, object.begintime);
                if (object != null && clip != null) {
                    effectMapper.seekTo(object.begintime, clip.getSampleRate());
                }
            }
        }
    }

    /**
     * Passes forwards to release (true from stopRecording, false elsewhere) and nulls the field,
     * so later calls do nothing.
     */
    final void releaseMapper(boolean forwards) {
        if (this.effectMapper != null) {
            this.effectMapper.release(forwards);
            effectMapper = null;
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRecordEnd() {
        LogUtil.info("TEST", "this is micException。。。");
        recordFailed = true;
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onTabSelected(int keyOffset) {

        HashMap<String, String> umMap = new HashMap<String, String>();
        if (keyOffset > updownKey) {
            umMap.put("click_content", "音频录制页面-调高key");
        } else {
            umMap.put("click_content", "音频录制页面-调低key");
        }

        ReportUtil.trackAppClick(umMap);
        updownKey = keyOffset;

        applyPitchShift();
        if (!TextUtils.isEmpty(song.score_file)) {
            AppToast.showText(this, HSingApplication.getResString(R.string.change_key_toast));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // show the headset tip
            case 3: {
                if (!headsetPlugged) {
                    headsetTipText.setText(ResourceHelper.getInstance().getString(R.string.better_user_hp));
                } else {
                    headsetTipText.setText(ResourceHelper.getInstance().getString(R.string.using_hp));
                }
                headsetTipLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(4, 3000L);
                break;

            }
            // hide the headset tip
            case 4: {
                headsetTipLayout.setVisibility(View.INVISIBLE);
                break;
            }
            // microphone error
            case 2: {
                TipDialog dialog = new TipDialog(this);
                dialog.setSingleButton();
                dialog.setMessage(ResourceHelper.getInstance().getString(R.string.record_error));
                dialog.setPositiveButton(
                        ResourceHelper.getInstance().getString(R.string.got_it),
                        new RecordLeaveListener(this));
                dialog.show();
                break;
            }
            // encoding progress
            case 5: {
                if (encodingDialog != null) {
                    encodingDialog.setProgress(encodingProgress);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void onEffectSelected(int effectId, boolean success) {
        if (!success) {
            showVipEffectDialog();
        } else {
            soundEffectType = effectId;
            ReportUtil.reportEvent("record_audio_effect_type", String.valueOf(effectId));
        }
        soundEffectDialog.setEffectLevel(soundEffectType);
        HashMap<String, String> umMap = new HashMap<String, String>();

        umMap.put("click_content", "音频录制页面-选择音效");
        umMap.put("beat_name", HSingApplication.getResString(SoundEffectView.effectNameIds[effectId]));

        ReportUtil.trackAppClick(umMap);

    }

    @Override
    public void onStartRecord(boolean success) {
        if (success && !isFinishing()) {
            runOnUiThread(new RecordStartupTask(this));
        }
    }

    @Override
    public boolean onPlayingChanged(boolean playing) {
        // true: the song reached its end, so the take is stopped and encoded; onFinished then
        // opens the edit page.
        if (playing && !isFinishing()) {
            runOnUiThread(() -> {
                // The isRecording check stops a take only once, even if it was already stopped.
                if (isRecording) {
                    stopRecording();
                }
            });
        }
        return false;
    }

    @Override
    public void onHeadsetChanged(boolean headsetState, boolean plugged) {
        // Pending show and hide tips are removed first, so tips do not stack.
        handler.removeMessages(4);
        handler.removeMessages(3);

        headsetPlugged = headsetState;
        // Any headset change pauses the take through playCheckBox, then message 3 shows the
        // matching tip.
        playCheckBox.setChecked(true);
        headsetCheckBox.setChecked(headsetPlugged);
        handler.sendEmptyMessage(3);

    }

    /** The accompaniment position; the lyrics poll getMillisecond instead. */
    @Override
    public void onPosition(long position) {
    }

    /** The accompaniment began to play; the take is set running by onStartRecord. */
    @Override
    public void onStart3() {
    }

    /**
     * The take's files are written: a normal end opens the edit page (RecordFinishAutoJumpTask),
     * an abandoned one does nothing.
     */
    @Override
    public void onFinished(boolean normal) {
        // An abandoned take or a finishing activity is ignored; a normal end runs on the UI
        // thread.
        if (normal && !isFinishing()) {
            runOnUiThread(new RecordFinishAutoJumpTask(this));
        }
    }

}
