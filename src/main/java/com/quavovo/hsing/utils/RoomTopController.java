package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.callback.MediaPlayerControl;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.views.KRoomTopLayout;

import app.audio.capture.VoiceEngine;
import karaoke.audio.AudioRecorder;

/**
 * 直播顶部控制器
 */

public class RoomTopController {
    private KRoomTopLayout topLayout;

    private void sendFollowRequest() {
        if (topLayout != null) {
            topLayout.sendFollowRequest();
        }
    }

    /**
     * Must run first: applyFilter, sendStopMessage, setMicMode and changeMicMode have no null
     * check and throw if the layout is unset or released.
     */
    public void init(View view, View.OnClickListener onClickListener, OnRoomUserListener onRoomUserListener) {
        topLayout = view.findViewById(R.id.kroom_cover_rlayout);
        topLayout.setOnClickListener(onClickListener);
        topLayout.setSubViewOnClickListener(onRoomUserListener);
        topLayout.setMicMode(0);
        topLayout.setBackgroundBlur();
    }

    public MediaPlayerControl getPlayerControl() {
        return topLayout;
    }

    public void release() {
        // Message 0 goes to the player thread before the layout is released. Afterwards the field
        // is null and the null-checked calls do nothing.
        if (topLayout != null && topLayout.playerThread.workerHandler != null) {
            topLayout.playerThread.workerHandler.sendEmptyMessage(0);
        }

        if (topLayout != null) {
            topLayout.release();
            topLayout = null;
        }
    }

    public void resumeFilter() {
        if (topLayout != null) {
            topLayout.resumeFilter();
        }
    }

    /**
     * Returns true only when the item is video and the layout exists. kMicItem must not be null.
     */
    public boolean pauseCamera(KMicItem kMicItem) {
        boolean handled;
        if (kMicItem.isVideo() && topLayout != null) {
            topLayout.pauseCamera();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    public void applyFilter() {
        topLayout.applyFilter();
    }

    public void disconnectPlayer() {
        if (topLayout != null) {
            topLayout.disconnectPlayer();
        }
    }

    public void playRtmpStream(KMicItem kMicItem) {
        if (topLayout != null && topLayout.playerThread.workerHandler != null) {
            // Message 3 carries the RTMP pull address as its obj.
            Message.obtain(topLayout.playerThread.workerHandler, 3, kMicItem.getPropers().getRtmpPull()).sendToTarget();
        }
    }

    public void leaveMic(KMicItem kMicItem) {
        // A null item still leaves the mic. Only live show items return early.
        if (kMicItem != null && kMicItem.isLiveShow()) {
            return;
        }

        if (topLayout != null) {
            topLayout.leaveMic();
        }

    }

    public boolean resumeCamera(KMicItem kMicItem) {
        boolean handled;
        if (kMicItem.isVideo() && topLayout != null) {
            topLayout.resumeCamera();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    public void sendStopMessage() {
        topLayout.sendStopMessage();
    }

    public void onMicModeChanged(int mode) {
        // Only modes 0 and 1 send message 4 to the player thread.
        if (mode == 0 || mode == 1) {
            if (topLayout != null && topLayout.playerThread.workerHandler != null) {
                topLayout.playerThread.workerHandler.sendEmptyMessage(4);
            }
        }

    }

    public void setMicItem(KMicItem mMicItem, Song mSelectedSong) {
        if (topLayout != null) {
            topLayout.setMicItem(mMicItem, mSelectedSong);
        }

        // A follow request is sent when start is non-zero, chorus is 1 and partner is 0.
        if (mMicItem != null && mMicItem.getPropers().getStart() != 0
                && mMicItem.getPropers().getChorus() == 1
                && mMicItem.getPropers().getPartner() == 0) {
            if (topLayout != null) {
                topLayout.sendFollowRequest();
            }
        }

    }

    public void setMicMode(int mode) {
        topLayout.setMicMode(mode);
    }

    /**
     * Video items only. Message 1 goes to the player thread when its handler exists.
     */
    public void notifyVideoStart(KMicItem micItem) {
        if (micItem.isVideo() && topLayout != null && topLayout.playerThread.workerHandler != null) {
            topLayout.playerThread.workerHandler.sendEmptyMessage(1);
        }
    }

    public void setBackgroundBlur() {
        if (topLayout != null) {
            topLayout.setBackgroundBlur();
        }
    }

    public void changeMicMode(int mode) {
        topLayout.setMicMode(mode);
    }

    public void setAdmireCount(String count) {
        if (topLayout != null) {
            topLayout.setAdmireCount(count);
        }
    }

    public void setVolume(float volume) {
        if (topLayout != null) {
            topLayout.setIJKVolume(volume);
        }
    }

    public void setAudioRecorder(VoiceEngine voiceEngine) {
        if (topLayout != null) {
            topLayout.setAudioRecoder(voiceEngine);
        }
    }

    public boolean setVideoVisible(boolean visible) {
        boolean handled = false;
        if (topLayout != null) {
            topLayout.setVideoVisible(visible);
            handled = true;
        }

        return handled;
    }

    public void notifyVideoStop(KMicItem kMicItem) {
        if (kMicItem.isVideo() && topLayout != null && topLayout.playerThread.workerHandler != null) {
            topLayout.playerThread.workerHandler.sendEmptyMessage(2);
        }
    }

    public void startPlayback(String songPath, String name, int startIndex, AudioRecorder.RecordEndListener endListener, boolean autoStart, boolean loop) {
        if (topLayout != null) {
            topLayout.startPlayback(songPath, name, startIndex, endListener, autoStart, loop);
        }
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 9:
                Bundle bundle = (Bundle) message.obj;
                int uid = bundle.getInt("uid");
                String songName = bundle.getString("songname");
                int partner = bundle.getInt("partner");
                // Same rule as setMicItem: chorus 1 with partner 0 sends a follow request.
                if (bundle.getInt("chorus") == 1 && partner == 0) {
                    sendFollowRequest();
                }
                break;
            case 17:
                int state = message.arg1;
                // Sends a follow request only when arg2 is 1 and arg1 is 0.
                if (message.arg2 == 1 && state == 0) {
                    sendFollowRequest();
                }
            default:
                break;
        }

    }

    // ---- the names the room screen drives this controller with ----

    /** Same as init: the top bar under the room's main layout. */
    public void bindView(View view, View.OnClickListener onClickListener, OnRoomUserListener onRoomUserListener) {
        init(view, onClickListener, onRoomUserListener);
    }

    /** The top bar; it plays the own mic's track, so it is also the lyric's time source. */
    public KRoomTopLayout getTopBar() {
        return topLayout;
    }

    public MediaPlayerControl getPlayer() {
        return topLayout;
    }

    /** The room's mode on entering: the bar shows in free mic and arena, keeps its room in 1v1 and family PK. */
    public void initMode(int mode) {
        if (topLayout != null) {
            topLayout.setMicMode(mode);
        }
    }

    public void switchMode(int mode) {
        initMode(mode);
        onMicModeChanged(mode);
    }

    public void refresh() {
        if (topLayout != null) {
            topLayout.scheduleRefresh();
        }
    }

    /** The mic now singing and its song; null for both clears the singer. */
    public void bindSong(KMicItem mic, Song song) {
        setMicItem(mic, song);
    }

    public void showCharm(String charm) {
        setAdmireCount(charm);
    }

    /** Drops the panel pictures and the mic session's leftovers. */
    public void reset() {
        if (topLayout != null) {
            topLayout.resetPanel();
        }
    }

    /** No singer, no camera. */
    public void clearDisplay() {
        setMicItem(null, null);
    }

    /** The screen left: the own recorder stops. */
    public void pause() {
        if (topLayout != null) {
            topLayout.pause();
        }
    }

    /** The screen is back: the camera filter runs again. */
    public void show() {
        resumeFilter();
    }

    /** The filter was changed from the lyric bar. */
    public void resume() {
        if (topLayout != null) {
            topLayout.applyFilter();
        }
    }

    /**
     * true silences the video's sound (another player took over, or the room was muted), false
     * gives it back. Returns false when there is no bar.
     */
    public boolean setLayoutVisible(boolean silenced) {
        if (topLayout == null) {
            return false;
        }
        setVolume(silenced ? 0f : 1f);
        return true;
    }

    public void setPlaying(boolean silenced) {
        setLayoutVisible(silenced);
    }

    public void setActive(boolean silenced) {
        setLayoutVisible(silenced);
    }

    /** 0: no video mic any more. */
    public void setVideoState(int state) {
        setVideoVisible(state != 0);
    }

    /** Another user's video mic: the stream plays again when the screen is back. */
    public void onVideoSelected(KMicItem mic) {
        if (mic != null) {
            notifyVideoStart(mic);
        }
    }

    /** Another user's video mic: the stream waits while the screen is away. */
    public void sendVideoReady(KMicItem mic) {
        if (mic != null) {
            notifyVideoStop(mic);
        }
    }

    /**
     * The own video mic gets its camera back; another user's video mic starts its stream. False
     * when nothing was started.
     */
    public boolean startVideo(KMicItem mic) {
        if (mic == null || topLayout == null) {
            return false;
        }
        if (mic.isMyMic()) {
            return resumeCamera(mic);
        }
        playRtmpStream(mic);
        return true;
    }

    /** The own video mic's camera pauses while the screen is away. */
    public boolean playVideoItem(KMicItem mic) {
        return mic != null && pauseCamera(mic);
    }

    /** A live video ended. */
    public void onFinishLive(KMicItem mic) {
        if (mic != null) {
            notifyVideoStop(mic);
        }
    }

    /** Another user's mic changed kind (1 video, 2 live show). */
    public void sendStatus(int status) {
        onMicModeChanged(status);
    }

    /** The own video mic starts: its track plays and the picture is pushed to rtmpPush. */
    public void setSongInfo(String rtmpPush, String songPath, int startIndex, AudioRecorder.RecordEndListener endListener, boolean hasOrig, boolean solo) {
        startPlayback(songPath, rtmpPush, startIndex, endListener, hasOrig, solo);
    }
}
