/*
 * Home discovery page made of a banner carousel, a K-room strip and a tabbed pager in which each
 * page shows one recommendation module. Data arrives only through EventBus replies: loadData
 * starts request tasks and dispatcher posts, and bindFooter routes the replies. Code 511 fills the
 * banner list, while 513 and 512 both feed handleRecomData, which takes the first module for the
 * K-room strip and builds or rebinds the pages. Every 513 reply starts a 512 task and a module
 * request, and the first successful 512 clears needReload so that later replies only rebind
 * existing pages. Pull-to-refresh reruns loadData without the 513 step.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.google.android.material.appbar.AppBarLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.adapter.BannerPagerAdapter;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.RecomModule;
import com.quavovo.hsing.task.RequestTask;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.EventDispatcher;
import com.quavovo.hsing.utils.GuideEntryManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.AutoScrollViewPager;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.quavovo.hsing.views.EntryLayout;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RecomKRommLayout;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewRecomFragment extends BasicUmengReportFragment implements EventBus.Subscriber,
        SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener, SpaceTabLayout2.OnTabClickListener2 {

    private HSingSwipeRefreshLayout swipeRefreshLayout;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;
    private EntryLayout entryLayout;

    /**
     * Backing list for the banner adapter; the click handler indexes it directly, so it must match
     * what the pager shows. It is nulled in onDestroy.
     */
    private ArrayList<Banner> banners;
    /**
     * Holds only the tab modules once handleRecomData has removed the first (K-room) module, so
     * index i lines up with page i and tab i.
     */
    private ArrayList<RecomModule> recomModules;

    private View bannerLayout;
    private BannerPagerAdapter bannerAdapter;
    private AutoScrollViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private RecomKRommLayout kroomLayout;

    private AppBarLayout appBarLayout;
    SpaceTabLayout2 tabLayout;
    private TabDataSource tabAdapter;

    private ArrayList<Fragment> pageFragments = new ArrayList<>();
    /**
     * Index of the selected page, used to pick the current module and fragment and to label stay
     * reports.
     */
    int currentPage = 0;
    /**
     * True until the first successful 512 reply; while true, each successful data reply rebuilds
     * pages, tabs and the pager adapter.
     */
    private boolean needReload = true;
    /**
     * Set by markPageStart and cleared by reportPageStay; 0 means no stay is being timed.
     */
    private long pageStartTime = 0L;
    /**
     * Last tab the user clicked, kept even when the pager cannot switch yet, so a later rebuild
     * can open that page; -1 means none.
     */
    private int pendingPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        banners = new ArrayList<>();
        recomModules = new ArrayList<>();

        // Subscribes before loadData so that replies to the requests issued next are delivered to
        // bindFooter.
        EventBus.getDefault().subscribe(this, new int[]{511, 512, 513, 522});

        loadData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_recommend, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        entryLayout = getView().findViewById(R.id.entry_layout);
        entryLayout.setType(0);

        noDataView = getView().findViewById(R.id.new_recom_nodata);
        noDataView.setOnClickListener(new NewRecomNoDataClickListener(this));

        loadingView = getView().findViewById(R.id.loading_view);
        swipeRefreshLayout = getView().findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        appBarLayout = getView().findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);

        kroomLayout = getView().findViewById(R.id.recom_kroom_layout);

        tabLayout = getView().findViewById(R.id.tab_layout);
        tabLayout.setStyle(3);
        tabLayout.setOnTabClickListener(this);

        bannerLayout = getView().findViewById(R.id.banner_layout);
        bannerLayout.setVisibility(View.GONE);
        bannerIndicator = bannerLayout.findViewById(R.id.ads_viewpagerindicator);
        bannerPager = bannerLayout.findViewById(R.id.ads_viewpager);
        // The index comes from the pager and is used directly on banners, which setupBanners
        // handed to the adapter.
        bannerPager.setOnPageClickListener((viewPager, index) -> {
            Banner banner = banners.get(index);

            // The web page opens only when goToAppUrl returns false; the reports below run in both
            // cases.
            if (!banner.goToAppUrl()) {
                Intent intent = new Intent(HSingApplication.getInstance(), ActivityWebActivity.class);
                intent.putExtra("extra_object", banner);
                intent.putExtra("actionbar_title", banner.mName);
                intent.putExtra("base_webview_url", banner.mLink);
                ActivityLauncher.start(HSingApplication.getInstance(), intent);
            }

            ReportUtil.reportEventType("singsong_banner", "");
            ReportUtil.reportEventLater(100049);
            HashMap<String, String> params = new HashMap<>();
            params.put("homepage_banner_id", banner.mId+"");
            params.put("homepage_banner_name", banner.mName);
            params.put("click_content", "首页发现-点击banner");
            ReportUtil.trackAppClick(params);
        });

        // Builds the banner adapter from whatever banners holds at this point; later 511 replies
        // call setupBanners again with the refreshed list.
        setupBanners();
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = (RTLSupportViewPager) getView().findViewById(R.id.recycler_view_layout);
        mViewPager.setOnPageChangeListener(new NewRecomPageChangeListener(this));
    }

    /**
     * Stores the flag as the "IsRecommRefresh" argument; no shown method reads it back.
     */
    public static NewRecomFragment newInstance2(boolean isRecommRefresh) {
        NewRecomFragment fragment = new NewRecomFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsRecommRefresh", isRecommRefresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With allData true (first load), a 513 task is started, and its reply later starts the 512
     * task and the module request. With false (pull-to-refresh), those two are started directly.
     * Banners are requested in both cases.
     */
    final void loadData(boolean allData) {
        if (!allData) {
            cancelRecomRequest();
            RecomEventSender.requestRecomModules();
        }  else {
            requestRecomData();
        }

        RecomEventSender.requestBanners();
        // The page entry request runs at most once per day: a stored time that is not today (0
        // when never saved) triggers it.
        long lastDateGetBubbType0 = UserPrefs.getInstance().getLong("DATE_GET_PAGE_ENTRY_0", 0L);
        if (!TimeFormatUtils.isToday(lastDateGetBubbType0)) {
            GuideEntryManager.Companion.getInstance().requestPageEntry(0);
        }
    }

    /**
     * Despite the name, this starts a new RequestTask with code 512, the same code that bindFooter
     * handles as the module reply.
     */
    private void cancelRecomRequest() {
        new RequestTask(512).start();
    }

    private void requestRecomData() {
        new RequestTask(513).start();
    }

    /**
     * Returns null when the list was released in onDestroy or when the page index is past the
     * loaded modules, for example currentPage 3 with only 3 modules.
     */
    public RecomModule getCurrentModule() {
        if (recomModules != null && recomModules.size() > currentPage) {
            return recomModules.get(currentPage);
        }
        return null;
    }

    /**
     * Reads the span count from the page fragment at currentPage.
     */
    public int getCurrentPageItemCount() {
        RecomDataFragment fragment = (RecomDataFragment)pageFragments.get(currentPage);
        return fragment.getSpanCount();
    }

    /**
     * Sends the time since markPageStart in milliseconds, as a string. For example, a start at
     * 10000 and a call at 13500 send "3500". Pages 0 to 3 get a type label; higher indexes are
     * sent without one. Resetting to 0 makes a second call without a new markPageStart do nothing.
     */
    public void reportPageStay() {
        if (pageStartTime != 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("$event_duration", "" + (System.currentTimeMillis() - pageStartTime));
            if (currentPage == 0) {
                params.put("type", "发现-发现展示");
            } else if (currentPage == 1) {
                params.put("type", "发现-热门MV展示");
            } else if (currentPage == 2) {
                params.put("type", "发现-独唱金曲展示");
            } else if (currentPage == 3) {
                params.put("type", "发现-醉没合音展示");
            }
            ReportUtil.trackEvent("HomeDisplay", params);
            pageStartTime = 0;
        }
    }

    public void setupBanners() {
        bannerAdapter = new BannerPagerAdapter(banners, true);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        bannerIndicator.requestLayout();

        // A single banner is shown but never scrolls; auto-scroll starts from item 0 only when
        // there are two or more, with 5000 passed to startAutoScroll.
        if (bannerAdapter.getCount() > 0) {
            if (bannerAdapter.getCount() > 1) {
                bannerPager.setCurrentItem(0, false);
                bannerPager.startAutoScroll(5000);
            }
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    public void markPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * The pager switches only when its adapter exists and the index is within the page count.
     * pendingPage is recorded either way, so a click made before the pages are built is applied by
     * handleRecomData.
     */
    @Override
    public void onTabClick(int index) {
        if (mViewPager != null && mViewPager.getAdapter() != null && index < mViewPager.getAdapter().getCount()) {
            currentPage = index;
            mViewPager.setCurrentItem(index, false);
        }
        pendingPage = index;
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerPager.resumeAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerPager.stopAutoScroll();
    }

    /**
     * Pauses the carousel while the page is hidden and resumes it when it is shown again,
     * alongside the onResume and onStop handling.
     */
    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);

        if (isVisible) {
            bannerPager.resumeAutoScroll();
        } else {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);

        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }

        // The lists are released here, so bindFooter and the banner click handler must not reach
        // them after destruction.
        if (banners != null) {
            banners.clear();
            banners = null;
        }
        if (recomModules != null) {
            recomModules.clear();
            recomModules = null;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        View mySong = getCustomMenuItem(R.id.menu_main_song);
        if (mySong != null) {
            mySong.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh skips the 513 step and asks for modules and banners directly.
     */
    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    protected void reportPageIn() {
        ReportUtil.reportEventType("home_recommned_access", "");
    }

    @Override
    protected void reportPageOut() {
        ReportUtil.reportEventType("home_recommned_out", "");
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Replies can arrive after the fragment has left its activity; they are dropped so that no
        // view is touched.
        if (getActivity() == null) {
            return;
        }
        switch (busEvent.code) {
            case 511:
                // showToast is used as the success flag: 511 replies without it are ignored and
                // keep the current banners.
                if (!busEvent.showToast)
                    break;
                int bannerType = ((int) busEvent.extraA);

                // Only replies whose extraA is 8 are taken as banners, the same value that
                // requestBanners posts. A null or empty list clears banners, and setupBanners then
                // hides the carousel.
                if (bannerType == 8) {
                    noDataView.hide();
                    ArrayList<Banner> foundBanner = (ArrayList<Banner>) busEvent.extraB;
                    banners.clear();

                    if (foundBanner != null && !foundBanner.isEmpty()) {
                        banners.addAll(foundBanner);
                    }

                    setupBanners();
                }
                break;
            case 512:
                if (loadingView != null) {
                    loadingView.hide();
                }
                // Both the loading view and the pull-to-refresh spinner stop on every 512 reply,
                // successful or not.
                swipeRefreshLayout.setRefreshing(false);
                if (busEvent.showToast) {
                    handleRecomData(busEvent);
                    needReload = false;
                    break;
                }
                // On failure the empty-state view appears only if nothing has ever loaded;
                // otherwise the old content stays on screen.
                if (recomModules.size() == 0 && banners.size() == 0) {
                    noDataView.show();
                }

                if (busEvent.netInvalid) {
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                }
                break;
            case 513:
                // A successful 513 reply fills the page at once, and an unsuccessful one shows the
                // loading view. Either way, the 512 task and the module request follow.
                if (busEvent.showToast) {
                    handleRecomData(busEvent);
                } else {
                    loadingView.show();
                }

                cancelRecomRequest();
                RecomEventSender.requestRecomModules();
                break;
        }
    }

    /**
     * extraB must hold the full module list with the K-room module first, because the first entry
     * is removed unconditionally.
     */
    private void handleRecomData(EventBus.BusEvent busEvent) {
        noDataView.hide();
        recomModules.clear();
        recomModules.addAll((ArrayList<RecomModule>) busEvent.extraB);

        // The first module carries the K-room list; the remaining ones become tabs
        RecomModule kroomModule = recomModules.remove(0);
        kroomLayout.setRooms(kroomModule.getKroomList(), kroomModule.getUrl());

        // Pages are rebuilt only the first time or while needReload is true. With 4 modules after
        // the K-room one, page 0 becomes a RecomMainFragment and pages 1 to 3 become
        // RecomDataFragment.
        if (pageFragments.isEmpty() || needReload) {
            pageFragments.clear();
            String[] pages = new String[recomModules.size()];
            for (int i = 0; i < recomModules.size(); i++) {
                pages[i] = recomModules.get(i).getModuleName();
                if (pageFragments.size() <= i) {
                    if (i == 0) {
                        pageFragments.add(RecomMainFragment.Companion.newInstance(i));
                    } else {
                        pageFragments.add(RecomDataFragment.Companion.newInstance(i));
                    }
                }
            }

            // An empty module list leaves the previous tab adapter in place.
            if (pages.length > 0) {
                tabAdapter = new TabDataSource(pages, 0);
                tabLayout.setAdapter(tabAdapter);
            }
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pageFragments);
            mViewPager.setAdapter(pagerAdapter);
            // Setting the limit to the page count keeps every page alive, so bindModule can reach
            // each fragment.
            mViewPager.setOffscreenPageLimit(pageFragments.size());

            // A pendingPage of 2 opens page 2 when there are at least 3 pages; with only 2 pages
            // the pager falls back to page 0.
            if (pendingPage == -1 || pendingPage >= pageFragments.size()) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(pendingPage);
            }
        }

        // Runs on every successful reply, including those that do not rebuild, and pairs page i
        // with module i. It relies on the module count being at least the page count.
        for (int i = 0; i < pageFragments.size(); i++) {
            ((RecomDataFragment)pageFragments.get(i)).bindModule(recomModules.get(i));
        }
    }

    /**
     * Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0).
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            // A refresh already running keeps the layout enabled, so collapsing the app bar does
            // not cut off its spinner.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Static helpers that post the banner and module requests whose replies come back to
     * bindFooter as code 511.
     */
    public static class RecomEventSender {
        public static void requestBanners() {
            EventDispatcher.post(5, 8, 511);
        }

        public static void requestRecomModules() {
            EventDispatcher.post(5, 512, 511);
        }
    }
}
