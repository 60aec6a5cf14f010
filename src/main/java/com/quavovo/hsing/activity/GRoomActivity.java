/*
 * Finishes at once on creation and asks ExitRoomConfirmer to confirm leaving the room whose type
 * arrives in extra_groom_type.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.quavovo.hsing.utils.ExitRoomConfirmer;

public class GRoomActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int roomType = getIntent().getExtras().getInt("extra_groom_type");
        finish();
        ExitRoomConfirmer.getInstance().confirmExit(roomType, false, 0);
    }
}
