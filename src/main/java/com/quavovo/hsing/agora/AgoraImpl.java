/*
 * Singleton around the RtcEngine voice channel, plus static hooks into a native audio library.
 * joinChannel configures and joins, storing token, channel and mode so AgoraHandler can rejoin
 * with them later. AgoraEngineEventHandler and AgoraHandler share the package-private retry fields
 * and report through the EngineListener given to setListener. setListener also starts a thread
 * that polls native play progress every 15 ms for the AgoraPlayTimeListener, until detachListener
 * clears the listener. leaveChannel sets closed, so later engine callbacks are dropped.
 */
package com.quavovo.hsing.agora;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.QualityMonitor;
import com.quavovo.hsing.utils.RoomDataManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;

public class AgoraImpl implements Runnable{
    static {
        // Loads the library behind every native method declared at the end of this class, once,
        // when the class is first used.
        System.loadLibrary("apm-encryption");
    }

    private final int audioMode = 0;
    /**
     * Passed to setChannelProfile in joinChannel.
     */
    private final int channelMode = 1;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    static private volatile AgoraImpl instance;

    private final String appId = HSingApplication.getResString(R.string.AGORA_APP_ID);
    private RtcEngine engine;
    private final IRtcEngineEventHandler engineHandler;
    private boolean localMuted;
    private boolean remoteMuted;

    private boolean savedMute;
    private boolean paused;
    private boolean active;

    /**
     * Applied on every join and changed only through setClientRole.
     */
    private int clientRole = 2;
    private AgoraPlayTimeListener playTimeListener;

    /**
     * Rejoin attempts in the current outage: raised by AgoraHandler, reset to 0 on a join or
     * rejoin success, and compared with 3 in scheduleRetry.
     */
    int retryCount;
    EngineListener listener;
    String channelName;
    String token;
    Handler handler;
    Object lock = new Object();
    /**
     * True until the first join success after construction or leaveChannel.
     */
    boolean firstJoin = true;
    SparseArray<Boolean> errorSuppressed;
    SparseArray<Boolean> warningSuppressed;
    boolean closed;
    /**
     * Set once an outage has been reported to the listener, so each outage is reported only once.
     */
    boolean interrupted = false;
    boolean musicMode = false;
    QualityMonitor qualityMonitor;
    /**
     * Marks the current poll thread; an older loop sees a different value and ends.
     */
    private volatile Thread pollThread;

    @Override
    public void run() {
        // Polls every 15 ms and stops once detachListener clears listener. A later setListener
        // call replaces this loop with a new one.
        while (listener != null && Thread.currentThread() == pollThread) {
            //listener被置空时停止调用onPlayTimeCallBack
            synchronized (AgoraImpl.class){
                // setPlayTimeListener and release take the same AgoraImpl.class lock, so the
                // listener can't be swapped or cleared during a callback.
                if (null != playTimeListener){
                    int playedBytes = getPlayBytesCount();
                    if (isNoAccomData()){
                        playTimeListener.onNoAccomData(playedBytes);
                    }else {
                        // 176.4 is 44100 × 4 / 1000, so for 44.1 kHz audio at four bytes per frame
                        // the quotient is in milliseconds: 176400 bytes gives 1000.
                        playTimeListener.onPlayTimeCallBack((int) (playedBytes / 176.4));
                    }
                }
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public interface EngineListener {
        void onJoinedChannel(boolean rejoin, boolean fromScratch);
        void onMixingStarted();
        void onMixingFinished();
        void onConnectionStateChanged(boolean active);
        void onRemoteMuteChanged(boolean state);

        void onVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] info);
    }

    /**
     * The event handler and the main-looper AgoraHandler are built first, because RtcEngine.create
     * takes the event handler. If creation or log setup throws, the trace is printed and engine
     * may stay null; most engine calls below check for that.
     */
    private AgoraImpl() {
        tag = "AgoraImpl";

        engineHandler = new AgoraEngineEventHandler(this);
        handler = new AgoraHandler(this, Looper.getMainLooper());

        try {
            engine = RtcEngine.create(HSingApplication.getInstance(), appId, engineHandler);
            File sdCardDir = new File(Environment.getExternalStorageDirectory() + "/agora");
            if (!sdCardDir.exists()) {
                sdCardDir.mkdirs();
            }
            engine.setLogFile(Environment.getExternalStorageDirectory() + "/agora/agora.log");
        } catch (Exception e) {
            e.printStackTrace();
        }

        errorSuppressed = new SparseArray<>();
        warningSuppressed = new SparseArray<>();
        qualityMonitor = new QualityMonitor();
    }

    private void setLocalMute(boolean mute) {
        localMuted = mute;
        if (engine != null) {
            engine.muteLocalAudioStream(mute);
        }
    }

    /**
     * While paused, the stream is muted and the mute state the caller wants is kept in savedMute.
     * Example: unmuted, a pause mutes and saves false; setMuteState(true) while paused only sets
     * savedMute; resuming then applies true.
     */
    public void setPaused(boolean pause) {
        // A repeated call with the same value returns here, so the forced mute never overwrites
        // savedMute.
        if (paused == pause) {
            return;
        }

        paused = pause;

        if (pause) {
            savedMute = localMuted;
            setLocalMute(true);
        } else {
            setMuteState(savedMute);
        }
    }

    public void notifyRemoteMuted(boolean muted) {
        if (listener != null) {
            listener.onRemoteMuteChanged(muted);
        }
    }

    /**
     * closed makes the event handler ignore later callbacks, and resetting firstJoin lets the next
     * success report fromScratch. The native listener is switched off and the SoundDecoder
     * singleton released after the engine leaves.
     */
    public void leaveChannel() {
        active = false;
        closed = true;
        firstJoin = true;
        interrupted = false;
        if (engine != null) {
            engine.leaveChannel();
        }
        enableListener(false);
        SoundDecoder.getInstance().release();
    }

    public void release() {
        releaseBuffer();
        synchronized(AgoraImpl.class) {
            playTimeListener = null;
        }
    }

    public void stopMixing() {
        if (engine != null) {
            engine.stopAudioMixing();
        }
    }

    /**
     * Double-checked locking on AgoraImpl.class, the same lock the play-time code uses.
     */
    public static AgoraImpl getInstance() {
        if (instance == null) {
            synchronized (AgoraImpl.class) {
                if (instance == null) {
                    instance = new AgoraImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Each call starts a new poll thread, and setting pollThread makes any earlier loop stop at
     * its next check. With a null listener the new thread exits at once.
     */
    public void setListener(EngineListener listener) {
        this.listener = listener;
        Thread thread = new Thread(this,"AgoraImpleThread");
        pollThread = thread;
        thread.start();
    }

    public void setMixingPitch(int pitch) {
        // Clamps to -10..10: 15 becomes 10 and -12 becomes -10.
        if (pitch > 10) {
            pitch =10;
        }else if (pitch < -10){
            pitch = -10;
        }
        if (engine != null) {
            engine.setAudioMixingPitch(pitch);
        }
    }

    public boolean isRemoteMuted() {
        return remoteMuted;
    }

    /**
     * Clearing listener ends the poll loop; pending retry and state messages are dropped and both
     * mute flags reset.
     */
    public void detachListener() {
        this.listener = null;
        handler.removeCallbacksAndMessages(null);
        remoteMuted = false;
        localMuted = false;
    }

    public int getMixingDuration() {
        return engine != null ? engine.getAudioMixingDuration() : 0;
    }

    /**
     * Returns true only when the role changes; joinChannel also reapplies the stored role.
     */
    public boolean setClientRole(int role) {
        if (role != clientRole) {
            clientRole = role;
            if (engine != null) {
                engine.setClientRole(role);
            }
            return true;
        }
        return false;
    }

    public int getMixingPosition() {
        return engine != null ? engine.getAudioMixingCurrentPosition() : 0;
    }

    public void setMuteState(boolean mute) {
        if (paused) {
            savedMute = mute;
        } else {
            setLocalMute(mute);
        }
    }

    public void setMixingVolume(int volume) {
        if (engine != null) {
            engine.adjustAudioMixingVolume(volume);
        }
    }

    /**
     * closed is cleared first so callbacks from this join are handled. Token, channel and mode are
     * stored before the null-engine return, so AgoraHandler's retries reuse them. The suppression
     * maps and the quality monitor are reset on every join.
     */
    public void joinChannel(final String token, final String channelName, boolean musicMode) {
        closed = false;
        qualityMonitor.reset();
        this.musicMode = musicMode;

        errorSuppressed.clear();
        warningSuppressed.clear();

        this.channelName = channelName;
        this.token = token;
        if (engine == null) {
            return;
        }
        engine.setChannelProfile(channelMode);

        engine.setRecordingAudioFrameParameters(44100, 2, 2, 1024);
        engine.setPlaybackAudioFrameParameters(44100, 2, 2, 1024);
        engine.setClientRole(clientRole);
        engine.muteLocalAudioStream(localMuted);

        // Profile argument 5 when the room is ready, otherwise 4 whatever musicMode is.
        if(RoomDataManager.getInstance().isRoomReady()){
            engine.setAudioProfile(3, 5);
        }else if (this.musicMode){
            engine.setAudioProfile(3, 4);
        }else{
            engine.setAudioProfile(3, 4);
        }

        engine.joinChannel(token, channelName, null, HSingApplication.getInstance().getUid());
        engine.enableAudioVolumeIndication(200, 3, false);
        enableListener(true);
    }

    public void startMixing(String file) {
        if (engine != null) {
            engine.startAudioMixing(file, false, false, 1);
            // Each start sets mixing volume to 45 and recording volume to 200, overriding earlier
            // setMixingVolume or setRecordingVolume calls.
            engine.adjustAudioMixingVolume(45);
            engine.adjustRecordingSignalVolume(200);
        }
    }

    public void setRecordingVolume(int volume) {
        if (engine != null) {
            engine.adjustRecordingSignalVolume(volume);
        }
    }

    public boolean muteRemoteAudio(boolean mute) {
        remoteMuted = mute;
        // True when the engine call returns 0; remoteMuted is stored either way.
        return engine.muteAllRemoteAudioStreams(mute) == 0;
    }

    public void renewToken(String token) {
        // Stored so that a later rejoin by AgoraHandler uses the renewed token.
        this.token = token;
        engine.renewToken(this.token);
    }

    public void setPlayTimeListener(AgoraPlayTimeListener listener){
        synchronized (AgoraImpl.class){
            playTimeListener = listener;
        }
    }

    private final String tag;

    /** Pitch factors of the radio voice effects, by effect index: 0 is the natural voice. */
    private static final float[] VOICE_EFFECTS = {1.0f, 1.25f, 0.8f, 1.5f, 0.65f};

    /**
     * Indexes outside the array give the first factor: getEffect(3) is 1.5, while getEffect(9) and
     * getEffect(-1) are 1.0.
     */
    public static float getEffect(int effectType) {
        if (effectType < 0 || effectType >= VOICE_EFFECTS.length) {
            return VOICE_EFFECTS[0];
        }
        return VOICE_EFFECTS[effectType];
    }

    /** Reverb presets are the native reverb types 0..7; other indexes fall back to 0 (none). */
    public static int getVoicePreset(int index) {
        return index >= 0 && index <= 7 ? index : 0;
    }

    /**
     * Codes 0 to 3 keep their value, 5 to 9 move down by one (7 gives 6), and 4 or any other code
     * gives 100.
     */
    public static int mapProfile(int agoraProfile) {
        switch (agoraProfile) {
            case 0: {
                return 0;
            }

            case 1: {
                return 1;
            }

            case 2: {
                return 2;
            }

            case 3: {
                return 3;
            }

            case 5: {
                return 4;
            }

            case 6: {
                return 5;
            }

            case 7: {
                return 6;
            }

            case 8: {
                return 7;
            }

            case 9: {
                return 8;
            }

            default:
                return 100;
        }
    }

    /**
     * Implemented in the library loaded by the static block. getPlayBytesCount and isNoAccomData
     * feed the poll loop, and joinChannel and leaveChannel switch enableListener.
     */
    public static native boolean pushData(byte[] linein,int insize,byte[] lineout,int outsize);
    public static native void setVolume(float leftVolume,float RightVolume);
    public static native void setReverbType(int type);
    public static native void releaseBuffer();
    public static native void initReverb(int wetGain,float dryGain,int preDelay, int rt60);
    public static native void releaseReverb();
    public static native void setPitch(float pitch);
    public static native void newSongPrepare();

    public static native int getPlayBytesCount();
    public static native boolean isNoAccomData();
    public static native void setHeadsetState (boolean isConnectHeadset);
    public static native void muteVoice(boolean mute);
    public static native void enableListener(boolean enable);
    public static native void muteRemote(boolean mute);

    public static native void createSoundChanger(int type,int gender);
    //销毁对象
    public static native void destroySoundChanger();
}
