package com.quavovo.hsing.ui.songfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.quavovo.hsing.activity.WalletClanSteps;
import com.quavovo.hsing.host.Host;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two gifts in one visit of a work page, each picked with a finger in the gift panel (the second after
 *  switching tabs), go as picked; the gift banner's words are light on the dark player. */
@RunWith(RobolectricTestRunner.class)
public class GiftWorkTest {

    @Test
    public void secondGiftIsTheOnePicked() throws Exception {
        Activity a = PlayWorkTest.workPage(5001);
        TextView coins = (TextView) Host.find(a, "friends_song_gift_count_tv");
        Host.waitFor(() -> "Paper Boats".contentEquals(((TextView) Host.find(a, "friends_song_name_tv")).getText()));
        int before = Integer.parseInt(coins.getText().toString());
        give(a, "Heart");                                    // 10 coins
        assertTrue("banner words light on the dark player", Color.luminance(((TextView) Host.find(a, "item_showgift_content")).getCurrentTextColor()) > 0.5f);
        Host.waitFor(() -> coins.getText().toString().equals(String.valueOf(before + 10)));
        give(a, "Star", "Pack", "Gift");                     // 50 coins, the panel opened again, picked after a tab switch
        Host.waitFor(() -> coins.getText().toString().equals(String.valueOf(before + 60)));
        assertEquals(String.valueOf(before + 60), coins.getText().toString());
    }

    /** The panel opened again after a send shows no gift chosen, and sends none until one is picked. */
    @Test
    public void reopenedPanelSendsNoUnpickedGift() throws Exception {
        Activity a = PlayWorkTest.workPage(5001);
        TextView coins = (TextView) Host.find(a, "friends_song_gift_count_tv");
        Host.waitFor(() -> "Paper Boats".contentEquals(((TextView) Host.find(a, "friends_song_name_tv")).getText()));
        give(a, "Heart");
        Host.idle(1500);
        String sent = coins.getText().toString();
        Host.find(a, "friends_song_gift_iv").performClick();
        Host.idle(1500);
        WalletClanSteps.findText(popup(), "Send").performClick();
        Host.idle(1500);
        assertEquals("Please choose a gift", WalletClanSteps.lastToast());
        assertEquals(sent, coins.getText().toString());
    }

    /** Opens the work's gift panel, touches the tabs given in turn, then the gift's cell, and sends it. */
    private static void give(Activity a, String gift, String... tabs) throws Exception {
        Host.find(a, "friends_song_gift_iv").performClick();
        Host.idle(1500);
        View panel = popup();
        for (String tab : tabs) {
            touch(panel, onScreen(panel, tab));
        }
        touch(panel, onScreen(panel, gift));
        WalletClanSteps.findText(panel, "Send").performClick();
        Host.idle(500);
    }

    /** A finger on the middle of the view. */
    private static void touch(View panel, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.idle(50);
        panel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(300);
    }

    /** The view showing that text on the page in sight (the pager keeps the other pages attached beside it). */
    private static View onScreen(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The newest popup window's root. */
    private static View popup() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).getClass().getSimpleName().equals("PopupDecorView")) return roots.get(i);
        }
        throw new AssertionError("no popup shown");
    }
}
