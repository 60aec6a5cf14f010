package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.room.kroom.KRoomModeDialog;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The host opens multi KTV (mode 6) and sings on its stage; the song's end ends the turn. */
@RunWith(RobolectricTestRunner.class)
public class MultiKtvTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void hostSingsOwnSongOnTheStage() throws Exception {
        Application app = RoomSteps.startSignedIn("+1-5550001111");
        Activity screen = RoomSteps.enterRoom(app, 2003);
        RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE);
        ShadowChoreographer.setPaused(true); // the host's seat animation asks for every next frame
        screen.findViewById(R.id.host_icon_iv).performClick(); // Kai hosts, so he can order a song without a seat
        assertTrue(RoomSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
        screen.findViewById(14).performClick();
        KRoomModeDialog[] dialog = new KRoomModeDialog[1];
        assertTrue(RoomSteps.waitFor(() -> (dialog[0] = KRoomModeTest.modeDialog(screen)) != null));
        View sheet = dialog[0].getDialog().getWindow().getDecorView();
        ((ViewPager) sheet.findViewById(R.id.viewpager)).setCurrentItem(2); // Games
        // the room engine opens multi KTV (radio_ktv_opened) in its KTV rooms, so the page offers it
        View[] row = new View[1];
        assertTrue(RoomSteps.waitFor(() -> (row[0] = KRoomModeTest.withText(sheet, app.getString(R.string.kroom_mode_multi_ktv))) != null));
        row[0].performClick();
        KRoomModeTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.confirm)).performClick();
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.kroom_multi_ktv_layout).getVisibility() == View.VISIBLE));
        // Kai sings on the stage: the song's time runs down, and the turn ends by itself when the song is over
        SingInKRoomTest.joinQueue(screen, R.id.kroom_multi_ktv_chose_song);
        assertTrue(RoomSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        TextView time = screen.findViewById(R.id.kroom_multi_ktv_song_time);
        assertTrue(Host.waitFor(10_000, () -> time.getText().toString().matches("00:1[0-7]")));
        assertTrue(Host.waitFor(30_000, () -> !RoomModuleHub.getMicQueue().hasMyItem()));
    }
}
