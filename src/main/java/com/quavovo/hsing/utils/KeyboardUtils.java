/*
 * Static helpers that hide or show the soft keyboard for a view through the application context's
 * InputMethodManager. Before showing, they make the view focusable and give it focus, because the
 * input method shows only for the focused view. The delayed variants post that work to the main
 * handler.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;

public class KeyboardUtils {
    public static boolean hideKeyboard(View target) {
        if (target == null) {
            // A null target returns false, the same result as a call that hid nothing.
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) HSingApplication.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        return inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void showKeyboard(final View target) {
        if (target == null) {
            return;
        }
        target.setFocusable(true);
        target.setFocusableInTouchMode(true);
        target.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) HSingApplication.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboardDelayed(View target) {
        // Uses a fixed delay of 350 milliseconds.
        focusAndShowKeyboard(target, 350);
    }

    public static void focusAndShowKeyboard(final View target, int delay) {
        // target must not be null: the posted lambda uses it before showKeyboard's own null check
        // runs.
        ThreadManager.getInstance().getMainHandler().postDelayed(() -> {
            target.setFocusable(true);
            target.setFocusableInTouchMode(true);
            target.requestFocus();
            KeyboardUtils.showKeyboard(target);
        }, delay);
    }

    /**
     * Same as showKeyboard.
     */
    public static void showSoftInput(View target) {
        showKeyboard(target);
    }
}
