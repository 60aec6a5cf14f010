/*
 * Shows the live home recommendation list as a two-column grid fed by AnchorListViewModel's
 * anchors LiveData, with a banner list above it. Setup runs in onActivityCreated, which needs the
 * binding created in onCreateView. Pull-to-refresh and load-more both call loadAnchors after first
 * resetting or advancing page. When the fragment becomes visible, it starts the banner auto-scroll
 * and requests banners, and the answer arrives on the event bus as code 526 in bindFooter.
 */
package com.quavovo.hsing.room.live.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.FragmentLiveRoomRecommendBinding
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.BasicLazyLoadFragment
import com.quavovo.hsing.callback.LoadMoreListener
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.room.live.adapter.AnchorListAdapter
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo
import com.quavovo.hsing.room.live.join.LiveRoomJoiner
import com.quavovo.hsing.room.live.viewmodel.AnchorListViewModel
import com.quavovo.hsing.utils.EventDispatcher

/**
 *直播首页-推荐页
 */
class LiveRoomRecommendFragment : BasicLazyLoadFragment(), SwipeRefreshLayout.OnRefreshListener,
    AnchorListAdapter.OnRoomClickListener, LoadMoreListener
    , EventBus.Subscriber {

    private var viewModel: AnchorListViewModel?=null
    var binding: FragmentLiveRoomRecommendBinding?=null
    var adapter: AnchorListAdapter?=null
    companion object{
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel=ViewModelProvider(this)[AnchorListViewModel::class.java]
        anchorList= mutableListOf<LiveRoomAnchorInfo>()
        // The adapter gets the same bannerList instance that bindFooter later clears and refills,
        // so banner updates need no new adapter.
        adapter=AnchorListAdapter(context,anchorList!!,bannerList)
        adapter?.setOnRoomClickListener(this)
        binding?.recyclerView?.setHasFixedSize(true)
        binding?.noDataView?.setNoDataText(R.string.no_data_live_list)
        // There are two spans, and RecommendSpanSizeLookup decides how many of them each item
        // takes.
        val layoutManager = GridLayoutManager(context,2)
        layoutManager.spanSizeLookup = RecommendSpanSizeLookup(this)
        binding?.recyclerView?.layoutManager = layoutManager
        val decor = RecommendItemDecoration(this,layoutManager)
        binding?.recyclerView?.addItemDecoration(decor)
        adapter?.setLoadMoreListener(this)
        binding?.recyclerView?.adapter=adapter
        binding?.refreshLayout?.setOnRefreshListener(this)
        // Shows the loading view and starts the first load before the anchors observer is
        // attached.
        resetAndLoad()
        viewModel?.anchors?.observe(viewLifecycleOwner,
            LiveRoomRecommendObserver(this)
        )

        // Only bus events with code 526 reach bindFooter; onDestroy removes this subscription.
        EventBus.getDefault().subscribe(this, 526)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_live_room_recommend, container, false)
        binding = FragmentLiveRoomRecommendBinding.bind(rootView)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onVisibleChanged(visible: Boolean) {
        if (visible) {
            // bannerHolder is reached through safe calls, so nothing happens until the adapter has
            // created it.
            adapter?.bannerHolder?.viewPager?.startAutoScroll(5000)
            // Those three values are exactly what bindFooter checks: mask 5 in extraA, sub-code
            // 32768 in extraB and event code 526.
            EventDispatcher.request(5, 32768, 526)
        } else {
            adapter?.bannerHolder?.viewPager?.stopAutoScroll()
        }
    }

    override fun onRefresh() {
        // A refresh starts again from page 0, whatever load-more has reached.
        page = 0
        viewModel?.loadAnchors()
    }

    val bannerList = ArrayList<Banner>()
    //主播列表
    var anchorList: List<LiveRoomAnchorInfo>?=null
    var page=0

    private fun resetAndLoad() {
        page = 0
        binding?.loadingView?.show()
        viewModel?.loadAnchors()
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        // Events that arrive while the activity is gone, finishing or detached are dropped before
        // any view is touched.
        if (activity == null || activity!!.isFinishing ||
            isDetached) {
            return
        }
        if (event.code != 526) {
            return
        }

        // extraA and extraB must be Int, or these casts throw.
        val maskCode = event.extraA as Int
        if (maskCode != 5) {
            return
        }

        val subCode = event.extraB as Int
        if (subCode != 32768) {
            return
        }

        event.showErrorIfAny()
        // Banners are replaced only when showToast is set on the event; otherwise the old list
        // stays.
        if (!event.showToast) {
            return
        }

        // The list is cleared and refilled in place rather than reassigned, because the adapter
        // holds this instance. Items are then rebuilt before the full redraw.
        this.bannerList.clear()
        @Suppress("UNCHECKED_CAST")
        val bannerList = event.extraC as ArrayList<Banner>
        this.bannerList.addAll(bannerList)
        adapter?.rebuildItems()
        adapter?.notifyDataSetChanged()
    }

    override fun onRoomClick(roomAnchor: LiveRoomAnchorInfo) {
        // The anchor's user info is passed with the fixed argument 1.
        LiveRoomJoiner.getLazyInstance().joinRoom(roomAnchor?.mUserInfo, 1)
    }

    override fun onLoadMore() {
        // Each load-more raises page by 10, so successive calls give 10, 20, 30 until a refresh
        // resets it to 0.
        page += 10
        viewModel?.loadAnchors()
        binding?.loadingView?.show()
    }
}
