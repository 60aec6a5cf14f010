/*
 * Opens LiveSettingActivity with a role and room id and checks where each entry leads. With role
 * 10 on room 10001, the stage-assist entry goes through a status check first, so waitForTop polls
 * for the next screen. With role 400 on room 10004, the managers entry opens at once and passes
 * the room id on.
 */
package com.quavovo.hsing.room.live.ui;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.quavovo.hsing.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anchor's settings check the broadcast status, then open the chosen screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveSettingsTest {
    @Test
    public void anchorOpensStageAssistAfterStatusCheck() throws Exception {
        Activity a = Host.launch(new Intent(signedIn(), LiveSettingActivity.class).putExtra("role", 10).putExtra("rid", 10001));
        Host.find(a, "ly_stage_assist").performClick();
        Activity next = waitForTop(a);
        assertTrue(String.valueOf(next), next instanceof StageAssistActivity);
    }

    @Test
    public void managerOfRoomOpensManagersDirectly() throws Exception {
        Activity a = Host.launch(new Intent(signedIn(), LiveSettingActivity.class).putExtra("role", 400).putExtra("rid", 10004));
        Host.find(a, "ly_manager").performClick();
        Activity next = Host.top();
        assertTrue(next instanceof LiveManagerActivity);
        assertEquals(10004, next.getIntent().getIntExtra("rid", 0));
    }

    /**
     * Polls until the top activity differs from from and returns it. Host.top's checked exception
     * is wrapped so the lambda can throw it. If waitFor gives up, the last top seen is returned
     * and the caller's instanceof check fails.
     */
    static Activity waitForTop(Activity from) throws Exception {
        Activity[] top = {from};
        waitFor(() -> {
            try {
                top[0] = Host.top();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return top[0] != from;
        });
        return top[0];
    }
}
