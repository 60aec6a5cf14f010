/*
 * Clicks the comment switch on the message settings screen and follows flag 2 in MsgButtonManager.
 * The flag must flip, still read flipped after a fresh fetch from the server, and flip back on a
 * second click. The switch's checked state mirrors isFlagOff(2), so the test takes that flag as
 * its baseline instead of a fixed value. That lets it pass whatever the server held before the
 * run.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.MsgButtonManager;
import com.valtemex.hsing.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message-type switch is saved on the server (msg.setMsgButton) and read back (msg.getMsgButton). */
@RunWith(RobolectricTestRunner.class)
public class SettingMsgTest {
    @Test
    public void commentSwitchIsSavedOnServer() throws Exception {
        Application app = started();
        SettingMsgActivity a = (SettingMsgActivity) Host.launch(new Intent(app, SettingMsgActivity.class));
        Host.idle(500);
        MsgButtonManager buttons = MsgButtonManager.getInstance();
        // wasOn is only the starting value of isFlagOff(2); every later check compares against it.
        boolean wasOn = buttons.isFlagOff(2);
        CompoundButton comment = (CompoundButton) Host.find(a, "activity_setting_msg_type_comment_layout")
                .findViewById(R.id.include_setting_switch_btn);
        // Before any click the switch must already show the stored flag, so checked equals
        // isFlagOff(2).
        assertTrue(comment.isChecked() == wasOn);

        comment.performClick();                                   // the user turns comment notices off (or on)
        // The click sends the new setting; the flag is polled for up to 10 s until it differs from
        // the baseline.
        assertTrue("saved", waitFor(() -> buttons.isFlagOff(2) != wasOn));
        buttons.fetchMsgButton();                                  // what the server now holds
        Host.idle(1000);
        // Reading the flag again after fetchMsgButton shows the change came back from the server,
        // not only from local state.
        assertTrue(buttons.isFlagOff(2) != wasOn);

        comment.performClick();                                   // and back
        // Restoring the baseline leaves the server setting as it was found.
        assertTrue(waitFor(() -> buttons.isFlagOff(2) == wasOn));
    }
}
