package app.audio.decode;

/**
 * Lets a caller ask whether a decode may proceed, with needWait passed through as given.
 */
public interface DecodeGate {
    boolean allowDecode(boolean needWait);
}
