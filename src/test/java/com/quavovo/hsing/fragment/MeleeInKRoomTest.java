package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.quavovo.hsing.room.kroom.MeleeResultDialog;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.valtemex.hsing.R;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The room owner sets a melee game; Noa and Zoe, seated, get ready, play its rounds, and its winners are shown. */
@RunWith(RobolectricTestRunner.class)
public class MeleeInKRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void seatedPlayersPlayTheMeleeToItsWinners() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678"); // Mia owns Mia's Lounge; Noa and Zoe sit there (seed)
        Activity screen = RoomSteps.enterRoom(app, 2006);
        RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE);
        // the settings dialog's Confirm with the normal mode at its first fee switches the room to melee
        assertTrue(RoomModuleHub.melee().applySettings(1));
        assertTrue(RoomSteps.waitFor(() -> RoomModuleHub.getAgoraService().isModeSeven()
                && RoomModuleHub.melee().getMeleeInfo() != null));
        assertEquals(50, RoomModuleHub.melee().getMeleeInfo().getCost());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kroom_melee_layout).getVisibility());
        // both get ready, the rounds are played (at most three), and the winners' dialog comes up
        BooleanSupplier ended = () -> ShadowDialog.getLatestDialog() instanceof MeleeResultDialog;
        for (int i = 0; i < 5 && !ended.getAsBoolean(); i++) RoomSteps.waitFor(ended);
        assertTrue(ended.getAsBoolean());
        Dialog result = ShadowDialog.getLatestDialog();
        String winner = ((TextView) result.findViewById(R.id.result_item_layout0).findViewById(R.id.nick_tv)).getText().toString();
        assertTrue(winner, winner.equals("Noa") || winner.equals("Zoe"));
    }
}
