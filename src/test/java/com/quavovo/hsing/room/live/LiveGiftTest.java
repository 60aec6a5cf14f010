package com.quavovo.hsing.room.live;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.activity.MyPackActivity;
import com.quavovo.hsing.fragment.MyPackFragment;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.room.live.dialog.LiveCherishBuyDialog;
import com.quavovo.hsing.room.live.dialog.LiveCherishDialog;
import com.quavovo.hsing.room.live.dialog.LiveSendGiftDialog;
import com.quavovo.hsing.room.live.dialog.SpecialGiftDialog;
import com.quavovo.hsing.ui.gift.GiftViewPage;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.valtemex.hsing.R;

import JNI.pack.LiveRoomJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a live show: the bottom bar's gift button opens the gift panel, and a gift sent there reaches the room and shows on its banner;
 *  a special offer bought in the show lands in the panel's Pack tab and is given from the bag; a fan club's
 *  bag bought in the show is listed in its Pack tab and in Me > Pack's "Room and live gifts". */
@RunWith(RobolectricTestRunner.class)
public class LiveGiftTest {
    @Test
    public void viewerSendsGiftFromPanel() throws Exception {
        Activity room = Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        assertTrue(waitFor(() -> Host.find(room, "send_gift").isShown()));
        Host.find(room, "send_gift").performClick();
        LiveSendGiftDialog[] panel = {null};
        assertTrue(waitFor(() -> (panel[0] = (LiveSendGiftDialog) ((FragmentActivity) room).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof LiveSendGiftDialog).findFirst().orElse(null)) != null
                && panel[0].getView() != null && findText(panel[0].getView(), "Heart") != null));
        View tile = (View) findText(panel[0].getView(), "Heart").getParent();
        AdapterView<?> grid = (AdapterView<?>) tile.getParent();
        grid.performItemClick(tile, grid.indexOfChild(tile), 0);
        panel[0].getView().findViewById(com.valtemex.hsing.R.id.bottom_layout_send_gift_tv).performClick();
        // the gift's show plays on the show's gift banner
        assertTrue(waitFor(() -> findText(Host.find(room, "gift_show_view"), "sent Heart") != null
                && findText(Host.find(room, "gift_show_view"), "sent Heart").isShown()));
        assertTrue(waitFor(() -> LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid()).propers.contrib_coins == 10));
        room.finish();
        Host.top();
    }

    @Test
    public void boughtSpecialGiftIsGivenFromPack() throws Exception {
        FragmentActivity room = (FragmentActivity) Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        View[] offer = {null};
        // the offer is bought once its check has answered: the pay button then reads the buy text
        assertTrue(Host.waitFor(40_000, () -> (offer[0] = shown(room, SpecialGiftDialog.class)) != null
                && offer[0].findViewById(R.id.tv_special_gift_pay).isShown() && room.getString(R.string.buy_special_gift)
                .contentEquals(((TextView) offer[0].findViewById(R.id.tv_special_gift_pay)).getText())));
        offer[0].findViewById(R.id.tv_special_gift_pay).performClick();
        // the offer's gift is a Star, bought for 20 coins: the Pack tab of the panel the purchase opens lists it
        View[] pack = {null};
        assertTrue(waitFor(() -> (pack[0] = packPage(shown(room, LiveSendGiftDialog.class))) != null
                && findText(pack[0], "Star") != null));
        View tile = (View) findText(pack[0], "Star").getParent();
        AdapterView<?> grid = (AdapterView<?>) tile.getParent();
        grid.performItemClick(tile, grid.indexOfChild(tile), 0);
        int before = LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid()).propers.contrib_coins;
        shown(room, LiveSendGiftDialog.class).findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        assertTrue(waitFor(() -> LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid()).propers.contrib_coins == before + 50));
        // the bag's one Star was given: the panel opened again lists the bag's Hearts but no Star
        Host.find(room, "send_gift").performClick();
        assertTrue(waitFor(() -> (pack[0] = packPage(shown(room, LiveSendGiftDialog.class))) != null
                && findText(pack[0], "Heart") != null && findText(pack[0], "Star") == null));
        room.finish();
        Host.top();
    }

    @Test
    public void specialOfferDimsTheShowBehindIt() throws Exception {
        FragmentActivity room = (FragmentActivity) Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        SpecialGiftDialog[] offer = {null};
        assertTrue(Host.waitFor(40_000, () -> (offer[0] = (SpecialGiftDialog) room.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SpecialGiftDialog && f.getView() != null).findFirst().orElse(null)) != null
                && offer[0].getDialog() != null && offer[0].getDialog().isShowing()));
        int flags = offer[0].getDialog().getWindow().getAttributes().flags;
        room.finish();
        Host.top();
        assertTrue((flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
    }

    @Test
    public void fanClubBagIsListedInLivePackAndMePack() throws Exception {
        FragmentActivity room = (FragmentActivity) Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10004).putExtra("extra_from", 6));
        assertTrue(waitFor(() -> Host.find(room, "iv_focus_host").isShown()));
        Host.find(room, "iv_focus_host").performClick();
        View[] club = {null};
        assertTrue(waitFor(() -> (club[0] = shown(room, LiveCherishDialog.class)) != null
                && club[0].findViewById(R.id.tv_cherish_join_in_with_coin).isShown()));
        // a member's panel lists the club's bags
        club[0].findViewById(R.id.tv_cherish_join_in_with_coin).performClick();
        assertTrue(waitFor(() -> club[0].findViewById(R.id.tv_cherish_gift_buy) != null));
        club[0].findViewById(R.id.tv_cherish_gift_buy).performClick();
        assertTrue(waitFor(() -> shown(room, LiveCherishBuyDialog.class) != null));
        shown(room, LiveCherishBuyDialog.class).findViewById(R.id.btn_cherish_gift_detail_buy).performClick();
        assertTrue(waitFor(() -> shown(room, LiveCherishBuyDialog.class) == null));
        // the Starter bag's Hearts are bagged as live room gifts: the show's Pack tab lists them beside the seed's Hearts
        Host.find(room, "send_gift").performClick();
        View[] pack = {null};
        assertTrue(waitFor(() -> (pack[0] = packPage(shown(room, LiveSendGiftDialog.class))) != null
                && findText(pack[0], "Heart") != null
                && ((AdapterView<?>) findText(pack[0], "Heart").getParent().getParent()).getCount() == 2));
        // Me > Pack's "Room and live gifts" tab (extra_index 1) lists the bag's Hearts
        FragmentActivity me = (FragmentActivity) Host.launch(new Intent(room, MyPackActivity.class).putExtra("extra_index", 1));
        assertTrue(waitFor(() -> myPackTab(me, 1) != null && findText(myPackTab(me, 1), "Heart") != null));
        me.finish();
        room.finish();
        Host.top();
    }

    private static View shown(FragmentActivity room, Class<? extends Fragment> kind) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** Me > Pack's tab i (0 Works, 1 Room and live gifts). */
    private static View myPackTab(FragmentActivity me, int i) {
        for (Fragment f : me.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPackFragment && f.getView() != null) {
                return ((TabPagerAdapter) ((ViewPager) f.getView().findViewById(R.id.view_pager)).getAdapter()).getItem(i).getView();
            }
        }
        return null;
    }

    /** The panel's Pack tab (page type 3). */
    private static View packPage(View root) {
        if (root instanceof GiftViewPage && ((GiftViewPage) root).getPageType() == 3) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = packPage(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
