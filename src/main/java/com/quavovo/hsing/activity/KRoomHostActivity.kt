/*
 * Runs a room's host-management screen: it lists the current hosts, and for users with role 400 or
 * 500 it also shows pending host applications and a switch that allows or blocks new applications.
 * onCreate subscribes to event codes 602 to 606, works out isHost, builds the views and then asks
 * HostKRoomManager for room data. Replies arrive in bindFooter, which updates the shared lists and
 * buttons. hostList and applyList are handed by reference to their adapters, so they are changed
 * in place and then redrawn with notifyDataSetChanged. The companion accessors expose the same
 * lists and refresh methods to tasks queued from onRoomStateA and onStringEvent.
 */
package com.quavovo.hsing.activity

import JNI.pack.RoomFacade
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.KRoomHostAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.switchbutton.SwitchButton
import com.quavovo.hsing.utils.AppFlavor
import com.quavovo.hsing.utils.HostKRoomManager
import com.quavovo.hsing.utils.KRoomHandler
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.ToolbarHelper
import com.quavovo.hsing.views.DialogHelper
import com.quavovo.hsing.views.NoDataView2
import com.quavovo.hsing.views.TipDialog
import java.util.Locale

class KRoomHostActivity : BasicKRoomActivity(), View.OnClickListener, EventBus.Subscriber {
    //申请列表
    private lateinit var applyRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var noApplyView: NoDataView2
    private lateinit var applyAdapter: KRoomHostAdapter

    //主持人列表
    private lateinit var hostRecyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var noHostView: NoDataView2
    private lateinit var hostAdapter: KRoomHostAdapter

    /**
     * The same instance is handed to hostAdapter in initViews, so updates use clear/addAll;
     * assigning a new list would leave the adapter showing the old one. applyList below follows
     * the same rule with applyAdapter.
     */
    private var hostList = ArrayList<UserInfo>()
    private var applyList = ArrayList<UserInfo>()

    //是否是主持人
    private var isHost = false

    /**
     * Created lazily by showTipDialog and reused across calls; set back to null only by
     * dismissTipDialog.
     */
    private var tipDialog: TipDialog? = null

    private var allowApplyHostBtn: SwitchButton? = null
    private var hostTipTv: TextView? = null
    private var hostDescTv: TextView? = null
    private var hostApplyTipTv: TextView? = null
    private var hostCountTv: TextView? = null
    private var applyHostTv: TextView? = null

    private var hostRatio: Int? = null
    /**
     * Stays null until onCreateOptionsMenu runs, which is why every use goes through ?. and does
     * nothing if a host result arrives before the menu exists.
     */
    private var adjustRatioItem: MenuItem? = null

    /**
     * Clearing the reference makes the next showTipDialog build a new dialog instead of reusing a
     * dismissed one.
     */
    private fun dismissTipDialog() {
        tipDialog?.let {
            it.dismiss()
            tipDialog = null
        }
    }

    /**
     * Must run after isHost is set, because both adapters receive isHost at construction and the
     * visibility branch at the end reads it. The apply button starts disabled with the not-allowed
     * text, and the switch starts unchecked, until a 603 result updates them.
     */
    private fun initViews() {
        val bottomLayout = findViewById<View>(R.id.bottom_layout)
        hostCountTv = findViewById(R.id.host_count_tv)
        hostTipTv = findViewById(R.id.host_tip_tv)
        hostTipTv?.text = HSingApplication.getStringById(R.string.kroom_not_host_tip)

        //主持人列表
        val hostLayout = findViewById<ViewGroup>(R.id.host_layout)
        noHostView = hostLayout.findViewById(R.id.nodata_view)
        noHostView.setNoDataText(HSingApplication.getStringById(R.string.no_host_tip))
        // isHost is passed by value, so the adapter keeps the value it had when this line ran.
        hostAdapter = KRoomHostAdapter(hostList, isHost, 1)
        hostRecyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.host_recycler_view)
        hostRecyclerView.adapter = hostAdapter
        // The RecyclerView itself never scrolls vertically.
        hostRecyclerView.layoutManager = object : androidx.recyclerview.widget.LinearLayoutManager(HSingApplication.getContext(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        hostApplyTipTv = findViewById(R.id.host_apply_tip_tv)
        hostApplyTipTv?.text = HSingApplication.getStringById(R.string.kroom_host_apply_tip)
        hostDescTv = findViewById(R.id.host_desc_tv)
        hostDescTv?.text = HSingApplication.getStringById(R.string.kroom_host_desc_no_contract)
        //申请主持人按钮
        applyHostTv = findViewById(R.id.apply_host_tv)
        applyHostTv?.setOnClickListener(this)
        applyHostTv?.text = HSingApplication.getStringById(R.string.apply_host_not_allow)
        applyHostTv?.isEnabled = false
        val allowApplyHostTv = findViewById<TextView>(R.id.allow_apply_host_tv)
        allowApplyHostTv.text = HSingApplication.getStringById(R.string.allow_apply_host)
        allowApplyHostBtn = findViewById(R.id.allow_apply_host_btn)
        allowApplyHostBtn?.setOnClickListener(this)
        allowApplyHostBtn?.isChecked = false
        val applyLayout = findViewById<ViewGroup>(R.id.apply_layout)
        noApplyView = applyLayout.findViewById(R.id.nodata_view_apply)
        noApplyView.setNoDataText(HSingApplication.getStringById(R.string.no_host_apply))

        //申请列表
        applyAdapter = KRoomHostAdapter(applyList, isHost, 2)
        applyRecyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.apply_recycler_view)
        applyRecyclerView.adapter = applyAdapter
        applyRecyclerView.layoutManager = object : androidx.recyclerview.widget.LinearLayoutManager(HSingApplication.getContext(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val applyListTitleLayout = findViewById<View>(R.id.apply_list_title_layout)
        val applyListTitleTv = findViewById<TextView>(R.id.apply_list_title_tv)
        applyListTitleTv.text = HSingApplication.getStringById(R.string.apply_host_list)
        val applyListDeleteTv = findViewById<TextView>(R.id.apply_list_delete_tv)
        applyListDeleteTv.text = HSingApplication.getStringById(R.string.all_delete)
        applyListDeleteTv.setOnClickListener(this)

        // Hosts see the switch row and the application list. Everyone else sees the apply tip, the
        // description and the apply button.
        if (isHost) {
            hostApplyTipTv!!.visibility = View.GONE
            hostDescTv!!.visibility = View.GONE
            applyHostTv!!.visibility = View.GONE
            bottomLayout.visibility = View.VISIBLE
            applyListTitleLayout.visibility = View.VISIBLE
            applyLayout.visibility = View.VISIBLE
        } else {
            hostApplyTipTv!!.visibility = View.VISIBLE
            hostDescTv!!.visibility = View.VISIBLE
            applyHostTv!!.visibility = View.VISIBLE
            bottomLayout.visibility = View.GONE
            applyListTitleLayout.visibility = View.GONE
            applyLayout.visibility = View.GONE
        }
    }

    /**
     * Does nothing when there is no room info. Otherwise it shows the loading dialog, which the
     * 603 handler dismisses. The application list is requested only for hosts, and its reply
     * arrives as event 605.
     */
    private fun requestHostData() {
        val roomInfo = RoomFacade.getRoomInfo()
        if (roomInfo != null) {
            val roomId = roomInfo.roomId
            DialogHelper.showDefault(this)
            HostKRoomManager.instance.roomInfo(roomId)
            if (isHost) {
                HostKRoomManager.instance.applyList(roomId)
            }
        }
    }

    /**
     * On this non-null list, isNullOrEmpty acts like isEmpty. When the list is empty the
     * RecyclerView is hidden rather than notified, so old rows are not shown.
     */
    private fun updateApplyView() {
        if (!applyList.isNullOrEmpty()) {
            noApplyView.hideNoData()
            applyRecyclerView.visibility = View.VISIBLE
            applyAdapter.notifyDataSetChanged()
        } else {
            noApplyView.showNoData()
            applyRecyclerView.visibility = View.GONE
        }
    }

    private fun updateHostView() {
        if (!hostList.isNullOrEmpty()) {
            val countStr = HSingApplication.getStringById(R.string.kroom_host_count)
            // Locale.US keeps the digits ASCII; for 3 hosts the count string is formatted with 3,
            // and the empty branch formats 0.
            hostCountTv?.text = String.format(Locale.US, countStr, hostList.size)
            noHostView.hideNoData()
            hostRecyclerView.visibility = View.VISIBLE
            hostAdapter.notifyDataSetChanged()
        } else {
            hostCountTv?.text = String.format(Locale.US, HSingApplication.getStringById(R.string.kroom_host_count), 0)
            noHostView.showNoData()
            hostRecyclerView.visibility = View.GONE
        }
    }

    private fun showTipDialog(message: String) {
        // apply here runs on the activity and only when tipDialog is null, so the dialog is built
        // once; later calls only swap the message before show.
        tipDialog?: apply {
            tipDialog = TipDialog(this).apply {
                setGravity(Gravity.CENTER)
                setTitle(ResourceHelper.getInstance().getString(R.string.tip))
                hideNegativeButton()
                setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), SingletonDismissDialogListener.INSTANCE)
            }
        }
        tipDialog!!.setMessage(message)
        tipDialog!!.show()
    }

    /**
     * Each action needs the current room id and does nothing if getRoomInfo returns null. Outcomes
     * come back as events 602, 604 and 606 in bindFooter.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.apply_host_tv -> {
                val roomInfo = RoomFacade.getRoomInfo()
                if (roomInfo != null) {
                    val roomId = roomInfo.roomId
                    HostKRoomManager.instance.applyHost(roomId)
                }
            }
            R.id.allow_apply_host_btn -> {
                val roomInfo = RoomFacade.getRoomInfo()
                // A checked switch gives op 0 and an unchecked one gives op 1; the 604 handler
                // then sets the switch to checked only when the returned op is 1.
                val op = if (allowApplyHostBtn!!.isChecked) 0 else 1
                if (roomInfo != null) {
                    val roomId = roomInfo.roomId
                    HostKRoomManager.instance.switchApply(roomId, op)
                }
            }
            R.id.apply_list_delete_tv -> {
                val roomInfo = RoomFacade.getRoomInfo()
                if (roomInfo != null) {
                    val roomId = roomInfo.roomId
                    // Rejects every pending application for the room; on success the 606 handler
                    // clears the local list.
                    HostKRoomManager.instance.refuseApply(roomId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kroom_host)
        ToolbarHelper.showBackTitle(
                toolbar,
                this,
                HSingApplication.getStringById(R.string.kroom_host),
                retryListener
        )
        // Subscribing before requestHostData runs ensures the replies for codes 602 to 606,
        // handled in bindFooter, are received.
        EventBus.getDefault().subscribe(this, 602, 603, 604, 605, 606)
        KRoomHandler.getInstance().setMicEnabled(false)
        val user = RoomFacade.getUserInfo(RoomFacade.getMyUid())
        // Roles 400 and 500 count as host; this must be set before initViews builds the adapters.
        isHost = user.role == 400 || user.role == 500
        initViews()
        requestHostData()
    }

    /**
     * The distribution-ratio item is the only one handled here; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.id_adjust_ratio) {
            val intent = Intent(this, IncomeDistributionActivity::class.java)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The item is added hidden; updateHostState shows it for hosts unless AppFlavor.isAlwaysOn is
     * false.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        adjustRatioItem = menu.add(0, R.id.id_adjust_ratio, 0, ResourceHelper.getInstance().getString(R.string.adjust_distribution_ratio))
        MenuItemCompat.setShowAsAction(adjustRatioItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS or MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT)
        adjustRatioItem?.isVisible = false
        return true
    }

    /**
     * Unsubscribing first means no later event reaches the adapters after they are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
        applyAdapter.release()
        hostAdapter.release()
        dismissTipDialog()
    }

    /**
     * The update is handed to runOnUiThread so that KRoomUserListUpdateTask, which receives uid
     * and ratio, touches views on the main thread.
     */
    override fun onRoomStateA(type: Int, ratio: Int, uid: Int) {
        runOnUiThread(KRoomUserListUpdateTask(this, uid, ratio))
    }

    /**
     * A null userList keeps the previous hosts but still redraws them. Example: isApplyOn true
     * with micApplyStatus 0 gives the applied text, a disabled button and a checked switch. Status
     * -1 enables applying and status 1 shows the already-host text. Any other status leaves the
     * button text unchanged. isApplyOn false overrides the status.
     */
    private fun updateHostState(userList: ArrayList<UserInfo>?, onMicApply: Boolean, ratio: Int, isApplyOn: Boolean, micApplyStatus: Int) {
        if (userList != null) {
            hostList.clear()
            hostList.addAll(userList)
        }
        updateHostView()
        if (isHost) {
            hostRatio = ratio
            adjustRatioItem?.isVisible = true
        } else {
            adjustRatioItem?.isVisible = false
        }
        hostTipTv!!.text = StringUtils.format2(HSingApplication.getStringById(R.string.kroom_host_tip_ratio), ratio)
        hostDescTv!!.text = HSingApplication.getStringById(R.string.kroom_host_desc_ratio)
        // This check comes after the host branch, so it hides the menu item even for hosts and
        // also hides the ratio tip.
        if (!AppFlavor.isAlwaysOn()) {
            adjustRatioItem?.isVisible = false
            hostTipTv!!.visibility = View.GONE
        }
        if (isApplyOn) {
            when (micApplyStatus) {
                -1 -> {
                    applyHostTv!!.text = HSingApplication.getStringById(R.string.apply_host)
                    applyHostTv!!.isEnabled = true
                }
                0 -> {
                    applyHostTv!!.text = HSingApplication.getStringById(R.string.applied_chorus)
                    applyHostTv!!.isEnabled = false
                }
                1 -> {
                    applyHostTv!!.text = HSingApplication.getStringById(R.string.already_host)
                    applyHostTv!!.isEnabled = false
                }
            }
            allowApplyHostBtn!!.isChecked = true
        } else {
            applyHostTv!!.text = HSingApplication.getStringById(R.string.apply_host_not_allow)
            applyHostTv!!.isEnabled = false
            allowApplyHostBtn!!.isChecked = false
        }
    }

    /**
     * Every branch calls showErrorIfAny first and then changes state only when event.showToast is
     * true; the one exception is 604, which also reverts the switch when it is false.
     */
    override fun bindFooter(event: EventBus.BusEvent) {
        when (event.code) {
            602 -> { //申请
                event.showErrorIfAny()
                if (!event.showToast) {
                } else {
                    // Marks the request as pending right away instead of waiting for a new
                    // room-info result, and then calls RoomFacade.sendNotify(0, 5).
                    applyHostTv!!.text = HSingApplication.getStringById(R.string.applied_chorus)
                    applyHostTv!!.isEnabled = false
                    RoomFacade.sendNotify(0, 5)
                }
            }
            603 -> { //主持人列表和房间详情
                // Closes the loading dialog opened by requestHostData whatever the outcome.
                DialogHelper.dismissCurrent()
                event.showErrorIfAny()
                if (!event.showToast) {
                } else {
                    val r = event.extraB as HostKRoomManager.ResultInfo
                    updateHostState(r.ulist, false, r.ratio, r.isApplyOn, r.micApplyStatus)
                }
            }
            604 -> { //开关申请
                event.showErrorIfAny()
                // The cast runs before the showToast check, so extraB must be a ResultSwitch even
                // on failure. On failure, the local toggle of the switch is undone.
                val r = event.extraB as HostKRoomManager.ResultSwitch
                if (!event.showToast) {
                    allowApplyHostBtn!!.isChecked = !allowApplyHostBtn!!.isChecked
                } else {
                    allowApplyHostBtn!!.isChecked = r.op == 1
                }
            }
            605 -> { //申请列表
                event.showErrorIfAny()
                if (!event.showToast) {
                } else {
                    val r = event.extraB as HostKRoomManager.ResultApplyList
                    // A null ulist keeps the earlier entries but the view is still refreshed.
                    if (r.ulist != null) {
                        applyList.clear()
                        applyList.addAll(r.ulist)
                    }
                    updateApplyView()
                }
            }
            606 -> { //清空申请
                event.showErrorIfAny()
                if (!event.showToast) {
                } else {
                    // The list is cleared locally after a successful refuseApply, without
                    // requesting it again.
                    applyList.clear()
                    updateApplyView()
                }
            }
        }
    }

    override fun onStringEvent(type: Int, msg: String?) {
        if (type == 655513) {
            // Posting to the RecyclerView queues the task on the main thread; msg may be null and
            // is passed on as given.
            applyRecyclerView.post(KRoomHostStringTask(this, msg))
        }
    }

    /**
     * Accessors for the tasks written in Java.
     */
    companion object {
        @JvmStatic
        fun getHostList(activity: KRoomHostActivity): ArrayList<UserInfo> = activity.hostList

        @JvmStatic
        fun getApplyList(activity: KRoomHostActivity): ArrayList<UserInfo> = activity.applyList

        @JvmStatic
        fun refreshHostView(activity: KRoomHostActivity) = activity.updateHostView()

        @JvmStatic
        fun refreshApplyView(activity: KRoomHostActivity) = activity.updateApplyView()

        @JvmStatic
        fun showTip(activity: KRoomHostActivity, message: String?) = activity.showTipDialog(message ?: "")
    }
}
