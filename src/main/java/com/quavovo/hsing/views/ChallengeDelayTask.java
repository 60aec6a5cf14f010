package com.quavovo.hsing.views;

import android.view.View;

/**
 * Hides the challenge prompt after it has been shown for a while.
 */
class ChallengeDelayTask implements Runnable {
    final KroomGiftChallengeLayout layout;

    ChallengeDelayTask(KroomGiftChallengeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.pointOutLayout.setVisibility(View.GONE);
    }
}
