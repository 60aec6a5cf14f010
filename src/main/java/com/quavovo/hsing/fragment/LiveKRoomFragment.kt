/*
 * Shows one kind of K room list, chosen by roomType, in a grid supplied by LiveDataFragment. The
 * factory sets roomType, which then drives the page type, the adapter position, the screen names
 * and the scroll-depth report. A Java scroll listener reads and writes columnCount and reads
 * roomType through the companion accessors. The grid gives full width to position 4 and to the
 * position equal to the adapter's totalCount.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.valtemex.hsing.R
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker
import com.quavovo.hsing.adapter.BannerWithAdAdapter
import com.quavovo.hsing.adapter.LiveDataAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.KTVCharmItem
import com.quavovo.hsing.utils.ReportUtil

import org.json.JSONObject

import java.util.ArrayList
import java.util.HashMap

class LiveKRoomFragment : LiveDataFragment(), ScreenAutoTracker {

    /**
     * Set only by createFragment: 1 and 2 come from the default tabs, and other values are
     * configured tab ids.
     */
    private var roomType: Int = 0

    override fun getPageType(): Int {
        return roomType
    }

    private val charmItems: ArrayList<KTVCharmItem> = ArrayList()

    private lateinit var liveKRoomAdapter: BannerWithAdAdapter

    /**
     * Updated by the scroll listener through setColumnCount; starts at 0.
     */
    private var columnCount: Int = 0

    companion object {
        fun createFragment(roomType: Int): LiveKRoomFragment {
            val fragment = LiveKRoomFragment()
            fragment.roomType = roomType
            return fragment
        }

        /** Accessors for the scroll listener written in Java. */
        @JvmStatic
        fun getColumnCount(fragment: LiveKRoomFragment): Int = fragment.columnCount

        @JvmStatic
        fun setColumnCount(fragment: LiveKRoomFragment, count: Int) {
            fragment.columnCount = count
        }

        @JvmStatic
        fun getRoomType(fragment: LiveKRoomFragment): Int = fragment.roomType
    }

    /**
     * The adapter shares the inherited banners list and receives roomType as its position.
     */
    override fun createAdapter(): LiveDataAdapter {
        liveKRoomAdapter = BannerWithAdAdapter(banners)
        liveKRoomAdapter.setPosition(roomType)
        return liveKRoomAdapter
    }

    /** K room pages show no banners of their own. */
    override fun getSourceId(): Int {
        return 0
    }

    override fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return KRoomSpanSizeLookup()
    }

    override fun initViews() {
        super.initViews()
        // Hands this fragment to the Java scroll listener, which uses the companion accessors.
        recyclerView!!.setOnScrollListener(LiveKRoomScrollListener(this))
    }

    override fun fetchData() {
        loadData()
    }

    /**
     * Returns the last visible item position from either a grid or a linear layout manager; it
     * refreshes nothing.
     */
    fun refreshIfStale(): Int {
        if (recyclerView?.layoutManager is GridLayoutManager) {
            return (recyclerView?.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
        } else {
            return (recyclerView?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }
    }

    override fun setHeaderAnimating(isAnimate: Boolean) {
        // Animates item 4, the same position the span lookup makes full width.
        setItemAnimating(isAnimate, 4)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_live_recom, container, false)
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
    }

    /**
     * Reports the last visible grid position as scroll depth, with a screen name for roomType 1,
     * roomType 2, or any other value.
     */
    fun trackScrollDepth() {
        val vars = HashMap<String, String>()
        vars["scroll_num"] = "${(recyclerView!!.layoutManager as GridLayoutManager).findLastVisibleItemPosition()}"
        if (roomType == 1)
            vars["\$screen_name"] = "LIVE K房-滑屏深度"
        else if (roomType == 2)
            vars["\$screen_name"] = "LIVE语聊-滑屏深度"
        else
            vars["\$screen_name"] = "LIVE家族房-滑屏深度"
        ReportUtil.trackScreenView(vars)
    }

    /**
     * Uses the same roomType rule as trackScrollDepth: 1, 2, or anything else.
     */
    override fun getScreenUrl(): String {
        if (roomType == 1)
            return "K房-页面"
        else if (roomType == 2)
            return "语聊-页面"
        else
            return "家族房-页面"
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        super.bindFooter(event)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getCacheKey(): String {
        return "key_timestamp_kroom_page"
    }

    override fun getTrackProperties(): JSONObject? {
        return null
    }

    inner class KRoomSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

        /**
         * Example: with totalCount 20, positions 4 and 20 span 2 columns and position 5 spans 1.
         */
        override fun getSpanSize(position: Int): Int {
            return if (position != baseAdapter.totalCount && position != 4) 1 else 2
        }
    }
}
