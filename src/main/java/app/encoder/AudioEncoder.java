package app.encoder;

/**
 * Base of the AAC encoders: start with a config, encode PCM chunks, stop. The listener hears the
 * start, each encoded frame and the stop.
 */
public abstract class AudioEncoder {

    public static class AudioConfig {
        public int channelCount = 2;
        public int sampleRate = 44100;
        public int bitrate = 96000;
        public int maxInputSize = 2048;
        /**
         * AAC-LC when true, else HE-AAC.
         */
        public boolean lcProfile = true;
        /**
         * Whether frames should carry ADTS headers; the encoders here hand out raw frames.
         */
        public boolean useAdts;
    }

    public interface EncoderListener {
        void onStart();

        void onFrame(byte[] data, int offset, int size);

        void onStop();
    }

    protected EncoderListener listener;

    public abstract boolean start(AudioConfig config);

    public abstract boolean encode(byte[] data);

    public abstract void stop();
}
