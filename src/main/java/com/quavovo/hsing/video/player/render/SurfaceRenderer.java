/*
 * Owns playback state for one view and the TimeAnimator whose RenderTimeListener draws the layers
 * each frame. The first play moves state from 0 to 1 and starts the animator. pause moves 1 to 2
 * without stopping the animator, and play from 2 returns to 1. release sets 3, after which play
 * and pause do nothing. The clock and tracks must be set before play, since it dereferences them.
 * The package-level static accessors let the listener and view callbacks share the surface, clip
 * rect, ready flag and timing fields.
 */
package com.quavovo.hsing.video.player.render;

import android.animation.TimeAnimator;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.quavovo.hsing.video.player.clock.Clock;
import com.quavovo.hsing.video.layer.Layer;
import com.quavovo.hsing.video.listener.FrameListener;
import com.quavovo.hsing.imagehelper.FpsCounter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.Job;

public final class SurfaceRenderer {
    public static final Companion Companion = new Companion(null);

    private Clock clock;

    // 0:初始 1:播放 2:暂停 3:已释放
    private volatile int state;

    private SurfaceView sv;

    private TextureView tv;

    private Surface surface;

    private TimeAnimator animator;

    private FpsCounter counter;

    private Job job;

    /**
     * Read by the render loop when time reaches the duration; true restarts from 0 instead of
     * pausing.
     */
    private volatile boolean looping = true;

    private boolean surfaceReady;

    /**
     * Last clock time the loop accepted; 0 means none yet.
     */
    private long lastTime;

    private FrameListener listener;

    private boolean hardwareEnabled = true;

    /**
     * Set once by the loop, so listener.onFrame fires only for the first frame.
     */
    private boolean firstFrameRendered;

    private SparseArray<Layer> tracks;
    /**
     * Shared, mutable bounds for software canvas locks, resized by the view callbacks and by the
     * loop.
     */
    private final Rect clipRect = new Rect();

    static boolean getFirstFrameRendered(SurfaceRenderer renderer) {
        return renderer.firstFrameRendered;
    }

    static void setFirstFrameRendered(SurfaceRenderer renderer, boolean rendered) {
        renderer.firstFrameRendered = rendered;
    }

    static int getState(SurfaceRenderer renderer) {
        return renderer.state;
    }

    static Surface getSurface(SurfaceRenderer renderer) {
        return renderer.surface;
    }

    static void setSurface(SurfaceRenderer renderer, Surface surface) {
        renderer.surface = surface;
    }

    static long getLastTime(SurfaceRenderer renderer) {
        return renderer.lastTime;
    }

    static void setLastTime(SurfaceRenderer renderer, long time) {
        renderer.lastTime = time;
    }

    static Rect getClipRect(SurfaceRenderer renderer) {
        return renderer.clipRect;
    }

    static SurfaceView getSurfaceView(SurfaceRenderer renderer) {
        return renderer.sv;
    }

    static TextureView getTextureView(SurfaceRenderer renderer) {
        return renderer.tv;
    }

    static boolean getSurfaceReady(SurfaceRenderer renderer) {
        return renderer.surfaceReady;
    }

    static void setSurfaceReady(SurfaceRenderer renderer, boolean ready) {
        renderer.surfaceReady = ready;
    }

    /**
     * Cancels any earlier animator so only one loop ticks, then creates a fresh FPS counter with
     * the current wall-clock time.
     */
    private void startAnimator() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }

        final TimeAnimator newAnimator = new TimeAnimator();
        counter = new FpsCounter(System.currentTimeMillis());

        newAnimator.setTimeListener(new RenderTimeListener(newAnimator, this));

        animator = newAnimator;
        animator.start();
    }

    public void pause() {
        //如果当前是Play状态
        if (this.state == 1) {
            // Only a playing renderer pauses, so repeated pause calls release the layers just
            // once.
            this.state = 2;
            clock.pause();
            //释放所有的素材
            for (int i = 0, n = tracks.size(); i < n; ++i) {
                this.tracks.get(tracks.keyAt(i)).release();
            }
        }
    }

    public boolean getHardwareEnabled() {
        return hardwareEnabled;
    }

    public FpsCounter getFrameCounter() {
        return counter;
    }

    public FrameListener getListener() {
        return listener;
    }

    public boolean getLooping() {
        return looping;
    }

    public SparseArray<Layer> getTracks() {
        return tracks;
    }

    public void play() {
        // From 0 the animator is started; from 2 it is still running, so only the clock resumes.
        // Both cases call dispose on each layer, and states 1 and 3 are ignored.
        switch (this.state) {
            case 0:
                this.state = 1;
                this.clock.play();
                startAnimator();
                for (int i = 0, n = tracks.size(); i < n; ++i) {
                    this.tracks.get(tracks.keyAt(i)).dispose();
                }
                break;
            case 2:
                this.state = 1;
                this.clock.play();
                for (int i = 0, n = tracks.size(); i < n; ++i) {
                    this.tracks.get(tracks.keyAt(i)).dispose();
                }
                break;
        }
    }

    public Clock getClock() {
        return clock;
    }

    public void setClock(Clock newClock) {
        this.clock = newClock;
    }

    public void setTracks(SparseArray<Layer> newTrack) {
        tracks = newTrack;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void attachSurfaceView(SurfaceView newSurfaceView) {
        this.sv = newSurfaceView;
        // The holder callback toggles the ready flag, and post defers reading the view's size to
        // its message queue instead of reading it now.
        newSurfaceView.getHolder().addCallback(new HolderCallback(this));
        newSurfaceView.post(new SizeUpdater(this, newSurfaceView));
    }

    public void attachTextureView(TextureView newTextureView) {
        this.tv = newTextureView;
        // TextureCallback supplies the Surface and the clip size as the texture becomes available
        // or changes.
        this.tv.setSurfaceTextureListener(new TextureCallback(this));
    }

    /**
     * Tracks, clock and listener are kept; state 3 makes later play and pause calls no-ops.
     */
    public void release() {
        if (this.job != null) {
            this.job.cancel((java.util.concurrent.CancellationException) null);
        }
        if (this.animator != null) {
            this.animator.cancel();
        }
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;

        this.state = 3;
    }

    /**
     * Has no members; it exists only as the type of the Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
