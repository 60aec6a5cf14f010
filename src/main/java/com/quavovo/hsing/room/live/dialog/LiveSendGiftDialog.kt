/*
 * Shows a bottom gift panel in a live room where the user picks a gift, a count and a recipient,
 * then sends it through LiveRoomJNI. Arguments set by setGiftArguments are read in
 * onActivityCreated. That method wires the bindings, registers LiveData observers that fill the
 * gift grid pages, and asks the view model to load gifts and user info. Picking a gift in the grid
 * calls onGiftSelected, which stores selectedGift and shows either the neon text input or the gift
 * title view. The send buttons run sendGift, which acts only after every check in canSendGift
 * passes. Type 2 gifts sent one at a time switch the panel to a repeat-send button and share a
 * session string across quick repeats, while other sends close the dialog.
 */
package com.quavovo.hsing.room.live.dialog

import JNI.pack.LiveRoomJNI
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.BottomGiftBinding
import com.valtemex.hsing.binding.GiftInputBinding
import com.valtemex.hsing.binding.TopGiftUserBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.ActivityWebActivity
import com.quavovo.hsing.adapter.GiftResManager
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.model.LuckyBoxGiftItem
import com.quavovo.hsing.model.PackGiftItem
import com.quavovo.hsing.room.kroom.GiftPollView
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveGiftViewModel
import com.quavovo.hsing.room.live.views.LiveSelectGiftView
import com.quavovo.hsing.ui.gift.GiftCountPopWindow
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.ConfigCache
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.UserInfoManager
import com.quavovo.hsing.utils.http.NetworkUtils
import com.quavovo.hsing.utils.image.ImageOptions
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.AppToast
import com.quavovo.hsing.views.popwindow.WebDialog

class LiveSendGiftDialog : DialogFragment(), View.OnClickListener, LiveSelectGiftView.GiftSelectListener, EventBus.Subscriber, GiftPollView.OnTargetClickListener {
    /**
     * giftViewModel is used here only to post events: the user card, the confirm dialogs and the
     * stop-audio key. Both view models are built from ViewModelStoreProvider and
     * ViewModelFactoryProvider, not from this fragment's own store.
     */
    private val giftViewModel: LiveEventViewModel by ViewModelLazy(LiveEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    /**
     * liveViewModel supplies the balance, the coin value and the five gift lists observed in
     * initListeners, and loads them in requestGiftData.
     */
    private val liveViewModel: LiveGiftViewModel by ViewModelLazy(LiveGiftViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    /**
     * Kept across onCreateView calls, so the inflated layout and the state its views hold survive
     * when the view is recreated.
     */
    private var rootView: View? = null
    lateinit var binding: GiftInputBinding
    private lateinit var topBinding: TopGiftUserBinding
    lateinit var bottomBinding: BottomGiftBinding
    /**
     * Recipient read from the "to_user" argument; while it is null, canSendGift refuses to send.
     */
    private var toUser: LRoomUserInfo? = null
    private var selectedGift: FriendsSongMenuGiftItem? = null
    private var giftPopup: GiftCountPopWindow? = null
    /**
     * True while the repeat-send button replaces the send container; sendGift uses it to decide
     * whether a type 2 send may reuse lastSession.
     */
    private var isRepeatSend = false
    /**
     * Time in milliseconds of the last type 2 send, the start of the 2500 ms session window.
     */
    private var lastSendTime = 0L
    /**
     * Session sent with the last gift; it is "1" for every gift whose type is not 2.
     */
    private var lastSession = "1"


    private fun initGiftView() {
        // The grid reports selections back through onGiftSelected.
        binding.giftGrid.setCallback(this)
        // Falls back to 1 only when arguments is null; if a Bundle exists but lacks the key,
        // getInt returns 0.
        val giftType = arguments?.getInt("gift_type") ?: 1
        binding.giftGrid.setGiftType(giftType)
    }

    private fun initRepeatSend() {
        // Hidden until a single type 2 gift is sent; cancelling it brings back the normal send
        // container.
        binding.giftInputRepeatSend.visibility = View.GONE
        binding.giftInputRepeatSend.setOnClickListener(this)
        binding.giftInputRepeatSend.setOnCancelListener {
            showSendContainer()
        }
    }

    private fun showSendContainer() {
        // Leaving repeat mode means the next type 2 send starts a new session.
        isRepeatSend = false
        binding.giftInputRepeatSend.reset()
        bottomBinding.sendContainer.visibility = View.VISIBLE
    }

    private fun hideSendContainer() {
        // Enters repeat mode; taps on the repeat button then reach onClick, which routes them to
        // sendGift again.
        isRepeatSend = true
        binding.giftInputRepeatSend.sendOnce()
        bottomBinding.sendContainer.visibility = View.GONE
    }

    private fun initListeners() {
        bottomBinding.popupShowing = false
        // The count starts at the first price tier; sendGift and canSendGift parse this text as
        // the hit count.
        bottomBinding.bottomLayoutGiftCountDct.text = ConfigCache.priceTiers[0].toString()
        bottomBinding.giftInputHeadCoinTv.setOnClickListener(this)
        bottomBinding.giftInputHeadBalanceTv.setOnClickListener(this)
        bottomBinding.giftInputHeadNextIv.setOnClickListener(this)
        bottomBinding.sendContainer.setOnClickListener(this)
        bottomBinding.bottomLayoutSendGiftTv.setOnClickListener(this)

        // The pair's first value is shown as the balance and its second as the coin value.
        liveViewModel.balanceAndCoin.observe(viewLifecycleOwner) {
            bottomBinding.giftInputHeadBalanceTv.text = it.first.toString()
            bottomBinding.giftInputHeadCoinTv.text = it.second.toString()
        }

        // Each gift list fills its own grid page; a null list becomes an empty one, so the page is
        // cleared rather than left with old items.
        liveViewModel.commonGifts.observe(viewLifecycleOwner, object : Observer<List<FriendsSongMenuGiftItem>> {
            override fun onChanged(t: List<FriendsSongMenuGiftItem>?) {
                binding.giftGrid.setPageGifts(LiveSelectGiftView.TYPE_COMMON, t ?: listOf())
            }
        })

        liveViewModel.songMenuGifts.observe(viewLifecycleOwner, object : Observer<List<FriendsSongMenuGiftItem>> {
            override fun onChanged(t: List<FriendsSongMenuGiftItem>?) {
                binding.giftGrid.setPageGifts(LiveSelectGiftView.TYPE_LOTTERY, t ?: listOf())
            }
        })

        liveViewModel.luxuryGifts.observe(viewLifecycleOwner, object : Observer<List<FriendsSongMenuGiftItem>> {
            override fun onChanged(t: List<FriendsSongMenuGiftItem>?) {
                binding.giftGrid.setPageGifts(LiveSelectGiftView.TYPE_LUXURY, t ?: listOf())
            }
        })

        liveViewModel.menuGifts.observe(viewLifecycleOwner, object : Observer<List<FriendsSongMenuGiftItem>> {
            override fun onChanged(t: List<FriendsSongMenuGiftItem>?) {
                binding.giftGrid.setPageGifts(LiveSelectGiftView.TYPE_MY_GIFT, t ?: listOf())
            }
        })

        liveViewModel.packGifts.observe(viewLifecycleOwner, object : Observer<List<FriendsSongMenuGiftItem>> {
            override fun onChanged(t: List<FriendsSongMenuGiftItem>?) {
                // The fan club's treasure gifts (ConfigCache's treasure list).
                binding.giftGrid.setPageGifts(LiveSelectGiftView.TYPE_PACK, t ?: listOf())
            }
        })
    }

    private fun requestGiftData() {
        // Runs after initListeners in onActivityCreated, so the observers are already registered
        // when the data loads.
        liveViewModel.observeUserInfo()
        liveViewModel.loadGifts()
    }

    private fun initNeonInput() {
        BackgroundBuilder.create(binding.clGiftNeonInput)
                .setSolidBackground(HSingApplication.getResColor(R.color.white), DimenUtil.dpToPx(8f))
        binding.ivGiftNeonSend.setOnClickListener(this)
        // Neon text limit is 30 characters on multi-region builds and 10 otherwise; the same
        // number goes into the hint and the LengthFilter, so they match.
        val maxSize = if (AppUrls.isMultiRegionBuild()) 30 else 10
        binding.edtGiftNeonInput.hint = StringUtils.format2(HSingApplication.getResString(R.string.cherish_gift_neon_input), maxSize)
        binding.edtGiftNeonInput.filters = arrayOf(InputFilter.LengthFilter(maxSize))
    }

    private fun initGiftPoll() {
        binding.giftPollView.setFrom(3)
        // Taps on links in the poll view come back through openTarget.
        binding.giftPollView.setCallback(this)
    }

    companion object

    private fun initSendButton() {
        // Clicks on the root layout close the dialog without sending (see onClick).
        binding.clSendGiftRoot.setOnClickListener(this)
    }

    private fun resetSelection() {
        // Runs before initUserLayout refills toUser from the arguments, so a reused view does not
        // keep the previous recipient or gift.
        toUser = null
        selectedGift = null
        binding.giftGrid.reset()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The included layouts are bound before any init call, because those calls use topBinding
        // and bottomBinding.
        topBinding = binding.giftUserLayout
        bottomBinding = binding.giftInputBottom

        initSendButton()
        initNeonInput()
        initGiftPoll()
        resetSelection()
        initUserLayout()
        initListeners()
        initGiftView()
        initRepeatSend()
        requestGiftData()
        // The subscription is removed in onDestroy; bindFooter reacts only to this code.
        EventBus.getDefault().subscribe(this, 6505)
    }

    private fun initUserLayout() {
        topBinding.giftUserLayoutInfo.setOnClickListener(this)
        // Cast to a nullable type, so a missing argument yields null and the user layout is
        // hidden.
        toUser = arguments?.getSerializable("to_user") as LRoomUserInfo?
        updateUserLayout(toUser, arguments?.getBoolean("is_show_user_layout") ?: false)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.cl_send_gift_root -> {
                dismiss()
            }
            R.id.gift_user_layout_info -> {
                // Opens the recipient's user card through the event view model and closes this
                // panel; does nothing when no recipient is set.
                toUser?.let {
                    giftViewModel.postEvent(LiveDialogHelper.showUserCardKey, it)
                    dismiss()
                }
            }
            // The balance label, the coin label and the arrow all open the same page and then
            // close the dialog.
            R.id.gift_input_head_balance_tv, R.id.gift_input_head_coin_tv, R.id.gift_input_head_next_iv -> {
                ActivityLauncher.openPage(activity, "\u793c\u7269\u9762\u677f")
                dismiss()
            }
            R.id.send_container -> {
                // The count popup opens only for gifts that pass canShowGiftPopup.
                if (canShowGiftPopup()) {
                    showGiftPopup()
                }
            }
            // The neon send button, the repeat-send button and the regular send button share one
            // path.
            R.id.iv_gift_neon_send, R.id.gift_input_repeat_send, R.id.bottom_layout_send_gift_tv -> {
                sendGift()
            }
            // Count options of the popup carry their index as id
            0, 1, 2, 3, 4 -> {
                giftPopup?.dismiss()
                // The chosen option's text becomes the hit count that sendGift parses.
                bottomBinding.bottomLayoutGiftCountDct.text = (v as TextView).text.toString()
            }

        }
        // Runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun updateUserLayout(user: LRoomUserInfo?, isShow: Boolean) {
        // Needs both a recipient and the show flag; otherwise the header is hidden and the avatar
        // drawable is cleared.
        if (user != null && isShow) {
            topBinding.root.visibility = View.VISIBLE
            topBinding.giftUserLayoutNickTv.text = user.nick
            topBinding.giftUserAvatar.setBorder(1f, Color.parseColor("#FF4B4B"))
            ImageLoader.getInstance().displayUrl(
                topBinding.giftUserAvatar,
                user.getSmallHeadImg(),
                ImageOptions.loginAvatarOptions
            )
        } else {
            topBinding.root.visibility = View.GONE
            topBinding.giftUserAvatar.setImageDrawable(null)
        }
    }

    private fun showGiftPopup() {
        // Built once and then reused; the price tiers are read only here, when the popup is first
        // built.
        if (giftPopup == null) {
            giftPopup = GiftCountPopWindow(context, this)
            // The dismiss listener resets popupShowing, the flag the bottom binding holds for the
            // popup's open state.
            giftPopup!!.setOnDismissListener {
                bottomBinding.popupShowing = false
            }
            giftPopup!!.setCounts(ConfigCache.priceTiers)
        }
        var gravity = Gravity.END or Gravity.BOTTOM
        // The alternate variant anchors the popup to the start edge instead of the end edge.
        if (AppUrls.isAlternateVariant()) {
            gravity = Gravity.START or Gravity.BOTTOM
        }
        // Offsets are given in dp and converted to pixels; the vertical offset also adds the
        // status bar height.
        giftPopup?.showAtLocation(
            binding.root,
            gravity,
            DimenUtil.dp2px(84.48f),
            (DimenUtil.dp2px(43.68f) + DimenUtil.statusBarHeight(context))
        )
        bottomBinding.popupShowing = true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.KRoomModeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The first call inflates the layout. Later calls reattach the kept root, first detaching
        // it from its old parent, because an Android view can have only one parent.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_send_gift, container, false)
            rootView = binding.root
        } else {
            val parent = rootView!!.parent as ViewGroup
            parent.removeView(rootView)

            // Binding the kept root again returns the binding that already exists for it.
            binding = DataBindingUtil.bind(rootView!!)!!
        }
        return rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the bus subscription and stops all gift previews held by GiftResManager.
        EventBus.getDefault().unsubscribe(this)
        GiftResManager.getInstance().stopAllPreviews()
    }

    private fun sendGift() {
        if (!canSendGift()) {
            return
        }
        // Lucky boxes go through their own JNI call with the user id and token, ignore the count,
        // and always close the dialog.
        if (selectedGift is LuckyBoxGiftItem) {
            val uid = toUser!!.uid
            val lType = (selectedGift as LuckyBoxGiftItem).mLuckyBoxType
            LiveRoomJNI.SendLuckyBox(uid, lType,
                    HSingApplication.getContext().userId.toString(),
                    HSingApplication.getContext().token)
            dismiss()
        } else {
            // The count text, for example "10", becomes a hitCount of 10.
            val hitCount = bottomBinding.bottomLayoutGiftCountDct.text.toString().toInt()
            val session: String
            val gift = selectedGift
            if (gift!!.type == 2) {
                // Example: a first send at 1,000,000 ms gives session "1000". A repeat at
                // 1,002,000 ms falls within 2500 ms and reuses "1000". A repeat at 1,005,000 ms
                // comes 3000 ms after the last send and starts "1005". lastSendTime is updated on
                // both paths, so the window always counts from the most recent send.
                if (isRepeatSend) {
                    // Repeated sends within 2.5 s keep the previous session
                    session = if (System.currentTimeMillis() - lastSendTime > 2500) {
                        lastSendTime = System.currentTimeMillis()
                        (System.currentTimeMillis() / 1000).toString()
                    } else {
                        lastSendTime = System.currentTimeMillis()
                        lastSession
                    }
                } else {
                    // A send made outside repeat mode always starts a new session, using the
                    // current time in seconds.
                    lastSendTime = System.currentTimeMillis()
                    session = (System.currentTimeMillis() / 1000).toString()
                }
            } else {
                // Gifts of other types always use session "1".
                session = "1"
            }
            lastSession = session
            // filterMap carries the token and the pack item id, which is "0" for gifts that are
            // not pack items.
            val filterMap = HashMap<String, String>()
            filterMap["token"] = HSingApplication.getContext().token
            var bloxberg_id = "0"
            if (gift is PackGiftItem) {
                bloxberg_id = gift.mBid.toString()
            }
            filterMap["bid"] = bloxberg_id

            // newHashMap holds the session and the gift's resource details; extra_text is added
            // only for neon gifts.
            val newHashMap = HashMap<String, String>()
            newHashMap["session"] = lastSession
            newHashMap["type"] = gift.type.toString()
            newHashMap["resource_url"] = gift.resource_url
            newHashMap["resource_new"] = gift.resource_new
            newHashMap["resource_idx"] = gift.resource_idx.toString()
            newHashMap["flag"] = gift.flag.toString()
            if (gift.isNeon() == true) {
                newHashMap["extra_text"] = binding.edtGiftNeonInput.text.toString()
            }
            LiveRoomJNI.sendGift(
                    hitCount,
                    toUser!!.uid,
                    toUser!!.nick,
                    toUser!!.avatar,
                    toUser!!.role,
                    gift.mId,
                    gift.mPrice,
                    gift.mImage,
                    gift.mName,
                    filterMap,
                    newHashMap
            )
            // A type 2 send with count 1 keeps the panel open in repeat mode. Pack items lose one
            // unit and close the panel when none remain; otherwise the grid refreshes. A type 2
            // send with a larger count, or a gift of any other type, restores the send container
            // where needed and dismisses.
            if (selectedGift != null && selectedGift!!.type == 2) {
                if (hitCount == 1) {
                    hideSendContainer()
                    if (selectedGift is PackGiftItem) {
                        (selectedGift as PackGiftItem).mNum--
                        if ((selectedGift as PackGiftItem).mNum <= 0) {
                            // Running out restores the send container before closing, so the next
                            // opening starts outside repeat mode.
                            showSendContainer()
                            dismiss()
                        } else {
                            binding.giftGrid.refreshSelection()
                        }
                    }
                } else {
                    showSendContainer()
                    dismiss()
                }
            } else {
                dismiss()
            }

            // Clears the neon input after a neon gift is sent; this runs after dismiss on the
            // paths that close the dialog.
            if (selectedGift?.isNeon() == true) {
                binding.edtGiftNeonInput.setText("")
            }

        }
    }

    private fun canSendGift(): Boolean {
        // The count is parsed first because the pack-stock check and the affordability check both
        // need it.
        val count = bottomBinding.bottomLayoutGiftCountDct.text.toString().toInt()
        // The checks run in this order and stop at the first failure, each showing a toast or a
        // confirm dialog: recipient, sending to self, selection, pack stock, network, neon text,
        // affordability, VIP and noble level.
        if (toUser == null) {
            AppToast.makeText(context, R.string.send_gift_error, Toast.LENGTH_SHORT).show()
            return false
        }
        if (HSingApplication.getContext().userId == toUser!!.uid) {
            AppToast.makeText(context, R.string.cannot_post_gift_to_self, Toast.LENGTH_SHORT).show()
            return false
        }
        if (selectedGift == null) {
            AppToast.showText(
                context,
                HSingApplication.getResString(R.string.please_select_gift)
            )
            return false
        }
        if (selectedGift is PackGiftItem) {
            // Example: a pack item with an mNum of 3 and a count of 10 is rejected.
            if ((selectedGift as PackGiftItem).mNum < count) {
                AppToast.showText(
                    context,
                    StringResolver.getInstance().getString(R.string.gift_not_enough)
                )
                return false
            }
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(
                context,
                HSingApplication.getResString(R.string.net_is_invalid_tip)
            )
            return false
        }

        if (selectedGift?.isNeon() == true && (binding.edtGiftNeonInput.text.toString().isEmpty())) {
            AppToast.showText(
                    context,
                    HSingApplication.getResString(R.string.neon_input_tips)
            )
            return false
        }

        // Pack items skip ConfigCache's affordability check and are treated as BOTH_ENOUGH.
        val result = if (selectedGift is PackGiftItem) {
            ConfigCache.GiftPurchaseResult.BOTH_ENOUGH
        } else {
            ConfigCache.getInstance().checkGiftAffordable(selectedGift, count)
        }
        when (result) {
            ConfigCache.GiftPurchaseResult.COIN_NOT_ENOUGH -> {
                AppToast.showText(
                    context,
                    StringResolver.getInstance().getString(R.string.error_10004)
                )
                return false
            }
            ConfigCache.GiftPurchaseResult.BALANCE_NOT_ENOUGH -> {
                // A balance shortfall shows a pay prompt; confirming it opens the same page as the
                // balance label.
                giftViewModel.postEvent(
                    LiveDialogHelper.DialogConstants.confirmDialogType(),
                    StringResolver.getInstance().getString(R.string.error_10022),
                    StringResolver.getInstance().getString(R.string.go_to_pay),
                    true,
                    null,
                    { ok: Boolean -> if (ok) ActivityLauncher.openPage(activity, "\u793c\u7269\u9762\u677f") }
                )

                return false
            }
            ConfigCache.GiftPurchaseResult.BOTH_ENOUGH -> {
                // The VIP and noble rules are checked only when the price check reports
                // BOTH_ENOUGH.
                if (selectedGift!!.isVip == 1) {
                    val currentUser = UserInfoManager.getInstance().currentUser
                    if (!currentUser.isVip()) {
                        giftViewModel.postEvent(
                            LiveDialogHelper.DialogConstants.confirmDialogType(),
                            StringResolver.getInstance().getString(R.string.error_10023),
                            StringResolver.getInstance().getString(R.string.join_vip),
                            true,
                            StringResolver.getInstance().getString(R.string.join_after),
                            { ok: Boolean -> if (ok) openTarget(AppUrls.getVipNobleBuyPageUrl(1, 0), true, 1f) }
                        )
                        return false
                    }
                }

                // A nobleType of 0 skips this check. A user who is not a noble gets the open-noble
                // prompt. A noble whose nb_type is lower gets a prompt naming the required level;
                // for example, an nb_type of 2 against a nobleType of 3 fails.
                if (selectedGift!!.nobleType != 0) {
                    val currentUser1 = UserInfoManager.getInstance().currentUser
                    if (!currentUser1.isNoble()) {
                        giftViewModel.postEvent(
                            LiveDialogHelper.DialogConstants.confirmDialogType(),
                            StringResolver.getInstance().getString(R.string.open_noble_tips2),
                            StringResolver.getInstance().getString(R.string.open_noble),
                            true,
                            StringResolver.getInstance().getString(R.string.i_know),
                            { ok: Boolean -> if (ok) openTarget(AppUrls.getVipNobleBuyPageUrl(2, 0), true, 1f) }
                        )
                        return false
                    } else if (UserInfoManager.getInstance().currentUser.nb_type < selectedGift!!.nobleType) {
                        giftViewModel.postEvent(
                            LiveDialogHelper.DialogConstants.confirmDialogType(),
                            StringUtils.format2(HSingApplication.getResString(R.string.open_noble_tips1), StringUtils.getNobleName(selectedGift!!.nobleType), StringUtils.getNobleName(selectedGift!!.nobleType)),
                            StringResolver.getInstance().getString(R.string.open_noble),
                            true,
                            StringResolver.getInstance().getString(R.string.i_know),
                            { ok: Boolean -> if (ok) openTarget(AppUrls.getVipNobleBuyPageUrl(2, 0), true, 1f) }
                        )
                        return false
                    }
                }
            }
            else -> {
            }
        }
        return true
    }

    private fun canShowGiftPopup(): Boolean {
        if (selectedGift == null) {
            AppToast.showText(
                context,
                StringResolver.getInstance().getString(R.string.please_select_gift)
            )
            return false
        }
        // A null resource_new blocks the popup without showing a toast.
        if (selectedGift!!.resource_new == null) {
            return false
        }
        // Only gifts without any resource skip the global-gift requirement
        if ((selectedGift!!.resource_idx != 0 || selectedGift!!.resource_new.isNotEmpty()) && !selectedGift!!.isGlobalGift) {
            return false
        }
        // Lucky boxes never get a count popup; sendGift ignores the count for them.
        if (selectedGift is LuckyBoxGiftItem) {
            return false
        }
        return true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Resetting these views on dismiss matters because the root view is reused the next time
        // the dialog is shown.
        binding.giftPollView.hideAll()
        binding.clGiftNeonInput.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                val attributes = window.attributes
                // Makes the window full-screen, anchored at the bottom and lightly dimmed; this is
                // set in onStart, once the dialog's window exists.
                attributes.dimAmount = 0.2f
                attributes.flags = (attributes.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND) or
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                attributes.gravity = Gravity.BOTTOM
                window.attributes = attributes
            }
        }
    }

    fun setGiftArguments(currentUser: LRoomUserInfo?, showUser: Boolean, giftType: Int) {
        // Call this before the dialog is shown. It creates the Bundle if needed and keeps any
        // arguments already stored in it.
        arguments = arguments ?: Bundle()
        requireArguments().putSerializable("to_user", currentUser)
        requireArguments().putBoolean("is_show_user_layout", showUser)
        requireArguments().putInt("gift_type", giftType)
    }


    override fun onGiftSelected(gift: FriendsSongMenuGiftItem?, isSelected: Boolean) {
        // Deselecting clears selectedGift, and every selection change resets the count to the
        // first price tier.
        selectedGift = if (isSelected) gift else null
        bottomBinding.bottomLayoutGiftCountDct.text = ConfigCache.priceTiers[0].toString()
        LogUtil.error("onSelectGift", isSelected.toString())
        if (isSelected) {
            // Neon gifts show the text input instead of the gift title; other selected gifts load
            // their title into the poll view.
            if (gift != null && gift.isNeon() == true) {
                binding.clGiftNeonInput.visibility = View.VISIBLE
                binding.giftPollView.hideAll()
            } else {
                binding.giftPollView.loadGiftTitle(gift!!)
                binding.clGiftNeonInput.visibility = View.GONE
            }
        } else {
            binding.giftPollView.hideAll()
            binding.clGiftNeonInput.visibility = View.GONE
        }
    }

    override fun bindFooter(be: EventBus.BusEvent?) {
        // Posts the stop-audio key with the value 1, then closes the dialog.
        if (be?.code == 6505) {
            giftViewModel.postEvent(LiveDialogHelper.DialogConstants.getStopAudioKey(), 1)
            dismiss()
        }

    }

    override fun openTarget(targetUrl: String, openLocal: Boolean, widthPercentage: Float) {
        // Tries the in-app route first. Only when goToAppUrl returns false does it fall back to a
        // web page: a web activity when openLocal is true, otherwise a WebDialog sized by
        // widthPercentage. The WebDialog path needs a FragmentActivity host and does nothing
        // without one.
        var jumpInside = Banner.goToAppUrl(targetUrl, true)
        if (!jumpInside) {
            if (openLocal) {
                val intent = Intent(HSingApplication.getContext(), ActivityWebActivity::class.java)
                intent.putExtra("base_webview_url", targetUrl)
                ActivityLauncher.startActivity(HSingApplication.getContext(), intent)
            } else {
                if (activity is FragmentActivity) {
                    val create = WebDialog.create(targetUrl, widthPercentage)
                    val supportFragmentManager = (activity as FragmentActivity).supportFragmentManager
                    create.show(supportFragmentManager, "WebDialog")
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This override and the three below it only pass lifecycle and visibility changes on to
        // the Sensors Data auto-tracking helper.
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

}
