/*
 * Converts dp and sp to pixels and reads screen and system-bar sizes. It uses a given Context's
 * metrics or, when none is given, the application's. Nearly every method is an alias ending in
 * dp2px, dp2pxFloat or systemDimen, so changing those three changes every caller.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavovo.hsing.HSingApplication;

/**
 * dp/sp to pixel conversions and screen sizes, read from the application's display metrics.
 * The int forms round to the nearest pixel; the float forms keep the exact value.
 */
public class DensityUtils {

    private static DisplayMetrics metrics() {
        return HSingApplication.getInstance().getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the application's metrics, so callers without a context
        // still get a value.
        return context == null ? metrics() : context.getResources().getDisplayMetrics();
    }

    public static float dp2pxFloat(float dp) {
        return dp * metrics().density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds half up for positive values: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28. The cast truncates toward zero, so negative values round
        // differently from Math.round.
        return (int) (dp2pxFloat(dp) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2pxInt(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxInt(float dp) {
        return dp2px(dp);
    }

    public static int dp2pxOffset(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxRounded(float dp) {
        // Math.round differs from dp2px only for negative values: -0.7px gives -1 here, while
        // dp2px gives (int)(-0.2) = 0.
        return Math.round(dp2pxFloat(dp));
    }

    public static int dpToPxSize(float dp) {
        return dp2px(dp);
    }

    public static int px(float dp) {
        return dp2px(dp);
    }

    public static float dpToPxFloat(float dp) {
        return dp2pxFloat(dp);
    }

    public static float dp2pxF(float dp) {
        return dp2pxFloat(dp);
    }

    public static float dpToPxF(float dp) {
        return dp2pxFloat(dp);
    }

    public static float dip2pxFloat(float dp) {
        return dp2pxFloat(dp);
    }

    public static float dpf(float dp) {
        return dp2pxFloat(dp);
    }

    public static float toPxFloat(float dp) {
        return dp2pxFloat(dp);
    }

    public static float dpToPxCorner(float dp) {
        return dp2pxFloat(dp);
    }

    public static float sp2px(float sp) {
        // COMPLEX_UNIT_SP scales by scaledDensity, so the result follows the user's font-size
        // setting as well as the screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static float pxToDp(Context context, float px) {
        // Inverse of dp2pxFloat with no rounding: 28px at density 2.75 gives about 10.18dp.
        return px / metrics(context).density;
    }

    public static int getScreenWidth() {
        // Display metrics follow the current orientation, so width and height swap when the device
        // rotates.
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    /** A barrage item starts just beyond the right edge of the screen. */
    public static int getStartX() {
        return getScreenWidth();
    }

    public static int getEdgeInset() {
        return dp2px(15f);
    }

    private static int systemDimen(Context context, String name) {
        Resources res = (context == null ? HSingApplication.getInstance() : context).getResources();
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0 instead of an exception.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        // Reads the platform resource only; it does not check whether a navigation bar is actually
        // shown.
        return systemDimen(context, "navigation_bar_height");
    }

    /** Bottom bubbles sit above the navigation bar. */
    public static int getBottomOffset(Context context) {
        return getNavigationBarHeight(context);
    }

    public static void hideSoftInput(Activity activity, View view) {
        // A missing activity or view makes this a no-op; the view's window token tells the input
        // method which window's keyboard to close.
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
