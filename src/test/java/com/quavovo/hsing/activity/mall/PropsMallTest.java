package com.quavovo.hsing.activity.mall;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.UserInfoManager;
import com.valtemex.hsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 62: a prop bought from its details page is paid in coins and can then be worn. */
@RunWith(RobolectricTestRunner.class)
public class PropsMallTest {
    @Test
    public void buyingPropPaysCoinsAndOffersUse() throws Exception {
        // the store page's toPropDetails(4): the profile card
        Activity a = Host.launch(new Intent(signedIn(), PropDetailsActivity.class).putExtra("store_item_id", 4));
        assertTrue(waitFor(() -> Host.find(a, "cl_buy").isShown()));
        int before = UserInfoManager.getInstance().getCurrentUser().balance;
        Host.find(a, "cl_buy").performClick();
        clickDialogButton(str(R.string.confirm2));
        assertTrue(waitFor(() -> Host.find(a, "tv_prop_use").isShown()));
        // the screen keeps no wallet: the coins left come with the user's own info, fetched as the app does
        UserInfoManager.getInstance().fetchMyselfInfo(null);
        assertTrue(waitFor(() -> UserInfoManager.getInstance().getCurrentUser().balance < before));
    }
}
