package com.quavovo.hsing.room.live;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.room.live.dialog.LiveSendGiftDialog;

import JNI.pack.LiveRoomJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44 in a live show: the bottom bar's gift button opens the gift panel, and a gift sent there reaches the room. */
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
        assertTrue(waitFor(() -> LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid()).propers.contrib_coins == 10));
    }
}
