/*
 * Creates a clan through CreateClanActivity. A small JPEG in the cache dir stands for the cropped
 * cover and arrives as the crop screen's bus event. With a name added, the create button finishes
 * the screen and opens ClanSpaceActivity for the new id, which the test then dissolves. Without a
 * cover the screen stays open and shows the clan_cover toast.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.host.FdImageDecoderShadow;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.ClanManager;
import com.valtemex.hsing.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A clan is created with a cropped cover and a name, and its new space opens; no cover, no clan. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FdImageDecoderShadow.class)
public class CreateClanTest {
    @Test
    public void createdClanOpensItsSpace() throws Exception {
        Activity a = open(CreateClanActivity.class);
        File cover = new File(a.getCacheDir(), "clan_create_cover.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cover)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        EventBus.BusEvent cropped = new EventBus.BusEvent(108);   // what the crop screen posts
        cropped.extraB = cover;
        EventBus.getDefault().post(cropped);
        // The idle lets the posted event be handled before the name is set and create is clicked.
        Host.idle(300);
        ((EditText) Host.find(a, "create_clan_name_et")).setText("Morning Larks");
        Host.find(a, "create_clan_btn").performClick();
        assertTrue(waitFor(a::isFinishing));
        Activity space = Host.top();
        assertTrue(space instanceof ClanSpaceActivity);
        int fid = space.getIntent().getIntExtra("extra_clan_id", 0);
        // The new clan's id must be above 301, the seed clan's id, and never the default 0.
        assertTrue(fid > 301);
        assertTrue(waitFor(() -> findText(space.getWindow().getDecorView(), "Morning Larks") != null));
        ClanManager.getInstance().dissolveClan(fid);    // leaves user 10001 clanless again for other tests
        // The idle gives the dissolve call time to finish before the next test runs.
        Host.idle(1000);
    }

    @Test
    public void noCoverNoClan() throws Exception {
        Activity a = open(CreateClanActivity.class);
        ((EditText) Host.find(a, "create_clan_name_et")).setText("No Cover");
        Host.find(a, "create_clan_btn").performClick();
        // No cover event was posted, so the click only shows the cover toast.
        Host.idle(300);
        assertEquals(str(R.string.clan_cover), lastToast());
        assertFalse(a.isFinishing());
    }
}
