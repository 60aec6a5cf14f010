/*
 * Lists cherish tasks in a RecyclerView, and its behavior depends on whether the current user is
 * the room's anchor. The anchor gets a loading view, then a refresh of its own task progress
 * through the finishedTasks LiveData. Other users see a description and a ranking loaded for the
 * current room id through the tasks LiveData. Both LiveData are observed through separate observer
 * classes. Selecting a task closes the hosting dialog and may open a user dialog through the
 * shared LiveEventViewModel.
 */
package com.quavovo.hsing.room.live.ui

import JNI.pack.LiveRoomJNI
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.FragmentLiveCherishTaskBinding
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.LRoomInfo
import com.quavovo.hsing.room.live.adapter.CherishTaskAdapter
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.bean.CherishTaskBean
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.utils.viewmodel.ViewModelHolder

/**
 * 关爱任务列表
 */
class LiveCherishTaskFragment : BasicFragment(), CherishTaskAdapter.CherishTaskCallback<CherishTaskBean> {

    companion object {
    }

    lateinit var mBinding: FragmentLiveCherishTaskBinding

    lateinit var mAdapter: CherishTaskAdapter

    /**
     * Built while the fragment is constructed, from the store in the app-wide ViewModelHolder.
     * Other screens using that holder therefore share this CherishViewModel.
     */
    private val viewModel: CherishViewModel =
            ViewModelProvider((ViewModelHolder.getLazyInstance().value as ViewModelHolder).getStore())[CherishViewModel::class.java]

    /**
     * Resolved from the same shared store on the first read of dialogViewModel, and created with
     * NewInstanceFactory if the store has none yet.
     */
    private val dialogViewModelLazy: Lazy<LiveEventViewModel> = ViewModelLazy(LiveEventViewModel::class,
            { (ViewModelHolder.getLazyInstance().value as ViewModelHolder).getStore().viewModelStore },
            { ViewModelProvider.NewInstanceFactory() })
    private val dialogViewModel: LiveEventViewModel
        get() = dialogViewModelLazy.value

    var taskList: MutableList<CherishTaskBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_live_cherish_task, container, false)
        mBinding = FragmentLiveCherishTaskBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment itself is the adapter's callback, so row selections come back to
        // onTaskSelected.
        mAdapter = CherishTaskAdapter(this)
        mBinding.rvCherishTask.setHasFixedSize(true)
        mBinding.rvCherishTask.layoutManager = LinearLayoutManager(context)
        mBinding.rvCherishTask.adapter = mAdapter

        // The anchor hides the description and waits behind the loading view until finishedTasks
        // delivers.
        if(LiveRoomJNI.isAnchor()) {
            mBinding.tvCherishTaskDesc.visibility = View.GONE
            mBinding.loadingView.show()
            viewModel.refresh()
            // refresh() posts the task details to finishedTasks.
            viewModel.getFinishedTasks().observe(viewLifecycleOwner, CherishTaskObserver(this))
        } else {
            mBinding.tvCherishTaskDesc.visibility = View.VISIBLE
            val roomInfo: LRoomInfo = LiveRoomJNI.getLRoomInfo()
            // Only non-anchors load the ranking, keyed by the roomId that LiveRoomJNI currently
            // reports.
            viewModel.loadRanking(roomInfo.roomId)
            viewModel.getTasks().observe(viewLifecycleOwner, CherishTaskRefreshObserver(this))
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTaskSelected(bean: CherishTaskBean) {
        // Each branch requires parentFragment to be a DialogFragment; dialog?.dismiss() does
        // nothing when that dialog is null. Task 3 opens the user dialog with the last argument 6,
        // task 1 opens it with 3, and task 2 only dismisses. Any other task_id leaves everything
        // open.
        if (bean.task_id == 3) {
            (parentFragment as DialogFragment).dialog?.dismiss()
            dialogViewModel.showDialog(
                LiveDialogHelper.DialogConstants.userDialogType,
                LiveRoomJNI.getLRoomUserInfo(), false
                    ,6
            )

        } else if (bean.task_id == 2) {
            (parentFragment as DialogFragment).dialog?.dismiss()
        } else if (bean.task_id == 1) {
            (parentFragment as DialogFragment).dialog?.dismiss()
            dialogViewModel.showDialog(
                LiveDialogHelper.DialogConstants.userDialogType,
                LiveRoomJNI.getLRoomUserInfo(), false
                    ,3
            )
        }


    }

}
