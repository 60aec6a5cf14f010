package com.quavovo.hsing.dialog;

/**
 * When run, it dismisses the score result dialog.
 */
class DismissRunnable3 implements Runnable {
    final ScoreResultDialog dialog;

    DismissRunnable3(ScoreResultDialog scoreResultDialog) {
        super();

        dialog = scoreResultDialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
