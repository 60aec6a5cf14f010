package com.quavovo.hsing.activity.mall;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.ClanThemeActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.UserInfoManager;
import com.valtemex.hsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A prop bought from its details page is paid in coins and can then be worn. */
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

    /** A clan background (item 5, 150 coins) that Leo buys is clan 301's: in its transactions, and its Use charges nothing more (nor closes a page below). */
    @Test
    public void clanBackgroundBoughtIsTheClans() throws Exception {
        Host.start();
        Host.signIn("+886-922333444", "123456");
        if (HSingApplication.activityCount == 0) HSingApplication.activityCount = 1;
        Activity a = Host.launch(new Intent(HSingApplication.getInstance(), PropDetailsActivity.class).putExtra("store_item_id", 5));
        assertTrue(waitFor(() -> Host.find(a, "cl_buy").isShown()));
        int before = coins();
        Host.find(a, "cl_buy").performClick();
        clickDialogButton(str(R.string.confirm2));
        assertTrue("transactions list it", waitFor(() -> top() instanceof ClanTradingRecordActivity
                && findText(top().getWindow().getDecorView(), "Sea background") != null));
        assertEquals(before - 150, coins());
        Activity page = Host.launch(new Intent(HSingApplication.getInstance(), BaseWebViewActivity.class).putExtra("base_webview_url", "http://act.hsing.test/html/support/index.html"));
        Activity theme = Host.launch(new Intent(HSingApplication.getInstance(), ClanThemeActivity.class).putExtra("clan_fid", 301));
        assertTrue(waitFor(() -> findText(theme.getWindow().getDecorView(), "Sea background") != null));
        Host.find(theme, "tv_use_clan_bg").performClick();
        assertTrue("in use", waitFor(() -> str(R.string.using).contentEquals(((android.widget.TextView) Host.find(theme, "tv_use_clan_bg")).getText())));
        assertEquals("no second charge", before - 150, coins());
        assertFalse("the page below stays", page.isFinishing());
    }

    /** A purchase the server refuses (Mia has no clan for the Sea background) shows the server's reason, not a network failure. */
    @Test
    public void refusedPurchaseShowsServersReason() throws Exception {
        Activity a = Host.launch(new Intent(signedIn(), PropDetailsActivity.class).putExtra("store_item_id", 5));
        assertTrue(waitFor(() -> Host.find(a, "cl_buy").isShown()));
        Host.find(a, "cl_buy").performClick();
        clickDialogButton(str(R.string.confirm2));
        assertTrue(waitFor(() -> "join a clan to buy its background".equals(lastToast())));
        a.finish();
        Host.top(); // the finished screen leaves, and hears no more purchases
    }

    /** Store screens and My props open together each keep their own list: none takes another's answer. */
    @Test
    public void openMallScreensKeepTheirOwnLists() throws Exception {
        Activity cars = Host.launch(new Intent(signedIn(), PropsCenterActivity.class).putExtra("prop_type", 1));
        assertTrue(waitFor(() -> shown(cars, "Red car")));
        // My props' car tab asks for Mia's cars (none), then the avatar frame store asks for its own
        Activity mine = Host.launch(new Intent(HSingApplication.getInstance(), PersonalityPropActivity.class).putExtra("prop_type", 1));
        Host.idle(1500);
        Activity frames = Host.launch(new Intent(HSingApplication.getInstance(), PropsCenterActivity.class).putExtra("prop_type", 3));
        assertTrue(waitFor(() -> shown(frames, "Gold frame")));
        assertTrue("the car store keeps its cars", shown(cars, "Red car") && !shown(cars, "Gold frame"));
        assertFalse("My props shows no store items", shown(mine, "Gold frame"));
    }

    private static boolean shown(Activity a, String text) {
        android.widget.TextView view = findText(a.getWindow().getDecorView(), text);
        return view != null && view.isShown();
    }

    private static Activity top() {
        try {
            return Host.top();
        } catch (Exception e) {
            return null;
        }
    }

    /** The user's coins as the server has them now. */
    private static int coins() {
        int[] coins = {-1};
        UserInfoManager.getInstance().fetchMyselfInfo(u -> coins[0] = u.balance);
        assertTrue(waitFor(() -> coins[0] >= 0));
        return coins[0];
    }
}
