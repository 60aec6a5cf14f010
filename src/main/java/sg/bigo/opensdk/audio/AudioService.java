/*
 * Declares the audio side of the SDK as one contract: capture and playout control, a playing audio
 * file or effect addressed by soundId, volume and level queries, muting of remote streams by uid,
 * and a map from receive UDP port to uid. It extends NetworkService, which extends MediaService2,
 * so any implementer must also provide the network notifications and the open, close, pause and
 * resume media calls. Many setters return an int result, while switches and lifecycle calls return
 * nothing.
 */
package sg.bigo.opensdk.audio;

import java.nio.ByteBuffer;
import java.util.Map;

import sg.bigo.opensdk.api.IAudioFrameObserver;

/**
 * Bigo audio service interface: the voice part of a channel (capture, playout, mixing file,
 * effects, remote stream muting, mic seat requests). AudioServiceImpl is the implementation; the
 * method names follow it. Through NetworkService and MediaService2 it also has the channel
 * lifecycle (open/close, lbs join, connection listener).
 */
public interface AudioService extends NetworkService {
    /**
     * Keyed by UDP port with a uid as value, matching insertGlobalRecvUdpPort,
     * eraseGlobalRecvUdpPort and clearGlobalRecvUdpPortMap below.
     */
    Map<Integer, Long> getGlobalRecvUdpPortMap();
    String getAudioStatistics();
    boolean isAudioRunning();
    boolean isSpeaking();
    byte[] getAudioData(int timePerSlice, long sampleRate);
    double getAudioDelay();
    int getAudioCodecType();
    int getAudioCodecTypeValue();
    int getAudioErrorCode();
    int getAudioLevel();
    /**
     * soundId is the same int key taken by startAudioFile, unloadEffect and the other per-sound
     * setters.
     */
    int getAudioPacketCount(int soundId);
    int getAudioState();
    int getAudioStatus(int soundId);
    int getCaptureVolume();
    int getRecordState();
    int getVolumeLevel(int soundId);
    int registerAudioObserver(IAudioFrameObserver observer);
    int setAudioCodec(int type);
    int setAudioFlag(boolean defToSpeaker);
    int setAudioFrameSize(int soundId, int lpos);
    int setAudioGain(int type);
    int setAudioLevelScaled(int soundId, double value);
    int setAudioMixMode(int mode);
    int setAudioMixingPosition(int position);
    int setAudioNamed(int soundId, String filePath);
    int setAudioNoise(int agcMode, int ns);
    int setAudioOption(int profile, int scenario);
    int setAudioPayload(int soundId);
    int setAudioRate(double rate);
    int setAudioRoute(int reverb, int noisePercentage);
    int setAudioSampleCount(int soundId);
    int setAudioScale(double scale);
    int setJitterBuffer(int type);
    /**
     * Takes a native pointer as a long rather than a Java object, unlike registerAudioObserver
     * above.
     */
    int setNativeAudioFrameListener(long ptr);
    int startAudioFile(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean isPublish, boolean isShared);
    int unloadEffect(int soundId);
    void clearGlobalRecvUdpPortMap();
    void enableAudioDevice();
    void enableLocalAudio(boolean enabled);
    void eraseGlobalRecvUdpPort(int udpPort);
    void insertGlobalRecvUdpPort(int udpPort, long uid);
    /**
     * Remote muting comes in three forms here: all streams, one stream by uid, and the default set
     * by setDefaultMuteAllRemoteAudioStreams.
     */
    void muteAllRemoteAudioStreams(boolean muted);
    void muteLocalAudioStream(boolean flag);
    void muteRemoteAudioStream(long uid, boolean muted);
    void releaseAudio();
    void resetAudio();
    void setAppId(int appId);
    void setAudioAgc(boolean open);
    void setAudioBitrate(int mode);
    void setAudioEnabled(boolean enable);
    void setAudioMixingPlayoutVolume(int volume);
    void setAudioMute(int volume);
    void setAudioPair(int min, int max);
    void setAudioProfile(int profile);
    void setAudioSampleRate(int value);
    void setAudioSources(long[] uids);
    void setAudioTrackEnabled(boolean enabled);
    void setAudioVolumeIndication(int interval, int moving, boolean mirror);
    void setBeautifyCallback(ByteBuffer byteBuffer);
    void setConfigs(Map<Integer, Integer> configs);
    void setDefaultMuteAllRemoteAudioStreams(boolean muted);
    void setKaraokeVolume(int volume);
    void setPlayoutVolume(int volume);
    void setStatId(int streamId);
    void setTrace();
    void setUseCallMode(boolean useCallMode);
    void startAudio();
    void startAudioRecord(String filePath, boolean publish, boolean play, int loopNum);
    void stopAudio();
}
