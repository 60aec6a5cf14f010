/*
 * Marquee view that draws its text at offsetX and moves it left from a loop run through
 * ThreadManager.executeShort. setScrollText resets the offset and enables scrolling when the text
 * is wider than maxWidth or forced. The loop steps until the text's right edge reaches endWidth,
 * or the width less 2dp, then clamps, stops and posts onScrollEnd to the UI thread. Each loop
 * captures generation, so bumping it in startScroll retires any older loop.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.valtemex.hsing.R;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.DensityUtils;

public class ScrollTextView extends HSingTextXView implements Runnable {
	private CharSequence text;

	private Rect textBounds = new Rect();
	private float offsetX;
	private int maxWidth;
	/**
	 * 用于控制文字滚动之前 暂停一下
	 */
	private boolean pauseBeforeScroll;
	//停止滚动
	private boolean paused;
	private boolean reachedEnd;
	private boolean scrolling;

	/**
	 * -1 means the end edge is the measured width minus 2dp.
	 */
	private int endWidth = -1;

	private long delay = 1000;
	private float step = DensityUtils.dpToPxFloat(1);

	private Object lock = new Object();
	private ScrollEndListener callback;
	private boolean forced;
	private volatile int generation;
	private boolean started;
	private boolean resumeOnAttach;

	public ScrollTextView(Context context) {
		super(context);
	}
	public void stopScroll(){
		paused = true;
	}

    /**
     * Acts only after stopScroll, since paused starts false and the loop launched in
     * onFinishInflate is already running.
     */
    public void startScroll(){
	    if (paused) {
		    paused = false;
		    started = true;
		    generation++;
		    ThreadManager.getInstance().executeShort(this);
	    }
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeOnAttach) {
			resumeOnAttach = false;
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pauses a running loop while detached and marks it to restart on reattach.
		if (started && !paused) {
			resumeOnAttach = true;
			stopScroll();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// setScrollText sets reachedEnd, so the first draw of new scrolling text drops the tick to
		// 20 ms. A view that has ended has scrolling false and keeps 1000 ms.
		if (scrolling && reachedEnd) {
			reachedEnd = false;
			delay = 20;
		}

		Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
		float y = (getMeasuredHeight() / 2) - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
		// Relies on setScrollText having set text before the first draw.
		canvas.drawText(text.toString(), offsetX, y, getPaint());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		getPaint().setColor(getResources().getColor(R.color.pure_white));

		scrolling = false;
		started = true;
		ThreadManager.getInstance().executeShort(this);
	}

	@Override
	public void run() {
		int gen = generation;
		while (!paused && gen == generation) {
			try {
				boolean pauseNow;
				synchronized (lock) {
					pauseNow = scrolling && pauseBeforeScroll;
					if (pauseNow)
						pauseBeforeScroll = false;
				}
				if (pauseNow) {
					// Slept outside the lock, so setScrollText is not held up by the pause.
					Thread.sleep(600);
				}

				synchronized (lock) {
					if (scrolling && !pauseBeforeScroll) {
						offsetX -= step;

						int right = endWidth == -1 ? (getMeasuredWidth() - DensityUtils.dpToPx(2)) : endWidth;
						if (textBounds.width() + offsetX <= right) {
							offsetX = right - textBounds.width();
							scrolling = false;
							reachedEnd = true;
							delay = 1000;

							// callback is read when the posted task runs on the UI thread, so a
							// listener set after the end still receives it.
							post(() -> {
								ScrollEndListener listener = callback;
								if (listener != null)
									listener.onScrollEnd();
							});

						}

						postInvalidate();
					}
				}

				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void setCallback(ScrollEndListener callback) {
		this.callback = callback;
	}

	public void setEndWidth(int endWidth) {
		this.endWidth = endWidth;
	}

	public void setForce(boolean forced) {
		this.forced = forced;
	}

	@Override
	public void setMaxWidth(int maxpixels) {
		this.maxWidth = maxpixels;
		super.setMaxWidth(maxWidth);
	}

	public void setScrollText(CharSequence text) {
		synchronized (lock) {
			this.text = text;
			getPaint().getTextBounds(this.text.toString(), 0, this.text.length(), textBounds);
			offsetX = 0;
			reachedEnd = true;
			pauseBeforeScroll = true;
			// Both inputs are read here, so setForce and setMaxWidth must come before this call.
			// If maxWidth is never set it stays 0, and any text with visible width scrolls.
			scrolling = textBounds.width() > maxWidth || forced;
		}

		super.setText(text);
	}

	/**
	 * 滑动速率，值越大速率越快
	 */
	public void setSpeed(float speed) {
		// At the 20 ms tick this is pixels per second: setSpeed(100) gives 2 px per tick, i.e. 100
		// px/s.
		this.step = speed/50.f;
	}

	public interface ScrollEndListener {
		void onScrollEnd();
	}

	public ScrollTextView(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
