/*
 * Lists guard stars in a paged RecyclerView with swipe refresh, fed by GuardViewModel. The layout
 * is inflated and bound in onCreateView. onActivityCreated then configures the list, requests page
 * 1 and observes the star list through a Java observer, which reaches this fragment's binding,
 * adapter, list and paging state through the companion accessors. Refresh and load-more only
 * change page and request again; this class never writes guardStars or the adapter's data itself.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.FragmentGuardStarInBinding
import com.quavovo.hsing.callback.LoadMoreListener
import com.quavovo.hsing.room.live.adapter.GuardStarInAdapter
import com.quavovo.hsing.room.live.bean.GuardStar
import com.quavovo.hsing.room.live.viewmodel.GuardViewModel
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.GridSpacingDecoration

/**
 * Acts as the swipe refresh listener, the adapter's load-more listener and its star-click
 * listener.
 */
class GuardStarInFragment : BasicFragment()
    , SwipeRefreshLayout.OnRefreshListener
    , LoadMoreListener
    , GuardStarInAdapter.OnStarClickListener<GuardStar>{

    private lateinit var guardViewModel: GuardViewModel
    private lateinit var hostAdapter: GuardStarInAdapter
    private lateinit var binding: FragmentGuardStarInBinding

    // 1-based page of the last request; every request uses a pageSize of 10.
    private var page = 1
    private var pageSize = 10
    // Filled outside this class, reached through getGuardStars.
    private var guardStars: MutableList<GuardStar> = arrayListOf()


    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        guardViewModel = ViewModelProvider(this).get(GuardViewModel::class.java)

        // A fixed size lets RecyclerView skip re-measuring itself when only the adapter's contents
        // change.
        binding.rvGuardStar.setHasFixedSize(true)
        val linearLayoutManager =  LinearLayoutManager(context)
        binding.rvGuardStar.layoutManager = linearLayoutManager
        hostAdapter = GuardStarInAdapter(this)

        (binding.rvGuardStar.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.rvGuardStar.adapter = this.hostAdapter

        binding.rvGuardStar.addItemDecoration(
            GridSpacingDecoration(
                DimenUtil.dp2px(0f), DimenUtil.dp2px(0f), DimenUtil.dp2px(15f),
                DimenUtil.dp2px(15f), 1
            )
        )

        // Shown before the first request; this class has no call that hides it.
        binding.loadingView.showLoading()

        // Sent before observing; the LiveData still delivers its latest value once the observer
        // becomes active.
        guardViewModel.loadGuardStar(page, pageSize)

        // Page 1 replaces the list and later pages append.
        guardViewModel.getGuardStarList().observe(viewLifecycleOwner, GuardStarDataObserver<Any>(this))
        binding.refreshLayout.setOnRefreshListener(this)
        hostAdapter.setLoadMoreListener(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val root = inflater.inflate(R.layout.fragment_guard_star_in, container, false)
        // Stored for onActivityCreated and the companion accessors; bind() reuses the inflated
        // root.
        binding = FragmentGuardStarInBinding.bind(root)
        return root
    }

    override fun onRefresh() {
        // Page 1 makes the observer replace the current list.
        page = 1

        guardViewModel.loadGuardStar(page, pageSize)
    }

    override fun onLoadMore() {
        // Advanced before requesting, so the first load-more fetches page 2.
        page++
        guardViewModel.loadGuardStar(page, pageSize)
    }


    override fun onStarClick(star: GuardStar) {

    }

    /**
     * Accessors for the observer written in Java.
     */
    companion object {
        @JvmStatic
        fun getBinding(fragment: GuardStarInFragment): FragmentGuardStarInBinding = fragment.binding

        @JvmStatic
        fun getHostAdapter(fragment: GuardStarInFragment): GuardStarInAdapter = fragment.hostAdapter

        @JvmStatic
        fun getGuardStars(fragment: GuardStarInFragment): MutableList<GuardStar> = fragment.guardStars

        @JvmStatic
        fun getPage(fragment: GuardStarInFragment): Int = fragment.page

        @JvmStatic
        fun getPageSize(fragment: GuardStarInFragment): Int = fragment.pageSize
    }
}
