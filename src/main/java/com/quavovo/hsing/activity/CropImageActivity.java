/*
 * Lets the user confirm a crop and writes the result to a file named by the caller. onCreate reads
 * the source uri, output size and path from the intent, decodes the image once into the bitmap
 * field and shows it. When either the image or the path is missing, it ends at once with
 * RESULT_CANCELED. The confirm menu item calls saveCrop, which cuts from that bitmap and writes
 * the file; the activity then finishes with RESULT_OK, or with RESULT_CANCELED after an error
 * toast.
 */
package com.quavovo.hsing.activity;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.core.view.MenuItemCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The app's own crop step, used by ImagePicker when no system crop screen exists: shows the picked
 * image (intent data) and on confirm writes its centre, in the aspect of "extra_max_width" by
 * "extra_max_height" (1080 square by default) and at most that size, as a JPEG to "extra_output".
 */
public class CropImageActivity extends BasicActivity {
    /**
     * Inputs taken from the intent, read once in onCreate.
     */
    private Uri source;
    private int maxWidth;
    private int maxHeight;
    private String outputPath;
    /**
     * The decoded image, shown on screen and cropped on confirm. It is non-null whenever onCreate
     * did not finish early.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.crop_photo, retryListener);
        source = getIntent().getData();
        maxWidth = getIntent().getIntExtra("extra_max_width", 1080);
        maxHeight = getIntent().getIntExtra("extra_max_height", 1080);
        outputPath = getIntent().getStringExtra("extra_output");
        // Decoding is attempted only when the intent carried a source uri.
        bitmap = source == null ? null : decode(source);
        if (bitmap == null || outputPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image_iv)).setImageBitmap(bitmap);
    }

    /** The picked image, upright and down-sampled to about twice the output size. */
    private Bitmap decode(Uri uri) {
        // Each of the three arguments is its own stream on the same uri, so reading one does not
        // advance the others. try-with-resources closes all three, even when decoding throws, and
        // any failure returns null, which onCreate treats as a cancel.
        ContentResolver resolver = getContentResolver();
        try (InputStream bounds = resolver.openInputStream(uri);
             InputStream exif = resolver.openInputStream(uri);
             InputStream pixels = resolver.openInputStream(uri)) {
            // The decode target is twice the output size; with the defaults that is 2160 by 2160.
            return BitmapUtils.decodeSampledBitmap(bounds, exif, pixels, maxWidth * 2, maxHeight * 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem done = menu.add(Menu.NONE, R.id.done_menu_id, 0, StringResolver.getInstance().getString(R.string.confirm2));
        MenuItemCompat.setShowAsAction(done, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done_menu_id) {
            // The result is set before finish, so it is the one the caller receives.
            if (saveCrop()) {
                setResult(RESULT_OK);
            } else {
                AppToast.showTextRes(this, R.string.error);
                setResult(RESULT_CANCELED);
            }
            finish();
        }
        // The done item still passes through super and is tracked after finish; other items just
        // go to super.
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    /** Cuts the largest centred area of the output's aspect and scales it down to the output size. */
    private boolean saveCrop() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // The long cast keeps width * maxHeight from overflowing int before the division. Example
        // with the default 1080 by 1080 and a 2000 by 1500 bitmap: cropHeight is 2000, which
        // exceeds 1500, so the area becomes 1500 by 1500, taken from x 250, y 0.
        int cropHeight = (int) ((long) width * maxHeight / maxWidth);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * maxWidth / maxHeight);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        // Only a crop wider than maxWidth is scaled, so the 1500 by 1500 example becomes 1080 by
        // 1080. A crop already no wider than maxWidth keeps its own size.
        if (cropWidth > maxWidth) {
            cropped = Bitmap.createScaledBitmap(cropped, maxWidth, maxHeight, true);
        }
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            // Writes a JPEG at quality 90 and returns compress's result. Any exception, such as a
            // path that cannot be opened, yields false.
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
