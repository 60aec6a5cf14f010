/*
 * Entering and leaving karaoke rooms is tested against the stub server. Each test signs in the
 * same account and reaches a room through RoomSteps, then checks the state kept by RoomFacade,
 * KRoomHandler and KRoomJNI. Most tests wait for the loading view to hide before acting, because
 * the room is set up only then. Other tests cover back and Close, re-entering from a screen above,
 * a locked room's password, and the More menu's Share, Copy link and Mute. The @After step leaves
 * any room, and RoomSteps.waitFor does the polling.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.KRoomHandler;
import com.valtemex.hsing.R;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.widget.PopupWindow;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Enter a karaoke room by its id (event 6601 -> KTV.SearchRoom2 -> KRoomWrapperActivity -> native join). */
@RunWith(RobolectricTestRunner.class)
public class EnterKRoomTest {
    /**
     * This runs after every test, even a failed one, so a room held by KRoomHandler or RoomFacade
     * does not leak into the next test.
     */
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }


    @Test
    public void enterByIdJoinsRoom() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        // enterRoom returns the room's screen once the join through event 6601 has started.
        Activity screen = RoomSteps.enterRoom(app, 2003);
        // Room 2003 is expected from the stub data under the name "Ballads Only", owned by uid
        // 10004.
        assertEquals(2003, RoomFacade.getRoomInfo().roomId);
        assertEquals("Ballads Only", KRoomHandler.getInstance().getRoom().getRname());
        assertTrue(KRoomHandler.getInstance().getRoomFragment() instanceof KRoomFragment);
        assertNotNull(RoomFacade.getOwner());
        assertEquals(10004, RoomFacade.getOwner().getUid());
        // the room is set up on its properties (696): the loading view goes and the room's name shows
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE));
        TextView name = screen.findViewById(R.id.room_name_tv);
        // The name view is filled in asynchronously, so the test waits for it instead of reading
        // it once.
        assertTrue(RoomSteps.waitFor(() -> "Ballads Only".contentEquals(name.getText())));
    }

    /** Back in a room just entered leaves it, as its Close does (the chat bar was never opened). */
    @Test
    public void backLeavesRoom() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2003);
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE));
        // Back is pressed on the activity directly, with the chat bar never opened.
        screen.onBackPressed();
        assertTrue(RoomSteps.waitFor(screen::isFinishing));
    }

    /** A listener's Close leaves the room for real: the engine is left and the room forgotten, so entering again joins again. */
    @Test
    public void closeLeavesRoom() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2003);
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE));
        screen.findViewById(R.id.close_iv_rl).performClick();
        // Closing must both finish the screen and clear the handler's room.
        assertTrue(RoomSteps.waitFor(() -> screen.isFinishing() && KRoomHandler.getInstance().getRoom() == null));
        // An empty native user record for one's own uid shows the engine was left.
        assertEquals("", KRoomJNI.getUserInfo(RoomFacade.getMyUid()));
        RoomSteps.enterRoom(app, 2003);
        // A non-empty record after entering again shows a fresh join took place.
        assertTrue(RoomSteps.waitFor(() -> !KRoomJNI.getUserInfo(RoomFacade.getMyUid()).isEmpty()));
    }

    /** The room entered again from a screen above it (a shared room's tap in the chat) brings its own screen back. */
    @Test
    public void reenteringOpenRoomBringsItsScreenBack() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        // The room intent is launched directly, and the wait checks the handler now holds room
        // 2001.
        Activity screen = Host.launch(RoomSteps.roomIntent(app, 2001));
        assertTrue(RoomSteps.waitFor(() -> KRoomHandler.getInstance().getRoom() != null && KRoomHandler.getInstance().getRoom().getRid() == 2001));
        // The chat screen is opened above the room, as a shared room's link would be.
        Host.launch(new Intent(app, PrivateChatActivity.class).putExtra("opposite_uid", 10002).putExtra("opposite_nick", "Leo"));
        Host.idle(500);
        // Launching the same room again must return the existing activity instance, not a new one.
        assertSame(screen, Host.launch(RoomSteps.roomIntent(app, 2001)));
        assertTrue(RoomSteps.waitFor(() -> KRoomHandler.getInstance().getRoomFragment().isVisible()));
        // The room is left explicitly and the host idled briefly so the exit settles before
        // @After.
        KRoomHandler.getInstance().exitRoom(true);
        Host.idle(100);
    }

    /** A locked room asks for its password: a wrong one is refused and asked again, the right one enters the room. */
    @Test
    public void lockedRoomIsEnteredWithItsPassword() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        // The stub server's static rooms map is reached by reflection, and room 2003 is locked by
        // adding a "_passwd" entry.
        java.lang.reflect.Field rooms = Class.forName("stubs.server.Store").getDeclaredField("rooms");
        rooms.setAccessible(true);
        Map<String, Object> room = ((Map<Integer, Map<String, Object>>) rooms.get(null)).get(2003);
        room.put("_passwd", "2468");
        // The finally block removes the password so later tests find the room unlocked.
        try {
            // openRoom is used because, by what this test checks, the room stays loading until the
            // password is accepted.
            Activity screen = RoomSteps.openRoom(app, 2003);
            View loading = screen.findViewById(R.id.loading_tatol_rlayout);
            assertTrue(RoomSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.temp_et) != null));
            Dialog first = ShadowDialog.getLatestDialog();
            // The toast count is recorded first, so the refusal is detected as an increase.
            int toasts = ShadowToast.shownToastCount();
            ((EditText) first.findViewById(R.id.temp_et)).setText("1111");
            // refused again: the tip, a new password dialog, the room still loading
            assertTrue(RoomSteps.waitFor(() -> ShadowToast.shownToastCount() > toasts && ShadowDialog.getLatestDialog() != first
                    && ShadowDialog.getLatestDialog().isShowing()));
            assertTrue(RoomSteps.lastToast().contains("password"));
            assertEquals(View.VISIBLE, loading.getVisibility());
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.temp_et)).setText("2468");
            // After the right password the loading view hides, and the room id confirms the join.
            assertTrue(RoomSteps.waitFor(() -> loading.getVisibility() != View.VISIBLE));
            assertEquals(2003, RoomFacade.getRoomInfo().roomId);
        } finally {
            room.remove("_passwd");
        }
    }

    /** More > Share reaches the room (its menu's listener) and opens the room's share sheet. */
    @Test
    public void moreShareOpensShareSheet() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001);
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE));
        // The More button is looked up by the literal view id 2.
        screen.findViewById(2).performClick();
        PopupWindow more = Shadows.shadowOf(app).getLatestPopupWindow();
        View[] share = new View[1];
        // The one-element array carries the found Share view out of the polling lambda.
        assertTrue(RoomSteps.waitFor(() -> (share[0] = KRoomModeTest.withText(more.getContentView(), "Share")) != null));
        share[0].performClick();
        // The share sheet is a new popup, told apart from More by identity and by its invite text.
        assertTrue(RoomSteps.waitFor(() -> Shadows.shadowOf(app).getLatestPopupWindow() != more
                && KRoomModeTest.withText(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "Invite friends to sing") != null));
    }

    /** Copy link in the room's share sheet, taken twice, copies the room's link with one channel each time. */
    @Test
    public void copyLinkTwiceKeepsOneChannel() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001);
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE));
        // Each round opens More again and captures that round's popup, so the second Copy link
        // acts on a fresh share sheet.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(2).performClick();
            PopupWindow more = Shadows.shadowOf(app).getLatestPopupWindow();
            View[] share = new View[1];
            assertTrue(RoomSteps.waitFor(() -> (share[0] = KRoomModeTest.withText(more.getContentView(), "Share")) != null));
            share[0].performClick();
            View[] copy = new View[1];
            assertTrue(RoomSteps.waitFor(() -> Shadows.shadowOf(app).getLatestPopupWindow() != more
                    && (copy[0] = KRoomModeTest.withText(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "Copy link")) != null));
            copy[0].performClick();
        }
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // A limit of -1 keeps trailing empty pieces, so the count of "channel=" is the number of
        // pieces minus one. For example, "…?channel=a" splits into 2 pieces, giving 1, while a
        // second appended "channel=" would give 2.
        assertEquals(link, 1, link.split("channel=", -1).length - 1);
    }

    /** More > Mute tapped twice turns the room's sound off and then on again. */
    @Test
    public void moreMuteTwiceRestoresSound() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001);
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE));
        screen.findViewById(2).performClick();
        PopupWindow more = Shadows.shadowOf(app).getLatestPopupWindow();
        View[] mute = new View[1];
        assertTrue(RoomSteps.waitFor(() -> (mute[0] = KRoomModeTest.withText(more.getContentView(), "Mute")) != null));
        // The fragment is fetched to read its muted field after each tap.
        KRoomFragment room = (KRoomFragment) KRoomHandler.getInstance().getRoomFragment();
        mute[0].performClick();
        assertTrue(room.muted);
        // A second tap on the same Mute view must turn the sound back on.
        mute[0].performClick();
        assertFalse(room.muted);
    }
}
