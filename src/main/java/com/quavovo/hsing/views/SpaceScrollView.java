/*
 * A ScrollView that hands upward drags to its children once it has scrolled down to about the
 * header height. At that point a downward drag is intercepted only when the listener allows it.
 * ACTION_DOWN records the raw Y that each move is measured against.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.valtemex.hsing.R;

public class SpaceScrollView extends ScrollView {

	public interface ScrollTopListener {
		boolean allowsIntercept();
	}

	private int lastTouchY;
	private int spaceTopHeight;
	private ScrollTopListener scrollTopListener;
	
	public SpaceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spaceTopHeight = context.getResources().getDimensionPixelSize(
				R.dimen.user_space_top_height);
	}
	
	private boolean isScrolledToTop() {
		// "Top" means scrolled to within 5 px of spaceTopHeight or past it; with a height of 300
		// this holds from scrollY 295.
		return getScrollY() >= spaceTopHeight - 5;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) ev.getRawY() - lastTouchY;
			if (isScrolledToTop()) {
				// A negative delta means the finger moved up, and returning false leaves that drag
				// to the children.
				if (delta < 0)
					return false;
				// The listener must be set before a move event arrives in this position.
				if (!scrollTopListener.allowsIntercept()) {
					return false;
				}
			}
			break;
		}
		// All other cases, and moves above the threshold, keep ScrollView's normal intercept
		// behaviour.
		return super.onInterceptTouchEvent(ev);
	}

	public void setOnScrollListTopListener(ScrollTopListener listener) {
		scrollTopListener = listener;
	}



}
