/*
 * Wraps a platform MediaPlayer behind the ijk IMediaPlayer interface, so callers can drive it with
 * the same API as the ijk player. Playback and setter calls go straight to the wrapped player.
 * Each setOn...Listener stores the ijk listener and registers this adapter with MediaPlayer, which
 * then sends its callbacks here; they are relayed with this adapter as the source. Things the
 * platform player does not supply get fixed answers: a null data source and media info, an empty
 * track array, a 1:1 sample aspect ratio, always playable, and empty bodies for the stream data
 * source, keep-in-background and logging setters.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class AndroidMediaPlayerAdapter implements IMediaPlayer, MediaPlayer.OnPreparedListener, MediaPlayer
        .OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer
        .OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer
        .OnInfoListener, MediaPlayer.OnTimedTextListener {
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnTimedTextListener timedTextListener;
    /**
     * Created in the constructor and owned by this adapter; release() frees it, and after that it
     * must not be used.
     */
    private MediaPlayer player;

    public AndroidMediaPlayerAdapter() {
        player = new MediaPlayer();
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        // The path passed to setDataSource is not stored, so there is nothing to return.
        return null;
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // Returns an empty array rather than null, so callers can loop over it without a check.
        return new ITrackInfo[0];
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoSarDen() {
        // Sample aspect ratio is reported as 1/1, the same values onVideoSizeChanged passes.
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Relays with this adapter as the source instead of mp, so listeners get the IMediaPlayer
        // they registered on. This runs only after setOnBufferingUpdateListener, which both stores
        // the listener and subscribes.
        bufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completionListener.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The listener's return value goes back to MediaPlayer; if it is false, MediaPlayer then
        // calls onCompletion.
        return errorListener.onError(this, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return infoListener.onInfo(this, what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparedListener.onPrepared(this);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        seekCompleteListener.onSeekComplete(this);
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        IjkTimedText ijkTimedText = null;
        if (text != null) {
            // Converts platform timed text to the ijk form using its bounds and text; a null text
            // is passed on as null.
            ijkTimedText = new IjkTimedText(text.getBounds(), text.getText());
        }
        timedTextListener.onTimedText(this, ijkTimedText);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The platform gives no sample aspect ratio, so 1 and 1 are passed as its numerator and
        // denominator.
        videoSizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void seekTo(long seekPos) {
        // The position is narrowed from long to int milliseconds, which holds for positions up to
        // Integer.MAX_VALUE ms, about 24.8 days.
        player.seekTo((int) seekPos);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        player.setAudioStreamType(streamtype);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        player.setDataSource(fd);
    }

    /**
     * Stream data sources are not supported; this call does nothing and leaves the player without
     * a source.
     */
    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    /**
     * Ignored, because the platform player has no such option.
     */
    @Override
    public void setKeepInBackground(boolean keepInBackground) {

    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    /**
     * Ignored; logging is not configurable on the platform player.
     */
    @Override
    public void setLogEnabled(boolean enable) {

    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
        // Registering this adapter with the platform player is what makes onBufferingUpdate fire;
        // the setters below follow the same pattern.
        player.setOnBufferingUpdateListener(this);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
        player.setOnCompletionListener(this);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
        player.setOnErrorListener(this);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
        player.setOnInfoListener(this);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
        player.setOnPreparedListener(this);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
        player.setOnSeekCompleteListener(this);
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        this.timedTextListener = listener;
        player.setOnTimedTextListener(this);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
        player.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }
}
