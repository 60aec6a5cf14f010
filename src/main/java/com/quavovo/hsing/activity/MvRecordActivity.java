/*
 * Runs the MV recording screen in three stages: a camera preview with filters and a choice of
 * whole song, clip or chorus start; a countdown; then recording with scrolling lyrics, progress
 * and pause, ending in a hand-off to MvEditActivity. Settings arrive as intent extras, and the
 * decoded song arrives through the static sharedRecordSource, which initRecorder gives to a solo
 * or chorus recorder bound to the camera view that initViews created. Recorder callbacks post
 * messages to a Handler, and handleMessage turns them into progress updates, encoding progress,
 * errors or the end of the take, while a background thread polls the recorder every 100 ms to move
 * the lyric highlight. Two pieces of view state act as shared flags: a visible filterLayout means
 * the preview stage, and a checked playCheckBox means the take is paused. The required order is
 * readIntent, initViews, initRecorder, then beginRecording, showRecordingDialog and, when the
 * countdown is cancelled, startRecordingWhenCountDownFinish.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ixnono.magicfilter.widget.ChorousCameraView;
import com.ixnono.magicfilter.widget.MagicCameraView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.TabListener;
import com.quavovo.hsing.dialog.ErrorDialog;
import com.quavovo.hsing.dialog.MvRecordStopDialog;
import com.quavovo.hsing.dialog.SoundEffectDialog;
import com.quavovo.hsing.dialog.SoundKeyPopup;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.HeadsetListener;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.score.ScoreDrawView;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.FeedbackUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.BeautyEffectLayout;
import com.quavovo.hsing.views.CompressProgressDialog;
import com.quavovo.hsing.views.FaceEffectView;
import com.quavovo.hsing.views.FlyView;
import com.quavovo.hsing.views.LyricView;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.MVEditSoundEffectView;
import com.quavovo.hsing.views.MagicCameraLayout;
import com.quavovo.hsing.views.MvChorusVideoView;
import com.quavovo.hsing.views.RecordingDialog;
import com.quavovo.hsing.views.SoundEffectView;
import com.quavovo.hsing.views.TipDialog;

import karaoke.audio.AudioRecorder;
import app.audio.decode.SongClip;
import app.recorder.ChorousMVRecorder;
import app.recorder.RecorderBase;
import app.recorder.SoloRecorder;
import app.support.callback.CallbackHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制MV的页面
 */
public class MvRecordActivity extends BasicUmengReportActivity implements View.OnClickListener, AudioRecorder.RecordEndListener, RecorderBase.RecorderCallback, TabListener, MVEditSoundEffectView.SoundEffectSelectListener, EventBus.Subscriber, CompoundButton.OnCheckedChangeListener, Handler.Callback, LyricDrawer.MillisecondSource, com.ixnono.magicfilter.widget.FilterEventListener, HeadsetListener, FaceEffectView.FilterListener, BeautyEffectLayout.EffectChangeListener, ScreenAutoTracker {
    /**
     * 录制MV的模式，0-独唱，1-合唱，2-底版
     */
    public static final String EXTRA_MODE = "extra_mode";

    /**
     * Boolean key; when true the countdown starts on its own right after creation (see
     * autoStartRecord), and the same value sets isReRecord for the tracking report.
     */
    public static final String EXTRA_RECORD = "extra_is_record";

    /**
     * These keys are read in readIntent and written under the same names into the intent for
     * MvEditActivity in finishRecording, so a key renamed here changes both sides at once.
     */
    private static final String EXTRA_UP_DOWN_KEY = "extra_up_down_key";

    private static final String EXTRA_SOUND_EFFECT = "extra_sound_effect";

    private static final String EXTRA_FILTER_EFFECT = "extra_filter_effect";

    private static final String EXTRA_FACE_EFFECT = "extra_face_effect";

    /**
     * Offset in milliseconds into the song where recording starts; getMillisecond adds it to the
     * recorder position, and the key string is spelled as it stands, so senders must use the same
     * spelling.
     */
    private static final String EXTRA_SONG_OFFECT = "extra_song_offect";

    /**
     * End of a clip in the same millisecond time base as the song offset; zero means the whole
     * song, which readIntent's callers autoStartRecord and the clip bus event both map to clipMode
     * 0.
     */
    private static final String EXTRA_END_TIME = "extra_end_time";

    /**
     * Bounds of the chosen clip, handed to lyricDrawer.keepLinesAround together with the song
     * offset so only the clip's lyric lines stay.
     */
    private static final String EXTRA_START_POSITION = "extra_start_position";

    private static final String EXTRA_END_POSITION = "extra_end_position";

    /**
     * Either "540x960" for the full-screen camera or "480x480" for the square camera; when the
     * extra is absent initCameraViews picks by mode.
     */
    private static final String EXTRA_MVSIZE_TYPE = "extra_mvsize_type";

    /**
     * Serialized list of LyricObject; solo mode refills it from the loaded lyrics, other modes
     * take their lyrics from it, and it is forwarded to SelectLyricActivity and MvEditActivity.
     */
    private static final String EXTRA_LYRIC = "extra_lyric";

    /**
     * Message codes for handleMessage; the recorder and camera callbacks build them with
     * Message.obtain so their UI work runs on the thread that created handler in onCreate.
     */
    private static final int MSG_TICK = 1;

    /**
     * Posted 50 ms after onSetFilter so the face filter is reapplied from the handler instead of
     * inside the callback's own call.
     */
    private static final int MSG_SET_FILTER = 3;

    /**
     * show record encoding progress
     */
    private static final int MSG_SHOW_ENCODING_PROGRESS = 4;

    /**
     * Carries a Bundle whose "finish" flag was set by onFinished.
     */
    private static final int MSG_STOP_RECORDING = 5;

    /**
     * Carries the error text as msg.obj; showError closes the screen afterwards.
     */
    private static final int MSG_SHOW_ERROR = 6;

    /**
     * Static hand-off of the song source to record over: onCreate finishes at once when it is
     * null, initRecorder passes it to recorder.prepare, and onDestroy clears it unless the screen
     * is leaving for the editor.
     */
    public static SongClip sharedRecordSource = null;

    /**
     * Frame animation on the red recording icon; started by recordingAnimation and stopped when a
     * new countdown is shown or the screen is destroyed.
     */
    private AnimationDrawable recordingAnimation;

    /**
     * Current camera size; replaced in initCameraViews and in the size switch listener, and
     * returned by getMvSizeType.
     */
    private String mvSizeType = "480x480";

    /**
     * 录制MV的模式，0-独唱，1-合唱，2-底版
     */
    private int mode;

    /**
     * 播放线程是否继续运行，用于终止播放线程
     */
    public boolean threadRunning = true;
    /**
     * 歌曲对象
     */
    Song song;
    /**
     * 显示歌词的view
     */
    LyricView lyricView;
    /**
     * 歌词绘制器
     */
    private LyricDrawer lyricDrawer;
    /**
     * 音效
     */
    int soundEffect = 0;
    /**
     * 升降key
     */
    private int pitchShift = 0;
    /**
     * 滤镜
     */
    String faceEffect = "origin";
    /**
     * 美颜
     */
    private int filterEffect = 1;
    /**
     * 滤镜layout
     */
    RelativeLayout filterLayout;
    /**
     * 录制layout
     */
    private RelativeLayout recordLayout;
    /**
     * 歌词layout
     */
    private RelativeLayout lyricLayout;
    /**
     * 打分layout
     */
    private ScoreDrawView scoreView;
    /**
     * 提前结束录制提示对话框
     */
    TipDialog advanceDialog;
    /**
     * 播放线程
     */
    private Thread playThread = null;

    /**
     * 当前录制歌曲的时间（屏幕上显示用的）
     */
    long recordTime;
    /**
     * 歌曲总时长
     */
    long totalDuration;
    /**
     * 跳过前奏的偏移
     */
    private long songOffset = 0;
    /**
     * 片段结束点
     */
    private long endTime = 0;
    /**
     * 歌曲起始位置
     */
    private int startPosition;
    /**
     * 歌曲结束位置
     */
    private int endPosition;
    /**
     * 是否为单独录制一个片段
     */
    private boolean isRecordOnly;
    /**
     * 片段模式：0-整首，1-片段
     */
    private int clipMode = 0;
    /**
     * 录制器
     */
    RecorderBase recorder;
    /**
     * 摄像机控件
     */
    MagicCameraView magicCameraView;

    /**
     * Camera view used only when isChorus (mode 1); initCameraViews creates either this or
     * magicCameraView, never both, and every camera call branches on isChorus to choose between
     * them.
     */
    ChorousCameraView chorusCameraView;

    /**
     * 选取片段后返回
     */
    private boolean returningFromSelect = false;
    /**
     * 展示视频的布局
     */
    private FrameLayout windowLayout;
    /**
     * 展示摄像头的布局
     */
    private RelativeLayout cameraLayout;
    /**
     * 底版或合唱模式下的遮罩
     */
    private LinearLayout shadowView;
    /**
     * 面部特效切换按钮
     */
    private ImageView faceSwitchIcon;
    /**
     * 镜头切换按钮
     */
    private ImageView cameraSwitchIcon;
    /**
     * 重新录制按钮
     */
    ImageView rerecordIcon;
    /**
     * 升降key
     */
    private ImageView updownKeyIcon;
    /**
     * 录制结束时只重置进度，不跳转编辑页
     */
    boolean resetProgressPending;
    /**
     * 显示录制进度
     */
    private ProgressBar progressBar;
    /**
     * 显示录制时间[00:00/04:36]
     */
    private TextView subtitleView;
    /**
     * 顶部区域
     */
    private LinearLayout actionBarLayout;
    /**
     * 顶部录制状态显示区域
     */
    private View actionBarSubLayout;
    /**
     * 显示打分入口按钮
     */
    private ImageView feedbackScoreIcon;
    /**
     * 是否忽略下次back按钮
     */
    private boolean ignoreBackPress;
    /**
     * 是否显示编码进度对话
     */
    private boolean showEncodingDialog = true;

    /**
     * 缓存歌词
     */
    private ArrayList<LyricObject> lyricList;

    /**
     * 合唱模式时设置更新mv时间轴
     * */
    boolean isChorus = false;
    /**
     * 合唱中歌词类型
     * */
    private int lyricType = 1;
    /**
     * 合唱模式下录制播放显示视频的view
     * */
    private MvChorusVideoView chorusVideoView;
    /**
     * 升降key弹出框
     */
    private SoundKeyPopup pitchPopup;
    /**
     * 设置音效弹出框
     */
    SoundEffectDialog soundEffectDialog;
    /**
     * 音效选择proVIP提示对话框
     * */
    TipDialog vipEffectDialog;
    /**
     * 控制录制/停止的按钮
     */
    CheckBox playCheckBox;
    /**
     * 销毁时是否释放录音资源
     */
    private boolean keepSource = true;

    /**
     * Handler built in onCreate with this activity as its callback; onTimeUpdate, onProgress,
     * onFinished, onSetFilter, onOpenCameraError and onRecordEnd all post to it.
     */
    Handler handler;

    /**
     * Set when the activity object is created; reportRecordingEvent sends the time elapsed since
     * then as $event_duration.
     */
    private long startTimeMillis = System.currentTimeMillis();
    /**
     * 是否插上耳机
     */
    private boolean headsetPlugged = false;
    /**
     * 编码进度对话框
     */
    private CompressProgressDialog encodingDialog;
    /**
     * 退出录制提示对话框
     */
    private TipDialog quitDialog;
    /**
     * 是否是重新录制 true 是 false 不是
     * */
    private boolean isReRecord = false;

    /**
     * 显示歌词进度界面
     */
    @Override
    public long getMillisecond() {
        // Lyric time is song time, while the recorder counts from where recording began, so
        // songOffset is added: offset 30000 and recorder position 5000 put the lyrics at 35000.
        // Before the recorder exists this returns 0. The lyric thread calls it about every 100 ms.
        return recorder == null ? 0 : recorder.getCurrentPosition() + songOffset;
    }

    @Override
    public String getScreenUrl() {
        // A visible filterLayout means the preview stage, because beginRecording hides it;
        // canFinish, unregisterLogoutReceiver, reportDuration and showQuitDialog use the same test
        // to tell the two stages apart.
        return filterLayout.getVisibility() == View.VISIBLE ? "录制MV预览页" : "MV录制页面";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Sends the song's music id with song type 3 for solo mode 0 and 4 for chorus and backing
        // modes.
        JSONObject object = new JSONObject();
        object.put("record_musicid",song.getMusicId());
        if (mode == 0){
            object.put("song_type",3);
        }else {
            object.put("song_type",4);
        }
        return object;
    }

    private ErrorDialog errorDialog;

    @Override
    public boolean handleMessage(Message msg) {
        // Each case reads msg.obj in the shape its sender built (a Bundle or a String), so a
        // payload change in onTimeUpdate, onProgress, onFinished or the error callbacks must be
        // matched here.
        switch (msg.what) {
            case MSG_TICK:
                // Ticks come from onTimeUpdate with offset in milliseconds; the subtitle shows it
                // against totalDuration.
                if (msg.obj != null) {
                    Bundle bundle = (Bundle) msg.obj;
                    recordTime = bundle.getLong("offset");
                    long duration = bundle.getLong("duration");
                    String time = StringUtils.formatDuration(recordTime);
                    String timeTotal = StringUtils.formatDuration(totalDuration);
                    subtitleView.setText(String.format(Locale.US, HSingApplication.getStringById(R.string.recording_s_s), time, timeTotal));
                    if (duration != 0) {
                        // finishRecording sets 10000 at the end, so the bar runs from 0 to 10000;
                        // milliseconds times 10000, divided by the duration in seconds and by
                        // 1000, gives parts of ten thousand. For example 30000 ms into a 60 s take
                        // yields 30000*10000/60/1000 = 5000, half the bar. The long literal keeps
                        // the product from overflowing int.
                        progressBar.setProgress((int) (recordTime * 10000l / duration / 1000));
                    }
                    // In chorus mode the partner video is highlighted while the current lyric line
                    // has type 2 and set back to normal for any other type; lyricType remembers
                    // the last applied state, so a switch happens only when the type differs and
                    // the drawer reports a new line.
                    if (isChorus) {
                        LyricObject object = lyricDrawer.getCurrentLyric();
                        if (object != null && lyricType != object.mType && chorusVideoView != null) {
                            if (lyricDrawer.lineChanged) {
                                if (object.mType == 2) {
                                    lyricType = 2;
                                    chorusVideoView.switchToHighlight();
                                } else {
                                    lyricType = 1;
                                    chorusVideoView.switchToNormal();
                                }
                            }
                        }
                    }
                }
                break;
            case MSG_SET_FILTER:
                if (isChorus) {
                    chorusCameraView.setFilter(faceEffect);
                } else {
                    magicCameraView.setFilter(faceEffect);
                }
                break;

            case MSG_SHOW_ENCODING_PROGRESS:
                // The first progress message after each countdown opens the dialog;
                // showRecordingDialog sets the flag back to true for the next take.
                if (showEncodingDialog) {
                    showEncodingProgress();
                    showEncodingDialog = false;
                }
                // Progress is applied only while the dialog is on screen, so values arriving after
                // dismissEncodingDialog are dropped.
                if (encodingDialog != null && encodingDialog.isShowing()) {
                    Bundle bundle = (Bundle) msg.obj;
                    int progress = bundle.getInt("progress");
                    encodingDialog.setProgress(progress);
                }
                break;
            case MSG_STOP_RECORDING:
                Bundle bundle = (Bundle) msg.obj;
                // onFinished stored the flag under "finish"; finishRecording itself decides
                // whether the editor opens.
                boolean autoEdit = bundle.getBoolean("finish");
                finishRecording(autoEdit);
                break;
            case MSG_SHOW_ERROR:
                showError((String) msg.obj);
                break;

        }
        return false;
    }

    private void showError(String msg) {
        // Only one error dialog is kept; an older one is dismissed before the new one is made.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = ErrorDialog.create(this, msg);
        // ErrorDialog.create may return null; the fallback still shows the text as a toast and
        // closes the screen, so both paths end the activity.
        if (errorDialog != null) {
            errorDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.i_know), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            errorDialog.show();
        } else {
            AppToast.showText(this, msg);
            finish();
        }
    }

    private TipDialog rerecordDialog;

    /**
     * Built once and reused. Confirming sets resetProgressPending, so the next finishRecording
     * only clears the progress bar instead of opening the editor, then shows the countdown again,
     * which also resets the recorder.
     */
    private void showRerecordDialog() {
        if (rerecordDialog == null) {
            rerecordDialog = new TipDialog(this);
            rerecordDialog.setMessageGravity(Gravity.CENTER);
            rerecordDialog.setMessage(StringResolver.getInstance().getString(R.string.sure_rerecord));
            rerecordDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rerecordDialog.dismiss();
                }
            });
            rerecordDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rerecordDialog.dismiss();
                    rerecordIcon.setOnClickListener(null);
                    resetProgressPending = true;
                    showRecordingDialog();
                }
            });

        }
        rerecordDialog.show();
    }

    /**
     * Back always lands here; Yes calls finish, which also sends the recording report. The extra
     * event is reported only when the dialog opens during the recording stage.
     */
    private void showQuitDialog() {
        if (quitDialog == null) {
            quitDialog = new TipDialog(this);
            quitDialog.setMessageGravity(Gravity.CENTER);
            quitDialog.setMessage(StringResolver.getInstance().getString(R.string.quite_recorded));
            quitDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                }
            });
            quitDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                    finish();
                }
            });
        }
        quitDialog.show();
        if (filterLayout != null && filterLayout.getVisibility() != View.VISIBLE) {
            ReportUtil.reportEvent(100090);
        }
    }

    /**
     * vip面部特效选择proVIP提示对话框
     * */
    TipDialog vipFaceDialog;

    /**
     * isFilter picks what is rolled back: a face filter goes back to "origin", a beauty change
     * back to level 1. Both buttons perform the same rollback, and the listeners are set again on
     * every call so they capture the current isFilter.
     */
    private void showVipFaceEffectDialog(final boolean isFilter) {
        if (vipFaceDialog == null) {
            vipFaceDialog = new TipDialog(this);
        }
        vipFaceDialog.setCancelable(false);
        vipFaceDialog.setMessage(StringResolver.getInstance().getString(R.string.vip_face_effect_tip));
        vipFaceDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.open_vip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipFaceDialog.dismiss();
                if (isFilter) {
                    faceEffect = "origin";
                    if (isChorus) {
                        chorusCameraView.setFilter(faceEffect);
                    } else {
                        magicCameraView.setFilter(faceEffect);
                    }
                } else {
                    if (isChorus) {
                        chorusCameraView.setBeauty(1);
                    } else {
                        magicCameraView.setBeauty(1);
                    }
                }
            }
        });
        vipFaceDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.open_vip_lastly), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipFaceDialog.dismiss();
                if (isFilter) {
                    faceEffect = "origin";
                    if (isChorus) {
                        chorusCameraView.setFilter(faceEffect);
                    } else {
                        magicCameraView.setFilter(faceEffect);
                    }
                } else {
                    if (isChorus) {
                        chorusCameraView.setBeauty(1);
                    } else {
                        magicCameraView.setBeauty(1);
                    }
                }
            }
        });
        vipFaceDialog.show();
        ReportUtil.reportEvent(100098);
    }

    /**
     * One dialog is reused and reset to 0 for each encoding run; touch and back cannot cancel it,
     * so it stays until dismissEncodingDialog.
     */
    private void showEncodingProgress() {
        if (encodingDialog == null) {
            encodingDialog = new CompressProgressDialog(this, R.style.myProgressDialog, StringResolver.getInstance().getString(R.string.filter_encoding));
        } else {
            encodingDialog.setProgress(0);
        }
        encodingDialog.show();
        encodingDialog.setCanceledOnTouchOutside(false);
        encodingDialog.setCancelable(false);
    }

    private void dismissEncodingDialog() {
        if (encodingDialog != null) {
            encodingDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_question2, menu);
        // The menu title is set from StringResolver at runtime, as with the other labels on this
        // screen.
        menu.findItem(R.id.menu_question).setTitle(StringResolver.getInstance().getString(R.string.question));
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The question item opens feedback, and the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == R.id.menu_question) {
            openFeedback();
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    /**
     * Called from onCreate before super.onCreate. A missing face filter falls back to the stored
     * "key_filtre_mv2" setting and then to "origin". EXTRA_RECORD sets both isRecordOnly, which
     * autoStartRecord consumes, and isReRecord, which stays for reporting. Chorus handling follows
     * mode 1 only; mode 2 is not treated as chorus.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        song = (Song) intent.getSerializableExtra("extra_song");
        mode = intent.getIntExtra(EXTRA_MODE, 0);
        soundEffect = intent.getIntExtra(EXTRA_SOUND_EFFECT, 0);
        pitchShift = intent.getIntExtra(EXTRA_UP_DOWN_KEY, 0);
        filterEffect = intent.getIntExtra(EXTRA_FILTER_EFFECT, 1);
        faceEffect = intent.hasExtra(EXTRA_FACE_EFFECT) ? intent.getStringExtra(EXTRA_FACE_EFFECT) : SettingsStore.getInstance().getString("key_filtre_mv2", "origin");
        songOffset = intent.getLongExtra(EXTRA_SONG_OFFECT, 0);
        endTime = intent.getLongExtra(EXTRA_END_TIME, 0);
        startPosition = intent.getIntExtra(EXTRA_START_POSITION, 0);
        endPosition = intent.getIntExtra(EXTRA_END_POSITION, 0);
        isReRecord = isRecordOnly = intent.getBooleanExtra(EXTRA_RECORD, false);
        isChorus = mode == 1;
        lyricList = (ArrayList<LyricObject>) intent.getSerializableExtra(EXTRA_LYRIC);
    }

    /**
     * Order matters: initActionBar creates actionBarLayout, which initLyricViews reads for
     * redIcon, and the camera view made in initCameraViews is later bound by initRecorder.
     */
    private void initViews() {
        initActionBar();
        initCameraViews();
        initRecordViews();
        initLyricViews();
        initRecordControls();

        TextView temp = (TextView) findViewById(R.id.tv_re_play);
        temp.setText(StringResolver.getInstance().getString(R.string.re_play));
        temp = (TextView) findViewById(R.id.kmusic_activity_sound_effect_tv);
        temp.setText(StringResolver.getInstance().getString(R.string.sound_effect));
        temp = (TextView) findViewById(R.id.tv_rise_reduce_key);
        temp.setText(StringResolver.getInstance().getString(R.string.rise_reduce_key));
        temp = (TextView) findViewById(R.id.tv_stop);
        temp.setText(StringResolver.getInstance().getString(R.string.stop));

        feedbackScoreIcon = (ImageView) findViewById(R.id.feedback_score_iv);
        feedbackScoreIcon.setOnClickListener(this);
        scoreView = (ScoreDrawView) findViewById(R.id.score_view);
        FlyView flyView = (FlyView) findViewById(R.id.fly_view);
        scoreView.setFlyView(flyView);
        scoreView.stop();

        // Score views are hidden in chorus and backing modes and whenever the song has no score
        // file; the words file <hsk dir>/<songId>.hsk is loaded whenever a score file exists,
        // including in modes 1 and 2 where the views stay hidden.
        if (mode == 2 || mode == 1) {
            scoreView.setVisibility(View.GONE);
            feedbackScoreIcon.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(song.score_file)) {
            scoreView.setVisibility(View.GONE);
            feedbackScoreIcon.setVisibility(View.GONE);
        } else {
            scoreView.loadWords(new File(StorageUtil.getHskDir(), song.getSongId() + ".hsk"));
        }

        stopDialog = new MvRecordStopDialog(this, this);

    }

    private MvRecordStopDialog stopDialog;

    /**
     * The camera area is a square as tall as the screen width, 108 dp below the top; the chorus
     * partner video is a square a quarter of the screen width at the same top margin.
     */
    private void initCameraViews() {
        windowLayout = (FrameLayout) findViewById(R.id.window_rl);
        cameraLayout = (RelativeLayout) windowLayout.findViewById(R.id.camera_rl);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraLayout.getLayoutParams();
        layoutParams.height = DimenUtil.getScreenWidth();
        layoutParams.topMargin = DimenUtil.dp2px(108);
        cameraLayout.requestLayout();

        chorusVideoView = (MvChorusVideoView) windowLayout.findViewById(R.id.mv_chorus_video_layout);
        FrameLayout.LayoutParams paramsVideoView = (FrameLayout.LayoutParams) chorusVideoView.getLayoutParams();
        paramsVideoView.width = DimenUtil.getScreenWidth() / 4;
        paramsVideoView.height = DimenUtil.getScreenWidth() / 4;
        paramsVideoView.topMargin = DimenUtil.dp2px(108);
        chorusVideoView.setLayoutParams(paramsVideoView);
        chorusVideoView.requestLayout();

        cameraSwitchIcon = (ImageView) findViewById(R.id.camera_switch_iv);
        cameraSwitchIcon.setOnClickListener(this);
        // The intent's size wins; otherwise chorus and backing modes use the square 480x480 and
        // solo uses 540x960.
        mvSizeType = getIntent().getStringExtra(EXTRA_MVSIZE_TYPE);
        if (mvSizeType == null) {
            mvSizeType = (mode == 1 || mode == 2) ? "480x480" : "540x960";
        }
        if (isChorus) {
            chorusCameraView = new ChorousCameraView(this);
            chorusCameraView.applyType();
            RelativeLayout.LayoutParams paramszmf = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            chorusCameraView.setLayoutParams(paramszmf);
            chorusCameraView.requestLayout();
            cameraLayout.addView(chorusCameraView);
            chorusVideoView.setVisibility(View.VISIBLE);
        } else {
            setupCamera(cameraLayout, "540x960".equals(mvSizeType));
            chorusVideoView.setVisibility(View.INVISIBLE);
        }
        sizeSwitch = (CheckBox) findViewById(R.id.mv_switch_size);
        sizeSwitch.setChecked("540x960".equals(mvSizeType));
        // Rebuilds the solo camera for the new size: the old view is paused and its camera and
        // face renderer released before the layout is cleared, then the new view is bound to the
        // recorder and resumed. Only magicCameraView is handled because the switch is hidden in
        // modes 1 and 2 and once recording starts.
        sizeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            magicCameraView.onPause();
            magicCameraView.releaseCamera();
            magicCameraView.releaseFaceRenderer();
            cameraLayout.removeAllViews();
            mvSizeType = isChecked ? "540x960" : "480x480";
            setupCamera(cameraLayout, isChecked);
            recorder.bindView(magicCameraView);
            magicCameraView.onResume();
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        shadowView = (LinearLayout) windowLayout.findViewById(R.id.shadow_view);
        // Chorus and backing modes both get the shadow overlay and lose the size switch.
        if (mode == 1 || mode == 2) {
            shadowView.setVisibility(View.VISIBLE);
            sizeSwitch.setVisibility(View.GONE);
        } else {
            shadowView.setVisibility(View.GONE);
        }

        faceSwitchIcon = (ImageView) findViewById(R.id.face_switch_iv);
        faceSwitchIcon.setOnClickListener(this);

        // The shadow covers the same square as the camera: screen width tall, 108 dp from the top.
        FrameLayout.LayoutParams shadowViewlayoutParams = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        shadowViewlayoutParams.height = DimenUtil.getScreenWidth();
        shadowViewlayoutParams.topMargin = DimenUtil.dp2px(108);
        shadowView.requestLayout();
    }

    private void initRecordViews() {
        filterLayout = (RelativeLayout) findViewById(R.id.filter_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterLayout.getLayoutParams();
        // Places the preview controls just under the square camera; on a 1080 px wide screen at
        // density 3 this is 324 + 1080 = 1404 px.
        layoutParams.topMargin = DimenUtil.dp2px(108) + DimenUtil.getScreenWidth();

        RelativeLayout mvSoloRl = (RelativeLayout) findViewById(R.id.mv_solo_rl);
        RelativeLayout mvChorusRl = (RelativeLayout) findViewById(R.id.mv_chorus_rl);
        TextView recordSongTv = (TextView) findViewById(R.id.record_long_tv);
        recordSongTv.setText(StringResolver.getInstance().getString(R.string.mv_record_all_song));
        BackgroundBuilder.Companion.bindView(recordSongTv).setGradientBackground(new int[]{HSingApplication.getColorById(R.color.zhuti_jianbian_start), HSingApplication.getColorById(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2pxF(19), 0, 0);

        TextView recordMinuteTv = (TextView) findViewById(R.id.record_a_minute_tv);
        recordMinuteTv.setText(StringResolver.getInstance().getString(R.string.mv_record_sixty_second));
        BackgroundBuilder.Companion.bindView(recordMinuteTv).setGradientBackground(new int[]{HSingApplication.getColorById(R.color.zhuti_jianbian_start), HSingApplication.getColorById(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2pxF(19), 0, 0);

        TextView startChorusTv = (TextView) findViewById(R.id.start_chorus_tv);
        startChorusTv.setText(StringResolver.getInstance().getString(R.string.start_recording));
        BackgroundBuilder.Companion.bindView(startChorusTv).setGradientBackground(new int[]{HSingApplication.getColorById(R.color.zhuti_jianbian_start), HSingApplication.getColorById(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2pxF(19), 0, 0);

        TextView mvChorusTip = (TextView) findViewById(R.id.mv_chorus_tip);
        mvChorusTip.setText(StringResolver.getInstance().getString(R.string.mv_chorus_tip));

        // Solo offers the whole song or a clip, chorus and backing offer one start button, and all
        // three are handled in onClick.
        recordSongTv.setOnClickListener(this);
        recordMinuteTv.setOnClickListener(this);
        startChorusTv.setOnClickListener(this);

        if (song.getSongId() == 52794) {
            recordMinuteTv.setVisibility(View.GONE);
        }
        if (mode == 1 || mode == 2) {
            //合唱、底版模式
            mvSoloRl.setVisibility(View.GONE);
            mvChorusRl.setVisibility(View.VISIBLE);
            mvChorusTip.setVisibility(View.VISIBLE);
            TextView chorusTipTv = (TextView) findViewById(R.id.tip_tv);
            chorusTipTv.setText(StringResolver.getInstance().getString(R.string.choose_hint));
            chorusTipTv.setVisibility(View.VISIBLE);
        } else {
            mvSoloRl.setVisibility(View.VISIBLE);
            mvChorusRl.setVisibility(View.GONE);
            mvChorusTip.setVisibility(View.GONE);
        }

        // The red dot on the face button shows until that button is first pressed, when onClick
        // stores false under the same key.
        if (SettingsStore.getInstance().getBoolean("is_first_show_filter_point", true)){
            findViewById(R.id.face_switch_redpoint).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.face_switch_redpoint).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the choice of what to record (solo song or minute, or the chorus start and its tip)
     * once recording has begun.
     */
    private void hideEditLayouts() {
        findViewById(R.id.mv_solo_rl).setVisibility(View.GONE);
        findViewById(R.id.mv_chorus_rl).setVisibility(View.GONE);
        findViewById(R.id.mv_chorus_tip).setVisibility(View.GONE);
    }

    /**
     * redIcon is read from actionBarLayout, so initActionBar must already have run; the lyric
     * layout stays hidden until beginRecording.
     */
    private void initLyricViews() {
        lyricLayout = (RelativeLayout) findViewById(R.id.lyric_rl);
        lyricLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.kmusic_activity_record_progressbar);
        redIcon = (ImageView) actionBarLayout.findViewById(R.id.kmusic_activity_record_red_ic);
        lyricView = (LyricView) findViewById(R.id.lyric_view);
        lyricView.setLineRange(0, 2);
        adjustLyricLayout();
        initLyricDrawer();
    }

    /**
     * 初始化歌词滚动显示
     */
    final void initLyricDrawer() {
        // The drawer takes its time from getMillisecond. Solo mode loads lyrics by song id and
        // copies them into lyricList, the cache later sent to the clip picker and the editor;
        // other modes use the list from the intent and load nothing when it is null.
        lyricDrawer = lyricView.getDrawer();
        lyricDrawer.setTimeSource(this);
        if (mode == 0) {
            lyricDrawer.loadLyrics(song.getSongId(), false, LyricDrawer.smallTextSize, song.area);
            lyricList.clear();
            lyricList.addAll(lyricDrawer.getLyrics());
        } else {
            if (lyricList != null) {
                lyricDrawer.setLyrics(lyricList, song.area);
            }
        }
        lyricDrawer.setHighlightColor(Color.parseColor("#FFAD38"));// set the highlight word color
        lyricDrawer.findLineIndex(0);// call this method to set the start offset
        lyricDrawer.setScrollOffset((float) DimenUtil.getScreenHeight());
        lyricDrawer.setCompactTextSize();// set text size of lyricDrawer
        lyricDrawer.setScale(4.0f);
        lyricDrawer.setBold();
    }

    /**
     * Record controls stay hidden until beginRecording, and the rerecord icon starts without a
     * listener. The sound effect dialog and key popup are built once here from the current
     * soundEffect, pitchShift and VIP state.
     */
    private void initRecordControls() {
        recordLayout = (RelativeLayout) findViewById(R.id.record_rl);
        recordLayout.setVisibility(View.GONE);

        BackgroundBuilder.Companion.bindView(findViewById(R.id.mv_record_top_shadow)).setGradientBackground(new int[]{HSingApplication.getColorById(R.color.black_50), HSingApplication.getColorById(R.color.color_00000000)}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0.0f, 0, 0);
        findViewById(R.id.bottom_shadow).setVisibility(View.GONE);

        rerecordIcon = (ImageView) findViewById(R.id.kmusic_activity_rerecord_iv);
        ImageView doneIcon = (ImageView) findViewById(R.id.kmusic_activity_record_done_iv);
        updownKeyIcon = (ImageView) findViewById(R.id.kmusic_activity_updown_key_iv);
        ImageView soundEffectIcon = (ImageView) findViewById(R.id.kmusic_activity_sound_effect_iv);

        playCheckBox = (CheckBox) findViewById(R.id.activity_record_play_or_stop);
        playCheckBox.setOnCheckedChangeListener(this);

        rerecordIcon.setOnClickListener(null);
        doneIcon.setOnClickListener(this);
        updownKeyIcon.setOnClickListener(this);
        soundEffectIcon.setOnClickListener(this);
        soundEffectDialog = new SoundEffectDialog(this, soundEffect, this, UserInfoManager.getInstance().getUserInfo().isVip());
        pitchPopup = new SoundKeyPopup(this, pitchShift, this);
    }

    private ImageView redIcon;

    private void initActionBar() {
        // 0xffffff has a zero alpha byte, so the toolbar background is fully transparent.
        getToolbar().setBackgroundColor(0xffffff);
        getToolbar().setPaddingRelative(0, 0, 0, 0);
        hideToolbarLine();
        // The subtitle starts as 00:00/00:00 and is hidden until beginRecording; handleMessage
        // rewrites it on every tick.
        actionBarLayout = ToolbarHelper.createTitleLayout(getToolbar(), song.getSongName(), String.format(Locale.US, HSingApplication.getStringById(R.string.recording_s_s), "00:00", "00:00"));
        ToolbarHelper.setupNavigation(getToolbar(), this,
                this.actionBarLayout, getResources().getDrawable(R.drawable.bt_back2),
                super.retryListener);
        actionBarSubLayout = actionBarLayout.findViewById(R.id.actionbar_title_sub_layout);
        actionBarSubLayout.setVisibility(View.GONE);
        subtitleView = (TextView) actionBarLayout.findViewById(R.id.actionbar_title_sub);
    }

    /**
     * Runs after initViews because the recorder binds to the camera view made there. Chorus
     * records against the song's .hsing file under AppUrls.baseDir, the same path chorusVideoView
     * plays later; solo hands scoreView to the recorder. Both register this activity for filter
     * events and prepare from sharedRecordSource.
     */
    private void initRecorder() {
        if (isChorus) {
            String hsingPath = AppUrls.baseDir + song.getSongId() + ".hsing";
            recorder = new ChorousMVRecorder(hsingPath, this, this);
            recorder.bindView(chorusCameraView);
            chorusCameraView.setFilterEvent(this);
        } else {
            recorder = new SoloRecorder(this, this, scoreView);
            recorder.bindView(magicCameraView);
            magicCameraView.setFilterEvent(this);

        }
        recorder.prepare(sharedRecordSource);
    }

    /**
     * 自动进行录制歌曲
     */
    private void autoStartRecord() {
        // Runs once for a re-record: clearing isRecordOnly stops canFinish from returning early
        // afterwards. endTime 0 means the whole song; otherwise the lyrics are trimmed to the clip
        // and totalDuration becomes its length, for example 90000 - 30000 = 60000 ms.
        if (isRecordOnly) {
            isRecordOnly = false;
            if (endTime == 0) {
                clipMode = 0;

            } else {
                clipMode = 1;
                lyricDrawer.keepLinesAround(songOffset, startPosition, endPosition);
                totalDuration = endTime - songOffset;
            }
            beginRecording();
        }
    }

    /**
     * Called from finish, so it is sent on every exit path: quitting, errors and opening the
     * editor. record_time is the position of the last tick in milliseconds.
     */
    private void reportRecordingEvent() {
        HashMap<String, Object> properties = new HashMap<>();
        if (mode == 2) {
            properties.put("song_type", "底版MV");
        } else if (mode == 1) {
            properties.put("song_type", "合唱MV");
        } else {
            properties.put("song_type", "独唱MV");
        }
        properties.put("record_time", recordTime);
        properties.put("$event_duration", System.currentTimeMillis() - startTimeMillis);
        if (isReRecord) {
            properties.put("record_entrance_from", "录制编辑页-重录");
        } else {
            properties.put("record_entrance_from", "录制准备页");
        }
        ReportUtil.track("RecordingDisplay", properties);
    }

    /**
     * The lyric view keeps a fixed 87 dp height; small top and bottom margins are added only when
     * there is no score file.
     */
    private void adjustLyricLayout() {
        RelativeLayout.LayoutParams lyricLayoutParams = (RelativeLayout.LayoutParams) lyricView.getLayoutParams();
        lyricLayoutParams.height = DimenUtil.dp2px(87);
        if (TextUtils.isEmpty(song.score_file)) {
            lyricLayoutParams.topMargin = DimenUtil.dp2px(6.67f);
            lyricLayoutParams.bottomMargin = DimenUtil.dp2px(4.67f);
        } else {
            lyricLayoutParams.topMargin = DimenUtil.dp2px(0);
            lyricLayoutParams.bottomMargin = DimenUtil.dp2px(0);
        }
    }

    /**
     * Hands pitchShift to the recorder's setVolume; called after startRecord and whenever the key
     * popup changes pitchShift.
     */
    private void updatePitch() {
        if (recorder != null) {
            recorder.setVolume(pitchShift);
        }
    }

    /**
     * Built once. Yes calls recorder.stopRecord(true, true), whereas the clip timer in
     * onTimeUpdate stops with (false, false).
     */
    private void showAdvanceDialog() {
        if (advanceDialog == null) {
            advanceDialog = new TipDialog(this);
            advanceDialog.setMessageGravity(Gravity.CENTER);
            advanceDialog.setTitle(StringResolver.getInstance().getString(R.string.tip));
            advanceDialog.setMessage(StringResolver.getInstance().getString(R.string.advance_recorded));
            advanceDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advanceDialog.dismiss();
                }
            });
            advanceDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advanceDialog.dismiss();
                    if (recorder != null) {
                        recorder.stopRecord(true, true);
                    }
                }
            });
        }
        advanceDialog.show();

    }

    private void openFeedback() {
        FeedbackUtil.openFeedback(this, song.SongId, !TextUtils.isEmpty(song.score_file));
    }

    /**
     * Prepares a new take by clearing progress, stopping the red animation and resetting the
     * recorder. For the whole song totalDuration is the recorder's duration times 1000, so 276
     * gives 276000 ms, shown as 04:36; in clip mode the clip length set earlier is kept. The
     * countdown dialog is made once and ignores back and outside touches, and
     * RecordingDialogClickListener starts recording when it is cancelled.
     */
    final void showRecordingDialog() {
        progressBar.setProgress(0);
        if (recordingAnimation != null) {
            recordingAnimation.stop();
        }
        if (recorder != null) {
            recorder.resetRecord();
        }
        if (clipMode == 0) {
            totalDuration = recorder != null ? recorder.getDuration() * 1000l : 0;
        }
        subtitleView.setText(String.format(Locale.US, HSingApplication.getStringById(R.string.recording_s_s), "00:00", StringUtils.formatDuration(totalDuration)));
        if (recordingDialog == null) {
            recordingDialog = new RecordingDialog(this, R.style.myDialog);
            recordingDialog.setCountdownListener(new RecordingDialogClickListener());
        }
        recordingDialog.setTitle(null);
        recordingDialog.setCancelable(false);
        recordingDialog.setCanceledOnTouchOutside(false);

        Window window = recordingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        recordingDialog.show();
        // The next encoding progress message opens the encoding dialog again, and scores from an
        // earlier take are removed.
        showEncodingDialog = true;
        if (scoreView != null) {
            scoreView.removeScoreAfter(0);
        }
    }

    @Override
    protected void canFinish() {
        // ignoreBackPress swallows exactly one call after a clip is chosen, and nothing happens
        // while an automatic re-record is still pending. Otherwise the recording stage hides the
        // choice layouts and the preview stage reports an event.
        if (ignoreBackPress) {
            ignoreBackPress = false;
            return;
        }
        if (isRecordOnly) {
            return;
        }
        if (filterLayout != null && filterLayout.getVisibility() != View.VISIBLE) {
            hideEditLayouts();
        } else {
            ReportUtil.reportEvent(100093);
        }
    }

    @Override
    protected void unregisterLogoutReceiver() {
        // Reports a different event code for the recording and preview stages, told apart by
        // filterLayout visibility.
        if (filterLayout != null && filterLayout.getVisibility() != View.VISIBLE) {
            ReportUtil.reportEvent(100084);
        } else {
            ReportUtil.reportEvent(100094);
        }
    }

    /**
     * Chorus playback stops first. After a confirmed re-record this only clears the bar and the
     * flag. Otherwise, unless the screen is already closing, the encoding dialog closes, the bar
     * goes full, the take is finished and the editor opens with the song, every setting and the
     * cached lyrics. keepSource turns false before finish so onDestroy leaves sharedRecordSource
     * in place.
     */
    private void finishRecording(boolean autoEdit) {
        if (chorusVideoView != null && isChorus) {
            chorusVideoView.stop();
        }
        if (resetProgressPending) {
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            resetProgressPending = false;
        } else if (!isFinishing()) {
            dismissEncodingDialog();
            if (progressBar != null) {
                progressBar.setProgress(10000);
            }
            if (recorder != null) {
                recorder.finishRecord(true);
            }
            Intent intent = new Intent(MvRecordActivity.this, MvEditActivity.class);
            AudioManager mgr = (AudioManager) HSingApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            // Headset state and the current music volume are stored on the song for the editor;
            // SongTime is the whole-song or clip length in milliseconds.
            song.headset = headsetPlugged ? 1 : 0;
            song.volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            song.SongTime = totalDuration;
            intent.putExtra("extra_song", song);
            intent.putExtra(EXTRA_MODE, mode);
            intent.putExtra(EXTRA_UP_DOWN_KEY, pitchShift);
            intent.putExtra(EXTRA_SOUND_EFFECT, soundEffect);
            intent.putExtra(EXTRA_FILTER_EFFECT, filterEffect);
            intent.putExtra(EXTRA_FACE_EFFECT, faceEffect);
            intent.putExtra(EXTRA_SONG_OFFECT, songOffset);
            intent.putExtra(EXTRA_END_TIME, endTime);
            intent.putExtra(EXTRA_START_POSITION, startPosition);
            intent.putExtra(EXTRA_END_POSITION, endPosition);
            intent.putExtra("extra_from", getIntent().getIntExtra("extra_from", -1));
            // The size is read from the switch, which tracks mvSizeType in solo; in chorus modes
            // the switch keeps the state set from the initial size and stays hidden.
            intent.putExtra(EXTRA_MVSIZE_TYPE, sizeSwitch.isChecked() ? "540x960" : "480x480");
            if (lyricList != null) {
                intent.putExtra(EXTRA_LYRIC, lyricList);
            }
            if (!TextUtils.isEmpty(song.score_file)) {
                intent.putExtra("extra_score", scoreView.getScore());
            }
            startActivity(intent);
            keepSource = false;
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish, including those from errors and from the quit dialog, sends the recording
        // report.
        super.finish();
        reportRecordingEvent();
    }

    @Override
    protected void reportDuration(long sec) {
        // Duration is reported only for the recording stage.
        if (filterLayout != null && filterLayout.getVisibility() != View.VISIBLE) {
            ReportUtil.reportEvent(100083, sec);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent fields are set before the base onCreate runs, so song, mode and the settings are
        // already in place for it and for every later step.
        readIntent();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window stays full-screen and awake while this screen is shown.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        setContentView(R.layout.activity_mv_record);
        // Events with these codes are delivered to bindFooter; onDestroy unsubscribes.
        EventBus.getDefault().subscribe(this, new int[]{10104, -30, -44});
        handler = new Handler(this);
        HSingService service = HSingApplication.getInstance().getService();
        if (service != null) {
            // Headset changes pause recording through onHeadsetChanged; the listener is removed in
            // onDestroy.
            service.addHeadsetListener(this);
        }
        // Without a shared source there is nothing to record, so the screen closes before any view
        // or recorder exists, and onDestroy must cope with null views and recorder.
        if (sharedRecordSource == null) {
            finish();
            return;
        }
        // Views first, then the recorder that binds to the camera view, then the optional
        // automatic start that needs both.
        initViews();

        initRecorder();
        autoStartRecord();
    }

    /**
     * 启动一个线程，按录制进度滚动歌词
     */
    private void startRecordThread() {
        // Stopping first keeps at most one lyric thread referenced by playThread.
        stopRecordThread();
        threadRunning = true;
        playThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Polls about ten times a second, moving the lyric highlight to the recorder's
                    // song time; the loop ends when threadRunning is cleared or when the interrupt
                    // from stopRecordThread breaks the sleep.
                    while (threadRunning) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        lyricDrawer.findLineIndex(getMillisecond());
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    // stopped by stopRecordThread
                }
            }
        });
        playThread.start();
    }

    /**
     * 停止歌词播放线程
     */
    private void stopRecordThread() {
        // Clears the flag and interrupts a live thread without waiting for it to end.
        if (playThread == null) {
            return;
        }
        threadRunning = false;
        if (playThread.isAlive()) {
            playThread.interrupt();
        }
        playThread = null;
    }

    /**
     * Switches from the preview layout to the recording layout. For the square camera, the camera,
     * shadow and chorus video move down to 173 dp, plus 14 dp in modes 1 and 2, plus 90 dp when
     * the score view shows; solo with a score gives 263 dp, and chorus gives 187 dp because its
     * score view is hidden. Full-screen only sets the camera switch's bottom margin to 131 dp.
     */
    private void beginRecording() {
        if (!sizeSwitch.isChecked()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraLayout.getLayoutParams();
            int h14 = DimenUtil.dp2px(14);
            int h173 = DimenUtil.dp2px(173);
            int h90 = DimenUtil.dp2px(90);
            int topMargin = (mode == 1 || mode == 2) ? h14 : 0;
            topMargin += h173;
            topMargin += scoreView.getVisibility() == View.VISIBLE ? h90 : 0;
            layoutParams.topMargin = topMargin;
            cameraLayout.requestLayout();

            FrameLayout.LayoutParams FlayoutParams = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
            FlayoutParams.topMargin = layoutParams.topMargin;
            shadowView.requestLayout();

            FlayoutParams = (FrameLayout.LayoutParams) chorusVideoView.getLayoutParams();
            FlayoutParams.topMargin = layoutParams.topMargin;
            chorusVideoView.requestLayout();
        } else {
            RelativeLayout.LayoutParams rlayoutParams = (RelativeLayout.LayoutParams) cameraSwitchIcon.getLayoutParams();
            rlayoutParams.bottomMargin = DimenUtil.dp2px(131);
        }
        // With a visible score view the top shadow grows to 316 dp and the lyric scale drops to 0
        // from the 4 set in initLyricDrawer.
        if (scoreView.getVisibility() == View.VISIBLE) {
            findViewById(R.id.mv_record_top_shadow).getLayoutParams().height = DimenUtil.dp2px(316);
            findViewById(R.id.mv_record_top_shadow).requestLayout();
            lyricDrawer.setScale(0.0f);
        }
        hideEditLayouts();
        actionBarSubLayout.setVisibility(View.VISIBLE);
        faceSwitchIcon.setVisibility(View.GONE);
        sizeSwitch.setVisibility(View.GONE);
        // Hiding filterLayout is what marks the recording stage for the visibility checks
        // elsewhere.
        filterLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
        lyricLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_shadow).setVisibility(View.VISIBLE);
        findViewById(R.id.face_switch_redpoint).setVisibility(View.GONE);
        // Recording itself waits until the countdown dialog is cancelled.
        showRecordingDialog();
    }

    RecordingDialog recordingDialog;

    /**
     * Loads the frame animation as the red icon's background and starts it; the running drawable
     * is kept in recordingAnimation for stopping.
     */
    private void recordingAnimation() {
        redIcon.setBackgroundResource(R.anim.anim_recording);
        recordingAnimation = (AnimationDrawable) redIcon.getBackground();
        recordingAnimation.start();
    }

    /**
     * Runs when the countdown ends. The recorder starts at songOffset with song.hasOrig(), and the
     * key shift is applied only after the start. In chorus the partner's .hsing video plays from
     * the normal state. The lyric thread then follows the recorder, and the headset state is
     * sampled for the editor.
     */
    final void startRecordingWhenCountDownFinish() {
        if (recordingDialog != null) {
            recordingDialog.dismiss();
        }
        recordingAnimation();
        if (recorder != null) {
            recorder.startRecord(songOffset, song.hasOrig());
            updatePitch();
        }

        if (mode == 1 && chorusVideoView != null) {//合唱
            String hsingPath = AppUrls.baseDir + song.getSongId() + ".hsing";
            chorusVideoView.setPlayPath(hsingPath);
            chorusVideoView.play();
            chorusVideoView.switchToNormal();
        }

        startRecordThread();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        headsetPlugged = audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /**
     * The countdown dialog's cancel callback is the single trigger that starts recording.
     */
    private class RecordingDialogClickListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            startRecordingWhenCountDownFinish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the quit dialog decides.
        showQuitDialog();
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses camera and capture and checks the play box, which through
        // onCheckedChanged shows the stop dialog, so the take stays paused on return. Opening the
        // clip picker sets returningFromSelect to skip that once.
        super.onPause();
        if (isChorus) {
            if (chorusCameraView != null) {
                chorusCameraView.onPause();
            }
        } else {
            if (magicCameraView != null) {
                magicCameraView.onPause();
            }
        }
        if (recorder != null) {
            recorder.pauseCapture();
        }
        if (playCheckBox != null && !returningFromSelect) {
            playCheckBox.setChecked(true);
        }
        if (returningFromSelect) {
            returningFromSelect = false;
        }
    }

    @Override
    protected void onStop() {
        // The lyric thread runs only while the screen is visible; onRestart starts it again.
        super.onStop();
        stopRecordThread();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarted unless the song's download state is 2.
        if (song.getDownloadState() != 2) {
            startRecordThread();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isChorus) {
            if (chorusCameraView != null) {
                chorusCameraView.onResume();
            }
        } else {
            if (magicCameraView != null) {
                magicCameraView.onResume();
            }
        }

        // Capture resumes only while the play box is unchecked; after onPause has checked it, the
        // user resumes from the stop dialog.
        if (recorder != null && !playCheckBox.isChecked()) {
            recorder.resumeCapture();
        }
    }

    @Override
    protected void onDestroy() {
        // Outside inputs go first (bus, headset, queued handler messages) so no late callback
        // touches views being torn down; then the lyric thread stops, dialogs close, and the take
        // is finished without the editor before the recorder is released with keepSource.
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        HSingService service = HSingApplication.getInstance().getService();
        if (service != null) {
            service.removeHeadsetListener(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopRecordThread();
        if (pitchPopup != null) {
            pitchPopup.dismiss();
            pitchPopup = null;
        }
        if (soundEffectDialog != null) {
            soundEffectDialog.dismiss();
            soundEffectDialog = null;
        }
        if (recordingDialog != null) {
            recordingDialog.dismiss();
            recordingDialog = null;
        }
        dismissTipDialog();
        if (recordingAnimation != null) {
            recordingAnimation.stop();
        }
        if (recorder != null) {
            recorder.finishRecord(false);
            recorder.release(keepSource);
            recorder = null;
        }
        if (quitDialog != null) {
            quitDialog.dismiss();
            quitDialog = null;
        }
        if (rerecordDialog != null) {
            rerecordDialog.dismiss();
            rerecordDialog = null;
        }
        if (advanceDialog != null) {
            advanceDialog.dismiss();
            advanceDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        CallbackHolder.setCallback(null);
        // When not heading to the editor the static source is cleared; on the editor path
        // keepSource is false and it stays.
        if (keepSource) {
            sharedRecordSource = null;
        }
        if (chorusCameraView != null) {
            chorusCameraView.releaseFaceRenderer();
        }
        if (magicCameraView != null) {
            magicCameraView.releaseFaceRenderer();
        }
    }

    /**
     * 音效弹出对话框
     * */
    private void showVipEffectDialog() {
        // Both buttons only close the dialog; onEffectSelected has already kept the previous
        // effect.
        if (vipEffectDialog == null) {
            vipEffectDialog = new TipDialog(this);
        }
        vipEffectDialog.setCancelable(false);
        vipEffectDialog.setMessage(StringResolver.getInstance().getString(R.string.vip_effect_tip));
        vipEffectDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.open_vip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipEffectDialog.dismiss();
            }
        });
        vipEffectDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.open_vip_lastly), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipEffectDialog.dismiss();
            }
        });
        vipEffectDialog.show();
        ReportUtil.reportEvent(100087);
    }

    /**
     * Hides and drops the VIP effect dialog; the next call to showVipEffectDialog builds a new
     * one.
     */
    private void dismissTipDialog() {
        if (vipEffectDialog != null) {
            vipEffectDialog.hide();
            vipEffectDialog = null;
        }
    }


    /**
     * Recorder position without songOffset, unlike getMillisecond.
     */
    public long getRecordOffset() {
        return recorder == null ? 0 : recorder.getCurrentPosition();
    }

    public String getMvSizeType() {
        return mvSizeType;
    }

    public Song getSong() {
        return song;
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events that arrive while the screen is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        int type = event.code;
        switch (type) {
            case -44:
                // Sent back after a clip selection. payload and extraA must be Long and extraB and
                // extraC Integer for these casts. A clip disables scoring: score_file is cleared
                // and the score views are hidden before recording begins.
                songOffset = (Long) event.payload;
                endTime = (Long) event.extraA;
                startPosition = (Integer) event.extraB;
                endPosition = (Integer) event.extraC;
                // endTime 0 means the whole song; a real clip trims the lyrics and sets
                // totalDuration to its length, for example 90000 - 30000 = 60000 ms.
                if (endTime == 0) {
                    clipMode = 0;
                } else {
                    clipMode = 1;
                    lyricDrawer.keepLinesAround(songOffset, startPosition, endPosition);
                    totalDuration = endTime - songOffset;
                }
                // Swallows the next canFinish call; recording then starts at once with scoring
                // turned off.
                ignoreBackPress = true;
                song.score_file = null;
                scoreView.setVisibility(View.GONE);
                feedbackScoreIcon.setVisibility(View.GONE);
                adjustLyricLayout();
                beginRecording();

                break;
            case 10104:
                // Re-reads VIP status to enable or disable sound effects and beauty on whichever
                // camera the mode uses.
                soundEffectDialog.setSoundEffectEnabled(UserInfoManager.getInstance().getUserInfo().isVip());
                if (isChorus) {
                    chorusCameraView.setBeautyEnabled(UserInfoManager.getInstance().getUserInfo().isVip());
                } else {
                    magicCameraView.setBeautyEnabled(UserInfoManager.getInstance().getUserInfo().isVip());
                }
                break;
        }
    }

    private CheckBox sizeSwitch;

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means paused. This is the only link from the play box to the recorder, so each
        // setChecked elsewhere that changes the state (onPause, onHeadsetChanged, stop_tv) pauses
        // or resumes through here.
        onPlayToggled(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 控制开始/停止录制
     *
     * @param paused
     */
    private void onPlayToggled(boolean paused) {
        // Pausing also pauses the chorus video and shows the stop dialog unless the screen is
        // closing; resuming reverses both.
        if (recorder == null) return;
        if (paused) {
            recorder.pauseCapture();
            if (chorusVideoView != null && isChorus) {
                chorusVideoView.pause();
            }
            if (!isFinishing()) {
                stopDialog.show();
            }
        } else {
            recorder.resumeCapture();
            if (chorusVideoView != null && isChorus) {
                chorusVideoView.play();
            }
            stopDialog.dismiss();
        }
    }

    @Override
    public void onOpenCameraError() {
        LogUtil.e("TEST", "this is onOpenCameraError。。。");
        // Camera failure goes through the handler to showError, which then closes the screen.
        Message.obtain(handler, MSG_SHOW_ERROR, StringResolver.getInstance().getString(R.string.need_permission_camera)).sendToTarget();
    }

    @Override
    public void onFinished(boolean next) {
        // The end of the take is posted as MSG_STOP_RECORDING so it runs on the handler's thread;
        // next also picks the reported click content, automatic end versus the user's stop.
        Bundle bundle = new Bundle();
        bundle.putBoolean("finish", next);
        Message.obtain(handler, MSG_STOP_RECORDING, bundle).sendToTarget();
        if (next) {
            ReportUtil.reportEvent(100092);
        }
        HashMap<String, String> properties = new HashMap<>();
        if (next) {
            properties.put("click_content", "MV录制页面-录完自动跳编辑");
        } else {
            properties.put("click_content", "MV录制页面-点击结束");
        }
        ReportUtil.trackClick(properties);
    }

    @Override
    public void onSetFilter() {
        LogUtil.d("onSetFilter", "onSetFilter isMainThread : " + (Looper.getMainLooper().getThread() == Thread.currentThread()));
        // Logs whether the callback is on the main thread, then reapplies the filter through the
        // handler 50 ms later.
        handler.sendEmptyMessageDelayed(MSG_SET_FILTER, 50);
    }

    @Override
    public void onRecordEnd() {
        LogUtil.e("TEST", "this is micException。。。");
        // Microphone failure is handled like the camera error, with the audio permission text.
        Message.obtain(handler, MSG_SHOW_ERROR, StringResolver.getInstance().getString(R.string.need_permission_audio)).sendToTarget();
    }

    @Override
    public void onReady() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onHeadsetChanged(boolean isPlugged, boolean embed) {
        if (recorder != null) {
            recorder.pauseCapture();
        }
        if (playCheckBox != null) {
            playCheckBox.setChecked(true);
        }
        headsetPlugged = isPlugged;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Each case handles one control, and every click is passed to the tracking helper after
        // the switch.
        switch (v.getId()) {
            case R.id.kmusic_activity_rerecord_iv:
                showRerecordDialog();
                ReportUtil.trackViewClick(v,"MV录制页面-点击重录");
                break;
            case R.id.record_long_tv:
                // Whole song: recording starts at once without a clip, and the rerecord icon is
                // left without a listener.
                rerecordIcon.setOnClickListener(null);
                beginRecording();
                ReportUtil.reportEvent(100096);
                ReportUtil.trackViewClick(v, "录制MV预览页-点击开始录制");
                break;
            case R.id.kmusic_activity_updown_key_iv:
                // Drops the key picker above its icon: x shifted 6.33 dp left, y raised by 24 +
                // 121.33 + 2.67 = 148 dp.
                pitchPopup.showAsDropDown(updownKeyIcon, -DimenUtil.dp2px(MvRecordActivity.this, 6.33f), -(DimenUtil.dp2px(MvRecordActivity.this, 24) + DimenUtil.dp2px(MvRecordActivity.this, 121.33f) + DimenUtil.dp2px(MvRecordActivity.this, 2.67f)));
                ReportUtil.trackViewClick(v,"MV录制页面-点击升降调");
                break;
            case R.id.kmusic_activity_sound_effect_iv:
                if (soundEffectDialog != null) {
                    soundEffectDialog.show();
                }
                ReportUtil.reportEvent(100086);
                ReportUtil.trackViewClick(v,"MV录制页面-点击音效");
                break;
            case R.id.start_chorus_tv:
                rerecordIcon.setOnClickListener(null);
                beginRecording();
                break;
            case R.id.record_a_minute_tv:
                rerecordIcon.setOnClickListener(null);
                // Opens the clip picker with the cached lyrics; the choice comes back as bus event
                // -44 in bindFooter, and returningFromSelect stops onPause from checking the play
                // box on the way out.
                Intent intent = new Intent(this, SelectLyricActivity.class);
                intent.putExtra("extra_song", song);
                intent.putExtra(EXTRA_LYRIC, lyricList);
                startActivity(intent);
                returningFromSelect = true;
                ReportUtil.reportEvent(100095);
                ReportUtil.trackViewClick(v, "录制MV预览页-点击录制片段");
                break;
            case R.id.feedback_score_iv:
                FeedbackUtil.openScoreFeedback(MvRecordActivity.this, song.SongId);
                break;
            case R.id.face_switch_iv:
                // The first press removes the red dot for good by storing false.
                SettingsStore.getInstance().putBoolean("is_first_show_filter_point", false);
                findViewById(R.id.face_switch_redpoint).setVisibility(View.GONE);
                if (isChorus) {
                    chorusCameraView.showBeautyDialog(faceEffect, this, this, UserInfoManager.getInstance().getUserInfo().isVip());
                } else {
                    magicCameraView.showBeautyDialog(faceEffect, this, this, UserInfoManager.getInstance().getUserInfo().isVip());
                }
                ReportUtil.reportEvent(100097);
                ReportUtil.trackViewClick(v,"录制MV预览页-点击美颜");
                break;
            case R.id.camera_switch_iv:
                if (isChorus) {
                    if (chorusCameraView != null) {
                        chorusCameraView.changeCamera();
                    }
                } else {
                    if (magicCameraView != null) {
                        magicCameraView.changeCamera();
                    }
                }
                ReportUtil.reportEvent(100085);
                break;
            case R.id.kmusic_activity_record_done_iv:
                showAdvanceDialog();
                break;
            // Closes the stop dialog and unchecks the play box, which resumes capture through
            // onCheckedChanged.
            case R.id.stop_tv:
                stopDialog.dismiss();
                playCheckBox.setChecked(false);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onTabSelected(int position) {
        // position is the new key shift; comparing it with the old value picks up or down for
        // tracking, so 2 after 1 counts as up and an equal value as down. On a scored song a toast
        // follows every key change.
        HashMap<String, String> mapMvPreview1 = new HashMap<>();
        if (position > pitchShift){
            mapMvPreview1.put("click_content","MV录制页面-调高key");
        }else {
            mapMvPreview1.put("click_content","MV录制页面-调低key");
        }
        ReportUtil.trackClick(mapMvPreview1);
        pitchShift = position;
        updatePitch();
        if (!TextUtils.isEmpty(song.score_file)) {
            AppToast.showText(this, HSingApplication.getStringById(R.string.change_key_toast));
        }
    }

    @Override
    public void onEffectSelected(int positon, boolean enabled) {
        // A VIP-only effect is refused: the dialog shows, soundEffect keeps its value, and
        // setEffectLevel puts the picker back to it. The reported name is looked up by the picked
        // position, so that position must lie inside effectNameIds.
        if (!enabled) {
            showVipEffectDialog();
        } else {
            soundEffect = positon;
        }
        soundEffectDialog.setEffectLevel(soundEffect);
        HashMap<String, String> mapMvPreview1 = new HashMap<>();
        mapMvPreview1.put("click_content", "MV录制页面-选择音效");
        mapMvPreview1.put("beat_name", HSingApplication.getStringById(SoundEffectView.effectNameIds[positon]));
        ReportUtil.trackClick(mapMvPreview1);
    }

    /**
     * 根据屏幕属性显示摄像头视图
     */
    private void setupCamera(RelativeLayout cameraLayout, boolean isFullScreen) {
        // Full-screen (type 3) fills the area with no top margin and raises the camera switch past
        // the region below the square: screen height - screen width - 108 dp + 24 dp, or 2340 -
        // 1080 - 324 + 72 = 1008 px at density 3. Square (type 0) is screen width tall at 108 dp
        // with a 24 dp margin. Both replace magicCameraView, so anything bound to the old view
        // must be rebound, as the size switch does.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraLayout.getLayoutParams();
        if (isFullScreen) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraSwitchIcon.getLayoutParams();
            params.bottomMargin = DimenUtil.getScreenHeight() - DimenUtil.getScreenWidth() - DimenUtil.dp2px(108) + DimenUtil.dp2px(24);

            MagicCameraLayout mcLayout = new MagicCameraLayout(this);
            RelativeLayout.LayoutParams paramsz = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mcLayout.setLayoutParams(paramsz);
            magicCameraView = mcLayout.cameraView;
            magicCameraView.setType(3);
            magicCameraView.applyType();
            cameraLayout.addView(mcLayout);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = 0;
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraSwitchIcon.getLayoutParams();
            params.bottomMargin = DimenUtil.dp2px(24);

            MagicCameraLayout mcLayout = new MagicCameraLayout(this);
            RelativeLayout.LayoutParams paramsz = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mcLayout.setLayoutParams(paramsz);
            magicCameraView = mcLayout.cameraView;
            magicCameraView.setType(0);
            magicCameraView.applyType();
            cameraLayout.addView(mcLayout);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DimenUtil.getScreenWidth();
            layoutParams.topMargin = DimenUtil.dp2px(108);
        }

        cameraLayout.requestLayout();
    }

    @Override
    public void onTimeUpdate(long pos, long duration) {

        // In clip mode the duration becomes the clip length in whole seconds, and recording stops
        // one second past it: endTime 90500 and offset 30000 give 60 s, so the stop comes at pos
        // 61000 ms. That stop returns without posting a tick.
        if (clipMode == 1) {
            duration = (endTime - songOffset) / 1000;
            if (pos >= duration * 1000 + 1000) {
                if (recorder != null) {
                    recorder.stopRecord(false, false);
                }
                return;
            }
        }

        // 更新界面
        if (handler != null) {
            // Ticks carry pos in milliseconds and the duration; in clip mode that duration is in
            // seconds, the unit handleMessage's progress formula divides by.
            Bundle bundle = new Bundle();
            bundle.putLong("offset", pos);
            bundle.putLong("duration", duration);
            Message.obtain(handler, MSG_TICK, bundle).sendToTarget();
        }
    }


    @Override
    public void onProgress(float progress) {
        Bundle bundle = new Bundle();
        // The progress fraction is scaled to a whole percent and truncated, so 0.375 becomes 37,
        // before it is posted to the handler.
        bundle.putInt("progress", (int) (progress * 100));
        Message.obtain(handler, MSG_SHOW_ENCODING_PROGRESS, bundle).sendToTarget();
    }

    @Override
    public void onFilterSelected(String filterType, boolean isVip) {
        // Non-VIP choices open the rollback dialog, and picking the current filter again leaves
        // the camera untouched; the click is tracked either way.
        if (!isVip) {
            showVipFaceEffectDialog(true);
        } else if (!this.faceEffect.equals(filterType)) {
            faceEffect = filterType;
            if (isChorus) {
                chorusCameraView.setFilter(faceEffect);
            } else {
                magicCameraView.setFilter(faceEffect);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("click_content", "录制MV预览页-美颜选择滤镜");
        ReportUtil.trackClick(map);
    }

    @Override
    public void onEffectChanged(int positon, boolean isVip) {
        // The beauty level is applied only for VIP users; otherwise the dialog sets it back to
        // level 1.
        if (!isVip) {
            showVipFaceEffectDialog(false);
        } else {
            if (isChorus) {
                chorusCameraView.setBeauty(positon);
            } else {
                magicCameraView.setBeauty(positon);
            }
        }
    }
}
