/*
 * Previews a recorded MV. The MySong comes from the launching intent, its .mv file in the
 * secondary directory plays through a MediaPlayer onto a TextureView, and the matching lyrics are
 * drawn, with a seek bar and a publish button below. Playback starts once the texture surface is
 * available, is prepared asynchronously and loops on completion. While running is true, a
 * background thread polls the player position and posts what=1 messages to handler5, whose
 * handleMessage updates the controls on the main thread; onStart, onStop and onDestroy start and
 * stop that thread. Play/pause toggles arrive as EventBus events with code -35.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LyricView;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.MvControlLayout;

import java.io.File;
import java.io.IOException;

public class MvPreviewActivity extends BasicActivity implements View.OnClickListener, TextureView.SurfaceTextureListener, Handler.Callback,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        EventBus.Subscriber,
        SeekBar.OnSeekBarChangeListener {
    private RelativeLayout totalLayout;
    private RelativeLayout topLayout;
    private TextView publishView;

    private Handler handler5;

    private TextureView textureView;
    MvControlLayout controlLayout;

    private Bitmap background;

    private Surface surface;

    MySong song;
    private boolean playing;
    MediaPlayer mediaPlayer;


    /**
     * Only reads the song to preview from the "extra_song" intent extra; with no such extra, song
     * stays null.
     */
    private void unregisterLogoutReceiver() {
        Intent intent = getIntent();
        song = (MySong) intent.getSerializableExtra("extra_song");
    }

    /*****************************
     *
     * UI related
     *
     ********************************************************************************************/
    private void initBackground() {
        totalLayout = (RelativeLayout) findViewById(R.id.total_rl);
        background = BitmapUtils.decodeResource(getResources(), R.drawable.bg_record, null);
        totalLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
    }

    private void initMediaPlayer() {
        // A second call reuses the existing player; this activity is registered for completion and
        // prepared callbacks before any data source is set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);

        }
    }

    private void initTitleBar() {
        // With no song, the title falls back to an empty string; navigation uses retryListener
        // either way.
        if (song != null)
            ToolbarHelper.setTitleWithNavigation(getToolbar(), this, song.SongName, getResources().getDrawable(R.drawable.selector_back_btn_write), retryListener, R.style.WhiteTitleStyle);
        else
            ToolbarHelper.setTitleWithNavigation(getToolbar(), this, "", getResources().getDrawable(R.drawable.selector_back_btn_write), retryListener, R.style.WhiteTitleStyle);
        getToolbar().setBackgroundColor(16777215);
        hideToolbarLine();
    }

    /**
     * initMediaPlayer runs here, before the texture surface can become available, because
     * onSurfaceTextureAvailable uses mediaPlayer without a null check.
     */
    private void setupViews() {
        initBackground();
        initTitleBar();
        initContentViews();

        initMediaPlayer();
    }

    private void initContentViews() {

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        RelativeLayout.LayoutParams topLayoutLP = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // The top area is made as tall as the screen is wide, which gives a square video region.
        topLayoutLP.height = DimenUtil.getScreenWidth();
        topLayout.requestLayout();

        textureView = (TextureView) findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
        // A 540x960 video is narrowed to 9/16 of the screen width to keep its shape. On a 1080 px
        // wide screen, for example, this gives (int)(1080 × 9 / 16) = 607 px.
        if ("540x960".equals(song.mSizeType)) {
            ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            ((RelativeLayout.LayoutParams) lp).width = (int) (DimenUtil.getScreenWidth() * 9.0f / 16.0f);
        }
        lyricView = (LyricView) findViewById(R.id.lyric_view);
        lyricView.setShowLines(0);
        lyricDrawer = lyricView.getDrawer();
        // Lyrics come from the timeSpan-named file in AppUrls.secondaryDir; lyricDrawer is kept so
        // the progress thread can turn a position into a time label.
        lyricDrawer.loadLyricsFromFile(song.getSongID(), false,
                LyricDrawer.smallTextSize, AppUrls.secondaryDir + "/" + song.timeSpan, 0);

        controlLayout = (MvControlLayout) findViewById(R.id.mv_control_total_layout);
        RelativeLayout.LayoutParams totalLayoutLP = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        // Pins the playback controls to the bottom of the root layout, and this activity receives
        // the seek bar callbacks.
        totalLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        controlLayout.requestLayout();
        controlLayout.setSeekLinstener(this);

        publishView = (TextView) findViewById(R.id.mv_preview_publish_tv);
        publishView.setText(StringResolver.getInstance().getString(R.string.present));
        publishView.setOnClickListener(this);
    }

    /*****************************
     *
     * Logic related
     *
     ********************************************************************************************/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mv_preview);
        // Subscribes only to event code -35, the play/pause toggle handled in bindFooter;
        // onDestroy unsubscribes.
        EventBus.getInstance().subscribe(this, new int[]{-35});
        unregisterLogoutReceiver();
        setupViews();
        // handler5 is created on the main thread, so messages sent from the progress thread are
        // handled there; it exists before onStart, the first point at which that thread can start.
        handler5 = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what == 1 carries the formatted time in obj and the player position in milliseconds in
        // arg1; other messages are ignored.
        if (msg.what == 1) {
            String text = (String) msg.obj;
            controlLayout.setInTime(text);
            controlLayout.setSeekProgress(msg.arg1);
        }
        return false;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Detaches the player from the surface being destroyed; returning false tells TextureView
        // not to release the SurfaceTexture itself.
        if(mediaPlayer != null)
            mediaPlayer.setSurface(null);
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Any Surface wrapper from an earlier texture is released before a new one wraps the
            // current texture.
            if (this.surface != null) {
            this.surface.release();
        }
        this.surface = new Surface(surface);
        // The first availability starts playback: the .mv file is loaded and prepared
        // asynchronously, and onPrepared starts it. playing is set right away, so a later surface
        // only reattaches.
        if(!playing) {
            // A missing song or a song ID of 0 leaves the surface idle with nothing loaded.
            if(song == null || song.getSongID() == 0){
                return;
            }
            File file = new File(AppUrls.secondaryDir + song.timeSpan + ".mv");
            // A missing file leaves the player unloaded and playing false, so the next surface
            // availability tries again.
            if (file.exists()) {
                try {
                    mediaPlayer.setSurface(this.surface);
                    // reset puts the player into the idle state that setDataSource requires.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(file.getPath());
                    mediaPlayer.prepareAsync();
                    playing = true;
                } catch (IOException e) {
                    // An IOException is only printed, and playing stays false.
                    e.printStackTrace();
                }
            }
        }else{
            // A recreated surface, for example after returning from the background, is reattached.
            // Playback resumes only if preparation had finished and the user had not paused
            // through the -35 event.
            mediaPlayer.setSurface(this.surface);
            if (prepared && !userPaused) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * prepared is set in onPrepared. userPaused holds the last -35 toggle, so a new surface does
     * not override a user pause.
     */
    private boolean prepared;
    private boolean userPaused;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
        // The surface listener is cleared and the progress thread told to stop before the player
        // is released and nulled; the thread also exits once it sees mediaPlayer null.
        textureView.setSurfaceTextureListener(null);
        canFinish();
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(this.surface != null) {
            // The Surface is released only after the player no longer renders to it.
            this.surface.release();
        }
        if(lyricView != null) {
            lyricView.reset();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // A true payload pauses the player, sets userPaused and shows the paused control state
        // (setPlayState(true)); false resumes playback and shows the playing state. A null payload
        // or a released player ignores the event.
        if (event.code == -35) {
            Object payload = event.payload;
            if (payload != null && mediaPlayer != null) {
                boolean isPlaying = (Boolean) payload;
                if (isPlaying) {
                    controlLayout.setPlayState(true);
                    userPaused = true;
                    mediaPlayer.pause();
                } else {
                    controlLayout.setPlayState(false);
                    userPaused = false;
                    mediaPlayer.start();
                }
            }
        }
    }

    /*****************************
     *
     * Update progress related
     *
     ********************************************************************************************/
    volatile boolean running;
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            final Message msg = handler5.obtainMessage();
            msg.what = 1;
            String timeIn = lyricDrawer.getTimeByProgress(msg.arg1);
            msg.obj = timeIn;
            msg.sendToTarget();
        }
    };

    private Thread progressThread;

    /**
     * Shows the playing control state and stops any previous progress thread through canFinish
     * before starting a new one. running is volatile, so a later canFinish on the main thread is
     * seen by the loop.
     */
    public void startProgress() {
        controlLayout.setPlayState(false);
        canFinish();
        running = true;
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LyricDrawer drawer = lyricDrawer;
                int progress = 0;

                // The loop ends when canFinish clears running or interrupts the thread.
                while (running && !Thread.currentThread().isInterrupted()) {
                    // Any exception from the player, such as IllegalStateException on a released
                    // one, is swallowed and polling continues.
                    try {
                        // Once onDestroy nulls the player, the thread returns.
                        if (mediaPlayer == null) {
                            return;
                        }
                        // Reports only while playing and until the last reported position equals
                        // the duration. Each report moves the lyric view and sends a what=1
                        // message with the formatted time and the position to handler5.
                        if (mediaPlayer.isPlaying() && progress != mediaPlayer.getDuration()) {
                            progress = mediaPlayer.getCurrentPosition();
                            lyricView.postProgress(progress);
                            final Message msg = handler5.obtainMessage();
                            msg.what = 1;
                            String text = drawer.getTimeByProgress(progress);
                            msg.obj = text;
                            msg.arg1 = progress;
                            msg.sendToTarget();
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        });
        progressThread.start();
    }

    /**
     * Clears running and interrupts the progress thread; when no thread was ever started, only
     * running changes.
     */
    public void canFinish() {
        running = false;
        if (progressThread != null) {
            progressThread.interrupt();
        }
    }

    boolean seekTracking;

    /*****************************
     *
     * Action related
     *
     ********************************************************************************************/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.mv_preview_publish_tv:
                // Publishing requires songTime above 10000. A value of 8000, for example, shows
                // the share_works_of_10_second_tip toast instead of opening UploadWorksActivity
                // with the song.
                if (song.songTime > 10000){
                    Intent intent = new Intent(this, UploadWorksActivity.class);
                    if (null != song) {
                        intent.putExtra("song", song);
                    }
                    startActivity(intent);
                }else {
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.share_works_of_10_second_tip);
                }
                break;
            default:
                break;

        }
        // Click tracking runs for every view click, whether or not it matched a case.
        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
    }

    @Override
    public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
        // Only user drags are recorded, and the position is applied once in onStopTrackingTouch.
        // Bar progress is in player milliseconds, because handleMessage sets it from
        // getCurrentPosition.
        if (fromUser) {
            seekPosition = progress;
            controlLayout.setSeekProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekTracking = true;
    }

    private int seekPosition;

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {

        if(mediaPlayer != null)
            mediaPlayer.seekTo(seekPosition);

        seekTracking = false;
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }


    LyricView lyricView;
    LyricDrawer lyricDrawer;

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts progress polling when the activity becomes visible again, but only once
        // playback has begun; onStop stops it.
        if(playing)
            startProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        canFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks the player prepared, starts the progress thread and starts playback.
        prepared = true;
        startProgress();
        mediaPlayer.start();
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // playing is cleared and the paused state shown. The finished player is no longer playing,
        // so it is restarted at once: the MV loops and playing ends up true.
        playing = false;
        controlLayout.setPlayState(true);
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            playing = true;
            mediaPlayer.start();
            controlLayout.setPlayState(false);
        }

    }

}
