/*
 * Runs the screen shown after a recording. It replays the voice mixed with its accompaniment and
 * lets the user change voice and accompaniment volume, voice timing and sound effect. It then
 * encodes the mix and saves it as a local draft or passes it on for upload. onCreate reads the
 * recording settings from the Intent, builds the views and lyrics, and starts an AudioPlayer plus
 * a polling thread that posts progress to the UI thread. Save and next-step taps start an
 * Mp3EncoderThread; its progress and completion are re-posted as bus events 1001 and 1002, which
 * bindFooter turns into dialog progress and the final save and navigation. The player and the
 * encoder both read the same volume, offset, effect and key fields, so each new player or encode
 * uses the latest edits.
 */
package com.quavovo.hsing.ui.recorded;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.activity.SaveSongActivity;
import com.quavovo.hsing.activity.UploadWorksActivity;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.dialog.ScoreResultDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.HashUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.SignKeyUtil;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CompressProgressDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LyricView;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.MVEditSoundEffectView;
import com.quavovo.hsing.views.MoveVoiceProgressView;
import com.quavovo.hsing.views.ScoreCalView;
import com.quavovo.hsing.views.SoundEffectView;
import com.quavovo.hsing.views.TipDialog;

import app.audio.decode.AudioPlayer;
import app.audio.decode.DecodeGate;
import app.audio.decode.EffectMapper;
import app.audio.decode.Mp3EncoderThread;
import app.audio.decode.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//录制完成界面
public class PlaybackActivity extends BasicUmengReportActivity implements View.OnClickListener, DecodeGate, SeekBar.OnSeekBarChangeListener, ProgressListener, EventBus.Subscriber, LyricDrawer.MillisecondSource, MVEditSoundEffectView.SoundEffectSelectListener, HttpRequest.ResponseListener2 {

    /**
     * Draft record. It starts as the Intent extra and is replaced by the record built in
     * saveRecording, which is the one passed on to the next screen.
     */
    MySong mySong;
    private SeekBar humanVolumeBar; // 人声声音
    private SeekBar musicVolumeBar;// 伴奏音量
    /**
     * 修正后的offset
     */
    private int voiceOffset = 1000; // 人声微调 0ms - 2000ms, 最大偏移1000毫秒, 保证有负值
    /**
     * One-shot flags, so each timing button reports its analytics event only on the first tap.
     */
    public boolean hasClickedForward;
    public boolean hasClickedBackward;
    TextView intimeText;// 时间
    SeekBar progressBar;// 进度条
    ImageView playButton;// 播放
    RelativeLayout contentLayout;// 背景
    HSingTextXView levelText;
    HSingTextXView scoreText;
    LyricView lyricView;// 歌词显示
    private TextView saveText;// 保存
    private HSingTextXView rerecordText;// 重新录制
    private TextView alltimeText;// 总时间
    Song song;
    ArrayList<LyricObject> lyrics = new ArrayList<>();
    /**
     * Drawer of lyricView, taken in initViews; it reads playback time back through getMillisecond.
     */
    private LyricDrawer pitchRenderer;
    /**
     * Set by the first save or next-step tap, so a second tap cannot start another encode.
     */
    private boolean publishing = false;
    private boolean isVip;
    /**
     * Progress of the previous seek; it is compared with the new one to detect a backward seek
     * that needs the lyric scroll reset.
     */
    private int lastSeekProgress = 0;
    /**
     * True while the user drags progressBar; onProgressChanged mirrors the fromUser flag and
     * onStopTrackingTouch clears it.
     */
    boolean seekTracking = false;
    /**
     * Posted to handler by ProgressThread every 50 ms while audio plays, so progress UI updates
     * run on the handler's thread rather than the polling thread.
     */
    private Runnable progressUpdater = new PlaybackProgressTask(this);
    /**
     * True once a draft has been written; back then finishes without the exit prompt.
     */
    private boolean isSaved = false;
    /**
     * Taken when the activity object is created; reportEditDisplay sends the time since then as
     * the page stay duration.
     */
    private long openTime = System.currentTimeMillis();
    private TextView publishText;// 下一步
    /**
     * Sample rate handed to both the player and the encoder; 44100 when the Intent has none.
     */
    private int sampleRate;
    /**
     * Mode 0 loads lyrics by song id. Modes 1 and 2 pick their own report labels and suppress the
     * score dialog.
     */
    int mode;
    int type;
    int soundEffectType;
    /**
     * Key shift from the Intent, passed unchanged to the player and the encoder.
     */
    int keyOffset;
    long elapsedTime;
    /**
     * Recording score from the Intent, -1 when none was given.
     */
    private int score;
    private TextView voiceMoveText; //人声校正标题
    private MoveVoiceProgressView voiceMoveView;
    private Button forwardButton;
    private Button backwardButton;
    private RelativeLayout voiceMoveLayout;

    private RelativeLayout musicVolumeLayout;
    private RelativeLayout humanVolumeLayout;

    private MVEditSoundEffectView soundEffectView;//音效选择布局
    private HSingTextXView effectLabel;//音效text
    private HSingTextXView titleText;//标题text
    private ForegroundColorSpan grayColorSpan;//灰色
    private ForegroundColorSpan orangeColorSpan;//橙色
    /**
     * Voice offset in milliseconds applied to playback and encoding and persisted under
     * record_audio_offset. When it is set from voiceOffset its range is -1000 to 1000.
     */
    private int recordAudioOffset;//录制过程中的延迟
    /**
     * Set in onCreate right after playback starts. It names the saved draft file and the copied
     * lyric mark file, and it is written into the signed tag.
     */
    private long recordStartTime;
    private TipDialog rerecordDialog;// 重新录制提示
    private TipDialog exitDialog; //退出编辑界面
    private CompressProgressDialog compressDialog; //合成进度
    TipDialog vipDialog;
    private TipDialog shareTipDialog;
    /**
     * Non-null from the first save or next-step tap; onStop checks it to report leaving during
     * compose.
     */
    private Mp3EncoderThread composeTask;//合成任务
    /**
     * Created while the activity is constructed, so posted runnables run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Moves the voice 10 ms earlier, clamped at 0: from 5 it lands on 0, from 500 on 490.
     */
    private void decreaseVoiceOffset() {
        if (voiceOffset - 10 <= 0) {
            voiceOffset = 0;
        } else {
            voiceOffset -= 10;
        }
    }

    /**
     * Shows the progress dialog first, then encodes with the current sample rate, offset, effect,
     * volumes and key. This activity is the listener, so progress and completion arrive in
     * onProgress and onComplete.
     */
    private void startCompose() {
        showCompressDialog();
        composeTask = new Mp3EncoderThread();
        composeTask.startEncoding(song.erlo, sampleRate, recordAudioOffset,
                EffectMapper.toEffect(soundEffectType), humanVolume, musicVolume, this, keyOffset,false);
    }

    /**
     * Copies, rather than moves, this song's lyric mark file next to the saved draft. The copy is
     * named by recordStartTime with no extension.
     */
    private void moveLyricMarkFile() {
        File lyricMarkFile = new File(StorageUtil.getLyricmarkDir(), "lyric_mark_" + song.getSongId());
        File newFile = new File(AppUrls.secondaryDir, "" + recordStartTime );
        StorageUtil.copyFile(lyricMarkFile.getPath(), newFile.getPath());
    }

    private void dismissCompressDialog() {
        if (compressDialog != null) {
            compressDialog.dismiss();
        }
    }

    /**
     * Hides and drops the dialog, so showVipEffectDialog builds a new one next time.
     */
    private void hideVipDialog() {
        if (vipDialog != null) {
            vipDialog.hide();
            vipDialog = null;
        }
    }

    /**
     * Moves the voice 10 ms later, clamped at 2000: from 1995 it lands on 2000.
     */
    private void increaseVoiceOffset() {
        if (voiceOffset + 10 >= 2000) {
            voiceOffset = 2000;
        } else {
            voiceOffset += 10;
        }
    }

    /**
     * Must run after the Intent extras are read, since it uses score, soundEffectType, isSaved,
     * both volumes and recordAudioOffset. It also sets pitchRenderer, which initLyric needs.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.activity_playback_move_music_volumn_tv)).setText(ResourceHelper.getInstance().getString(R.string.music_voice));// 音乐
        ((TextView) findViewById(R.id.activity_playback_move_human_volumn_tv)).setText(ResourceHelper.getInstance().getString(R.string.human_voice));// 人声
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        soundEffectView = (MVEditSoundEffectView) findViewById(R.id.activity_playback_sound_effect_layout);
        // VIP state decides which effects the effect view offers; bindFooter refreshes it on event
        // 10104.
        isVip = UserInfoManager.getInstance().getCurrentUser().isVip();
        soundEffectView.setup(isVip, soundEffectType, this);// 音效
        soundEffectView.setBackgroundDrawable(null);
        titleText = (HSingTextXView) findViewById(R.id.kmusic_activity_title);// 标题
        titleText.setText(HSingApplication.getResString(R.string.edit));
        levelText = (HSingTextXView) findViewById(R.id.kmusic_activity_level);// 分数级别
        scoreText = (HSingTextXView) findViewById(R.id.kmusic_activity_score);// 分数
        levelText.setVisibility(View.GONE);
        scoreText.setVisibility(View.GONE);
        // Grades by threshold: 7500 falls through to S, 2499 to D, 999 to E. Filled only when a
        // score was passed.
        if (score != -1) {
            String level;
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
            } else {
                level = "E";
            }
            levelText.setText(level);
            scoreText.setText(score+HSingApplication.getResString(R.string.score));
        }
        playButton = (ImageView) findViewById(R.id.kmusic_activity_play_iv);// 播放
        rerecordText = (HSingTextXView) findViewById(R.id.kmusic_activity_rerecord_tv);// 重新录制 背景
        rerecordText.setText(ResourceHelper.getInstance().getString(R.string.re_recorded2));// 文字

        saveText = (TextView) findViewById(R.id.kmusic_activity_save_tv);// 保存
        saveText.setText(ResourceHelper.getInstance().getString(R.string.save_box));//文字
        //回调处理
        playButton.setOnClickListener(this);
        rerecordText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        // An already saved recording opens with save disabled.
        if (isSaved) {
            saveText.setEnabled(false);
        }
        intimeText = (TextView) findViewById(R.id.pl_recorded_intime);// 时间
        intimeText.setText(ResourceHelper.getInstance().getString(R.string.re_start_time));
        alltimeText = (TextView) findViewById(R.id.pl_recorded_alltime);// 总时间
        alltimeText.setText(ResourceHelper.getInstance().getString(R.string.re_start_time));
        progressBar = (SeekBar) findViewById(R.id.pl_progtessBar);// 进度条
        progressBar.setOnSeekBarChangeListener(this);
        //人声调整
        voiceMoveLayout = (RelativeLayout) findViewById(R.id.activity_playback_voice_move_layout);// 人声微调 布局
        voiceMoveText = (TextView) findViewById(R.id.activity_playback_voice_move_tv);// 人声微调 文本
        backwardButton = (Button) findViewById(R.id.activity_playback_voice_backward_btn);// 人声加快
        forwardButton = (Button) findViewById(R.id.activity_playback_voice_forward_btn);// 人声减慢
        voiceMoveView = (MoveVoiceProgressView) findViewById(R.id.activity_playback_voice_move_view);//进度条
        voiceMoveText.setText(ResourceHelper.getInstance().getString(R.string.move_voice));// 人声微调文本
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        //伴奏人声音量调整
        musicVolumeLayout = (RelativeLayout) findViewById(R.id.activity_playback_move_music_volumn_layout);// 伴奏
        musicVolumeBar = (SeekBar) findViewById(R.id.activity_playback_move_music_volumn_bar);// 音量
        humanVolumeLayout = (RelativeLayout) findViewById(R.id.activity_playback_move_human_volumn_layout);
        humanVolumeBar = (SeekBar) findViewById(R.id.activity_playback_move_human_volumn_bar);
        //设置音量大小
        musicVolumeBar.setProgress((int) (musicVolume * 1000));
        humanVolumeBar.setProgress((int) (humanVolume * 1000));
        musicVolumeBar.setOnSeekBarChangeListener(this);
        humanVolumeBar.setOnSeekBarChangeListener(this);

        voiceMoveLayout.setVisibility(View.VISIBLE);
        musicVolumeLayout.setVisibility(View.VISIBLE);
        humanVolumeLayout.setVisibility(View.VISIBLE);
        //音效
        effectLabel = (HSingTextXView) findViewById(R.id.activity_playback_effect_tv);// 音效标题 文本
        effectLabel.setText(HSingApplication.getResString(R.string.sound_effect));// 音效
        lyricView = (LyricView) findViewById(R.id.pl_lrc);// 歌词显示
        pitchRenderer = lyricView.getDrawer();
        publishText = (TextView) findViewById(R.id.kmusic_activity_publish_tv);// 下一步
        publishText.setText(ResourceHelper.getInstance().getString(R.string.next_step1));// 文本
        publishText.setOnClickListener(this);
        BackgroundBuilder.Companion.of(publishText).setGradient(new int[]{
                HSingApplication.getResColor(R.color.zhuti_jianbian_start),
                HSingApplication.getResColor(R.color.zhuti_jianbian_end)
        }, GradientDrawable.Orientation.LEFT_RIGHT,0,DensityUtils.dp2px(19.0F), 0,0);
        //人声录制时偏移(如果存在)
        voiceOffset = recordAudioOffset + 1000;
        // Shifts the stored offset into the 0 to 2000 bar range, so an offset of 0 puts the bar at
        // its midpoint 1000.
        voiceMoveView.setInitProgress(voiceOffset);
        updateVoiceMoveText();// 人声调整文本
    }

    /**
     * Converts the bar value back to a signed offset, persists it for later recordings and applies
     * it to the live player: 1010 becomes +10 ms.
     */
    private void saveVoiceOffset() {
        recordAudioOffset = voiceOffset - 1000;
        SettingsStore.getInstance().putInt("record_audio_offset", recordAudioOffset);
        updateVoiceMoveText();
        if (audioPlayer != null) {
            audioPlayer.setVoiceOffset(recordAudioOffset);
        }
    }

    /**
     * Writes the draft from the raw file into secondaryDir as recordStartTime plus .hsing, and
     * copies the lyric mark file whatever the result. On success it hides the timing controls and
     * reports the record; on failure it only shows a toast.
     */
    private void finishSaveRecording() {
        isSaved = saveRecording(AppUrls.rootDirPath + "/music.hsing",
                AppUrls.secondaryDir, recordStartTime, recordStartTime + ".hsing");
        moveLyricMarkFile();
        if (isSaved) {
            voiceMoveLayout.setVisibility(View.GONE);// 人声矫正
            saveText.setEnabled(true);
            ReportUtil.reportRecord(song.SongId,
                    mySong.songTime, song.SongTime, true);
        } else {
            AppToast
                    .showText(HSingApplication.getInstance(),
                             ResourceHelper.getInstance().getString(R.string.save_failed));
        }
    }

    /**
     * Later shows reuse the dialog and reset its progress to 0. Touch and back cannot cancel it,
     * so closing is left to dismissCompressDialog.
     */
    private void showCompressDialog() {
        if (compressDialog == null) {
            compressDialog = new CompressProgressDialog(this,
                    R.style.myProgressDialog,  ResourceHelper.getInstance().getString(R.string.compressing));
        } else {
            compressDialog.setProgress(0);
        }
        compressDialog.show();
        compressDialog.setCanceledOnTouchOutside(false);
        compressDialog.setCancelable(false);
    }

    /**
     * Built once and reused; confirm and cancel are handled by listener classes that receive this
     * activity.
     */
    private void showRerecordDialog() {
        ReportUtil.reportEventType("audio_play_restart_click", "");
        if (rerecordDialog == null) {
            rerecordDialog = new TipDialog(this);
            rerecordDialog.setGravity(Gravity.CENTER);
            rerecordDialog.setMessage(ResourceHelper.getInstance().getString(R.string.sure_rerecord));// 确定要重新录音
            rerecordDialog.setNegativeButton( ResourceHelper.getInstance().getString(R.string.cancel),
                    new RerecordCancelListener(this));
            rerecordDialog.setPositiveButton( ResourceHelper.getInstance().getString(R.string.confirm),
                    new PlaybackRerecordListener(this));
        }
        rerecordDialog.show();
    }

    /**
     * Reuses the dialog object, but sets message and buttons again on every show.
     */
    private void showVipEffectDialog() {
        ReportUtil.reportEventLater(100104);
        ReportUtil.reportEventType("audio_play_effect_needvip", "");
        if (vipDialog == null) {
            vipDialog = new TipDialog(this);
        }
        vipDialog.setCancelable(false);
        vipDialog.setMessage(ResourceHelper.getInstance().getString(R.string.vip_effect_tip));
        vipDialog.setPositiveButton( ResourceHelper.getInstance().getString(R.string.open_vip),
                new PlaybackVipListener(this));
        vipDialog.setNegativeButton( ResourceHelper.getInstance().getString(R.string.open_vip_lastly),
                new PlaybackDismissListener(this));
        vipDialog.show();
    }

    /**
     * Makes a new thread when none exists or the current one has been interrupted, then starts it.
     */
    private void startPlayThread() {
        if (playThread == null || playThread.isInterrupted()) {
            playThread = new ProgressThread();
        }
        playThread.start();
    }

    /**
     * Releases any earlier player so only one plays, and sets volume, offset and effect before
     * start. After starting it launches the poll thread and reads the duration to size progressBar
     * and the total time label. It also resets the lyric drawer to time 0, scrolled one screen
     * width in.
     */
    private void startRecordingPlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = new AudioPlayer();
        audioPlayer.init(this, sampleRate,song.erlo, keyOffset);
        audioPlayer.setVolume(humanVolume, musicVolume);
        audioPlayer.setVoiceOffset(recordAudioOffset);
        audioPlayer.setSoundEffect(EffectMapper.toEffect(soundEffectType));
        audioPlayer.start();
        startPlayThread();
        songDuration = audioPlayer.getDuration();

        progressBar.setMax((int) songDuration);
        alltimeText.setText(StringUtils.formatDuration(songDuration));
        playButton.setBackgroundResource(R.drawable.record_pause_ic);
        playStopped = false;
        pitchRenderer.setCurrentTime(0L);
        pitchRenderer.setScrollOffset((float) DensityUtils.getScreenWidth());

    }

    /**
     * 停止播放线程
     */
    final void stopPlayThread() {
        if (playThread == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // Setting the volatile flag ends ProgressThread's loop within one 50 ms sleep. join waits
        // up to 2 s, and a thread still alive after that is interrupted.
        threadStopped = true;
        try {
            playThread.join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (playThread.isAlive()) {
            playThread.interrupt();
            LogUtil.warn("PlaybackActivity", "call stop, but thread is alive");
        }
        LogUtil.debug("TEST", "draw_PlayRunable free  " + (System.currentTimeMillis() - startTime));
        // Clearing the reference and marking playback stopped lets onStopTrackingTouch restart the
        // player on the next seek.
        playThread = null;
        playStopped = true;
    }

    /**
     * Shows the shift relative to the 1000 midpoint: 850 reads as 150 ms forward, 1200 as 200 ms
     * backward, and exactly 1000 as the plain title.
     */
    private void updateVoiceMoveText() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (voiceOffset < 1000) {
            text.append(ResourceHelper.getInstance().getString(R.string.voice_forward));// 人声快了
            text.append(String.valueOf(1000 - voiceOffset));
            text.append(ResourceHelper.getInstance().getString(R.string.ms));// ms
            voiceMoveText.setText(text);
        } else if (voiceOffset > 1000) {
            text.append(ResourceHelper.getInstance().getString(R.string.voice_backward));// 人声慢了
            text.append(String.valueOf(voiceOffset - 1000));
            text.append(ResourceHelper.getInstance().getString(R.string.ms));// ms
            voiceMoveText.setText(text);
        } else {
            voiceMoveText.setText(ResourceHelper.getInstance().getString(R.string.move_voice));
        }
    }

    @Override
    protected void canFinish() {
        ReportUtil.reportEventType("audio_play_access", "");
        startPageTimer();
    }

    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.reportEventType("audio_play_out", "");
        ReportUtil.reportEventLater(100102);
        if (compressDialog != null && compressDialog.isShowing()) {
            ReportUtil.reportEventType("audip_play_wait_compos_out",
                    "");
        }
    }

    /**
     * Dismisses and drops both tip dialogs, so showExitDialog and showRerecordDialog build fresh
     * ones next time.
     */
    public void dismissTipDialogs() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (rerecordDialog != null) {
            rerecordDialog.dismiss();
            rerecordDialog = null;
        }
    }

    /**
     * Mode 0 loads lyrics by song id; any other mode uses the lyric list from the Intent. It needs
     * pitchRenderer from initViews and makes this activity the drawer's time source.
     */
    public void initLyric() {
        pitchRenderer.setTimeSource(this);
        if (mode==0) {
            pitchRenderer.loadLyrics(song.getSongId(), false, LyricDrawer.smallTextSize, song.area);
        } else {
            pitchRenderer.setLyrics(lyrics, song.area);
        }
        pitchRenderer.setHighlightColor(Color.parseColor("#FFAD38"));
        pitchRenderer.setDefaultTextSize();// 归一化
        // Integer.MAX_VALUE on both sides keeps every line in range.
        pitchRenderer.setVisibleRange(Integer.MAX_VALUE, Integer.MAX_VALUE);
        pitchRenderer.setCurrentTime(0L);// 联动进度条变化
        lyricView.invalidate();// 通知重画歌词
        pitchRenderer.setScrollOffset((float) DensityUtils.getScreenWidth());
    }

    public void releaseDialogs() {
        dismissTipDialogs();
    }

    public void showExitDialog() {
        // Skipped while finishing. The report events fire only when the dialog goes from hidden to
        // shown.
        if (isFinishing()) {
            return;
        }
        if (exitDialog == null) {
            exitDialog = buildExitDialog(this);
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
            ReportUtil.reportEventType("audio_play_exit_pop", "");
            ReportUtil.reportEventLater(100109);
        }
    }

    @Override
    public void finish() {
        // The edit page report is sent after finishing, using the song from the Intent and the
        // stay time.
        super.finish();
        reportEditDisplay(song);
    }

    @Override
    public long getMillisecond() {
        if (audioPlayer != null) {
            return audioPlayer.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public void onBackPressed() {
        // Unsaved work asks for confirmation; saved work leaves at once.
        if (isSaved) {
            finish();
        } else {
            showExitDialog();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_playback_voice_forward_btn:// 快了
                ReportUtil.setViewContent(v,"音频编辑页面-人声减慢");
                // The offset changes first, then the bar and the stored offset are updated from
                // it.
                increaseVoiceOffset();
                voiceMoveView.setProgress(voiceOffset);
                saveVoiceOffset();
                if (!hasClickedForward) {
                    hasClickedForward = true;
                    ReportUtil.reportEventType("audio_play_voice_dec", "");
                }
                break;
            case R.id.activity_playback_voice_backward_btn:// 慢了
                ReportUtil.setViewContent(v,"音频编辑页面-人声加快");
                decreaseVoiceOffset();
                voiceMoveView.setProgress(voiceOffset);
                saveVoiceOffset();
                if (!hasClickedBackward) {
                    hasClickedBackward = true;
                    ReportUtil.reportEventType("audio_play_voice_acc", "");
                }
                break;
            case R.id.kmusic_activity_play_iv:// 播放/暂停
                // Toggles pause on the existing player; with no player it builds and starts a new
                // one.
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.setPaused(true);
                        playButton.setBackgroundResource(R.drawable.record_play_ic);
                    } else {
                        audioPlayer.setPaused(false);
                        playButton
                                .setBackgroundResource(R.drawable.record_pause_ic);
                    }
                } else {
                    startRecordingPlayer();
                }
                break;
            case R.id.kmusic_activity_rerecord_tv:// 重新录制
                showRerecordDialog();
                break;
            case R.id.kmusic_activity_save_tv:// 保存
                // Only the first tap gets through. The preview player is released before encoding
                // starts.
                if (!publishing) {
                    publishing = true;

                    if (audioPlayer != null) {
                        audioPlayer.release();
                    }
                    startCompose();
                    ReportUtil.reportEventType("audio_play_save_click", "");
                    ReportUtil.reportEventLater(100106);
                    ReportUtil.setViewContent(v,"音频编辑页面-点击存草稿");
                }
                break;
            case R.id.kmusic_activity_publish_tv:// 下一步
                if (!publishing) {
                    publishing = true;
                    if (audioPlayer != null) {
                        audioPlayer.release();
                    }
                    startCompose();
                    // Read in bindFooter on completion to choose the upload path over the draft
                    // screen.
                    publishRequested = true;
                    ReportUtil.reportEventType("audio_play_publish_click", "");
                    ReportUtil.reportEventLater(100108);
                    ReportUtil.setViewContent(v,"音频编辑页面-点击下一步");
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Posted through the bus so the save flow runs in bindFooter rather than inside the encoder
     * callback.
     */
    @Override
    public void onComplete() {
        // Code 1002 is handled in bindFooter, which closes the dialog, stops the encoder and
        // writes the draft.
        EventBus.BusEvent event = new EventBus.BusEvent(1002);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        StatusBarUtils.setStatusBarStyle(getWindow(), false);
        Intent intent = getIntent();
        // Extras must be read before initViews, which uses them. sampleRate defaults to 44100,
        // both volumes to 1.0 and score to -1.
        song = (Song) intent.getSerializableExtra("song");
        mySong = (MySong) intent.getSerializableExtra("mySong");
        isSaved = intent.getBooleanExtra("isSave", false);
        sampleRate = intent.getIntExtra("sampleRate", 44100);
        mode = intent.getIntExtra("extra_mode", 0);
        type = intent.getIntExtra("extra_type", 0);
        lyrics = (ArrayList<LyricObject>) intent
                .getSerializableExtra("extra_lyric");
        soundEffectType = intent.getIntExtra("sound_effect", 0);//音效
        keyOffset = intent.getIntExtra("updown_key", 0);//升降key
        //伴奏音量，人声音量
        musicVolume = intent.getFloatExtra("extra_music_volumn", 1.0f);
        humanVolume = intent.getFloatExtra("extra_human_volumn", 1.0f);
        // The offset comes from settings, not the Intent, so a correction made on an earlier
        // recording carries over.
        recordAudioOffset = SettingsStore.getInstance().getInt(
                "record_audio_offset", 0);// 人声微调
        score = intent.getIntExtra("extra_score", -1);

        grayColorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.gray));// 灰色
        orangeColorSpan = new ForegroundColorSpan(getResources().getColor(
                R.color.orange));// 橙色
        // initViews sets pitchRenderer before initLyric uses it.
        initViews();
        initLyric();
        // Subscribes to encoder progress 1001, compose done 1002 and VIP change 10104 before
        // playback starts.
        EventBus.getDefault().subscribe(
                this,
                new int[]{1001, 1002, 10104});
        startRecordingPlayer();//播放音频
        // Taken after playback starts; it becomes the draft's file name and the tag time.
        recordStartTime = System.currentTimeMillis();
        // The score dialog appears only for a real score and only in modes other than 1 and 2.
        if (score != -1&&mode!=2&&mode!=1) {
            scoreView = new ScoreCalView(this);
            new ScoreResultDialog(this, scoreView,
                    new PlaybackDismissAnimStarter(this)).showScore(score);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes first, so no bus event reaches the page while it is torn down.
        EventBus.getDefault().unsubscribe(this);
        dismissCompressDialog();
        releaseDialogs();
        // Nulling the player also breaks ProgressThread's loop condition before stopPlayThread
        // waits for it.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        stopPlayThread();
        hideVipDialog();
        if (shareTipDialog != null) {
            shareTipDialog.dismiss();
            shareTipDialog = null;
        }
        if (lyricView != null) {
            lyricView.reset();
            lyricView = null;
        }
        if (contentLayout != null) {
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }
        if (scoreView != null) {
            scoreView.recycleBitmaps();
            scoreView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled and consumed; repeats with a nonzero count go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isSaved) {
                finish();
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only the playback bar is tracked here; the volume bars are read when the touch ends.
        if (seekBar == progressBar) {
            seekTracking = fromUser;
            if (fromUser) {
                seekProgress = progress;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A non-null composeTask means compose was started, so leaving now is reported as leaving
        // during compose.
        if (composeTask != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("$screen_name", "音频编辑页面-显示合成时跳出");
            ReportUtil.trackScreenView(map);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == progressBar) {// 播放进度
            seekTracking = false;
            // After playback has stopped, a seek first restarts the player.
            if (playStopped) {
                startRecordingPlayer();
                playStopped = false;
                playButton.setBackgroundResource(R.drawable.record_pause_ic);
            }
            if (lastSeekProgress == 0 || seekProgress < lastSeekProgress) {
                pitchRenderer.setCurrentTime(0L);
                pitchRenderer.setScrollOffset(DensityUtils.getScreenWidth() / 4
                        - pitchRenderer.getCurrentLine()
                        * (pitchRenderer.getTextSize() + pitchRenderer.lineSpacing - 1.0F));
            }
            lastSeekProgress = seekProgress;

            // The seek target is a 0 to 10000 fraction of the duration: 30000 of 120000 gives
            // 0.25, sent as 2500.
            float temp = (float) seekProgress / audioPlayer.getDuration();
            audioPlayer.seekTo((int) (temp * 10000.0F));
        } else if (seekBar == musicVolumeBar) {// 伴奏音量编辑
            // Progress 800 becomes volume 0.8 and is applied to the live player.
            musicVolume = seekBar.getProgress() / 1000f;
            if (audioPlayer != null) {
                audioPlayer.setVolume(humanVolume, musicVolume);
            }
            // Analytics flag, so the adjust event is reported once per page.
            if (!hasChangedMusicVolume) {
                hasChangedMusicVolume = true;
                ReportUtil.reportEventType("audio_play_acc_voice", "");
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("click_content", "音频编辑页面-调整伴奏");
            ReportUtil.trackAppClick(map);
        } else if (seekBar == humanVolumeBar) {// 人声音量编辑
            humanVolume = seekBar.getProgress() / 1000f;
            if (audioPlayer != null) {
                audioPlayer.setVolume(humanVolume, musicVolume);
            }
            if (!hasChangedHumanVolume) {
                hasChangedHumanVolume = true;
                ReportUtil.reportEventType("audio_play_orgin_voice", "");
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("click_content", "音频编辑页面-调整人声");
            ReportUtil.trackAppClick(map);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    protected void reportDuration(long time) {
        ReportUtil.reportCustomEvent(100101, time);
    }

    /**
     * A preview that played to the end or failed resets the UI, and the reset is posted to the UI
     * thread. Returning false is what the DecodeGate contract receives.
     */
    @Override
    public boolean onPlayFinished(boolean hasFinished) {
        // Skipped while finishing, so no reset is posted for a closing page.
        if (!isFinishing()) {
            runOnUiThread(new PlaybackResetRunnable(this));
        }
        return false;
    }


    @Override
    public void onProgress(int millis) {
        // Odd values are dropped to halve the posting: 37 is skipped, 38 posted. bindFooter shows
        // the value on the compose dialog, capped at 100.
        if (millis % 2 != 0) { // frequency is less.
            return;
        }
        EventBus.BusEvent event = new EventBus.BusEvent(1001);
        event.extraB = millis;
        EventBus.getDefault().post(event);
    }

    private void reportEditDisplay(Song song){
        HashMap<String, Object> params = new HashMap<>();
        // Mode 2 and mode 1 get their own song_type labels, and any other mode gets the third. The
        // stay time is in milliseconds since openTime.
        if (mode==2){
            params.put("song_type","底版作品-普通歌曲");
        }else if (mode==1){
            params.put("song_type","合唱作品-普通歌曲");
        }else {
            params.put("song_type","独唱作品-普通歌曲");
        }
        //歌曲唯一id
        params.put("musicid",song.getMusicId());
        long time = System.currentTimeMillis() - openTime;
        //页面停留时间单位为毫秒
        params.put("$event_duration",time);
        ReportUtil.trackEvent("EditDisplay", (Map) params);
    }

    @Override
    public void onEffectSelected(int effect, boolean available) {
        // A locked effect opens the VIP prompt and leaves soundEffectType unchanged, so
        // setSelectedIndex snaps the view back to the previous effect. An allowed effect is
        // applied to the live player at once. The reported name uses the tapped index either way.
        if (!available) {
            showVipEffectDialog();
        } else {
            ReportUtil.reportEventLater(100103);
            ReportUtil.reportEventType("audio_play_effect_type", String.valueOf(effect));
            this.soundEffectType = effect;
            if (audioPlayer != null) {
                audioPlayer.setSoundEffect(EffectMapper.toEffect(soundEffectType));
            }
        }
        soundEffectView.setSelectedIndex(soundEffectType);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("click_content", "音频编辑页面-选择音效");
        map.put("beat_name",  HSingApplication.getResString(SoundEffectView.effectNameIds[effect]));
        ReportUtil.trackAppClick(map);
    }

    /**
     * 更新play线程
     */
    class ProgressThread extends Thread {
        @Override
        public void run() {
            // Clears the stop flag on entry, then every 50 ms posts progressUpdater while audio
            // plays. The loop ends when stopPlayThread sets the flag, the player is dropped or the
            // thread is interrupted.
            threadStopped = false;
            while (audioPlayer != null && !threadStopped) {
                try {
                    if (audioPlayer != null && audioPlayer.isPlaying()) {
                        handler.post(progressUpdater);
                    }
                    sleep(50);
                } catch (InterruptedException e) {
                    // Restores the interrupt status before leaving the loop.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                    break;
                }
            }
        }
    }


    /**
     * Writes a signed tag built from a hash of the raw file's last 100 bytes, then the whole raw
     * file from its start in 10 KB chunks, then stores a new MySong. Returns false when the raw
     * file is missing or any step throws; both streams are closed either way.
     */
    public boolean saveRecording(String raw, String dir, long timeSpan,
                                 String name) {
        boolean isok = false;
        RandomAccessFile rafRaw = null;
        FileOutputStream fos = null;
        try {
            File fileRaw = new File(raw);
            if (fileRaw.exists()) {
                rafRaw = new RandomAccessFile(raw, "r");
                // The tail is read only for the tag hash. The position is then rewound so the full
                // file, tail included, is copied after the tag.
                rafRaw.seek(rafRaw.length() - 100);
                byte[] buffer = new byte[100];
                int len = rafRaw.read(buffer);
                rafRaw.seek(0);
                File fileDir = new File(dir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File file = new File(fileDir, name);
                fos = new FileOutputStream(file.getPath());
                SignKeyUtil.writeSignedTag(fos, HSingApplication.getInstance().getUserId(), song.getSongId(), timeSpan,
                        HashUtil.hash(com.quavovo.hsing.crypto.codec.ByteEncoder.encode(buffer)));
                byte[] recordBuffer = new byte[1024 * 10];
                while ((len = rafRaw.read(recordBuffer)) != -1) {
                    fos.write(recordBuffer, 0, len);
                }

                // Replaces mySong with a record holding the song's details plus this page's
                // effect, offset, volumes, score and mode.
                mySong = new MySong();//保存
                mySong.isUpLoad = 0;
                mySong.Singer = song.getSinger();
                mySong.setSongID(song.getMusicId());
                mySong.SongName = song.getSongName();
                // Duration comes from the player; bindFooter compares it with 60 000 to pick the
                // short-work tip.
                mySong.songTime = songDuration;
                mySong.timeSpan = timeSpan;
                mySong.type = type;
                mySong.LyricUrl = song.getLyricUrl();
                mySong.headset = song.headset;
                mySong.volume = song.volume;
                mySong.mode = mode;
                mySong.chorusId = song.mChorusId;
                mySong.desc = song.desc;
                mySong.mChorusUid = song.mChorusUid;
                mySong.mMusicCover = song.music_cover;
                mySong.mScore = score+"";
                mySong.mMusicOrig = song.music_orig;
                mySong.mMusicId = song.getMusicId();
                mySong.mSoundEffect = soundEffectType;
                mySong.mVoiceOffset = recordAudioOffset;
                mySong.mHumanVolumn = humanVolume;
                mySong.mMusicVolumn = musicVolume;
                LocalSongManager.getInstance(this).saveSong(mySong);
                AppToast
                        .showFull(
                                this,
                                getResources().getDrawable(R.drawable.ic_),
                                null,  ResourceHelper.getInstance().getString(R.string.save_success));
                isok = true;
            }
        } catch (Exception e) {
            LogUtil.error("PlaybackActivity", e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (rafRaw != null) {
                    rafRaw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.error("PlaybackActivity", "isok  " + isok + " , mMySong " + mySong);
        return isok;
    }

    /**
     * Also stores the dialog in exitDialog; yes and no are handled by listener classes that
     * receive this activity.
     */
    private TipDialog buildExitDialog(Activity activity) {
        exitDialog = new TipDialog(activity);
        exitDialog.setGravity(Gravity.CENTER);
        exitDialog.setTitle( ResourceHelper.getInstance().getString(R.string.tip));
        exitDialog.setMessage(ResourceHelper.getInstance().getString(R.string.play_back_exit_tip));
        exitDialog.setNegativeButton( ResourceHelper.getInstance().getString(R.string.no),
                new PlaybackCancelListener(this));
        exitDialog.setPositiveButton( ResourceHelper.getInstance().getString(R.string.yes),
                new PlaybackExitListener(this));
        return exitDialog;
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Ignored while finishing. 1001 carries encoder progress, 1002 the end of compose and
        // 10104 a VIP state change.
        if (isFinishing()) {
            return;
        }
        switch (event.code) {
            case 1001:
                if (compressDialog != null && compressDialog.isShowing()) {
                    int progress = (Integer) event.extraB;
                    // Values of 100 or more are shown as 100.
                    if (progress < 100) {
                        compressDialog.setProgress(progress);
                    } else {
                        compressDialog.setProgress( 100);
                    }
                }
                break;
            case 1002:
                // Closes the dialog and stops the encoder, then writes the draft from the raw
                // file.
                dismissCompressDialog();
                if (composeTask != null) {
                    composeTask.stopEncoding();
                }
                finishSaveRecording();
                // For next step with a saved draft, a work shorter than 60 000 in songDuration
                // units, such as 45 000, gets a one-button tip. Longer ones need a network to open
                // the upload screen.
                if (publishRequested && isSaved) {
                    if (mySong.songTime < 60 * 1000) {
                        if (shareTipDialog == null) {
                            shareTipDialog = new TipDialog(this);
                            shareTipDialog.setGravity(Gravity.CENTER);
                            shareTipDialog.setMessage( ResourceHelper.getInstance().getString(R.string.share_works_tip));
                            shareTipDialog.setSingleButton();
                            shareTipDialog.setCanceledOnTouchOutside(false);
                            shareTipDialog.setCancelable(false);
                            shareTipDialog.setPositiveButton( ResourceHelper.getInstance().getString(R.string.ok),
                                    new PlaybackSaveDraftListener(this));
                        }
                        shareTipDialog.show();
                    } else {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));// 网络不可用
                            // Without a network the page stays open and only the toast is shown;
                            // the draft is already written.
                            break;
                        }
                        Intent intent = new Intent(this,
                                UploadWorksActivity.class);
                        int from = AppUrls.DraftSource.RECORD_EDIT.ordinal(); // 页面来源,用来筛选分类的标记
                        intent.putExtra("extra_from", from);// 页面来源,用来筛选分类的标记
                        intent.putExtra("song", mySong);
                        intent.putExtra("is_sync_family", 0);
                        ActivityLauncher.start(this, intent);
                        finish();
                    }
                } else {
                    // Draft save, or a next step whose save did not succeed, goes to the draft
                    // screen with both records.
                    Intent intent = new Intent(this,
                            SaveSongActivity.class);
                    intent.putExtra("mySong", mySong);
                    intent.putExtra("song", song);
                    startActivity(intent);
                    finish();
                    AnalyticsTracker.Companion.logEvent("Save_draft");
                }
                break;
            case 10104:
                // Refreshes VIP state so locked effects unlock without leaving the page.
                isVip = UserInfoManager.getInstance().getCurrentUser().isVip();
                soundEffectView.setVipUnlocked(isVip);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(int responseCode, String response,
                               int requestCode, Object tag) {
        // Opens the upload screen and finishes whatever the response. is_sync_family is 1 for a
        // status 200, request code 2 success whose fid is not 0, and 0 when fid is 0. It is absent
        // otherwise or when parsing throws.
        Intent intent = new Intent(this, UploadWorksActivity.class);
        int from = AppUrls.DraftSource.RECORD_EDIT.ordinal(); // 页面来源,用来筛选分类的标记
        intent.putExtra("extra_from", from);// 页面来源,用来筛选分类的标记
        intent.putExtra("song", mySong);
        if (responseCode == 200 && requestCode == 2) {
            try {
                JSONObject json = new JSONObject(response);
                if (ResponseParser.isSuccess(json)) {
                    JSONObject data = json.getJSONObject("response_data");
                    int fid = Integer.valueOf(data.getString("fid"));
                    if (fid == 0) {
                        intent.putExtra("is_sync_family", 0);// 是否同步的
                    } else {
                        intent.putExtra("is_sync_family", 1);// 是否同步的
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityLauncher.start(this, intent);
        finish();
    }

    //音频播放进度时间
    private int seekProgress = 0;
    /**
     * Set from the player in startRecordingPlayer; it is also the max of progressBar and the saved
     * songTime.
     */
    private long songDuration = 0;//音乐时间
    //界面编辑时使用 人声是否调用
    public boolean hasChangedHumanVolume;
    //界面编辑时使用 伴奏是否调用
    public boolean hasChangedMusicVolume;

    /**
     * Preview player; null before the first start and after onDestroy, and released before each
     * encode.
     */
    AudioPlayer audioPlayer = null;
    private ProgressThread playThread = null;
    /**
     * Written on the UI thread and read by ProgressThread, hence volatile.
     */
    private volatile boolean threadStopped;
    /**
     * Set when the poll thread stops; a later seek then restarts playback.
     */
    private boolean playStopped = false;
    private boolean publishRequested = false;

    /**
     * Bar progress divided by 1000; used by the player, the encoder and the saved draft.
     */
    private float musicVolume = 1.0f; // 伴奏声音
    private float humanVolume = 1.0f; // 人声声音

    /**
     * Created only when the score dialog shows; onDestroy recycles its bitmaps.
     */
    ScoreCalView scoreView;

}
