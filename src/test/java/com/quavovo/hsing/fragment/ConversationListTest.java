/*
 * The conversation list is checked from the receiving side. Using PrivateChatTest's helpers, Mia's
 * session opens a chat with Ann (10003) and feeds three messages through onUserMessage. The
 * session then switches to Ann's account so her mailbox is delivered. NewMsgListFragment is hosted
 * alone in a plain FragmentActivity, and its ListView adapter is searched for the SessionItem with
 * Mia's uid 10001. After Ann opens and leaves that chat, the test resumes the list and expects the
 * unread count cleared. It then switches back to Mia's account.
 */
package com.quavovo.hsing.fragment;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.switchTo;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.SessionItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Private messages from Mia show up in Ann's conversation list as one row with their unread count; read, it has none. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    /**
     * The adapter is scanned in order and the first SessionItem with that uid is returned. A
     * missing adapter or no match gives null, which lets the method be polled before the list
     * loads.
     */
    private static SessionItem sessionWith(ListView list, int uid) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SessionItem && ((SessionItem) item).mUid == uid) return (SessionItem) item;
        }
        return null;
    }

    /**
     * Each matching row is counted, so duplicates show up. It needs the adapter already set, which
     * the earlier wait ensures.
     */
    private static int sessionsWith(ListView list, int uid) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof SessionItem && ((SessionItem) list.getAdapter().getItem(i)).mUid == uid) n++;
        }
        return n;
    }

    @Test
    public void receivedMessagesOpenOneSessionReadOnceOpened() throws Exception {
        Application app = started();
        // The nanoTime suffix makes the text unique, so a body left by another run cannot match.
        String text = "see you at eight " + System.nanoTime();
        PrivateChatActivity chat = (PrivateChatActivity) Host.launch(new Intent(app, PrivateChatActivity.class)
                .putExtra("opposite_uid", 10003).putExtra("opposite_nick", "Ann"));
        Host.idle(500);
        for (int i = 1; i <= 3; i++) chat.onUserMessage(null, text + " " + i);   // the three arrive together
        Host.idle(500);

        switchTo("+60-123456789", 10003);                          // Ann's IM link comes up: the mailbox is delivered
        // the Messages tab on its own (MainActivity's pager holds it beside the other tabs)
        ActivityController<FragmentActivity> mainc = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity main = mainc.get();
        NewMsgListFragment messages = new NewMsgListFragment();
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        ListView list = (ListView) messages.getView().findViewById(com.valtemex.hsing.R.id.listview);
        assertTrue("a session with Mia", waitFor(() -> sessionWith(list, 10001) != null));
        // The extra idle lets any late duplicate row appear before rows are counted.
        Host.idle(1500);
        assertEquals("one row", 1, sessionsWith(list, 10001));
        SessionItem session = sessionWith(list, 10001);
        // The row shows the last of the three messages, and the count below covers all three.
        assertEquals(text + " 3", session.mBody);
        assertEquals(3, session.mUnReadCount);
        // Ann opens the chat from its row, reads it and goes back to the list
        mainc.pause();
        Host.launch(new Intent(app, PrivateChatActivity.class).putExtra("opposite_uid", 10001)
                .putExtra("extra_session_id", session.mId)).finish();
        Host.top();
        // Resuming brings the list back in front, and the unread count is then expected to read
        // zero.
        mainc.resume();
        Host.idle(1500);
        assertEquals(0, sessionWith(list, 10001).mUnReadCount);
        // The account is switched back to Mia's, the account the shared setup signs in.
        switchTo("+886-912345678", 10001);
    }
}
