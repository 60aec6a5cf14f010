package com.quavovo.hsing.ui.session;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.switchTo;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static com.quavovo.hsing.activity.WalletClanSteps.clickDialogButton;
import static com.quavovo.hsing.activity.WalletClanSteps.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.quavovo.hsing.activity.SessionClanActivity;
import com.quavovo.hsing.db.ClanMessageDatabase;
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

    /** Leo deletes the clan notice (seed: Ivy asks to join his clan), and it is gone from the stored notices. */
    @Test
    public void deletedClanNoticeIsNotStoredAgain() throws Exception {
        Application app = started();
        switchTo("+886-922333444", 10002);
        assertTrue("notice delivered", waitFor(() -> ClanMessageDatabase.getInstance(app).getClanMessages(0).size() == 1));
        SessionClanActivity inbox = (SessionClanActivity) Host.launch(new Intent(app, SessionClanActivity.class));
        ListView list = (ListView) Host.find(inbox, "ptr_recyclerview");
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        inbox.onItemLongClick(list, null, 0, 0);
        clickDialogButton(str(R.string.yes));
        Host.idle(1000);
        assertEquals(0, ClanMessageDatabase.getInstance(app).getClanMessages(0).size());
        switchTo("+886-912345678", 10001);
    }
}
