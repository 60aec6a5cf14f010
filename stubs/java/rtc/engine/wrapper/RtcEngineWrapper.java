/*
 * Hands each engine call on to an Agora RtcEngine made in the constructor, which turns a missing
 * native library into a checked Exception. AudioFrame registers itself as the engine's frame
 * observer when a record or playback observer is set, and tries again on later sets until
 * registration succeeds. For record and playback frames it copies the bytes into a direct
 * ByteBuffer, calls the observer's onData(ByteBuffer, int, long) by reflection, and copies the
 * buffer back so that edits reach the engine. Frames with no observer, and the before-mixing and
 * mixed frames, are left as they are. release() unregisters the observer before destroying the
 * engine.
 */
package rtc.engine.wrapper;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Stand-in for the private SDK's RTC engine wrapper (rtc.engine.wrapper, not served by any registry). It hands
 * every call on to the served Agora RtcEngine, and getAudioFrame() lets the caller's data observers see (and
 * change in place) the recorded and played PCM frames. A data observer is the SDK's
 * com.dorlerex.sdk.channel.DataObserver (boolean onData(ByteBuffer, int length, long timestamp)); it is called by
 * that method so that this stand-in does not need the app's sources to compile.
 */
public class RtcEngineWrapper {
    private final RtcEngine engine;
    private final AudioFrame audioFrame = new AudioFrame();

    public RtcEngineWrapper(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        try {
            engine = RtcEngine.create(context, appId, handler);
        } catch (LinkageError e) {
            // the engine's native library is not on this device
            throw new Exception("RTC engine unavailable", e);
        }
    }

    public int setLogFile(String path) {
        return engine.setLogFile(path);
    }

    public int setChannelProfile(int profile) {
        return engine.setChannelProfile(profile);
    }

    public int setClientRole(int role) {
        return engine.setClientRole(role);
    }

    public int setAudioProfile(int profile, int scenario) {
        return engine.setAudioProfile(profile, scenario);
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channels, int mode, int samplesPerCall) {
        return engine.setRecordingAudioFrameParameters(sampleRate, channels, mode, samplesPerCall);
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channels, int mode, int samplesPerCall) {
        return engine.setPlaybackAudioFrameParameters(sampleRate, channels, mode, samplesPerCall);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        return engine.joinChannel(token, channelName, optionalInfo, uid);
    }

    public int leaveChannel() {
        return engine.leaveChannel();
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return engine.enableAudioVolumeIndication(interval, smooth, reportVad);
    }

    public int muteLocalAudioStream(boolean mute) {
        return engine.muteLocalAudioStream(mute);
    }

    public int muteAllRemoteAudioStreams(boolean mute) {
        return engine.muteAllRemoteAudioStreams(mute);
    }

    public int adjustRecordingSignalVolume(int volume) {
        return engine.adjustRecordingSignalVolume(volume);
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return engine.startAudioMixing(filePath, loopback, replace, cycle);
    }

    public int stopAudioMixing() {
        return engine.stopAudioMixing();
    }

    public int adjustAudioMixingVolume(int volume) {
        return engine.adjustAudioMixingVolume(volume);
    }

    public int getAudioMixingDuration() {
        return engine.getAudioMixingDuration();
    }

    public int getAudioMixingCurrentPosition() {
        return engine.getAudioMixingCurrentPosition();
    }

    public int setAudioMixingPitch(int pitch) {
        return engine.setAudioMixingPitch(pitch);
    }

    public AudioFrame getAudioFrame() {
        return audioFrame;
    }

    public void release() {
        engine.registerAudioFrameObserver(null);
        RtcEngine.destroy();
    }

    /**
     * The engine's raw audio frames: the record observer sees the microphone frames before they are sent, the
     * playback observer the frames before they are played. Each observer works on a ByteBuffer over the frame,
     * and what it leaves there is what the engine goes on with.
     */
    public final class AudioFrame implements IAudioFrameObserver {
        private Object recordObserver;
        private Object playbackObserver;
        private boolean registered;

        public void setRecordDataObserver(Object observer, long id, int sampleRate, int channels, int bufferSize) {
            recordObserver = observer;
            register();
        }

        public void setPlaybackDataObserver(Object observer, long id, int sampleRate, int channels, int bufferSize) {
            playbackObserver = observer;
            register();
        }

        private void register() {
            if (!registered) {
                registered = engine.registerAudioFrameObserver(this) == 0;
            }
        }

        private boolean deliver(Object observer, byte[] samples, int numOfSamples, int bytesPerSample, int channels) {
            if (observer == null) {
                return true;
            }
            int length = Math.min(samples.length, numOfSamples * bytesPerSample * channels);
            ByteBuffer buffer = ByteBuffer.allocateDirect(length);
            buffer.put(samples, 0, length);
            buffer.rewind();
            boolean keep = onData(observer, buffer, length, System.currentTimeMillis());
            buffer.rewind();
            buffer.get(samples, 0, Math.min(length, buffer.remaining()));
            return keep;
        }

        private boolean onData(Object observer, ByteBuffer buffer, int length, long timestamp) {
            try {
                Method onData = observer.getClass().getMethod("onData", ByteBuffer.class, int.class, long.class);
                onData.setAccessible(true);
                return (Boolean) onData.invoke(observer, buffer, length, timestamp);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a data observer: " + observer.getClass(), e);
            }
        }

        @Override
        public boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec) {
            return deliver(recordObserver, samples, numOfSamples, bytesPerSample, channels);
        }

        @Override
        public boolean onPlaybackFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec) {
            return deliver(playbackObserver, samples, numOfSamples, bytesPerSample, channels);
        }

        @Override
        public boolean onPlaybackFrameBeforeMixing(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec, int uid) {
            return true;
        }

        @Override
        public boolean onMixedFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec) {
            return true;
        }

        @Override
        public boolean isMultipleChannelFrameWanted() {
            return false;
        }

        @Override
        public boolean onPlaybackFrameBeforeMixingEx(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec, int uid, String channelId) {
            return true;
        }
    }
}
