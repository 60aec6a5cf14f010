/*
 * Runs one process-wide voice channel through the RTC engine wrapper and mixes accompaniment into
 * it. Callers push accompaniment and, optionally, voice PCM through writeMixedAudio into
 * recordBuffer. RecordObserver drains that buffer, mixes it into each frame and forwards a copy
 * into playbackBuffer. PlaybackObserver applies voiceGain and native volume processing to its own
 * frames, then mixes that copy in. AgoraEventHandler and RetryHandler share the channel state:
 * they read and reset retryCount, reconnecting, firstJoin and joinedChannel, and rejoin with the
 * stored key and channel. stop() sets stopped, which ends the buffer waits and makes both
 * observers return false.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.valtemex.hsing.R;
import com.dorlerex.sdk.channel.ChannelFactory;
import com.dorlerex.sdk.channel.DataObserver;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.score.PcmByteConverter;
import com.quavovo.hsing.utils.TimeFormatUtils;

import app.audio.decode.AudioRingBuffer;

import io.agora.rtc.IRtcEngineEventHandler;

import rtc.engine.wrapper.RtcEngineWrapper;

import java.io.File;
import java.nio.ByteBuffer;

public class AudioEngine {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile AudioEngine instance;
    /**
     * Runs on the main looper. AgoraEventHandler posts message 1 to rejoin and message 0 to call
     * onConnectionStateChanged(true).
     */
    Handler handler = new RetryHandler(this, Looper.getMainLooper());
    private final String TAG = "AgoraImpl";
    private final int ROLE_BROADCASTER = 0;
    private final int ROLE_AUDIENCE = 1;
    File logFile;
    /**
     * Rejoin attempts in the current cycle. RetryHandler increments it, a join success resets it
     * to 0, and scheduleRejoin stops retrying at 3.
     */
    int retryCount = 0;
    String channelName;
    String channelKey;
    boolean firstJoin = true;
    boolean reconnecting = false;
    boolean joinedAsHost = false;
    /**
     * Starts at 2 and is applied on each joinChannel. setClientRole forwards only a change.
     */
    private int clientRole = 2;
    /**
     * Set when the first accompaniment is consumed, so silence is primed into playbackBuffer once.
     * clearBuffers resets it.
     */
    private boolean accompanyPrimed = false;
    /**
     * Holds the accompaniment or mixed PCM that writeMixedAudio queues for RecordObserver. Writers
     * block until it has room, so 36000 bytes caps how far they can run ahead.
     */
    private AudioRingBuffer recordBuffer = new AudioRingBuffer(36000);
    /**
     * Accompaniment already consumed by RecordObserver, waiting to be mixed by PlaybackObserver.
     */
    private AudioRingBuffer playbackBuffer = new AudioRingBuffer(100000);
    private boolean localMuted;
    private boolean mixing;
    private float voiceGain = 1.0f;
    private float accompanyGain = 0.3f;
    private Object callbackLock = new Object();
    private Object settingsLock = new Object();
    boolean joinedChannel = false;
    boolean stopped;
    boolean silenced;
    /**
     * At 100, PlaybackObserver skips native volume processing. Any other value sends each frame
     * through AudioJNI.
     */
    private int audioVolume = 100;
    private long audioHandle;
    private float voiceEffect;
    private boolean remoteMuted;
    /**
     * Bytes of accompaniment handed to writeMixedAudio. playedBytes counts the bytes
     * RecordObserver consumed and is clamped to this.
     */
    private long inputBytes;
    private long playedBytes;

    private RtcEngineWrapper rtcEngine;
    AgoraImpl.EngineListener callback;
    private AgoraPlayTimeListener playTimeCallback;

    private final IRtcEngineEventHandler eventHandler = new AgoraEventHandler(this);

    private boolean savedMuted;

    /**
     * Guards AgoraEventHandler's reconnect bookkeeping and handler messages.
     */
    final Object lock = new Object();

    /**
     * Applies the mute directly, bypassing the mixing rule in setMicMuted. localMuted is kept even
     * without an engine, and joinChannel applies it again.
     */
    private void muteLocal(boolean mute) {
        localMuted = mute;
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(mute);
        }
    }

    public boolean isRemoteMuted() {
        return remoteMuted;
    }

    public boolean isLocalMuted() {
        return localMuted;
    }

    public void stop() {
        joinedChannel = false;
        // Both observers and the buffer waits stop until joinChannel clears this flag. firstJoin
        // is reset so the next join is reported as a first join.
        stopped = true;
        firstJoin = true;
        reconnecting = false;
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        SoundDecoder.getInstance().release();
    }

    /**
     * Drops all queued audio and zeroes the byte counters, so play time restarts at 0 and the next
     * accompaniment gets the silence primer again.
     */
    public void clearBuffers() {
        playedBytes = 0;
        inputBytes = 0;
        recordBuffer.skip(recordBuffer.getAvailable());
        playbackBuffer.skip(playbackBuffer.getAvailable());
        accompanyPrimed = false;
    }

    /**
     * Unlike clearBuffers, this keeps the counters. The callback is nulled under callbackLock
     * because RecordObserver checks and calls it under the same lock.
     */
    public void clearBuffersAndCallback() {
        recordBuffer.skip(recordBuffer.getAvailable());
        playbackBuffer.skip(playbackBuffer.getAvailable());
        synchronized (callbackLock) {
            playTimeCallback = null;
        }
    }

    public void resetAudioEffects() {
        // Setting audioVolume back to 100 also turns off per-frame native processing in
        // PlaybackObserver.
        synchronized (settingsLock) {
            audioVolume = 100;
            AudioJNI.c();
        }
    }

    public void stopMixing() {
        if (rtcEngine != null) {
            rtcEngine.stopAudioMixing();
        }
    }

    public static AudioEngine getInstance() {
        if (instance == null) {
            synchronized (AudioEngine.class) {
                if (instance == null) {
                    instance = new AudioEngine();
                }
            }
        }
        return instance;
    }

    private AudioEngine() {
    }

    /**
     * Polls every 10 ms until recordBuffer has more free bytes than length, blocking the writer.
     * An interrupt is printed and polling goes on. It returns false if stop() was called, so the
     * caller skips the write.
     */
    private boolean waitRecordData(int length) {
        while (recordBuffer.getFreeSpace() <= length && !stopped) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return !stopped;
    }

    /**
     * The same wait on playbackBuffer. RecordObserver calls it, so a full playbackBuffer stalls
     * that frame callback until PlaybackObserver drains it or the engine stops.
     */
    private boolean waitPlaybackData(int length) {
        while (playbackBuffer.getFreeSpace() <= length && !stopped) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return !stopped;
    }

    public void setCallbackMute(boolean mute) {
        if (this.callback != null) {
            this.callback.onRemoteMuteChanged(mute);
        }
    }

    /**
     * While mixing is on, the mic stays muted and the request is only saved.
     * setMixingEnabled(false) applies it later.
     */
    public void setMicMuted(boolean mute) {
        if (mixing) {
            savedMuted = mute;
        } else {
            muteLocal(mute);
        }
    }

    public void init(AgoraImpl.EngineListener callback) {
        this.callback = callback;
        try {
            // Logs go to agora/<uid> under external storage. Any exception is printed and
            // swallowed, and if the wrapper was not created, every later engine call is skipped.
            File dir = new File(Environment.getExternalStorageDirectory() + "/agora/" + HSingApplication.getInstance().getUid());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            this.logFile = new File(Environment.getExternalStorageDirectory() + "/agora/" + HSingApplication.getInstance().getUid() + "/qtt" + TimeFormatUtils.formatFileTimestamp(System.currentTimeMillis()) + ".log");
            ChannelFactory.SetLogFile(this.logFile.getPath());
            rtcEngine = new RtcEngineWrapper(HSingApplication.getInstance(), HSingApplication.getResString(R.string.qtt_appkey), eventHandler);
            rtcEngine.setLogFile(logFile.getPath());
            // Started after logFile is set, because the cleaner skips the current file by name.
            ThreadManager.getInstance().executeLong(new StaleLogCleaner(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAudioVolume(int vol) {
        synchronized (settingsLock) {
            this.audioVolume = vol;
            AudioJNI.a(vol);
        }
    }

    /**
     * Returns true only when the role changes. The stored role is used by joinChannel even if no
     * engine exists yet.
     */
    public boolean setClientRole(int role) {
        if (role != this.clientRole) {
            this.clientRole = role;
            if (rtcEngine != null) {
                rtcEngine.setClientRole(role);
            }
            return true;
        }
        return false;
    }

    public void resetAudioHandle() {
        AudioJNI.a(audioHandle);
    }

    public void setMixingVolume(int vol) {
        if (rtcEngine != null) {
            rtcEngine.adjustAudioMixingVolume(vol);
        }
    }

    public void setMixingEnabled(boolean enabled) {
        // Ignoring repeats keeps savedMuted from being overwritten by the forced mute.
        if (this.mixing == enabled) {
            return;
        }
        this.mixing = enabled;
        if (this.mixing) {
            // The current mute is saved before it is forced on. Turning mixing off restores it
            // through setMicMuted, which applies it because mixing is already false by then.
            this.savedMuted = this.localMuted;
            muteLocal(true);
        } else {
            setMicMuted(savedMuted);
        }
    }

    public int getMixingPosition() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingCurrentPosition();
        }
        return 0;
    }

    public int getMixingDuration() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingDuration();
        }
        return 0;
    }

    public void setMixingPitch(int pitch) {
        // Clamped to -10..10, e.g. 15 becomes 10 and -12 becomes -10.
        if (pitch > 10) {
            pitch = 10;
        } else if (pitch < -10) {
            pitch = -10;
        }
        if (rtcEngine != null) {
            rtcEngine.setAudioMixingPitch(pitch);
        }
    }

    public void release() {
        // The listener and pending messages are cleared first, so no late event or retry reaches
        // the listener. The log is uploaded only if an engine existed.
        callback = null;
        handler.removeCallbacksAndMessages(null);
        remoteMuted = false;
        if (rtcEngine != null) {
            rtcEngine.release();
            rtcEngine = null;
            new LogSender(this).start();
        }
    }

    public void joinChannel(String key, String channelName, boolean asLecturer) {
        SoundDecoder.getInstance();
        joinedChannel = false;
        // Clearing stopped re-enables the observers and the buffer waits. RetryHandler also calls
        // this method with the stored key, channel and host flag.
        stopped = false;
        this.joinedAsHost = asLecturer;
        this.channelName = channelName;
        this.channelKey = key;
        if (rtcEngine != null) {
            // Frame formats, role, mute state and observers are all set before joining. Volume
            // reports are enabled after the join call.
            rtcEngine.setChannelProfile(1);
            rtcEngine.setRecordingAudioFrameParameters(44100, 2, 2, 1024);
            rtcEngine.setPlaybackAudioFrameParameters(44100, 2, 2, 1024);
            rtcEngine.setClientRole(clientRole);
            rtcEngine.muteLocalAudioStream(localMuted);
            // PlaybackObserver is registered through setRecordDataObserver, and RecordObserver
            // through setPlaybackDataObserver.
            rtcEngine.getAudioFrame().setRecordDataObserver(new PlaybackObserver(), 1L, 44100, 2, 4096);
            rtcEngine.getAudioFrame().setPlaybackDataObserver(new RecordObserver(), 2L, 44100, 2, 4096);
            rtcEngine.setAudioProfile(3, 4);
            rtcEngine.joinChannel(key, channelName, null, HSingApplication.getInstance().getUid());
            rtcEngine.enableAudioVolumeIndication(200, 3, false);
        }
    }

    public boolean muteAllRemote(boolean mute) {
        // remoteMuted is stored even when the engine call fails or there is no engine. Returns
        // true only when the engine returns 0.
        remoteMuted = mute;
        return rtcEngine != null && rtcEngine.muteAllRemoteAudioStreams(mute) == 0;
    }

    public boolean writeMixedAudio(byte[] accompany, int accompanyLen, byte[] record, int recordLen) {
        // accompanyLen is counted before any branch, even when accompany is null, and before the
        // native effect can change it.
        inputBytes += accompanyLen;
        // With no accompaniment, the voice PCM is queued unchanged. With no voice, the
        // accompaniment gets the effect and accompanyGain. With both, they are mixed.
        if (accompany == null) {
            if (!waitRecordData(recordLen)) {
                return false;
            }
            return recordBuffer.write(record, 0, recordLen);
        } else if (record == null) {
            byte[] orig = new byte[accompany.length];
            // A nonzero voiceEffect runs the accompaniment through the native effect bound to
            // audioHandle, which writes into orig and returns the new length.
            if (voiceEffect != 0f) {
                accompanyLen = AudioJNI.a(accompany, accompanyLen, orig, audioHandle);
                accompany = orig;
            }
            applyGain(accompany, accompanyGain);
            if (!waitRecordData(accompanyLen)) {
                return false;
            }
            return recordBuffer.write(accompany, 0, accompanyLen);
        }
        byte[] orig = new byte[accompany.length];
        if (voiceEffect != 0f) {
            accompanyLen = AudioJNI.a(accompany, accompanyLen, orig, audioHandle);
            accompany = orig;
        }
        // pad the shorter of the two inputs with silence so both have the same length
        byte[] longest = accompany, shortest = record;
        // E.g. with accompanyLen 4096 and recordLen 2048, record is copied into a zeroed 4096-byte
        // array. If record is longer, the accompaniment is padded instead and accompanyLen becomes
        // recordLen. longest always holds the accompaniment and shortest the voice.
        if (accompanyLen > recordLen) {
            shortest = new byte[accompanyLen];
            System.arraycopy(record, 0, shortest, 0, recordLen);
        } else if (accompanyLen < recordLen) {
            longest = new byte[recordLen];
            System.arraycopy(accompany, 0, longest, 0, accompanyLen);
            accompanyLen = recordLen;
        }
        byte[] mixed = new byte[accompanyLen];

        // The accompaniment is weighted by accompanyGain and the voice by 1. The last argument is
        // a sample count at two bytes each, e.g. 4096 bytes give 2048.
        AudioJNI.a(longest, accompanyGain, shortest, 1f, mixed, 1f, accompanyLen / 2);
        if (!waitRecordData(mixed.length)) {
            return false;
        }
        return recordBuffer.write(mixed, 0, mixed.length);
    }

    // scales 16-bit little-endian samples by the gain, normalizing if the result would clip
    private void applyGain(byte[] buf, float gain) {
        // Each byte pair is read little-endian and the cast to short restores the sign. Samples
        // are kept as int so the gain can exceed 16 bits before the clip check.
        int[] samples = new int[buf.length / 2];
        for (int i = 0; i < samples.length; ++i) {
            short sample = (short) Math.abs((buf[i * 2] & 0xff) | (buf[i * 2 + 1] & 0xff) << 8);
            samples[i] = (int) (sample * gain);
        }
        int max = 0;
        for (int i = 0; i < samples.length; i++) {
            if (Math.abs(samples[i]) > max) {
                max = Math.abs(samples[i]);
            }
        }
        float m = 1.0f;
        // E.g. gain 2 on a sample of 20000 gives 40000. With that as max, m is about 0.819, so the
        // loudest sample lands at 32767 and all others scale with it.
        if (max > Short.MAX_VALUE) {
            m = (Short.MAX_VALUE + 0.5f) / max;
        }
        for (int i = 0; i < samples.length; i++) {
            short s = (short) (samples[i] * m);
            buf[i * 2] = (byte) (s & 0xff);
            buf[i * 2 + 1] = (byte) (s >> 8 & 0xff);
        }
    }

    public void setPlayTimeCallback(AgoraPlayTimeListener playTimeCallback) {
        this.playTimeCallback = playTimeCallback;
    }

    /**
     * Read on every use: accompanyGain in writeMixedAudio and voiceGain in PlaybackObserver.
     */
    public void setGains(float accompany_vol, float voice_vol) {
        this.accompanyGain = accompany_vol;
        this.voiceGain = voice_vol;
    }

    /**
     * setVoiceEffect, resetAudioHandle and writeMixedAudio pass this stored handle to native code.
     */
    public void createAudioHandle(int channel, int bit) {
        audioHandle = AudioJNI.a(channel, bit);
    }

    public void setVoiceEffect(float effect) {
        this.voiceEffect = effect;
        AudioJNI.a(effect, audioHandle);
    }

    /**
     * gain also becomes audioVolume, so any gain other than 100 turns on per-frame native
     * processing.
     */
    public void setAudioParams(int gain, float reverbGain, int echoGain, int lowGain) {
        synchronized (settingsLock) {
            audioVolume = gain;
            AudioJNI.a(gain, reverbGain, echoGain, lowGain);
        }
    }

    public boolean startMixing(String url) {
        // Starts only after AgoraEventHandler has marked the channel joined, and also sets the
        // mixing volume to 45 and the recording volume to 200.
        if (rtcEngine != null && joinedChannel) {
            rtcEngine.startAudioMixing(url, false, false, 1);
            rtcEngine.adjustAudioMixingVolume(45);
            rtcEngine.adjustRecordingSignalVolume(200);
            return true;
        }
        return false;
    }

    public void setRecordingVolume(int vol) {
        if (rtcEngine != null) {
            rtcEngine.adjustRecordingSignalVolume(vol);
        }
    }

    class RecordObserver implements DataObserver {

        @Override
        public boolean onData(ByteBuffer buffer, int length, long timestamp) {
            // Returning false while stopped leaves the frame untouched.
            if (stopped) {
                return false;
            }
            byte[] record = new byte[length];
            // The frame is copied out, mixed in the array and written back at the end. clear()
            // resets the position so that put() overwrites from the start.
            buffer.rewind();
            buffer.get(record);
            buffer.clear();

            // Consumes the smaller of the queued bytes and the frame length, e.g. 3000 queued
            // bytes for a 4096-byte frame mix only the first 1500 samples.
            int accomLength = recordBuffer.getAvailable();
            if (accomLength > 0) {
                // The first consumed accompaniment queues 56448 zero bytes ahead of it in
                // playbackBuffer: 320 ms at the 176.4 bytes-per-ms rate used below. This delays
                // what PlaybackObserver mixes by that much.
                if (!accompanyPrimed) {
                    accompanyPrimed = true;
                    if (waitPlaybackData(56448)) {
                        playbackBuffer.write(new byte[56448]);
                    }
                }
                if (accomLength >= length) {
                    playedBytes += length;
                    byte[] accompany = new byte[length];
                    // With remote mute on, the accompaniment is still consumed and forwarded, but
                    // not mixed into this frame.
                    if (recordBuffer.read(accompany) && !remoteMuted) {
                        AudioJNI.a(record, 1f, accompany, 1f, record, 1f, length / 2);
                    }
                    if (waitPlaybackData(accompany.length)) {
                        playbackBuffer.write(accompany);
                    }
                } else {
                    playedBytes += accomLength;
                    byte[] accompany = new byte[accomLength];
                    if (recordBuffer.read(accompany) && !remoteMuted) {
                        AudioJNI.a(record, 1f, accompany, 1f, record, 1f, accomLength / 2);
                    }
                    if (waitPlaybackData(accompany.length)) {
                        playbackBuffer.write(accompany);
                    }
                }
            }
            // Checked again under callbackLock because clearBuffersAndCallback can null it between
            // the two checks.
            if (playTimeCallback != null) {
                synchronized (callbackLock) {
                    if (playTimeCallback != null) {
                        if (recordBuffer.getAvailable() > 0) {
                            // 176.4 bytes is one millisecond of 44100 Hz two-channel 16-bit PCM,
                            // so 176400 consumed bytes report 1000. playedBytes is first clamped
                            // to inputBytes.
                            if (playedBytes > inputBytes) {
                                playedBytes = inputBytes;
                            }
                            playTimeCallback.onPlayTimeCallBack((int) (playedBytes / 176.4));
                        } else {
                            // Once the queue is empty, playedBytes jumps to inputBytes and the
                            // listener gets that byte count, not milliseconds.
                            playedBytes = inputBytes;
                            playTimeCallback.onNoAccomData((int) playedBytes);
                        }
                    }
                }
            }
            buffer.put(record);
            return true;
        }

        @Override
        public boolean dataEnabled(long timestamp) {
            return true;
        }

    }

    class PlaybackObserver implements DataObserver {

        @Override
        public boolean onData(ByteBuffer buffer, int length, long timestamp) {
            if (stopped) {
                return false;
            }
            // Silenced frames become zeros, but the volume step and the accompaniment mixing below
            // still run on them.
            if (silenced) {
                buffer.clear();
                buffer.put(new byte[length]);
            } else {
                byte[] speaker = new byte[length];
                buffer.rewind();
                buffer.get(speaker);
                buffer.clear();

                short[] shorts = PcmByteConverter.toShortArray(speaker);
                int max = 0;
                int[] scores = new int[shorts.length];
                // voiceGain is applied in int. If the loudest result exceeds 32767, every sample
                // is scaled by 32767/max, e.g. a max of 65534 halves every sample.
                for (int i = 0; i < scores.length; ++i) {
                    scores[i] = shorts[i];
                    scores[i] = (int) (scores[i] * voiceGain);
                    if (Math.abs(scores[i]) > max) {
                        max = Math.abs(scores[i]);
                    }
                }
                float ratio = 1;
                if (max > Short.MAX_VALUE) {
                    ratio = Short.MAX_VALUE / (float) max;
                }
                for (int i = 0; i < scores.length; ++i) {
                    speaker[i * 2] = (byte) ((short) (scores[i] * ratio) & 0xff);
                    speaker[i * 2 + 1] = (byte) (((short) (scores[i] * ratio) >> 8) & 0xff);
                }
                buffer.clear();
                buffer.put(speaker);
            }
            // Held under settingsLock so the audioVolume check and the native processing use the
            // same settings.
            synchronized (settingsLock) {
                if (audioVolume != 100) {
                    byte[] music = new byte[length];
                    buffer.rewind();
                    buffer.get(music);
                    buffer.clear();
                    AudioJNI.a(music);
                    buffer.put(music);
                }
            }
            // Mixes the smaller of the queued forwarded accompaniment and the frame length into
            // the frame, as RecordObserver does.
            int musicLength = playbackBuffer.getAvailable();
            if (musicLength > 0) {
                byte[] speaker = new byte[length];
                buffer.rewind();
                buffer.get(speaker);
                buffer.clear();
                if (musicLength >= length) {
                    byte[] music = new byte[length];
                    if (playbackBuffer.read(music)) {
                        AudioJNI.a(speaker, 1f, music, 1f, speaker, 1f, length / 2);
                    }
                } else {
                    byte[] music = new byte[musicLength];
                    if (playbackBuffer.read(music)) {
                        AudioJNI.a(speaker, 1f, music, 1f, speaker, 1f, musicLength / 2);
                    }
                }
                buffer.put(speaker);
            }
            return true;
        }

        @Override
        public boolean dataEnabled(long timestamp) {
            return true;
        }
    }
}
