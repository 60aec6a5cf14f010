package com.quavovo.hsing.room.live;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.StorageUtil;
import com.valtemex.hsing.R;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cover picked and cropped on the prepare page is uploaded (Live.uploadCover) when the anchor goes live. */
@RunWith(RobolectricTestRunner.class)
public class StartLiveCoverTest {
    @Test
    public void croppedCoverIsUploaded() throws Exception {
        android.app.Application app = signedIn();
        StorageUtil.createDirectories();                                // as StartActivity does at the app's start
        Activity room = Host.launch(new Intent(app, LiveRoomWrapperActivity.class)
                .putExtra("extra_anchor_uid", 10001).putExtra("extra_start_live", true));
        assertTrue(waitFor(() -> Host.find(room, "et_live_title").isShown()));
        Host.find(room, "ly_cover").performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_lv);
        choices.performItemClick(null, 1, 1);                           // Select from album: the gallery, then the crop
        Activity crop = Host.top();
        shadowOf(crop).clickMenuItem(R.id.done_menu_id);
        assertSame(room, Host.top());
        Host.idle(1000);                                                // the bus hands the crop to the page
        ((TextView) Host.find(room, "et_live_title")).setText("Rainy night songs");
        Host.find(room, "tvStartLive").performClick();
        assertTrue(waitFor(() -> coverInfo().contains("live_cover_10001")));
    }

    /** Mia's live cover as the server keeps it. */
    private static String coverInfo() {
        try {
            return new String(new URL("http://act.hsing.test/index.php?action=Live.getCoverInfo&uid=10001&token="
                    + HSingApplication.getInstance().getToken()).openStream().readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
