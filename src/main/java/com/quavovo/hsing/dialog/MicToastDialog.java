/*
 * Modal prompt about the microphone with two buttons that both report to one caller-supplied
 * listener, so that listener must tell them apart by view. showMode shows the dialog in warn mode,
 * with no countdown, or in give-up mode, where the first button shows a countdown that starts at
 * 10 and the caller updates through setCountdown. startCountdown returns the mode last passed to
 * showMode. When AppUrls.appName is "wekara", the buttons stack vertically at full width and the
 * window height follows the content.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.DefaultCountdownDialog;

import java.util.Locale;

public class MicToastDialog extends DefaultCountdownDialog {
    private View contentView;
    private TextView hintText;
    private RelativeLayout firstButtonLayout;
    private TextView firstButtonText;
    private TextView countdownText;
    private TextView secondButtonText;
    /**
     * Set on each showMode call; before the first call it is false.
     */
    private boolean warnMode;

    private LinearLayout buttonContainer;

    public MicToastDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_mic_toast, null);
        hintText = contentView.findViewById(R.id.mic_toast_hint);
        firstButtonLayout = contentView.findViewById(R.id.mic_toast_bt1);
        firstButtonText = contentView.findViewById(R.id.mic_toast_tv1);
        countdownText = contentView.findViewById(R.id.mic_toast_tv1_time);
        secondButtonText = contentView.findViewById(R.id.mic_toast_tv2);
        buttonContainer = contentView.findViewById(R.id.mic_toast_bt_ll);

        TextView textView = contentView.findViewById(R.id.tv_mic_toast_title);
        textView.setText(StringResolver.getInstance().getString(R.string.mic_toast_title));

        firstButtonLayout.setOnClickListener(listener);
        secondButtonText.setOnClickListener(listener);
        // Back press and outside taps can't close the dialog, so one of the buttons has to lead to
        // dismissal.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        if (AppUrls.appName.equals("wekara")) {
            buttonContainer.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(0.33f));
            View line = contentView.findViewById(R.id.line);
            line.setLayoutParams(layoutParams);

            firstButtonLayout.getLayoutParams().width = -1;
            firstButtonLayout.getLayoutParams().height = DimenUtil.dpToPx(44.67f);

            secondButtonText.getLayoutParams().width = -1;
            secondButtonText.getLayoutParams().height = DimenUtil.dpToPx(44.67f);
        }
    }

    public void showMode(boolean warnMode) {
        // The dialog is shown first, then filled with the texts for the chosen mode.
        super.show();
        this.warnMode = warnMode;
        if (warnMode) {
            countdownText.setVisibility(View.GONE);
            hintText.setText(StringResolver.getInstance().getString(R.string.mic_toast_hint1));
            firstButtonText.setText(StringResolver.getInstance().getString(R.string.mic_toast_warn_later));
            secondButtonText.setText(StringResolver.getInstance().getString(R.string.mic_toast_inkroom1));
        } else {
            countdownText.setVisibility(View.VISIBLE);
            hintText.setText(StringResolver.getInstance().getString(R.string.mic_toast_hint2));
            firstButtonText.setText(StringResolver.getInstance().getString(R.string.give_up_sing));
            // Give-up mode always starts the display at 10; later values come only from
            // setCountdown.
            countdownText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.mic_toast_give_up_d), 10));
            secondButtonText.setText(StringResolver.getInstance().getString(R.string.mic_toast_inkroom2));
        }
    }

    public void setCountdown(int seconds) {
        // Reuses the give-up format string with the caller's number, so it fits give-up mode,
        // where the countdown text is visible.
        countdownText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.mic_toast_give_up_d), seconds));
    }

    public boolean startCountdown() {
        return warnMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setContentView(contentView);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = DimenUtil.dpToPx(288);
        // The "wekara" layout stacks its buttons, so height is left to -2 rather than the fixed
        // 135dp used otherwise.
        if (AppUrls.appName.equals("wekara")){wl.height=-2;}else{wl.height = DimenUtil.dpToPx(135.0f);}
        wl.gravity = Gravity.CENTER;
        wl.dimAmount = 0.6f;
        window.setAttributes(wl);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
