package com.quavovo.hsing.activity;

import androidx.viewpager.widget.ViewPager;

class WalletPageChangeListener implements ViewPager.OnPageChangeListener {
	final WalletActivity activity;
	
	WalletPageChangeListener(WalletActivity activity) { this.activity = activity; }
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	/**
	 * Sets the tab layout to the given index; onPageScrollStateChanged and onPageScrolled do nothing.
	 */
	@Override
	public void onPageSelected(int position) { this.activity.tabLayout.setCurrentItem(position); }
}
