package app.audio.decode;

/**
 * Hears RecordSaveThread writing a take to recorder.pcm and accompany.pcm.
 */
public interface RecordCallback {
    /**
     * Share of the final flush written, 0 to 1.
     */
    void onSaveProgress(float progress);

    /**
     * The files are closed; normal is false when the take was abandoned.
     */
    void onFinished(boolean normal);
}
