/*
 * Shows a fixed-size dialog that lists red envelope records, with its title and list mode chosen
 * by an anchor flag read from the arguments. In onActivityCreated it builds the adapter, observes
 * roomViewModel.recordLive and then asks the view model to reload. Each delivered batch goes
 * through bindRecords, which fills in the opened state from the view model before handing the list
 * to the adapter. Tapping a row's look view turns that item into a LiveRoomRedPacket and posts it
 * on the event view model under the open-packet key. The inflated view is cached in rootView and
 * reused each time a view is created.
 */
package com.quavovo.hsing.room.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LiveRedPacketRecordDialogBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.adapter.ClickableRecyclerAdapter
import com.quavovo.hsing.adapter.CommonViewHolder
import com.quavovo.hsing.adapter.RedPacketRecordAdapter
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.GiftRedEnvelopeInfoModel
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.model.RedEnvelopeRoomRecordModel
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRedPacketViewModel
import com.quavovo.hsing.utils.DensityUtils

class LiveRedPacketRecordDialog : androidx.fragment.app.DialogFragment(),
    ClickableRecyclerAdapter.ChildClickListener<GiftRedEnvelopeInfoModel> {

    private lateinit var binding: LiveRedPacketRecordDialogBinding
    private lateinit var adapter: RedPacketRecordAdapter
    private var rootView: View? = null
    /**
     * Last list received by bindRecords; it stays null until the first delivery, so refreshAdapter
     * does nothing before then.
     */
    private var giftList: List<GiftRedEnvelopeInfoModel>? = null
    /**
     * Read from the arguments in onActivityCreated, and drives the title, the adapter mode and the
     * reload request.
     */
    private var isAnchorType: Boolean = false

    private val roomViewModel: LiveRedPacketViewModel by ViewModelLazy(
        LiveRedPacketViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider
    )
    private val packetViewModel: LiveEventViewModel by ViewModelLazy(
        LiveEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider
    )

    /**
     * Re-checks the opened state of the cached list against the view model and redraws it, for
     * example after a packet has been opened elsewhere.
     */
    fun refreshAdapter() {
        giftList?.let {
            it.forEach { item ->
                if (!item.isOpended) {
                    // The flag only moves forward: items already marked opened are skipped, and
                    // the others get 1 if the view model reports their id as opened, otherwise 0.
                    item.setOpened(if (roomViewModel.isOpened(item.id)) 1 else 0)
                }
            }
            adapter.setData(it)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Must be called before onActivityCreated runs, because the flag is read there; an existing
     * arguments bundle is reused, not replaced.
     */
    fun setAnchorType(anchor: Boolean) {
        arguments = arguments ?: Bundle()
        requireArguments().putBoolean("is_anchor_type", anchor)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Relies on setAnchorType having created the bundle, because a null arguments bundle makes
        // this cast fail. A bundle without the key gives false.
        isAnchorType = arguments?.getBoolean("is_anchor_type") as Boolean
        binding.title.text =
            HSingApplication.getStringById(if (isAnchorType) R.string.room_anchor_red_envelope_records else R.string.room_red_envelope_records)
        binding.close.setOnClickListener {
            dismiss()
        }
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter starts with no data; the records come later through the observer.
        adapter = RedPacketRecordAdapter(context, null, isAnchorType)
        // Only clicks on the R.id.look child of a row reach onAction.
        adapter.addChildClickListener(R.id.look, this)

        binding.detailRecyclerView.layoutManager = layoutManager
        binding.detailRecyclerView.adapter = adapter
        binding.detailRecyclerView.setHasFixedSize(true)

        // Tied to viewLifecycleOwner, so the observer is removed along with the view.
        roomViewModel.recordLive.observe(viewLifecycleOwner, Observer<RedEnvelopeRoomRecordModel.RedEnvelopeDatas> {
            bindRecords(it)
        })
        // Issued after the observer is attached, so the loaded records reach bindRecords.
        roomViewModel.reloadPackets(isAnchorType, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view outlives view destruction: the first call inflates it, and later calls reuse
        // it.
        if (null == rootView) {
            binding = DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_red_packet_record, container, false)
            rootView = binding.root
        } else {
            // the view is kept between creations, so detach it from its old parent first
            (rootView!!.parent as ViewGroup).removeView(rootView)
            // Gets back the binding that is attached to the reused root, so that binding always
            // matches the view that is shown.
            binding = DataBindingUtil.getBinding<LiveRedPacketRecordDialogBinding>(rootView!!)!!
        }
        return rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // The record LiveData is reset only when the fragment is destroyed, not when just its view
        // is destroyed.
        roomViewModel.resetRecordLive()
    }

    override fun onStart() {
        super.onStart()
        // Sizes the window on every start to a centered 268 x 373 dp box with a 20% dim behind it.
        val cWindow = dialog?.window
        if (cWindow != null) {
            val layoutParams = cWindow.attributes
            layoutParams.dimAmount = 0.2f
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            layoutParams.width = DensityUtils.dp(268f)
            layoutParams.height = DensityUtils.dp(373f)
            layoutParams.gravity = Gravity.CENTER
            cWindow.attributes = layoutParams
        }
    }

    fun bindRecords(datas: RedEnvelopeRoomRecordModel.RedEnvelopeDatas) {
        // The count comes from total_num, not from the size of gplist.
        binding.nums.text = datas.total_num.toString()
        val list = datas.gplist
        // Fills in the opened state the same way refreshAdapter does, before the list is cached
        // and shown.
        list.forEach { item ->
            if (!item.isOpended) {
                item.setOpened(if (roomViewModel.isOpened(item.id)) 1 else 0)
            }
        }
        giftList = list
        adapter.setData(giftList)
    }

    override fun onAction(holder: CommonViewHolder?, item: GiftRedEnvelopeInfoModel?, position: Int) {
        // The item is asserted non-null.
        val packet = toRoomPacket(item!!)
        packetViewModel.postEvent(LiveDialogHelper.showRedPacketOpenKey, packet)
    }

    private fun toRoomPacket(item: GiftRedEnvelopeInfoModel): LiveRoomRedPacket {
        val packet = LiveRoomRedPacket()
        packet.id = item.id
        packet.uid = item.uid
        packet.type = item.type
        packet.ftype = item.ftype
        packet.gptype = item.gptype
        packet.num = item.num
        packet.btime = item.btime
        packet.etime = item.etime
        // An item already marked opened gives true without a lookup; otherwise the view model
        // decides by id, for example an unopened item whose id the view model has recorded as
        // opened gives true.
        packet.isOpened = if (!item.isOpended) roomViewModel.isOpened(packet.id!!) else true
        packet.propers.packet_passwd = item.packet_passwd
        // User info is converted only when present; otherwise userInfo is left at its default.
        item.uinfo?.let {
            val uinfo = LRoomUserInfo()
            LRoomUserInfo.convertUserInfo(uinfo, it)
            packet.userInfo = uinfo
        }
        packet.authtoken = roomViewModel.getAuthToken(item.id)
        return packet
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each of these hooks calls super first and then reports the lifecycle event to the
     * SensorsData auto-track helper.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object
}
