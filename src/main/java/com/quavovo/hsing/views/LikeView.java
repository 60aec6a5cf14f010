/*
 * Draws a list of Snowflake items animated from a background thread. Attaching starts a thread
 * that requests a redraw about every 10 ms while the list has items. Each onDraw advances and
 * draws the items whose start time has passed and drops those whose update returns false.
 * Detaching stops the loop and discards both lists.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.hsing.R;

import java.util.ArrayList;

public class LikeView extends View implements Runnable {
	private ArrayList<Snowflake> items;
	private ArrayList expired;
	private int[] icons;
	private boolean show = false;
	private Thread thread;
	/**
	 * Volatile because the drawing thread polls it while the UI thread sets it.
	 */
	private volatile boolean stopped = false;
	private Context c;

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		icons = new int[] { R.drawable.icn_ani_flower};
		c = context;
	}

	private void initLists() {
		items = new ArrayList<Snowflake>();
		expired = new ArrayList();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the lists that a detach set to null, so a reattached view can run again.
		if (items == null) {
			initLists();
		}
		stopped = false;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopped = true;
		items.clear();
		items = null;
		expired.clear();
		expired = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
			long time = System.currentTimeMillis();
			for (Snowflake s : items) {
				if (s.getStartTime() < time) {
					boolean valid = s.update();
					s.draw(canvas);
					if (!valid) {
						expired.add(s);
					}
				}
			}
			items.removeAll(expired);
			expired.clear();
		} catch (Exception ex) {
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initLists();

	}

	@Override
	public void run() {
		while (!stopped) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Read once into a local, so the null check and the size check use the same list even
			// if detach clears the field meanwhile.
			ArrayList<Snowflake> list = items;
			if (list == null || list.size() == 0) {
				continue;
			}
			postInvalidate();
		}

	}


	public void setIsShow(boolean isShow) {
		this.show = isShow;
		if (!show && items != null) {
			items.clear();
		}
	}

}
