package com.quavovo.hsing.dialog;

/**
 * Runnable that dismisses the ProgressDialog when it runs.
 */
class DismissRunnable2 implements Runnable {
    final ProgressDialog owner;

    @Override
    public void run() {
        owner.dismiss();
    }

    DismissRunnable2(ProgressDialog $receiver) {
        owner = $receiver;
    }


}
