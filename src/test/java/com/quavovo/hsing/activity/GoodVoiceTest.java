/*
 * Three tests. The first hosts the messages fragment in a bare FragmentActivity and polls up to
 * 100 times, 100 ms each, for a SessionItem of type 104. It clicks that row and expects
 * ActivityActivity as the next started activity. The other two open the good-voice record screen
 * through a helper that waits a fixed time. They then check that a singer with entries sees two
 * rows, and that one without entries sees the no-data view.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.fragment.NewMsgListFragment;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.SessionItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot-activity notice makes the Messages row that opens the contest; "my entries" of the good-voice contest:
 * a singer with entries sees them listed, one without sees the empty tip.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodVoiceTest {

    /**
     * Alternates real sleeps with looper idles 30 times, about 3 s of wall time plus 3 s of looper
     * time. The wall-time sleeps let answers from other threads arrive, and the idles let the main
     * looper handle them.
     */
    private static Activity open(Application app) throws Exception {
        Activity a = Host.launch(new Intent(app, GoodVoiceRecordActivity.class));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Host.idle(100);
        }
        return a;
    }

    @Test
    public void messagesRowOpensTheContest() throws Exception {
        Host.start();
        Host.signIn("+886-912345678", "123456");              // Mia's hot-activity notice waits on the server
        // A plain FragmentActivity is enough to host the fragment and to record the activity it
        // starts.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewMsgListFragment messages = new NewMsgListFragment();
        // commitNow attaches the fragment at once, so getView below is not null.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        ListView list = (ListView) messages.getView().findViewById(com.valtemex.hsing.R.id.listview);
        int row = -1;
        // Stops as soon as a row is found, or after 100 rounds. Each round scans the whole
        // adapter, so if several rows match, the last one wins.
        for (int t = 0; t < 100 && row < 0; t++) {
            Host.idle(100);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof SessionItem && ((SessionItem) item).mType == 104) row = i;
            }
        }
        assertTrue("an Events row", row >= 0);
        // A blank view stands in for the row; row is passed as both the position and the id.
        list.performItemClick(new View(main), row, row);
        Host.idle(200);
        assertEquals(ActivityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myEntriesAreListed() throws Exception {
        Application app = Host.start();
        Host.signIn("+1-5550001111", "123456");          // 10004 entered work 5004 in both games
        Activity a = open(app);
        RecyclerView list = (RecyclerView) Host.find(a, "rcl_view");
        // Two rows, one for each game the seed account entered.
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
