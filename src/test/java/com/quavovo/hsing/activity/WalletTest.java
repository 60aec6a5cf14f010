package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.UserInfoManager;
import com.valtemex.hsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallet loads the coin products, then asks Play Billing; where billing can't be had (the host has no
 * Play services) no product can be bought, the error is told and its button closes the wallet; no coins are added.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Test
    public void withoutBillingNothingIsSoldAndWalletCloses() throws Exception {
        WalletActivity a = (WalletActivity) open(WalletActivity.class);
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.i_know)) != null));
        int before = UserInfoManager.getInstance().getCurrentUser().balance;
        ListView coins = (ListView) Host.find(a, "coin_grid_view");
        assertEquals(0, coins.getAdapter().getCount());
        clickDialogButton(str(R.string.i_know));
        Host.idle(300);
        assertTrue(a.isFinishing());
        assertEquals(before, UserInfoManager.getInstance().getCurrentUser().balance);
    }
}
