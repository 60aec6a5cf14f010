/*
 * Hosts a tabbed ranking screen: a ViewPager of RichChildFragment pages for day, week, month and,
 * unless an argument turns it off, total, with a SpaceTabLayout2 strip kept in step.
 * onActivityCreated reads the arguments first and only then builds tabs and pages, because the tab
 * labels and each child's arguments both depend on those flags. Tab clicks move the pager through
 * selectTab, and swipes move the strip through onPageSelected, so both stay on one index.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;

public class RichFragment extends BasicLazyLoadFragment implements SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener {

    private SpaceTabLayout2 tabLayout;
    private TabDataSource tabAdapter;

    private RichChildFragment weekFragment;
    private RichChildFragment monthFragment;
    private RichChildFragment dayFragment;
    private RichChildFragment totalFragment;

    private ArrayList<Fragment> fragments;

    /**
     * Index of the tab opened first, from the select_tab argument; 0 (day) when absent.
     */
    private int selectedTab;
    /**
     * These defaults stand when the fragment has no arguments Bundle, so the total tab and the
     * round style are on by default.
     */
    private boolean showTotal = true;
    private boolean lazyLoad;
    private boolean loadCache;

    private int paddingMode;
    private boolean styleRound = true;
    private boolean showMyData ;

    private boolean visibleFlag = true;


    /**
     * Runs when the pager settles on a new page, including after a swipe, so the strip highlights
     * the same index.
     */
    @Override
    public void onPageSelected(int position) {
        tabLayout.setCurrentItem(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        initTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_charm, container, false);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs the inflated view, which is why it runs from onActivityCreated. Example: with
     * showTotal true the adapter gets four labels (day, week, month, total); with false only the
     * first three, and initFragments builds the same number of pages in the same order.
     */
    private void initTabs() {
        tabLayout = getView().findViewById(R.id.activity_user_space_tab_layout);
        if (showTotal) {
            tabAdapter = new TabDataSource(new String[]{StringResolver.getInstance().getString(R.string.rank_day), StringResolver.getInstance().getString(R.string.rank_week),
                    StringResolver.getInstance().getString(R.string.rank_month), StringResolver.getInstance().getString(R.string.rank_total)}, R.dimen.line_172px);
        } else {
            tabAdapter = new TabDataSource(new String[]{StringResolver.getInstance().getString(R.string.rank_day), StringResolver.getInstance().getString(R.string.rank_week),
                    StringResolver.getInstance().getString(R.string.rank_month)}, R.dimen.line_172px);
        }
        LogUtil.error("mStyleRound:",styleRound?"true":"false");
        // setStyle is called only when styleRound is true.
        if (styleRound){
            tabLayout.setStyle(1);
        }
        if (paddingMode == 0) {
            tabLayout.setHasPadding(false);
        } else {
            tabLayout.setHasPadding(true);
        }
        tabLayout.setAdapter(tabAdapter);
        tabLayout.setTabLinearLayoutColor(HSingApplication.getAppColor(R.color.white));
        tabLayout.setSelectTabBackground(R.drawable.shape_ffffff_round_13);
        tabLayout.setUnselectTabBackground(R.drawable.shape_20_ffffff_round_13);
        tabLayout.setOnTabClickListener(this);
        mViewPager = getView().findViewById(R.id.viewpager);
        initFragments();
    }


    /**
     * One child per tab, in tab order, with extra_type 0 day, 1 week, 2 month, 3 total plus the
     * shared showMyData, lazyLoad and loadCache flags, so pager index i matches tab label i.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        dayFragment = new RichChildFragment();
        Bundle dayArgs = new Bundle();
        dayArgs.putInt("extra_type", 0);
        dayArgs.putBoolean("extra_show_my_data", showMyData);
        dayArgs.putBoolean("extra_lazy_load", lazyLoad);
        dayArgs.putBoolean("extra_load_cache", loadCache);
        dayFragment.setArguments(dayArgs);
        fragments.add(dayFragment);
        weekFragment = new RichChildFragment();
        Bundle weekArgs = new Bundle();
        weekArgs.putInt("extra_type", 1);
        weekArgs.putBoolean("extra_show_my_data", showMyData);
        weekArgs.putBoolean("extra_lazy_load", lazyLoad);
        weekArgs.putBoolean("extra_load_cache", loadCache);
        weekFragment.setArguments(weekArgs);
        fragments.add(weekFragment);
        monthFragment = new RichChildFragment();
        Bundle monthArgs = new Bundle();
        monthArgs.putInt("extra_type", 2);
        monthArgs.putBoolean("extra_show_my_data", showMyData);
        monthArgs.putBoolean("extra_lazy_load", lazyLoad);
        monthArgs.putBoolean("extra_load_cache", loadCache);
        monthFragment.setArguments(monthArgs);
        fragments.add(monthFragment);

        if (showTotal) {
            totalFragment = new RichChildFragment();
            Bundle totalArgs = new Bundle();
            totalArgs.putInt("extra_type", 3);
            totalArgs.putBoolean("extra_show_my_data", showMyData);
            totalArgs.putBoolean("extra_lazy_load", lazyLoad);
            totalArgs.putBoolean("extra_load_cache", loadCache);
            totalFragment.setArguments(totalArgs);
            fragments.add(totalFragment);
        }

        // The offscreen limit equals the page count (3 or 4), so the pager keeps every created
        // child instead of tearing it down when the user moves away.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        // Opens the tab asked for by select_tab once the adapter is attached.
        selectTab(selectedTab);
    }

    /**
     * With no Bundle every field keeps its default; missing keys fall back to the defaults given
     * here.
     */
    private void readArguments() {
        if (getArguments() != null) {
            selectedTab = getArguments().getInt("select_tab", 0);
            showTotal = getArguments().getBoolean("extra_show_total", true);
            styleRound = getArguments().getBoolean("extra_style_round", true);
            lazyLoad = getArguments().getBoolean("extra_lazy_load", false);
            showMyData = getArguments().getBoolean("extra_show_my_data", false);
            loadCache = getArguments().getBoolean("extra_load_cache", false);
        }
    }


    /**
     * Skipped while the activity is gone or finishing. If the pages were never built it builds
     * them first; initFragments assigns fragments before calling back here, so this cannot loop.
     */
    private void selectTab(int selectedTab) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (fragments == null) {
            initFragments();
        }
        tabLayout.setCurrentItem(selectedTab);
        mViewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onTabClick(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }

}
