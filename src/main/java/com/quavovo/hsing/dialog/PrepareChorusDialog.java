/*
 * Modal prompt naming a user who is preparing or cancelling a chorus, with a confirm button that
 * counts down from five. showChorusPrompt shows the dialog, fills the title and starts the chain;
 * CountdownHandler decrements countdown and relabels confirmButton each second until it dismisses
 * the dialog; onDismiss clears queued messages so no tick outlives the dialog.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.DefaultCountdownDialog;

import java.util.Locale;

/**
 * 准备合唱弹框
 */
public class PrepareChorusDialog extends DefaultCountdownDialog implements DialogInterface.OnDismissListener {
    private View contentView;

    /**
     * Seconds left, read and decremented by CountdownHandler; reset to 5 on every prompt.
     */
    int countdown = 5;
    TextView confirmButton;

    Handler countdownHandler;

    public PrepareChorusDialog(Context context) {
        super(context, R.style.dialog);
        setOnDismissListener(this);

        // Inflated once here and attached to the window in onCreate, so every later prompt reuses
        // the same views.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_prepare_chorus, null);
        confirmButton = (TextView) contentView.findViewById(R.id.dialog_prepare_chorus_bt);
        confirmButton.setOnClickListener(new DismissClickListener(this));

        countdownHandler = new CountdownHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed 245dp width, centered, with the background dimmed to 60%.
        lp.width = DensityUtils.dpToPx(245.0f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @param userNickname 填入标题中的名称
     * @param isHelpPrepare true 显示准备合唱标题，false 显示取消合唱标题
     */
    public void showChorusPrompt(String userNickname, boolean isHelpPrepare) {
        super.show();
        TextView promptTv = (TextView) contentView.findViewById(R.id.dialog_prepare_chorus_tv);
        int textId = isHelpPrepare ? R.string.prepare_chorus_title_s : R.string.cancle_chorus_title_s;
        promptTv.setText(String.format(Locale.US, HSingApplication.getStringById(textId), userNickname));

        // Removing pending messages before posting a new one keeps a single one-second chain;
        // calling again with 3 seconds left restarts at 5 instead of running two chains at double
        // speed.
        countdown = 5;
        confirmButton.setText(String.format(Locale.US,
                HSingApplication.getStringById(R.string.know_d), countdown));
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
