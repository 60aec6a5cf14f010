/*
 * Makes the guide comment layout visible, marks it running through its static setter, and then
 * queues the layout's inner BackgroundTask on ThreadManager's short-task executor.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.quavovo.hsing.background.ThreadManager;

final class GuideCommentShowTask implements Runnable {
    final GuideCommentLayout layout;

    GuideCommentShowTask(GuideCommentLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public final void run() {
        this.layout.setVisibility(View.VISIBLE);
        GuideCommentLayout.setRunning(this.layout, true);
        ThreadManager.getInstance().executeShort(this.layout.new BackgroundTask());
    }
}
