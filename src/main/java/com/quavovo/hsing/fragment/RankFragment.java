/*
 * Rank screen with a banner carousel above a tab strip and a ViewPager of ranking child fragments.
 * onActivityCreated subscribes to bus events 517 and 10007, builds the child fragments and
 * adapters, then wires the views, and that order matters because initViews uses the adapters and
 * the fragment count. The first time the screen becomes visible, banner and page-entry requests go
 * out, and their replies arrive through bindFooter. Tab clicks and page swipes keep the tab strip,
 * pager and currentTab in step, and each page change reports how long the previous tab was shown.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.google.android.material.appbar.AppBarLayout;
import com.quavovo.hsing.adapter.BannerPagerAdapter;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.EventDispatcher;
import com.quavovo.hsing.utils.GuideEntryManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.AutoScrollViewPager;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.quavovo.hsing.views.EntryLayout;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankFragment extends BasicUmengReportFragment implements SpaceTabLayout2.OnTabClickListener2,
        EventBus.Subscriber, ViewPager.OnPageChangeListener {
    /**
     * Stays true until the first visible change after the views exist, so the banner and entry
     * requests go out once per fragment instance.
     */
    private boolean firstShow = true;
    /**
     * Read when the fragment is constructed. Tab position i selects page i, so each title is
     * matched to a fragment only by index.
     */
    private String[] rankTitles = ResourceHelper.getInstance().getStringArray(R.array.ranks);
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private AutoScrollViewPager adsViewPager;
    private CirclePageIndicator adsIndicator;
    private View bannerLayout;
    /**
     * The list bannerAdapter was built on; bindFooter refills it in place, so new banners reach
     * the adapter without creating a new one.
     */
    ArrayList<Banner> banners;
    private BannerPagerAdapter bannerAdapter;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private TabDataSource tabAdapter;
    private SpaceTabLayout2 tabLayout;
    /**
     * Index of the page whose stay is being timed; reportStayDuration uses it to pick the event
     * label.
     */
    private int currentTab = 0;
    /**
     * Start of the current stay in milliseconds. A value of 0 means nothing is being timed, so
     * reportStayDuration does nothing.
     */
    private long enterTime = 0;
    private EntryLayout entryLayout;

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        // Before initViews has set the pager, visibility changes are ignored entirely, so the
        // first requests wait for a visible change after the views exist.
        if (adsViewPager != null) {
            if (isVisibleToUser) {
                adsViewPager.resumeAutoScroll();
                if (firstShow) {
                    initAdsAndStats();
                    firstShow = false;
                }
            } else {
                adsViewPager.stopAutoScroll();
            }
        }
    }

    /**
     * Both page reporting hooks are overridden as no-ops, so this fragment reports nothing here.
     */
    @Override
    protected void reportPageIn() {

    }

    @Override
    protected void reportPageOut() {

    }

    /**
     * initFragments must have run first, because this uses bannerAdapter, pagerAdapter and
     * fragments.size().
     */
    private void initViews() {
        entryLayout = getView().findViewById(R.id.entry_layout);
        // Type 6 here matches requestPageEntry(6) and the DATE_GET_PAGE_ENTRY_6 key in
        // initAdsAndStats.
        entryLayout.setType(6);

        bannerLayout = getView().findViewById(R.id.new_ads_banner_layout);
        adsIndicator = getView().findViewById(R.id.ads_viewpagerindicator);
        adsViewPager = (AutoScrollViewPager) getView().findViewById(R.id.ads_viewpager);
        adsViewPager.setAdapter(bannerAdapter);
        adsIndicator.setViewPager(adsViewPager);
        adsViewPager.setOnPageClickListener(new BannerPageListener(this));

        tabAdapter = new TabDataSource(rankTitles, R.dimen.line_172px);
        tabLayout = getView().findViewById(R.id.tab_layout);
        tabLayout.setStyle(3);
        tabLayout.setAdapter(tabAdapter);
        tabLayout.setOnTabClickListener(this);

        mViewPager = getView().findViewById(R.id.view_pager);
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every child fragment stays alive once created. With
        // 4 pages and a limit of 4, every page is within range of any other.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    private void initAdsAndStats() {
        // Both requests post replies under code 517, for zones 4 and 1024, and bindFooter tells
        // them apart by extraA.
        EventDispatcher.requestBanners(5, 4, 517);
        EventDispatcher.requestBanners(5, 1024, 517);
        // The entry request is skipped when the stored DATE_GET_PAGE_ENTRY_6 time falls on today.
        // With no stored value, the default 0 is checked.
        if (!TimeFormatUtils.isToday(UserPrefs.getInstance().getLong("DATE_GET_PAGE_ENTRY_6", 0L))) {
            GuideEntryManager.Companion.getInstance().requestPageEntry(6);
        }
    }

    private void initFragments() {
        banners = new ArrayList<Banner>();
        bannerAdapter = new BannerPagerAdapter(banners, true);

        // The page order is fixed: HSing, MV and chorus, then rich, then charm. Multi-region
        // builds get 6 pages, with rich and a second charm page; other builds get 4.
        fragments = new ArrayList<Fragment>();
        fragments.add(new HSingFragment());
        fragments.add(new MVRankFragment());
        fragments.add(new ChorusRankFragment());
        if (AppUrls.isMultiRegionBuild()) {
            fragments.add(new RichFragment());
        }

        // Both charm pages get charm_from 0 and differ only in extra_first_tap, 0 or 1.
        Fragment charmFragment;
        charmFragment = new CharmFragment();
        Bundle charmArgs = new Bundle();
        charmArgs.putInt("charm_from", 0);
        charmArgs.putInt("extra_first_tap", 0);
        charmFragment.setArguments(charmArgs);
        fragments.add(charmFragment);
        if (AppUrls.isMultiRegionBuild()) {
            charmFragment = new CharmFragment();
            Bundle secondCharmArgs = new Bundle();
            secondCharmArgs.putInt("charm_from", 0);
            secondCharmArgs.putInt("extra_first_tap", 1);
            charmFragment.setArguments(secondCharmArgs);
            fragments.add(charmFragment);
        }

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
    }

    /**
     * Only the HSing, MV and chorus pages report scroll depth. Any other page, or no current
     * fragment, does nothing.
     */
    public void refreshCurrentFragment() {
        Fragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment instanceof HSingFragment) {
            HSingFragment hSingFragment = (HSingFragment) fragment;
            hSingFragment.reportScrollDepth();
        } else if (fragment instanceof MVRankFragment) {
            MVRankFragment mvRankFragment = (MVRankFragment) fragment;
            mvRankFragment.reportScrollDepth();
        } else if (fragment instanceof ChorusRankFragment) {
            ChorusRankFragment chorusRankFragment = (ChorusRankFragment) fragment;
            chorusRankFragment.reportScrollDepth();
        }
    }

    public void reportStayDuration() {
        if (enterTime != 0) {
            Map<String, Object> rankEvent = new HashMap<>();
            // The duration is a string in milliseconds. For example, enterTime 10000 and a current
            // time of 12500 give "2500".
            rankEvent.put("$event_duration", "" + (System.currentTimeMillis() - enterTime));
            // The labels follow tab indexes 0 to 4. A higher index adds no type entry, but the
            // event is still sent.
            if (currentTab == 0) {
                rankEvent.put("type", "榜单-欢歌榜展示");
            } else if (currentTab == 1) {
                rankEvent.put("type", "榜单-MV榜展示");
            } else if (currentTab == 2) {
                rankEvent.put("type", "榜单-合唱榜展示");
            } else if (currentTab == 3) {
                rankEvent.put("type", "榜单-魅力榜展示");
            } else if (currentTab == 4) {
                rankEvent.put("type", "榜单-富豪榜展示");
            }
            ReportUtil.trackEvent("HomeDisplay", rankEvent);
            // Resetting to 0 stops a second call from reporting the same stay until markEnterTime
            // starts a new one.
            enterTime = 0;
        }
    }

    public void markEnterTime() {
        enterTime = System.currentTimeMillis();
    }

    // Keeps the tab strip in step with the shown page and restarts the stay timer
    @Override
    public void onPageSelected(int position) {
        // The order matters: the old stay is reported under the old currentTab before currentTab
        // moves to the new page and the timer restarts.
        reportStayDuration();
        currentTab = mViewPager.getCurrentItem();
        tabLayout.setCurrentItem(position);
        markEnterTime();
    }

    @Override
    public void onTabClick(int position) {
        // Goes through selectPage, so an index beyond the pager's pages is ignored. A real page
        // change then reaches onPageSelected, which updates the rest.
        selectPage(position);
    }

    /** The tab or page at position, e.g. from MainActivity's key_posn_2. */
    public void selectPage(int position) {
        // Positions not below the adapter's getCount() value are ignored.
        if (position < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subscription lasts until onDestroy, beyond the view's lifetime.
        EventBus.getDefault().subscribe(this, new int[]{517, 10007});
        // Must come before initViews, which reads the adapters and fragment list built here.
        initFragments();
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rank, container, false);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows the song menu item when its view exists; a missing view is skipped.
        View menuView = getCustomMenuItem(R.id.menu_main_song);
        if (menuView != null)
            menuView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only onVisibleChanged resumes auto scroll after this stop.
        if (adsViewPager != null) {
            adsViewPager.stopAutoScroll();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout = view.findViewById(R.id.hot_app_bar_layout);
        coordinatorLayout = view.findViewById(R.id.cl_rank);
    }

    @Override
    public void bindFooter(EventBus.BusEvent evt) {
        // Events are dropped when there is no activity, when it is finishing, or when the fragment
        // is detached.
        if (this.getActivity() != null && !this.getActivity().isFinishing() && !this.isDetached()) {
            switch (evt.code) {
                case 517:
                    evt.showErrorIfAny();
                    // Banners are applied only when showToast is true.
                    if (evt.showToast) {
                        // Banners of zone 1024 are passed on as their own event
                        if (((Integer) evt.extraA).intValue() == 1024) {
                            // Zone 1024 banners are re-posted as code 524 with the same extraB
                            // payload and are not shown here.
                            EventBus.BusEvent newEvt = new EventBus.BusEvent(524);
                            newEvt.extraB = evt.extraB;
                            EventBus.getDefault().post(newEvt);
                        } else {
                            // Replaces the shared list in place. An empty reply hides the whole
                            // banner area.
                            banners.clear();
                            banners.addAll((ArrayList) evt.extraB);
                            if (banners.isEmpty()) {
                                bannerLayout.setVisibility(View.GONE);
                            } else {
                                bannerLayout.setVisibility(View.VISIBLE);
                                // Re-setting the adapter and indicator makes the pager and its
                                // dots show the new list.
                                adsViewPager.setAdapter(bannerAdapter);
                                adsIndicator.setViewPager(adsViewPager);
                                adsIndicator.requestLayout();
                                // The pager is reset to the first banner, without animation, only
                                // when there is more than one banner.
                                if (bannerAdapter.getCount() > 1) {
                                    adsViewPager.setCurrentItem(0, false);
                                }
                                adsViewPager.startAutoScroll(5000);
                            }
                        }
                    }
                    break;
                case 10007:
                    // Code 10007 collapses the app bar at once, with no animation.
                    appBarLayout.setExpanded(false, false);
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    // State 1 means the user started dragging the pager
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 1) {
            // Records the page at the start of a drag, so onPageSelected reports the stay under
            // the page being left.
            currentTab = mViewPager.getCurrentItem();
        }
    }
}
