/*
 * Holds one player's mutable playback settings and cross-thread flags, plus static helpers that
 * turn numeric route, stream, channel and rate codes into log labels. The constructor starts from
 * the class defaults: no route device, the music stream, and 44100 Hz stereo. applyConfig
 * overwrites the settings from an AudioConfig under lock, and isConfigChanged tells whether a new
 * AudioConfig differs. getBufferSize sizes a 20 ms chunk, and describe and describeTrack build
 * one-line summaries for logging.
 */
package com.ralbevan.mobile.audio.render;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ralbevan.mobile.audio.AudioConfig;
import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.audio.AudioParams;
import com.ralbevan.mobile.mediasdk.YYMedia;
import com.ralbevan.mobile.util.BizLogger;
import com.ralbevan.mobile.util.SdkEnvironment;

public final class AudioPlayConfig {
  static final int AUDIO_CHANNEL_COUNT = 2;
  static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_8BIT;
  static final int DEFAULT_CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_OUT_STEREO;
  static final int DEFAULT_PLAY_DEVICE = -1;
  static final int DEFAULT_SAMPLE_RATE = 44100;
  static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
  public static String TAG = "AudioPlayConfig";
  public int audioFormat = AUDIO_FORMAT;
  public int channelConfig;
  private Context context;
  public AudioManager audioManager;
  /**
   * 音频数据的采样编码，主要是为设置音频buffer的用。
   * 2:指音频数据是以2字节来编码一个采样点的。(注意,不是指立体声音频中它用两个mono音道组成，那个应该是 channelConfig)
   * 3:指音频数据是以1字节来编码一个采样点的。
   */
  int channelCount;
  public boolean playing;
  public int routeDevice;
  public int sampleRate;
  public int streamType;
  public volatile boolean looping;
  public Object lock; // 同步锁
  volatile boolean needReset;
  public YYMedia.onAudioRouteChangeListener routeListener;
  public int routeState;
  
  /**
   * context must be non-null, because the AudioManager is looked up from it immediately;
   * routeState starts at 0 and no route listener is set.
   */
  public AudioPlayConfig(Context context) {
    this.routeDevice = DEFAULT_PLAY_DEVICE;
    this.streamType = DEFAULT_STREAM_TYPE;
    this.sampleRate = DEFAULT_SAMPLE_RATE;
    this.channelConfig = DEFAULT_CHANNEL_CONFIGURATION;
    this.channelCount = AUDIO_CHANNEL_COUNT;
    this.playing = false;
    this.looping = false;
    this.needReset = false;
    this.routeListener = null;
    this.routeState = 0;
    BizLogger.verbose("StartSeq", "AudioPlayConfig constructor");
    this.context = context;
    this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    this.lock = new Object();
  }
  
  public static int adjustChannelCount(int channelCfg, int channelCount) {
      if (channelCfg == AudioFormat.CHANNEL_OUT_MONO) {
          return 6;
      }
      return channelCount;
    }
  
  /**
   * States 0 to 3 give the voice-call stream while AudioDeviceManager reports communication mode,
   * and the music stream otherwise. State 4 takes the stream type from
   * AudioDeviceManager.getRouteState(), and any other state gets music. The singleton is fetched
   * first but is only used for states 0 to 3.
   */
  public static int resolveStreamType(int routeState) {
      AudioDeviceManager deviceManager = AudioDeviceManager.getInstance();
      switch (routeState) {
          case 0:
          case 1:
          case 2:
          case 3:
              if (deviceManager.isUseCommunicationMode()) {
                  return AudioManager.STREAM_VOICE_CALL;
              }
              return AudioManager.STREAM_MUSIC;
          case 4:
              return AudioDeviceManager.getRouteState().streamType;
          default:
              return AudioManager.STREAM_MUSIC;
      }
  }
  
  /**
   * The OpenSL prefix appears only when AudioParams.inst() exists and reports OpenSL playback, and
   * its settings appear only when openslPlayConfig is non-zero; the route, stream, channel and
   * rate labels from this object's fields follow, separated by commas.
   */
  public final String describe() {
    String display = "Play Device: ";
    
    AudioParams audioParams = AudioParams.inst();
    if (audioParams != null && audioParams.isUsingOpenslPlay()) {
      display += "OpenSL ";
      if (SdkEnvironment.CONFIG.openslPlayConfig != 0) {
        // Each value is cast to int and followed by literal text, so a buffer value of 4 prints as
        // 40ms and a rate value of 44 prints as 44kHz.
        display += "conf: "
             + (int) SdkEnvironment.CONFIG.openslSampleRate + "kHz," + (int) SdkEnvironment.CONFIG.openslPlayMode + "," +
             (int) SdkEnvironment.CONFIG.openslPlayBuffer + "0ms," +
             (int) SdkEnvironment.CONFIG.openslPlayDelay + "0ms. ";
      }
    }

      display += deviceName(routeDevice);
    display += ", ";
    display += streamName(streamType);
    display += ", ";
    display += channelName(channelConfig);
    display += ", ";
    display += sampleRateName(sampleRate);
    return display;
  }
  
  /**
   * Reads the settings back from the given AudioTrack rather than from this object; a music,
   * stereo, 44100 Hz, 16-bit track gives AudioTrack params: Stream Music, Stereo, 44.1KHz 16bit.
   */
  public static String describeTrack(AudioTrack track) {
    String display = "AudioTrack params: Stream";
    switch (track.getStreamType()) {
      case AudioManager.STREAM_VOICE_CALL:
        display += " Voice";
        break;
      case AudioManager.STREAM_MUSIC:
        display += " Music";
        break;
      default:
        display += " Unknown";
        break;
    }
    switch (track.getChannelConfiguration()) {
      case AudioFormat.CHANNEL_OUT_MONO:
        display += ", Mono";
        break;
      case AudioFormat.CHANNEL_OUT_STEREO:
        display += ", Stereo";
        break;
      default:
        display += ", Unknown Channel";
        break;
    }
    switch (track.getSampleRate()) {
      case 8000:
        display += ", 8KHz";
        break;
      case 16000:
        display += ", 16KHz";
        break;
      case 44100:
        display += ", 44.1KHz";
        break;
      case 48000:
        display += ", 48KHz";
        break;
      default:
        display += ", ?? Hz";
        break;
    }
    switch (track.getAudioFormat()) {
      case AudioFormat.ENCODING_PCM_8BIT:
        display += " 8bit.";
        break;
      case AudioFormat.ENCODING_PCM_16BIT:
        display += " 16bit.";
        break;
      default:
        display += ", ?? bit.";
        break;
    }
    return display;
  }
  
  /**
   * Codes 0 and 1 are the ones isLocalRoute accepts, and 2 to 5 are the ones isExternalDevice
   * accepts; any code outside -1 to 5 prints Unknown Device.
   */
  public static String deviceName(int device) {
    String name = "";
    switch (device) {
      case 5:
        name = "Bluetooth A2dp";
        break;
      case 4:
        name = "Bluetooth Sco";
        break;
      case 0:
        name = "Speakerphone";
        break;
      case 1:
        name = "Earphone";
        break;
      case 2:
        name = "Wired Headset";
        break;
      case 3:
        name = "Wired Earpiece";
        break;
      case -1:
        name = "None";
        break;
      default:
        name = "Unknown Device";
        break;
    }
    return name;
  }
  
  public static String streamName(int stream) {
    String name = "";
    switch (stream) {
      case AudioManager.STREAM_VOICE_CALL:
        name = "Voice";
        break;
      case AudioManager.STREAM_MUSIC:
        name = "Media";
        break;
      default:
        name = "Unknown Stream";
        break;
    }
    return name;
  }
  
  public static String channelName(int channel) {
    String name = "";
    switch (channel) {
      case AudioFormat.CHANNEL_OUT_MONO:
        name = "Mono";
        break;
      case AudioFormat.CHANNEL_OUT_STEREO:
        name = "Stereo";
        break;
      default:
        name = "Unknown Channel";
        break;
    }
    return name;
  }
  
  /**
   * Only 8000, 16000, 44100 and 48000 get labels; a rate of 22050, for example, prints ?? Hz.
   */
  public static String sampleRateName(int rate) {
    String name = "";
    switch (rate) {
      case 8000:
        name = "8KHz";
        break;
      case 16000:
        name = "16KHz";
        break;
      case 44100:
        name = "44.1KHz";
        break;
      case 48000:
        name = "48KHz";
        break;
      default:
        name = "?? Hz";
        break;
    }
    return name;
  }

  /**
   * Bytes per sample come from channelCount, where 3 means one byte and any other value two, and
   * the channel count comes from channelConfig; the defaults give 44100 * 20 * 2 * 2 / 1000 = 3528
   * bytes. The division comes last, so only the final result is truncated.
   */
  public final int getBufferSize() {
    // 20ms 音频数据的字节数：采样率 * 每采样字节数 * 声道数
    return this.sampleRate * 20 * (this.channelCount == 3 ? 1 : 2) * getChannelCount() / 1000;
  }

  /**
   * Every config other than mono counts as two channels, so an unrecognised config yields 2 here
   * while isStereo returns false for it.
   */
  public final int getChannelCount() {
    if (this.channelConfig == AudioFormat.CHANNEL_OUT_MONO) {
      return 1;
    }
    return 2;
  }

  public final boolean isStereo() {
    return this.channelConfig == AudioFormat.CHANNEL_OUT_STEREO;
  }

  public final void reset() {
    BizLogger.debug(TAG, "Player reset done");
    this.needReset = false;
  }
  
  /**
   * The five fields change together while lock is held; values are copied without range checks,
   * and config must be non-null.
   */
  public final void applyConfig(AudioConfig config) {
    synchronized (this.lock) {
      this.routeDevice = config.inputIndex;
      this.streamType = config.channelCount;
      this.sampleRate = config.playRate;
      this.channelConfig = config.bufferCount;
      this.audioFormat = config.encoding;
    }
  }

  /**
   * Compares four of the five fields that applyConfig copies; encoding is not compared, so configs
   * that differ only in encoding return false. Both arguments must be non-null.
   */
  public static boolean isConfigChanged(AudioConfig oldConfig, AudioConfig newConfig) {
    return (oldConfig.inputIndex != newConfig.inputIndex) || (oldConfig.channelCount != newConfig.channelCount) ||
           (oldConfig.playRate != newConfig.playRate) || (oldConfig.bufferCount != newConfig.bufferCount);
  }

  /**
   * The flag is stored before onCallAccepted is called on the AudioDeviceManager singleton; with
   * no singleton, only the flag changes.
   */
  public final void setLooping(boolean enabled) {
    BizLogger.debug(TAG, "Player looping = " + enabled);
    this.looping = enabled;
    if (AudioDeviceManager.getInstance() != null) {
      AudioDeviceManager.getInstance().onCallAccepted();
    }
  }
  
  /**
   * Accepts 0 and 1, which deviceName labels Speakerphone and Earphone.
   */
  public static boolean isLocalRoute(int device) {
    return device == 1 || device == 0;
  }

  /**
   * Accepts 2 to 5, the wired and Bluetooth codes in deviceName; -1, 0 and 1 are rejected.
   */
  public static boolean isExternalDevice(int device) {
    return device == 3 ||
        device == 2 ||
        device == 5 ||
        device == 4;
  }

}
