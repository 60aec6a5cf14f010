package com.quavovo.hsing.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that ignores taps for a moment after one was taken: holdOff clears ready, and
 * FlagResetHandler sets it again when the time is up.
 */
public abstract class ReadyStateAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    boolean ready = true;
    private FlagResetHandler handler;

    public boolean isReady() {
        return ready;
    }

    /** Not ready for the next ms milliseconds. Must be called on a thread with a Looper. */
    protected void holdOff(long ms) {
        if (handler == null) {
            handler = new FlagResetHandler(this);
        }
        ready = false;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, ms);
    }
}
