package com.quavovo.hsing.dialog;

/**
 * Runnable that dismisses the country popup when it runs.
 */
class CountryPopDismissRunnable implements Runnable {
    final RadioCountryPopWindow owner;

    @Override
    public void run() {
        owner.dismiss();
    }

    CountryPopDismissRunnable(RadioCountryPopWindow $receiver) {
        owner = $receiver;
    }


}
