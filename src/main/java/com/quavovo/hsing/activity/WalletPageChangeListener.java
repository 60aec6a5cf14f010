package com.quavovo.hsing.activity;

import androidx.viewpager.widget.ViewPager;

class WalletPageChangeListener implements ViewPager.OnPageChangeListener {
	final WalletActivity activity;
	
	WalletPageChangeListener(WalletActivity paramWalletActivity) { this.activity = paramWalletActivity; }
	
	@Override
	public void onPageScrollStateChanged(int paramInt) {}
	
	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {}
	
	/**
	 * b sets the tab layout to the given index; a and onPageScrolled do nothing.
	 */
	@Override
	public void onPageSelected(int paramInt) { this.activity.tabLayout.setCurrentItem(paramInt); }
}
