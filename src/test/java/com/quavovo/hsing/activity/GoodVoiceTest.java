package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 30: "my entries" of the good-voice contest: a singer with entries sees them listed, one without sees the empty tip. */
@RunWith(RobolectricTestRunner.class)
public class GoodVoiceTest {

    private static Activity open(Application app) throws Exception {
        Activity a = Host.launch(new Intent(app, GoodVoiceRecordActivity.class));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Host.idle(100);
        }
        return a;
    }

    @Test
    public void myEntriesAreListed() throws Exception {
        Application app = Host.start();
        Host.signIn("+1-5550001111", "123456");          // 10004 entered work 5004 in both games
        Activity a = open(app);
        RecyclerView list = (RecyclerView) Host.find(a, "rcl_view");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void noEntriesShowsTip() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity a = open(app);
        assertEquals(View.VISIBLE, Host.find(a, "no_data_view").getVisibility());
    }
}
