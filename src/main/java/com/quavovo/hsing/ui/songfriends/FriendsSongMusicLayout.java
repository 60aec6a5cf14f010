/*
 * Drives the playback panel of a song-friends work: on inflate it gets a
 * SongFriendsPlaybackViewModel from the hosting context, loads its template and wires the buttons,
 * seek bar, lyric, video and barrage views. Facts about the current work are read from the
 * application's MediaService each time they are needed, and when the service is missing the parts
 * that depend on it are skipped. Button taps pass through onControlClick, which debounces them and
 * forwards them to the Callback. Position and duration arrive from outside through updateProgress,
 * updateDuration and refreshDuration, while a seek-bar drag holds those updates back and reports
 * its end through onSeekStop.
 */
package com.quavovo.hsing.ui.songfriends;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.valtemex.hsing.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.video.listener.FrameListener;
import com.quavovo.hsing.lyric.effect.GradientTextEffect;
import com.quavovo.hsing.lyric.effect.LyricSlideEffect;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.BarrageManager;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.LyricParser;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.SongShowGift;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.VELyricView;
import com.quavovo.hsing.views.VideoView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsSongMusicLayout extends RelativeLayout implements View
        .OnClickListener, SeekBar.OnSeekBarChangeListener, FrameListener {

    /**
     * Decoded once in initViews and shown by maskView until onFrame hides the mask; release
     * detaches it from the view before recycling it.
     */
    private Bitmap blurBitmap;
    /**
     * Time of the last accepted control tap, used by onControlClick for its one-second debounce;
     * zero means no tap has been accepted yet.
     */
    private long lastClickTime;
    private ImageView collectButton, repeatButton, pauseButton, maskView;
    private TextView recordedInTime, recordedAllTime, searchingLabel;
    private SeekBar progressBar;
    /**
     * duration is the total length set by refreshDuration or updateDuration and reset to 0 by
     * reset; progress holds only the last value the user dragged to and is what onSeekStop
     * receives.
     */
    private int duration, progress;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; during that time updateProgress
     * ignores incoming positions so they don't fight the drag.
     */
    private boolean tracking = false;
    private Callback callback;
    private View controllerView, controllerMask;
    private VELyricView lyricView;
    private GradientTextEffect lyricController;
    /**
     * Kept by toggleController; controllerView always follows it, while controllerMask only partly
     * does.
     */
    private boolean controllerHidden = false;
    private SurfaceView surfaceView;

    private BarrageManager lyricHelper;
    private VideoView videoView;
    private SongFriendsPlaybackViewModel viewModel;

    public FriendsSongMusicLayout(Context context) {
        super(context);
    }

    public FriendsSongMusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsSongMusicLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from onFinishInflate after the view model exists, so every id looked up here must be in
     * the inflated layout. duration is still 0 at this point, so the total label shows
     * formatDuration(0) and the seek bar max is 0 until refreshDuration or updateDuration runs.
     */
    private void initViews() {
        blurBitmap = BitmapUtils.decodeResource(getResources(), R.drawable.song_friends_head_bg2, null, null, null);

        this.setOnClickListener(this);
        controllerMask = findViewById(R.id.controller_mask);
        maskView = findViewById(R.id.mask);
        maskView.setImageBitmap(blurBitmap);

        recordedInTime = findViewById(R.id.frd_recorded_intime);
        recordedInTime.setText(ResourceHelper.getInstance().getString(R.string.re_start_time));
        recordedAllTime = findViewById(R.id.frd_recorded_alltime);
        recordedAllTime.setText(ResourceHelper.getInstance().getString(R.string.re_start_time));
        controllerView = findViewById(R.id.img_controler);

        surfaceView = findViewById(R.id.surfaceView);
        videoView = findViewById(R.id.video_view);

        searchingLabel = findViewById(R.id.frd_searching_tv);
        searchingLabel.setText(ResourceHelper.getInstance().getString(R.string.searching_lyric));

        collectButton = findViewById(R.id.frd_img_collect);
        collectButton.setOnClickListener(this);
        repeatButton = findViewById(R.id.frd_img_re);
        repeatButton.setOnClickListener(this);
        ImageView prevButton = findViewById(R.id.frd_img_up);
        prevButton.setOnClickListener(this);
        ImageView nextButton = findViewById(R.id.frd_img_next);
        nextButton.setOnClickListener(this);
        pauseButton = findViewById(R.id.frd_img_pause);
        pauseButton.setOnClickListener(this);
        progressBar = findViewById(R.id.frd_progtessBar);
        progressBar.setPadding(0, 0, 0, 0);
        progressBar.setOnSeekBarChangeListener(this);

        lyricView = findViewById(R.id.lyricView);
        recordedAllTime.setText(StringUtils.formatDuration(duration));
        progressBar.setMax(duration);

        SongShowGift showGift = findViewById(R.id.showGift);
        SVGAImageView svgIv = findViewById(R.id.svga_iv);
        // BarrageManager is a shared instance, so binding points it at this layout's gift views;
        // updateProgress feeds it positions, and seeks and hideVideo clear it.
        lyricHelper = BarrageManager.Companion.getInstance();
        lyricHelper.bindViews(showGift, svgIv);
    }

    /**
     * Does nothing before the app has bound MediaService (a work page opened first, as from a
     * push). The lyric effect is built only when a song is given, the mv ratio is exactly 1, mType
     * is 1 and the item is not a user MV. The video transform is updated for any such item, even
     * without a song.
     */
    public void showLyric(Song song) {
        MediaService service = HSingApplication.getInstance().getMediaService();
        if (service == null) {
            return;
        }
        // Stays 0 without a current item, so the ratio check below fails and no lyric effect is
        // built.
        float scale = 0;
        if (service.getCurrentItem() != null) {
            scale = service.getCurrentItem().getMvRatio();
        }

        SongFriendsCircleItem currentItem = service.getCurrentItem();
        boolean isTranscode = false;
        if (currentItem != null &&
                service.getCurrentItem().mType == 1 &&
                !service.getCurrentItem().isUserMv()) {
            isTranscode = true;
        }

        if (song != null && scale == 1 && isTranscode) {
            // The lyric area is three quarters of the screen height; a 2000 px screen gives 1500.
            final int screenHeight = (int) (DensityUtils.getScreenHeight() * 0.75f);
            LinkedList<LyricObject> data = LyricParser.parseLyric(DensityUtils.dp2px(19.0f), song
                    .getSongId(), true, false, null, screenHeight);
            LyricParser.applyArea(data, song.area);

            JSONObject json = new JSONObject();
            try {
                // Alpha 0 in this colour makes the lyric effect's background fully transparent.
                json.put("bgColor", "#00000000");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            lyricController = new LyricSlideEffect(data, json.toString());
            // With the controller bar hidden the lyrics sit at 0.91, the same position
            // toggleController uses when hiding; with the bar visible the effect keeps its own
            // starting position.
            if ((controllerView.getVisibility() != VISIBLE)) {
                lyricController.setY(0.91f);
            }
            lyricView.render(lyricController, new MediaServiceLyricTimeProvider(service));
            lyricView.setVisibility(View.VISIBLE);
        }
        // Depends only on the item type, not on the song or the ratio, so transcoded items with
        // other ratios still get the transform update.
        if (isTranscode) {
            videoView.updateTransform();
        }
    }

    /**
     * With toShow false this flips the controller, while with toShow true the else branch runs and
     * the controller ends hidden. Showing moves the lyrics to 0.924 and restores both the bar and
     * its mask. Hiding moves them to 0.91 and removes the mask except for square transcoded works
     * (mType 1, not a user MV, ratio 1), where the mask stays. The callback is told the new
     * visibility in both cases.
     */
    public void toggleController(boolean toShow) {
        if (controllerHidden && !toShow) {
            if (lyricController != null) {
                lyricController.setY(0.924f);
            }
            controllerView.setVisibility(VISIBLE);
            controllerMask.setVisibility(VISIBLE);
            controllerHidden = false;
        } else {
            MediaService mediaService = HSingApplication.getInstance().getMediaService();
            if (mediaService != null && mediaService.getCurrentItem() != null) {
                SongFriendsCircleItem item = mediaService.getCurrentItem();
                if (item.mType != 1 || item.isUserMv() || item.getMvRatio() != 1) {
                    controllerMask.setVisibility(GONE);
                }
            }

            if (lyricController != null) {
                lyricController.setY(0.91f);
            }
            controllerView.setVisibility(GONE);
            controllerHidden = true;
        }
        if (callback != null) {
            callback.onControllerVisibilityChanged(!controllerHidden);
        }
    }

    /**
     * Result of an uncollect request: on success the button turns inactive and a toast confirms
     * it; on failure it stays active, matching the still-collected state.
     */
    public void onCancelCollectResult(boolean success) {
        if (success) {
            collectButton.setActivated(false);
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.cancel_collected);
        } else {
            collectButton.setActivated(true);
        }
    }

    /**
     * Order matters: reset still uses the view model and labels, and maskView drops the bitmap
     * before it is recycled so the ImageView never draws a recycled bitmap. videoView is nulled
     * afterwards, so its null-checked uses then skip it.
     */
    public void release() {
        reset();
        callback = null;
        if (videoView != null) {
            videoView.stopRender();
            videoView = null;
        }
        setBackground(null);
        if (blurBitmap != null) {
            maskView.setImageBitmap(null);
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    public void setCollectActivated(boolean activated) {
        collectButton.setActivated(activated);
    }

    public void setRepeatActivated(boolean isPlay) {
        repeatButton.setActivated(isPlay);
    }

    public void setPlayButton() {
        pauseButton.setBackgroundResource(R.drawable.selector_frd_music_play);
    }

    /**
     * Zeroing duration lets updateProgress call refreshDuration again on the first non-zero
     * position after a new item starts.
     */
    public void reset() {
        if (searchingLabel != null) {
            searchingLabel.setVisibility(GONE);
        }
        if (viewModel != null) {
            viewModel.releasePlayer();
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        duration = 0;
        recordedInTime.setText(StringUtils.formatDuration(duration));
    }

    /**
     * Renders a frame only while the video view is shown; the surface path is left as it is.
     */
    public void pauseVideo() {
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.renderFrame();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Collect, previous and next taps are tagged with a report label before being forwarded,
        // while the layout itself, repeat and pause are forwarded untagged. Every click, unmatched
        // ids included, is then recorded by the analytics helper.
        switch (v.getId()) {
            case R.id.friends_song_music_layout_include:
            case R.id.frd_img_re:
            case R.id.frd_img_pause:
                onControlClick(v.getId());
                break;
            case R.id.frd_img_collect:
                ReportUtil.setViewContent(v, "\u4f5c\u54c1\u9875-\u70b9\u51fb\u6536\u85cf");
                onControlClick(v.getId());
                break;
            case R.id.frd_img_up:
                ReportUtil.setViewContent(v, "\u4f5c\u54c1\u9875-\u70b9\u51fb\u4e0a\u4e00\u9996");
                onControlClick(v.getId());
                break;
            case R.id.frd_img_next:
                ReportUtil.setViewContent(v, "\u4f5c\u54c1\u9875-\u70b9\u51fb\u4e0b\u4e00\u9996");
                onControlClick(v.getId());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The hosting context must implement ViewModelStoreOwner or the cast throws; views under
        // the same owner get the same view model instance.
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(SongFriendsPlaybackViewModel.class);
        viewModel.loadTemplate(getContext());
        initViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are stored; the setProgress calls made by updateProgress report fromUser
        // false and are ignored here.
        if (fromUser) {
            this.progress = progress;
            progressBar.setProgress(this.progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the last dragged value, then clears the barrage manager and ends tracking so that
        // updateProgress applies positions again.
        if (callback != null) {
            callback.onSeekStop(progress);
        }
        lyricHelper.clear();
        tracking = false;
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Gets the total length from MediaService, keeping the old value when the service is missing.
     * It then makes that length the seek-bar max, passes it to the view model and fills the
     * secondary bar completely.
     */
    public void refreshDuration() {
        MediaService service = HSingApplication.getInstance().getMediaService();
        if (service != null) {
            duration = service.getDuration(true, false);
        }
        if (progressBar != null) {
            progressBar.setMax(duration);
            viewModel.setPositionReady(duration);
            progressBar.setSecondaryProgress(progressBar.getMax());
        }
        if (recordedAllTime != null) {
            recordedAllTime.setText(StringUtils.formatDuration(duration));
        }
    }

    public void pauseLyric() {
        if (lyricHelper != null) {
            lyricHelper.pause();
        }
    }

    /**
     * Switches to the video path: the cover is shown, the video and lyric views become visible and
     * the surface view is hidden; showSurface does the reverse.
     */
    public void showVideo() {
        if (videoView != null) {
            videoView.showCover();
            videoView.setVisibility(View.VISIBLE);
            lyricView.setVisibility(View.VISIBLE);
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
    }

    /**
     * isPlaying true shows the play drawable and pauses the view model. False shows the pause
     * drawable and resumes it, and for square transcoded works (mType 1, not a user MV, ratio 1)
     * it brings back the controller mask that toggleController may have hidden.
     */
    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            pauseButton.setBackgroundResource(R.drawable.selector_frd_music_play);
            viewModel.pausePlayback();
        } else {
            MediaService mediaService = HSingApplication.getInstance().getMediaService();
            if (mediaService != null && mediaService.getCurrentItem() != null) {
                SongFriendsCircleItem item = mediaService.getCurrentItem();
                if (item.mType == 1 && !item.isUserMv() && item.getMvRatio() == 1) {
                    controllerMask.setVisibility(VISIBLE);
                }
            }
            pauseButton.setBackgroundResource(R.drawable.selector_frd_music_pause);
            recordedAllTime.setText(StringUtils.formatDuration(duration));
            viewModel.resumePlayback();
        }
    }

    /**
     * Result of a collect request: success activates the button with a toast, failure leaves it
     * inactive.
     */
    public void onCollectResult(boolean success) {
        if (success) {
            collectButton.setActivated(true);
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.success_collected);
        } else {
            collectButton.setActivated(false);
        }
    }

    /**
     * Every id except the layout itself is debounced, so a tap within 1000 ms of the last accepted
     * one is dropped. With a tap accepted at 5000 ms, one at 5600 ms is ignored and one at 6100 ms
     * is accepted and becomes the new reference. Layout taps neither wait nor reset the timer.
     */
    public void onControlClick(int resid) {
        if (resid != R.id.friends_song_music_layout_include) {
            if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
        }
        switch (resid) {
            case R.id.friends_song_music_layout_include:
                toggleController(false);
                break;
            case R.id.frd_img_re:
                // The new activated state picks both the toast and the background. These branches
                // call callback directly, so setCallback must come before the first button tap.
                repeatButton.setActivated(!repeatButton.isActivated());
                if (repeatButton.isActivated()) {
                    AppToast.showTextRes(getContext(), R.string.repeat_play_on);
                    repeatButton.setBackgroundResource(R.drawable.frd_re_play_click_new);
                } else {
                    AppToast.showTextRes(getContext(), R.string.repeat_play_off);
                    repeatButton.setBackgroundResource(R.drawable.frd_re_play_new);
                }
                callback.onRepeatClick();
                break;
            case R.id.frd_img_up:
                callback.onPreviousClick();
                break;
            case R.id.frd_img_pause:
                callback.onPauseClick();
                break;
            case R.id.frd_img_next:
                callback.onNextClick();
                break;
            case R.id.frd_img_collect:
                callback.onCollectClick();
                break;
        }
    }

    /**
     * Reads the total length and buffer percentage from MediaService. With a length of 0 the bar
     * max becomes 100 and the percentage is used as it is. Otherwise the buffer is scaled, so 40
     * percent of 200000 gives a secondary progress of 80000.
     */
    public void updateDuration(long position, long duration) {
        int bufferPercent = 0;
        MediaService service = HSingApplication.getInstance().getMediaService();
        if (service != null) {
            this.duration = service.getDuration(false, false);
            bufferPercent = service.getBufferPercent();
        }
        if (progressBar != null) {
            if (this.duration == 0) {
                progressBar.setMax(100);
                progressBar.setSecondaryProgress(bufferPercent);
            } else {
                progressBar.setMax(this.duration);
                viewModel.setPositionReady(this.duration);
                progressBar.setSecondaryProgress((int) (bufferPercent / 100f * this.duration));
            }
        }
        if (recordedAllTime != null) {
            recordedAllTime.setText(StringUtils.formatDuration(this.duration));
        }
    }

    /**
     * This layout, a FrameListener, is handed to the view model together with the surface view.
     * showLyric then runs even without a current item and makes its own checks.
     */
    public void playSong(Song song, boolean isPlay) {
        searchingLabel.setVisibility(GONE);
        MediaService service = HSingApplication.getInstance().getMediaService();
        if (service != null && service.getCurrentItem() != null) {
            viewModel.bindSong(service.getCurrentItem(), surfaceView, this);
            viewModel.loadLyrics(song);
        }
        showLyric(song);
    }

    public void notifyCollect() {
        if (null != callback) {
            callback.onCollectClick();
        }
    }

    public void hideVideo(int pos) {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            lyricView.setVisibility(View.GONE);
        }
        lyricHelper.clear();
    }

    /**
     * Switches to the surface path: the attached images go to the view model's loadMediaUris, and
     * the video and lyric views are hidden.
     */
    public void showSurface(boolean show, ArrayList<String> attachedImages) {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
            viewModel.loadMediaUris(attachedImages);
        }
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            lyricView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored while the user drags the seek bar. Any non-zero position hides the video cover, and
     * the first non-zero position while duration is still 0 pulls the total length through
     * refreshDuration. The position then drives the seek bar and the barrage manager.
     */
    public void updateProgress(int position, long duration) {
        if (tracking) {
            return;
        }

        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.onPlayProgress(position, duration);
        }
        recordedInTime.setText(StringUtils.formatDuration(position));
        if (position != 0) {
            videoView.hideCover();
        }
        if (position != 0 && this.duration == 0) {
            refreshDuration();//首次获取总时长
        }
        progressBar.setProgress(position);
        lyricHelper.onProgress(position);
    }

    /**
     * Hides the blur mask set over the player in initViews.
     */
    @Override
    public void onFrame() {
        maskView.setVisibility(GONE);
    }

    /**
     * Implemented by the host to act on control taps; onSeekStop gets the dragged seek-bar value,
     * and onControllerVisibilityChanged gets the state after each toggleController.
     */
    public interface Callback {
        void onCollectClick();

        void onRepeatClick();

        void onNextClick();

        void onControllerVisibilityChanged(boolean visible);

        void onSeekStop(int progress);

        void onPreviousClick();

        void onPauseClick();
    }
}
