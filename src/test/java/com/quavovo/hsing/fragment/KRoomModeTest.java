/*
 * Checks that a room owner can leave a PK mode when no match was started. Signed in as the owner
 * of room 2003, the test switches to 1v1 PK and back to free mic through the mode dialog, checking
 * the Agora service's PK flag and the room info's pk value. pickMode drives one switch: it taps
 * the mode button and polls modeDialog until the dialog fragment has a live dialog. It then passes
 * a hand-built ModeItem to onItemClick and taps Confirm in the newest dialog, found by withText.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import JNI.pack.RoomFacade;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.quavovo.hsing.room.kroom.KRoomModeDialog;
import com.quavovo.hsing.room.kroom.KRoomModeView;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The room owner switches modes in the mode dialog (a PK mode and back); the room applies them. */
@RunWith(RobolectricTestRunner.class)
public class KRoomModeTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void ownerLeavesPkModeWhenNoMatchRuns() throws Exception {
        Application app = RoomSteps.startSignedIn("+1-5550001111");
        Activity screen = RoomSteps.enterRoom(app, 2003);
        // The wait's result is not checked; it only gives the loading overlay time to go before
        // the dialog is used.
        RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE);
        pickMode(screen, new KRoomModeView.ModeItem(1, app.getString(R.string.kroom_mode_1v1_pk), 0, false));
        assertTrue(RoomSteps.waitFor(() -> RoomModuleHub.getAgoraService().isPkMode()));
        // no PK match was started: free mic may be picked again
        pickMode(screen, new KRoomModeView.ModeItem(0, app.getString(R.string.kroom_mode_freedom_mic), 0, false));
        assertTrue(RoomSteps.waitFor(() -> !RoomModuleHub.getAgoraService().isPkMode()));
        // Beside the client flag, the room info must also show pk back at 0.
        assertEquals(0, RoomFacade.getRoomInfo().getPropers().getPk());
    }

    /** Opens the bottom bar's mode dialog, picks that row and confirms the switch. */
    private static void pickMode(Activity screen, KRoomModeView.ModeItem item) {
        screen.findViewById(14).performClick(); // the bottom bar's mode button
        KRoomModeDialog[] dialog = new KRoomModeDialog[1];
        assertTrue(RoomSteps.waitFor(() -> (dialog[0] = modeDialog(screen)) != null));
        dialog[0].onItemClick(item);
        // onItemClick is expected to put up a confirmation dialog, which is then the latest one
        // shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        withText(confirm.getWindow().getDecorView(), screen.getString(R.string.confirm)).performClick();
    }

    /**
     * Returns null until the KRoomModeDialog fragment has built its dialog, so a waitFor keeps
     * polling until it can be used.
     */
    static KRoomModeDialog modeDialog(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof KRoomModeDialog && ((KRoomModeDialog) f).getDialog() != null) {
                return (KRoomModeDialog) f;
            }
        }
        return null;
    }

    /** The clickable view showing that text (the text itself or the row holding it). */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // Climbs to the nearest ancestor with a click listener; if none has one, the topmost
            // view is returned.
            View c = v;
            while (!c.hasOnClickListeners() && c.getParent() instanceof View) c = (View) c.getParent();
            return c;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
