/*
 * Hosts the live section: a banner carousel above a tab strip, where each tab maps to a child
 * fragment in a view pager. The tabs are a fixed recommend tab plus either two default tabs or the
 * configured live tabs, then filtered by flavor. buildTabs, buildFragments and setupViewPager must
 * run in that order so that a tab's index equals its page index. Setup runs in onActivityCreated
 * unless loading is still under way; in that case event 5003 builds the tabs if none exist yet.
 * Banners are requested each time the page becomes visible and arrive through event 518, which
 * replaces the list and shows or hides the carousel.
 */
package com.quavovo.hsing.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.KRoomVisitActivity
import com.quavovo.hsing.activity.LiveCharmActivity
import com.quavovo.hsing.activity.MyRoomActivity
import com.quavovo.hsing.adapter.BannerPagerAdapter
import com.quavovo.hsing.adapter.TabDataSource
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.model.TabKtv
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.AppFlavor
import com.quavovo.hsing.utils.EventDispatcher
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.TabPagerAdapter
import com.quavovo.hsing.views.AutoScrollViewPager
import com.quavovo.hsing.views.CirclePageIndicator
import com.quavovo.hsing.views.SpaceTabLayout2

import java.util.ArrayList
import java.util.HashMap

class LiveFragment : BasicLazyLoadFragment(),
    View.OnClickListener,
    EventBus.Subscriber,
    SpaceTabLayout2.OnTabClickListener2 {

    private var pageType = 0 // 0推荐 1K房 2魅力房
    private lateinit var tabLayout: SpaceTabLayout2
    private lateinit var tabAdapter: TabDataSource
    private lateinit var bannerIndicator: CirclePageIndicator
    private lateinit var bannerViewPager: AutoScrollViewPager
    private lateinit var bannerLayout: View
    /**
     * Millisecond timestamp of the current display start; 0 means no measurement is running.
     */
    private var displayStartTime: Long = 0
    private var pagerAdapter: TabPagerAdapter? = null
    private val tabKtvs: ArrayList<TabKtv> = ArrayList()
    private val fragments: ArrayList<Fragment> = ArrayList()
    private val banners: ArrayList<Banner> = ArrayList()
    /**
     * Tab id to select once the pager is built; -999 means none and -1 means the first page.
     */
    private var pendingTabId: Int = -999

    /**
     * Creates one child fragment per entry of tabKtvs, in the same order, so a tab's index is also
     * its page index. The recommend tab gets its own fragment type, and the two default tabs
     * become K room fragments with room type 1 and 2. Any other tab passes its own mId as the room
     * type.
     */
    private fun buildFragments() {
        fragments.clear()
        for (tab in tabKtvs) {
            when (tab.mSegGroupId) {
                R.id.ktv_recom -> {
                    fragments.add(LiveRecomFragment())
                }
                R.id.ktv_kroom -> {
                    fragments.add(LiveKRoomFragment.createFragment(1))
                }
                R.id.ktv_radio -> {
                    fragments.add(LiveKRoomFragment.createFragment(2))
                }
                else -> {
                    fragments.add(LiveKRoomFragment.createFragment(tab.mId))
                }
            }
        }
    }

    private fun buildTabs() {
        tabKtvs.clear()
        tabKtvs.add(TabKtv(HSingApplication.getResString(R.string.recommend), R.id.ktv_recom))
        // Configured live tabs replace the two defaults; the recommend tab stays first either way.
        if (ReportUtil.getConfig().liveTabs.isEmpty()) {
            tabKtvs.add(TabKtv(HSingApplication.getResString(R.string.tag_kroom), R.id.ktv_kroom))
            tabKtvs.add(TabKtv(HSingApplication.getResString(R.string.talk), R.id.ktv_radio))
        } else {
            tabKtvs.addAll(ReportUtil.getConfig().liveTabs)
        }

        // Matching tabs are collected first and removed afterwards, because removing from tabKtvs
        // inside its for loop would throw.
        if (!AppFlavor.supportsKRoomTabs()) {
            val removeItems = ArrayList<TabKtv>()
            for (tab in tabKtvs) {
                if (tab.isTab(R.id.ktv_radio) ||
                    tab.isTab(R.id.ktv_kroom)
                )
                    removeItems.add(tab)
            }
            tabKtvs.removeAll(removeItems)
        }

        // Titles are taken after filtering, so the strip shows exactly the tabs that
        // buildFragments turns into pages.
        val titles = Array(tabKtvs.size) { index ->
            tabKtvs[index].mTitle
        }
        tabAdapter = TabDataSource(titles, R.dimen.line_172px)
        // Needs the fragment view, so this can only run after onCreateView.
        tabLayout = view!!.findViewById(R.id.tab_layout)
        tabLayout.setStyle(3)
        tabLayout.setAdapter(tabAdapter)
        tabLayout.setOnTabClickListener(this)
    }

    private fun initViews() {
        setupBanner()
        view!!.findViewById<View>(R.id.live_rank_iv).setOnClickListener(this)
        view!!.findViewById<View>(R.id.live_visit_iv).setOnClickListener(this)
        view!!.findViewById<View>(R.id.live_mine_iv).setOnClickListener(this)
        val tv = view!!.findViewById<TextView>(R.id.live_rank_tv)
        tv.text = HSingApplication.getResString(R.string.live_rank)
        tv.setOnClickListener(this)
        val vtv = view!!.findViewById<TextView>(R.id.live_visit_tv)
        vtv.text = HSingApplication.getResString(R.string.recent_visit)
        vtv.setOnClickListener(this)
        val mtv = view!!.findViewById<TextView>(R.id.live_mine_tv)
        mtv.text = HSingApplication.getResString(R.string.live_mine)
        mtv.setOnClickListener(this)
        // While loading is under way the tabs stay unbuilt; the 5003 event in bindFooter builds
        // them later.
        if (!ReportUtil.isKtvLoading) {
            buildTabs()
            buildFragments()
            setupViewPager()
        }
    }

    /**
     * Binds the pager to the child fragments and applies any tab requested earlier. Keeping every
     * page offscreen means switching tabs does not recreate the child fragments. A pending id of
     * -1 opens page 0. Any other id is searched in tabKtvs and applied only if the adapter has
     * that page; for example, a match at index 2 with 3 pages selects item 2. The id is then reset
     * to -999 so it is applied only once.
     */
    private fun setupViewPager() {
        pagerAdapter = TabPagerAdapter(childFragmentManager, fragments)
        mViewPager = view!!.findViewById(R.id.view_pager)
        mViewPager!!.adapter = pagerAdapter
        mViewPager!!.setOnPageChangeListener(LiveFragmentPageListener(this))
        mViewPager!!.setOffscreenPageLimit(fragments.size)
        if (pendingTabId == -1) {
            mViewPager!!.currentItem = 0
        } else if (!tabKtvs.isEmpty()) {
            var i = 0
            val len = tabKtvs.size
            while (i < len) {
                if (tabKtvs[i].mId == pendingTabId) {
                    if (mViewPager!!.adapter!!.count > i) mViewPager!!.currentItem = i
                    break
                }
                i++
            }
        }
        pendingTabId = -999
    }

    fun setupBanner() {
        bannerLayout = view!!.findViewById(R.id.banner_layout)
        // The carousel stays hidden until a banner reply with at least one item arrives.
        bannerLayout.visibility = View.GONE
        bannerIndicator = bannerLayout.findViewById(R.id.ads_viewpagerindicator)
        bannerViewPager = bannerLayout.findViewById(R.id.ads_viewpager)
        bannerViewPager.setOnPageClickListener(LiveFragmentBannerClickListener(this))
        // The adapter shares the banners list, so bindFooter only refills the list and notifies.
        bannerViewPager.adapter = BannerPagerAdapter(banners, true)
        bannerIndicator.setViewPager(bannerViewPager)
        bannerIndicator.requestLayout()
    }

    /**
     * Starts timing only when pageType is below 3; trackDisplayDuration has labels for 0, 1 and 2.
     */
    fun markDisplayStart() {
        if (pageType < 3) {
            displayStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Reports how long the page was shown, then clears the start time so each start is reported at
     * most once. For example, a start at 10000 ms and a call at 12500 ms send an event duration of
     * "2500". A pageType without a label sends the event without a type.
     */
    fun trackDisplayDuration() {
        if (displayStartTime != 0L) {
            var time: Long = System.currentTimeMillis()
            time -= displayStartTime
            val vars: MutableMap<String, Any> = HashMap()
            vars["\$event_duration"] = "" + time
            when (pageType) {
                0 -> vars["type"] = "歌房-推荐展示"
                1 -> vars["type"] = "歌房-K房展示"
                2 -> vars["type"] = "歌房-魅力房展示"
            }
            ReportUtil.trackEvent("LiveDisplay", vars)
            displayStartTime = 0
        }
    }

    /**
     * Positions past the last page are ignored, so a tab without a page does nothing.
     */
    override fun onTabClick(position: Int) {
        if (mViewPager != null && position < mViewPager!!.adapter!!.count) {
            mViewPager!!.currentItem = position
        }
    }

    /**
     * A position of -1 asks for the first page and ignores tab; any other position matches tab
     * against mId. If the pager or the tabs do not exist yet, the request is stored in
     * pendingTabId for setupViewPager to apply. When tabs exist, mViewPager must already be set.
     */
    fun selectTab(position: Int, tab: Int) {
        if (position == -1) {
            if (mViewPager != null && mViewPager!!.adapter!!.count > 0) {
                mViewPager!!.currentItem = 0
            } else {
                pendingTabId = position
            }
        } else {
            if (tabKtvs.isEmpty()) {
                pendingTabId = tab
            } else {
                var i = 0
                val len = tabKtvs.size
                while (i < len) {
                    if (tabKtvs[i].mId == tab) {
                        if (mViewPager!!.adapter!!.count > i) mViewPager!!.currentItem = i
                        break
                    }
                    i++
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Subscribes to banner replies (518) and the tab build signal (5003) before initViews;
        // they are handled until onDestroy unsubscribes.
        EventBus.getDefault()
            .subscribe(
                this,
                518,
                5003
            )
        initViews()
    }

    override fun onClick(v: View) {
        var intent: Intent? = null
        when (v.id) {
            R.id.live_rank_iv -> {
                intent = Intent(HSingApplication.getAppContext(), LiveCharmActivity::class.java)
            }
            R.id.live_mine_iv -> {
                intent = Intent(HSingApplication.getAppContext(), MyRoomActivity::class.java)
            }
            R.id.live_visit_iv -> {
                intent = Intent(HSingApplication.getAppContext(), KRoomVisitActivity::class.java)
            }
        }

        if (intent != null) {
            ActivityLauncher.startActivity(HSingApplication.getAppContext(), intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets onPrepareOptionsMenu run, which makes the search and create items visible.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val findItem = getCustomMenuItem(R.id.menu_main_search)
        if (findItem != null) {
            findItem.visibility = View.VISIBLE
        }
        val createItem = getCustomMenuItem(R.id.menu_main_create)
        if (createItem != null) {
            createItem.visibility = View.VISIBLE
        }
    }

    /**
     * Relies on setupBanner having run. Each time the page shows, auto scroll restarts at 5000 ms
     * and a new banner request is sent with the 5, 2048 and 518 that bindFooter filters on.
     */
    override fun onVisibleChanged(visible: Boolean) {
        if (visible) {
            bannerViewPager.startAutoScroll(5000)
            EventDispatcher.requestBanners(5, 2048, 518)
        } else {
            bannerViewPager.stopAutoScroll()
        }
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        // Events can arrive after the view is gone, so handling stops if the activity is missing
        // or finishing, the fragment is detached, or it has no view.
        if (activity == null || activity!!.isFinishing || isDetached || view == null) return
        when (event.code) {
            518 -> {
                // Only the banner reply matching the request from onVisibleChanged is handled; any
                // other 518 event is ignored.
                if ((event.payload as Int) == 5 &&
                    (event.extraA as Int) == 2048
                ) {
                    event.showErrorIfAny()
                    // The list is replaced only when showToast is set; otherwise the current
                    // banners stay.
                    if (event.showToast) {
                        banners.clear()
                        @Suppress("UNCHECKED_CAST")
                        banners.addAll(event.extraB as ArrayList<Banner>)
                        bannerViewPager.wrapperAdapter.notifyDataSetChanged()
                        // An empty result hides the carousel and stops scrolling; any banner shows
                        // it.
                        if (bannerViewPager.wrapperAdapter.count > 0) {
                            bannerViewPager.startAutoScroll(5000)
                            bannerLayout.visibility = View.VISIBLE
                        } else {
                            bannerViewPager.stopAutoScroll()
                            bannerLayout.visibility = View.GONE
                        }
                    }
                }
            }
            5003 -> {
                // Tabs are built only once; if initViews already built them, the event is ignored.
                if (tabKtvs.isEmpty()) {
                    buildTabs()
                    buildFragments()
                    setupViewPager()
                } else {
                    return
                }
            }
        }
    }

    /**
     * Accessors for the listeners written in Java.
     */
    companion object {
        @JvmStatic
        fun getBanners(fragment: LiveFragment): ArrayList<Banner> = fragment.banners

        @JvmStatic
        fun getTabLayout(fragment: LiveFragment): SpaceTabLayout2 = fragment.tabLayout

        @JvmStatic
        fun setPageType(fragment: LiveFragment, pageType: Int) {
            fragment.pageType = pageType
        }
    }
}
