package sg.bigo.opensdk.audio;

import java.util.Map;

import sg.bigo.opensdk.api.IAudioFrameObserver;

/**
 * Bigo audio service interface
 */
public interface AudioService extends NetworkService {
    /**
     * Through the inheritance chain, implementations must also provide every NetworkService and
     * MediaService2 method. The interface itself sets no ranges for the int codes, levels or
     * gains; those rules belong to each implementation.
     */
    void setAudioProfileId(int i);

    void setAudioVad(boolean vad);

    void startAudioRecord(String filePath, boolean isLoop,
                          boolean useBtCapture, int loopRecCount);

    void setAudioLoopback(boolean loopback);

    void setAudioSwitch(boolean aniSwitch);

    int registerAudioObserver(IAudioFrameObserver audioFrameObserver);

    void enableAudioDevice();

    int setChannelProfile(int profile);

    void startAudio();

    void stopAudio();

    void setAudioMute(boolean mute);

    void setAudioRoute(int route);

    void setAudioFlag(boolean flag);

    void setAudioEnabled(boolean enabled);

    void setSpeakerphoneOn(boolean on);

    void setAudioPaused(boolean paused);

    void setAudioPair(int audioMixMode, int profileId);

    int setAudioProfile(int profile);

    int setAudioMixMode(int audioMixMode);

    void setAudioMode(int mode);

    void setAudioChannel(int channel);

    void setAudioQuality(int quality);

    void setRecordVolume(int volume);

    int setAudioParam(int n, int i);

    int getAudioStatus();

    int getAudioErrorCode();

    int setAudioCodec(int audioCodec);

    int getAudioCodecType();

    int getAudioPacketCount(int type);

    int setAudioBitrate(int bitrate);

    int setAudioSampleCount(int frame);

    String getAudioDeviceName();

    int setAudioSampleRate(int sampleRate);

    double getAudioDelay();

    int setAudioOption(int i, int i2);

    int setJitterBuffer(int jitterBuffer);

    int setAudioDucking(boolean ducking);

    int setAudioGain(int gain);

    int getRecordState();

    int getAudioState();

    boolean isAudioRunning();

    int getAudioLevel();

    boolean isSpeaking();

    int getVolumeLevel(int index);

    void resetAudio();

    void releaseAudio();

    /**
     * Takes many stream ids at once, while setAudioStream switches a single uid.
     */
    void setAudioSources(long[] streams);

    void setAudioStream(long uid, boolean enabled);

    void setAudioExtras(Map<Integer, Integer> extras);

    void setPlayoutVolume(int volume);

    int setAudioTimestamp(long timestamp);

    int setAudioLevelScaled(int channel, double gain);

    int setAudioScale(double level);

    int setAudioRate(double rate);

    void setAudioTrack(int track, int sampleRate, boolean stereo);

    int getCaptureVolume();

    byte[] getAudioData(int sampleCount, long timestamp);

    /**
     * Every argument is passed as given. The interface checks neither the file path nor the
     * numeric ranges.
     */
    int startAudioFile(int id, String filePath, int loop,
                       double pan, double gain, double rate, boolean spatial, boolean mix);

    int setAudioWindow(int size, int offset);

    int setAudioRange(int start, int end);

    int setAudioNamed(int id, String name);
}
