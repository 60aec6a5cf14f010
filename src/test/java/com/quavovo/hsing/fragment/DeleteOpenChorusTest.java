package com.quavovo.hsing.fragment;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.valtemex.hsing.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Deleting an open chorus (a chorus-start work, event 211) from the own space's works removes its row. */
@RunWith(RobolectricTestRunner.class)
public class DeleteOpenChorusTest {
    @Test
    public void deletedOpenChorusLeavesTheList() throws Exception {
        Application app = started();                                   // Mia, who opened the chorus 5006 "Two Lanterns"
        UserSpaceActivity a = (UserSpaceActivity) Host.launch(new Intent(app, UserSpaceActivity.class).putExtra("uid", 10001));
        RecyclerView list = (RecyclerView) Host.find(a, "fragment_user_works_lv");
        assertTrue("the chorus is listed", Host.waitFor(() -> row(list, "Two Lanterns") != null));
        row(list, "Two Lanterns").findViewById(R.id.song_friends_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_bottom_ok).performClick();
        assertTrue("the row is gone", Host.waitFor(() -> row(list, "Two Lanterns") == null && row(list, "Paper Boats") != null));
    }

    /** The list reloads without the row whose delete was asked: Yes then deletes nothing and leaves no deleting dialog up. */
    @Test
    public void deleteAfterListShrankLeavesNoDialog() throws Exception {
        Application app = started();
        UserSpaceActivity a = (UserSpaceActivity) Host.launch(new Intent(app, UserSpaceActivity.class).putExtra("uid", 10001));
        RecyclerView list = (RecyclerView) Host.find(a, "fragment_user_works_lv");
        assertTrue(Host.waitFor(() -> row(list, "Paper Boats") != null));
        row(list, "Paper Boats").findViewById(R.id.song_friends_delete).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        // the works' first page comes back empty, as MySongRequest posts it
        EventBus.BusEvent reload = new EventBus.BusEvent(203);
        reload.payload = 10001;
        reload.showToast = true;
        reload.extraA = 0;
        reload.extraB = new ArrayList<SongFriendsCircleItem>();
        EventBus.getDefault().post(reload);
        Host.idle(500);
        question.findViewById(R.id.rc_dialog_bottom_ok).performClick();
        Host.idle(500);
        assertFalse("no deleting dialog left", ShadowDialog.getLatestDialog().isShowing());
    }

    /** The list's row whose work name reads name. */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView title = child.findViewById(R.id.song_name_tv);
            if (title != null && name.contentEquals(title.getText())) return child;
        }
        return null;
    }
}
