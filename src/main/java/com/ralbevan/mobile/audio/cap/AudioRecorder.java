package com.ralbevan.mobile.audio.cap;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.ralbevan.mobile.audio.AudioConfig;
import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.util.BizLogger;

/**
 * Capture settings for the SDK's recorder: input device, audio source, channel layout and sample
 * rate. It is the recording counterpart of AudioPlayConfig: the device manager computes a route
 * (computeRouteState) and hands it over with applyConfig.
 *
 * Device codes (AudioConfig.deviceIndex): 0 built-in mic, 1 built-in mic while a headphone
 * without mic is plugged, 2 wired headset mic, 4 bluetooth SCO, 5 default, 6 USB audio, -1 none.
 */
public final class AudioRecorder {
    public static final String TAG = "AudioRecorder";
    static final int DEFAULT_SAMPLE_RATE = 44100;
    static final int SCO_SAMPLE_RATE = 8000;

    public Context context;
    public AudioManager audioManager;
    public int inputDevice;
    public int inputSource;
    public int channelConfig;
    public int sampleRate;
    public int mode;
    /** True while the recorder is capturing. */
    public volatile boolean looping;
    /** Whether computeRouteState scans USB devices for an audio streaming interface. */
    public volatile boolean scanning;
    /** Result of the last USB scan. */
    public boolean usbAudio;
    public final Object lock = new Object();

    public AudioRecorder(Context context) {
        BizLogger.verbose("StartSeq", "AudioRecorder constructor");
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        inputDevice = 5;
        inputSource = MediaRecorder.AudioSource.MIC;
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        sampleRate = DEFAULT_SAMPLE_RATE;
        mode = AudioManager.MODE_NORMAL;
        looping = false;
        scanning = true;
        usbAudio = false;
    }

    /**
     * Field mapping: deviceIndex to inputDevice, flags to inputSource, bufferSize to channelConfig,
     * sampleRate to sampleRate and mode to mode.
     */
    public void applyConfig(AudioConfig config) {
        synchronized (lock) {
            inputDevice = config.deviceIndex;
            inputSource = config.flags;
            channelConfig = config.bufferSize;
            sampleRate = config.sampleRate;
            mode = config.mode;
        }
    }

    /** Compares the fields applyConfig maps, except mode (the monitor handles mode itself). */
    public static boolean isConfigChanged(AudioConfig oldConfig, AudioConfig newConfig) {
        return oldConfig.deviceIndex != newConfig.deviceIndex || oldConfig.flags != newConfig.flags
                || oldConfig.bufferSize != newConfig.bufferSize || oldConfig.sampleRate != newConfig.sampleRate;
    }

    public void setLooping(boolean enabled) {
        BizLogger.debug(TAG, "Recorder looping = " + enabled);
        looping = enabled;
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            manager.changeSpeakerType();
        }
    }

    /** Audio mode for a capture device: SCO and communication mode need MODE_IN_COMMUNICATION. */
    public static int modeFor(int device) {
        if (device == 4) {
            return AudioManager.MODE_IN_COMMUNICATION;
        }
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null && manager.isUseCommunicationMode()) {
            return AudioManager.MODE_IN_COMMUNICATION;
        }
        return AudioManager.MODE_NORMAL;
    }

    public static int sampleRateFor(int device) {
        return device == 4 ? SCO_SAMPLE_RATE : DEFAULT_SAMPLE_RATE;
    }

    /** Channel layout: USB interfaces deliver stereo, everything else is captured mono. */
    public static int bufferSizeFor(int device) {
        return device == 6 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    /** Audio source: voice communication (echo cancelled) for SCO and communication mode. */
    public static int flagsFor(int device) {
        if (modeFor(device) == AudioManager.MODE_IN_COMMUNICATION) {
            return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }
        return MediaRecorder.AudioSource.MIC;
    }

    public int getChannelCount() {
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    /** Bytes of 20 ms of 16-bit PCM at the current rate and layout. */
    public int getBufferSize() {
        return sampleRate * 20 * 2 * getChannelCount() / 1000;
    }

    public String describe() {
        return "Record Device: " + deviceName(inputDevice) + ", " + sourceName(inputSource) + ", "
                + channelName(channelConfig) + ", " + sampleRateName(sampleRate);
    }

    public static String deviceName(int device) {
        switch (device) {
            case -1: return "None";
            case 0: return "Mic";
            case 1: return "Mic (Headphone)";
            case 2: return "Wired Headset Mic";
            case 4: return "Bluetooth Sco";
            case 5: return "Default";
            case 6: return "USB Audio";
            default: return "Unknown Device";
        }
    }

    public static String sourceName(int source) {
        switch (source) {
            case MediaRecorder.AudioSource.DEFAULT: return "Default";
            case MediaRecorder.AudioSource.MIC: return "Mic";
            case MediaRecorder.AudioSource.CAMCORDER: return "Camcorder";
            case MediaRecorder.AudioSource.VOICE_RECOGNITION: return "Voice Recognition";
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION: return "Voice Communication";
            default: return "Unknown Source";
        }
    }

    public static String channelName(int channel) {
        switch (channel) {
            case AudioFormat.CHANNEL_IN_MONO: return "Mono";
            case AudioFormat.CHANNEL_IN_STEREO: return "Stereo";
            default: return "Unknown Channel";
        }
    }

    public static String sampleRateName(int rate) {
        switch (rate) {
            case 8000: return "8KHz";
            case 16000: return "16KHz";
            case 44100: return "44.1KHz";
            case 48000: return "48KHz";
            default: return "?? Hz";
        }
    }
}
