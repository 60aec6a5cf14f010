/*
 * One test has the anchor 10001 start a show, accept a co-host call from seeded account 10002
 * through the call list, and then end that call. The room's dialogs are opened by posting keys to
 * LiveEventViewModel, found as fragments by viewOf, and driven by clicks, with every step polled
 * through the statically imported waitFor. The call's state is read from CallListViewModel, which
 * comes from the same store owner as the event model.
 */
package com.quavovo.hsing.room.live;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.CallListViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.room.live.views.LiveLinkApplyListDialog;
import com.quavovo.hsing.room.live.views.LiveLinkStateDialog;
import com.valtemex.hsing.R;

import JNI.pack.LiveRoomJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anchor takes a viewer's co-host call from the call list, then hangs it up. */
@RunWith(RobolectricTestRunner.class)
public class LiveCallTest {
    @Test
    public void anchorAcceptsCallerThenHangsUp() throws Exception {
        // extra_start_live opens the start-live form instead of joining a running show.
        Activity room = Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10001).putExtra("extra_start_live", true));
        assertTrue(waitFor(() -> Host.find(room, "et_live_title").isShown()));
        ((TextView) Host.find(room, "et_live_title")).setText("Night songs");
        Host.find(room, "tvStartLive").performClick();
        // The caller has to be known to the native room before the call list is opened, or there
        // would be no one to accept.
        assertTrue(waitFor(() -> LiveRoomJNI.getUserInfo(10002) != null));
        // A provider over this owner returns the view models kept in its store, so the test reads
        // the same instances as anything else using that owner.
        ViewModelProvider store = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner());
        CallListViewModel calls = store.get(CallListViewModel.class);
        LiveEventViewModel events = store.get(LiveEventViewModel.class);

        // the call list: calls on, Leo (the seed's caller) asks, the anchor accepts him
        events.postEvent(LiveDialogHelper.keys.hostLinkMic);
        View[] list = {null};
        // Polls for the list dialog's fragment view, which appears only after the posted event is
        // handled.
        assertTrue(waitFor(() -> (list[0] = viewOf(room, LiveLinkApplyListDialog.class)) != null));
        list[0].findViewById(R.id.switch_btn).performClick();
        assertTrue(waitFor(() -> findText(list[0], "Leo") != null));
        // The caller's entry must be there with loading finished, not only its name.
        assertEquals(View.GONE, list[0].findViewById(R.id.loading_view).getVisibility());
        list[0].findViewById(R.id.btn_confirm).performClick();
        // his client goes on the show's mic: the anchor's side shows him as the co-host
        assertTrue(waitFor(() -> calls.hasCurrentUser() && calls.getCurrentUser() != null
                && calls.getCurrentUser().uid == 10002));

        // Mic again: the call's dialog, End the call, confirmed
        events.postEvent(LiveDialogHelper.keys.linkMic);
        View[] state = {null};
        // With a co-host on the mic, the same key opens the call's state dialog rather than the
        // list.
        assertTrue(waitFor(() -> (state[0] = viewOf(room, LiveLinkStateDialog.class)) != null));
        state[0].findViewById(R.id.tv_link).performClick();
        // The confirm text is the string resource formatted with the co-host's name.
        String ask = String.format(str(R.string.anchor_hangup_link_confirm), "Leo");
        // Searches the decor view of the latest dialog, since the confirm dialog is not a fragment
        // of the room.
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && findText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ask) != null));
        clickDialogButton(str(R.string.confirm));
        // The call has ended once the call list no longer has a current user.
        assertTrue(waitFor(() -> !calls.hasCurrentUser()));
    }

    /**
     * Returns the view of the first fragment of that class whose view exists, or null, so waitFor
     * can poll it.
     */
    private static View viewOf(Activity room, Class<? extends Fragment> kind) {
        for (Fragment f : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }
}
