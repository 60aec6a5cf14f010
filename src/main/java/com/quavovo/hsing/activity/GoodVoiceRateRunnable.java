package com.quavovo.hsing.activity;

class GoodVoiceRateRunnable implements Runnable {

    /**
     * Reference to the activity.
     */
    final GoodVoiceRateActivity activity;

    /**
     * Constructs a GoodVoiceRateRunnable.
     *
     * @param activity The activity.
     */
    GoodVoiceRateRunnable(GoodVoiceRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Allow the user to change the rating again.
        activity.ratingBar.setIsIndicator(false);
    }
}
