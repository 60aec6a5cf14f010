/*
 * Adapts RecyclerView scroll events to a ScrollListener held only through a weak reference, so
 * registering the wrapper on a RecyclerView does not keep the listener reachable. Each event first
 * runs the superclass handler, then goes to the listener if it has not been collected; after that,
 * events are silently dropped.
 */
package com.quavovo.hsing.callback;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class ScrollListenerWrapper extends RecyclerView.OnScrollListener {

    private final WeakReference<ScrollListener> listenerRef;

    public ScrollListenerWrapper(ScrollListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        ScrollListener listener = listenerRef.get();
        if (listener != null)
            listener.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        ScrollListener listener = listenerRef.get();
        if (listener != null)
            listener.onScrolled(recyclerView, dx, dy);
    }

    /**
     * Receiver of the forwarded scroll state changes and scroll offsets.
     */
    public interface ScrollListener {

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

}
