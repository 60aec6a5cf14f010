/*
 * Puts anchor 10001 on air from the prepare page, then makes seeded viewer 10002 a manager and
 * checks that the managers screen lists him. The viewer's card is not reached by tapping the
 * audience list. Instead the card event is posted on the LiveEventViewModel kept by the room
 * service's store owner. The card's manager button raises a plain menu dialog, whose
 * manager-setting row is clicked through its AdapterView. Success is read from LiveRoomJNI and
 * then from LiveManagerActivity's window.
 */
package com.quavovo.hsing.room.live;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.dialog.LiveUserCardDialog;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.ui.LiveManagerActivity;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.valtemex.hsing.R;

import JNI.pack.LiveRoomJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In her show the anchor makes a viewer a manager from the viewer's card; the managers list has him. */
@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {
    @Test
    public void anchorAddsManagerFromViewersCard() throws Exception {
        // Starting live with the anchor's own uid is expected to show the prepare page, so the
        // next step waits for its title field.
        Activity room = Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10001).putExtra("extra_start_live", true));
        assertTrue(waitFor(() -> Host.find(room, "et_live_title").isShown()));
        ((TextView) Host.find(room, "et_live_title")).setText("Night songs");
        Host.find(room, "tvStartLive").performClick();
        // Leo, of the show's audience in the seed, comes in; his row in the audience list opens his card
        assertTrue(waitFor(() -> LiveRoomJNI.getUserInfo(10002) != null));
        // The view model is taken from the room service's store owner rather than the activity, so
        // the event goes through that owner's instance.
        new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class)
                .postEvent(LiveDialogHelper.showUserCardKey, LiveRoomJNI.getLRoomUserInfoById(10002));
        LiveUserCardDialog[] card = {null};
        // Posting the event does not show the card at once, so the fragment list is polled until
        // the card dialog is added and its view inflated; findViewById on the next line needs that
        // view.
        assertTrue(waitFor(() -> (card[0] = (LiveUserCardDialog) ((FragmentActivity) room).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof LiveUserCardDialog).findFirst().orElse(null)) != null
                && card[0].getView() != null));
        card[0].getView().findViewById(R.id.kroom_card_manager_tv).performClick();
        String item = str(R.string.live_manager_setting);
        // The menu is a plain Dialog, not a fragment, so the latest shadow dialog's window is
        // searched for the localized manager-setting text.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The matched text sits two levels below the list row. Position and item id are then
        // looked up from the list, because performItemClick needs both.
        View row = (View) findText(menu.getWindow().getDecorView(), item).getParent().getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Role 400 is the value the test expects the viewer to hold once the manager setting has
        // been applied.
        assertTrue(waitFor(() -> LiveRoomJNI.getUserInfo(10002).role == 400));

        // The managers screen is opened above the room for room 10001; it passes once "Leo"
        // appears anywhere in its window.
        Activity managers = Host.launch(new Intent(room, LiveManagerActivity.class).putExtra("role", 500).putExtra("rid", 10001));
        assertTrue(waitFor(() -> findText(managers.getWindow().getDecorView(), "Leo") != null));
    }
}
