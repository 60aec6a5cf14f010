/*
 * Entry activity that hands a live room id to LiveRoomJoiner and closes itself. onCreate still
 * inflates its layout and sets up keyboard adjustment, reads extra_live_room_id (0 when the intent
 * has no extras), asks the joiner to join that room with 5 as the second argument, and finishes in
 * the same call.
 */
package com.quavovo.hsing.room.live;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.utils.KeyboardAdjustHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LiveRoomActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        KeyboardAdjustHelper.assistActivity(this, true);
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        Bundle bundle = intent.getExtras();
        int roomId = 0;
        if (bundle != null)
            roomId = bundle.getInt("extra_live_room_id");
        LiveRoomJoiner.Companion.getLazyInstance().joinRoomById(roomId, 5);
        finish();
    }
}
