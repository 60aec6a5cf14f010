/*
 * Puts anchor 10001 on air, then opens the More panel twice through tapMore. The first time it
 * picks Share and expects the share dialog fragment. The second time it picks Red envelope and
 * expects the envelope config dialog. That dialog's send button is clicked once enabled, after
 * which the anchor's packet list in the room service's LiveRedPacketViewModel must hold exactly
 * one packet. tapMore and fragment both read the room's support fragment manager, and each step
 * waits for the previous dialog before acting.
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
import com.quavovo.hsing.room.live.dialog.LiveAnchorRedRacketConfigDialog;
import com.quavovo.hsing.room.live.dialog.LiveMoreFuncDialog;
import com.quavovo.hsing.room.live.dialog.LiveShareWrapDialog;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRedPacketViewModel;
import com.valtemex.hsing.R;

import JNI.pack.LiveRoomJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a live show More's Share opens the share menu; the anchor's Red envelope opens the envelope
 *  dialog, whose Send hands the show an envelope. */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreFuncTest {
    @Test
    public void anchorSharesAndSendsRedEnvelopeFromMore() throws Exception {
        Activity room = Host.launch(new Intent(signedIn(), LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10001).putExtra("extra_start_live", true));
        assertTrue(waitFor(() -> Host.find(room, "et_live_title").isShown()));
        Host.find(room, "tvStartLive").performClick();
        // More is opened only after the JNI layer reports host status, so the panel is built for
        // the anchor.
        assertTrue(waitFor(() -> LiveRoomJNI.isHost()));
        tapMore(room, str(R.string.share));
        assertTrue(waitFor(() -> fragment(room, LiveShareWrapDialog.class) != null));
        tapMore(room, str(R.string.red_envelope));
        assertTrue(waitFor(() -> fragment(room, LiveAnchorRedRacketConfigDialog.class) != null));
        View send = fragment(room, LiveAnchorRedRacketConfigDialog.class).getView().findViewById(R.id.send_cost);
        // The click is made only after the dialog has enabled its send button.
        assertTrue(waitFor(send::isEnabled));
        send.performClick();
        LiveRedPacketViewModel packets = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner())
                .get(LiveRedPacketViewModel.class);
        // Exactly one packet is expected; a second send would make the count 2 and fail.
        assertTrue(waitFor(() -> packets.getAnchorPackets().size() == 1));
    }

    /**
     * Opens More by posting the more key on the shared event view model. It then waits until the
     * More dialog shows a text equal to title and clicks that text's parent row.
     */
    private static void tapMore(Activity room, String title) {
        new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class)
                .postEvent(LiveDialogHelper.keys.more);
        // A one-element array lets the polling lambda hand the found view back, since captured
        // locals must be effectively final.
        TextView[] entry = {null};
        assertTrue(waitFor(() -> fragment(room, LiveMoreFuncDialog.class) != null
                && (entry[0] = findText(fragment(room, LiveMoreFuncDialog.class).getView(), title)) != null));
        ((View) entry[0].getParent()).performClick();
    }

    /**
     * Returns the first fragment of the given kind whose view exists, or null. A fragment added
     * but not yet inflated counts as absent, so callers can use getView on a non-null result.
     */
    private static Fragment fragment(Activity room, Class<? extends Fragment> kind) {
        for (Fragment f : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }
}
