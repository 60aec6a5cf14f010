/*
 * Shows the songs of one RecomModule in a RecyclerView, alongside banners, with load-more paging.
 * bindModule replaces the list and resets paging. More pages come back as EventBus events, and
 * handleMore appends them only when they match the bound module's id. Banner updates come through
 * the same bus. The fragment subscribes in onCreate and unsubscribes in onDestroy. Subclasses
 * change the adapter, layout manager and decoration through the open factory methods and can
 * observe results via onMoreData.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtemex.hsing.R
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.adapter.RecomDataAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.model.RecomModule
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.background.RecommendLoader
import com.quavovo.hsing.utils.DensityUtils

import org.json.JSONObject

open class RecomDataFragment : BasicLazyLoadFragment(), EventBus.Subscriber, ScreenAutoTracker {

    protected var type: Int = 0
    /**
     * Assigned in onCreateView. Any use before that throws.
     */
    protected lateinit var mRecyclerView: RecyclerView

    private var banners = ArrayList<Banner>()
    protected val songs = ArrayList<SongFriendsCircleItem>()
    /**
     * Initialisers run in declaration order, so songs and banners already exist when
     * createAdapter() is called here. Because the call happens during construction, an override
     * runs before its own subclass fields are initialised.
     */
    protected val adapter: BaseLoadMoreAdapter<SongFriendsCircleItem> = createAdapter()

    protected var module: RecomModule? = null
    /**
     * Reset to 0 by bindModule. Exposed to the Java listeners through the companion accessors.
     */
    private var currentPage = 0

    protected open fun createAdapter(): BaseLoadMoreAdapter<SongFriendsCircleItem> {
        return RecomDataAdapter(songs, banners)
    }

    protected open fun createItemDecoration(): RecyclerView.ItemDecoration {
        return GridSpacingItemDecoration()
    }

    protected open fun createLayoutManager(): RecyclerView.LayoutManager {
        val manager = GridLayoutManager(HSingApplication.getContext(), 2)
        manager.setSpanSizeLookup(RecomSpanSizeLookup(this))
        return manager
    }

    /**
     * Despite its name, this returns the last visible item position. GridLayoutManager extends
     * LinearLayoutManager, so any other manager makes the cast throw.
     */
    fun getSpanCount(): Int {
        val layoutManager = mRecyclerView.layoutManager
        return if (layoutManager is GridLayoutManager) layoutManager.findLastVisibleItemPosition() else (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    }


    open fun bindModule(module: RecomModule) {
        this.module = module
        songs.clear()
        songs.addAll(module.songList)
        // Re-enables load-more for the new module. The cast below throws if a subclass supplies a
        // different adapter type.
        adapter.setHasMore(true)
        (adapter as RecomDataAdapter).module = module
        adapter.notifyDataSetChanged()
        currentPage = 0
    }

    override fun getTrackProperties(): JSONObject? {
        return null
    }

    override fun getScreenUrl(): String? {
        return module?.moduleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mRecyclerView.setPaddingRelative(DensityUtils.dp2px(14f), 0, DensityUtils.dp2px(14f), 0)
        // Without an item animator, notifyDataSetChanged redraws rows without change animations.
        mRecyclerView.setItemAnimator(null)
        adapter.setLoadMoreListener(RecomDetailAction(this))
        mRecyclerView.setAdapter(adapter)
        mRecyclerView.setLayoutManager(createLayoutManager())
        mRecyclerView.addItemDecoration(createItemDecoration())
        mRecyclerView.setOnScrollListener(RecomScrollListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unsubscribe in onDestroy, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().subscribe(this, 512, 513, 514, 511)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRecyclerView = layoutInflater.inflate(R.layout.item_recyclerview, container, false) as RecyclerView
        return mRecyclerView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
        adapter.release()
        banners.clear()
    }

    /**
     * Banner auto-scroll runs only while the fragment is visible. Adapters of other types are left
     * alone.
     */
    override fun onVisibleChanged(visible: Boolean) {
        if (adapter is RecomDataAdapter) {
            if (visible) {
                adapter.resumeBannerScroll()
            } else {
                adapter.pauseBannerScroll()
            }
        }
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        when (event.code) {
            514 -> handleMore(event)
            511 -> {//更新广告
                if (event.showToast) {
                    val position = event.extraA as Int
                    // Only banner events whose position is 512 replace the list. The list is
                    // cleared first, so an empty list removes every banner.
                    if (position == 512) {
                        val list = event.extraB as ArrayList<Banner>
                        banners.clear()
                        if (!list.isEmpty()) {
                            banners.addAll(list)
                        }
                        if (adapter is RecomDataAdapter) {
                            adapter.notifyBannerChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Guards run in order: no bound module, an error was shown, showToast is false, or the module
     * id differs. Any of these drops the event. Example: with pageIndex 1 and pagenum 3, one
     * append makes pageIndex 2 and hasMore true; the next makes it 3 and hasMore false.
     */
    private fun handleMore(event: EventBus.BusEvent) {
        val m = module ?: return
        if (event.showErrorIfAny()) return
        if (!event.showToast) return

        val moduleId = event.payload as Int
        if (moduleId != m.moduleId) return//不是同一个module返回的结果

        val result = event.extraC as RecommendLoader.RecomResult
        onMoreData(result)

        // This local shadows the field. The songs come from the response module, while the page
        // counter lives on the bound module in this.module.
        val module = event.extraB as RecomModule
        module.moduleId = moduleId
        songs.addAll(module.songList)
        this.module!!.pageIndex++

        adapter.setHasMore(this.module!!.pageIndex != module.pagenum)
        adapter.notifyDataSetChanged()
    }

    /**
     * Called before the new songs are appended, so an override sees the result ahead of the list
     * change.
     */
    protected open fun onMoreData(moreData: RecommendLoader.RecomResult) {

    }

    private var viewCache: HashMap<*, *>? = null
    open fun clearCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        /**
         * type is set directly on the field, not through fragment arguments.
         */
        fun newInstance(type: Int): RecomDataFragment {
            val fragment = RecomDataFragment()
            fragment.type = type
            return fragment
        }

        /** Accessors for the listeners written in Java. */
        @JvmStatic
        fun getCurrentPage(fragment: RecomDataFragment): Int = fragment.currentPage

        @JvmStatic
        fun setCurrentPage(fragment: RecomDataFragment, page: Int) {
            fragment.currentPage = page
        }
    }

}
