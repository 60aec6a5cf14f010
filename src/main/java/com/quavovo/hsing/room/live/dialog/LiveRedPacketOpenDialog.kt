/*
 * Shows a live-room red packet as a dialog, covers the steps of claiming it, and shows the claim
 * result or the list of who received it. It reads its arguments and picks a starting state in
 * onActivityCreated. Clicks go through onClick and onOpenClickedWithRules, which check the
 * packet's ftype condition (follow, fans group, chat password, share) before asking
 * LiveRedPacketViewModel for data. The view model's LiveData reaches observers built with this
 * dialog, and bindOpen and bindDetails fill the inner layout. EventBus events handled in
 * bindFooter resume opening once a follow or share condition is met. Which panels are visible is
 * kept only in the binding's show flags, set through setButtonVisibility.
 */
package com.quavovo.hsing.room.live.dialog

import JNI.pack.LiveRoomJNI

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.valtemex.hsing.R
import com.valtemex.hsing.binding.DialogLiveRedPacketOpenBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.RedEnvelopeReceiveAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.RedEnvelopeDetailsModel
import com.quavovo.hsing.model.RedEnvelopeOpenModel
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveMsgViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRedPacketViewModel
import com.quavovo.hsing.ui.util.getAppSetting
import com.quavovo.hsing.ui.util.getStringById
import com.quavovo.hsing.utils.ConfigCache
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.UserRelationManager
import com.quavovo.hsing.utils.image.ImageOptions
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.viewmodel.ViewModelHolder
import com.quavovo.hsing.views.TipDialog

class LiveRedPacketOpenDialog : DialogFragment(), View.OnClickListener, EventBus.Subscriber {

    /**
     * Set only in onActivityCreated from the "red_packet" argument, so any method that reads it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var redPacket: LiveRoomRedPacket
    private var isLookUp: Boolean = false
    var isAnchorType: Boolean = false
    private var isMine: Boolean = false // 是否是自己的
    private var alreadyOpened: Boolean = false // 是否已经拆过了
    /**
     * Only ever reset to false, in onActivityCreated.
     */
    var isRequesting: Boolean = false

    /**
     * Unlike the three lazy view models below, this one is resolved when the dialog is
     * constructed, from the store that ViewModelHolder provides, so it is the instance that other
     * users of that store also see.
     */
    private val liveViewModel: CherishViewModel =
        ViewModelProvider((ViewModelHolder.getLazyInstance().value as ViewModelHolder).getStore())[CherishViewModel::class.java]
    /**
     * The ViewModelLazy delegates create or look up their view model on first access, using the
     * shared store and factory providers, not this fragment's own store.
     */
    val redPacketViewModel by ViewModelLazy(LiveRedPacketViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    val giftViewModel by ViewModelLazy(LiveEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val joinViewModel by ViewModelLazy(LiveMsgViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private var rootView: View? = null
    private lateinit var binding: DialogLiveRedPacketOpenBinding
    private var adapter: RedEnvelopeReceiveAdapter? = null

    /**
     * 处理拆红包接口的返回值
     */
    fun handleResultCode(resultCode: Int) {
        // Only 40010 and 40011 cause a call, to openRedPacket. Any other code is ignored and
        // leaves the view as it is.
        when (resultCode) {
            40010,
            40011 -> {
                redPacketViewModel.openRedPacket(redPacket)
            }
        }
    }

    private fun showOpenStatus(opened: Boolean, status: Int, giftId: Int) {
        // A status outside 0–2 changes nothing. Status 1 still shows the gift when this user
        // already opened it or got a giftId above 0, so an emptied packet that this user did claim
        // reads as a win.
        when (status) {
            0 -> {
                showInnerGift(giftId)
            }
            1 -> {// 已经被抢空
                if (opened || giftId > 0) {
                    showInnerGift(giftId)
                } else {
                    showInnerTips(getStringById(R.string.red_envelope_already_empty))
                }
            }
            2 -> {// 已经过期
                showInnerTips(getStringById(R.string.red_envelope_has_expired))
            }
        }
    }

    private fun showInnerGift(gpId: Int) {
        // The icon is loaded only when ConfigCache has an entry for this id and type. The
        // visibility changes below run either way.
        ConfigCache.getInstance().findHongbaoInfo(gpId, isAnchorType)?.let {
            val url = it.mImage
            ImageLoader.getInstance().displayUrl(binding.innerGoldIcon, url, ImageOptions.giftPlaceholderOptions)
        }
        binding.innerGoldIcon.visibility = View.VISIBLE
        binding.innerGoldNum.visibility = View.VISIBLE
        binding.innerStatus.visibility = View.VISIBLE
        binding.innerTips.visibility = View.GONE
        binding.innerStatus.text = StringResolver.getInstance().getString(R.string.deposited_in_wallet)
    }

    private fun showInnerTips(tips: String) {
        binding.innerGoldIcon.visibility = View.GONE
        binding.innerGoldNum.visibility = View.GONE
        binding.innerStatus.visibility = View.GONE
        binding.innerTips.visibility = View.VISIBLE
        binding.innerTips.text = tips
    }

    fun showLaterHint(text: String) {
        // Both open and later are shown. Every other panel flag falls back to false through
        // setButtonVisibility's defaults.
        setButtonVisibility(open = true, later = true)
        binding.later.text = text
        binding.joinTip.text = ""
    }

    private fun requestOpen() {
        // refresh is shown only for anchor packets. All other panels are hidden while the request
        // runs.
        setButtonVisibility(refresh = isAnchorType)
        redPacketViewModel.requestOpen(redPacket)
    }

    private fun showConditionView() {
        setButtonVisibility(condition = true, refresh = isAnchorType)
    }

    private fun doOpen() {
        initInnerView()
        // Starts a details request, not an open. loadDetails below does the opposite pairing,
        // calling openRedPacket.
        redPacketViewModel.requestDetails(redPacket)
    }

    private fun loadDetails() {
        initInnerView()
        redPacketViewModel.openRedPacket(redPacket)
    }

    fun showOpenButton() {
        setButtonVisibility(open = true, refresh = isAnchorType)
    }

    /**
     * 初始化红包展示
     */
    private fun initInnerView() {
        // Switches to the inner layout and clears the condition texts that refreshCondition2 set.
        // It also creates a new adapter each time, so a later bindOpen or bindDetails fills a
        // fresh, empty list.
        setButtonVisibility(innerLayout = true)
        binding.joinFocus.visibility = View.GONE
        binding.joinCondition.text = ""
        binding.joinTip.text = ""
        binding.innerLayout.setBackgroundResource(R.drawable.hongbao_inner_bg)
        binding.innerTitleFrom.text = StringUtils.format2(getStringById(R.string.red_envelope_from), redPacket.userNick, "")
        adapter = RedEnvelopeReceiveAdapter(context, null, isAnchorType)
        binding.innerDetailRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.innerDetailRecyclerView.adapter = adapter
        binding.innerDetailRecyclerView.setHasFixedSize(true)
    }

    private fun onOpenClickedWithRules() {
        // Each ftype value gates opening differently. Case 0 opens at once. Cases 1 and 2 open at
        // once only if the condition is already met, or else ask for confirmation. Case 3 sends
        // the password chat and then opens without waiting for it. Case 4 posts a share event and
        // leaves opening to the 6908 branch in bindFooter.
        when (redPacket.getFtype()) {
            0 -> {
                doOpen()
            }
            1 -> { //  要求关注
                if (!UserRelationManager.getInstance().isFocused(redPacket.uid)) {
                    showConfirmDialog(getStringById(R.string.live_anchor_red_packet_focus_tip)) { confirmed ->
                        if (confirmed) {
                            // Uses -13, the same code this dialog subscribes to, and bindFooter
                            // calls doOpen when a -13 event for this uid arrives.
                            UserRelationManager.getInstance().focusAsync(redPacket.uid, -13)
                        }
                    }
                } else {
                    doOpen()
                }
            }
            2 -> {
                val value = liveViewModel.treasureGroup.value
                // A null treasureGroup value, or a fans_level of 0, counts as not in the fans
                // group.
                val isGroupFans = (value != null && value!!.fans_level != 0)
                if (!isGroupFans) {
                    val tips = StringUtils.format2(getStringById(R.string.live_anchor_red_packet_join_fans_tip), 10)
                    showConfirmDialog(tips) { confirmed ->
                        if (confirmed) {
                            // 打开加入财富团里
                        }
                    }
                } else {
                    doOpen()
                }
            }
            3 -> { // 要求发言指定内容
                val passWd: String? = redPacket.propers.getPacket_passwd()
                // When passwd is null, no chat is sent, but doOpen still runs.
                if (passWd != null) {
                    joinViewModel.sendChat(null, passWd)
                }
                doOpen()
            }
            4 -> { // 要求分享
                giftViewModel.postEvent(LiveDialogHelper.DialogConstants.getShareEvent())
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun refreshCondition2() {
        // Anchor packets get the warm title colour and the anchor button background, and other
        // packets get white and the default background.
        if (isAnchorType) {
            binding.titleFrom.setTextColor(Color.parseColor("#FFECCC"))
            binding.open.background = resources.getDrawable(R.drawable.anchor_hongbao_receive_bg)
        } else {
            binding.titleFrom.setTextColor(Color.parseColor("#ffffff"))
            binding.open.background = resources.getDrawable(R.drawable.hongbao_receive_bg)
        }
        binding.joinCondition.text = ""
        binding.joinTip.text = ""
        val isFocused = UserRelationManager.getInstance().isFocused(redPacket.uid)
        // This sets the follow button from the follow state for every ftype, not only ftype 1.
        // initInnerView hides it again once the inner layout is shown.
        binding.joinFocus.visibility = if (isFocused) View.GONE else View.VISIBLE
        binding.open.text = getStringById(R.string.receive_hongbao)
        when (redPacket.getFtype()) {
            1 -> { // 要求关注
                if (!UserRelationManager.getInstance().isFocused(redPacket.uid)) {
                    val focus = getStringById(R.string.anchor_condition_focus)
                    binding.joinCondition.text = StringUtils.format2(getStringById(R.string.anchor_condition), focus)
                    binding.joinTip.text = getStringById(R.string.anchor_condition_tips)
                    binding.joinFocus.visibility = View.VISIBLE
                    binding.open.text = getStringById(R.string.one_key_join_receive_hongbao)
                }
            }
            2 -> {
                val value = liveViewModel.treasureGroup.value
                // The same fans-group test as in onOpenClickedWithRules. Both must change
                // together, or the hint and the click behaviour would disagree.
                val isGroupFans: Boolean = value != null  && value!!.fans_level != 0
                if (!isGroupFans) {
                    val focus = getStringById(R.string.anchor_condition_fans)
                    binding.joinCondition.text = StringUtils.format2(getStringById(R.string.anchor_condition), focus)
                    binding.joinTip.text = getStringById(R.string.anchor_condition_tips)
                    binding.open.text = getStringById(R.string.one_key_join_receive_hongbao)
                }
            }
            3 -> { // 要求发言指定内容
                binding.joinCondition.text = StringUtils.format2(
                    getStringById(R.string.anchor_condition),
                    StringUtils.format2(getStringById(R.string.anchor_condition_command), redPacket.propers.getPacket_passwd() ?: "")
                )
            }
            4 -> {
                val share = getStringById(R.string.anchor_condition_share)
                binding.joinCondition.text = StringUtils.format2(getStringById(R.string.anchor_condition), share)
            }
        }
    }

    private fun setButtonVisibility(
        condition: Boolean = false,
        open: Boolean = false,
        later: Boolean = false,
        innerLayout: Boolean = false,
        refresh: Boolean = false
    ) {
        // Each flag that is not passed falls back to false, so every call sets all five panels at
        // once. executePendingBindings applies them right away instead of on the next frame.
        binding.showCondition = condition
        binding.showOpen = open
        binding.showLater = later
        binding.showInner = innerLayout
        binding.showRefresh = refresh
        binding.executePendingBindings()
    }

    private fun showConfirmDialog(tips: String, callback: (Boolean) -> Unit) {
        val tipDialog = TipDialog(context)
        tipDialog.setGravity(Gravity.CENTER)
        tipDialog.setTitle(HSingApplication.getResString(R.string.tip))
        tipDialog.setCancelable(false)
        tipDialog.setCanceledOnTouchOutside(false)
        tipDialog.setMessage(tips)
        // Only confirm runs the callback, with true. Cancel does nothing, so callers never receive
        // false from this dialog.
        tipDialog.setPositiveButton(getStringById(R.string.confirm), TipDialog.OnDialogPositiveButtonListener {
            callback.invoke(true)
            tipDialog.dismiss()
        })
        tipDialog.setupLayout()
        tipDialog.setNegativeButton(getStringById(R.string.cancel)) { _, _ -> }
        tipDialog.show()
    }

    fun bindOpen(details: RedEnvelopeOpenModel.RedEnvelopeDatas) {
        val opened = details.isOpened
        val gpInfo = details.gpinfo
        val status = gpInfo.status
        val giftId = details.giftid
        showOpenStatus(opened, status, giftId)
        val remain = details.remain
        val num = details.gpinfo.num
        val timeCost = details.gpinfo.timecost
        // For example, num 10 and remain 3 give "10" and "7 received". With remain 0, the second
        // value becomes the time the packet took to empty, from formatDuration.
        if (remain > 0) {
            val span = StringUtils.format2(getStringById(R.string.n_red_envelope_m_reveived), num, num - remain)
            binding.innerInfo.text = span
        } else {
            val span =
                StringUtils.format2(getStringById(R.string.n_red_envelope_m_reveived_empty), num, formatDuration(timeCost))
            binding.innerInfo.text = span
        }
        adapter?.setData(details.list)

        // The room is notified only on a first successful claim: the packet was not opened before
        // and a gift came back. The uid passed is gpinfo.uid, not the current user.
        if (!opened && giftId > 0) {
            notifyRoom(details.gpinfo.uid)
        }
    }

    fun bindDetails(details: RedEnvelopeDetailsModel.RedEnvelopeDatas) {
        if (details.isOpened) { // 已经拆开过
            showInnerGift(details.opened_giftid)
            // Needs a non-null redPacket.id, otherwise `!!` throws.
            redPacketViewModel.onPacketFinished(redPacket.id!!, isAnchorType)
        } else { // 没有拆开过
            val gpInfo = details.gpinfo
            when (gpInfo.status) {
                0 -> {
                    showInnerTips(getStringById(R.string.red_envelope_have_not_reveive))
                }
                1 -> {// 已经被抢空
                    showInnerTips(getStringById(R.string.red_envelope_already_empty))
                }
                2 -> {// 已经过期
                    showInnerTips(getStringById(R.string.red_envelope_has_expired))
                }
            }
        }
        val remain: Int = details.remain
        val num = details.gpinfo.num // 总数
        val timeCost = details.gpinfo.timecost // 耗时
        // The count and duration text is built the same way as in bindOpen, so a change to one
        // should be made in both.
        if (remain > 0) {
            val span = StringUtils.format2(getStringById(R.string.n_red_envelope_m_reveived), num, num - remain)
            binding.innerInfo.text = span
        } else {
            val span =
                StringUtils.format2(getStringById(R.string.n_red_envelope_m_reveived_empty), num, formatDuration(timeCost))
            binding.innerInfo.text = span
        }
        adapter?.setData(details.list)
    }

    private fun formatDuration(duration: Int): String {
        // Uses integer division, so values round down. For example, 59 gives "59" plus seconds,
        // 125 gives "2" plus minute, 7200 gives "2" plus hour, and 90000 gives "1" plus day.
        return if (duration < 60) duration.toString() + getStringById(R.string.seconds) else if (duration < 3600) {
            (duration / 60).toString() + getStringById(R.string.minute)
        } else if (duration < 86400) {
            (duration / 60 / 60).toString() + getStringById(R.string.hour)
        } else (duration / 24 / 60 / 60).toString() + getStringById(R.string.day)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cancel,
            R.id.inner_cancel -> {
                // The cancel button on the outer view and the one on the inner view both just
                // close the dialog.
                dismiss()
            }
            R.id.open -> {
                onOpenClickedWithRules()
            }
            R.id.view_details -> {
                loadDetails()
            }
            R.id.join_focus -> {
                UserRelationManager.getInstance().focusAsync(redPacket.uid, -13)
            }
        }
        // Runs for every click, including ids not matched above, and also when view is null.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Expects setArgs to have run before the dialog was shown. A missing packet or missing
        // arguments make these casts throw.
        redPacket = arguments?.getSerializable("red_packet") as LiveRoomRedPacket
        isLookUp = arguments?.getBoolean("is_look_up") as Boolean
        isAnchorType = redPacket.isAnchorType
        isMine = (redPacket.uid == getAppSetting())
        // A packet counts as opened if the bean says so, or if the view model has already recorded
        // its id. This also needs a non-null id.
        alreadyOpened = redPacket.isOpened || redPacketViewModel.isOpened(redPacket.id!!)

        // Subscribes to the two event codes that bindFooter handles. onDestroy unsubscribes.
        EventBus.getDefault().subscribe(this, 6908, -13)
        binding.headImage.loadHeadUrl(redPacket.getUserHeadImg())
        binding.innerLayout.setBackgroundResource(if (isAnchorType) R.drawable.anchor_hongbao_bg else R.drawable.hongbao_bg)
        binding.titleFrom.text =
            StringUtils.format2(getStringById(R.string.red_envelope_from), redPacket.getUserNick(), "")
        binding.viewDetails.setText(Html.fromHtml("<u>" + getStringById(R.string.view_collection_details) + "</u>"))
        binding.clickListener = this
        binding.innerGoldIcon.visibility = View.GONE
        binding.innerGoldNum.visibility = View.GONE
        binding.innerStatus.visibility = View.GONE
        binding.innerTips.visibility = View.GONE
        // Condition texts and colours are set before the state chosen below. initInnerView clears
        // them again on the paths that show the inner layout.
        refreshCondition2()
        isRequesting = false
        // Observers are registered before the requests started below, so their results reach this
        // dialog. They are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        redPacketViewModel.statusLive.observe(viewLifecycleOwner, RedPacketCodeObserver(this))
        redPacketViewModel.openResultLive.observe(viewLifecycleOwner, RedPacketResultObserver(this))
        redPacketViewModel.detailsLive.observe(viewLifecycleOwner, RedPacketDetailsObserver(this))
        liveViewModel.actionResult.observe(viewLifecycleOwner, RedPacketBalanceObserver(this))
        // Looking up, or an already opened packet, shows the inner view. Otherwise your own anchor
        // packet shows the inner view, your own non-anchor packet shows the condition view, and
        // anyone else's packet starts an open request.
        if (isLookUp || alreadyOpened) {
            loadDetails()
        } else {
            if (isMine) {
                if (isAnchorType) {
                    loadDetails()
                } else {
                    showConditionView()
                }
            } else {
                requestOpen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On a second onCreateView, the cached root and binding are reused. The root is first
        // detached from its old parent, since a view added to a second parent throws
        // IllegalStateException.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_red_packet_open, container, false)
            rootView = binding.root
        } else {
            (rootView!!.parent as ViewGroup).removeView(rootView)
            binding = DataBindingUtil.getBinding(rootView!!)!!
        }
        return rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        redPacketViewModel.resetLiveData()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { d ->
            d.window?.let { window ->
                val params: WindowManager.LayoutParams = window.attributes
                params.dimAmount = 0.0f // 背景阴影变暗效果
                // The dim flag is set while dimAmount is 0, so nothing is darkened unless the step
                // below raises it.
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND // 背景变暗
                params.width = DensityUtils.dpToPx(269f)
                params.height = DensityUtils.dpToPx(373f)
                params.gravity = Gravity.CENTER
                window.attributes = params

                // A missing "is_shadow" counts as true. setArgs never stores it, so the dim is 0.2
                // unless another caller adds the key.
                val action = (arguments?.getBoolean("is_shadow") ?: true)
                if (action) {
                    window.setDimAmount(0.2f) // 背景阴影变暗效果
                }
            }
        }
    }

    private fun notifyRoom(uid: Int) {
        LiveRoomJNI.sendNotify(uid, 6, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    fun setArgs(liveRoomRedPacket: LiveRoomRedPacket, isLookUp: Boolean) {
        // Reuses an existing Bundle, so keys set before, such as "is_shadow", are kept.
        arguments = arguments ?: Bundle()
        requireArguments().putSerializable("red_packet", liveRoomRedPacket)
        requireArguments().putBoolean("is_look_up", isLookUp)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    override fun bindFooter(event: EventBus.BusEvent?) {
        when (event?.code) {
            -13 -> { // 关注请求成功
                // Requires ftype 1, a true showToast, and an Int extraA equal to the packet
                // owner's uid. Follow events for other users or without the toast flag are
                // ignored.
                if (redPacket.getFtype() == 1 && event.showToast) {
                    val uid: Any? = event.extraA
                    if (uid is Int && redPacket.uid == uid) {
                        doOpen()
                    }
                }
            }
            6908 -> {
                // Only share-condition packets react to 6908, which completes the share path
                // started in onOpenClickedWithRules.
                if (redPacket.getFtype() == 4) {
                    doOpen()
                }
            }
        }
    }

    /** The fans-group model: joining the group unlocks fans-only packets. */
    fun getCherishViewModel(): CherishViewModel = liveViewModel

    companion object {
        /** Opens the packet once the fans-group join has succeeded (see RedPacketBalanceObserver). */
        @JvmStatic
        fun doOpen(dialog: LiveRedPacketOpenDialog) {
            // Lets code outside the class reach the private doOpen. It runs initInnerView first,
            // so the binding must already be inflated.
            dialog.doOpen()
        }
    }
}
