package app.audio.decode;

/**
 * Hears the song clip being decoded (SongClip, Mp3SoftDecoder) and the recording clock of a take
 * (EffectMapper). Every callback has an empty default, so a listener overrides only what it uses.
 */
public interface PlayerListener {
    /**
     * Enough of the song is decoded for the take to start.
     */
    default void prepareStart() {
    }

    /**
     * The whole song is decoded.
     */
    default void onDecodeFinished() {
    }

    /**
     * The clock of a take started; success is false when the mic or the track failed.
     */
    default void onStartRecord(boolean success) {
    }

    /**
     * The clock of a take stopped.
     */
    default void onStopped() {
    }
}
