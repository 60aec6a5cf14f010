/*
 * Exercises two rows of the settings screen. Clearing the cache must wait for the confirm dialog
 * before deleting files in the download directory. The about row must start the about page. The
 * cache test writes its own file first, so there is always something to delete.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.StorageUtil;
import com.valtemex.hsing.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings clear the downloaded cache after the user confirms; "about" opens the about page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void clearCacheDeletesDownloadsAfterConfirm() throws Exception {
        Activity a = open(SettingActivity.class);
        File downloads = new File(StorageUtil.getDownloadDir());
        // Makes sure the directory exists before the file is written; it does nothing if the
        // directory is already there.
        downloads.mkdirs();
        File cached = new File(downloads, "old_song.hsing");
        // 4096 bytes give the cache a non-zero size to clear.
        Files.write(cached.toPath(), new byte[4096]);
        Host.find(a, "activity_setting_clear_cache_layout").performClick();
        // Checked right after the row click: the file must survive until the dialog's yes button
        // is pressed.
        assertTrue(cached.exists());
        clickDialogButton(str(R.string.yes));
        // Deletion and toast are awaited together, since clearing runs asynchronously.
        assertTrue(waitFor(() -> !cached.exists() && str(R.string.cache_cleared).equals(lastToast())));
    }

    @Test
    public void aboutRowOpensAboutPage() throws Exception {
        Activity a = open(SettingActivity.class);
        Host.find(a, "activity_setting_about_layout").performClick();
        assertTrue(Host.top() instanceof AboutEncoreActivity);
    }
}
