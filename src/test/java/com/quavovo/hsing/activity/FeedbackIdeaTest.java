/*
 * Fills in the feedback screen and taps the button found by its save text. With a type picked, it
 * waits for the screen to finish and checks the thanks toast. Without a type, it checks the
 * refusal toast and that the screen stays open.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Product feedback is sent and the screen closes; without a type nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackIdeaTest {
    @Test
    public void feedbackIsSentAndScreenCloses() throws Exception {
        Activity a = open(FeedbackIdeaActivity.class);
        ((EditText) Host.find(a, "feedback_idea_et")).setText("The lyrics of song 3 scroll too early");
        // Picking this radio button sets the feedback type that the second test leaves out.
        Host.find(a, "program_bug_rb").performClick();
        // The button is found by its visible string, not by a view id.
        findText(a.getWindow().getDecorView(), str(R.string.trans_save)).performClick();
        // Polled, because the screen finishes only after the server's answer, not on the click
        // itself.
        assertTrue("screen closes once the server took it", waitFor(a::isFinishing));
        assertEquals(str(R.string.thx_feedback), lastToast());
    }

    @Test
    public void feedbackWithoutTypeIsRefused() throws Exception {
        Activity a = open(FeedbackIdeaActivity.class);
        ((EditText) Host.find(a, "feedback_idea_et")).setText("No type chosen");
        findText(a.getWindow().getDecorView(), str(R.string.trans_save)).performClick();
        // A fixed idle instead of a poll, because the check that follows expects the screen still
        // open.
        Host.idle(500);
        assertEquals(str(R.string.feedback_must_select_feedback_type), lastToast());
        assertFalse(a.isFinishing());
    }
}
