/*
 * Two tests of the follow-live screen. The first runs as an account that follows nobody and waits
 * for the empty view. It then adds a listener to the anchor tips manager that counts room loads
 * and sends a down/up touch pair to the empty view's centre. It waits until exactly one new load
 * has come in and the empty view is still shown. The second runs as the default account: it waits
 * for rows, then calls the activity's load callback with empty lists and expects the adapter to be
 * empty at once.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.AnchorTipsManager;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Follow live of a user who follows nobody (Zoe): a tap on the empty view loads the list again. */
@RunWith(RobolectricTestRunner.class)
public class FocusLiveRetryTest {
    @Test
    public void tapOnEmptyViewLoadsAgain() throws Exception {
        Application app = started();
        PrivateChatTest.switchTo("+886-911000111", 10010);
        FocusLiveActivity a = (FocusLiveActivity) Host.launch(new Intent(app, FocusLiveActivity.class));
        View empty = Host.find(a, "no_data_view");
        assertTrue("the empty view is shown", waitFor(empty::isShown));
        // Lets the first load's answer arrive before the listener is added; if it were counted,
        // loads would not stay at 1.
        Host.idle(1000); // the first load is answered
        // A one-element array, so the anonymous listener can change the count, since captured
        // locals must be effectively final.
        int[] loads = {0};
        AnchorTipsManager.getInstance().addListener(new AnchorTipsManager.LiveRoomListener() {
            public void onLiveRoomsLoaded(boolean ok, ArrayList lives, ArrayList users, int position) { loads[0]++; }
            public void onLiversLoaded(boolean ok, ArrayList liverInfos, int position) { }
            public void onSwitchAnchorTips(boolean ok, Object data) { }
        });

        long t = SystemClock.uptimeMillis();
        float x = empty.getWidth() / 2f, y = empty.getHeight() / 2f;
        // Raw down and up events at the view's centre, 50 ms apart, make a tap that reaches the
        // view's own touch or click handling.
        empty.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        empty.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Exactly one load: a tap that started no load, or more than one, fails.
        assertTrue("the tap loads the list again", waitFor(() -> loads[0] == 1 && empty.isShown()));
    }

    /** A refresh that finds nobody followed any more clears the rows the list showed before. */
    @Test
    public void emptyRefreshClearsShownRows() throws Exception {
        Application app = started();
        FocusLiveActivity a = (FocusLiveActivity) Host.launch(new Intent(app, FocusLiveActivity.class));
        RecyclerView list = (RecyclerView) Host.find(a, "focus_live_online_rv");
        assertTrue("Mia's follows are listed", waitFor(() -> list.getAdapter().getItemCount() > 0));
        // Feeds a successful but empty answer straight into the callback the manager would call.
        a.onLiveRoomsLoaded(true, new ArrayList<>(), new ArrayList<>(), 0);
        // Checked without waiting, so the rows must be cleared inside the callback itself.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
