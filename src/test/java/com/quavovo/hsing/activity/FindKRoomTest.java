/*
 * Two room tests sharing sign-in and leave-room steps. The first types a name into the search box
 * and fires the IME search action, then waits for results. It lays the list out so the first row
 * exists as a child, checks that row's name, taps it, and checks that the room wrapper opens with
 * room id 2003. The second test visits a room, opens the recent-visit list and visits another room
 * while that list stays open. It then clears the list through its menu item and confirm dialog,
 * and checks the row count does not change while the main looper is held.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.fragment.RoomSteps;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.KRoom;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Find a karaoke room by name (KTV.SearchRoom2) and open it from the results (event 6601). */
@RunWith(RobolectricTestRunner.class)
public class FindKRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }


    @Test
    public void searchByNameListsRoomAndTapOpensIt() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        SearchKRoomActivity a = (SearchKRoomActivity) Host.launch(new Intent(app, SearchKRoomActivity.class));
        EditText input = a.getSearchInput();
        input.setText("Ballads");
        // Calls the editor action directly with the search action, as the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = (RecyclerView) Host.find(a, "kroom_rv");
        assertTrue(RoomSteps.waitFor(() -> list.getAdapter().getItemCount() > 0));
        // This query must match exactly one seeded room.
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its row views;
        // without it getChildAt(0) would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // View ids are looked up by name at run time from the app's resources.
        TextView name = list.getChildAt(0).findViewById(a.getResources().getIdentifier("item_kroom_name_tv", "id", a.getPackageName()));
        assertEquals("Ballads Only", name.getText().toString());

        list.getChildAt(0).findViewById(a.getResources().getIdentifier("item_kroom_total_layout", "id", a.getPackageName())).performClick();
        Intent next = RoomSteps.nextStarted(app, KRoomWrapperActivity.class);
        assertTrue("the room is not opened", next != null);
        assertEquals(2003, ((KRoom) next.getSerializableExtra("extra_kroom_info")).getRid());
    }

    @Test
    public void recentRoomsListChangesOnlyOnTheMainThread() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        // A single visit, so the recent list starts with one entry.
        RoomSteps.enterRoom(app, 2003);
        RoomSteps.leaveRoom();
        KRoomVisitActivity a = (KRoomVisitActivity) Host.launch(new Intent(app, KRoomVisitActivity.class));
        RecyclerView list = (RecyclerView) Host.find(a, "kroom_rv");
        assertTrue(RoomSteps.waitFor(() -> list.getAdapter().getItemCount() == 1));
        // This visit is recorded while the list activity still holds its one row.
        RoomSteps.enterRoom(app, 2006);                 // a second visit while the list is kept
        RoomSteps.leaveRoom();

        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
        // Thread.sleep, unlike Host.idle, keeps the main looper from running. Any change seen here
        // therefore came from another thread, and the count must still be 1.
        Thread.sleep(1500);                             // the reload runs on a worker while the main looper stands
        assertEquals("the list changed off the main thread", 1, list.getAdapter().getItemCount());
        // Lets the main thread run what was posted, so the test ends with the queue drained.
        Host.idle(500);
    }
}
