/*
 * Creating a karaoke room from EditKRoomActivity is tested. The first submit must finish the
 * editor and start KRoomWrapperActivity with the new KRoom in its extras. A second submit right
 * after must be refused with a toast, and the editor stays open. RoomSteps supplies sign-in, the
 * wait for the next started activity, toast polling and leaving the room.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import com.quavovo.hsing.activity.EditKRoomActivity;
import com.quavovo.hsing.activity.KRoomWrapperActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.KRoom;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Create a karaoke room (KTV.CreateRoom) and enter it through event 6601; a second one at once is refused. */
@RunWith(RobolectricTestRunner.class)
public class CreateKRoomTest {
    /**
     * Leaving the room after each test keeps a room joined here from carrying into the next test.
     */
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }


    @Test
    public void createdRoomOpensAndSecondIsRefused() throws Exception {
        Application app = RoomSteps.startSignedIn("+1-5550001111");
        Activity a = Host.launch(new Intent(app, EditKRoomActivity.class));
        ((EditText) Host.find(a, "edit_kroom_name_et")).setText("Kai's Stage");
        // Clicking this row switches the room to one with a password.
        Host.find(a, "edit_kroom_pwd_rlayout").performClick(); // a room with a password
        Host.find(a, "edit_kroom_confirm_tv").performClick();
        // nextStarted gives the intent of the next started KRoomWrapperActivity, or null if none
        // started.
        Intent next = RoomSteps.nextStarted(app, KRoomWrapperActivity.class);
        assertNotNull("the new room is not opened", next);
        KRoom room = (KRoom) next.getSerializableExtra("extra_kroom_info");
        // The name was typed as "Kai's Stage", and the room is expected back with the space
        // removed.
        assertEquals("Kai'sStage", room.getRname());
        assertTrue(a.isFinishing());

        // Clearing the toasts means lastToast only sees what the second attempt shows.
        ShadowToast.reset();
        Activity again = Host.launch(new Intent(app, EditKRoomActivity.class));
        ((EditText) Host.find(again, "edit_kroom_name_et")).setText("Another");
        Host.find(again, "edit_kroom_confirm_tv").performClick();
        assertTrue(RoomSteps.waitFor(() -> RoomSteps.lastToast() != null));
        // The refusal toast must mention "wait", and the editor must not finish.
        assertTrue(RoomSteps.lastToast(), RoomSteps.lastToast().contains("wait"));
        assertFalse(again.isFinishing());
    }
}
