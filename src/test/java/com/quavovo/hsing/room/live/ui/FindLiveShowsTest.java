/*
 * Covers two live-room screens. On the search screen, the nick "Kai" is searched and the first row
 * must ask for UserSpaceActivity with uid 10004. On the go-live reminder screen,
 * StartedRemindStatusObserver is fed a result map directly, so its toasts are checked without a
 * server toggle. searchInput and findEdit locate the search box by walking the toolbar's view
 * tree.
 */
package com.quavovo.hsing.room.live.ui;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** An anchor found by nick is listed and the row opens the anchor's space. */
@RunWith(RobolectricTestRunner.class)
public class FindLiveShowsTest {
    @Test
    public void anchorFoundByNickOpensSpace() throws Exception {
        LiveRoomSearchActivity a = (LiveRoomSearchActivity) open(LiveRoomSearchActivity.class);
        searchInput(a).setText("Kai");
        // The search runs through the options-item handler with the search menu id, standing in
        // for a toolbar tap.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.search_id));
        RecyclerView list = (RecyclerView) Host.find(a, "rv_live_room_search");
        assertTrue(waitFor(() -> list.isShown() && list.getChildCount() > 0 && findText(list, "Kai") != null));
        list.getChildAt(0).performClick();
        // the anchor's space is asked for (the space screen itself belongs to group G)
        Intent space = org.robolectric.Shadows.shadowOf(a.getApplication()).peekNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
        // A default of 0 makes a missing uid extra fail the check.
        assertEquals(10004, space.getIntExtra("uid", 0));
    }

    /** A refused go-live reminder toggle shows the server's message; a failed call shows the network tip. */
    @Test
    public void refusedOrFailedReminderToggleIsTold() throws Exception {
        StartedRemindActivity a = (StartedRemindActivity) open(StartedRemindActivity.class);
        assertTrue(waitFor(() -> findText(Host.find(a, "rv_live_room_search"), "Kai") != null));
        // The refusal is a fresh Resource whose only set field is its status message; the observer
        // is expected to toast that message as-is.
        Resource<Boolean> refused = new Resource<>();
        refused.status.message = "Try again later";
        HashMap<Integer, Resource<Boolean>> result = new HashMap<>();
        result.put(0, refused);
        new StartedRemindStatusObserver(a).onChanged(result);
        assertEquals("Try again later", lastToast());
        // Key 0 is overwritten with Resource.error(), so the second call sees only the failure and
        // should toast the network tip.
        result.put(0, Resource.error());
        new StartedRemindStatusObserver(a).onChanged(result);
        assertEquals(HSingApplication.getStringById(R.string.net_is_invalid_tip), lastToast());
    }

    static EditText searchInput(Activity a) {
        return (EditText) findEdit(Host.find(a, "tool_bar"));
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree has
     * none; searchInput casts that result unchecked.
     */
    static android.view.View findEdit(android.view.View v) {
        if (v instanceof EditText) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = findEdit(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
