package com.quavovo.hsing.utils;

/**
 * cancel only sets a flag. It does not stop a running task, so run() has to check isCancelled
 * itself.
 */
public abstract class CancelableTask implements Runnable {
    private volatile boolean cancelled;

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final void cancel() {
        this.cancelled = true;
    }
}
