package com.quavovo.hsing.views;

import android.view.View;

/**
 * Posted to hide the layout's fail card and free its layout space.
 */
class ChallengeCloseRunnable implements Runnable {
    final KroomGiftChallengeLayout layout;

    ChallengeCloseRunnable(KroomGiftChallengeLayout kroomGiftChallengeLayout) {
        this.layout = kroomGiftChallengeLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.layout.failLayout.setVisibility(View.GONE);
    }
}
