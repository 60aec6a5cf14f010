package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user without a clan applies to join one from its space and then waits for the leader. */
@RunWith(RobolectricTestRunner.class)
public class ClanSpaceTest {
    @Test
    public void applyingToJoinWaitsForLeader() throws Exception {
        Activity a = Host.launch(new Intent(signedIn(), ClanSpaceActivity.class).putExtra("extra_clan_id", 301));
        assertTrue(waitFor(() -> findText(a.getWindow().getDecorView(), "Night Owls") != null));
        TextView apply = (TextView) Host.find(a, "clan_page_apply_btn");
        apply.performClick();
        assertTrue(waitFor(() -> str(R.string.wait_for_apply).contentEquals(apply.getText())));
    }

    /** The works tab lists the clan's works (seed: Leo's "My first try" is a work of clan 301). */
    @Test
    public void worksTabListsTheClansWorks() throws Exception {
        Activity a = Host.launch(new Intent(signedIn(), ClanSpaceActivity.class).putExtra("extra_clan_id", 301));
        assertTrue(waitFor(() -> findText(a.getWindow().getDecorView(), "Night Owls") != null));
        ((androidx.viewpager.widget.ViewPager) Host.find(a, "view_pager")).setCurrentItem(1);
        assertTrue(waitFor(() -> findText(a.getWindow().getDecorView(), "My first try #rainy") != null));
    }
}
