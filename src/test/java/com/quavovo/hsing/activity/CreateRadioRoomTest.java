/*
 * Drives radio-room creation on the creation screen under Robolectric, with the image decoder
 * shadowed. A signed-in user types a name and is refused while no cover is set. A cover is then
 * supplied by posting the same bus event the crop step posts, and create is tapped again. The next
 * started intent must open the room wrapper flagged as radio, carrying a room with the typed name,
 * and the creation screen must finish. After each test the user leaves the room, so the next test
 * does not start inside one.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.RoomSteps;
import com.quavovo.hsing.host.FdImageDecoderShadow;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.KRoom;
import com.valtemex.hsing.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Create a radio room (Radio.CreateRoom); it opens as a radio room through 6601 and KTV.getOwnerKTVRoom. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FdImageDecoderShadow.class)
public class CreateRadioRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }


    @Test
    public void coverAndNameCreateRadioRoomThatOpens() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-922333444");
        // The creation screen is launched with extra_type 0, the only value this test passes.
        Activity a = Host.launch(new Intent(app, RadioLiveCreateActivity.class).putExtra("extra_type", 0));
        // Gives the screen time to run its start-up work before its views are touched.
        Host.idle(500);
        ((EditText) Host.find(a, "radio_live_name_et")).setText("Leo Talks");
        Host.find(a, "radio_live_create_tv").performClick(); // no cover yet: refused
        // startsWith rather than equals, so the toast may carry more text after the resource
        // string.
        assertTrue(RoomSteps.lastToast().startsWith(app.getString(R.string.please_select_cover)));

        // A real 60x60 JPEG is written to the cache dir, so the file handed over as the cover
        // holds decodable image bytes rather than nothing.
        File cover = new File(app.getCacheDir(), "radio_live_cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EventBus.BusEvent cropped = new EventBus.BusEvent(108); // what the photo crop hands back
        // extraB is the field that carries the cover file on the event.
        cropped.extraB = cover;
        EventBus.getDefault().post(cropped);
        // Lets the posted event be handled before the second click reads the cover.
        Host.idle(100);
        Host.find(a, "radio_live_create_tv").performClick();

        Intent next = RoomSteps.nextStarted(app, KRoomWrapperActivity.class);
        assertNotNull("the new radio room is not opened", next);
        assertTrue(next.getBooleanExtra("extra_is_radio", false));
        KRoom room = (KRoom) next.getSerializableExtra("extra_kroom_info");
        assertEquals("Leo Talks", room.getRname());
        // The create screen must close itself once it hands off to the room.
        assertTrue(a.isFinishing());
    }
}
