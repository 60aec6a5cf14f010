package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.MessageDatabase;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.IMMessage;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A private chat message goes out through the native IM link and is kept in the message database. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    public static Application started() throws Exception {
        Application app = Host.start();
        // what the Facebook SDK's init provider does at process start on a device (share dialogs need it)
        if (!com.facebook.FacebookSdk.isInitialized()) {
            com.facebook.FacebookSdk.setApplicationId("0");
            com.facebook.FacebookSdk.sdkInitialize(app);
        }
        signIn("+886-912345678");
        // the process came up through the launcher (BasicActivity restarts the app otherwise)
        if (HSingApplication.activityCount == 0) Host.launch(new Intent(app, StartActivity.class));
        return app;
    }

    /** A seeded user's sign-in; on a loaded machine the native session may take longer than Host waits. */
    static void signIn(String mobile) throws Exception {
        try {
            Host.signIn(mobile, "123456");
        } catch (IllegalStateException slow) {
            if (!waitFor(() -> JNI.pack.ProtoInterface.getInstance().isLogined())) throw slow;
        }
    }

    /** Logs out, signs in as another seeded user and waits until the app holds that user (and its follow lists). */
    public static void switchTo(String mobile, int uid) throws Exception {
        com.quavovo.hsing.utils.SessionUtils.startBackgroundSync();          // Settings > exit current account
        waitFor(() -> !JNI.pack.ProtoInterface.getInstance().isLogined());
        signIn(mobile);
        assertTrue(waitFor(() -> HSingApplication.getInstance().getUid() == uid
                && com.quavovo.hsing.utils.UserInfoManager.getInstance().getCurrentUser().uid == uid));
        Host.idle(1000);
        // the screens the logout brought up (start, main) are not part of these jobs
        while (org.robolectric.Shadows.shadowOf(HSingApplication.getInstance()).getNextStartedActivity() != null) { }
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return Host.waitFor(30_000, condition);
    }

    @Test
    public void sentTextIsStoredAndShown() throws Exception {
        Application app = started();
        String text = "hello " + System.nanoTime();
        PrivateChatActivity a = openChatWithLeo(app);
        RecyclerView list = (RecyclerView) Host.find(a, "activity_private_chat_recyclerview");
        int before = list.getAdapter().getItemCount();
        send(a, text);
        Host.idle(1000);
        assertTrue(list.getAdapter().getItemCount() > before);
        IMMessage last = stored(app, text);
        assertTrue("message stored", last != null);
        assertEquals(35, last.type);
        // the link acknowledges the send: stored as sent (7 sending, 3 sent, 6 failed), the row's sending mark gone
        assertTrue("acknowledged", waitFor(() -> stored(app, text).status == 3));
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        assertEquals(View.GONE, row.findViewById(com.valtemex.hsing.R.id.item_private_chat_text_send_progress).getVisibility());
        assertEquals(View.GONE, row.findViewById(com.valtemex.hsing.R.id.item_private_chat_text_send_failed).getVisibility());
    }

    @Test
    public void sendUnacknowledgedWhenLinkDropsShowsResend() throws Exception {
        Application app = started();
        String text = "bye " + System.nanoTime();
        PrivateChatActivity a = openChatWithLeo(app);
        RecyclerView list = (RecyclerView) Host.find(a, "activity_private_chat_recyclerview");
        send(a, text);
        JNI.pack.ProtoInterface.getInstance().logout();          // the link goes down before it acknowledges
        assertTrue("failed", waitFor(() -> stored(app, text).status == 6));
        Host.idle(500);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        assertEquals(View.VISIBLE, row.findViewById(com.valtemex.hsing.R.id.item_private_chat_text_send_failed).getVisibility());
    }

    /** A work shared to a friend (code 40) takes the share row, sent (2) and received (3), not the text row. */
    @Test
    public void workShareTakesShareRow() throws Exception {
        started();
        IMMessage m = new IMMessage();
        m.type = 40;
        m.status = 7;
        m.setItemViewType();
        assertEquals(2, m.mItemViewType);
        m.status = 2;
        m.speakerId = 10002;
        m.setItemViewType();
        assertEquals(3, m.mItemViewType);
    }

    /** A room shared by Leo (code 55, a "ktv" object) takes the received share row, which names the room; its tap posts the room's join (6601). */
    @Test
    public void sharedRoomTakesShareRowAndTapJoinsIt() throws Exception {
        PrivateChatActivity a = openChatWithLeo(started());
        IMMessage m = new IMMessage();
        m.oppositeId = m.speakerId = 10002;
        m.type = 55;
        m.status = 2;
        m.timestamp = System.currentTimeMillis();
        m.info = "{\"ktv\":{\"rid\":2001,\"rname\":\"Night Stage\"}}";
        a.onMessageReceived(m);
        Host.idle(500);
        RecyclerView list = (RecyclerView) Host.find(a, "activity_private_chat_recyclerview");
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        assertEquals("Night Stage", ((TextView) row.findViewById(com.valtemex.hsing.R.id.item_private_chat_share_receive_song)).getText().toString());
        int[] joined = {0};
        EventBus.Subscriber s = e -> joined[0] = ((Bundle) e.extraA).getInt("extra_kroom_id");
        EventBus.getDefault().subscribe(s, 6601);
        row.findViewById(com.valtemex.hsing.R.id.item_private_chat_share_bubble).performClick();
        Host.idle(500);
        EventBus.getDefault().unsubscribe(s);
        assertEquals(2001, joined[0]);
    }

    /** Inviting Leo to one's private duet (select type 4) and confirming sends the song share (67) with its text. */
    @Test
    public void privateDuetInviteIsSentAsSongShare() throws Exception {
        Application app = started();
        String body = "Sing it with me " + System.nanoTime();
        com.quavovo.hsing.utils.InviteShareHelper helper = new com.quavovo.hsing.utils.InviteShareHelper();
        helper.readIntentExtras(new Intent().putExtra("select_type", 4).putExtra("song_id", 5002).putExtra("extra_body", body)
                .putExtra("extra_song_item", new com.quavovo.hsing.model.SongFriendsCircleItem()));
        helper.show(openChatWithLeo(app), 10002, "Leo");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.valtemex.hsing.R.id.rc_dialog_bottom_ok).performClick();
        assertTrue("sent", waitFor(() -> stored(app, body) != null));
        assertEquals(67, stored(app, body).type);
    }

    /** Opens the chat with Leo (10002). */
    private static PrivateChatActivity openChatWithLeo(Application app) throws Exception {
        PrivateChatActivity a = (PrivateChatActivity) Host.launch(new Intent(app, PrivateChatActivity.class)
                .putExtra("opposite_uid", 10002).putExtra("opposite_nick", "Leo"));
        Host.idle(1000);
        return a;
    }

    /** Types the text into the input bar and taps its Send. */
    private static void send(PrivateChatActivity a, String text) {
        ((com.quavovo.hsing.views.EditItem) Host.find(a, "chat_edit")).getEditText().setText(text);
        Host.find(a, "chat_action").performClick();
    }

    private static IMMessage stored(Application app, String text) {
        ArrayList<IMMessage> stored = new ArrayList<>();
        MessageDatabase.getInstance(app).queryMessages(0, 10002, 50, Long.MAX_VALUE, stored);
        IMMessage last = null;
        for (IMMessage m : stored) if (text.equals(m.body)) last = m;
        return last;
    }
}
