package com.quavovo.hsing.dialog;

/**
 * Runnable that dismisses the country popup when it runs.
 */
class DismissRunnable2 implements Runnable {
    final RadioCountryPopWindow owner;

    @Override
    public void run() {
        owner.dismiss();
    }

    DismissRunnable2(RadioCountryPopWindow $receiver) {
        owner = $receiver;
    }


}
