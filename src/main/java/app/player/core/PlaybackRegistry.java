package app.player.core;

/**
 * Process-wide slot for the listener of the room's playback; a room clears it when it closes so
 * the slot does not keep the room alive.
 */
public final class PlaybackRegistry {
    private static volatile Object listener;

    private PlaybackRegistry() {
    }

    public static void setListener(Object l) {
        listener = l;
    }
}
