/*
 * Builds a white rounded panel, with a message line above an 8dp horizontal bar, entirely in the
 * constructor. The views exist before the dialog is shown, so setMessage and the bar from
 * getProgressBar can be used at any time. onCreate only installs the panel at a fixed 280dp width.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * The app update's download progress: a message ("loading 42%") over a horizontal bar. Callers
 * drive the bar through getProgressBar(). Built in code.
 */
public class DownloadProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final LinearLayout root;

    public DownloadProgressDialog(Activity activity, int theme) {
        super(activity, theme);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dip2px(20f);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dip2px(10f));
        root.setBackground(background);
        messageView = new TextView(activity);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.parseColor("#333333"));
        root.addView(messageView);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Max is 100, so callers set the bar in percent.
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(8f));
        barParams.topMargin = DensityUtils.dip2px(12f);
        root.addView(progressBar, barParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The params given here fix the panel at 280dp wide and let its height follow the content.
        setContentView(root, new ViewGroup.LayoutParams(DensityUtils.dip2px(280f), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The same bar lasts the dialog's whole life, and callers update its progress directly.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Works before show, because the text view is made in the constructor.
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
