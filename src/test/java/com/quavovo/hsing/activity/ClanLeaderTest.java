/*
 * Signs in the seed leader of clan 301 and opens its space. The leader must see the sign-in menu,
 * and the detail popup must show edit and dissolve. Dissolve opens a screen whose button, once
 * enabled and confirmed, ends in the success toast.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The clan's leader (seed: Leo leads clan 301) gets the member menus: sign-in, and edit and dissolve, which dissolves on confirm. */
@RunWith(RobolectricTestRunner.class)
public class ClanLeaderTest {
    @Test
    public void leaderGetsSignEditAndDissolve() throws Exception {
        Host.start();
        Host.signIn("+886-922333444", "123456");
        if (HSingApplication.activityCount == 0) HSingApplication.activityCount = 1;
        Activity a = Host.launch(new Intent(HSingApplication.getInstance(), ClanSpaceActivity.class).putExtra("extra_clan_id", 301));
        assertTrue("member menus", waitFor(() -> a.findViewById(R.id.menu_sign) != null && a.findViewById(R.id.menu_sign).isShown()));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_detail));
        Host.idle(300);
        // The popup isn't in the activity's view tree, so every root view held by the shadow
        // window manager is searched. The last root holding dissolve_tv wins, and if none does,
        // menu stays null and the next line throws.
        View menu = null;                                    // the clan menu's popup window
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.dissolve_tv) != null) menu = v;
        }
        assertEquals(View.VISIBLE, menu.findViewById(R.id.edit_tv).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.dissolve_tv).getVisibility());

        menu.findViewById(R.id.dissolve_tv).performClick();
        Activity dissolve = Host.top();
        // The button may start disabled, so the click waits until it is enabled.
        assertTrue(waitFor(() -> dissolve.findViewById(R.id.dissolve_clan_btn).isEnabled()));
        dissolve.findViewById(R.id.dissolve_clan_btn).performClick();
        clickDialogButton(str(R.string.confirm));         // "Dissolve the clan?"
        assertTrue("dissolved", waitFor(() -> str(R.string.dissolve_clan_success).equals(lastToast())));
    }
}
