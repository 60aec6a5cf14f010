/*
 * Runnable whose only action is to dismiss the ScoreResultDialog it was built with.
 */
package com.quavovo.hsing.dialog;

class ScoreResultDismissRunnable implements Runnable {
    final ScoreResultDialog dialog;

    ScoreResultDismissRunnable(ScoreResultDialog scoreResultDialog) {
        super();

        dialog = scoreResultDialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
