/*
 * Signs in, enters room 2001, opens the order sheet from the room's order button and waits until
 * its ordered list shows a queued song, then checks that the sheet's loading view has gone.
 * RoomSteps does the sign-in, the room entry, the waiting and the sheet lookup, and the @After
 * step leaves the room so each test starts outside one.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import com.quavovo.hsing.activity.WalletClanSteps;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's order sheet: its Room ordered tab lists the queue (the sync answer, 1000) and its loading goes. */
@RunWith(RobolectricTestRunner.class)
public class OrderedSongListTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void roomOrderedTabShowsTheQueue() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001);
        // The result is not asserted. The wait only keeps the tap below from landing while the
        // room is still loading.
        RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE);
        screen.findViewById(R.id.order_mic_iv).performClick();
        View[] sheet = new View[1];
        assertTrue(RoomSteps.waitFor(() -> (sheet[0] = RoomSteps.songSheet(screen)) != null && sheet[0].findViewById(R.id.ordered_recycler_view) != null
                && WalletClanSteps.findText(sheet[0].findViewById(R.id.ordered_recycler_view), "Paper Boats") != null));
        assertTrue(sheet[0].findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
    }
}
