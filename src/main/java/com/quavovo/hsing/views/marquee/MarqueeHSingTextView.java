/*
 * Scrolls a single-line text sideways through a Scroller that TextView's computeScroll applies.
 * Each text change is checked half a second later: text wider than the view restarts scrolling
 * through reset, and narrower text stops it. startMarquee either posts a delayed ScrollRunnable or
 * calls startScrollAnimation at once. computeScroll notices each finished pass and, unless the
 * mode stops after one pass, picks a new start offset and starts again without the delay.
 * restartPending gates this loop: startScrollAnimation clears it, and reset and stopScroll set it
 * again.
 */
package com.quavovo.hsing.views.marquee;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.HSingTextXView;

public class MarqueeHSingTextView extends HSingTextXView implements TextWatcher {
	private int rndDuration;
	private int scrollMode;
	private int scrollFirstDelay;
	private boolean autoScroll;
	private Scroller scroller;
	private int scrollOffset = 0;
	private boolean restartPending = true;
	private boolean useFirstDelay = true;
	private final Handler firstDelayHandler = new Handler(Looper.getMainLooper());
	private Runnable firstDelayRunnable;
	
	public MarqueeHSingTextView(Context context) {
		this(context, null);
	}

	/**
	 * Uses the glyph bounds from getTextBounds, which can differ slightly from the measureText
	 * width that afterTextChanged compares.
	 */
	private int measureTextWidth() {
		TextPaint paint = getPaint();
		Rect bounds = new Rect();
		String text = getText().toString();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	protected void startMarquee() {
		if (!this.restartPending) {
			return;
		}
		
		setHorizontallyScrolling(true);
		// The Scroller is created on the first start only and handed to TextView, whose
		// computeScroll moves the text with it.
		if (null == scroller) {
			scroller = new Scroller(getContext(), new LinearInterpolator());
			setScroller(scroller);
		}
		
		if (useFirstDelay) {
			// Drops any start still waiting, so repeated calls leave at most one delayed start
			// queued.
			firstDelayHandler.removeCallbacks(firstDelayRunnable);
			firstDelayRunnable = new ScrollRunnable(this);
			firstDelayHandler.postDelayed(firstDelayRunnable, scrollFirstDelay);
		} else {
			startScrollAnimation();
		}
	}

	final void startScrollAnimation() {
		int textWidth = measureTextWidth();
		int maxScrollAmount;
		// The variant branch scrolls back by one view width from scrollOffset; otherwise the pass
		// runs from scrollOffset until the text's right end has passed the left edge.
		if(AppUrls.isGosingVariantChecked()){
			maxScrollAmount = -getWidth();
		}else{
			maxScrollAmount = textWidth - scrollOffset;
		}
		// Duration keeps a constant speed of textWidth pixels per rndDuration: with 3000 ms and
		// 600 px of text, a first pass from offset 0 covers 600 px in 3000 ms, and a later pass
		// from offset -300 covers 900 px in 4500 ms.
		int rndDration = (int) ((rndDuration * Math.abs(maxScrollAmount) * 1.0) / textWidth);
		scroller.startScroll(scrollOffset, 0, maxScrollAmount, 0, rndDration);
		this.invalidate();
		restartPending = false;
	}
	public void reset() {
		scrollOffset = 0;
		restartPending = true;
		useFirstDelay = true;
		startMarquee();
	}
	public void stopScroll() {
		if(scroller == null)
			return;
		firstDelayHandler.removeCallbacks(firstDelayRunnable);
		restartPending = true;
		// A zero-length scroll to 0 ends any running pass and snaps the text back to offset 0 at
		// the next computeScroll.
		scroller.startScroll(0, 0, 0, 0, 0);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(final Editable s) {
		final String text = s.toString();
		// Delayed 500 ms so the view has a measured width; empty text or a width of 0 or less
		// leaves the current state alone.
		postDelayed(() -> {
			int maxWidth = getMeasuredWidth();
			if (TextUtils.isEmpty(text) || maxWidth <= 0) {
				return;
			}
				
			float m1 = getPaint().measureText(text);
			// Example: 500 px of text with 20 px padding on each side scrolls in a 520 px view but
			// stops in a 540 px one.
			if (m1 + getPaddingStart() + getPaddingEnd() > maxWidth) {
				reset();
			} else {
				stopScroll();
			}
		}, 500);
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller == null) {
			return;
		}
		if (scroller.isFinished() && !restartPending) {
			// mode 101 scrolls a single pass and then stops
			if (scrollMode == 101) {
				stopScroll();
				return;
			}
			restartPending = true;
			// The variant branch alternates the start between 0 and the view width; otherwise each
			// later pass starts at minus one view width, with the text just beyond the right edge.
			if (AppUrls.isGosingVariantChecked()) {
				if (0 == scrollOffset) {
					scrollOffset = getWidth();
				} else {
					scrollOffset = 0;
				}
			} else {
				scrollOffset = getWidth() * -1;
			}
			
			useFirstDelay = false;
			startMarquee();
		}
	}

	public int getRndDuration() {
		return rndDuration;
	}
	public int getScrollFirstDelay() {
		return scrollFirstDelay;
	}
	public int getScrollMode() {
		return scrollMode;
	}


	
	public void setRndDuration(int rndDuration) {
		this.rndDuration = rndDuration;
	}
	public void setScrollFirstDelay(int scrollFirstDelay) {
		this.scrollFirstDelay = scrollFirstDelay;
	}
	public void setScrollMode(int scrollMode) {
		this.scrollMode = scrollMode;
	}

	public MarqueeHSingTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (isInEditMode()) {
			return;
		}

		// Index 2 holds the duration (default 3000 ms), 3 the mode (default 100), 1 the first
		// delay (default 1000 ms) and 0 autoScroll.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarqueeHSingTextView);
		rndDuration = array.getInt(2, 3000);
		scrollMode = array.getInt(3, 100);
		scrollFirstDelay = array.getInt(1, 1000);
		autoScroll = array.getBoolean(0, false);
		
		int gravity = getGravity();
		// Only exactly CENTER or CENTER_HORIZONTAL is replaced; other combined gravities are kept.
		if(gravity == Gravity.CENTER || gravity == Gravity.CENTER_HORIZONTAL)
			setGravity(Gravity.CENTER_VERTICAL);
		if(AppUrls.isGosingVariantChecked()){
			setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}
		array.recycle();
		setSingleLine();
		setEllipsize(null);
		
		addTextChangedListener(this);
	}
	public MarqueeHSingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}
}
