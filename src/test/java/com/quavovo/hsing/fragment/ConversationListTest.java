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
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.SessionItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 55: a private message from Mia shows up in Ann's conversation list with its unread count. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private static SessionItem sessionWith(ListView list, int uid) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SessionItem && ((SessionItem) item).mUid == uid) return (SessionItem) item;
        }
        return null;
    }

    @Test
    public void receivedMessageOpensASession() throws Exception {
        Application app = started();
        String text = "see you at eight " + System.nanoTime();
        PrivateChatActivity chat = (PrivateChatActivity) Host.launch(new Intent(app, PrivateChatActivity.class)
                .putExtra("opposite_uid", 10003).putExtra("opposite_nick", "Ann"));
        Host.idle(500);
        chat.onUserMessage(null, text);
        Host.idle(500);

        switchTo("+60-123456789", 10003);                          // Ann's IM link comes up: the mailbox is delivered
        // the Messages tab on its own (MainActivity's pager holds it beside the other tabs)
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewMsgListFragment messages = new NewMsgListFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        ListView list = (ListView) messages.getView().findViewById(com.valtemex.hsing.R.id.listview);
        assertTrue("a session with Mia", waitFor(() -> sessionWith(list, 10001) != null));
        SessionItem session = sessionWith(list, 10001);
        assertEquals(text, session.mBody);
        assertTrue("unread count", session.mUnReadCount >= 1);
        switchTo("+886-912345678", 10001);
    }
}
