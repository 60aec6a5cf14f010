/*
 * Renames room 2003 as its owner. From the room info screen, a tap on the owner entry starts
 * EditActivity, whose intent is launched by hand, filled in and confirmed through its done menu
 * item. The test then waits for the room info's name to change.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import JNI.pack.RoomFacade;
import com.quavovo.hsing.activity.EditActivity;
import com.quavovo.hsing.activity.KRoomInfoActivityNew;
import com.quavovo.hsing.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The owner renames the room from the room info screen (EditActivity -> RoomFacade.changeRoomName). */
@RunWith(RobolectricTestRunner.class)
public class ManageKRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }


    @Test
    public void ownerRenamesRoom() throws Exception {
        Application app = RoomSteps.startSignedIn("+1-5550001111"); // Kai owns room 2003
        RoomSteps.enterRoom(app, 2003);
        Activity info = Host.launch(new Intent(app, KRoomInfoActivityNew.class));
        Host.idle(500);
        Host.find(info, "kri_owner").performClick();
        // nextStarted yields the recorded EditActivity intent or null, and the next line turns
        // null into a failure.
        Intent edit = RoomSteps.nextStarted(app, EditActivity.class);
        assertNotNull("no name editor", edit);
        Activity editor = Host.launch(edit);
        ((EditText) Host.find(editor, "edit_activity_et")).setText("Ballads Tonight");
        editor.onOptionsItemSelected(new RoboMenuItem(editor.getResources().getIdentifier("done_menu_id", "id", editor.getPackageName())));
        // The typed "Ballads Tonight" is expected back without its space; the wait's result is
        // unchecked, so the assert below reports the name actually stored.
        RoomSteps.waitFor(() -> "BalladsTonight".equals(RoomFacade.getRoomInfo().getName()));
        assertEquals("BalladsTonight", RoomFacade.getRoomInfo().getName());
    }
}
