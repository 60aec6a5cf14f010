/*
 * Ties a MediaPlayer's life to the TextureView's surface: a player is created only once both
 * playPath and a surface exist, either by play() or, when play() came first, by
 * onSurfaceTextureAvailable. wantPlaying records the caller's last request, so whichever of
 * surface arrival and asynchronous preparation finishes last starts playback. Losing the surface,
 * changing the path, stop() and detaching from the window all release the player, and a later
 * play() builds a new one.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.LogUtil;

/**
 * The chorus partner's video beside the camera while an MV chorus is recorded. It plays the
 * partner's file muted (the partner's voice is in the accompaniment) and loops it; its frame is
 * highlighted while the partner's lines are sung (switchToHighlight) and plain otherwise
 * (switchToNormal).
 */
public class MvChorusVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "MvChorusVideoView";

    private final TextureView textureView;
    private final GradientDrawable frame = new GradientDrawable();
    private MediaPlayer player;
    private Surface surface;
    private String playPath;
    /**
     * Set by play, cleared by pause and stop; the prepared listener and the surface callback start
     * playback only while it is set.
     */
    private boolean wantPlaying;
    /**
     * start is valid only after preparation, so play waits for the prepared listener until this is
     * true.
     */
    private boolean prepared;

    public MvChorusVideoView(Context context) {
        this(context, null);
    }

    public MvChorusVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // A 2dp margin around the texture, equal to the stroke width, leaves the frame's border
        // visible around the video.
        int border = DensityUtils.dip2px(2f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(border, border, border, border);
        addView(textureView, params);
        frame.setColor(Color.BLACK);
        setBackground(frame);
        switchToNormal();
    }

    public void setPlayPath(String path) {
        // The same path, both null included, keeps the current player; a new one releases it, and
        // the next play or surface arrival prepares the new file.
        if (!TextUtils.equals(path, playPath)) {
            release();
            playPath = path;
        }
    }

    public void play() {
        wantPlaying = true;
        if (player != null) {
            // A player still preparing is not touched here; its prepared listener starts it
            // because wantPlaying is now set.
            if (prepared && !player.isPlaying()) {
                player.start();
            }
            return;
        }
        prepare();
    }

    public void pause() {
        wantPlaying = false;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        wantPlaying = false;
        release();
    }

    /** The partner sings now. */
    public void switchToHighlight() {
        frame.setStroke(DensityUtils.dip2px(2f), Color.parseColor("#FF693E"));
    }

    public void switchToNormal() {
        frame.setStroke(DensityUtils.dip2px(2f), Color.parseColor("#66FFFFFF"));
    }

    private void prepare() {
        // Without a path or a surface player stays null; a surface that arrives later retries
        // through onSurfaceTextureAvailable.
        if (TextUtils.isEmpty(playPath) || surface == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(playPath);
            player.setSurface(surface);
            // Both channels at zero: the video plays silent.
            player.setVolume(0f, 0f);
            player.setLooping(true);
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (wantPlaying) {
                    mp.start();
                }
            });
            // Preparation runs asynchronously and ends in the prepared listener above.
            player.prepareAsync();
        } catch (Exception e) {
            // On failure the half-built player is released, so the next play starts from scratch.
            LogUtil.error(TAG, "play " + playPath + " failed: " + e.getMessage());
            release();
        }
    }

    private void release() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in states before preparation; the player is
                // released right after anyway.
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            player.release();
            player = null;
            // Cleared with the player so play never calls start on a new, unprepared one.
            prepared = false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Wraps the new texture; playback starts only if play was already asked for.
        surface = new Surface(texture);
        if (wantPlaying) {
            prepare();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player goes before the surface it draws into; returning true lets the TextureView
        // release the SurfaceTexture itself.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window stops and releases the player, so a view added back needs play()
        // again.
        stop();
        super.onDetachedFromWindow();
    }
}
