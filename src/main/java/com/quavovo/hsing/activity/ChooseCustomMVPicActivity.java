/*
 * Lets the user choose one frame of a video as a cover picture and returns it as a saved JPEG.
 * onCreate builds the screen and launches an MvFrameExtractor coroutine on the IO dispatcher
 * within the activity's lifecycle scope. The static accessors and setters expose binding,
 * retriever, frameCount, frameIndex, clipDuration and cropBitmap to code outside the class.
 * Dragging the bordered selector moves it along a track and turns its offset into frameIndex,
 * which needs frameCount to be set first. Confirming writes cropBitmap to a file named after
 * startTime and finishes with the file path in the "file" extra, and onDestroy releases the
 * retriever.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwnerKt;

import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.ChooseCustomMvPicBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.KeyboardAdjustHelper;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;

import java.io.File;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChooseCustomMVPicActivity extends BasicActivity implements View.OnTouchListener {
    ChooseCustomMvPicBinding binding;
    /**
     * Raw screen X of the finger at ACTION_DOWN; each move offsets the selector by its distance
     * from this point.
     */
    private float downX;
    /**
     * Selector translation when the drag began, so a new drag continues from where the last one
     * stopped.
     */
    private float startTranslationX;
    /**
     * Track pixels per frame, recomputed on every ACTION_DOWN from the current selector width and
     * frameCount.
     */
    private float framePixelWidth;
    int frameCount;
    /**
     * Zero-based frame under the selector, derived in onTouch from the selector's translation.
     */
    int frameIndex;
    /**
     * Comes from the "time" extra, or the current time if that extra is absent, and names the
     * saved JPEG.
     */
    private long startTime;
    @NotNull
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Starts at 6000 and can be replaced through setClipDuration.
     */
    long clipDuration = 6 * 1000;
    @Nullable
    private MenuItem doneMenuItem;

    @Nullable
    Bitmap cropBitmap;

    /**
     * These static accessors read and write the activity's fields for code that holds the
     * instance; setBitmap and setCropBitmap both assign the same field.
     */
    public static ChooseCustomMvPicBinding getBinding(ChooseCustomMVPicActivity activity) {
        return activity.binding;
    }

    public static long getClipDuration(ChooseCustomMVPicActivity activity) {
        return activity.clipDuration;
    }

    public static Bitmap getCropBitmap(ChooseCustomMVPicActivity activity) {
        return activity.cropBitmap;
    }

    public static int getFrameCount(ChooseCustomMVPicActivity activity) {
        return activity.frameCount;
    }

    public static int getFrameIndex(ChooseCustomMVPicActivity activity) {
        return activity.frameIndex;
    }

    public static MediaMetadataRetriever getRetriever(ChooseCustomMVPicActivity activity) {
        return activity.retriever;
    }

    public static void setBitmap(ChooseCustomMVPicActivity activity, Bitmap bitmap) {
        activity.cropBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChooseCustomMvPicBinding mvPicBinding = DataBindingUtil.setContentView(this, R.layout.activity_choose_custom_mv_pic);
        binding = mvPicBinding;
        KeyboardAdjustHelper.assistActivity(this);
        ToolbarHelper.setTitleWithNavigation(this.getToolbar(), this, HSingApplication.getResString(R.string.set_mv_pic),
                this.getResources().getDrawable(R.drawable.clan_left_arrow2), retryListener, R.style.WhiteTitleStyle3);
        StatusBarUtils.setStatusBarMode(this.getWindow(), false);
        // An alpha byte of 0x00 makes the toolbar background fully transparent.
        getToolbar().setBackgroundColor(0x00FFFFFF);
        hideToolbarLine();
        startTime = getIntent().getLongExtra("time",System.currentTimeMillis());
        // Runs on the IO dispatcher inside the lifecycle scope, so the extraction work stays off
        // the main thread.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new MvFrameExtractor(this,null));
        binding.scrollTipText.setText(HSingApplication.getResString(R.string.scroll_choose_pic));
        // The activity itself handles touches on the selector; see onTouch.
        binding.picChooseRL.setOnTouchListener(this);
        BackgroundBuilder.Companion.create(binding.picChooseRL)
                .applyBackground(0,DimenUtil.dpToPxFloat(2.0f),DimenUtil.dpToPx(2.0f),HSingApplication.getResColor(R.color.color_fc3a3a));
        BackgroundBuilder.Companion.create(binding.photoCropViewShadow).applyBackground(0,0,DimenUtil.dpToPx(1),HSingApplication.getResColor(R.color.pure_white));
    }

    @Override
    public boolean onCreateOptionsMenu(@NotNull Menu menu) {
        doneMenuItem = menu.add(Menu.NONE, R.id.done_menu_id, 0, StringResolver.getInstance().getString(R.string.confirm2));
        MenuItemCompat.setShowAsAction(doneMenuItem,MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Any throwable from the destroy steps is rethrown unchanged through sneakyThrow, which
        // gets past checked-exception declarations.
        try {
            super.onDestroy();
            retriever.release();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // Every branch reports the item to analytics exactly once: the handled cases reach the
        // call after the switch, and the default case calls it before returning super's result.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.done_menu_id:
                // Without a chosen frame the confirm tap is ignored and the screen stays open.
                if (cropBitmap != null){
                    // The file name is startTime plus ".jpg"; for a startTime of 1234 the file is
                    // 1234.jpg in the cover directory.
                    File file = new File(StorageUtil.getConverDir(),String.valueOf(startTime)+".jpg");
                    StorageUtil.saveBitmap(file,cropBitmap);
                    Intent intent = new Intent();
                    intent.putExtra("file",file.toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            default:
                boolean handled = super.onOptionsItemSelected(item);
                SensorsDataAutoTrackHelper.trackMenuItem(this,item);
                return handled;

        }
        SensorsDataAutoTrackHelper.trackMenuItem(this,item);
        return true;
    }

    @Override
    public boolean onTouch(@NotNull View v, @NotNull MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getRawX();
                this.startTranslationX = binding.picChooseRL.getTranslationX();
                // The track length is screen width minus 54dp minus selector width, split evenly
                // across frames. Example: a 1080 px screen, 54dp = 162 px at density 3, and a 120
                // px selector give a 798 px track, so with 6 frames each frame spans 133 px. If
                // frameCount is 0, the float division gives infinity or NaN, and the later int
                // cast of the quotient yields 0.
                framePixelWidth = (DimenUtil.getScreenWidth() - DimenUtil.dpToPxFloat(54)-binding.picChooseRL.getMeasuredWidth()) / ((float) frameCount);
                break;
            case MotionEvent.ACTION_MOVE:
                // The selector follows the finger relative to where both started, then is clamped
                // to the range from 0 to the track length.
                binding.picChooseRL.setTranslationX(startTranslationX + event.getRawX() - downX);
                if (binding.picChooseRL.getTranslationX() < 0){
                    binding.picChooseRL.setTranslationX(0);
                }else if (binding.picChooseRL.getTranslationX() > DimenUtil.getScreenWidth() - DimenUtil.dpToPx(54) - binding.picChooseRL.getMeasuredWidth()){
                    binding.picChooseRL.setTranslationX(DimenUtil.getScreenWidth() - DimenUtil.dpToPxFloat(54)-binding.picChooseRL.getMeasuredWidth());
                }
                // Truncates offset over per-frame width: an offset of 400 with 133 px frames gives
                // 3.007, so frameIndex becomes 3.
                frameIndex = (int) (binding.picChooseRL.getTranslationX() / framePixelWidth);
        }
        // Consuming every event keeps the following MOVE events coming to this listener; actions
        // other than DOWN and MOVE change nothing.
        return true;
    }

    public static void setClipDuration(ChooseCustomMVPicActivity activity, long clipDuration) {
        activity.clipDuration = clipDuration;
    }

    public static void setCropBitmap(ChooseCustomMVPicActivity activity, Bitmap cropBitmap) {
        activity.cropBitmap = cropBitmap;
    }

    public static void setFrameCount(ChooseCustomMVPicActivity activity, int frameCount) {
        activity.frameCount = frameCount;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
