/*
 * Decodes the image at the intent's data URI, scaled for the screen, and shows it in a
 * PhotoCropView with a fixed aspect ratio. When a menu item is tapped, the cropped bitmap is
 * written to the path given as MediaStore.EXTRA_OUTPUT. If decoding fails, the activity closes
 * without a layout and without setting a result.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.PhotoCropView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoCropActivity extends BasicActivity {

  private String outputPath;
  private Bitmap bitmap;
  private PhotoCropView cropView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    outputPath = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
    Uri uri = getIntent().getData();
    // the decoder reads the image three times, so three separate streams are opened
    InputStream is1 = null, is2 = null, is3 = null;
    try {
      is1 = getContentResolver().openInputStream(uri);
      is2 = getContentResolver().openInputStream(uri);
      is3 = getContentResolver().openInputStream(uri);
      // Sampling is bounded by the screen width and height. A missing file is only logged and
      // leaves bitmap null.
      bitmap = BitmapUtils.decodeSampledBitmap(is1, is2, is3, DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (is1 != null) {
        try {
          is1.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (is2 != null) {
        try {
          is2.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (is3 != null) {
        try {
          is3.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    if (bitmap == null) {
      finish();
      return;
    }

    setContentView(R.layout.activity_photo_crop);
    ToolbarHelper.showBackTitle(getToolbar(), this, "", retryListener);
    hideToolbarLine();
    cropView = (PhotoCropView) findViewById(R.id.photo_crop_view);
    // A custom ratio needs both cut_w and cut_h and is passed as height over width, so cut_w 400
    // and cut_h 300 give 0.75. Otherwise the ratio passed is 1.
    int cutW = getIntent().getIntExtra("cut_w", -1), cutH = getIntent().getIntExtra("cut_h", -1);
    if ((cutW != -1) & (cutH != -1)) {
      cropView.setAspectRatio(cutH * 1.0f / cutW, 0.8f);
    } else {
      cropView.setAspectRatio(1, 0.8f);
    }

    cropView.setBitmap(bitmap);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem item = menu.add(Menu.NONE, R.id.done_menu_id, Menu.NONE,
            ResourceHelper.getInstance().getString(R.string.save));
    MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @SensorsDataInstrumented
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any menu item reaches this. The crop is saved to outputPath with 80 passed to saveBitmap,
    // then RESULT_OK is set and the activity finishes before the base handler and the menu
    // tracking run.
    Bitmap bmp = cropView.getCroppedBitmap();
    StorageUtil.saveBitmap(new File(outputPath), bmp, 80);
    setResult(RESULT_OK);
    finish();
    boolean var = super.onOptionsItemSelected(item);
    SensorsDataAutoTrackHelper.trackMenuItem(this, item);
    return var;
  }

}
