/*
 * Drives a gift challenge end to end in room 2001. It waits for a singer, opens the challenge with
 * a goal of 10 through KRoomLayout and the settings dialog, and checks the empty tally. It then
 * picks the Heart tile in the gift panel and sends it. One Heart meets the goal, so the test
 * expects the success result naming singer and sender. The two private helpers are depth-first
 * searches of the view tree, and the @After step leaves the room after every test, failed ones
 * included.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.views.KRoomLayout;
import com.valtemex.hsing.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A room manager opens a gift challenge for the singer on the mic; gifts reaching its goal win it. */
@RunWith(RobolectricTestRunner.class)
public class GiftChallengeInKRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void giftsReachingTheGoalWinTheChallenge() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001); // Night Stage, Leo sings there for 20 s (seed); Mia is its admin
        // The challenge belongs to the singer on the mic, so nothing is opened until the room
        // reports one.
        assertTrue(RoomSteps.waitFor(() -> RoomModuleHub.getAgoraService().hasSinger()));
        // Mode > Free play > Gift challenge, as the mode dialog hands it to the room
        find(screen.getWindow().getDecorView(), KRoomLayout.class).onModeSelected(5);
        // Relies on the settings dialog being the most recent one shown by onModeSelected.
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.gift_challenger_score2)).setText("10");
        settings.findViewById(R.id.gift_challenger_open_click).performClick();
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.challenge_panel).getVisibility() == View.VISIBLE));
        // The tally reads gifts so far over the goal typed above.
        assertEquals("0/10", ((TextView) screen.findViewById(R.id.challenge_tickets)).getText().toString());

        // a Heart (10 coins) to Leo reaches the goal
        screen.findViewById(R.id.gift_box).performClick();
        // A one-element array lets the lambda hand out the panel it found, since captured locals
        // must stay effectively final.
        View[] panel = new View[1];
        assertTrue(RoomSteps.waitFor(() -> KRoomPresenter.getInstance().getCurrentDialog() != null
                && withText(panel[0] = KRoomPresenter.getInstance().getCurrentDialog().getContentView(), "Heart") != null));
        View heart = withText(panel[0], "Heart");
        while (!(heart.getParent() instanceof AdapterView)) heart = (View) heart.getParent();
        AdapterView<?> grid = (AdapterView<?>) heart.getParent();
        // The tile is walked up to the grid's direct child, so getPositionForView gives its
        // position and the click selects it as a tap would.
        grid.performItemClick(heart, grid.getPositionForView(heart), 0);
        com.quavovo.hsing.host.Host.idle(300);
        panel[0].findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        // The last toast becomes the failure message, showing why a send was refused.
        assertTrue(RoomSteps.lastToast(), RoomSteps.waitFor(() -> screen.findViewById(R.id.challenge_result_succ).getVisibility() == View.VISIBLE));
        assertEquals("Leo", ((TextView) screen.findViewById(R.id.challenge_result_name1)).getText().toString());
        assertEquals("Mia", ((TextView) screen.findViewById(R.id.challenge_result_name2)).getText().toString());
    }

    /**
     * Pre-order search: the view itself first, then each child in order; the first match is
     * returned, or null if there is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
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
