package com.quavovo.hsing.room.live;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.room.live.bean.LiveEndInfo;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.room.live.ui.AudienceLiveEndActivity;
import com.quavovo.hsing.utils.UserRelationManager;

import JNI.pack.LiveRoomJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A viewer enters anchor 10004's show, which is on air, and follows an anchor on a show's end screen;
 *  the open show is brought back from its share in the chat; an anchor goes live from the prepare page. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveShowTest {
    @After
    public void leaveShow() {
        LiveRoomJoiner.getInstance().leaveRoom();
        Host.idle(100);
    }

    @Test
    public void viewerEntersLiveShow() throws Exception {
        Activity room = Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        assertTrue(waitFor(() -> LiveRoomJNI.getLRoomInfo().getRoomId() == 10004));
        assertFalse(room.isFinishing());
    }

    /** The open show tapped again from a screen above it (its share in the chat) brings the show's own screen back. */
    @Test
    public void reenteringOpenShowBringsItsScreenBack() throws Exception {
        Application app = signedIn();
        Activity room = Host.launch(new Intent(app, LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        assertTrue(waitFor(() -> LiveRoomJNI.getLRoomInfo().getRoomId() == 10004));
        Host.launch(new Intent(app, PrivateChatActivity.class).putExtra("opposite_uid", 10002).putExtra("opposite_nick", "Leo"));
        Host.idle(500);
        LiveRoomJoiner.getInstance().joinRoomById(10004, 6);
        assertSame(room, Host.top());
        assertEquals(10004, LiveRoomJNI.getLRoomInfo().getRoomId());
    }

    /** Another show's share tapped in the chat above a show asks each time, even with its anchor known; OK enters it. */
    @Test
    public void anotherShowFromAShowAsksBeforeEnteringIt() throws Exception {
        Application app = signedIn();
        Host.launch(new Intent(app, LiveRoomWrapperActivity.class).putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        assertTrue(waitFor(() -> LiveRoomJNI.getLRoomInfo().getRoomId() == 10004));
        Host.launch(new Intent(app, PrivateChatActivity.class).putExtra("opposite_uid", 10002).putExtra("opposite_nick", "Leo"));
        for (String button : new String[]{"Cancel", "OK"}) {
            LiveRoomJoiner.getInstance().joinRoomById(10008, 6);
            Host.idle(1000); // the first ask fetches Ivy's info, so the second has it cached
            assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave Kai and enter this live room?"));
            assertEquals(10004, LiveRoomJNI.getLRoomInfo().getRoomId());
            clickDialogButton(button);
        }
        Host.top();
        assertTrue(waitFor(() -> LiveRoomJNI.getLRoomInfo().getRoomId() == 10008));
    }

    /** With the watched show left (as when it ends) under the chat, another show's share opens that show. */
    @Test
    public void showTappedAfterTheWatchedOneWasLeftOpens() throws Exception {
        Application app = signedIn();
        Host.launch(new Intent(app, LiveRoomWrapperActivity.class).putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        assertTrue(waitFor(() -> LiveRoomJNI.getLRoomInfo().getRoomId() == 10004));
        Host.launch(new Intent(app, PrivateChatActivity.class).putExtra("opposite_uid", 10002).putExtra("opposite_nick", "Leo"));
        LiveRoomJoiner.getInstance().leaveRoom();
        assertTrue(waitFor(() -> !LiveRoomJoiner.getInstance().isInRoom()));
        LiveRoomJoiner.getInstance().joinRoomById(10008, 6);
        Host.top();
        assertTrue(waitFor(() -> LiveRoomJNI.getLRoomInfo().getRoomId() == 10008));
    }

    @Test
    public void viewerFollowsAnchorOnEndScreen() throws Exception {
        Activity end = Host.launch(new Intent(signedIn(), AudienceLiveEndActivity.class)
                .putExtra("liveInfo", new LiveEndInfo(10008, "Ivy", null, "Last song tonight", 0, 0L, 0, 0, 0L)));
        Host.find(end, "ly_focus").performClick();
        assertTrue(waitFor(() -> UserRelationManager.getInstance().isFocused(10008)));
    }

    @Test
    public void anchorGoesLiveFromPreparePage() throws Exception {
        Activity room = Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10001).putExtra("extra_start_live", true));
        assertTrue(waitFor(() -> Host.find(room, "et_live_title").isShown()));
        ((TextView) Host.find(room, "et_live_title")).setText("Night songs");
        Host.find(room, "tvStartLive").performClick();
        assertTrue(waitFor(() -> LiveRoomJNI.getLRoomInfo().getRoomId() == 10001 && LiveRoomJNI.isHost()));
        assertEquals("Night songs", LiveRoomJNI.getLRoomInfo().name);
    }
}
