/*
 * Checks the order of the fan-club settings screen's input checks. Confirming an empty form toasts
 * the name prompt. Once a name is filled, the same button toasts the welcome prompt instead.
 */
package com.quavovo.hsing.room.live.ui;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.quavovo.hsing.host.Host;
import com.valtemex.hsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Outside a live room: the fan-club settings refuse a club without a name, then
 * one without a welcome.
 */
@RunWith(RobolectricTestRunner.class)
public class FanClubTest {
    @Test
    public void settingsNeedNameThenWelcome() throws Exception {
        Activity a = open(LiveCherishSettingsHostActivity.class);
        Host.find(a, "tv_cherish_setting_confirm").performClick();
        assertEquals(str(R.string.cherish_input_name), lastToast());
        ((EditText) Host.find(a, "edt_cherish_name")).setText("Owls");
        // With "Owls" as the name and the welcome still empty, the check now stops at the welcome
        // field.
        Host.find(a, "tv_cherish_setting_confirm").performClick();
        assertEquals(str(R.string.cherish_input_welcome), lastToast());
    }
}
