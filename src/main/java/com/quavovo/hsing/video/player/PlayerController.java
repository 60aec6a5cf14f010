/*
 * Collects layers keyed by track type and, once a clock is attached, builds a SurfaceRenderer that
 * draws them on the view. Both add methods write into one SparseArray, and attachClock hands that
 * same array to the renderer by reference, so the renderer sees layers added later too. play and
 * pause do nothing until attachClock has run. release tears the renderer down, drops the views and
 * calls setup on every layer.
 */
package com.quavovo.hsing.video.player;

import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.TextureView;

import com.quavovo.hsing.video.player.clock.Clock;
import com.quavovo.hsing.video.layer.BufferedLayer;
import com.quavovo.hsing.video.layer.ClipListLayer;
import com.quavovo.hsing.video.layer.Layer;
import com.quavovo.hsing.video.listener.FrameListener;
import com.quavovo.hsing.video.player.render.SurfaceRenderer;

import kotlinx.coroutines.Job;

public final class PlayerController {

    private TextureView textureView;

    private SurfaceView surfaceView;

    private FrameListener listener;

    private SurfaceRenderer renderer;

    private Clock clock;

    private Job job;

    /**
     * Keyed by the caller's track type; adding a second layer with the same type replaces the
     * first.
     */
    private SparseArray<Layer> tracks = new SparseArray<>();

    public PlayerController(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void addVideoTrack(BufferedLayer track, int trackType) {
        tracks.put(trackType, track);
    }

    public void addTextTrack(ClipListLayer track, int trackType) {
        tracks.put(trackType, track);
    }

    public void attachClock(Clock clock) {
        this.clock = clock;

        SurfaceRenderer sr = new SurfaceRenderer();

        // A texture view is used when set; otherwise the renderer attaches to the surface view
        // from the constructor.
        if (textureView != null) {
            sr.attachTextureView(textureView);
        } else if (surfaceView != null) {
            sr.attachSurfaceView(surfaceView);
        }

        // The listener is copied here, so setListener calls made after attachClock do not reach
        // the renderer.
        sr.setListener(listener);
        sr.setClock(this.clock);
        sr.setTracks(tracks);
        this.renderer = sr;
    }

    //controller
    public void play() {
        if (renderer != null) {
            renderer.play();
        }
    }

    public void pause() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    public void release() {
        if (renderer != null) {
            renderer.release();
        }
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }

        job = null;
        renderer = null;
        surfaceView = null;
        textureView = null;

        for (int i = 0, size = tracks.size(); i < size; ++i) {
            // Each layer's setup is called after the renderer and views have been dropped.
            tracks.get(tracks.keyAt(i)).setup();
        }
    }

    /**
     * Stays true after release, because release does not clear the clock.
     */
    public boolean isPrepared() {
        return this.clock != null;
    }
}
