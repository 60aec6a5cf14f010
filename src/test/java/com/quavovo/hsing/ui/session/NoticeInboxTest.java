package com.quavovo.hsing.ui.session;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.switchTo;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.utils.UserRelationManager;
import com.valtemex.hsing.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 57: a new follower (Mia) arrives in the fans inbox (IM notice 103), and following back from there follows that user. */
@RunWith(RobolectricTestRunner.class)
public class NoticeInboxTest {
    private static int indexOf(SessionFansActivity a, int uid) {
        ArrayList<MessageItem> items = a.messages;
        for (int i = 0; items != null && i < items.size(); i++) if (items.get(i).mUid == uid) return i;
        return -1;
    }

    @Test
    public void newFanShowsAndCanBeFollowedBack() throws Exception {
        Application app = started();
        if (!UserRelationManager.getInstance().isFocused(10003)) {   // Mia follows Ann (IM notice 103)
            UserRelationManager.getInstance().focusAsync(10003, 3103);
            assertTrue(waitFor(() -> UserRelationManager.getInstance().isFocused(10003)));
        }

        switchTo("+60-123456789", 10003);                            // Ann reads her fans inbox
        SessionFansActivity inbox = (SessionFansActivity) Host.launch(new Intent(app, SessionFansActivity.class));
        assertTrue("Mia in the fans inbox", waitFor(() -> indexOf(inbox, 10001) >= 0));
        assertTrue(!UserRelationManager.getInstance().isFocused(10001));
        inbox.onActionSelected(R.id.msg_list_item_action, indexOf(inbox, 10001));   // follow back
        assertTrue("followed back", waitFor(() -> UserRelationManager.getInstance().isFocused(10001)));
        switchTo("+886-912345678", 10001);
    }
}
