package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import JNI.pack.RoomFacade;
import com.quavovo.hsing.activity.KRoomWrapperActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 49: a radio room link (6601 with its id) is looked up (KTV.SearchRoom2), then its owner's karaoke rooms
 * (KTV.getOwnerKTVRoom, event 6155) before the room screen opens as a radio room and joins it (KRadioJNI).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }


    @Test
    public void radioRoomLinkOpensRadioScreen() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Bundle extra = new Bundle();
        extra.putInt("extra_kroom_id", 2002);
        EventBus.BusEvent open = new EventBus.BusEvent(6601);
        open.extraA = extra;
        EventBus.getDefault().post(open);
        Intent next = RoomSteps.nextStarted(app, KRoomWrapperActivity.class);
        assertNotNull("the radio room screen is not started", next);
        assertTrue(next.getBooleanExtra("extra_is_radio", false));
        KRoom room = (KRoom) next.getSerializableExtra("extra_kroom_info");
        assertEquals(2002, room.getRid());
        assertTrue(room.isRadio());
        assertEquals(0, next.getIntExtra("extra_ktv_rid", -1)); // its owner keeps no karaoke room

        Host.launch(next);
        assertTrue(RoomSteps.waitFor(() -> RoomFacade.getUserInfo(RoomFacade.getMyUid()) != null));
        assertTrue(KRoomHandler.getInstance().getRoomFragment() instanceof RRoomFramgnet);
        assertEquals(2002, RoomFacade.getRoomInfo().roomId);
    }
}
