/*
 * Checks the main screen after sign-in: which fragments its view pager holds, that the sing button
 * opens the song library, that the last tab shows the signed-in user's id, and that a first-time
 * Google-style login is sent to the brief profile screen. Each test goes through openMain, which
 * walks the login screens until the home tab configuration has loaded and only then launches
 * MainActivity. The started helper drains Robolectric's queue of started activities. Calling it
 * once before an action discards earlier screens, and calling it again returns only what that
 * action opened.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quavovo.hsing.fragment.LiveFragment;
import com.quavovo.hsing.fragment.MeFragment;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SessionUtils;

import JNI.pack.ProtoInterface;

@RunWith(RobolectricTestRunner.class)
public class MainHubTest {
    @Test
    public void tabsAndSingButton() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity main = openMain(app);
        Host.idle(1000);
        ViewPager pager = (ViewPager) Host.find(main, "main_view_pager");
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pages.add(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getClass().getSimpleName());
        }
        assertTrue(pages.contains(LiveFragment.class.getSimpleName()));
        // Matched by its simple name as a string, since that fragment class is not referenced
        // directly here.
        assertTrue(pages.contains("NewMsgListFragment"));
        // The Me tab must be the last page, which mineTabShowsId relies on when it selects the
        // last item.
        assertEquals(MeFragment.class.getSimpleName(), pages.get(pages.size() - 1));
        // Drains the screens started so far, so the next call reports only what the sing button
        // opens.
        started(app);
        Host.find(main, "main_bottom_sing").performClick();
        assertTrue(started(app).contains(SongLibraryActivity.class.getName()));
    }

    /** The Mine tab shows the user's id in readable text. */
    @Test
    public void mineTabShowsId() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity main = openMain(app);
        ViewPager pager = (ViewPager) Host.find(main, "main_view_pager");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Host.idle(2000);
        TextView id = Host.find(main, "fragment_me_id").findViewById(com.valtemex.hsing.R.id.good_uid_tv);
        // 10001 is the uid of the seeded +886-912345678 account, the same value PhoneLoginTest
        // checks after login.
        assertEquals("10001", id.getText().toString());
        assertTrue(id.getTextSize() > 0);
    }

    /** A user new to the app (first Google sign-in) is asked for the brief profile first. */
    @Test
    public void newUserIsAskedForProfile() throws Exception {
        Application app = Host.start();
        // The nanoTime suffix gives a fresh account id on every run, which this test needs for the
        // user to count as new.
        SessionUtils.startLogin(null, null, 5, "g" + System.nanoTime(), "idtoken");
        LoginScreens.waitFor(() -> ProtoInterface.getInstance().isLogined());
        openMain(app);
        assertTrue(started(app).contains(SetBriefInfoActivity.class.getName()));
    }

    /** The login screens come first (the first screen fetches the app configuration the tabs are built from). */
    private static Activity openMain(Application app) throws Exception {
        LoginScreens.openGuide(app);
        // The tab list comes from ReportUtil.getConfig().homeTabs, so MainActivity is launched
        // only after that list is filled.
        LoginScreens.waitFor(() -> !ReportUtil.getConfig().homeTabs.isEmpty());
        Activity main = Host.launch(new Intent(app, MainActivity.class));
        Host.idle(1000);
        return main;
    }

    /** The screens the app started since the last call. */
    private static List<String> started(Application app) {
        List<String> names = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop ends once the queue
        // is empty; intents without a component are skipped.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }
}
