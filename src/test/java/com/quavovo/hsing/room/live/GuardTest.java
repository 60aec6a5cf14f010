/*
 * Three tests open the live show of anchor 10004 with Host.launch, tap its guard star, and drive
 * the guard dialog that appears. Dialogs are found as fragments of the room by shown, and each
 * step polls with the statically imported waitFor until the expected view or text turns up. The
 * second and third tests sign in as a different seeded account, and the third also writes a guard
 * record straight into the stub server's room data by reflection before the room is opened.
 * Leaving the room after every test keeps one test's session out of the next.
 */
package com.quavovo.hsing.room.live;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.room.live.dialog.GuardStarDialog;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.views.GuardStarEditDialog;
import com.valtemex.hsing.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a live show: a viewer picks the months of a guard type, sees its price, and Open makes them a guard. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {
    @After
    public void leaveShow() {
        LiveRoomJoiner.getInstance().leaveRoom();
        // Lets the looper run the messages the leave posts before the next test starts.
        Host.idle(100);
    }

    @Test
    public void viewerBecomesGuardAtShownPrice() throws Exception {
        FragmentActivity room = (FragmentActivity) Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        assertTrue(waitFor(() -> Host.find(room, "hp_guard_star").isShown()));
        Host.find(room, "hp_guard_star").performClick();
        // A one-element array lets the waitFor lambda store the view it found for the steps that
        // follow.
        View[] guard = {null};
        // The fragment's view may exist before the button is shown, so both are required before
        // clicking.
        assertTrue(waitFor(() -> (guard[0] = shown(room, GuardStarDialog.class)) != null
                && guard[0].findViewById(R.id.tv_to_be_guard).isShown()));
        guard[0].findViewById(R.id.tv_to_be_guard).performClick();
        TextView coins = guard[0].findViewById(R.id.tv_guard_star_coin);
        // The first type listed is the silver guard, 300 coins a month.
        assertTrue(waitFor(() -> "300".contentEquals(coins.getText())));
        guard[0].findViewById(R.id.tv_guard_star_pay_month).performClick();
        View[] months = {null};
        assertTrue(waitFor(() -> (months[0] = shown(room, GuardStarEditDialog.class)) != null));
        ((TextView) months[0].findViewById(R.id.edit_input)).setText("3");
        months[0].findViewById(R.id.confirm_button).performClick();
        // 3 months × 300 coins a month gives the expected 900.
        assertTrue(waitFor(() -> "900".contentEquals(coins.getText())));
        guard[0].findViewById(R.id.tv_guard_star_open).performClick();
        View success = guard[0].findViewById(R.id.guard_star_type_success);
        // Opening succeeded only when the success panel of the same dialog becomes visible.
        assertTrue(waitFor(() -> success.isShown()));
        assertEquals("Mia", ((TextView) success.findViewById(R.id.tv_guard_star_name)).getText().toString());
    }

    @Test
    public void tapOnSecondTypeShowsItsPrice() throws Exception {
        Application app = signedIn();
        Host.signIn("+886-922333444", "123456"); // Leo, who is not a guard whichever test ran first
        FragmentActivity room = (FragmentActivity) Host.launch(new Intent(app, LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        assertTrue(waitFor(() -> Host.find(room, "hp_guard_star").isShown()));
        Host.find(room, "hp_guard_star").performClick();
        View[] guard = {null};
        assertTrue(waitFor(() -> (guard[0] = shown(room, GuardStarDialog.class)) != null
                && guard[0].findViewById(R.id.tv_to_be_guard).isShown()));
        guard[0].findViewById(R.id.tv_to_be_guard).performClick();
        TextView coins = guard[0].findViewById(R.id.tv_guard_star_coin);
        assertTrue(waitFor(() -> "300".contentEquals(coins.getText())));
        RecyclerView types = guard[0].findViewById(R.id.rv_guard_items);
        // Waits until both type cards are laid out, since getChildAt(1) is null before that.
        assertTrue(waitFor(() -> types.getChildCount() == 2));
        // The second card is the platinum guard, 1000 coins a month; the tap must keep it chosen.
        types.getChildAt(1).performClick();
        // A fixed wait instead of waitFor, so that a price shown for a moment and then replaced
        // would make the assertion fail.
        Host.idle(1500);
        assertEquals("1000", coins.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapOnGuardStarOpensTheirSpace() throws Exception {
        Application app = signedIn();
        Host.signIn("+886-944555666", "123456"); // Noa, who guards Kai's show in this test alone
        // Reaches the stub server's static lives map, keyed by anchor uid, to add a guard for
        // account 10009 to show 10004.
        java.lang.reflect.Field lives = Class.forName("stubs.server.RoomApi").getDeclaredField("lives");
        lives.setAccessible(true);
        // expire_time is in seconds: the current time divided by 1000, plus 86400, one day from
        // now. HashMap copies make the Map.of results mutable.
        Map<String, Object> guard = new HashMap<>(Map.of("guard_type", 2, "expire_time", System.currentTimeMillis() / 1000 + 86400));
        ((Map<Integer, Map<String, Object>>) lives.get(null)).get(10004).put("_guards", new HashMap<>(Map.of("10009", guard)));
        FragmentActivity room = (FragmentActivity) Host.launch(new Intent(app, LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        assertTrue(waitFor(() -> Host.find(room, "hp_guard_star").isShown()));
        Host.find(room, "hp_guard_star").performClick();
        View[] dialog = {null};
        assertTrue(waitFor(() -> (dialog[0] = shown(room, GuardStarDialog.class)) != null
                && "Noa".contentEquals(((TextView) dialog[0].findViewById(R.id.guard_star_name)).getText())));
        // The guard's own star inside the guard_star_has_not_settled block, not the room's star of
        // the same id.
        dialog[0].findViewById(R.id.guard_star_has_not_settled).findViewById(R.id.hp_guard_star).performClick();
        // Peeked rather than taken, so the started intent stays queued for other readers.
        Intent space = shadowOf(app).peekNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(10009, space.getIntExtra("uid", 0));
    }

    /**
     * Returns the view of the first fragment of that class whose view has been created, or null,
     * so it can be polled inside waitFor.
     */
    private static View shown(FragmentActivity room, Class<? extends Fragment> kind) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }
}
