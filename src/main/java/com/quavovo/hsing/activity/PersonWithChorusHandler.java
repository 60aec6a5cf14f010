/*
 * Handler bound to the constructing thread's Looper; every message, whatever its what code or
 * payload, sets PersonWithChorusActivity.joinEnabled back to true.
 */
package com.quavovo.hsing.activity;

import android.os.Handler;
import android.os.Message;

class PersonWithChorusHandler extends Handler {
    final PersonWithChorusActivity activity;

    PersonWithChorusHandler(PersonWithChorusActivity personWithChorusActivity) {
        activity = personWithChorusActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        activity.joinEnabled = true;
    }
}
