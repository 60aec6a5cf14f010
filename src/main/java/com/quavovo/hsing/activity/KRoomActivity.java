package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quavovo.hsing.event.EventBus;

/**
 * Has no layout. It forwards its launching extras on the bus as event 6601, marked as a KRoom
 * notification, and closes.
 */
public class KRoomActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle data = intent.getExtras();

        // Mark the extras as coming from a KRoom notification.
        data.putBoolean("extra_kroom_notify", true);

        // Forward the extras through the event bus.
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        event.extraA = data;
        EventBus.getDefault().post(event);

        // Finishes right after posting, so nothing is ever shown.
        finish();
    }
}
