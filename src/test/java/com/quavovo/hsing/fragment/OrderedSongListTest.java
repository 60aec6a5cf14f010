package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's order sheet: its Room ordered tab lists the queue (the sync answer, 1000) and its loading goes. */
@RunWith(RobolectricTestRunner.class)
public class OrderedSongListTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void roomOrderedTabShowsTheQueue() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001);
        RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE);
        screen.findViewById(R.id.order_mic_iv).performClick();
        View[] sheet = new View[1];
        assertTrue(RoomSteps.waitFor(() -> (sheet[0] = sheet(screen)) != null && sheet[0].findViewById(R.id.ordered_recycler_view) != null
                && hasText(sheet[0].findViewById(R.id.ordered_recycler_view), "Paper Boats")));
        assertTrue(sheet[0].findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
    }

    private static View sheet(Activity screen) {
        DialogFragment f = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("KRoomSongListFragment");
        return f == null || f.getDialog() == null ? null : f.getDialog().getWindow().getDecorView();
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
