package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 1v1 PK: the room's two queued singers sing a round that ends with the PK result pop-up. */
@RunWith(RobolectricTestRunner.class)
public class PkInKRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void aRoundOfTheTwoQueuedSingersEndsWithItsResult() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678"); // Mia owns Mia's Lounge
        Activity screen = RoomSteps.enterRoom(app, 2006); // Noa (Soft Rain, 8 s) and Zoe (Blue Window, 20 s) queued (seed)
        assertTrue(RoomSteps.waitFor(() -> RoomModuleHub.getAgoraService().hasSinger()));
        assertTrue(KRoomPresenter.getInstance().switchMode(1));
        // the PK layout waits with the two queued singers
        View pk = screen.findViewById(R.id.kroom_pk_layout);
        assertTrue(RoomSteps.waitFor(() -> pk.getVisibility() == View.VISIBLE
                && "Noa".equals(name(pk, R.id.include_pk_waiting_user_layout1))
                && "Zoe".equals(name(pk, R.id.include_pk_waiting_user_layout2))));
        screen.findViewById(R.id.kroom_pk_start).performClick();
        // Noa sings, then Zoe; the round's end shows both in the result
        Dialog[] result = new Dialog[1];
        for (int i = 0; i < 4 && result[0] == null; i++) {
            RoomSteps.waitFor(() -> KRoomPresenter.getInstance().getDialog() != null
                    && (result[0] = KRoomPresenter.getInstance().getDialog()).isShowing());
        }
        assertNotNull(result[0]);
        assertEquals("Noa", ((TextView) result[0].findViewById(R.id.pk_result_name1)).getText().toString());
        assertEquals("Zoe", ((TextView) result[0].findViewById(R.id.pk_result_name2)).getText().toString());
        assertEquals("0", ((TextView) result[0].findViewById(R.id.pk_result_num2)).getText().toString());
    }

    private static String name(View pk, int side) {
        return ((TextView) pk.findViewById(side).findViewById(R.id.pk_waiting_user_name)).getText().toString();
    }
}
