/*
 * Drives AlbumGridActivity under Robolectric, with the image decoder shadowed by
 * FdImageDecoderShadow. A JPEG written as the crop output and handed back through onActivityResult
 * must appear in the grid and again in a relaunched grid. Forty photos seeded straight into the
 * stub store check that an upload doesn't stop paging. A fresh account shows the empty tip, and a
 * photo picked in edit mode is deleted. Loading is asynchronous, so most assertions poll with
 * waitFor instead of trusting one fixed delay.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static com.quavovo.hsing.activity.PrivateChatTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.host.FdImageDecoderShadow;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.StorageUtil;
import com.valtemex.hsing.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * A cropped photo is uploaded (UploadAlbumPhoto) and the album grid, opened again, lists it (GetAlbumPhoto);
 * a photo selected in edit mode and deleted (DeleteAlbumPhoto) leaves the grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FdImageDecoderShadow.class)
public class AlbumTest {
    @Test
    public void croppedPhotoIsUploadedAndListed() throws Exception {
        Application app = started();
        AlbumGridActivity grid = (AlbumGridActivity) Host.launch(new Intent(app, AlbumGridActivity.class));
        RecyclerView list = (RecyclerView) Host.find(grid, "activity_album_rv");
        // The idle lets the first fetch land, so before is the grid's settled count and not an
        // empty adapter.
        Host.idle(1000);
        int before = list.getAdapter().getItemCount();

        // The result carries no intent data (null), so the photo is written as crop_photo.jpg in
        // the photos dir: a 64x64 JPEG at quality 80.
        new File(StorageUtil.getPhotosDir()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(StorageUtil.getPhotosDir(), "crop_photo.jpg"))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        grid.onActivityResult(3, Activity.RESULT_OK, null);          // the crop screen hands back its photo
        assertTrue("shown after upload", waitFor(() -> list.getAdapter().getItemCount() > before));

        // A new activity fetches its list again, so a count of at least before + 1 shows the
        // server kept the upload. Requiring more than 1 also fails a grid holding a single item
        // when before was 0.
        AlbumGridActivity again = (AlbumGridActivity) Host.launch(new Intent(app, AlbumGridActivity.class));
        RecyclerView list2 = (RecyclerView) Host.find(again, "activity_album_rv");
        assertTrue("listed by the server", waitFor(() -> list2.getAdapter().getItemCount() >= before + 1 && list2.getAdapter().getItemCount() > 1));
    }

    /** A photo uploaded while further pages are still on the server leaves those pages to load. */
    @Test
    @SuppressWarnings("unchecked")
    public void uploadLeavesTheFurtherPagesToLoad() throws Exception {
        Application app = started();
        // Reflection reaches the static users map of stubs.server.Store. User 10001's _album list
        // is changed in place, so the stub server returns the added entries on its next reply.
        java.lang.reflect.Field users = Class.forName("stubs.server.Store").getDeclaredField("users");
        users.setAccessible(true);
        List<Object> album = (List<Object>) ((Map<Integer, Map<String, Object>>) users.get(null)).get(10001).get("_album");
        // Counts every photo the server will hold before the upload: those already there plus the
        // 40 added below.
        int photos = album.size() + 40;
        for (int i = 0; i < 40; i++) {
            // Map.of is immutable, so it is copied into a HashMap in case the store edits an
            // entry; the ids run from 900 to 939.
            album.add(new HashMap<>(Map.of("id", 900 + i, "uid", 10001, "path", "cover.png", "create_at", 1733000000, "delete_at", 0)));
        }
        AlbumGridActivity grid = (AlbumGridActivity) Host.launch(new Intent(app, AlbumGridActivity.class));
        RecyclerView list = (RecyclerView) Host.find(grid, "activity_album_rv");
        assertTrue("first page shown", waitFor(() -> list.getAdapter().getItemCount() > 18));

        new File(StorageUtil.getPhotosDir()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(StorageUtil.getPhotosDir(), "crop_photo.jpg"))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Taken only once the first page is in, so a late page can't pass for the upload.
        int before = list.getAdapter().getItemCount();
        grid.onActivityResult(3, Activity.RESULT_OK, null);          // the crop screen hands back its photo
        assertTrue("shown after upload", waitFor(() -> list.getAdapter().getItemCount() > before));
        // scrolled to the footer, the remaining pages load: the add tile, every photo and the footer
        assertTrue("all pages loaded", waitFor(() -> {
            // Each poll scrolls to the last position so the footer is bound and asks for the next
            // page. For example, with 5 photos at first, photos is 45 and the grid needs 48: the
            // add tile, 46 photos and the footer.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= photos + 3;
        }));
    }

    @Test
    public void emptyAlbumShowsTheNoPhotoTip() throws Exception {
        Application app = started();
        // The 96 prefix differs from the 97, 98 and 99 used in the other tests. nanoTime modulo
        // 10000000 adds up to seven digits, so each run registers a new account with no photos.
        String number = "96" + (System.nanoTime() % 10000000);
        LoginScreens.newUser(number, "albumpw1");
        Host.signIn("+886-" + number, "albumpw1");
        AlbumGridActivity grid = (AlbumGridActivity) Host.launch(new Intent(app, AlbumGridActivity.class));
        View noData = grid.findViewById(R.id.activity_album_no_data);
        assertTrue("no-photo tip shown", waitFor(() -> noData.isShown()));
    }

    @Test
    public void selectedPhotoIsDeletedFromTheGrid() throws Exception {
        Application app = started();
        AlbumGridActivity grid = (AlbumGridActivity) Host.launch(new Intent(app, AlbumGridActivity.class));
        RecyclerView list = (RecyclerView) Host.find(grid, "activity_album_rv");
        Host.idle(1000);
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.done_menu_id));     // Edit: the photos without the add tile
        Host.idle(300);
        // Counted after switching to edit mode, so the add tile isn't part of before.
        int before = list.getAdapter().getItemCount();
        View deleteBar = grid.findViewById(R.id.activity_album_layout);
        // findViewHolderForAdapterPosition returns null for an unlaid-out position; the idles
        // above give the list time to bind position 0.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();   // the first photo
        deleteBar.performClick();
        // one photo fewer, or the album emptied: edit mode ends and only the add tile is left
        assertTrue("dropped from the grid", waitFor(() -> list.getAdapter().getItemCount() == before - 1 || !deleteBar.isShown()));
    }
}
