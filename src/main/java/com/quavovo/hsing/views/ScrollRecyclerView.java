/*
 * RecyclerView that shares vertical touch handling with an enclosing ScrollView. Once its top on
 * screen is at or above listMaxTop, a press tells the parent not to intercept so the list scrolls
 * itself. A downward drag with the first item fully visible lets the parent take over again.
 * parentScroll must be set through the constructor or setScrollView before these paths run.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**  与scrollview进行联动着
 *
 *
 */
public class ScrollRecyclerView extends RecyclerView {

	private int lastY;
	private int listMaxTop;

	private ScrollView parentScroll;

	public ScrollRecyclerView(Context context, ScrollView scroll) {
		super(context);
		this.parentScroll = scroll;
	}

	public ScrollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	private void requestParentIntercept(boolean intercept) {
		// The flag is passed straight through, so true means the parent must not intercept.
		parentScroll.requestDisallowInterceptTouchEvent(intercept);
	}

	private int getFirstVisiblePosition(){
		LayoutManager mgr = getLayoutManager();
		if(mgr instanceof LinearLayoutManager){
			return ((LinearLayoutManager)mgr).findFirstCompletelyVisibleItemPosition();
		}
		// Other layout managers report 0 here, so the hand-back check always passes for them.
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			int[] location = new int[2];
			getLocationOnScreen(location);
			if (location[1] <= listMaxTop) {
				requestParentIntercept(true);
			}
		}
		return super.onInterceptTouchEvent(e);
	}
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				break;

			case MotionEvent.ACTION_MOVE:
				int[] location = new int[2];
				getLocationOnScreen(location);
				if (location[1] <= listMaxTop) {
					// lastY minus the current raw Y: for example, moving from 500 to 520 gives
					// -20, a downward drag. A lastY of 0 means no press was recorded since the
					// last up or cancel.
					int dy = lastY - y;
					if ((lastY != 0) && dy < 0 && (getFirstVisiblePosition() == 0)) {
						requestParentIntercept(false);
					}
				}
				lastY = y;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				lastY = 0;
				break;
			default:
				break;
		}
		return super.onTouchEvent(e);
	}
	public void setListViewMaxTop(int val) {
		listMaxTop = val;
	}
	public void setScrollView(ScrollView scrollView){
        this.parentScroll = scrollView;
    }

}
