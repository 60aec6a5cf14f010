package com.quavovo.hsing.ui.session;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.UserRelationManager;
import com.valtemex.hsing.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new fan's notice (seed: Ann followed Mia) shows in the fans inbox, and its follow-back button follows Ann. */
@RunWith(RobolectricTestRunner.class)
public class NoticeInboxTest {
    @Test
    public void newFanShowsAndCanBeFollowedBack() throws Exception {
        Application app = started();
        // the inbox lists what is stored when it opens; the notice comes once the IM link is up (the new-fans row shows)
        assertTrue("notice delivered", waitFor(() -> MessageStore.getInstance(app).getSessionList().stream().anyMatch(s -> s.mType == 97)));
        SessionFansActivity inbox = (SessionFansActivity) Host.launch(new Intent(app, SessionFansActivity.class));
        assertTrue("Ann in the inbox", waitFor(() -> inbox.messages.size() == 1 && inbox.messages.get(0).mUid == 10003
                && inbox.findViewById(R.id.msg_list_item_action) != null));
        View followBack = inbox.findViewById(R.id.msg_list_item_action);
        assertEquals(View.VISIBLE, followBack.getVisibility());
        assertFalse(UserRelationManager.getInstance().isFocused(10003));
        followBack.performClick();
        assertTrue("followed back", waitFor(() -> UserRelationManager.getInstance().isFocused(10003)));
    }
}
