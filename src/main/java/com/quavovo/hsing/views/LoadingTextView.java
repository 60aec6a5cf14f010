/*
 * Vertical block with an animated image above a text label, built in code and hidden at first.
 * show makes it visible and starts the set_progressbar animation on the image, and hide clears it.
 * The other setters pass straight through to the image or the label.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

public class LoadingTextView extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public LoadingTextView(Context context) {
        super(context);
        initViews();
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        // Both XML constructors leave child creation to onFinishInflate; the image and label do
        // not exist until then.
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Hidden until show is called.
        setVisibility(View.GONE);
        imageView = new ImageView(getContext());
        LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(lp);
        addView(imageView);
        // The label is an HSingTextXView placed 12 dp below the image, with dp converted to pixels
        // for this screen's density.
        textView = new HSingTextXView(getContext());
        LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        lp2.topMargin = DensityUtils.dipToPx(getContext(), 12.0F);
        textView.setLayoutParams(lp2);
        addView(textView);
    }

    public void hide() {
        setVisibility(View.GONE);
        // Cancels the running animation so it does not continue while hidden.
        imageView.clearAnimation();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // A fresh animation is loaded on every show and replaces any that is running.
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.set_progressbar);
        imageView.startAnimation(anim);

    }

    /**
     * Gives callers the label itself for styling beyond these setters.
     */
    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setImageSrc(int res) {
        imageView.setImageResource(res);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }
}
