/*
 * Builds a live-room list screen: a tab strip that drives a pager of room-list fragments, plus a
 * banner carousel. onCreateView inflates the layout, then onActivityCreated sets up tabs,
 * fragments, pager and banner in that order and subscribes to bus code 526. Each time the fragment
 * becomes visible it starts the banner scroll and requests banners tagged 526; the reply reaches
 * bindFooter, which refills the shared banners list that the banner adapter reads.
 */
package com.quavovo.hsing.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BannerPagerAdapter
import com.quavovo.hsing.adapter.TabDataSource
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.model.TabKtv
import com.quavovo.hsing.room.live.ui.LiveRoomFocusFragment
import com.quavovo.hsing.room.live.ui.LiveRoomRecommendFragment
import com.quavovo.hsing.room.live.ui.StartedRemindActivity
import com.quavovo.hsing.utils.EventDispatcher
import com.quavovo.hsing.utils.TabPagerAdapter
import com.quavovo.hsing.views.AutoScrollViewPager
import com.quavovo.hsing.views.CirclePageIndicator
import com.quavovo.hsing.views.HSingTextXView
import com.quavovo.hsing.views.SpaceTabLayout2

/**
 * 房间广场List详情
 */
class LiveCastFragment : BasicLazyLoadFragment(), SpaceTabLayout2.OnTabClickListener2, View.OnClickListener, EventBus.Subscriber {

    internal var tabPosition = 0
    internal lateinit var tabLayout: SpaceTabLayout2
    private lateinit var tabAdapter: TabDataSource

    internal var remindView: HSingTextXView? = null

    private var cache: HashMap<Any, Any>? = null

    private var mView: View? = null

    /**
     * Tab order here decides page order, because setupFragments walks this list to build the
     * pages.
     */
    private val tabKtvs = ArrayList<TabKtv>()
    private lateinit var bannerLayout: View
    private lateinit var bannerViewPager: AutoScrollViewPager
    private lateinit var bannerIndicator: CirclePageIndicator
    private val fragments = ArrayList<Fragment>()
    /**
     * The BannerPagerAdapter is given this same list, so bindFooter changes it in place and then
     * notifies the adapter instead of replacing it.
     */
    internal val banners = ArrayList<Banner>()

    /**
     * Adds one page per tab, matched by mSegGroupId; a tab with any other id gets no page, so
     * fragments can end up shorter than the tabs. With recommend first and focus second, this
     * yields [recommend, focus], so tab 0 shows the recommend list.
     */
    private fun setupFragments() {
        fragments.clear()
        for (tab in tabKtvs) {
            val fragment: Fragment
            when (tab.mSegGroupId) {
                R.id.ktv_kroom -> {
                    fragment = LiveRoomFocusFragment()
                    fragments.add(fragment)
                }
                R.id.ktv_recom -> {
                    fragment = LiveRoomRecommendFragment()
                    fragments.add(fragment)
                }
            }
        }
    }

    private fun setupTabs() {
        tabKtvs.clear()
        tabKtvs.add(TabKtv(HSingApplication.getResString(R.string.live_list_recommend), R.id.ktv_recom))
        tabKtvs.add(TabKtv(HSingApplication.getResString(R.string.live_list_focus), R.id.ktv_kroom))

        // Copies the titles in tab order so the titles stay aligned with the pages built from the
        // same list.
        val tabs = Array(tabKtvs.size) { "" }
        for (i in tabs.indices) {
            tabs[i] = tabKtvs[i].mTitle
        }
        tabAdapter = TabDataSource(tabs, R.dimen.line_172px)

        // view!! throws if called before onCreateView has returned a view, which is why setup
        // starts from onActivityCreated.
        tabLayout = view!!.findViewById(R.id.tab_layout)

        tabLayout.setStyle(3)
        tabLayout.setAdapter(tabAdapter)
        tabLayout.setOnTabClickListener(this)
    }

    private fun initViews() {
        remindView = mView?.findViewById(R.id.tv_started_remind)
        remindView?.text = HSingApplication.getResString(R.string.started_remind)
        remindView?.setOnClickListener(this)
        // Order matters: setupTabs fills tabKtvs before setupFragments reads it, and
        // setupViewPager needs the finished fragments list.
        setupTabs()
        setupFragments()
        setupViewPager()

        // The banner starts hidden and empty; it is filled only when bindFooter receives data.
        setupBanner()
    }

    private fun setupViewPager() {
        val adapter = TabPagerAdapter(childFragmentManager, fragments)
        mViewPager = view!!.findViewById(R.id.view_pager)
        mViewPager.adapter = adapter
        remindView?.visibility = View.GONE

        mViewPager.setOnPageChangeListener(LiveCastPageListener(this))
        // A limit equal to the page count keeps every page alive off screen; with two pages the
        // limit is 2.
        mViewPager.offscreenPageLimit = fragments.size
        mViewPager.currentItem = 0
    }
    
    fun setupBanner() {
        bannerLayout = view!!.findViewById<View>(R.id.banner_layout)
        // Hidden until bindFooter gets a non-empty banner list.
        bannerLayout.visibility = View.GONE
        bannerIndicator = bannerLayout.findViewById(R.id.ads_viewpagerindicator)
        bannerViewPager = bannerLayout.findViewById(R.id.ads_viewpager)

        bannerViewPager.setOnPageClickListener(LiveCastBannerClickListener(this))
        bannerViewPager.adapter = BannerPagerAdapter(banners, true)

        bannerIndicator.setViewPager(bannerViewPager)
        bannerIndicator.requestLayout()
    }

    override fun onTabClick(position: Int) {
        // A tab with no matching page would point past the last page, so such clicks are ignored;
        // with 2 pages, position 2 does nothing.
        val size = mViewPager.adapter!!.count
        if (position < size) {
            mViewPager.currentItem = position
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        // Subscribes after initViews so that bindFooter can rely on bannerViewPager and
        // bannerLayout being set; onDestroy undoes this.
        EventBus.getDefault().subscribe(this, 526)
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_started_remind -> {
                startActivity(Intent(context,StartedRemindActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_live_cast, container, false)
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val search = getCustomMenuItem(R.id.menu_main_search_live_room)
        search?.visibility = View.VISIBLE
        val add = getCustomMenuItem(R.id.menu_main_live_cast)
        add?.visibility = View.VISIBLE
    }

    override fun onVisibleChanged(activated: Boolean) {
        if (activated) {
            // Relies on setupBanner having run, since bannerViewPager is lateinit.
            bannerViewPager.startAutoScroll(5000)
            // the banner list comes back as event 526
            EventDispatcher.requestBanners(5, 16384, 526)
        } else {
            bannerViewPager.stopAutoScroll()
        }
    }
    override fun bindFooter(event: EventBus.BusEvent) {
        // Drops replies that arrive after the host is finishing or the fragment is detached, so no
        // views are touched then.
        if (activity == null || activity!!.isFinishing || isDetached) return
        when (event.code) {
            // Only the reply matching requestBanners(5, 16384, 526) gets through these three
            // checks; a payload or extraA that is not an Int makes the cast throw.
            526 -> when (event.payload as Int) {
                5 -> when (event.extraA as Int) {
                    16384 -> {
                        event.showErrorIfAny()
                        // The list is replaced only when showToast is set; otherwise the banners
                        // already shown stay.
                        if (event.showToast) {
                            banners.clear()
                            banners.addAll(event.extraB as ArrayList<Banner>)
                            bannerViewPager.wrapperAdapter.notifyDataSetChanged()

                            // Uses the adapter count after the refresh: any banners show the
                            // layout and restart scrolling, while an empty result stops scrolling
                            // and hides it.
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
            }
        }
    }
    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache goes together with the view, so it does not outlive the views it was built
        // for.
        clearCache()
    }

    /**
     * Accessors for the listeners written in Java.
     */
    companion object {
        /**
         * Each accessor reads or writes the given fragment's field directly, so callers see the
         * live list and views, not copies.
         */
        @JvmStatic
        fun getBanners(fragment: LiveCastFragment): ArrayList<Banner> = fragment.banners

        @JvmStatic
        fun getTabLayout(fragment: LiveCastFragment): SpaceTabLayout2 = fragment.tabLayout

        @JvmStatic
        fun getRemindView(fragment: LiveCastFragment): HSingTextXView? = fragment.remindView

        @JvmStatic
        fun setTabPosition(fragment: LiveCastFragment, position: Int) {
            fragment.tabPosition = position
        }
    }
}
