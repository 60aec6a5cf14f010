package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import JNI.pack.RoomFacade;
import com.quavovo.hsing.activity.KRoomWrapperActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RadioSeatAdapter;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A radio room link (6601 with its id) is looked up (KTV.SearchRoom2), then its owner's karaoke rooms
 * (KTV.getOwnerKTVRoom, event 6155) before the room screen opens as a radio room and joins it (KRadioJNI); a gift
 * there keeps the anchor's row.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }


    @Test
    public void radioRoomLinkOpensRadioScreen() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Bundle extra = new Bundle();
        extra.putInt("extra_kroom_id", 2002);
        EventBus.BusEvent open = new EventBus.BusEvent(6601);
        open.extraA = extra;
        EventBus.getDefault().post(open);
        Intent next = RoomSteps.nextStarted(app, KRoomWrapperActivity.class);
        assertNotNull("the radio room screen is not started", next);
        assertTrue(next.getBooleanExtra("extra_is_radio", false));
        KRoom room = (KRoom) next.getSerializableExtra("extra_kroom_info");
        assertEquals(2002, room.getRid());
        assertTrue(room.isRadio());
        assertEquals(0, next.getIntExtra("extra_ktv_rid", -1)); // its owner keeps no karaoke room

        Activity screen = Host.launch(next);
        assertTrue(RoomSteps.waitFor(() -> RoomFacade.getUserInfo(RoomFacade.getMyUid()) != null));
        assertTrue(KRoomHandler.getInstance().getRoomFragment() instanceof RRoomFramgnet);
        assertEquals(2002, RoomFacade.getRoomInfo().roomId);

        // a gift to the anchor (its charm update) leaves the anchor row in place
        View anchorRow = screen.findViewById(R.id.kroom_singer_info);
        assertTrue(RoomSteps.waitFor(anchorRow::isShown));
        View panel = GiftInKRoomTest.pickFromPanel(screen.findViewById(1), "Heart"); // the radio bar's gift (id 1)
        Host.idle(300);
        panel.findViewById(R.id.bottom_layout_send_gift_tv).performClick();
        TextView charm = screen.findViewById(R.id.kroom_admire).findViewById(R.id.kroom_admire_tv);
        assertTrue(RoomSteps.waitFor(() -> "10".contentEquals(charm.getText())));
        assertTrue(anchorRow.isShown());
    }

    /** The seats let go with the radio layout (its release pauses them) end the gift thread a gift started. */
    @Test
    public void releasedSeatsEndTheirGiftThreads() throws Exception {
        Host.start();
        RadioSeatAdapter seats = new RadioSeatAdapter(HSingApplication.getContext());
        RecyclerView.ViewHolder seat = seats.onCreateViewHolder(new FrameLayout(HSingApplication.getContext()), 0);
        KRoomUserInfo ann = new KRoomUserInfo();
        ann.uid = 10003;
        ann.name = "Ann";
        seats.addUser(ann);                                 // mic position 0
        seats.onBindViewHolder(seat, 0);
        KRoomUserInfo leo = new KRoomUserInfo();
        leo.uid = 10002;
        GiftBean heart = new GiftBean();
        heart.type = 1;
        heart.price = 10;
        heart.session = "s1";
        seats.onGiftReceived(heart, 1, leo, ann, 10);
        assertTrue(seatThreadsBecome(1));
        seats.pause();
        assertTrue(seatThreadsBecome(0));
    }

    /** Waits up to 2 s without running the main looper, so the gift stays queued there. */
    private static boolean seatThreadsBecome(long count) throws InterruptedException {
        for (int i = 0; i < 100 && seatThreads() != count; i++) Thread.sleep(20);
        return seatThreads() == count;
    }

    private static long seatThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> java.util.Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().endsWith("RadioSeatAdapter$SeatViewHolder"))).count();
    }
}
