/*
 * Drives the clan search screen through its options-menu search action and checks both outcomes. A
 * name query fills the result list, and tapping the result row starts the clan space for that
 * clan. Input made only of spaces instead shows a prompt toast. Both tests open the screen signed
 * in through WalletClanSteps.open and pump the looper so server answers can arrive.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MenuItem;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** A clan is found by name and opens its clan space; a blank search sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class SearchClanTest {
    @Test
    public void clanFoundByNameOpensItsSpace() throws Exception {
        // open signs in before launching, so the search runs as the seeded user.
        SearchClanActivity a = (SearchClanActivity) open(SearchClanActivity.class);
        a.getSearchInput().setText("night");
        // A RoboMenuItem carrying search_id reaches the same branch of onOptionsItemSelected that
        // a toolbar tap would.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.search_id));
        RecyclerView list = (RecyclerView) Host.find(a, "kroom_rv");
        // Results arrive asynchronously; waitFor runs the looper for up to 10 s until the row text
        // shows.
        assertTrue(waitFor(() -> findText(list, "Night Owls") != null));
        Host.find(a, "total_rl").performClick();
        Activity space = Host.top();
        assertTrue(space instanceof ClanSpaceActivity);
        // 0 is the default when the extra is absent, so a missing clan id fails here as well as a
        // wrong one.
        assertEquals(301, space.getIntent().getIntExtra("extra_clan_id", 0));
    }

    @Test
    public void blankSearchAsksForNameOrId() throws Exception {
        SearchClanActivity a = (SearchClanActivity) open(SearchClanActivity.class);
        a.getSearchInput().setText("   ");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.search_id));
        // Nothing can be polled for here, so a fixed 300 ms of looper time lets the toast be
        // posted.
        Host.idle(300);
        // The three spaces must count as blank, so the screen has to trim the input before
        // checking it.
        assertEquals(str(R.string.input_clan_id_or_name), lastToast());
    }
}
