package sg.bigo.opensdk.api;

/**
 * Sees the PCM of the recording, the playback and the effect files: buffer, length in bytes,
 * sample rate, channels and bytes per sample.
 */
public interface IAudioFrameObserver {
    void onRecordFrame(byte[] data, int length, int sampleRate, int channels, int bytesPerSample);

    void onPlaybackFrame(byte[] data, int length, int sampleRate, int channels, int bytesPerSample);

    void onEffectFileFrame(byte[] data, int length, int sampleRate, int channels, int bytesPerSample);
}
