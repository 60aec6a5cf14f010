package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clan's leader (seed: Leo leads clan 301, level 1) picks an unlocked background; the open clan space shows it. */
@RunWith(RobolectricTestRunner.class)
public class ClanThemeTest {
    @Test
    public void leaderAppliesAnUnlockedTheme() throws Exception {
        Host.start();
        Host.signIn("+886-922333444", "123456");
        if (HSingApplication.activityCount == 0) HSingApplication.activityCount = 1;
        ClanSpaceActivity space = (ClanSpaceActivity) Host.launch(new Intent(HSingApplication.getInstance(), ClanSpaceActivity.class).putExtra("extra_clan_id", 301));
        assertTrue("clan space", waitFor(() -> findText(space.getWindow().getDecorView(), "Night Owls") != null));
        Activity a = Host.launch(new Intent(HSingApplication.getInstance(), ClanThemeActivity.class).putExtra("clan_fid", 301));
        assertTrue("Sea background offered", waitFor(() -> useButton(a, "Sea background") != null
                && str(R.string.use).contentEquals(useButton(a, "Sea background").getText())));
        useButton(a, "Sea background").performClick();
        // family.setFamilyBackground answered, the list reloaded: the clan uses it
        assertTrue("in use", waitFor(() -> str(R.string.using).contentEquals(useButton(a, "Sea background").getText())));
        // the clan space behind took the new theme: its picture is the background, in the dark style
        assertTrue("clan space shows it", waitFor(() -> space.backgroundType == 1 && !space.lightStyle));
    }

    /** The use button of the grid cell named so. */
    private static TextView useButton(Activity a, String name) {
        TextView label = findText(a.getWindow().getDecorView(), name);
        if (label == null) return null;
        View cell = label;
        while (cell.getParent() instanceof ViewGroup && ((View) cell.getParent()).getId() != R.id.rv_clan_bg) cell = (View) cell.getParent();
        return cell.findViewById(R.id.tv_use_clan_bg);
    }
}
