/*
 * Checks the wealth page and the rich rankings for four periods. A RankListener is registered with
 * RichRankManager before launch and counts, per rank type, each successful answer that carries a
 * list. The test checks the page's level text and seek bar, refreshes types 0 to 3, and waits
 * until each type has answered at least once. The listener is removed before the final asserts, so
 * later tests do not feed a stale counter.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.RichItem;
import com.quavovo.hsing.utils.RichRankManager;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wealth page shows the user's wealth level and the rich rankings load for each period. */
@RunWith(RobolectricTestRunner.class)
public class WealthRankTest {
    @Test
    public void wealthLevelAndRichRanks() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        // One counter per rank type, indexed directly by type; a type outside 0..3 would throw
        // ArrayIndexOutOfBoundsException.
        int[] answered = new int[4];
        RichRankManager.RankListener ranks = new RichRankManager.RankListener() {
            public void onRankLoaded(boolean all, ArrayList<RichItem> items, int type, String rank, String value) { }
            public void onRankChanged(boolean ok, ArrayList<RichItem> items, int type, String rank, String value) {
                // Failed answers and null lists are not counted, so a type that only fails stays
                // at 0 and the final check fails.
                if (ok && items != null) answered[type]++;
            }
        };
        RichRankManager.getInstance().addListener(ranks);
        Activity a = Host.launch(new Intent(app, WealthActivity.class));
        TextView level = (TextView) Host.find(a, "wealth_level");
        // The wait ends once the text is no longer the literal "wealth_level", the sign that a
        // level has been set.
        Host.waitFor(() -> !"wealth_level".contentEquals(level.getText()));
        assertFalse(level.getText().toString().isEmpty());
        SeekBar bar = (SeekBar) Host.find(a, "wealth_sb");
        // max must be positive and the progress must lie within 0..max.
        assertTrue(bar.getMax() > 0 && bar.getProgress() >= 0 && bar.getProgress() <= bar.getMax());
        for (int type = 0; type < 4; type++) RichRankManager.getInstance().refreshRank(type); // day, week, month, total
        // Host.waitFor returns after at most 10 s either way; the loop below then fails for any
        // type that never answered.
        Host.waitFor(() -> answered[0] > 0 && answered[1] > 0 && answered[2] > 0 && answered[3] > 0);
        RichRankManager.getInstance().removeListener(ranks);
        for (int n : answered) assertTrue(n > 0);
    }

    /** Runs the looper until the condition holds, at most 10 s. */
}
