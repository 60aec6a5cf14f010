package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;
import JNI.pack.RoomFacade;
import com.quavovo.hsing.utils.KRoomHandler;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 42: enter a karaoke room by its id (event 6601 -> KTV.SearchRoom2 -> KRoomWrapperActivity -> native join). */
@RunWith(RobolectricTestRunner.class)
public class EnterKRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }


    @Test
    public void enterByIdJoinsRoom() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2003);
        assertEquals(2003, RoomFacade.getRoomInfo().roomId);
        assertEquals("Ballads Only", KRoomHandler.getInstance().getRoom().getRname());
        assertTrue(KRoomHandler.getInstance().getRoomFragment() instanceof KRoomFragment);
        assertNotNull(RoomFacade.getOwner());
        assertEquals(10004, RoomFacade.getOwner().getUid());
        // the room is set up on its properties (696): the loading view goes and the room's name shows
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE));
        TextView name = screen.findViewById(R.id.room_name_tv);
        assertTrue(RoomSteps.waitFor(() -> "Ballads Only".contentEquals(name.getText())));
    }
}
