/*
 * Covers another user's space page. The profile loads, follow and chat act on the shown uid, an
 * empty tab bar is handled, and blacklist actions reach only their target user. Relationship state
 * lives in UserRelationManager, which outlives any one page, so the tests read that state instead
 * of assuming it. Pages are stacked with Host.launch to check that an action on the top page
 * leaves the page below alone.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.SpaceTabLayout2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another user's space shows the profile from GetUserInfo; follow and chat act on that user. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceTest {
    @Test
    public void profileShowsAndFollowWorks() throws Exception {
        Application app = started();
        // User 10003 is seeded with a signature containing the text awaited below.
        UserSpaceActivity a = (UserSpaceActivity) Host.launch(new Intent(app, UserSpaceActivity.class).putExtra("uid", 10003));
        TextView desc = (TextView) Host.find(a, "tv_user_space_desc");
        assertTrue("signature shown", waitFor(() -> desc.getText().toString().contains("Chorus anyone?")));

        // The follow state may remain from earlier runs, so the follow click is made only when not
        // already following.
        boolean followed = UserRelationManager.getInstance().isFocused(10003);
        if (!followed) {
            Host.find(a, "tv_user_space_focus").performClick();      // follow: FocusExt
            assertTrue("now following", waitFor(() -> UserRelationManager.getInstance().isFocused(10003)));
        }

        Host.find(a, "iv_user_space_chat").performClick();           // chat opens the private chat with Ann
        Intent chat = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        // Other screens may have been started earlier in the test, so intents are skipped until
        // one for the private chat appears. If none appears, chat is null and the next line throws
        // a NullPointerException.
        while (chat != null && !PrivateChatActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        }
        // The chat must target the page's user, not the signed-in one; 0 is the default when the
        // extra is absent.
        assertEquals(10003, chat.getIntExtra("opposite_uid", 0));
    }

    /** The space's tab bar given no titles yet shows no tabs, instead of failing on a last tab it lacks. */
    @Test
    public void tabBarWithNoTitlesYetShowsNoTabs() throws Exception {
        Application app = started();
        UserSpaceActivity a = (UserSpaceActivity) Host.launch(new Intent(app, UserSpaceActivity.class).putExtra("uid", 10003));
        SpaceTabLayout2 tabs = (SpaceTabLayout2) Host.find(a, "activity_user_space_tab_layout");
        // An empty title array leaves the tab bar nothing to build; the test passes if setAdapter
        // does not throw and no tab text appears.
        tabs.setAdapter(new TabDataSource(new String[0], com.valtemex.hsing.R.dimen.line_172px));
        // findText returns null when no visible TextView shows that text, so no Works tab was
        // made.
        assertEquals(null, WalletClanSteps.findText(tabs, "Works"));
    }

    /** Blacklisting the shown user keeps their signature on the page and leaves another user's page below as it was. */
    @Test
    public void blacklistingKeepsSignature() throws Exception {
        Application app = started();
        // The page below loads its profile before the second page is launched over it.
        UserSpaceActivity below = (UserSpaceActivity) Host.launch(new Intent(app, UserSpaceActivity.class).putExtra("uid", 10003));
        assertTrue(waitFor(() -> ((TextView) Host.find(below, "tv_user_space_desc")).getText().toString().contains("Chorus anyone?")));
        // The page for 10008 is launched on top, and the blacklist dialog is shown from it.
        UserSpaceActivity a = (UserSpaceActivity) Host.launch(new Intent(app, UserSpaceActivity.class).putExtra("uid", 10008));
        TextView desc = (TextView) Host.find(a, "tv_user_space_desc");
        assertTrue(waitFor(() -> desc.getText().toString().contains("Night owl")));
        // Calling showAddBlackDialog directly opens the dialog, which is then confirmed with its
        // OK button.
        a.showAddBlackDialog();
        WalletClanSteps.clickDialogButton(WalletClanSteps.str(com.valtemex.hsing.R.string.ok));
        assertTrue(waitFor(() -> WalletClanSteps.str(com.valtemex.hsing.R.string.add_black_success).equals(WalletClanSteps.lastToast())));
        // After the success toast, the signature must still be shown unchanged.
        assertEquals("Night owl", desc.getText().toString());
        // The page below must still read focusState 1 afterwards; any other value fails this
        // assert.
        assertEquals("the page below is not blacklisted", 1, below.focusState);
    }

    /** Following a blacklisted user offers to remove that same user from the black list, also when the dialog was shown before. */
    @Test
    public void removeBlackDialogRemovesThatUser() throws Exception {
        Application app = started();
        UserRelationManager m = UserRelationManager.getInstance();
        // Two users are blacklisted so the test can check that the dialog acts on the right one.
        m.requestAddBlack(10009);
        m.requestAddBlack(10010);
        assertTrue(waitFor(() -> m.isBlack(10009) && m.isBlack(10010)));
        Host.launch(new Intent(app, UserSpaceActivity.class).putExtra("uid", 10010));
        // Following a blacklisted user must offer the remove-black dialog.
        m.focusAsync(10009, 0);
        // The latest dialog is looked up again on each poll; while there is none, null goes to
        // findText, which returns null, so the wait goes on.
        assertTrue(waitFor(() -> WalletClanSteps.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? null
                : org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), WalletClanSteps.str(com.valtemex.hsing.R.string.remove_black)) != null));
        // Cancel leaves 10009 on the list, and the next dialog, for 10010, follows one that was
        // already shown.
        WalletClanSteps.clickDialogButton(WalletClanSteps.str(com.valtemex.hsing.R.string.cancel));
        m.focusAsync(10010, 0);
        // The wait is on isShowing and not on a non-null dialog, since a latest dialog already
        // exists from the first round.
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        WalletClanSteps.clickDialogButton(WalletClanSteps.str(com.valtemex.hsing.R.string.remove_black));
        assertTrue("10010 removed", waitFor(() -> !m.isBlack(10010)));
        // Only the user named in the second request may leave the list.
        assertTrue("10009 still blacklisted", m.isBlack(10009));
    }
}
