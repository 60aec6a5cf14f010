/*
 * Builds a push banner in code, adds it to the activity's content frame, and drives it through
 * messages on a main-thread handler. showMessage adds the view above the top edge, queues message
 * 2 at once and queues message 1 after SHOW_MILLIS. A tap closes the banner and opens the push
 * page. A sideways swipe drops message 1, resets the float fields and queues message 3.
 * closeWindow drops every pending message and detaches the view.
 */
package com.quavovo.hsing.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.image2.ImageLoader;

/**
 * In-app banner of a push message at the top of the activity. It slides down into place, closes
 * by itself after a few seconds, floats off sideways when swiped, and opens the push's page when
 * tapped. ToastMsgWindowHandler runs the animation steps.
 */
public class ToastMsgWindow implements View.OnTouchListener {

    private static final long SHOW_MILLIS = 5000L;

    private final Activity activity;
    final Handler msgHandler;
    View toastView;
    /**
     * This is 30 dp in pixels, worked out once; the view itself starts at a top margin of -100 dp.
     */
    int targetTopMargin;
    /**
     * 1 floats towards the start, -1 towards the end.
     */
    int floatDirection = 1;
    /**
     * Set back to 1 before each swipe float starts.
     */
    int floatCount = 1;
    private String data;
    private float downX;

    public ToastMsgWindow(Activity activity) {
        this.activity = activity;
        this.msgHandler = new Handler(Looper.getMainLooper(), new ToastMsgWindowHandler(this));
        this.targetTopMargin = DimenUtil.dp2px(30f);
    }

    /**
     * Shows the push: "title", "body", "pic" (image url) and "data" (the page to open).
     */
    public void showMessage(Bundle bundle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Nothing is shown without the activity's content frame or a bundle.
        if (content == null || bundle == null) {
            return;
        }
        // Kept for the tap in onTouch. A push without data closes on tap and opens nothing.
        data = bundle.getString("data");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtil.dp2px(10f);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DimenUtil.dp2px(8f));
        layout.setBackground(background);
        String pic = bundle.getString("pic");
        if (!TextUtils.isEmpty(pic)) {
            ImageView picView = new ImageView(activity);
            int size = DimenUtil.dp2px(40f);
            LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(size, size);
            picParams.setMarginEnd(padding);
            layout.addView(picView, picParams);
            ImageLoader.getInstance().displayUrl(picView, pic);
        }
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setText(bundle.getString("title"));
        texts.addView(titleView);
        TextView bodyView = new TextView(activity);
        bodyView.setTextColor(Color.DKGRAY);
        bodyView.setMaxLines(2);
        bodyView.setText(bundle.getString("body"));
        texts.addView(bodyView);
        // Width 0 with weight 1 gives the texts all the room left after the optional picture.
        layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.setOnTouchListener(this);

        toastView = layout;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        params.setMarginStart(padding);
        params.setMarginEnd(padding);
        params.topMargin = -DimenUtil.dp2px(100f);
        content.addView(toastView, params);
        msgHandler.sendEmptyMessage(2);
        // Message 1 fires 5 s later unless a swipe or closeWindow removes it first.
        msgHandler.sendEmptyMessageDelayed(1, SHOW_MILLIS);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getRawX() - downX;
                // A down at 300 px and an up at 240 px give dx = -60. If 20 dp is 40 px, that is a
                // swipe, and dx < 0 sets floatDirection to 1. A move of 20 dp or less counts as a
                // tap.
                if (Math.abs(dx) > DimenUtil.dp2px(20f)) {
                    // Swiped: float off towards the swipe.
                    msgHandler.removeMessages(1);
                    floatDirection = dx < 0 ? 1 : -1;
                    floatCount = 1;
                    msgHandler.sendEmptyMessage(3);
                } else {
                    // Closing first also cancels the pending auto-close.
                    closeWindow();
                    if (!TextUtils.isEmpty(data)) {
                        ActivityLauncher.openPushPage(data, null, 0);
                    }
                }
                return true;
            default:
                // Every action is consumed, so touches never reach the views under the banner; a
                // cancel does nothing.
                return true;
        }
    }

    public void closeWindow() {
        // Pending messages are removed first, so none reaches the handler after the view is gone.
        // Calling this twice is harmless, because the second call finds no parent.
        msgHandler.removeCallbacksAndMessages(null);
        if (toastView != null && toastView.getParent() instanceof ViewGroup) {
            ((ViewGroup) toastView.getParent()).removeView(toastView);
        }
    }
}
