/*
 * Shows a short message in a full-width popup under a given view and closes it 2 seconds later. A
 * call made while the popup is showing is dropped, so the first message stays and no second
 * dismiss is posted.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;

/**
 * One popup is shared by the whole process. It is built from the application context of the first
 * Context passed in, and later contexts are ignored.
 */
public class TopToast {
    /**
     * Bound to the main looper so the dismiss always runs on the UI thread, whatever thread
     * showToast is called from.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    static DismissRunnable dismissTask = new DismissRunnable();
    private static PopupWindow popupWindow;
    private static TextView textView = null;


    private static void initPopup(Context context) {
        context = context.getApplicationContext();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.top_toast, null);
        textView = (TextView) layout.findViewById(R.id.top_toast_tv);

        // The fourth argument makes the popup focusable.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.bg_red_95a));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.AnimationMessage);
        popupWindow.setOnDismissListener(new PopupDismissListener());

    }

    public static void showToast(Context context, View parentView, int msg) {
        showToast(context, parentView, ResourceHelper.getInstance().getString(msg));
    }

    public static void showToast(Context context, View parentView, String msg) {

        if (popupWindow == null) {
            initPopup(context);
        }
        if (!popupWindow.isShowing()) {
            textView.setText(msg);
            popupWindow.showAsDropDown(parentView, 0, 0);
            // Each shown message posts the same shared dismiss task with a 2000 ms delay.
            handler.postDelayed(dismissTask, 2000);
        }
    }


    static class DismissRunnable implements Runnable {
        @Override
        public void run() {
            // Checks isShowing because the popup may already be closed when the delay ends.
            if (popupWindow != null && popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
