package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.SettingsStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes a first launch to the guide and a returning user with a saved account to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    @Test
    public void firstLaunchShowsGuide() throws Exception {
        Application app = Host.start();
        Host.launch(new Intent(app, StartActivity.class));
        Host.idle(2500);
        assertEquals(GuideActivity.class, Host.top().getClass());
    }

    @Test
    public void savedAccountOpensMain() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        SettingsStore.getInstance().init(); // a launch before this one
        Host.launch(new Intent(app, StartActivity.class));
        Host.idle(1000);
        assertEquals(MainActivity.class, Host.top().getClass());
    }
}
