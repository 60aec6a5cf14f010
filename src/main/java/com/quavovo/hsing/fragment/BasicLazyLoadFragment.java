/*
 * Works out whether a fragment is really visible by combining the hint its pager adapter sets with
 * the visibility of every parent fragment. onFirstVisible runs on the first visible moment, and
 * onVisibleChanged runs on each change after that. setUserVisibleHint and onStart are the entry
 * points, and setUserVisibleHint pushes each change down through checkChildFragments to the
 * current page of mViewPager, then recursively to that page's pager. getUserVisibleHint is
 * overridden to return the tracked mIsVisible; the raw adapter hint is read through
 * getUserVisibleHintByAdapter. An optional OnBoolListener gets every change, plus true on resume
 * and false on pause.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.callback.OnBoolListener;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.TabPagerAdapter;

public abstract class BasicLazyLoadFragment extends BasicFragment {
	protected RTLSupportViewPager mViewPager;

	private boolean mIsFirstVisible;
	private boolean mIsCreated;
	private boolean mIsVisible;
	private OnBoolListener mCallback;

	/**
	 * The first visible moment also counts as a change, so onVisibleChanged(true) and the callback
	 * follow onFirstVisible.
	 */
	private void callFirstVisible() {
		onFirstVisible();
		changedVisible(true);
	}
	private void changedVisible(boolean isVisible) {
		LogUtil.info("TEST", getClass().getCanonicalName() + "  onVisible " + isVisible);
		mIsVisible = isVisible;
		onVisibleChanged(isVisible);
		if(mCallback != null)mCallback.onBoolChanged(isVisible);
	}
	/**
	 * The adapter must be a FragmentStatePagerAdapter and the current page a
	 * BasicLazyLoadFragment, or the casts throw; the page comes from TabPagerAdapter.getFragment
	 * when possible and otherwise from getItem.
	 */
	private void checkChildFragments(ViewPager viewPager, boolean isVisible) {
		if (viewPager == null) return;
		PagerAdapter adapter = (FragmentStatePagerAdapter) viewPager.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		BasicLazyLoadFragment b;
		if (adapter instanceof TabPagerAdapter) {
			b = (BasicLazyLoadFragment) ((TabPagerAdapter) adapter).getFragment(viewPager.getCurrentItem());
		} else {
			b = (BasicLazyLoadFragment) ((FragmentStatePagerAdapter)viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
		}
		// A page whose onActivityCreated has not run yet is skipped; it picks up its state in its
		// own onStart.
		if(!b.mIsCreated)return;
		if(!b.mIsFirstVisible && isVisible) {
			b.callFirstVisible();
			b.checkChildFragments(b.mViewPager, isVisible);
		}
		else {
			b.changedVisible(isVisible);
			b.checkChildFragments(b.mViewPager, isVisible);
		}
	}
	// 检测该Fragment的所有父Fragment是否均可见
	private boolean getParentVisible() {
		// With no parent this returns the fragment's own adapter hint, so for a top-level fragment
		// the result is just that hint.
		Fragment parent = getParentFragment();
		if(parent == null)
			return getUserVisibleHintByAdapter();
		if(parent instanceof BasicLazyLoadFragment) {
			BasicLazyLoadFragment b = (BasicLazyLoadFragment) parent;
			if(b.getUserVisibleHintByAdapter())
				return b.getParentVisible();
		} else {
			if(parent.getUserVisibleHint())
				return parent.getUserVisibleHint();
		}
		return false;
	}
	private boolean getUserVisibleHintByAdapter() {
		// Reads the hint as Fragment stores it, which differs from the overridden
		// getUserVisibleHint below.
		return super.getUserVisibleHint();
	}
	@Override
	public final boolean getUserVisibleHint() {
		return mIsVisible;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marks this fragment as ready for a parent's checkChildFragments cascade.
		mIsCreated = true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * This base version sets the flag that stops a second first-visible call, so subclasses that
	 * override it must call super.
	 */
	protected void onFirstVisible() {
		mIsFirstVisible = true;
	}
	@Override
	public void onPause() {
		super.onPause();
		if(mCallback != null)mCallback.onBoolChanged(false);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(mCallback != null)mCallback.onBoolChanged(true);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Covers a hint that arrived before the view existed (setUserVisibleHint returned early),
		// but only until the first visible call; later starts do not signal a change.
		if(!mIsFirstVisible && getUserVisibleHintByAdapter() && getParentVisible()) {
			callFirstVisible();
		}
		if(getUserVisibleHint())onStartVisible();
	}
	@Override
	public void onStop() {
		super.onStop();
		if(getUserVisibleHint())onStopVisible();
	}
	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the view exists only the hint is stored; onStart acts on it later.
		if (getView() == null) {
			return;
		}
		// Showing a page under a hidden parent is ignored; the parent's own change cascades down
		// later, and hiding is always processed.
		if (isVisibleToUser && !getParentVisible()) {
			return;
		}
		if(!mIsFirstVisible && isVisibleToUser) {
			callFirstVisible();
			checkChildFragments(mViewPager, isVisibleToUser);
		} else {
			changedVisible(isVisibleToUser);
			checkChildFragments(mViewPager, isVisibleToUser);
		}
	}

	protected abstract void onVisibleChanged(boolean isVisible);
	protected void onStartVisible() { }
	protected void onStopVisible() { }

	/**
	 * 设置可见回调，在可见性变化及onResume/onPause时回调
	 */
	public void setVisibleCallback(OnBoolListener listener){
		mCallback=listener;
	}
}
