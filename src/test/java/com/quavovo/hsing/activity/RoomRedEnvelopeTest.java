package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.fragment.RoomSteps;
import com.quavovo.hsing.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 44: the red envelopes a user handed out in rooms (GiftPacket.UserSend) are listed in the records. */
@RunWith(RobolectricTestRunner.class)
public class RoomRedEnvelopeTest {

    @Test
    public void recordsListSentEnvelopes() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-922333444"); // Leo handed out gp1 in room 2001 (seed)
        Activity a = Host.launch(new Intent(app, RedEnvelopeRecordsActivity.class).putExtra("type_from", 0));
        RecyclerView records = (RecyclerView) Host.find(a, "records");
        assertTrue(RoomSteps.waitFor(() -> records.getAdapter().getItemCount() > 0));
        int n = records.getAdapter().getItemCount();
        assertTrue(((TextView) Host.find(a, "send_num")).getText().toString().startsWith(String.valueOf(n)));
    }
}
