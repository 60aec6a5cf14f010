package com.quavovo.hsing.views;

import android.view.View;

/**
 * Posted to hide the layout's success card. GONE also frees its layout space.
 */
class ChallengeHideRunnable implements Runnable {
    final KroomGiftChallengeLayout layout;

    ChallengeHideRunnable(KroomGiftChallengeLayout kroomGiftChallengeLayout) {
        this.layout = kroomGiftChallengeLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.layout.succLayout.setVisibility(View.GONE);
    }
}
