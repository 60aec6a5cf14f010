package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look: light mode (dark icons and text on a light bar), translucent/transparent bars
 * that the content draws under, and the bar color. Every setter takes a window or an activity.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    /** Light status bars (dark icons) exist from Android 6. */
    public static boolean supportsLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isTranslucentSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // ---- light (dark text) mode ----

    public static void setLightMode(Window window, boolean light) {
        if (window == null || !supportsLightStatusBar()) return;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightMode(Activity activity, boolean light) {
        if (activity != null) setLightMode(activity.getWindow(), light);
    }

    public static void setLightStatusBar(Window window, boolean light) {
        setLightMode(window, light);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    public static void setWindowLightMode(Window window, boolean light) {
        setLightMode(window, light);
    }

    public static void setStatusBarMode(Window window, boolean light) {
        setLightMode(window, light);
    }

    public static void setStatusBarStyle(Window window, boolean light) {
        setLightMode(window, light);
    }

    /** Dark text is the light mode. */
    public static void setDarkText(Window window, boolean dark) {
        setLightMode(window, dark);
    }

    /** A dark status bar has light icons, so dark is the opposite of the light mode. */
    public static void setStatusBarDark(Window window, boolean dark) {
        setLightMode(window, !dark);
    }

    // ---- bar color ----

    public static void setStatusBar(Window window, boolean light, int color) {
        if (window == null) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
        setLightMode(window, light);
    }

    public static void setStatusBar(Activity activity, boolean light, int color) {
        if (activity != null) setStatusBar(activity.getWindow(), light, color);
    }

    /** Without a color the bar turns white for light mode and black otherwise. */
    public static void setStatusBar(Window window, boolean light) {
        setStatusBar(window, light, light ? Color.WHITE : Color.BLACK);
    }

    public static void setStatusBar(Activity activity, boolean light) {
        if (activity != null) setStatusBar(activity.getWindow(), light);
    }

    public static void setStatusBarStyle(Window window, boolean light, int color) {
        setStatusBar(window, light, color);
    }

    // ---- content under the bar ----

    /** With translucent set the content lays out under a transparent status bar. */
    public static void setTranslucent(Window window, boolean translucent) {
        if (window == null) return;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setTranslucent(Activity activity, boolean translucent) {
        if (activity != null) setTranslucent(activity.getWindow(), translucent);
    }

    /** A transparent bar over the content; light selects dark icons. */
    public static void setTranslucentStatusBar(Window window, boolean light) {
        setTranslucent(window, true);
        setLightMode(window, light);
    }

    public static void setTranslucentStatusBar(Activity activity, boolean light) {
        if (activity != null) setTranslucentStatusBar(activity.getWindow(), light);
    }

    public static void setTranslucentStatusBar(Activity activity) {
        setTranslucent(activity, true);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTranslucent(activity, true);
    }

    /** Immersive: the content fills the whole window, under the status bar. */
    public static void setImmersive(Window window, boolean immersive) {
        setTranslucent(window, immersive);
    }
}
