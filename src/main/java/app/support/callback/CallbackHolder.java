package app.support.callback;

/**
 * Process-wide slot for the callback of the screen that is recording; a screen clears it when it
 * goes away so the slot does not keep the screen alive.
 */
public final class CallbackHolder {
    private static volatile Object callback;

    private CallbackHolder() {
    }

    public static void setCallback(Object cb) {
        callback = cb;
    }
}
