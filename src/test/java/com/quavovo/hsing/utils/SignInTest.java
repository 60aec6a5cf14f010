/*
 * Tests the daily sign-in through SignInManager and its dialog: a first sign-in advances the day
 * count, and a repeat is reported as already signed. After signing in, one of the dealt cards
 * turns free and a second tap asks for invites. A treasure box day shows its gift. The load helper
 * fetches the current SignInBean through the manager's callback and waits for the loaded result,
 * so the tests compare server state before and after.
 */
package com.quavovo.hsing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.activity.WalletClanSteps;
import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.FeedbackMusicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.mvp.model.SignInBean;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily sign-in dialog signs the user in once a day; a second sign-in is "already signed". */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void signInOncePerDay() throws Exception {
        Application app = Host.start();
        Host.signIn("+60-123456789", "123456");
        Activity a = Host.launch(new Intent(app, FeedbackMusicActivity.class));
        // Read before the dialog opens, so the click path below runs only when the account has not
        // signed in today yet.
        SignInBean before = load();
        List<Boolean> events = new ArrayList<>();
        // Events of code 10107 carry a Boolean in extraB; subscribing before the dialog opens
        // means none are missed.
        EventBus.Subscriber listener = e -> events.add((Boolean) e.extraB);
        EventBus.getDefault().subscribe(listener, 10107);

        SignInManager.getInstance().showSignInDialog(a, () -> { });
        Host.idle(500);
        View button = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.valtemex.hsing.R.id.sign_in);
        // The button may stay disabled when today is already signed, so either condition ends the
        // wait.
        Host.waitFor(() -> button.isEnabled() || before.isSignedIn());
        if (!before.isSignedIn()) {
            button.performClick();
            Host.waitFor(() -> !events.isEmpty());
            SignInBean after = load();
            assertTrue(after.isSignedIn());
            // days runs through a seven-day cycle: 6 becomes 7, 7 wraps to 1, and 0 becomes 1.
            assertEquals(before.days % 7 + 1, after.days);
        }
        // Clearing keeps only the events from the repeat sign-in below.
        events.clear();
        SignInManager.getInstance().signIn(null);
        Host.waitFor(() -> !events.isEmpty());
        // The repeat call must still post an event, whose first value is TRUE, while the bean
        // stays signed in.
        assertEquals(Boolean.TRUE, events.get(0));
        assertTrue(load().isSignedIn());
        // Unsubscribing keeps this listener from collecting events in later tests on the shared
        // bus.
        EventBus.getDefault().unsubscribe(listener);
    }

    /** Signed in, today's cards are dealt; one turn is free, a second asks to invite friends. */
    @Test
    public void oneFreeCardTurnThenInvitePrompt() throws Exception {
        Application app = Host.start();
        Host.signIn("+1-5550001111", "123456");
        Activity a = Host.launch(new Intent(app, FeedbackMusicActivity.class));
        SignInManager.getInstance().showSignInDialog(a, () -> { });
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(R.id.sign_in);
        assertTrue(Host.waitFor(() -> button.isShown() && button.isEnabled()));
        button.performClick();
        RecyclerView cards = dialog.findViewById(R.id.gold_card_recy_view);
        // Three cards are dealt; the wait also requires the list to be visible after the sign-in
        // click.
        assertTrue(Host.waitFor(() -> cards.isShown() && cards.getChildCount() == 3));
        cards.getChildAt(0).performClick();
        // The card turns over (about 3.5 s) and shows the gift the server put in the bag.
        assertTrue(Host.waitFor(() -> cards.getChildAt(0).findViewById(R.id.award_num).isShown()));
        // The regex wants the multiplication sign followed by a positive integer without leading
        // zeros: "×12" matches, "×0" and "×" do not.
        assertTrue(((TextView) cards.getChildAt(0).findViewById(R.id.award_num)).getText().toString().matches("\u00d7[1-9]\\d*"));
        cards.getChildAt(1).performClick();
        // A second turn opens a new dialog, detected by the latest dialog no longer being the
        // sign-in one.
        assertTrue(Host.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != dialog));
        assertNotNull(WalletClanSteps.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.sign_in_share_tips)));
        // The second card stays face down because the turn was refused.
        assertTrue(cards.getChildAt(1).findViewById(R.id.card).isShown());
        // The prompt is dismissed first, then the sign-in dialog beneath it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        dialog.dismiss();
    }

    /** On a treasure box day, the box that the first state showed closed and the next shows opened shows its gift. */
    @Test
    public void openedBoxShowsItsGift() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity a = Host.launch(new Intent(app, FeedbackMusicActivity.class));
        SignInManager.getInstance().showSignInDialog(a, () -> { });
        com.quavovo.hsing.mvp.view.SignInDialog dialog = (com.quavovo.hsing.mvp.view.SignInDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The cached state shows the box closed (boxReceived 0); the result then shows it opened
        // (boxReceived 1), which is the transition that must reveal the gift.
        dialog.showCachedSignInData(boxDay(0));
        dialog.showSignInResult(boxDay(1));
        assertTrue(dialog.findViewById(R.id.big_treasure_box_gift).isShown());
        dialog.dismiss();
        // Idling lets the dismissal run on the main looper before the cache is cleared.
        Host.idle(500);
        SignInManager.getInstance().clear(); // a later dialog starts with no cached state of this user
    }

    /** Signed in on the first day of a one-day cycle whose reward is the treasure box. */
    private static SignInBean boxDay(int boxReceived) {
        SignInBean bean = new SignInBean();
        bean.hasSignIned = 1;
        bean.days = 1;
        bean.boxReceived = boxReceived;
        SignInBean.DayConfig box = new SignInBean.DayConfig();
        box.type = 2;
        // List.of is immutable, so it is wrapped in a mutable ArrayList for the bean.
        bean.config = new ArrayList<>(List.of(box));
        // Called last, once days and config are set.
        bean.createDays();
        return bean;
    }

    private static SignInBean load() {
        // A one-element array lets the anonymous callback store the bean, since it can only
        // capture effectively final locals.
        SignInBean[] got = new SignInBean[1];
        SignInManager.getInstance().getSignInTask(new com.quavovo.hsing.signin.contract.SignInContract.LoadCallback() {
            public void onStart() { }
            public void onCached(SignInBean bean) { }
            // Only onLoaded stores the bean, so callers get the loaded state rather than the
            // cached one.
            public void onLoaded(SignInBean bean) { got[0] = bean; }
            public void onFinish() { }
        });
        // If the wait times out, got[0] is still null and null is returned.
        Host.waitFor(() -> got[0] != null);
        return got[0];
    }

    /** Runs the looper until the condition holds, at most 10 s. */
}
