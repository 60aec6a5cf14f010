package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.room.kroom.KRoomModeDialog;
import com.quavovo.hsing.room.kroom.KRoomModeView;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 45: the owner of Mia's Lounge opens Arena PK, takes Noa and Zoe (signed up with their queued songs) into it and
 * starts it; each sings a turn of their song, the ringer keeps the ring on equal tickets and the result pops up.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaPkTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void ownerRunsArenaToItsResult() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678"); // Mia owns Mia's Lounge
        Activity screen = RoomSteps.enterRoom(app, 2006);
        RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE);
        // the owner takes the empty host seat
        screen.findViewById(R.id.host_icon_iv).performClick();
        assertTrue(RoomSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(14) != null && screen.findViewById(14).isShown())); // Mode
        // Mode > PK > Arena PK, confirmed: the arena's panel shows
        screen.findViewById(14).performClick();
        KRoomModeDialog[] mode = new KRoomModeDialog[1];
        assertTrue(RoomSteps.waitFor(() -> (mode[0] = modeDialog(screen)) != null));
        mode[0].onItemClick(new KRoomModeView.ModeItem(3, app.getString(R.string.kroom_mode_arena_pk), 0, false));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.kroom_ring_layout).getVisibility() == View.VISIBLE));
        // the sign-up list holds Noa and Zoe; the host takes both, the first becomes the ringer
        screen.findViewById(R.id.ring_show_join).performClick();
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(RoomSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && (list[0] = ShadowDialog.getLatestDialog().findViewById(R.id.ring_list_rv)) != null
                && list[0].getAdapter().getItemCount() == 2 && list[0].getChildCount() == 2));
        for (int left = 1; left >= 0; left--) {
            list[0].getChildAt(0).findViewById(R.id.ring_list_pk).performClick();
            int n = left;
            assertTrue(RoomSteps.waitFor(() -> list[0].getAdapter().getItemCount() == n));
        }
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(RoomSteps.waitFor(() -> "Zoe".contentEquals(((TextView) screen.findViewById(R.id.challenger_tv1)).getText())));
        assertEquals("Noa", ((TextView) screen.findViewById(R.id.ring_ringer_name)).getText().toString());
        // PK start: Noa sings Soft Rain (8 s), Zoe Blue Window (20 s); no tickets on either side
        screen.findViewById(R.id.ring_start).performClick();
        Dialog[] result = new Dialog[1];
        assertTrue(Host.waitFor(40_000, () -> (result[0] = ShadowDialog.getLatestDialog()) != null && result[0].isShowing()
                && result[0].findViewById(R.id.winner_name) != null));
        assertEquals("Noa", ((TextView) result[0].findViewById(R.id.winner_name)).getText().toString());
    }

    private static KRoomModeDialog modeDialog(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof KRoomModeDialog && ((KRoomModeDialog) f).getDialog() != null) {
                return (KRoomModeDialog) f;
            }
        }
        return null;
    }

    /** The clickable view showing that text (the text itself or the row holding it). */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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
