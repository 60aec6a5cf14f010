/*
 * Drives one IjkMediaPlayer at a time behind an optional SurfaceView, and makes a fresh player for
 * each stream. setVideoURI and reset both go through openVideo, which releases any old player,
 * builds a new one and prepares it asynchronously. The prepared callback applies the stored volume
 * and starts playback if start() was called in the meantime. The surface callbacks attach or
 * detach the display on whatever player exists, so a player made before its surface gets the
 * display once the surface is created. stopPlayback and release(true) forget the stream, after
 * which reset does nothing.
 */
package com.quavovo.hsing.ijk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A view that plays a video stream (the rooms' live shows and MV mics) with ijkplayer's
 * IjkMediaPlayer on a surface. Render 0 shows no surface (sound only), other values a
 * SurfaceView. start() before the stream is prepared starts it once prepared.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private Uri uri;
    private IMediaPlayer player;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    /**
     * Set only by the prepared callback, and cleared whenever a player is opened or released;
     * start and isPlaying check it.
     */
    private boolean prepared;
    private boolean startWanted;
    /**
     * Volume and mute live on the view, not on the player, so they carry over to each new player
     * when it is prepared.
     */
    private float volume = 1f;
    private boolean muted;

    public IjkVideoView(Context context) {
        super(context);
        // Each constructor starts out with a surface for the picture.
        setRender(1);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRender(1);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRender(1);
    }

    /** 0: no picture; otherwise the picture is drawn on a surface. */
    public void setRender(int render) {
        if (render == 0) {
            if (surfaceView != null) {
                // The surface goes away and the player stops drawing, but its sound goes on.
                removeView(surfaceView);
                surfaceView = null;
                surfaceHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
            return;
        }
        // At most one surface is made, so repeated nonzero calls keep the one already there.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(this);
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void setVideoVisible(boolean visible) {
        if (surfaceView != null) {
            surfaceView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new stream does not play until start() is called again.
        startWanted = false;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // The old player is released first, so only one player exists; release(false) keeps the
        // uri that was just set.
        release(false);
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        player = mediaPlayer;
        prepared = false;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            applyVolume();
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            if (startWanted) {
                mp.start();
            }
        });
        // Errors go to the outside listener; with no listener, the callback returns false.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> errorListener != null && errorListener.onError(mp, what, extra));
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, 1, 0);
            }
        }
    }

    public void start() {
        // The wish is remembered, so a start before preparation takes effect in the prepared
        // callback.
        startWanted = true;
        if (player != null && prepared) {
            player.start();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void stopPlayback() {
        startWanted = false;
        if (player != null) {
            player.stop();
        }
        release(true);
    }

    public void stopPlay() {
        stopPlayback();
    }

    public void stopVideo() {
        stopPlayback();
    }

    /** Lets go of the player; with clearTarget the stream is forgotten too. */
    public void release(boolean clearTarget) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        if (clearTarget) {
            uri = null;
            startWanted = false;
        }
    }

    /** Plays the stream again from its start. */
    public void reset() {
        if (uri != null) {
            // Whether playback was wanted is carried over, so a playing stream starts again once
            // the new player is prepared.
            boolean play = startWanted;
            openVideo();
            startWanted = play;
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    /** Mutes or unmutes the stream. */
    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            // Muted sends 0 to both channels; otherwise the stored volume goes to both, for
            // example 0.5 and 0.5.
            float v = muted ? 0f : volume;
            player.setVolume(v, v);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so that a player opened later can attach to it in openVideo.
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached when the surface goes, so the player does not keep drawing to a
        // surface that is gone.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
