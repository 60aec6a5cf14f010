package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import JNI.pack.RoomFacade;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.valtemex.hsing.R;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A gift from the room's gift panel goes to the singer on the mic and is paid from the sender's coins. */
@RunWith(RobolectricTestRunner.class)
public class GiftInKRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void giftToTheSingerDropsTheCoins() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001); // Leo sings there (seed)
        assertTrue(RoomSteps.waitFor(() -> RoomModuleHub.getAgoraService().hasSinger()));
        assertEquals(2, RoomFacade.getUserInfo(10002).getWorksNum()); // the singer's card counts Leo's two works (seed)
        assertEquals(2, RoomFacade.getUserInfo(10001).getWorksNum()); // and her own card Mia's two (seed)
        long before = balance(10001);
        View panel = pickFromPanel(screen.findViewById(R.id.gift_box), "Heart");
        com.quavovo.hsing.host.Host.idle(300);
        panel.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        // the Heart (10 coins) is paid and reaches Leo, the singer
        assertTrue(RoomSteps.lastToast(), RoomSteps.waitFor(() -> balance(10001) == before - 10));
        assertTrue(RoomSteps.waitFor(() -> "10".contentEquals(((TextView) screen.findViewById(R.id.admire_tv)).getText())));
        // the show sits just above the chat: its bottom on screen is top_container's bottom (not a bar's height lower)
        View show = screen.findViewById(R.id.kroom_showGift), top = screen.findViewById(R.id.top_container);
        int[] showAt = new int[2], topAt = new int[2];
        show.getLocationOnScreen(showAt);
        top.getLocationOnScreen(topAt);
        assertEquals(topAt[1] + top.getHeight(), showAt[1] + show.getHeight());
        // the panel opened again has forgotten the Heart: Give asks for a gift and sends none
        screen.findViewById(R.id.gift_box).performClick();
        com.quavovo.hsing.host.Host.idle(1000);
        panel.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        com.quavovo.hsing.host.Host.idle(1000);
        assertEquals("Please choose a gift", RoomSteps.lastToast());
        assertEquals(before - 10, balance(10001));
    }

    /** In melee mode "Everyone on the mic" sends the gift to each seated user (the picker joins uids with "|"). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the app's screen (AppHost): the default one is too short for the chat under the melee board
    public void giftToEveryoneOnTheMicReachesEachSeat() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678"); // Mia owns Mia's Lounge; Noa and Zoe sit there (seed)
        Activity screen = RoomSteps.enterRoom(app, 2006);
        assertTrue(RoomModuleHub.melee().applySettings(1));
        assertTrue(RoomSteps.waitFor(() -> RoomModuleHub.getAgoraService().isModeSeven()));
        long before = balance(10001);
        View panel = pickFromPanel(screen.findViewById(R.id.gift_box), "Heart");
        // both seats sit side by side within the target row
        ViewGroup row = panel.findViewById(R.id.multi_radio_select_view).findViewById(R.id.rv);
        assertEquals(2, row.getChildCount());
        assertTrue(row.getChildAt(1).getRight() <= row.getWidth());
        panel.findViewById(R.id.toggle).performClick();
        com.quavovo.hsing.host.Host.idle(300);
        panel.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        // one Heart (10 coins) for each of the two seats
        assertTrue(RoomSteps.lastToast(), RoomSteps.waitFor(() -> balance(10001) == before - 20));
        // the melee board leaves the chat its room: a chat line is in sight and the show ends above the bottom bar
        ViewGroup chat = screen.findViewById(R.id.kroom_msg_view).findViewById(R.id.recycler_view);
        assertTrue(RoomSteps.waitFor(() -> chat.getChildCount() > 0));
        assertTrue(screen.findViewById(R.id.kroom_showGift).getBottom() <= screen.findViewById(R.id.kroom_chat_bottombar).getTop());
    }

    /** The card of another user in the room offers a gift, and its tap opens the gift panel. */
    @Test
    public void roomCardOffersAGiftToAUserInTheRoom() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        RoomSteps.enterRoom(app, 2001); // Kai listens there (seed)
        KRoomPresenter.getInstance().showUserCard(RoomFacade.getUserInfo(10004));
        View[] gift = new View[1];
        assertTrue(RoomSteps.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && (gift[0] = d.findViewById(R.id.kroom_card_send_gift_tv)) != null)));
        assertTrue(gift[0].isShown());
        gift[0].performClick();
        assertTrue(RoomSteps.waitFor(() -> KRoomPresenter.getInstance().getCurrentDialog() != null
                && KRoomPresenter.getInstance().getCurrentDialog().isShowing()));
    }

    /** The panel's Red envelope entry (ConfigCache's placeholder) opens the room's send dialog. */
    @Test
    public void redEnvelopeEntryOpensTheSendDialog() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001);
        pickFromPanel(screen.findViewById(R.id.gift_box), "Red envelope");
        assertTrue(RoomSteps.waitFor(() -> ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.isAdded() && f.getChildFragmentManager().findFragmentByTag("SendRoomRedEnvelopeFragment") != null)));
    }

    /**
     * The second of two equal gifts in a row shows too (its echo is held for an animation that can't play).
     * The name keeps it after giftToTheSingerDropsTheCoins in JUnit's order (that one reads Leo's charm from 0).
     */
    @Test
    public void twoEqualGiftsInARowShowBoth() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001); // Leo sings there (seed)
        assertTrue(RoomSteps.waitFor(() -> RoomModuleHub.getAgoraService().hasSinger()));
        View notice = screen.findViewById(R.id.simple_notify_view); // the chat's line for a gift
        long before = balance(10001);
        for (int sent = 1; sent <= 2; sent++) {
            notice.setVisibility(View.GONE);
            View panel = pickFromPanel(screen.findViewById(R.id.gift_box), "Heart");
            com.quavovo.hsing.host.Host.idle(300);
            panel.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
            long paid = before - 10 * sent;
            assertTrue(RoomSteps.lastToast(), RoomSteps.waitFor(() -> balance(10001) == paid));
            // the Heart's echo puts the line up again, the second one after the held animation
            assertTrue("Heart " + sent + " not shown", RoomSteps.waitFor(() -> notice.isShown()
                    && ((TextView) notice.findViewById(R.id.list_item_content_tv)).getText().toString().startsWith("Mia sent Leo")));
        }
    }

    /** The room's charm ranking (a tap on the charm count) turns to the week page when its Week tab is tapped. */
    @Test
    public void charmRankingWeekTabShowsTheWeekPage() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001);
        screen.findViewById(R.id.admire_tv).performClick();
        CharmFragment[] ranking = new CharmFragment[1];
        assertTrue(RoomSteps.waitFor(() -> (ranking[0] = firstCharmPage((FragmentActivity) screen)) != null
                && ranking[0].mViewPager != null));
        View week = withText(ranking[0].getView(), "Week");
        while (!week.isClickable()) week = (View) week.getParent();
        week.performClick();
        com.quavovo.hsing.host.Host.idle(300);
        assertEquals(1, ranking[0].mViewPager.getCurrentItem());
    }

    private static CharmFragment firstCharmPage(FragmentActivity screen) {
        androidx.fragment.app.Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("CharmDialogFragment");
        androidx.fragment.app.Fragment top = dialog == null ? null : dialog.getChildFragmentManager().findFragmentByTag("CharmTopFragment");
        if (top == null || !top.isAdded()) return null;
        for (androidx.fragment.app.Fragment f : top.getChildFragmentManager().getFragments()) {
            if (f instanceof CharmFragment && f.getView() != null && f.getArguments().getInt("extra_first_tap") == 0) return (CharmFragment) f;
        }
        return null;
    }

    /** Opens the room's gift panel with its button and picks the tile with that name; returns the panel. */
    static View pickFromPanel(View button, String name) throws Exception {
        button.performClick();
        View[] panel = new View[1];
        assertTrue(RoomSteps.waitFor(() -> KRoomPresenter.getInstance().getCurrentDialog() != null
                && withText(panel[0] = KRoomPresenter.getInstance().getCurrentDialog().getContentView(), name) != null));
        View tile = withText(panel[0], name);
        while (!(tile.getParent() instanceof AdapterView)) tile = (View) tile.getParent();
        AdapterView<?> grid = (AdapterView<?>) tile.getParent();
        grid.performItemClick(tile, grid.getPositionForView(tile), 0);
        return panel[0];
    }

    private static long balance(int uid) {
        try {
            java.lang.reflect.Field users = Class.forName("stubs.server.Store").getDeclaredField("users");
            users.setAccessible(true);
            return ((Number) ((Map<Integer, Map<String, Object>>) users.get(null)).get(uid).get("balance")).longValue();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view showing that text in sight (the panel's pager keeps its other pages attached beside it). */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
