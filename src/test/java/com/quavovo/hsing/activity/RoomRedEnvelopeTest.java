/*
 * Tests room red envelopes, using RoomSteps to sign in and to enter and leave rooms. One test
 * opens the records screen for a user with a seeded sent envelope and checks that the count label
 * starts with the number of rows. Another enters room 2001, opens an envelope from the room's
 * strip in OpenRoomRedEnvelopeFragment and waits for the strip to hide. The third binds two detail
 * rows to one view holder to check that nothing carries over. The shown helper finds a dialog
 * fragment by tag through nested fragment managers.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.adapter.RedEnvelopeDetailAdapter;
import com.quavovo.hsing.fragment.RoomSteps;
import com.quavovo.hsing.model.RedEnvelopeDetailItem;
import com.quavovo.hsing.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The red envelopes a user handed out in rooms (GiftPacket.UserSend) are listed in the records. */
@RunWith(RobolectricTestRunner.class)
public class RoomRedEnvelopeTest {

    @Test
    public void recordsListSentEnvelopes() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-922333444"); // Leo handed out gp1 in room 2001 (seed)
        Activity a = Host.launch(new Intent(app, RedEnvelopeRecordsActivity.class).putExtra("type_from", 0));
        RecyclerView records = (RecyclerView) Host.find(a, "records");
        // Records load asynchronously; RoomSteps.waitFor runs the looper until at least one row
        // arrives.
        assertTrue(RoomSteps.waitFor(() -> records.getAdapter().getItemCount() > 0));
        int n = records.getAdapter().getItemCount();
        // The send count label must begin with the row count, for example "1" when one envelope is
        // listed.
        assertTrue(((TextView) Host.find(a, "send_num")).getText().toString().startsWith(String.valueOf(n)));
    }

    /**
     * Calls RoomSteps.leaveRoom after every test, including tests that never entered a room.
     */
    @After
    public void leave() {
        RoomSteps.leaveRoom();
    }

    /** Opening Leo's envelope from the room's strip (6137) takes it off the strip and opens no send dialog. */
    @Test
    public void openedEnvelopeLeavesTheStrip() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity room = RoomSteps.enterRoom(app, 2001);
        View strip = Host.find(room, "red_envelope_message_scroll_view");
        assertTrue(RoomSteps.waitFor(() -> strip.getVisibility() == View.VISIBLE));
        View row = strip.findViewById(com.valtemex.hsing.R.id.first_message);
        // The envelope can sit in either of the strip's two message rows, so the second row is
        // used when the first is hidden.
        if (row.getVisibility() != View.VISIBLE) row = strip.findViewById(com.valtemex.hsing.R.id.second_message);
        row.findViewById(com.valtemex.hsing.R.id.re_all_red_envelope).performClick(); // "Receive"
        FragmentManager fm = ((FragmentActivity) room).getSupportFragmentManager();
        // The dialog is shown by a fragment rather than by the activity, so shown also searches
        // child fragment managers.
        assertTrue(RoomSteps.waitFor(() -> shown(fm, "OpenRoomRedEnvelopeFragment") != null));
        DialogFragment open = shown(fm, "OpenRoomRedEnvelopeFragment");
        open.getDialog().findViewById(com.valtemex.hsing.R.id.receive_hongbao).performClick();
        assertTrue(RoomSteps.waitFor(() -> strip.getVisibility() != View.VISIBLE));
        // Receiving must not lead on to the send dialog, so no fragment with that tag may exist
        // anywhere under the activity.
        assertNull(shown(fm, "SendRoomRedEnvelopeFragment"));
    }

    /** A room packet's detail row without user info, bound to a holder that showed Leo's, shows its own coins and no nick. */
    @Test
    public void detailRowWithoutUserShowsNoneOfTheLast() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        // Row 0 carries Leo's user info and 30 coins; row 1 has only 5 coins and a timestamp, with
        // no uinfo in its JSON.
        java.util.List<RedEnvelopeDetailItem.ResponseDataBean.ListBean> items = new com.google.gson.Gson().fromJson(
                "[{\"coin\":30,\"ts\":1700000000,\"uinfo\":{\"uid\":10002,\"nick\":\"Leo\",\"identity\":\"0\"}},{\"coin\":5,\"ts\":1700000060}]",
                new com.google.gson.reflect.TypeToken<java.util.List<RedEnvelopeDetailItem.ResponseDataBean.ListBean>>() {}.getType());
        RedEnvelopeDetailAdapter adapter = new RedEnvelopeDetailAdapter(items);
        // One holder is created and bound twice, as RecyclerView does when it reuses a row. After
        // row 1 is bound, the holder must show 5 coins and an empty nick, not Leo's 30 coins or
        // his name.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        adapter.onBindViewHolder((RedEnvelopeDetailAdapter.RedEnvelopeViewHolder) holder, 0);
        adapter.onBindViewHolder((RedEnvelopeDetailAdapter.RedEnvelopeViewHolder) holder, 1);
        assertEquals("5", ((TextView) holder.itemView.findViewById(com.valtemex.hsing.R.id.tv_num)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(com.valtemex.hsing.R.id.tv_hongbao_name)).getText().toString());
    }

    /** The dialog shown with that tag by the screen or one of its fragments (the room shows its dialogs from KRoomFragment). */
    private static DialogFragment shown(FragmentManager fm, String tag) {
        // Looks in this manager first, then recurses depth-first into the child manager of each
        // added fragment. Fragments not added are skipped, and null means no match at any depth.
        if (fm.findFragmentByTag(tag) != null) return (DialogFragment) fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments()) {
            DialogFragment d = f.isAdded() ? shown(f.getChildFragmentManager(), tag) : null;
            if (d != null) return d;
        }
        return null;
    }
}
