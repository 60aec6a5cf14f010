/*
 * Configures the recommend page of the live section on top of LiveDataFragment. It supplies the
 * adapter, which is fed the inherited banners. It also supplies a span lookup that widens two
 * positions, a scroll listener, and a scroll-depth report. fetchData loads the list and then the
 * banners. recomPage is state shared with LiveRecomScrollListener, which is handed this fragment
 * and reaches the counter only through the companion accessors.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.valtemex.hsing.R
import com.quavovo.hsing.adapter.LiveDataAdapter
import com.quavovo.hsing.adapter.LiveRecomAdapter
import com.quavovo.hsing.utils.ReportUtil

class LiveRecomFragment : LiveDataFragment() {

    override fun getPageType(): Int = R.id.ktv_recom

    override fun getCacheKey(): String {
        return "key_timestamp_recom_page"
    }

    /**
     * Page counter kept on the fragment. The Java scroll listener reads and writes it through
     * getRecomPage and setRecomPage.
     */
    private var recomPage: Int = 0

    /** Accessors for the scroll listener written in Java. */
    companion object {
        @JvmStatic
        fun getRecomPage(fragment: LiveRecomFragment): Int = fragment.recomPage

        @JvmStatic
        fun setRecomPage(fragment: LiveRecomFragment, page: Int) {
            fragment.recomPage = page
        }
    }

    override fun createAdapter(): LiveDataAdapter {
        val adapter = LiveRecomAdapter(banners)
        adapter.setPosition(R.id.ktv_recom)
        return adapter
    }

    override fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return SpanSizeLookup()
    }

    protected override fun initViews() {
        super.initViews()
        // This runs after super.initViews(), so recyclerView is already set up when the listener
        // is attached. The listener gets this fragment so that it can use the companion accessors.
        recyclerView.setOnScrollListener(LiveRecomScrollListener(this))
    }

    override fun fetchData() {
        loadData()
        loadBanners()
    }

    /**
     * Despite its name, this returns the last visible adapter position, for example 7 when rows 0
     * to 7 are on screen. The cast throws if the layout manager is not a GridLayoutManager.
     */
    val refreshIfStale: Int
        get() {
            val layoutManager = recyclerView.layoutManager as GridLayoutManager
            return layoutManager.findLastVisibleItemPosition()
        }

    fun trackScroll() {
        val map = HashMap<String, String>()
        // The depth sent is that last visible position written as a decimal string, under a fixed
        // screen name.
        map["scroll_num"] = refreshIfStale.toString()
        map["\$screen_name"] = "LIVE推荐-滑屏深度"
        ReportUtil.trackScreenView(map)
    }

    protected override fun setHeaderAnimating(animating: Boolean) {
        setItemAnimating(animating, 4)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_live_recom, container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
    }

    private var viewCache2: HashMap<*, *>? = null
    private fun clearViewCache() {
        if (viewCache2 != null) {
            viewCache2!!.clear()
        }
    }

    /** The banner source of the recommend page. */
    override fun getSourceId(): Int {
        return 4096
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass has torn down the view. viewCache2 may be null, and then
        // nothing is cleared.
        clearViewCache()
    }

    // Position equal to the adapter's count and position 4 take the full row
    inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * Example: with totalCount 20, position 20 returns 2, position 4 returns 2 and position 3
         * returns 1.
         */
        override fun getSpanSize(position: Int): Int {
            return if (position == baseAdapter.totalCount || position == 4) 2 else 1
        }
    }
}
