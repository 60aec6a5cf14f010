/*
 * Shows a progress dialog while a WaterMarkMp4Task writes a watermarked copy of a song.
 * startWatermark draws the watermark image with the user's UID under it into a pixel array. It
 * then starts the task with an output path in the temp directory named after the song id and
 * prepares a share helper. Progress arrives through onCount, and at 100 the dialog cancels and
 * posts an empty message to its handler. Cancelling the dialog cancels the task, and stopping it
 * drops queued handler messages.
 */
package com.syderia;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.CountListener;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.ShareHelper;
import com.quavovo.hsing.utils.SocialShareHelper;
import com.quavovo.hsing.views.CompressProgressDialog;

public class WatermarkDialog extends CompressProgressDialog implements DialogInterface.OnCancelListener, CountListener {
    /**
     * Set by startWatermark and read through getSongId.
     */
    int songId;
    private Handler handler;
    private WaterMarkMp4Task task;
    /**
     * Kept even while the dialog is hidden, so show() can replay the latest value.
     */
    private int progress;
    private Activity activity;
    SocialShareHelper helper;

    public WatermarkDialog(Activity activity, int uid, String message) {
        super(activity, uid,message);
        this.activity = activity;
        setOnCancelListener(this);
        handler = new WaterMarkMessageHandler(this);
    }

    /**
     * Holds ARGB ints in row order, so pixels.length equals width times height.
     */
    public static class Pixels {
        int[] pixels;
        int width;
        int height;
    }

    /**
     * Draws the watermark image with the user's UID below it and returns its pixels.
     */
    private Pixels createWatermarkBitmap(int uid){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(20);
        paint.setColor(Color.WHITE);

        Bitmap watermark = BitmapUtils.decodeResource(HSingApplication.getInstance().getResources(), R.drawable.watermark, null);
        // The bitmap is 18 rows taller than the watermark, leaving a strip for the UID text.
        Bitmap bitmap = Bitmap.createBitmap(watermark.getWidth(), watermark.getHeight() + 18, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(watermark, null, new RectF(0, 0, watermark.getWidth(), watermark.getHeight()), paint);

        String uidText = "UID:" + uid;
        Rect textBounds = new Rect();
        // The shadow is set before measuring, so the bounds are taken with the same paint used to
        // draw.
        paint.setShadowLayer(2,0,0,0x90000000);
        paint.getTextBounds(uidText,0,uidText.length(),textBounds);
        // The text is centred horizontally, and its baseline sits textBounds.height() below the image. For
        // example, a width of 100 and a text width of 60 give x = 20.
        canvas.drawText(uidText,(watermark.getWidth() - textBounds.width()) / 2,watermark.getHeight() + textBounds.height(),paint);

        final int PIXEL_WIDTH = watermark.getWidth();
        final int PIXEL_HEIGHT = watermark.getHeight() + 18;

        int tempIntArray[] = new int[PIXEL_WIDTH * PIXEL_HEIGHT];
        // The stride equals the width, so rows are packed with no gaps; a 100 by 50 watermark
        // yields 100 times 68, or 6800 ints.
        bitmap.getPixels(tempIntArray, 0, watermark.getWidth(), 0, 0, watermark.getWidth(), watermark.getHeight() + 18);
        // Both bitmaps are recycled once the pixels are copied; only the int array leaves this
        // method.
        bitmap.recycle();
        watermark.recycle();
        Pixels result = new Pixels();
        result.pixels = tempIntArray;
        result.width = PIXEL_WIDTH;
        result.height = PIXEL_HEIGHT;
        return result;
    }

    @Override
    public void onCount( int count) {
        updateProgress(count);
        // Only a count of exactly 100 ends the dialog; any other value just updates the bar.
        if (count == 100) {
            cancel();
            this.handler.sendEmptyMessage(0);
        }
    }

    @Override
   public void updateProgress( int progress) {
        // Stored first and forwarded only while showing, so updates made while hidden are not
        // lost.
        this.progress = progress;
        if (isShowing()) {
            super.updateProgress(progress);
        }
    }

    public int getSongId() {
        return songId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The null check makes a second cancel, or a cancel before startWatermark, do nothing.
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drop pending messages once the dialog stops.
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void show() {
        super.show();
        // Replays the progress stored while the dialog was hidden.
        updateProgress(progress);
    }

    public void startWatermark(int uid, Song song) {
        songId = song.SongId;
        ShareHelper shareHelper = new ShareHelper(songId);
        helper = null;
        helper = new SocialShareHelper(activity,shareHelper);

        // The output path is the temp directory plus the id and ".mv"; for song id 42 it ends in
        // "42.mv".
        task = new WaterMarkMp4Task(createWatermarkBitmap(uid), song.getSongId(),
                AppUrls.tempDir + (song.getSongId() + ".mv"), this);
        // The task is stored before it starts, so onCancel can reach it at any point during the
        // run.
        task.startTask();
    }
}
