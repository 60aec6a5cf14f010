package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Arena PK: after the first turn in Mia's Lounge (Noa's song sung, Noa orders it again), the owner hosts, opens
 * the arena, takes Zoe and Noa from its sign-ups and starts it; a ticket given to the ringer while she sings counts in
 * the duel she wins.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaPkTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void arenaAfterTheFirstTurnPlaysToItsWinner() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678"); // Mia owns Mia's Lounge
        ShadowChoreographer.setPaused(true);   // the arena's endless animation asks for every next frame
        Activity screen = RoomSteps.enterRoom(app, 2006); // Noa (Soft Rain, 8 s) and Zoe (Blue Window, 20 s) queued (seed)
        assertTrue(Host.waitFor(20_000, () -> screen.findViewById(R.id.singer_tv) != null // the first turn has ended
                && "Zoe".contentEquals(((TextView) screen.findViewById(R.id.singer_tv)).getText())));
        screen.findViewById(R.id.host_icon_iv).performClick();
        assertTrue(RoomSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
        assertTrue(KRoomPresenter.getInstance().switchMode(3));
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.ring_show_join).isShown()));
        // the sign-up list holds Zoe and Noa; the host takes both, the first holds the ring
        screen.findViewById(R.id.ring_show_join).performClick();
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(RoomSteps.waitFor(() -> (list[0] = ShadowDialog.getLatestDialog().findViewById(R.id.ring_list_rv)) != null
                && list[0].getChildCount() == 2));
        for (int left = 1; left >= 0; left--) {
            list[0].getChildAt(0).findViewById(R.id.ring_list_pk).performClick();
            int n = left;
            assertTrue(RoomSteps.waitFor(() -> list[0].getAdapter().getItemCount() == n));
        }
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.ring_start).performClick();
        // Zoe holds the ring and sings first: the gift button's panel is for her, and a Heart (10) counts for her
        screen.findViewById(R.id.gift_box).performClick();
        View[] panel = new View[1];
        assertTrue(RoomSteps.waitFor(() -> KRoomPresenter.getInstance().getCurrentDialog() != null
                && (panel[0] = KRoomPresenter.getInstance().getCurrentDialog().getContentView()) != null
                && "Zoe".contentEquals(((TextView) panel[0].findViewById(R.id.gift_user_layout_nick_tv)).getText())
                && withText(panel[0], "Heart") != null));
        View heart = withText(panel[0], "Heart");
        while (!(heart.getParent() instanceof AdapterView)) heart = (View) heart.getParent();
        AdapterView<?> grid = (AdapterView<?>) heart.getParent();
        grid.performItemClick(heart, grid.getPositionForView(heart), 0);
        Host.idle(300);
        panel[0].findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        Dialog[] result = new Dialog[1];
        assertTrue(Host.waitFor(40_000, () -> (result[0] = ShadowDialog.getLatestDialog()) != null && result[0].isShowing()
                && result[0].findViewById(R.id.winner_name) != null));
        assertEquals(RoomSteps.lastToast(), "Zoe", ((TextView) result[0].findViewById(R.id.winner_name)).getText().toString());
        assertEquals("10", ((TextView) result[0].findViewById(R.id.winner_love_num)).getText().toString());
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
