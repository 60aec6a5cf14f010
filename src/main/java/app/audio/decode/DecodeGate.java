package app.audio.decode;

/**
 * Hears the preview AudioPlayer stop: hasFinished is true when it played to the end.
 */
public interface DecodeGate {
    boolean onPlayFinished(boolean hasFinished);
}
