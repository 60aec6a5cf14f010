package com.quavovo.hsing.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * Drags children of a layout (ViewDragHelper). After a drag comes to rest, the callback's
 * onDrop, and so onViewDragEnd, runs for the dragged child.
 */
public class DragHelper {
    final ViewGroup parent;
    final DragCallback callback;
    final ViewDragHelper helper;
    /** The child being dragged, until its drop has been handled. */
    View pendingItem;

    private DragHelper(ViewGroup parent, float sensitivity, DragCallback callback) {
        this.parent = parent;
        this.callback = callback;
        callback.owner = this;
        this.helper = ViewDragHelper.create(parent, sensitivity, callback);
    }

    public static DragHelper create(ViewGroup parent, float sensitivity, DragCallback callback) {
        return new DragHelper(parent, sensitivity, callback);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        return helper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        helper.processTouchEvent(ev);
    }

    public View findTopChildUnder(int x, int y) {
        return helper.findTopChildUnder(x, y);
    }

    public abstract static class DragCallback extends ViewDragHelper.Callback {
        DragHelper owner;

        public DragCallback() {
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            if (owner != null) {
                owner.pendingItem = capturedChild;
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            if (state == ViewDragHelper.STATE_IDLE && owner != null && owner.pendingItem != null) {
                owner.parent.post(new DeferredCallback(owner));
            }
        }

        /** The dragged child has come to rest. */
        public void onDrop(View item) {
            if (owner != null) {
                owner.pendingItem = null;
            }
            onViewDragEnd(item);
        }

        /** Called once a dragged view has come to rest. */
        public void onViewDragEnd(View view) {
        }
    }
}
