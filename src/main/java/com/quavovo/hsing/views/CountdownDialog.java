/*
 * Dialog that, once shown, can count down a set number of seconds by posting a runnable on a
 * supplied view, reporting each second through onTick and dismissing itself when the count reaches
 * zero. show and dismiss do nothing when the owning Activity is finishing, and exceptions from
 * them are logged rather than thrown.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;

public class CountdownDialog extends Dialog {

    private int duration;
    private boolean dismissed;

    /**
     * Seconds left, read and decremented by CountdownRunnable and reset from duration on each
     * show.
     */
    int remaining;

    private Runnable countdownTask = new CountdownRunnable(this);
    View countdownView;

    public CountdownDialog(Context context) {
        this(context, 0);
    }

    public CountdownDialog(Context context, int theme) {
        super(context, theme);
        LanguageUtils.applyLocale(context, LanguageUtils.getLocale());
    }

    /**
     * Must be called before show for a countdown to run; the given view is the one the ticks are
     * posted on.
     */
    public void setCountdown(int duration, View view) {
        this.duration = duration;
        this.countdownView = view;
    }

    private void startCountdown() {
        // A zero or negative duration means no countdown, so countdownView is not touched and may
        // be null.
        if (duration <= 0) {
            return;
        }
        remaining = duration;
        // Removing any pending tick first keeps a repeated show from running two tick chains at
        // once.
        countdownView.removeCallbacks(countdownTask);
        countdownView.post(countdownTask);
    }

    protected void onTick(int leftTimeSeconds) {
    }

    @Override
    public void dismiss() {
        if (this.countdownView != null) {
            this.countdownView.removeCallbacks(countdownTask);
        }
        // dismissed becomes true only when super.dismiss returns without throwing.
        if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
            try {
                super.dismiss();
                dismissed = true;
            } catch (Exception e) {
                LogUtil.error("TEST", "BaseDialog dismiss error " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void show() {
        if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
            try {
                super.show();
                startCountdown();
            } catch (Exception e) {
                LogUtil.error("TEST", "BaseDialog dismiss show " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
