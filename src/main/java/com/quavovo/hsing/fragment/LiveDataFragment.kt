/*
 * Base fragment that shows rooms in a two-column grid with a banner row, driven by events from
 * EventBus. onActivityCreated subscribes to codes 6141, 6142 and 518 and then builds the views. On
 * resume or when shown, refreshIfStale calls the subclass's fetchData. KRoomManager answers
 * through events handled in bindFooter, which updates items, offset and the adapter. offset is
 * shared by loadData, onRefresh, onLoadMore and the 6142 handler, and grows by 20 per page while
 * more pages remain.
 */
package com.quavovo.hsing.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.adapter.LiveDataAdapter
import com.quavovo.hsing.callback.LoadMoreListener
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.EventDispatcher
import com.quavovo.hsing.utils.KRoomManager
import com.quavovo.hsing.utils.SettingsStore
import com.quavovo.hsing.utils.SwipeRefreshScrollListener
import com.quavovo.hsing.utils.http.NetworkUtils
import com.quavovo.hsing.views.HSingSwipeRefreshLayout
import com.quavovo.hsing.views.LoadingDialogView
import com.quavovo.hsing.views.NoDataView2
import com.quavovo.hsing.views.AppToast

abstract class LiveDataFragment : BasicLazyLoadFragment(), EventBus.Subscriber, SwipeRefreshLayout.OnRefreshListener, BaseLoadMoreAdapter.OnItemClickListener, LoadMoreListener {

    private lateinit var swipeRefreshLayout: HSingSwipeRefreshLayout
    protected lateinit var loadingView: LoadingDialogView
    protected lateinit var noDataView: NoDataView2
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var baseAdapter: LiveDataAdapter
    /**
     * Rooms handed to the adapter through setHotRooms; replaced when a page arrives at offset 0,
     * appended for later pages.
     */
    private val items: ArrayList<KRoom> = ArrayList()
    protected val banners: ArrayList<Banner> = ArrayList()
    /**
     * 0 means the first page; onLoadMore ignores calls while it is still 0.
     */
    private var offset = 0  //以Item为单位


    abstract fun createAdapter(): LiveDataAdapter

    abstract fun getCacheKey(): String

    abstract fun fetchData()

    abstract fun getSourceId(): Int

    /**
     * 数据类别
     */
    abstract fun getPageType(): Int

    abstract fun createSpanSizeLookup(): GridLayoutManager.SpanSizeLookup

    fun getItemDecoration(): RecyclerView.ItemDecoration {
        return GridSpacingDecoration()
    }

    /**
     * Returns early when the activity is gone, finishing or the fragment is detached, so no view
     * is touched after teardown.
     */
    override fun bindFooter(event: EventBus.BusEvent) {
        if (activity == null || activity!!.isFinishing || isDetached) {
            return
        }
        when (event.code) {
            // Cached rooms for this page type: they are shown without load-more only while the
            // list is empty, then the first page is requested from the network; when offline, a
            // toast is shown and the network error view appears if nothing was shown.
            6141 -> {
                if (event.payload == getPageType()) {
                    // Once items exist, later cache events are ignored so they cannot overwrite
                    // newer data.
                    if (items.size > 0) {
                        return
                    }
                    val rooms = event.extraB as ArrayList<KRoom>?
                    if (rooms != null && rooms.size > 0) {
                        loadingView.hide()
                        items.clear()
                        items.addAll(rooms)
                        baseAdapter.setHasMore(false)
                        baseAdapter.setHotRooms(items)
                    }
                    if (NetworkUtils.isNetworkAvailable()) {
                        offset = 0
                        KRoomManager.getInstance().requestRoomList(getPageType(), offset)
                        return
                    } else {
                        loadingView.hide()
                        AppToast.showTextRes(HSingApplication.getAppContext(), R.string.net_is_invalid_tip)
                        if (items.isEmpty()) {
                            noDataView.showNetError()
                        }
                    }
                }
            }

            // Result of requestRoomList; the code treats showToast as the success flag.
            6142 -> {
                if (event.payload != getPageType()) {
                    return
                }
                loadingView.hide()
                swipeRefreshLayout.isRefreshing = false
                baseAdapter.paused = true
                if (event.showToast) {
                    val rooms = event.extraB as ArrayList<KRoom>?
                    if (rooms != null && rooms.size > 0) {
                        // A request from offset 0 replaces the list; any other offset appends to
                        // it.
                        if (offset == 0) {
                            items.clear()
                        }
                        items.addAll(rooms)
                    }
                    // extraC true means the last page was reached. Example: the first page says
                    // more data exists, so offset becomes 20 and the next onLoadMore asks from 20.
                    baseAdapter.setHasMore(!(event.extraC as Boolean))
                    if (baseAdapter.isHasMore) {
                        // offset only advances while more pages exist, so a final page leaves it
                        // unchanged.
                        offset += 20
                    }
                    baseAdapter.setHotRooms(items)
                    if (items.isEmpty()) {
                        noDataView.showNoData()
                    } else {
                        noDataView.hide()
                    }
                } else {
                    AppToast.showTextRes(HSingApplication.getAppContext(), R.string.net_is_invalid_tip)
                    if (items.isEmpty()) {
                        noDataView.showNetError()
                    }
                }
            }

            518 -> {
                // Only banner results of type 5 for this fragment's source id, matching the
                // request in loadBanners, are applied.
                if (event.payload as Int != 5 || event.extraA as Int != getSourceId()) return
                event.showErrorIfAny()
                if (event.showToast) {
                    banners.clear()
                    val list = event.extraB as ArrayList<Banner>
                    banners.addAll(list)
                    baseAdapter.notifyBannerChanged()
                }
            }
        }
    }

    /**
     * Needs the inflated view, so it runs from onActivityCreated. Builds a two-span grid with the
     * subclass's span lookup, with its span index cache turned on; the adapter reports clicks and
     * load-more requests back to this fragment.
     */
    protected open fun initViews() {
        swipeRefreshLayout = view!!.findViewById(R.id.swipe_layout)
        swipeRefreshLayout.setOnRefreshListener(this)

        loadingView = view!!.findViewById(R.id.loading_view)
        noDataView = view!!.findViewById(R.id.no_data_view)
        noDataView.setNoDataText(HSingApplication.getResString(R.string.no_data))
        noDataView.setOnClickListener(LiveDataClickListener(this))

        val context = context
        val manager = GridLayoutManager(context, 2)
        val spanSizeLookup = createSpanSizeLookup()
        spanSizeLookup.isSpanIndexCacheEnabled = true
        manager.spanSizeLookup = spanSizeLookup
        baseAdapter = createAdapter()
        baseAdapter.setListeners(this, null)
        baseAdapter.setLoadMoreListener(this)

        recyclerView = view!!.findViewById(R.id.recycler_view)
        recyclerView.addItemDecoration(getItemDecoration())
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = baseAdapter
        recyclerView.layoutManager = manager
        recyclerView.addOnScrollListener(SwipeRefreshScrollListener(swipeRefreshLayout))
    }

    protected open fun loadBanners() {
        EventDispatcher.requestBanners(5, getSourceId(), 518)
    }

    protected fun setItemAnimating(isAnimate: Boolean, adapterPosition: Int) {
        val holder = recyclerView.findViewHolderForAdapterPosition(adapterPosition)
        if (holder != null && holder is LiveDataAdapter.KBannerHolder) {
            if (isAnimate) {
                holder.pager.startAutoScroll()
            } else {
                holder.pager.stopAutoScroll()
            }
        }
    }

    /**
     * With an empty list the load goes through postRoomTask; otherwise the list is fetched again
     * from offset 0.
     */
    protected fun loadData() {
        loadingView.show()
        if (items.isEmpty()) {
            KRoomManager.getInstance().postRoomTask(getPageType())
        } else {
            offset = 0
            KRoomManager.getInstance().requestRoomList(getPageType(), offset)
        }
    }

    /**
     * Does nothing while offset is 0, that is before any page has reported that more data exists.
     */
    override fun onLoadMore() {
        if (offset == 0) {
            return
        }
        KRoomManager.getInstance().requestRoomList(getPageType(), offset)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().subscribe(
            this,
            6141,
            6142,
            518
        )

        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners()
        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // Resetting the stored time to 0 makes the next staleness check see the data as old.
        SettingsStore.getInstance().putLong(getCacheKey(), 0L)
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            refreshIfStale()
        }
    }

    /**
     * Skips the fetch only when the last fetch was under 300000 ms ago and rooms are shown. With a
     * stored 0 or an empty list it always fetches, then stores the current time.
     */
    private fun refreshIfStale() {
        val then = SettingsStore.getInstance().getLong(getCacheKey(), 0L)
        val now = System.currentTimeMillis()
        if (now - then < 5 * 60 * 1000 && !items.isEmpty()) {
            return
        }

        fetchData()
        SettingsStore.getInstance().putLong(getCacheKey(), now)
    }

    protected open fun setHeaderAnimating(isAnimate: Boolean) {
        // Assumes the banner sits at adapter position 4; setItemAnimating acts only if the holder
        // there is a KBannerHolder.
        setItemAnimating(isAnimate, 4)
    }

    override fun onVisibleChanged(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            refreshIfStale()
        }
        // Banner auto-scroll runs only while the fragment is visible.
        setHeaderAnimating(isVisibleToUser)
    }

    /**
     * Pull-to-refresh unpauses the adapter and restarts from the first page.
     */
    override fun onRefresh() {
        baseAdapter.paused = false
        offset = 0
        fetchData()
    }

    override fun onItemClick(adapter: BaseLoadMoreAdapter<*>, position: Int) {}

    /**
     * Splits each grid row into two equal cells with side margins and a gap in the middle; banner
     * rows get no offsets.
     */
    inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        private val mInnerGap: Int
        private val mSideMargin: Int
        private val mTopMargin: Int
        private val mBottomMargin: Int
        private val mColumnGap: Int

        init {
            mInnerGap = DimenUtil.dp2px(7f)
            mSideMargin = DimenUtil.dp2px(14f)
            mTopMargin = DimenUtil.dp2px(0f)
            mBottomMargin = DimenUtil.dp2px(10f)
            // Width of one cell. Example: if the screen is 1080 px and dp2px gives 42 and 21, this
            // is (1080 - 84 - 21) / 2 = 487.
            mColumnGap = (DimenUtil.getScreenWidth() - mSideMargin * 2 - mInnerGap) / 2
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            var left: Int
            var right: Int
            val top = mTopMargin
            val bottom = mBottomMargin
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val viewType: Int = parent.getChildViewHolder(view).itemViewType
            // view type 4 is the banner row, which takes no spacing
            if (viewType != 4) {
                val spanIndex: Int = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
                // An odd span index is the right column; this assumes the grid has two spans. With
                // the numbers above, the right cell gets left 540 - 487 - 42 = 11 and right 42,
                // and the left cell gets the mirror image. Each cell is then 487 px wide, with a
                // gap of 22 px between them.
                if (spanIndex % 2 != 0) {
                    left = DimenUtil.getScreenWidth() / 2 - mColumnGap - mSideMargin
                    right = mSideMargin
                } else {
                    left = mSideMargin
                    right = DimenUtil.getScreenWidth() / 2 - mColumnGap - mSideMargin
                }
                outRect.set(left, top, right, bottom)
            } else {
                // Banner rows are laid out edge to edge.
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    companion object

}
