package com.quavovo.hsing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.quavovo.hsing.imagehelper.BitmapEffects;

/**
 * The same dp conversions as DensityUtils under the names the screens use, plus a few
 * view-geometry helpers.
 */
public class DimenUtil {

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dp(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int toPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dpPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dpRounded(float dp) {
        return DensityUtils.dpToPxRounded(dp);
    }

    public static int dp2pxInt(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static float dpToPxFloat(float dp) {
        return DensityUtils.dp2pxFloat(dp);
    }

    public static float dp2pxF(float dp) {
        return DensityUtils.dp2pxFloat(dp);
    }

    public static float dpToPxF(float dp) {
        return DensityUtils.dp2pxFloat(dp);
    }

    public static float dp2pxFloat(float dp) {
        return DensityUtils.dp2pxFloat(dp);
    }

    public static float dpFloat(float dp) {
        return DensityUtils.dp2pxFloat(dp);
    }

    public static float toPxFloat(float dp) {
        return DensityUtils.dp2pxFloat(dp);
    }

    public static float dp2pxRadius(float dp) {
        return DensityUtils.dp2pxFloat(dp);
    }

    public static float dpToPxValue(float dp) {
        return DensityUtils.dp2pxFloat(dp);
    }

    public static int getScreenWidth() {
        return DensityUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DensityUtils.getScreenHeight();
    }

    public static int statusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    /** Baseline of the first lyric line in the room's lyric strip (17dp text plus its margin). */
    public static float getScrollOffset() {
        return DensityUtils.dp2pxFloat(24f);
    }

    /** Replaces the image with a blurred copy of the given bitmap; a failed blur leaves it as is. */
    public static void applyBlur(Bitmap bitmap, ImageView imageView) {
        Bitmap blurred = BitmapEffects.blurBitmap(bitmap);
        if (blurred != null && imageView != null) {
            imageView.setImageBitmap(blurred);
        }
    }

    /** Whether the point, in the coordinates of the view's window, lies inside the view. */
    public static boolean isPointInView(View view, int x, int y) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(x, y);
    }
}
