/*
 * Loading overlay that shows a frame-animation spinner with an optional message on a dark backing.
 * show and hide toggle visibility and start or stop the animation, and the other show and hide
 * methods all delegate to them. Views are bound in initViews, called from the one-argument
 * constructor, or after inflation when built from XML.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;

public class LoadingDialogView extends FrameLayout implements View.OnClickListener {

	private View loadingLayout;
	private ImageView loadingImage;
	private TextView loadingText;
	private AnimationDrawable animation;

	public LoadingDialogView(Context context) {
		super(context);
		initViews();
	}

	public LoadingDialogView(Context context, AttributeSet attrs) {
		// When built from XML, initViews runs from onFinishInflate instead, once the child views
		// can be found.
		super(context, attrs);
	}

	private void initViews() {
		// Skipped in the layout editor, leaving every field null; the null checks on animation
		// cover that case.
		if (!isInEditMode()) {
			LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, this);
			loadingLayout = findViewById(R.id.loading_layout);
			loadingLayout.setBackground(null);
			loadingImage = (ImageView) findViewById(R.id.loading_iv);
			loadingText = (TextView) findViewById(R.id.loading_tv);
			animation = (AnimationDrawable)loadingImage.getDrawable();
			// The overlay takes clicks itself, so taps do not reach the views beneath it while it
			// shows.
			setOnClickListener(this);
		}
	}

	public void hide() {
		setVisibility(GONE);
		if (animation != null)
			animation.stop();
	}

	/** Shows the spinner, as show(). */
	public void showLoading() {
		show();
	}

	/** Shows the spinner, as show(). */
	public void startLoading() {
		show();
	}

	/** Hides the spinner, as hide(). */
	public void hideLoading() {
		hide();
	}

	/** Hides the spinner, as hide(). */
	public void stopLoading() {
		hide();
	}

	/** Hides the spinner, as hide(). */
	public void dismiss() {
		hide();
	}

	/**
	 * A load failed: the spinner stops and the view stays up with the "load failed" text
	 * instead.
	 */
	public void showLoadFailed() {
		if (animation != null) {
			animation.stop();
		}
		setVisibility(VISIBLE);
		if (loadingText != null) {
			// The message goes through setText, so the dark backing appears behind it.
			setText(getResources().getString(R.string.load_fail));
		}
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		setVisibility(VISIBLE);
		if (animation != null) {
			animation.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	public void setText(String text) {
		// Null or empty text hides the label and drops the dark backing, leaving only the spinner;
		// any other text shows both. initViews must have run, since both views are used unchecked.
		if (TextUtils.isEmpty(text)) {
			loadingLayout.setBackground(null);
			loadingText.setVisibility(GONE);
			loadingText.setText("");
		} else {
			loadingLayout.setBackgroundResource(R.drawable.shape_loading_bg_black);
			loadingText.setVisibility(VISIBLE);
			loadingText.setText(text);
		}
	}


}
