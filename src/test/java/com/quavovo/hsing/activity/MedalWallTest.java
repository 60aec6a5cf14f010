/*
 * Opens the medal screen for user 10002 and waits until a GridView somewhere under its view pager
 * lists a Medal with id 1.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.Medal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The medal wall lists the medals a user owns (GetMedalList; seed: Leo owns medal 1). */
@RunWith(RobolectricTestRunner.class)
public class MedalWallTest {
    /**
     * Searches depth-first. A GridView with an adapter is checked item by item for a Medal whose
     * mId matches, then any ViewGroup's children are searched in turn. A view with neither returns
     * false, so the search succeeds only once an adapter has been filled.
     */
    private static boolean ownsMedal(View v, int id) {
        if (v instanceof GridView && ((GridView) v).getAdapter() != null) {
            GridView g = (GridView) v;
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                Object item = g.getAdapter().getItem(i);
                if (item instanceof Medal && ((Medal) item).mId == id) return true;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (ownsMedal(((ViewGroup) v).getChildAt(i), id)) return true;
        }
        return false;
    }

    @Test
    public void ownedMedalIsListed() throws Exception {
        Application app = started();
        // 10002 is Leo's uid in the seed, the owner of medal 1.
        MedalActivity a = (MedalActivity) Host.launch(new Intent(app, MedalActivity.class).putExtra("extra_uid", 10002));
        View pager = Host.find(a, "activity_medal_vp");
        // The medal list loads asynchronously, so the search is repeated while
        // PrivateChatTest.waitFor runs the looper for up to 30 seconds.
        assertTrue("Leo's medal on the wall", waitFor(() -> ownsMedal(pager, 1)));
    }
}
