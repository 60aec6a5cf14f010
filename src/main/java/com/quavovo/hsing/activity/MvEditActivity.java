/*
 * Lets the user review a freshly recorded MV, change its sound, and then export it. A preview
 * loops through MVPlayer on the SurfaceView with a seek bar, and with lyrics in the square format.
 * While it plays, the sound effect, both volumes and the voice offset can be changed live. Save or
 * next step runs a two-stage export: an Mp3EncoderThread fills the progress dialog up to 70, then
 * a Composer fills it from 70 to 100. Afterwards a cover frame, copied files and a MySong record
 * are saved, and the user moves on to the upload or save screen. Player, encoder and composer
 * callbacks become EventBus events or Handler messages, which bindFooter and handleMessage apply
 * to shared fields such as mvRecorder, encoder and mvComposer.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.kroom.VipDialogHelper;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.dialog.ScoreResultDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.FaceEffectManager;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StorageUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CompressProgressDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LyricView;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.MVEditSoundEffectView;
import com.quavovo.hsing.views.MvControlLayout;
import com.quavovo.hsing.views.MvSwitchLayout;
import com.quavovo.hsing.views.MvVolumnLayout;
import com.quavovo.hsing.views.ScoreCalView;
import com.quavovo.hsing.views.SoundEffectView;
import com.quavovo.hsing.views.TipDialog;

import app.player.MVPlayer;
import app.audio.decode.EffectMapper;
import app.audio.decode.Mp3EncoderThread;
import app.audio.decode.ProgressListener;
import composer.Composer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * One instance serves as listener for the effect panel, the VIP dialog host, the player, the event
 * bus, encoder and composer progress, its own Handler, the surface and the lyric clock, so every
 * callback lands here and works on the same fields.
 */
public class MvEditActivity extends BasicUmengReportActivity implements View.OnClickListener,
        MVEditSoundEffectView.SoundEffectSelectListener, VipDialogHelper.VipDialogHost, MVPlayer.PlayerListener,
        EventBus.Subscriber, ProgressListener, Composer.ComposeListener, Handler.Callback, SurfaceHolder.Callback, LyricDrawer.MillisecondSource {
    private static final String TAG = "MvEditActivity";
    /**
     * Sent by onFinished when the preview ends; handleMessage answers it by starting a fresh
     * playback, which makes the preview loop.
     */
    private static final int MSG_RESUME_PLAY = 2;
    /**
     * Carries the player position to handleMessage, with arg1 on the 0 to 10000 scale and obj the
     * formatted elapsed time, so only handleMessage touches the control layout.
     */
    private static final int MSG_SET_SEEK_PROGRESS = 1;
    private VipDialogHelper audioHelper;
    private Handler handler;
    private SurfaceView surfaceView;
    RelativeLayout rootLayout;
    /**
     * Preview player. It is null before the first surface change, after the surface is destroyed
     * and once an export has begun, so every use checks it first.
     */
    MVPlayer mvRecorder;
    private MvControlLayout controlLayout;
    HSingTextXView levelText;
    HSingTextXView scoreText;
    ScoreCalView scoreView;
    private MvVolumnLayout volumeLayout;
    private MvSwitchLayout switchLayout;
    private MVEditSoundEffectView effectLayout;
    private TipDialog rerecordDialog;
    private LinearLayout shadowView;

    /**
     * Index of the chosen sound effect. applySoundEffect maps 0 to 9 onto EffectMapper modes, and
     * any other value leaves the player's current mode in place.
     */
    int soundEffect;
    int filterEffect;
    /**
     * Added to the player's audio position in getMillisecond to give the lyric clock, and saved in
     * MySong as mvOffset.
     */
    long songOffset;
    private int voiceOffset;
    Song song;
    MySong mySong;
    long endTime;
    /**
     * Zero until save or next step is tapped. After that it names the cover, the copied files and
     * the composed output, and it stops surfaceChanged from restarting the preview.
     */
    long timestamp;
    /**
     * Modes 1 and 2 suppress the score dialog and mode 2 shows the shadow view. The value is also
     * saved with the song and selects the song_type label in reportEditDisplay.
     */
    int mode;
    int upDownKey;
    /**
     * A value of -1 means no score was passed. In that case no score dialog is shown and the level
     * and score texts get no text.
     */
    private int score;
    private float humanVolume = 1.0F;
    private float musicVolume = 1.0F;
    /**
     * Set on the first tap of save or next step and never cleared here. It blocks a second export
     * and makes startPlayback return early.
     */
    private boolean isExporting = false;
    /**
     * True when next step was tapped (go to upload) and false for save (go to the save screen); it
     * is read once the -43 event arrives.
     */
    private boolean publishMode;
    int startPosition;
    int endPosition;
    /**
     * initSurface overwrites this from the intent. Only the exact value 540x960 selects the tall
     * 540 by 960 frame; any other value, including null, gives 480 by 480 with the lyric view.
     */
    String sizeType = "480x480";
    LyricView lyricView;
    private LyricDrawer lyricDrawer;

    /**
     * Preview length read from getVideoPosition right after prepare. It is treated as seconds and
     * multiplied by 1000 wherever milliseconds are needed; a zero value disables seeking.
     */
    private long allTime;
    private CompressProgressDialog compressDialog;
    ArrayList<LyricObject> lyrics;
    boolean progressRunning;
    /**
     * Last seek value on the 0 to 10000 scale, kept so that a seek to a smaller value can be
     * detected and the lyric scroll reset.
     */
    private int lastProgress;
    /**
     * Random id of the current Composer run; -42 progress events whose extraC differs from it are
     * dropped.
     */
    private int taskId;
    private Thread progressThread;
    private TipDialog tooShortDialog;
    private TipDialog exitDialog;

    /**
     * Set when the activity object is constructed; reportEditDisplay reports the time from here to
     * finish.
     */
    private long startTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("TEST2", "MvEditActivity Create:" + savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mv_edit);
        if (audioHelper == null) {
            audioHelper = new VipDialogHelper(this, this);
        }
        EventBus.getDefault().subscribe(this,
                new int[]{-31, -32, -33, -34, -35, -41, -40, -42, -43});
        handler = new Handler(this);
        // readIntent has to come first because initViews reads song, score, mode, soundEffect and
        // voiceOffset. initFiles also runs inside onCreate, so the track files exist before any
        // surface callback calls startPlayback.
        readIntent();
        initViews();
        initFiles();
    }

    /**
     * Six work files shared by preview and export. MVPlayer.prepare and Composer.start take them
     * in the same order, so changing a path here changes what both of them read or write.
     */
    private void initFiles() {
        musicTrackFile = new File(AppUrls.videoTmpPath);
        vocalTrackFile = new File(AppUrls.recorderPcmPath);
        effectTrackFile = new File(AppUrls.videoInfoTmpPath);
        mixedTrackFile = new File(AppUrls.timePtsTmpPath);
        outputAudioFile = new File(AppUrls.accompanyPcmPath);
        outputVideoFile = new File(AppUrls.keyFrameTmpPath);
    }

    private void startEncoding() {
        // If StorageUtils.hasEnoughStorage rejects this threshold, a toast is shown and the screen
        // closes without encoding anything.
        if (!StorageUtils.hasEnoughStorage(317_520_000L)) {
            AppToast.showText(this, HSingApplication.getResString(R.string.not_enough_memory_save));
            finish();
        } else {
            showCompressDialog();
            // This activity is passed in as the listener. The -40 progress events and the -41
            // event that starts the Composer come from its onProgress(int) and onComplete
            // callbacks.
            encoder = new Mp3EncoderThread();
            encoder.startEncoding(song.erlo, 44100, voiceOffset, EffectMapper.toMode(soundEffect),
                    humanVolume, musicVolume, this, upDownKey, true);
        }
    }

    /**
     * The copy is named after the export timestamp, so this only makes sense after onClick has set
     * timestamp.
     */
    private void copyLyricMark() {
        File source = new File(StorageUtil.getLyricmarkDir(), "lyric_mark_" + song.getSongId());
        File target = new File(AppUrls.secondaryDir, String.valueOf(timestamp));
        StorageUtil.copyFile(source.getPath(), target.getPath());
    }

    /**
     * The field is cleared so that showCompressDialog builds a new dialog next time.
     */
    private void dismissCompressDialog() {
        if (compressDialog != null) {
            compressDialog.dismiss();
            compressDialog = null;
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        song = (Song) intent.getSerializableExtra("extra_song");
        mode = intent.getIntExtra("extra_mode", 0);
        upDownKey = intent.getIntExtra("extra_up_down_key", 0);
        soundEffect = intent.getIntExtra("extra_sound_effect", 0);
        filterEffect = intent.getIntExtra("extra_filter_effect", 0);
        songOffset = intent.getLongExtra("extra_song_offect", 0L);
        endTime = intent.getLongExtra("extra_end_time", 0L);
        startPosition = intent.getIntExtra("extra_start_position", 0);
        endPosition = intent.getIntExtra("extra_end_position", 0);
        lyrics = (ArrayList<LyricObject>) intent.getSerializableExtra("extra_lyric");

        // The voice offset comes from saved settings, not from the intent; -33 events can change
        // it later.
        voiceOffset = SettingsStore.getInstance().getInt("record_audio_offset", 0);
        score = intent.getIntExtra("extra_score", -1);
        // The score dialog appears only when a score was passed and mode is neither 1 nor 2.
        // scoreView is kept in a field so onDestroy can recycle its bitmaps.
        if (score != -1 && mode != 2 && mode != 1) {
            scoreView = new ScoreCalView(this);
            ScoreResultDialog scoreResultDialog = new ScoreResultDialog(this, scoreView, new MvEditDismissListener(this));
            scoreResultDialog.showScore(score);
        }

    }

    /**
     * Hides both edit panels, so the volume and sound buttons in onClick leave at most one of them
     * visible.
     */
    private void hideEditLayouts() {
        effectLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        initTitle();
        initBackground();
        initSurface();
        initControlLayout();
        initSwitchLayout();
        initEffectLayout();
        initVolumeLayout();
        initButtons();
        ((TextView) findViewById(R.id.mv_volumn_music_volumn_tv)).setText(StringResolver.getInstance().getString(R.string.music_voice));
        ((TextView) findViewById(R.id.mv_volumn_human_volumn_tv)).setText(StringResolver.getInstance().getString(R.string.human_voice));
    }

    private void initButtons() {
        TextView rerecordTv = (TextView) findViewById(R.id.edit_mv_rerecord_tv);
        rerecordTv.setText(StringResolver.getInstance().getString(R.string.re_recorded2));
        TextView publishTv = (TextView) findViewById(R.id.edit_mv_publish_tv);
        publishTv.setText(StringResolver.getInstance().getString(R.string.next_step1));
        BackgroundBuilder.Companion.from(publishTv).setGradientBackground(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)},
                GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dpToPxFloat(19.0F), 0, 0);
        TextView saveTv = (TextView) findViewById(R.id.edit_mv_save_tv);
        saveTv.setText(StringResolver.getInstance().getString(R.string.save_box));
        rerecordTv.setOnClickListener(this);
        publishTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
    }

    private void initTitle() {
        TextView title = (HSingTextXView) findViewById(R.id.edit_mv_rerecord_title);
        levelText = (HSingTextXView) findViewById(R.id.edit_mv_rerecord_level);
        scoreText = (HSingTextXView) findViewById(R.id.edit_mv_rerecord_score);
        // Both texts are hidden here and later only receive text; nothing in this class makes them
        // visible again.
        levelText.setVisibility(View.GONE);
        scoreText.setVisibility(View.GONE);

        String songName = "";
        if (song != null) {
            songName = song.getSongName();
        }
        title.setText(songName);
        String level = "E";
        if (score != -1) {
            // Thresholds are tested from the top down. For example, 7350 fails 9000 and 8000 and
            // passes 7000, giving S; 1500 gives D; anything below 1000 keeps E.
            if (score >= 9000) {
                level = "SSS";
            } else if (score >= 8000) {
                level = "SS";
            } else if (score >= 7000) {
                level = "S";
            } else if (score >= 6000) {
                level = "A";
            } else if (score >= 5000) {
                level = "B";
            } else if (score >= 2500) {
                level = "C";
            } else if (score >= 1000) {
                level = "D";
            }
            levelText.setText(level);
            scoreText.setText(score + HSingApplication.getResString(R.string.score));
        }
    }

    private void initBackground() {
        rootLayout = (RelativeLayout) findViewById(R.id.total_rl);

        Bitmap bitmap = BitmapUtils.decodeResource(getResources(), R.drawable.bg_record, null);
        BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
        rootLayout.setBackgroundDrawable(backgroundDrawable);
    }

    private void initSurface() {
        RelativeLayout topRl = (RelativeLayout) findViewById(R.id.top_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        // getStringExtra returns null when the extra is absent, and null then falls into the 480
        // by 480 branches.
        sizeType = getIntent().getStringExtra("extra_mvsize_type");
        if ("540x960".equals(sizeType)) {
            ViewGroup.LayoutParams svLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            // The tall format gets a 9:16 width: a 1080 pixel wide screen gives 1080 * 9 / 16 =
            // 607.5, truncated to 607.
            svLayoutParams.width = (int) (DimenUtil.getScreenWidth() * 9.0F / 16.0F);
        }
        ViewGroup.LayoutParams layoutParams;
        layoutParams = topRl.getLayoutParams();
        // The top area is made square, its height equal to the screen width.
        layoutParams.height = DimenUtil.getScreenWidth();
        topRl.requestLayout();
        // Lyrics are set up only for the square format. lyricView and lyricDrawer stay null for
        // 540x960, which is why every later lyric call repeats this size check.
        if (!"540x960".equals(sizeType)) {
            lyricView = (LyricView) findViewById(R.id.lyric_view);
            lyricView.setShowLines(0);
            lyricDrawer = lyricView.getDrawer();
            lyricDrawer.disableShadow();
            lyricDrawer.setHighlightColor(Color.parseColor("#FFAD38"));
            lyricDrawer.setTextSizePx(DimenUtil.dpToPx(20.0F));
            lyricDrawer.loadLyricsFromFile(song.SongId, false, LyricDrawer.smallTextSize, AppUrls.baseDir + "/" + song.SongId, song.area);
            // The drawer takes its current time from getMillisecond, so lyrics follow the player's
            // audio position plus songOffset.
            lyricDrawer.setTimeSource(this);
            lyricDrawer.setBold();
        }
        shadowView = (LinearLayout) findViewById(R.id.shadow_view);
        // Only mode 2 shows the shadow view.
        if (mode == 2) {
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }
    }

    private void initControlLayout() {
        controlLayout = (MvControlLayout) findViewById(R.id.mv_control_total_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        // Pins the control bar to the bottom of its parent.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        controlLayout.requestLayout();

    }

    private void initEffectLayout() {
        effectLayout = (MVEditSoundEffectView) findViewById(R.id.mv_effect_total_layout);
        boolean vip = UserInfoManager.getInstance().getCurrentUser().isVip();
        effectLayout.setup(vip, 0, this);
        effectLayout.setBackgroundDrawable(null);
        // Highlights the effect passed in through the intent.
        effectLayout.setSelectedIndex(soundEffect);
    }

    /**
     * 初始化音量调节页面
     */
    private void initVolumeLayout() {
        volumeLayout = (MvVolumnLayout) findViewById(R.id.mv_volumn_total_layout);
        // The offset slider starts at the value read from settings.
        volumeLayout.setOffset(voiceOffset);
        volumeLayout.setVisibility(View.GONE);
    }

    private void initSwitchLayout() {
        switchLayout = (MvSwitchLayout) findViewById(R.id.mv_switch_total_layout);
        switchLayout.setOnClick(this);
    }

    @Override
    public void onEffectSelected(int index, boolean isCompleted) {
        // When isCompleted is false the selection is not applied and only the VIP dialog is shown.
        // When it is true, the index is stored, pushed to the player and highlighted.
        if (!isCompleted) {
            if (audioHelper != null) {
                audioHelper.show();
            }
        } else {
            soundEffect = index;
            applySoundEffect();
            effectLayout.setSelectedIndex(soundEffect);
            ReportUtil.reportEventLater(100103);
        }
        HashMap<String, String> sensorsParam = new HashMap<>();
        sensorsParam.put("click_content", "MV编辑-选择音效");
        // The click is tracked in both cases, and the index is used directly into
        // SoundEffectView.effectNameIds.
        sensorsParam.put("beat_name", HSingApplication.getResString(SoundEffectView.effectNameIds[index]));
        ReportUtil.trackAppClick(sensorsParam);
    }

    @Override
    protected void canFinish() {
        startPageTimer();
    }

    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.reportEventLater(100102);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = createExitDialog(this);
        }

        // Showing only when it is not already visible keeps event 100109 from being reported
        // twice.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
            ReportUtil.reportEventLater(100109);
        }
    }

    /**
     * If this is still true at onDestroy, the shared MvRecordActivity.sharedRecordSource is
     * released and cleared; if it is false, that source outlives this screen.
     */
    boolean exitOnBack = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops the refresh thread, leaves the bus so no more events arrive, and stops
        // any encoder or composer so export work ends with the screen.
        stopProgressThread();

        EventBus.getDefault().unsubscribe(this);
        if (encoder != null) {
            encoder.stopEncoding();
            encoder = null;
        }
        if (mvComposer != null) {
            mvComposer.stopRecording();
            mvComposer = null;
        }
        // Drops pending MSG_RESUME_PLAY and MSG_SET_SEEK_PROGRESS messages so none of them runs
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        if (rerecordDialog != null) {
            rerecordDialog.dismiss();
            rerecordDialog = null;
        }

        if (rootLayout != null) {
            rootLayout.setBackgroundDrawable(null);
            rootLayout = null;
        }
        if (switchLayout != null) {
            switchLayout.reset();
            switchLayout = null;
        }
        if (audioHelper != null) {
            audioHelper.dismiss();
            audioHelper = null;
        }
        if (mvRecorder != null) {
            mvRecorder.stop();
            // Clearing the listener stops further progress and finish callbacks from reaching this
            // activity.
            mvRecorder.setListener(null);
            mvRecorder = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        dismissCompressDialog();
        if (scoreView != null) {
            scoreView.recycleBitmaps();
            scoreView = null;
        }
        if (exitOnBack) {
            if (MvRecordActivity.sharedRecordSource != null) {
                MvRecordActivity.sharedRecordSource.release();
            }
            MvRecordActivity.sharedRecordSource = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mvRecorder != null) {
            mvRecorder.pause();
        }
        // True marks the paused state, matching -35, which passes its pause flag straight to
        // setPlayState.
        controlLayout.setPlayState(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopProgressThread();
        // encoder is cleared only when -43 arrives, so a non-null value means the screen was left
        // while export was still running, and that case is tracked as a screen view.
        if (encoder != null) {
            HashMap<String, String> sensorsParam = new HashMap<>();
            sensorsParam.put("$screen_name", "MV编辑-显示合成时跳出");
            ReportUtil.trackScreenView(sensorsParam);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceDestroyed = false;
    }

    /**
     * True between surfaceDestroyed and the next surfaceCreated; while it is set, startPlayback
     * does nothing.
     */
    private boolean surfaceDestroyed = false;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Before any export, each surface change builds a player. Once timestamp is set, the
        // preview stays off.
        if (timestamp == 0L) {
            startPlayback();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceDestroyed = true;
        // The player is stopped and dropped because its surface is gone; the next surfaceChanged
        // builds a new one.
        if (mvRecorder != null) {
            mvRecorder.stop();
            mvRecorder = null;
        }
    }

    @Override
    public void onProgress(int complete) {
        // Only even percentages go to the bus, halving the traffic: 37 is dropped and 38 is posted
        // as -40 with extraB 38.
        if (complete % 2 != 0) return;
        EventBus.BusEvent event = new EventBus.BusEvent(-40);
        event.extraB = complete;
        EventBus.getDefault().post(event);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events that arrive while the screen is finishing are ignored.
        if (isFinishing()) return;
        switch (event.code) {
            case -31:
                // The payload is cast directly, so it must be a Float here, and an Integer for -33
                // and -34. The value is stored even without a player, and startPlayback applies it
                // later.
                musicVolume = (float) event.payload;
                if (mvRecorder != null) {
                    mvRecorder.setAccompanimentVolume(musicVolume);
                }
                break;
            case -32:
                humanVolume = (float) event.payload;
                if (mvRecorder != null) {
                    mvRecorder.setVocalVolume(humanVolume);
                }
                break;

            case -33:
                voiceOffset = (int) event.payload;
                if (mvRecorder != null) {
                    mvRecorder.setVoiceOffset(voiceOffset);
                }
                break;
            case -35:
                boolean pause = (boolean) event.payload;
                // With no player, a -35 starts a new playback and its pause flag is ignored.
                if (mvRecorder == null) {
                    startPlayback();
                    return;
                }
                if (pause) {
                    mvRecorder.pause();
                } else {
                    mvRecorder.resume();
                }
                controlLayout.setPlayState(pause);
                break;
            case -34:

                int progress = (int) event.payload;
                // Without a player or a known length the seek is skipped, but the lyric reset
                // below still runs.
                if (mvRecorder != null && allTime != 0) {
                    // progress is on the 0–10000 scale and allTime in seconds: allTime 200 and
                    // progress 5000 seek to 100000 ms.
                    mvRecorder.seekToMs((int) (allTime * 1000 * progress / 10000));
                }
                if (!"540x960".equals(sizeType)) {
                    lyricDrawer.reset();
                    // On a backward seek the scroll offset goes back to zero, so lyrics restart
                    // from the top.
                    if (progress < lastProgress) {
                        lyricDrawer.setScrollOffset(0.0F);
                    }
                }
                lastProgress = progress;
                // A seek leaves the controls in the playing state.
                controlLayout.setPlayState(false);
                break;
            case -41:
                // The first stage has finished. The encoder is stopped and the Composer is started
                // with the same frame size the preview used.
                Mp3EncoderThread enc = encoder;
                if (enc != null) {
                    enc.stopEncoding();
                }
                // nextInt(1000) gives 0 to 999. Each run gets a new id, so late progress from an
                // earlier run is filtered out in -42.
                taskId = new Random().nextInt(1000);
                Composer composer = mvComposer = new Composer(this, voiceOffset, this,
                        taskId, false, "540x960".equals(sizeType) ? 540 : 480, "540x960".equals(sizeType) ? 960 : 480);
                composer.setPitchShift(upDownKey);
                mvComposer.setAccompanimentVolume(musicVolume);
                mvComposer.setVocalVolume(humanVolume);
                mvComposer.setEffectMode(EffectMapper.toMode(soundEffect));
                // The output path is the secondary directory string, the timestamp and .mv joined
                // by plain concatenation.
                File path = new File(AppUrls.secondaryDir + timestamp + ".mv");
                mvComposer.start(path.toString(), effectTrackFile, mixedTrackFile, musicTrackFile, vocalTrackFile, outputAudioFile);
                break;

            case -42:
                Object progressTaskId = event.extraC;
                // Events with no extraC, or with another task's id, end handling here.
                if (progressTaskId == null || (int) progressTaskId != taskId) return;
                Dialog dialog = compressDialog;
                if (dialog != null && dialog.isShowing()) {
                    int complete = (int) event.extraB;
                    // Composer percent is mapped into 70 to 100: 50 gives 70 + 15 = 85, and 100 or
                    // more is fixed at 100.
                    if (complete < 100) {
                        compressDialog.setProgress(70 + (int) (complete * 0.3));
                    } else {
                        compressDialog.setProgress(100);
                    }
                }
                break;
            case -40:
                Dialog dialog1 = compressDialog;
                if (dialog1 != null && dialog1.isShowing()) {
                    int complete = (int) event.extraB;
                    if (complete < 100) {
                        // Encoder percent is mapped into 0 to 70: 50 gives 35, and 100 or more
                        // gives exactly 70, where the composer stage begins.
                        compressDialog.setProgress((int) (complete * 0.7f));
                    } else {
                        compressDialog.setProgress(70);
                    }
                }
                break;
            case -43:
                // Order matters here. finishRecording reads the frame bitmap from mvComposer, so
                // the fields are cleared only after it. It also builds the mySong that the publish
                // branch reads.
                dismissCompressDialog();
                Composer finishedComposer = mvComposer;
                if (finishedComposer != null) {
                    finishedComposer.stopRecording();
                }
                finishRecording();
                mvComposer = null;
                encoder = null;
                if (publishMode) {
                    // songTime is allTime * 1000 ms. For example, allTime 11 gives 11000 and goes
                    // to upload, while 10 seconds or less shows the tip dialog, whose OK button is
                    // handled by MvEditSaveListener.
                    if (mySong.songTime > 10000L) {
                        Intent intent = new Intent(this, UploadWorksActivity.class);
                        intent.putExtra("song", mySong);
                        intent.putExtra("extra_from", AppUrls.DraftSourceHolder.RECORD_EDIT.ordinal());
                        startActivity(intent);
                        finish();
                    } else {
                        if (tooShortDialog == null) {
                            tooShortDialog = new TipDialog(this);
                            tooShortDialog.setGravity(Gravity.CENTER);
                            tooShortDialog.setMessage(StringResolver.getInstance().getString(R.string.share_works_of_10_second_tip));

                            tooShortDialog.disableTip();
                            // The tip can only be closed through its button.
                            tooShortDialog.setCanceledOnTouchOutside(false);
                            tooShortDialog.setCancelable(false);
                            tooShortDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok),
                                    new MvEditSaveListener(this));
                        }
                        tooShortDialog.show();
                    }
                } else {
                    Intent intent = new Intent(this, SaveSongActivity.class);
                    intent.putExtra("song", song);
                    intent.putExtra("mySong", mySong);
                    // This is the same cover path that finishRecording writes when the composer
                    // returned a frame.
                    intent.putExtra("mv_cover_path", StorageUtil.getConverDir() + "/" + timestamp + ".jpg");
                    intent.putExtra("extra_mvsize_type", sizeType);
                    startActivity(intent);
                    finish();
                    AnalyticsTracker.Companion.logEvent("Save_draft");
                }
                break;
        }

    }

    private void finishRecording() {
        // Requires mvComposer to be non-null. It saves the cover, copies music.hsing into the
        // secondary directory as timestamp.hsing, copies the lyric mark, and then saves and
        // reports the record.
        Bitmap frameBitmap = mvComposer.getFrameBitmap();
        if (frameBitmap != null) {
            BitmapUtils.saveBitmap(StorageUtil.getConverDir() + "/" + timestamp + ".jpg", frameBitmap);
        }
        copyFile(AppUrls.rootDirPath + "music.hsing", AppUrls.secondaryDir,
                timestamp, timestamp + ".hsing");
        copyLyricMark();
        saveSongInfo();
        ReportUtil.reportRecord(song.SongId, mySong.songTime, song.SongTime, true);
    }

    private void saveSongInfo() {
        // Replaces mySong with a new record built from song and the current edit settings, stores
        // it through LocalSongManager, and shows a success toast.
        mySong = new MySong();
        mySong.isUpLoad = 0;
        mySong.Singer = song.getSinger();
        mySong.setSongID(song.getMusicId());
        mySong.SongName = song.getSongName();
        // Converts seconds to milliseconds: allTime 200 gives 200000.
        mySong.songTime = allTime * 1000L;
        mySong.timeSpan = timestamp;
        mySong.type = 1;
        mySong.LyricUrl = song.getLyricUrl();
        mySong.headset = song.headset;
        mySong.volume = song.volume;
        mySong.mode = mode;
        mySong.mvOffset = songOffset;
        mySong.chorusId = song.mChorusId;
        mySong.desc = song.desc;
        mySong.mChorusUid = song.mChorusUid;
        mySong.mMusicCover = song.music_cover;
        // The score is stored as text, so no score is saved as "-1".
        mySong.mScore = "" + score;
        mySong.mMusicOrig = song.music_orig;
        mySong.mMusicId = song.getMusicId();
        mySong.mSoundEffect = soundEffect;
        mySong.mVoiceOffset = voiceOffset;
        mySong.mHumanVolumn = humanVolume;
        mySong.mMusicVolumn = musicVolume;
        mySong.mSizeType = sizeType;
        LocalSongManager.getInstance(this).saveSong(mySong);

        AppToast.showFull(MvEditActivity.this, getResources().getDrawable(R.drawable.ic_), null,
                StringResolver.getInstance().getString(R.string.save_success));
    }

    /**
     * Copies originalFile to folder/musicFileName through a 10 KB buffer, creating the folder if
     * needed. It returns true only when the source existed and the whole copy finished. A missing
     * source returns false quietly, and any exception is logged and also returns false.
     */
    public boolean copyFile(String originalFile, String folder, long newId,
                            String musicFileName) {

        boolean isok = false;
        FileOutputStream output = null;
        FileInputStream newInput = null;
        try {
            if (new File(originalFile).exists()) {
                newInput = new FileInputStream(originalFile);

                File newFileDir;
                File imgFile;
                newFileDir = new File(folder);
                if (!newFileDir.exists()) {
                    newFileDir.mkdirs();
                }

                imgFile = new File(newFileDir, musicFileName);
                output = new FileOutputStream(imgFile.getPath());

                int offset = 0;
                byte[] buffer = new byte[10 * 1024];
                while ((offset = newInput.read(buffer)) != -1) {
                    output.write(buffer, 0, offset);
                }
                isok = true;
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
            e.printStackTrace();
        } finally {
            try {
                // Output is flushed and closed before input. An IOException here is only printed
                // and does not change the result.
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (newInput != null) {
                    newInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug(TAG, "isok  " + isok + " , mMySong " + mySong);
        return isok;
    }

    private void startPlayback() {
        // No player is built while the surface is gone or once an export has started.
        if (surfaceDestroyed || isExporting) return;
        controlLayout.setPlayState(false);
        // This frame size is the same one the Composer receives in -41, so preview and export
        // match.
        int width = "540x960".equals(sizeType) ? 540 : 480;
        int height = "540x960".equals(sizeType) ? 960 : 480;
        mvRecorder = new MVPlayer(surfaceView, width, height);
        mvRecorder.setListener(this);
        mvRecorder.setVoiceOffset(voiceOffset);
        mvRecorder.setAccompanimentVolume(musicVolume);
        mvRecorder.setVocalVolume(humanVolume);
        // The six work files are passed in the same order Composer.start uses, together with the
        // pitch shift upDownKey.
        mvRecorder.prepare(effectTrackFile, mixedTrackFile, musicTrackFile,
                vocalTrackFile, outputAudioFile, outputVideoFile, upDownKey);
        // Each new player starts without the chosen effect, so it is applied again right after
        // prepare.
        applySoundEffect();
        if (!"540x960".equals(sizeType)) {
            lyricDrawer.findLineIndex(0L);
            lyricDrawer.setScrollOffset(0.0F);
            startProgressThread();
        }
        // Read only after prepare; seeking, the duration label and the saved songTime all depend
        // on it.
        allTime = mvRecorder.getVideoPosition();
        controlLayout.setAllTime(StringUtils.formatDuration(allTime * 1000L));
    }

    private void applySoundEffect() {
        MVPlayer recorder = mvRecorder;
        // With no player this does nothing, but soundEffect is kept and the next startPlayback
        // applies it.
        if (recorder == null) return;
        switch (soundEffect) {
            case 0:
                recorder.setEffectMode(EffectMapper.EffectMode.kRecordingStudio);
                break;
            case 1:
                recorder.setEffectMode(EffectMapper.EffectMode.kKTVRoom);
                break;
            case 2:
                recorder.setEffectMode(EffectMapper.EffectMode.kConcert);
                break;
            case 3:
                recorder.setEffectMode(EffectMapper.EffectMode.kMusicHall);
                break;
            case 4:
                recorder.setEffectMode(EffectMapper.EffectMode.kNoReverb);
                break;
            case 5:
                recorder.setEffectMode(EffectMapper.EffectMode.kUnderWater);
                break;
            case 6:
                recorder.setEffectMode(EffectMapper.EffectMode.kHanger);
                break;
            case 7:
                recorder.setEffectMode(EffectMapper.EffectMode.kStoneCorridor);
                break;
            case 8:
                recorder.setEffectMode(EffectMapper.EffectMode.kCave);
                break;
            case 9:
                recorder.setEffectMode(EffectMapper.EffectMode.kForest);
                break;
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_mv_publish_tv:
                // Both export buttons follow the same steps. The first tap locks isExporting,
                // stamps timestamp and releases the preview player before encoding; later taps are
                // ignored.
                if (!isExporting) {
                    isExporting = true;
                    publishMode = true;
                    timestamp = System.currentTimeMillis();
                    if (mvRecorder != null) {
                        mvRecorder.stop();
                        mvRecorder = null;
                    }
                    startEncoding();
                    ReportUtil.reportEventLater(100108);
                    ReportUtil.setViewContent(v, "MV编辑-点击下一步");
                }
                break;
            case R.id.edit_mv_save_tv:
                if (!isExporting) {
                    isExporting = true;
                    publishMode = false;
                    timestamp = System.currentTimeMillis();
                    if (mvRecorder != null) {
                        mvRecorder.stop();
                        mvRecorder = null;
                    }
                    startEncoding();
                    ReportUtil.reportEventLater(100106);
                    ReportUtil.setViewContent(v, "MV编辑-点击存草稿");
                }
                break;
            case R.id.edit_mv_rerecord_tv:
                // If FaceEffectManager does not report released, the tap does nothing.
                if (FaceEffectManager.getInstance().isReleased()) {
                    showRerecordDialog();
                }
                break;
            case R.id.edit_mv_volumn_rl:
                hideEditLayouts();
                volumeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.edit_mv_sound_rl:
                hideEditLayouts();
                effectLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Runs for every click, including taps that were ignored above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void reportDuration(long playTimes) {
        ReportUtil.reportCustomEvent(100101, playTimes);
    }

    private Mp3EncoderThread encoder;
    private Composer mvComposer;
    private File musicTrackFile, vocalTrackFile, effectTrackFile, mixedTrackFile, outputAudioFile, outputVideoFile;

    private void showCompressDialog() {
        // A reused dialog has its progress reset to zero before it is shown.
        if (compressDialog == null) {
            compressDialog = new CompressProgressDialog(this, R.style.myProgressDialog, StringResolver.getInstance().getString(R.string.compressing));
        } else {
            compressDialog.setProgress(0);
        }
        compressDialog.show();
        // The user cannot cancel it; only dismissCompressDialog closes it.
        compressDialog.setCanceledOnTouchOutside(false);
        compressDialog.setCancelable(false);
    }

    private void showRerecordDialog() {
        // Built once and reused. Its buttons are handled by MvEditCancelListener and
        // RecordStartListener, which are given this activity.
        if (rerecordDialog == null) {
            rerecordDialog = new TipDialog(this);
            rerecordDialog.setGravity(Gravity.CENTER);
            rerecordDialog.setMessage(StringResolver.getInstance().getString(R.string.sure_rerecord));
            rerecordDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new MvEditCancelListener(this));
            rerecordDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.confirm), new RecordStartListener(this));
        }
        rerecordDialog.show();
    }

    private TipDialog createExitDialog(Activity activity) {
        // Also stores the dialog in exitDialog, so showExitDialog reuses it later.
        exitDialog = new TipDialog(activity);
        exitDialog.setGravity(Gravity.CENTER);
        exitDialog.setTitle(StringResolver.getInstance().getString(R.string.tip));
        exitDialog.setMessage(StringResolver.getInstance().getString(R.string.play_back_exit_tip));
        exitDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new DialogCancelListener(this));
        exitDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new MvEditExitListener(this));
        return exitDialog;
    }

    @Override
    public void onFinished() {
        // The player is stopped but not cleared; the posted MSG_RESUME_PLAY makes startPlayback
        // replace it with a new one.
        if (mvRecorder != null) {
            mvRecorder.stop();
        }
        Message.obtain(handler, MSG_RESUME_PLAY).sendToTarget();

    }

    @Override
    public void onPlayerProgress(float ratio) {
        if (controlLayout != null) {
            // ratio becomes a 0 to 10000 value, and the time is truncated to whole seconds. For
            // example, ratio 0.25 with allTime 200 gives 2500, then 200 * 2500 / 10000 = 50, then
            // 50000 ms.
            int progressTimes = (int) (ratio * 10000);
            long time = Long.valueOf(allTime * progressTimes / 10000 * 1000);
            String inTime = StringUtils.formatDuration(time);
            Message.obtain(handler, MSG_SET_SEEK_PROGRESS, progressTimes, 0, inTime).sendToTarget();
        }
    }

    public void startProgressThread() {
        controlLayout.setPlayState(false);
        // If a refresh thread is still alive, nothing more is done. Otherwise any leftover thread
        // is stopped and a new PreviewRefreshRunnable thread is started.
        if (progressThread != null && progressThread.isAlive()) {
            return;
        }
        stopProgressThread();
        progressThread = new Thread(new PreviewRefreshRunnable(this));
        progressThread.start();
    }

    public void stopProgressThread() {
        // Clears progressRunning and interrupts the thread; it does not wait for the thread to
        // end.
        progressRunning = false;
        if (progressThread != null) {
            progressThread.interrupt();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while the screen is finishing are ignored.
        if (isFinishing()) return false;
        switch (msg.what) {
            case MSG_SET_SEEK_PROGRESS:
                String text = (String) msg.obj;
                int progressTimes = msg.arg1;
                controlLayout.setInTime(text);
                controlLayout.setSeekProgress(progressTimes);
                break;
            case MSG_RESUME_PLAY:
                controlLayout.setPlayState(true);
                startPlayback();
                break;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that finishes the screen reports the edit display event.
        reportEditDisplay(song);
    }

    @Override
    public void onComplete() {
        // Posts -41, which moves the export on to the Composer stage.
        EventBus.BusEvent event = new EventBus.BusEvent(-41);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onComplete2(int taskId) {
        // The taskId argument is not passed on, so -43 carries no id and is not filtered by task.
        EventBus.BusEvent event = new EventBus.BusEvent(-43);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onProgress(float r, int id) {

        // r is turned into a percent, and odd values are dropped: 0.43 gives 43 and is dropped,
        // while 0.44 gives 44 and is posted with the id in extraC.
        int progress = (int) (r * 100);
        if (progress % 2 != 0) return;
        EventBus.BusEvent event = new EventBus.BusEvent(-42);
        event.extraB = progress;
        event.extraC = id;
        EventBus.getDefault().post(event);
    }

    @Override
    public long getMillisecond() {
        // This is the lyric clock. It returns zero whenever no player exists.
        if (mvRecorder != null) {
            return mvRecorder.getAudioPosition() + songOffset;
        }
        return 0;
    }

    /**
     * Reports how long the edit page was shown, tagged with the song type.
     */
    private void reportEditDisplay(Song song) {
        Map<String, Object> properties = new HashMap<>();
        // Mode 2, mode 1 and every other mode are each reported under their own song_type label.
        if (mode == 2) {
            properties.put("song_type", "底版MV");
        } else if (mode == 1) {
            properties.put("song_type", "合唱MV");
        } else {
            properties.put("song_type", "独唱MV");
        }
        properties.put("musicid", song.getMusicId());
        // Milliseconds from construction of the activity to this report.
        properties.put("$event_duration", (System.currentTimeMillis() - startTime));
        ReportUtil.trackEvent("EditDisplay", properties);
    }
}
