/*
 * Shows a small centered dialog with a fixed title and a "+amount" reward line, and closes it
 * after a delay. The view tree is inflated in the constructor, so updateReward can change the text
 * before the dialog is shown, while onCreate only attaches that view to the window and sizes it.
 * showReward shows the dialog and posts dismissTask on the Handler to run 1500 ms later. dismiss
 * removes that pending task so it cannot run after a manual close.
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
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.DefaultCountdownDialog;

public class LoadingRewardDialog extends DefaultCountdownDialog {
    private TextView contentView;
    private TextView titleView;
    View rootView;
    private Handler handler;
    /**
     * Runnable posted by showReward and cancelled by dismiss; it is built with a reference to this
     * dialog.
     */
    Runnable dismissTask = new LoadingRewardFadeOutRunnable(this);

    public LoadingRewardDialog(Context context) {
        super(context, R.style.loading_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        rootView = View.inflate(context, R.layout.dialog_open_box, null);
        titleView = (TextView) rootView.findViewById(R.id.dialog_open_box_title);
        titleView.setText(StringResolver.getInstance().getString(R.string.online_treasure));
        contentView = (TextView) rootView.findViewById(R.id.dialog_open_box_content);
        // A no-argument Handler uses the Looper of the thread running the constructor, so the
        // delayed task runs on that thread.
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams params = window.getAttributes();
        // A 115 dp square, converted to pixels for the window size.
        params.width =  DimenUtil.dpToPx(115);
        params.height = DimenUtil.dpToPx(115);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        rootView.clearAnimation();
        // Removes every pending post of dismissTask, including several queued by repeated
        // showReward calls.
        handler.removeCallbacks(dismissTask);
    }

    /** Only the amount shown ("+" and the amount), without showing the dialog. */
    public void updateReward(int reward) {
        contentView.setText("+" + reward);
    }

    public void showReward(int reward) {
        super.show();
        contentView.setText("+" + reward);
        handler.postDelayed(dismissTask, 1500);
    }
}
