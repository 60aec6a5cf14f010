/*
 * Adds a switch to this ViewPager that turns off paging by touch through setScrollEnable. Page
 * changes made in code still work, since only touch handling is overridden.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavovo.hsing.utils.RTLSupportViewPager;

/**
 * 可以控制滑动的ViewPager
 * 
 */
public class ViewPagerFixed extends RTLSupportViewPager {
	/**
	 * true if scrolling ViewPager, otherwise false增加属性，控制页面是否能滑动
	 */
	private boolean scrollEnabled = true;

	public ViewPagerFixed(Context context) {
		super(context);
	}
	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			// When disabled, both methods return false, so the pager neither intercepts nor
			// consumes touches and its children still receive them.
			if (scrollEnabled) {
				return super.onInterceptTouchEvent(event);
			}
			return false;
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		try {
			if (scrollEnabled) {
				return super.onTouchEvent(motionEvent);
			}
			return false;
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置是否能滑动
	 */
	public void setScrollEnable(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

}
