/*
 * Callback with a single no-argument method invoked to signal cancellation.
 */
package com.quavovo.hsing.callback;

public interface CancelListener {
    void cancel();
}
