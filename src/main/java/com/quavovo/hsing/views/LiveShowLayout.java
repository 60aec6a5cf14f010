/*
 * Hosts a live-show screen that combines an IjkVideoView, a Lottie countdown, a top bar and an
 * optional filtered camera view. Work goes to a LiveShowHandler as message codes 123, 124 and 125,
 * and a LooperThread started at inflation holds that handler and the video view. startLive stores
 * the mic, its RTMP push address and a record-end callback, then plays the countdown. endLive, and
 * any RTMP state change, end the show. dismiss fades the layout out, or hides it at once when it
 * is off screen, freeing the camera and removing the user's own mic item through KMicJNI. release
 * must come last, because it sets the handler to null.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.valtemex.hsing.R;
import com.ixnono.magicfilter.widget.MagicCameraView;
import com.quavovo.hsing.callback.StateListener;
import com.quavovo.hsing.ijk.IjkVideoView;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.UserInfoManager;

import karaoke.audio.AudioRecorder;
import app.encoder.RtmpPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LiveShowLayout extends RelativeLayout implements com.ixnono.magicfilter.widget.FilterEventListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, RtmpPlayer.StateCallback,
        FaceEffectView.FilterListener, BeautyEffectLayout.EffectChangeListener{
    MagicCameraLayout magicCameraLayout;
    MagicCameraView cameraView;
    LottieAnimationView countdownView;
    IjkVideoView videoView;
    Bitmap bitmap;
    StateListener finishShowListener;

    KMicItem currentMic;
    /**
     * Name of the filter last applied to the camera. Because it starts as "origin", a first
     * selection of "origin" changes nothing.
     */
    private String filterName = "origin";
    String rtmpUrl;
    AudioRecorder.RecordEndListener rtmpCallback;
    RtmpPlayer rtmpStream = null;
    /**
     * Main-thread handler that receives every message code this layout sends. release sets it to
     * null.
     */
    private Handler handler = new LiveShowHandler(this);

    @Override
    public void onSetFilter() {
        // The filter is not applied here; message 123 reaches the handler 50 ms later.
        handler.sendEmptyMessageDelayed(123, 50);
    }

    /**
     * Cached presenter singleton. release sets it to null, so onFilterSelected checks it while
     * onEffectChanged fetches the singleton again.
     */
    private KRoomPresenter presenter = KRoomPresenter.getInstance();
    public LiveShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentMic(KMicItem mic) {
        // The field is set before message 124 is sent, so the handler sees the new mic when it
        // runs.
        this.currentMic = mic;
        handler.sendEmptyMessage(124);
    }

    View topView;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoView = findViewById(R.id.liveshow_ijkView);
        countdownView = findViewById(R.id.kroom_liveshow_countdown);
        countdownView.setRenderMode(RenderMode.HARDWARE);
        countdownView.setAnimation(R.raw.daojishi123);
        countdownView.addAnimatorListener(new CountdownListener(this));
        topView = findViewById(R.id.kroom_liveshow_top);
        looperThread = new LooperThread();
        // init runs before start, so the new thread reads the handler and video view set here,
        // since Thread.start orders earlier writes before run.
        looperThread.init(handler, videoView);
        looperThread.start();
    }

    public void setOnFinishShowListener(StateListener listener) {
        this.finishShowListener = listener;
    }

    final void dismiss() {
        // A visible camera is hidden and paused before the camera and its face renderer are
        // released. A camera that is already hidden is left as it is.
        if (cameraView != null && cameraView.getVisibility() == VISIBLE) {
            cameraView.setVisibility(GONE);
            cameraView.onPause();
            cameraView.releaseCamera();
            cameraView.releaseFaceRenderer();
        }
        AlphaAnimation hidden = new AlphaAnimation(1, 0);
        hidden.setDuration(500);
        hidden.setAnimationListener(new LiveShowAnimationListener(this));
        // isShown is true only when this view and all its ancestors are visible. On screen, the
        // 500 ms fade runs and its listener takes over; otherwise the teardown below happens at
        // once.
        if (isShown()) {
            startAnimation(hidden);
        } else {
            setVisibility(GONE);
            videoView.setVisibility(GONE);
            if (cameraView != null) {
                // Removing the camera layout and dropping both references makes later pause,
                // resume and dismiss calls skip the camera.
                removeView(magicCameraLayout);
                cameraView = null;
                magicCameraLayout = null;
            }
            if (currentMic != null && currentMic.isMyMic()) {
                // Only the user's own mic is removed, with code 2. On failure a network-error
                // toast shows and currentMic stays set, so a later dismiss tries the removal
                // again.
                if (!KMicJNI.removeItem(currentMic.getId(), 2)) {
                    Toast.makeText(getContext(),
                            ResourceHelper.getInstance().getString(R.string.hsing_net_fail),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                currentMic = null;
            }

        }
    }

    /**
     * synchronized so only one caller sees the stream as non-null. The field is cleared before the
     * address is logged and reported under "ktv_liveshow_rtmp".
     */
    private synchronized void disconnectRtmp() {
        if (rtmpStream != null) {
            String url = rtmpStream.getUrl();
            rtmpStream = null;
            LogUtil.debug("LiveShowLayout", "disconnect : " + url);
            ReportUtil.reportLog("ktv_liveshow_rtmp", url);
        }
    }



    public void release() {
        // Pending messages are dropped before the handler is nulled. After this, setCurrentMic,
        // onSetFilter, notifyLiveStopped and endLive must not be called, since they use the
        // handler without a check.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        this.setBackground(null);
        if (bitmap != null) {
            // recycle frees the pixel memory, and the reference is cleared so nothing here draws
            // the recycled bitmap.
            bitmap.recycle();
            bitmap = null;
        }
        if (cameraView != null) {
            cameraView.releaseFaceRenderer();
            cameraView = null;
        }
        magicCameraLayout = null;
        presenter = null;
    }

    public void stopCamera() {
        if (cameraView != null) {
            cameraView.releaseCamera();
        }
    }

    public void resumeCamera() {
        if (cameraView != null && cameraView.getVisibility() == VISIBLE) {
            cameraView.onResume();
        }
    }
    public void pauseCamera() {
        if (cameraView != null && cameraView.getVisibility() == VISIBLE) {
            cameraView.onPause();
        }
    }

    public void applyFilter() {
        // The saved filter id defaults to "origin" when none is stored. cameraView must be set
        // before this is called, as it is used unchecked.
        String id = SettingsStore.getInstance().getString("key_filtre_live2", "origin");
        boolean vip = UserInfoManager.getInstance().getCurrentUser().isVip();
        cameraView.showBeautyDialog(id, this, this, vip);
    }

    public void endLive() {
        disconnectRtmp();
        // The stream reference is dropped first; then message 125 goes to the handler.
        notifyLiveStopped();
    }

    public void notifyLiveStopped() {
        handler.sendEmptyMessage(125);
    }

    public void setMuted(boolean muted) {
        if (videoView != null) {
            videoView.setMuted(muted);
        }
    }

    public void switchCamera() {
        if (cameraView != null) {
            cameraView.changeCamera();
        }
    }

    @Override
    public void onRtmpStateChanged(int resultCode, boolean isConnecting) {
        // Every state change ends the live show, whatever the result code. The post runs endLive
        // on the handler's thread, and the null check covers calls that arrive after release.
        if (handler != null) {
            handler.post(this::endLive);
        }
    }

    @Override
    public void onErrorMessage(String msg) {

    }

    final void fadeTopView(final boolean show) {
        // Always fades from opaque to clear, and fillAfter keeps the top bar transparent once the
        // fade ends. The show flag is only passed on to the listener.
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(500);
        alphaAnim.setFillAfter(true);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setAnimationListener(new FadeInListener(this, show));
        // The layout is made visible first because isShown also needs this view visible. If an
        // ancestor is still hidden, the listener gets the toggle directly and no animation runs.
        setVisibility(VISIBLE);
        if (isShown()) {
            topView.startAnimation(alphaAnim);
        } else {
            if (finishShowListener != null) {
                finishShowListener.onToggled(show);
            }
        }
    }

    private void startCountdown(String rtmpUrl, AudioRecorder.RecordEndListener callback) {
        // The address and callback are kept in fields before the countdown becomes visible and
        // starts playing.
        this.rtmpUrl = rtmpUrl;
        this.rtmpCallback = callback;
        countdownView.setVisibility(VISIBLE);
        countdownView.playAnimation();
    }

    public void startLive(KMicItem mic, AudioRecorder.RecordEndListener callback) {
        setCurrentMic(mic);
        // mic must carry properties with an RTMP push address. setCurrentMic runs first, so
        // message 124 is queued before the countdown starts.
        startCountdown(mic.getPropers().getRtmpPush(), callback);
    }

    /**
     * magic camera filter callback
     */
    @Override
    public void onFilterSelected(String name, boolean fade) {
        // fade false releases the shared presenter, which is skipped once release has cleared it.
        // fade true applies the name only when it differs from the last one applied.
        if (!fade) {
            if (presenter != null) {
                presenter.release();
            }
        } else {
            if (!filterName.equals(name)) {
                filterName = name;
                cameraView.setFilter(filterName);
            }
        }
    }

    /**
     * beauty effect callback
     */
    @Override
    public void onEffectChanged(int pos, boolean isSelected) {
        // Deselecting releases the presenter singleton. Selecting passes pos to the camera, which
        // must not be null.
        if (!isSelected) {
            KRoomPresenter.getInstance().release();
        } else {
            cameraView.setBeauty(pos);
        }
    }

    @Override
    public void onOpenCameraError() {

    }

    /**
     * Background thread with its own Looper. run blocks in Looper.loop until that looper quits,
     * then clears handler.
     */
    public static class LooperThread extends Thread {
        Handler callbackHandler;
        /**
         * Created inside run on this thread. It is null until run reaches that point and again
         * after the loop ends, so a caller reading it right after start may see null.
         */
        public Handler handler;
        IjkVideoView videoView;

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            handler = new LooperThreadHandler(this);
            Looper.loop();
            handler = null;
        }

        public void init(Handler handler, IjkVideoView view) {
            callbackHandler = handler;
            videoView = view;
        }
    }

    public LooperThread looperThread;

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

    }
}
