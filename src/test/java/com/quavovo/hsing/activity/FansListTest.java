/*
 * Waits until the login sync has filled the followed-uid list, then opens the fans list screen
 * twice, once with query type 1 and once with type 2. Each time it polls the RecyclerView until
 * rows with the expected nicknames appear. A row's text is gathered by a recursive walk over its
 * child views.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.UserRelationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The follows and fans lists of the signed-in user (seed: Mia follows Leo and Kai; Leo follows Mia). */
@RunWith(RobolectricTestRunner.class)
public class FansListTest {
    /**
     * Looks only at the children the RecyclerView has laid out, not at every adapter item, so a
     * nickname in a row off screen is not found.
     */
    private static boolean shows(RecyclerView list, String nick) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(nick)) return true;
        }
        return false;
    }

    /**
     * Returns a TextView's text directly. For a group it joins the texts of its children, each
     * followed by '|', so a row with texts A and B gives "A|B|". Any other view gives "".
     * contains() then matches a nickname as a substring of the joined text.
     */
    private static String texts(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i))).append('|');
        }
        return b.toString();
    }

    @Test
    public void followsAndFansListsFill() throws Exception {
        Application app = started();
        // the follow lists the login sync loads (the user opens the lists from the Me tab later)
        assertTrue(waitFor(() -> !UserRelationManager.getInstance().getFocusUids().isEmpty()));
        // Query type 1 is the list the assertion below expects to hold the followed users.
        FansListActivity follows = (FansListActivity) Host.launch(new Intent(app, FansListActivity.class).putExtra("extra_query_type", 1));
        RecyclerView list = (RecyclerView) Host.find(follows, "activity_fans_list_ptr_recyclerview");
        assertTrue("follows show Leo and Kai", waitFor(() -> shows(list, "Leo") && shows(list, "Kai")));

        // Query type 2 is the fans list, checked for the one seeded fan.
        FansListActivity fans = (FansListActivity) Host.launch(new Intent(app, FansListActivity.class).putExtra("extra_query_type", 2));
        RecyclerView fansList = (RecyclerView) Host.find(fans, "activity_fans_list_ptr_recyclerview");
        assertTrue("fans show Leo", waitFor(() -> shows(fansList, "Leo")));
    }
}
