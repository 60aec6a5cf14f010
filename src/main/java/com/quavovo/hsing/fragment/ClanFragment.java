/*
 * Builds the clan tab: a banner carousel, the user's own clan card or a create-clan prompt, a
 * scrolling charm strip and three paged clan rank lists. Views are wired once in
 * onActivityCreated, which also subscribes to EventBus codes 6805, 6801 and 8018 and registers
 * with CharmRankManager; onDestroy removes both registrations. Results do not come back from
 * refresh calls directly: they arrive later in bindFooter and onFamilyRankResult, which fill the
 * views. Pull-to-refresh always reloads, while resume and visibility changes go through
 * refreshIfStale, which reloads at most once per five minutes using a timestamp kept in
 * SettingsStore.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.google.android.material.appbar.AppBarLayout;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.ClanSpaceActivity;
import com.quavovo.hsing.adapter.BannerPagerAdapter;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.CharmRankManager;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ClickableLinkMovement;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.AutoScrollViewPager;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.ScrollLinearLayout;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ClanFragment extends BasicLazyLoadFragment implements EventBus.Subscriber, SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, CharmRankManager.CharmRankListener, SpaceTabLayout2.OnTabClickListener2 {

    ArrayList<Banner> banners;
    private BannerPagerAdapter bannerAdapter;
    private AutoScrollViewPager adsViewPager;
    private CirclePageIndicator adsIndicator;

    private View myClanLayout; // 我的家族
    private ImageView myClanAvatar;
    private TextView myClanName;
    private TextView myClanLevel;
    private TextView myClanDesc;
    private TextView newDataTag;

    private ScrollLinearLayout scrollLayout;
    private AppBarLayout appBarLayout;
    private HSingSwipeRefreshLayout swipeLayout;

    private Handler mHandler;
    /**
     * Set whenever a 6805 event is handled and cleared when a pull-to-refresh starts.
     */
    private boolean adsLoaded; // 广告是否加载完毕
    /**
     * Set after the user opens their clan space; while true, refreshData skips loadMyClan, though
     * onResume still calls it.
     */
    private boolean enteredClan;

    private ConstraintLayout createRoomLayout; // 创建家族直播间
    private HSingTextXView noClanText;

    private ConstraintLayout createClanLayout;

    private ImageView weekStarFrame;

    SpaceTabLayout2 tabLayout;
    private TabDataSource tabAdapter;
    private ArrayList<TextView> tabTextViews = new ArrayList<>();
    private ArrayList<Fragment> rankFragments = new ArrayList<>();
    int pageIndex = 0;
    private View adsBannerLayout;
    private Clan myClan;
    /**
     * Start time of the current display period in milliseconds; 0 means no period is open, so
     * reportDisplayDuration sends nothing.
     */
    private long visibleStartMillis = 0;
    /**
     * Latest clan song id seen in the last 6801 event; it is saved on click so the new-data tag
     * hides next time.
     */
    private int newestSongId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clan, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only these three codes reach bindFooter; the subscription stays until onDestroy.
        EventBus.getDefault().subscribe(this, new int[]{6805, 6801, 8018});
        CharmRankManager.getInstance().addListener(this);
        mHandler = new ClanHandler(this);

        initViews();
    }

    /**
     * Calls getView(), so it needs the view that onCreateView inflated; the three init steps only
     * look up and wire views and start no data requests.
     */
    private void initViews() {
        appBarLayout = getView().findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);

        swipeLayout = (HSingSwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);

       TextView tvSearchClan = getView().findViewById(R.id.tv_search_clan);
        tvSearchClan.setText(ResourceHelper.getInstance().getString( R.string.search_clan));
        tvSearchClan.setOnClickListener(new ClanSearchClickListener(this));

        scrollLayout = (ScrollLinearLayout) getView().findViewById(R.id.scroll_rl);
        scrollLayout.setVisibility(ScrollLinearLayout.VISIBLE);
        // The strip shows placeholders until onFamilyRankResult sets real items.
        scrollLayout.setPlaceholderMode(true, "clan");

        initAds();
        initMyClanViews();
        initTabs();

        afterViewsInit();
    }

    private void afterViewsInit() {

    }

    private void initAds() {
        adsBannerLayout = getView().findViewById(R.id.new_ads_banner_layout);

        adsViewPager = (AutoScrollViewPager) getView().findViewById(R.id.ads_viewpager);
        adsIndicator = (CirclePageIndicator) getView().findViewById(R.id.ads_viewpagerindicator);

        banners = new ArrayList<Banner>();
        bannerAdapter = new BannerPagerAdapter(banners, false);
        // The adapter starts empty; bindFooter fills the banner list once a 6805 event arrives.
        adsViewPager.setAdapter(bannerAdapter);
        adsIndicator.setViewPager(adsViewPager);

        adsViewPager.setOnPageClickListener(new BannerClickListener(this));
        // Pages advance every 5000 ms.
        adsViewPager.startAutoScroll(5000);
    }

    private void initMyClanViews() {
        TextView myClanTitle = (TextView) getView().findViewById(R.id.my_clan);
        myClanTitle.setText(ResourceHelper.getInstance().getString(  R.string.my_clan));

        myClanLayout = getView().findViewById(R.id.my_clan_layout);
        myClanAvatar = (ImageView) getView().findViewById(R.id.my_clan_avatar);
        myClanName = (TextView) getView().findViewById(R.id.my_clan_name);
        myClanLevel = (TextView) getView().findViewById(R.id.my_clan_level);
        myClanDesc = (TextView) getView().findViewById(R.id.my_clan_desc);
        newDataTag = (TextView) getView().findViewById(R.id.new_data_tag);
        newDataTag.setText(ResourceHelper.getInstance().getString( R.string.new_data));

        // Only this card and the question icon are routed to onClick; the other views get their
        // own listeners.
        myClanLayout.setOnClickListener(this);

        weekStarFrame = (ImageView) getView().findViewById(R.id.week_star_kroom_frame);

        createRoomLayout = getView().findViewById(R.id.layout_live_create_clan_room);
        noClanText = getView().findViewById(R.id.tv_has_not_clan);
        createClanLayout = getView().findViewById(R.id.cl_to_create_clan);
    }

    private void initTabs() {


        getView().findViewById(R.id.question_iv).setOnClickListener(this);
        // The three titles are in the same order as the rank fragments built below, so tab index
        // and page index match.
        String[] strs = {HSingApplication.getResString(R.string.rank_week),
                HSingApplication.getResString(R.string.rank_month), HSingApplication.getResString(R.string.clan_rank_new)};
        tabAdapter = new TabDataSource(strs, R.dimen.line_172px);
        tabLayout = (SpaceTabLayout2) getView().findViewById(R.id.tab_layout);
        tabLayout.setStyle(3);
        tabLayout.setAdapter(tabAdapter);


        tabLayout.setOnTabClickListener(this);

        // Fragments are built only on the first pass; if the view is recreated, the same three
        // instances are reused with a new adapter.
        if (rankFragments.isEmpty()) {
            Fragment rankFragment = new ClanRankFragment();
            Bundle args = new Bundle();
            args.putInt("extra_rank_type", 1);
            rankFragment.setArguments(args);
            rankFragments.add(rankFragment);

            rankFragment = new ClanRankFragment();
            args = new Bundle();
            args.putInt("extra_rank_type", 2);
            rankFragment.setArguments(args);
            rankFragments.add(rankFragment);

            rankFragment = new ClanRankFragment();
            args = new Bundle();
            args.putInt("extra_rank_type", 3);
            rankFragment.setArguments(args);
            rankFragments.add(rankFragment);
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), rankFragments);
        mViewPager = (RTLSupportViewPager) getView().findViewById(R.id.clan_view_pager);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // The limit equals the page count (3), so every rank page stays alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(rankFragments.size());
        mViewPager.setOnPageChangeListener(new ClanPageChangeListener(this));

    }

    @Override
    public void onTabClick(int index) {
        if (index < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment is not asked to take part in the options menu, so
        // onPrepareOptionsMenu would not run.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search item is only made visible here; if the menu has no such item, nothing
        // changes.
        View item = getCustomMenuItem(R.id.menu_main_search_clan);
        if (item != null) {
            item.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Work is skipped while the fragment is hidden behind another tab. When it is visible, the
        // stale check runs and the user's clan always reloads, even after enteredClan is set.
        if (getUserVisibleHint()) {
            refreshIfStale();
            ClanManager.getInstance().loadMyClan();
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if (visible) {
            // Visibility is set before resumeScroll because resumeScroll only starts animations
            // when the strip is VISIBLE.
            scrollLayout.setVisibility(ReportUtil.getConfig().charmScrollEnabled ? View.VISIBLE : View.GONE);
            resumeScroll();
            refreshIfStale();
        } else {
            pauseScroll();
            // Drops every message and callback still queued on the handler so none runs while the
            // tab is hidden.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unsubscribe(this);
        CharmRankManager.getInstance().removeListener(this);
    }

    /**
     * The stored timestamp defaults to 0, so the first call always reloads. Example: last
     * 1,000,000 and now 1,200,000 give 200,000, which is under 300,000, so nothing happens; at
     * 1,300,000 it reloads and saves the new time.
     */
    private void refreshIfStale() {
        long last = SettingsStore.getInstance().getLong("key_timestamp_family_page", 0L);
        long now = System.currentTimeMillis();
        if (now - last >= 300000) {
            // 家族榜 5 分钟刷新一次
            refreshData();
            SettingsStore.getInstance().putLong("key_timestamp_family_page", now);
        }
    }

    /**
     * The visible rank page reloads even when offline; the charm strip, clan data and user's clan
     * reload only with a network. The results arrive later through listeners and events.
     */
    public void refreshData() {
        if (rankFragments == null) {
            return;
        }
        ((ClanRankFragment)rankFragments.get(mViewPager.getCurrentItem())).refreshRanks(true, true);

        if (NetworkUtils.isNetworkAvailable()) {
            CharmRankManager.getInstance().requestRank();
            ClanManager.getInstance().refreshClanData();

            if (!enteredClan) {
                ClanManager.getInstance().loadMyClan();
            }

            if (swipeLayout != null && !NetworkUtils.isNetworkAvailable()) {
                swipeLayout.setRefreshing(false);
            }
        } else {
            AppToast.showTextRes(HSingApplication.getAppContext(), R.string.net_is_invalid_tip);
            // Offline the spinner stops here, because no 6805 event will come to stop it.
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Marks banners as not loaded before the reload starts.
        adsLoaded = false;
        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_clan_layout:
                // Taps before the first 6801 event, or after one with no payload, do nothing.
                if (myClan == null) {
                    break;
                }
                // Saves the newest song id before opening the clan, so the next 6801 event finds
                // it equal to last_sid and hides the new-data tag.
                SettingsStore.getInstance().putInt("key_my_clan_newest_song_id", newestSongId);
                Intent intent = new Intent(getContext(), ClanSpaceActivity.class);
                intent.putExtra("extra_clan_id", myClan.fid);
                ActivityLauncher.startActivity(HSingApplication.getAppContext(), intent);
                // Stops refreshData from reloading the user's clan after this point.
                enteredClan = true;
                ReportUtil.setViewContent(v, "LIVE\u5bb6\u65cf-\u70b9\u51fb\u8fdb\u5bb6\u65cf");
                break;
            case R.id.question_iv:
                Intent intent1 = new Intent(HSingApplication.getAppContext(),BaseWebViewActivity.class);
                intent1.putExtra("base_webview_url",AppUrls.familyListRuleUrl);
                ActivityLauncher.startActivity(HSingApplication.getAppContext(),intent1 );
                break;
        }
    }

    /**
     * Sends the time since startDisplayTiming as a string of milliseconds, then clears the start
     * so a second call sends nothing. Example: start 10,000 and now 13,500 send "3500".
     */
    public void reportDisplayDuration() {
        if (visibleStartMillis != 0) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("$event_duration", "" + (System.currentTimeMillis() - visibleStartMillis));
            properties.put("type", "\u5bb6\u65cf\u5c55\u793a");
            ReportUtil.trackEvent("LiveDisplay", properties);
            visibleStartMillis = 0;
        }
    }

    public void startDisplayTiming() {
        visibleStartMillis = System.currentTimeMillis();
    }

    public void resumeScroll() {
        if (scrollLayout != null && scrollLayout.getVisibility() == View.VISIBLE) {
            scrollLayout.startAnimations();
        }
    }

    /**
     * This and stopScroll both only reset the strip; the animation restarts only through
     * resumeScroll.
     */
    public void pauseScroll() {
        if (scrollLayout != null) {
            scrollLayout.reset();
        }
    }

    public void stopScroll() {
        if (scrollLayout != null) {
            scrollLayout.reset();
        }
    }

    /**
     * On success the items replace the placeholders. If the fragment is attached and visible, the
     * strip is reset and restarted so the new items scroll from the start. On failure it goes back
     * to placeholder mode.
     */
    @Override
    public void onFamilyRankResult(boolean success, ArrayList<KTVCharmItem> items, Object result) {
        if (success) {
            scrollLayout.setData(items);
            scrollLayout.setPlaceholderMode(false, "clan");
            if (isAdded() && getUserVisibleHint()) {
                stopScroll();
                resumeScroll();
            }
        } else {
            scrollLayout.setPlaceholderMode(true, "clan");
        }
    }

    @Override
    public void onRankResult(boolean success, ArrayList<KTVCharmItem> items, Object result) {

    }

    @Override
    public void bindFooter(EventBus.BusEvent evt) {
        switch (evt.code) {
            case 6805:
                // Set before the check below, so every 6805 event stops the refresh spinner.
                adsLoaded = true;
                // The banner list is replaced only when showToast is set; the payload is read from
                // extraB.
                if (evt.showToast) {
                    banners.clear();
                    banners.addAll((ArrayList) evt.extraB);
                    // An empty result hides the whole banner area rather than showing an empty
                    // pager.
                    if (banners.isEmpty()) {
                        adsBannerLayout.setVisibility(View.GONE);
                    } else {
                        adsBannerLayout.setVisibility(View.VISIBLE);
                        // Setting the adapter again and rebinding the indicator rebuild the pages
                        // and dots after the list changed.
                        adsViewPager.setAdapter(bannerAdapter);
                        adsIndicator.setViewPager(adsViewPager);
                        adsIndicator.requestLayout();
                        // Jumps to the first page without animation only when there is more than
                        // one banner.
                        if (bannerAdapter.getCount() > 1) {
                            adsViewPager.setCurrentItem(0, false);
                        }
                        adsViewPager.startAutoScroll(5000);
                    }
                }

                if (evt.netInvalid) {
                    AppToast.showTextRes(getActivity(), R.string.net_is_invalid_tip);
                }

                if (adsLoaded ) {
                    swipeLayout.setRefreshing(false);
                }
                break;
            case 6801:

                if (evt.showToast) {
                    // A null payload or an fid of 0 is treated as having no clan.
                    myClan = (Clan) evt.payload;
                    if (myClan == null || myClan.fid == 0) {
                        // Gives the create-clan block a solid rounded background with a 9 dp
                        // corner radius.
                        BackgroundBuilder.Companion.bindView(createClanLayout).setSolidBackground(HSingApplication.getResColor(R.color.color_efefef), DensityUtils.dpToPx(9.0F));
                        createRoomLayout.setVisibility(View.VISIBLE);
                        myClanLayout.setVisibility(View.GONE);
                        SpannableString ss = new SpannableString(HSingApplication.getResString(R.string.has_not_clan));
                        // 末尾若干个字可点击
                        ClanLinkSpan clanLinkSpan = new ClanLinkSpan(ClanFragment.this);
                         // The span covers the last N characters, N taken from an integer
                         // resource. Example: text of 20 characters with N = 4 makes characters 16
                         // to 19 clickable.
                         ss.setSpan(clanLinkSpan, ss.length() - ResourceHelper.getInstance().getInteger( R.integer.has_not_clan_span), ss.length(), 33);
                        noClanText.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
                        noClanText.setText(ss);

                        //开始响应点击事件
                        noClanText.setMovementMethod(ClickableLinkMovement.getInstance());
                    } else {
                        ImageLoader.getInstance().displayUrl(myClanAvatar, myClan.avatar, ImageOptions.clanAvatarOptions);
                        myClanName.setText(myClan.familyName);
                        // Locale.US keeps the level digits in Western form in every app language.
                        myClanLevel.setText(String.format(Locale.US, ResourceHelper.getInstance().getString( R.string.clan_lv_d), myClan.levelInfo.level));
                        if (TextUtils.isEmpty(myClan.description)) {
                            myClanDesc.setText(ResourceHelper.getInstance().getString( R.string.clan_no_desc));
                        } else {
                            myClanDesc.setText(myClan.description);
                        }
                        createRoomLayout.setVisibility(View.GONE);
                        myClanLayout.setVisibility(View.VISIBLE);
                        int myNewestSongId = SettingsStore.getInstance().getInt("key_my_clan_newest_song_id", 0);
                        // The tag shows only when the clan has a song newer than the id saved on
                        // the last click. Example: saved 40 and last_sid 42 show it; once 42 is
                        // saved, it hides.
                        newDataTag.setVisibility(myNewestSongId < myClan.last_sid ? View.VISIBLE : View.GONE);
                        newestSongId = myClan.last_sid;
                        String frameUrl = myClan.getFamilyFrame();
                        // With no frame URL, the bundled frame is shown only for clans with the
                        // week-star tag; with a URL, the frame is always shown from that URL.
                        if (TextUtils.isEmpty(frameUrl)) {
                            weekStarFrame.setVisibility(myClan.hasWeekStarTag() ? View.VISIBLE : View.GONE);
                            ImageLoader.getInstance().displayResource(weekStarFrame, R.drawable.week_star_kroom_frame_icon2);
                        } else {
                            weekStarFrame.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayUrl(weekStarFrame, frameUrl);
                        }
                    }
                }
                break;
            case 8018:
                if (evt.showToast) {
                    // Hides the create-clan block and shows the clan card, then asks ClanManager
                    // to load the user's clan again.
                    createClanLayout.setVisibility(View.GONE);
                    myClanLayout.setVisibility(View.VISIBLE);
                    ClanManager.getInstance().loadMyClan();
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            swipeLayout.setEnabled(true);
        } else if (!swipeLayout.isRefreshing()) {
            swipeLayout.setEnabled(false);
        }
    }
}
