/*
 * Shows a small centered check-in result popup with two text lines and schedules a task to run 1.5
 * seconds after it appears. showResult shows the dialog, fills both texts and posts the task on a
 * Handler created in the constructor. dismiss clears any animation on the root view and removes
 * that task, so a closed dialog leaves nothing pending. The layout is inflated once in the
 * constructor and only attached to the window in onCreate.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.views.DefaultCountdownDialog;

public class CheckinSuccessDialog extends DefaultCountdownDialog {
    View rootView;
    private TextView getBeanView;
    private TextView checkinView;
    private Handler handler;
    /**
     * Built with this dialog; showResult posts it and dismiss removes it, so it only runs while
     * the dialog is showing.
     */
    Runnable dismissTask = new FadeOutRunnable(this);

    public CheckinSuccessDialog(Context context) {
        super(context, R.style.loading_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        rootView = View.inflate(context, R.layout.dialog_checkin_success_new, null);
        getBeanView = (TextView) rootView.findViewById(R.id.dialog_checkin_success_getbean);
        checkinView = (TextView) rootView.findViewById(R.id.dialog_checkin_success_checkin);
        handler = new Handler();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        rootView.clearAnimation();
        // A dismiss before the 1500 ms are up, for example by a touch outside, removes the queued
        // task instead of letting it run late.
        handler.removeCallbacks(dismissTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width wraps the content, while height is fixed at 101 dp converted to pixels for this
        // context.
        params.height = DimenUtil.dpToPx(getContext(), 101f);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void showResult(String getBeanMsg, String checkinTip) {
        // The views were found in the constructor, so setting their text right after show works
        // whether or not onCreate has run yet.
        super.show();
        getBeanView.setText(getBeanMsg);
        checkinView.setText(checkinTip);
        // Each call queues another run 1500 ms ahead; removeCallbacks in dismiss clears every
        // queued instance at once.
        handler.postDelayed(dismissTask, 1500);
    }
}
