/*
 * Shows a message, a 0 to 100 horizontal bar and a percent label for a long job, with the views
 * built in code in onCreate. Callers can set progress before or after the dialog is shown.
 * setProgress clamps the value and stores it in a field, and showProgress copies it to the views
 * only once onCreate has made them, so a value set early appears when the dialog is first created.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavovo.hsing.utils.DensityUtils;

import java.util.Locale;

/**
 * Progress of a long job on a media file (compressing, encoding): the job's message, a bar and
 * the percentage. The progress is kept while the dialog is hidden.
 */
public class CompressProgressDialog extends Dialog {

    private final String message;
    private TextView percentView;
    private ProgressBar progressBar;
    /**
     * Last clamped percent. It is kept until the views exist, and it is what showProgress draws.
     */
    private int progress;

    public CompressProgressDialog(Activity activity, int theme, String message) {
        super(activity, theme);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = DensityUtils.dpToPx(16);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dpToPx(8));
        content.setBackground(background);
        TextView messageView = new TextView(getContext());
        messageView.setTextColor(Color.BLACK);
        messageView.setText(message);
        content.addView(messageView);
        // The horizontal style with max 100 lets the stored percent go straight onto the bar.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(220), LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding / 2;
        content.addView(progressBar, barParams);
        percentView = new TextView(getContext());
        percentView.setTextColor(Color.DKGRAY);
        content.addView(percentView);
        setContentView(content);
        // Applies any progress that was set before the views existed.
        showProgress();
    }

    private void showProgress() {
        // progressBar stays null until onCreate. percentView is made in the same onCreate, so
        // checking the bar covers both views.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // Locale.US keeps the digits ASCII, so 42 shows as "42%".
            percentView.setText(String.format(Locale.US, "%d%%", progress));
        }
    }

    /**
     * Percent done, 0 to 100.
     */
    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        showProgress();
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }

    public void resetProgress() {
        setProgress(0);
    }
}
