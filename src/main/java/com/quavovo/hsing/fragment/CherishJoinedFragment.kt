/*
 * Shows the joined entries in a paged RecyclerView with swipe refresh, backed by CherishViewModel.
 * onCreateView inflates and binds the layout, and onActivityCreated then sets up the list,
 * requests the first page and observes two LiveData streams through Java observers. Those
 * observers reach this fragment's binding, adapter, list and paging state through the companion
 * accessors. Refresh resets page to 1 and load-more advances it before requesting, so page always
 * holds the last page asked for. Tapping a row sends a request that toggles that entry's auto-join
 * flag.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.FragmentCherishJoinedBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.callback.LoadMoreListener
import com.quavovo.hsing.room.live.adapter.CherishAdapter
import com.quavovo.hsing.room.live.bean.CherishBean
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.GridSpacingDecoration
import com.quavovo.hsing.views.TipDialog

/**
 * Description：我加入的厅
 */
class CherishJoinedFragment : BasicFragment()
    , CherishAdapter.OnItemClickListener<CherishBean>
    , SwipeRefreshLayout.OnRefreshListener
    , LoadMoreListener {

    private lateinit var viewModel: CherishViewModel
    private lateinit var cherishAdapter: CherishAdapter
    private lateinit var binding: FragmentCherishJoinedBinding

    // 1-based page of the last request; pageSize stays 10 for every request.
    private var page = 1
    private var pageSize = 10
    // This class only creates this list and hands it out through getCherishList; it never adds
    // rows itself.
    private var cherishList: MutableList<CherishBean> = arrayListOf()


    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the ViewModel outlives the fragment's view.
        viewModel = ViewModelProvider(this).get(CherishViewModel::class.java)

        // binding is assigned only in onCreateView, which runs before onActivityCreated, so it is
        // ready here.
        binding.rvCherishJoined.setHasFixedSize(true)
        val linearLayoutManager =  LinearLayoutManager(context)
        binding.rvCherishJoined.layoutManager = linearLayoutManager
        cherishAdapter = CherishAdapter(this)

        (binding.rvCherishJoined.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.rvCherishJoined.adapter = this.cherishAdapter

        binding.rvCherishJoined.addItemDecoration(
            GridSpacingDecoration(
                DimenUtil.dp2px(0f), DimenUtil.dp2px(0f), DimenUtil.dp2px(10f),
                DimenUtil.dp2px(15f), 1
            )
        )

        // Shown before the first request; nothing in this class hides it again.
        binding.loadingView.showLoading()

        // Requesting before observing loses nothing, because LiveData hands its latest value to an
        // observer once it becomes active.
        viewModel.loadCherishRecord(page, pageSize)

        // One observer serves first load, refresh and load-more: page 1 replaces the list and
        // later pages append.
        viewModel.getCherishes().observe(viewLifecycleOwner, CherishListObserver<Any>(this))
        // Flips the auto-join flag of the row whose request succeeded and rebinds that row.
        viewModel.getResultsById().observe(viewLifecycleOwner, CherishAutoPayObserver<Any>(this))
        binding.refreshLayout.setOnRefreshListener(this)
        cherishAdapter.setLoadMoreListener(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val root = inflater.inflate(R.layout.fragment_cherish_joined, container, false)
        // bind() attaches to the root that was just inflated, without inflating again.
        binding = FragmentCherishJoinedBinding.bind(root)
        return root
    }

    override fun onRefresh() {
        // Going back to page 1 makes the next result replace the list instead of extending it.
        page = 1
        viewModel.loadCherishRecord(page, pageSize)
    }

    override fun onLoadMore() {
        // Advanced before the request, so the first load-more asks for page 2.
        page++
        viewModel.loadCherishRecord(page, pageSize)
    }

    /**显示确认对话框*/
    private fun showConfirmDialog(
        showMsg: String?,
        isOk: String?,
        showCancel: Boolean,
        okOrCancelButton: String?,
        clickCallback: ((isok: Boolean) -> Unit)?){
        // The dialog can't be dismissed with back or an outside touch, so the user has to press a
        // button; clickCallback gets true for the positive button and false for the cancel button,
        // and a null callback is skipped.
        val dialog = TipDialog(context)
        dialog.setGravity(Gravity.CENTER)
        dialog.setTitle(HSingApplication.getResString(R.string.tip))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setMessage(showMsg)
        dialog.setPositiveButton(isOk, TipDialog.OnDialogPositiveButtonListener {
            clickCallback?.invoke(true)
        })
        // A cancel button appears when showCancel is set or a non-empty label is given. With
        // showCancel set and a null label, the cancel string is used; an empty label is kept as it
        // is, because ?: replaces only null.
        if (showCancel || (!okOrCancelButton.isNullOrEmpty())){
            dialog.showCancelButton()
            dialog.setNegativeButton(okOrCancelButton?:HSingApplication.getResString(R.string.cancel),
                TipDialog.OnDialogNegativeButtonListener {
                    clickCallback?.invoke(false)
                })
        }else{
            dialog.hideCancelButton()
        }
        dialog.show()
    }

    override fun onItemClick(position: Int, bean: CherishBean?) {
        // An is_auto() of 0 sends 1 to turn auto-join on, and 1 or any other value sends 0. A null
        // bean also gives 1 here, but then throws at the !! on the next line.
        val openAutoJoin = if (bean?.is_auto() == 0) 1 else 0
        // The row position goes with the request so that the result can be traced back to the row
        // that needs rebinding.
        viewModel.loadGiftPage(position,bean?.getGid()!!.toInt(),openAutoJoin)


    }

    override fun onItemRemoved(bean: CherishBean) {
    }

    /**
     * Accessors for the observers written in Java.
     */
    companion object {
        @JvmStatic
        fun getBinding(fragment: CherishJoinedFragment): FragmentCherishJoinedBinding = fragment.binding

        @JvmStatic
        fun getCherishAdapter(fragment: CherishJoinedFragment): CherishAdapter = fragment.cherishAdapter

        @JvmStatic
        fun getCherishList(fragment: CherishJoinedFragment): MutableList<CherishBean> = fragment.cherishList

        @JvmStatic
        fun getPage(fragment: CherishJoinedFragment): Int = fragment.page

        @JvmStatic
        fun getPageSize(fragment: CherishJoinedFragment): Int = fragment.pageSize

        /**
         * Lets the Java observers open the private confirm dialog with the same arguments.
         */
        @JvmStatic
        fun showDialogFor(
            fragment: CherishJoinedFragment, showMsg: String?, isOk: String?, showCancel: Boolean,
            okOrCancelButton: String?, clickCallback: ((isok: Boolean) -> Unit)?
        ) = fragment.showConfirmDialog(showMsg, isOk, showCancel, okOrCancelButton, clickCallback)
    }
}
