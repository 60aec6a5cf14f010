/*
 * Shows a live-room guard panel as a full-screen dialog with two layouts: a ranked list
 * (guardStarHasNotSettled) and a purchase or renewal panel (guardStarSettlingAndSettled).
 * onActivityCreated picks the first layout. Clicks in onClick then move between the layouts and
 * send buy, renew and price requests through settingViewModel. Results come back through observers
 * that each view registers on settingViewModel's LiveData when it is shown. guardStar,
 * selectedGuardType, payMonths, pageIndex, coinCount and expireTime are shared by many methods, so
 * a maintainer must keep them set before the methods that read them run.
 */
package com.quavovo.hsing.room.live.dialog

import JNI.pack.LiveRoomJNI

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valtemex.hsing.R
import com.valtemex.hsing.binding.DialogGuardStarBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.GuardStarKnightAdapter
import com.quavovo.hsing.callback.LoadMoreListener
import com.quavovo.hsing.room.live.adapter.GuardStarAuthAdapter
import com.quavovo.hsing.room.live.adapter.GuardStarTypeAdapter
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.bean.GuardStar
import com.quavovo.hsing.room.live.bean.GuardStarAuth
import com.quavovo.hsing.room.live.bean.GuardStarType
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.room.live.viewmodel.GuardViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.TimeFormatUtils

import java.util.HashMap

/**
 * Implements the auth, type and knight adapter callbacks and the load-more and pull-to-refresh
 * listeners, so that the adapters and refresh layout built below call back into this dialog. Each
 * callback changes the shared fields and re-requests data.
 */
class GuardStarDialog : DialogFragment(), View.OnClickListener,
    GuardStarAuthAdapter.GuardAuthCallback<GuardStarAuth>,
    GuardStarTypeAdapter.OnTypeChangeListener<GuardStarType>,
    GuardStarKnightAdapter.GuardStarCallback<GuardStar>,
    LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the inflated view between onCreateView calls, so the same view and binding are reused
     * instead of being inflated again.
     */
    private var rootView: View? = null
    lateinit var binding: DialogGuardStarBinding
    private var authAdapter: GuardStarAuthAdapter? = null
    var typeAdapter: GuardStarTypeAdapter? = null
    var guardAdapter: GuardStarKnightAdapter? = null
    /**
     * The guard type picked in the type list, taken from GuardStarType.guard_type. It stays null
     * until onTypeChanged or onTypeReset runs. While it is null, the open button sends nothing for
     * a user who has not joined, and setupAuthList shows all seven privileges.
     */
    var selectedGuardType: Int? = null
    /**
     * The current user's guard record. Its status is compared with GuardStatus.JOINED and its
     * guard_type with GuardLevel. If it is already non-null when onActivityCreated runs, the
     * ViewModel lookup is skipped.
     */
    var guardStar: GuardStar? = null
    /**
     * The guard opened by a click on hp_guard_star. The profile opens only when this is non-null
     * and its knight uid is not 0.
     */
    var knightStar: GuardStar? = null
    /**
     * Shown as plain text by refreshCoinInfo.
     */
    var coinCount: Int = 0
    /**
     * Expiry time passed to TimeFormatUtils.formatDate. A value of 0 is shown as an empty date.
     */
    var expireTime: Long = 0
    private var authList = mutableListOf<GuardStarAuth>()
    var guardStarList = mutableListOf<GuardStar>()
    /**
     * One-based page number for loadGuardStarTypes, which always asks for 20 items per page.
     * onRefresh resets it to 1 and onLoadMore increments it.
     */
    var pageIndex = 1
    /**
     * Months to buy or renew. It starts at 1 and is changed only by the month-editor event.
     */
    var payMonths = 1

    /**
     * Holds a LiveEventViewModel. Both delegates take their store and factory from the same shared
     * providers, so instances are shared with other users of those providers rather than scoped to
     * this dialog.
     */
    val guardViewModel by ViewModelLazy(
        LiveEventViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    /**
     * Holds the GuardViewModel that every request and result in this dialog goes through.
     */
    val settingViewModel by ViewModelLazy(
        GuardViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )

    /**
     * authIcons, authDescs and authTitles are parallel arrays, each with seven entries.
     * setupAuthList reads index i from all three at once, so any new privilege must be added to
     * all three at the same position. The last entry is the one dropped for non-platinum types.
     */
    private var authIcons = intArrayOf(
        R.drawable.ic_guard_auth_medal,
        R.drawable.ic_guard_auth_gift,
        R.drawable.ic_guard_auth_bubble,
        R.drawable.ic_guard_auth_seat,
        R.drawable.ic_guard_auth_love,
        R.drawable.ic_guard_auth_enter,
        R.drawable.ic_guard_auth_update,
    )

    private var authDescs = intArrayOf(
        R.string.guard_star_auth_desc_medal,
        R.string.guard_star_auth_desc_gift,
        R.string.guard_star_auth_desc_bubble,
        R.string.guard_star_auth_desc_seat,
        R.string.guard_star_auth_desc_love,
        R.string.guard_star_auth_desc_enter,
        R.string.guard_star_auth_desc_update,
    )

    private var authTitles = intArrayOf(
        R.string.guard_star_auth_title_medal,
        R.string.guard_star_auth_title_gift,
        R.string.guard_star_auth_title_bubble,
        R.string.guard_star_auth_title_seat,
        R.string.guard_star_auth_title_love,
        R.string.guard_star_auth_title_enter,
        R.string.guard_star_auth_title_update,
    )

    /**
     * Only checked for emptiness in showSettlingView, to decide whether guard types still need
     * loading.
     */
    var guardTypeList = mutableListOf<GuardStarType>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the dialog title and applies the room dialog theme before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.KRoomModeDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On the first call the layout is inflated through data binding. On later calls the cached
        // view is detached from its old parent, because a view can have only one parent. The
        // binding is then fetched back from the view, so binding always matches rootView.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.dialog_guard_star, container,
                false)
            rootView = binding.root
        } else {
            (rootView!!.parent as ViewGroup).removeView(rootView)
            binding = DataBindingUtil.getBinding(rootView!!)!!
        }
        return rootView!!
    }

    /**
     * Click listeners are set first. A host always gets the list layout with its bottom bar
     * hidden. A viewer with guardStar already set gets the list through updateNotSettledButton and
     * returns early, which also skips the question-icon listeners set below. Any other viewer
     * triggers setGuardOpen and observes selectedGuardStar.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.clGuardBg.setOnClickListener(this)
        binding.clSvgaOpenContinue.setOnClickListener(this)
        binding.clGuardDialog.setOnClickListener(this)

        if (LiveRoomJNI.isHost()) {
            showNotSettled()
            binding.guardStarHasNotSettled.clGuardBottom.visibility = View.GONE
        } else {
            if (guardStar != null) {
                updateNotSettledButton()
                return
            } else {
                // Uses the room id from the native room info. The observer is registered after the
                // request, on this fragment's lifecycle.
                settingViewModel.setGuardOpen(LiveRoomJNI.getLRoomInfo().roomId, true)
                settingViewModel.selectedGuardStar.observe(this, SelectedGuardStarObserver(this))
            }
        }

        // Both included layouts use the same view id for their question icon, so the one
        // iv_guard_star_question branch in onClick serves both.
        binding.guardStarSettlingAndSettled.ivGuardStarQuestion.setOnClickListener(this)
        binding.guardStarHasNotSettled.ivGuardStarQuestion.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Views are matched by id. A null view, or an id not listed, falls through with no action,
        // but the click is still tracked below.
        when (v?.id) {
            R.id.iv_guard_star_question -> {
                val intent = Intent(activity, BaseWebViewActivity::class.java)
                intent.putExtra("base_webview_url", AppUrls.GUARD_STAR_RULE_URL)
                startActivity(intent)
            }
            // Clicks on these areas are consumed without any action
            R.id.cl_svga_open_continue -> {

            }
            R.id.cl_guard_bg -> {

            }
            // This is the only click branch that closes the dialog.
            R.id.cl_guard_dialog -> {
                dismiss()
            }
            R.id.hp_guard_star -> {
                if (knightStar != null && knightStar?.knight_info?.uid != 0) {
                    val intent = Intent(binding.root.context, UserSpaceActivity::class.java)
                    intent.putExtra("uid", knightStar?.knight_info?.uid)
                    ActivityLauncher.startActivity(binding.root.context, intent)
                }
            }
            R.id.tv_to_be_guard -> {
                // guardStar?.let yields null when guardStar is null, and null == true is false. So
                // a missing record goes to the settling view, and only status 1 (JOINED) goes to
                // the settled view.
                if (guardStar?.let { it.status == GuardStatus.JOINED.value } == true) {
                    showSettledView()
                } else {
                    showSettlingView()
                }
            }
            R.id.tv_guard_star_open -> {
                // JOINED users renew for payMonths. Anyone else buys with
                // selectedGuardType, which must already be set by onTypeChanged or onTypeReset, or
                // no request is sent.
                if (guardStar?.let { it.status == GuardStatus.JOINED.value } == true) {
                    // A joined user asks for the renewal price for payMonths, for example 3
                    // months. No guard type is sent here.
                    settingViewModel.loadGuardPrice(LiveRoomJNI.getLRoomInfo().roomId, payMonths)
                } else {
                    selectedGuardType?.let {
                        settingViewModel.loadGuardStar(LiveRoomJNI.getLRoomInfo().roomId, payMonths,
                            it)
                    }
                }
            }
            // Switches the settled view into renewal mode. It shows the pay panel, relabels the
            // open button, hides the continue overlay and rebuilds the privilege list using
            // selectedGuardType. It then requests openGuard with guardStar's type, which throws if
            // guardStar or its guard_type is null.
            R.id.tv_guard_star_continue -> {
                binding.guardStarSettlingAndSettled.clGuardStarSettlingPay.visibility =
                    View.VISIBLE
                binding.guardStarSettlingAndSettled.tvGuardStarOpen.text =
                    HSingApplication.getStringById(R.string.guard_star_continue)
                binding.guardStarSettlingAndSettled.viewGuardContinue.visibility = View.GONE
                setupAuthList(selectedGuardType, true)
                settingViewModel.openGuard(LiveRoomJNI.getLRoomInfo().roomId,
                    guardStar?.guard_type!!, payMonths)
            }
            R.id.tv_guard_star_pay_month -> {
                // The month editor opens; its result (GuardMonthSelectListener) sets payMonths and
                // asks the price. payMonths also follows any event for payMonthKey.
                val hsingActivity = LiveRoomService.getInstance().storeOwner
                // The LiveEventViewModel comes from the live room's store owner, not from this
                // fragment. It is therefore shared with whatever posts the payMonthKey event.
                val liveEventViewModel = ViewModelProvider(hsingActivity)[LiveEventViewModel::class.java]
                liveEventViewModel.post(LiveDialogHelper.DialogConstants.getShowGuardStarEditKey(),
                    GuardMonthSelectListener(this))
                liveEventViewModel.observeEvent(LiveDialogHelper.keys.payMonthKey(),
                    object : LiveEventViewModel.EventReceiver {
                        override fun onReceiver(num: Int) {
                            payMonths = num
                            binding.guardStarSettlingAndSettled.tvGuardStarPayMonth.text =
                                StringUtils.format2(
                                    HSingApplication.getStringById(R.string.guard_star_pay_month),
                                    payMonths)
                        }
                    })
            }
        }
        // Runs after every branch, including the ones that only consume the click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are set in onStart, once the dialog's window exists. The dialog dims
        // what is behind it, hides the status bar, fills the screen and aligns to the bottom.
        dialog?.window?.apply {
            val params = attributes
            params.flags = (params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND) or
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            attributes = params
        }
    }

    /**
     * Builds the list layout. It hides the purchase panel, sets up the default head and styles,
     * creates a fresh knight adapter with load-more, observes guardRank and requests the current
     * page. It is called from the host path and from updateNotSettledButton.
     */
    private fun showNotSettled() {
        binding.guardStarSettlingAndSettled.root.visibility = View.GONE
        binding.guardStarHasNotSettled.root.visibility = View.VISIBLE
        binding.guardStarHasNotSettled.hpGuardStar
            ?.setHeadResource(R.drawable.ic_guard_star_default)
        binding.guardStarHasNotSettled.hpGuardStar.showGuardFrame()
        binding.guardStarHasNotSettled.hpGuardStar?.setOnClickListener(this)
        binding.guardStarHasNotSettled.tvToBeGuard?.setOnClickListener(this)
        // The count starts at 0 here, before any rank data arrives.
        binding.guardStarHasNotSettled.tvGuardStarTitle.text =
            StringUtils.format2(HSingApplication.getStringById(R.string.guard_star_num), 0)

        BackgroundBuilder.create(binding.guardStarHasNotSettled.clGuardBottom).apply {
            setSolidBackground(HSingApplication.getColorById(R.color.color_271957), 0f)
            // Two of the four radii are 8dp and the other two are 0. The order of the corners is
            // set by BackgroundBuilder.
            setCornerRadii2(
                DimenUtil.dp2px(8f).toFloat(),
                DimenUtil.dp2px(8f).toFloat(),
                DimenUtil.dp2px(0f).toFloat(),
                DimenUtil.dp2px(0f).toFloat()
            )
        }

        BackgroundBuilder.create(binding.guardStarHasNotSettled.tvToBeGuard)
            .setGradientBackground(
                intArrayOf(HSingApplication.getColorById(R.color.color_F5DEA8),
                    HSingApplication.getColorById(R.color.color_E19A31)),
                GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2px(26f).toFloat(), 0, 0
            )

        guardAdapter = GuardStarKnightAdapter(this)
        guardAdapter?.setLoadMoreListener(this)
        binding.guardStarHasNotSettled.rvGuard.setHasFixedSize(true)
        binding.guardStarHasNotSettled.rvGuard.layoutManager = LinearLayoutManager(context)
        binding.guardStarHasNotSettled.rvGuard.adapter = guardAdapter
        binding.guardStarHasNotSettled.loadingView.showLoading()

        settingViewModel.guardRank.observe(this, GuardRankObserver(this))
        // Requests the page held in pageIndex, 20 items at a time. Results arrive through the
        // guardRank observer registered just above.
        settingViewModel.loadGuardStarTypes(LiveRoomJNI.getLRoomInfo().roomId, pageIndex, 20)
        // Pull-to-refresh calls onRefresh, which reloads from page 1.
        binding.guardStarHasNotSettled.refreshLayout.setOnRefreshListener(this)
    }

    /**
     * Shared setup for both the settled and settling views. It styles the panel, wires the open
     * and month buttons, observes guardPriceResult, fills the host and own avatars, and writes the
     * coin, expiry and month text. Both showSettledView and showSettlingView call it first.
     */
    private fun setupSettlingView() {

        BackgroundBuilder.create(binding.guardStarSettlingAndSettled.tvGuardStarOpen)
            .setGradientBackground(
                intArrayOf(HSingApplication.getColorById(R.color.color_F5DEA8),
                    HSingApplication.getColorById(R.color.color_E19A31)),
                GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2px(26f).toFloat(), 0, 0
            )

        BackgroundBuilder.create(binding.guardStarSettlingAndSettled.clOpenOrContinue)
            .setSolidBackground(
                HSingApplication.getColorById(R.color.pure_white_70),
                DimenUtil.dp2px(26f)
            )

        BackgroundBuilder.create(binding.guardStarSettlingAndSettled.clGuardStarSettlingPay).apply {
            setSolidBackground(HSingApplication.getColorById(R.color.color_271957), 0f)
            setCornerRadii2(
                DimenUtil.dp2px(8f).toFloat(),
                DimenUtil.dp2px(8f).toFloat(),
                DimenUtil.dp2px(0f).toFloat(),
                DimenUtil.dp2px(0f).toFloat()
            )
        }

        BackgroundBuilder.create(binding.guardStarSettlingAndSettled.clGuardStarSettlingInfo).apply {
            setSolidBackground(HSingApplication.getColorById(R.color.pure_white), 0f)
            setCornerRadii2(
                DimenUtil.dp2px(10f).toFloat(),
                DimenUtil.dp2px(10f).toFloat(),
                DimenUtil.dp2px(0f).toFloat(),
                DimenUtil.dp2px(0f).toFloat()
            )
        }

        BackgroundBuilder.create(binding.guardStarSettlingAndSettled.viewGuardAuthority).apply {
            setSolidBackground(HSingApplication.getColorById(R.color.color_E542DE), 0f)
            setCornerRadii2(
                DimenUtil.dp2px(0f).toFloat(),
                DimenUtil.dp2px(10f).toFloat(),
                DimenUtil.dp2px(10f).toFloat(),
                DimenUtil.dp2px(0f).toFloat()
            )
        }

        BackgroundBuilder.create(binding.guardStarSettlingAndSettled.tvGuardStarSettlingDesc)
            .setSolidBackground(HSingApplication.getColorById(R.color.color_271957),
                DimenUtil.dp2px(12f))

        binding.guardStarSettlingAndSettled.tvGuardStarOpen.setOnClickListener(this)
        binding.guardStarSettlingAndSettled.tvGuardStarPayMonth.setOnClickListener(this)

        BackgroundBuilder.create(binding.guardStarSettlingAndSettled.tvGuardStarGuard)
            .setGradientBackground(
                intArrayOf(HSingApplication.getColorById(R.color.color_D815D2),
                    HSingApplication.getColorById(R.color.color_FF80EE)),
                GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2px(17f).toFloat(), 0, 0
            )

        settingViewModel.guardPriceResult.observe(this, GuardPriceObserver(this))

        binding.guardStarSettlingAndSettled.hpGuardHost.setSupportVip(false)
        // The left avatar is the room host and the right avatar is the current user, looked up by
        // the user's own uid.
        binding.guardStarSettlingAndSettled.hpGuardHost.setLRoomUser(LiveRoomJNI.getLRoomHostInfo())
        binding.guardStarSettlingAndSettled.hpGuardHost.showGuardStarOne()
        binding.guardStarSettlingAndSettled.hpGuardMe.setSupportVip(false)
        binding.guardStarSettlingAndSettled.hpGuardMe.setLRoomUser(
            LiveRoomJNI.getLRoomUserInfo(LiveRoomJNI.getMyUid()))
        binding.guardStarSettlingAndSettled.hpGuardMe.showGuardStarTwo()

        refreshCoinInfo()
    }

    /**
     * Shows the panel for a user who has already joined. The order matters: common setup comes
     * first, then the month label, the openGuard request and the layout switch. The privilege list
     * is built without extra auth, the success card is bound from guardStar, and only then are the
     * latest-guard and buy-result observers registered.
     */
    fun showSettledView() {
        setupSettlingView()
        binding.guardStarSettlingAndSettled.tvGuardStarPayMonth.text =
            StringUtils.format2(HSingApplication.getStringById(R.string.guard_star_pay_month),
                payMonths)
        // Requires guardStar and its guard_type to be non-null, or the !! throws. This sends the
        // price request as soon as the settled view is shown, using the current payMonths.
        settingViewModel.openGuard(LiveRoomJNI.getLRoomInfo().roomId, guardStar?.guard_type!!,
            payMonths)
        binding.guardStarSettlingAndSettled.root.visibility = View.VISIBLE
        binding.guardStarHasNotSettled.root.visibility = View.GONE
        binding.guardStarSettlingAndSettled.viewGuardContinue.visibility = View.VISIBLE
        // Uses guardStar's type, not selectedGuardType. A silver guard (type 2) therefore gets six
        // privileges.
        setupAuthList(guardStar?.guard_type, false)
        binding.guardStarSettlingAndSettled.guardStarTypeSuccess.root.visibility = View.VISIBLE
        binding.guardStarSettlingAndSettled.clGuardStarSettlingPay.visibility = View.GONE
        // The type picker and the description are hidden, because the type is fixed for a joined
        // user.
        binding.guardStarSettlingAndSettled.clGuardTypes.visibility = View.GONE
        binding.guardStarSettlingAndSettled.tvGuardStarSettlingDesc.visibility = View.GONE

        BackgroundBuilder.create(binding.guardStarSettlingAndSettled.tvGuardStarContinue)
            .setGradientBackground(
                intArrayOf(HSingApplication.getColorById(R.color.color_F5DEA8),
                    HSingApplication.getColorById(R.color.color_E19A31)),
                GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2px(26f).toFloat(), 0, 0
            )

        BackgroundBuilder.create(binding.guardStarSettlingAndSettled.viewGuardContinue)
            .setGradientBackground(
                intArrayOf(HSingApplication.getColorById(R.color.pure_white_0),
                    HSingApplication.getColorById(R.color.pure_white)),
                GradientDrawable.Orientation.TOP_BOTTOM, 0, DimenUtil.dp2px(0f).toFloat(), 0, 0
            )

        binding.guardStarSettlingAndSettled.tvGuardStarContinue.setOnClickListener(this)

        // Fills the success card from guardStar. A null record leaves the card unchanged.
        bindGuardStar(guardStar)

        settingViewModel.latestGuardStar.observe(this, GuardStarObserver(this))

        settingViewModel.guardBuyResult.observe(this, GuardPayResultObserver(this))
    }

    /**
     * Shows the purchase panel for a user who has not joined. It shows the pay panel and type
     * list, hides the success card and continue overlay, and attaches a scroll listener to the
     * type list. It loads types only when none are held, then observes the type-list and join
     * results.
     */
    private fun showSettlingView() {
        setupSettlingView()
        binding.guardStarSettlingAndSettled.root.visibility = View.VISIBLE
        binding.guardStarHasNotSettled.root.visibility = View.GONE
        binding.guardStarSettlingAndSettled.guardStarTypeSuccess.root.visibility = View.GONE
        binding.guardStarSettlingAndSettled.viewGuardContinue.visibility = View.GONE
        // selectedGuardType may still be null here, in which case all seven privileges are listed.
        setupAuthList(selectedGuardType, true)
        binding.guardStarSettlingAndSettled.clGuardStarSettlingPay.visibility = View.VISIBLE
        binding.guardStarSettlingAndSettled.clGuardTypes.visibility = View.VISIBLE
        binding.guardStarSettlingAndSettled.tvGuardStarSettlingDesc.visibility = View.VISIBLE

        binding.guardStarSettlingAndSettled.tvGuardStarContinue.setOnClickListener(this)

        binding.guardStarSettlingAndSettled.tvGuardStarOpen.text =
            HSingApplication.getStringById(R.string.guard_star_open)

        // A new scroll listener is added on every call to this method.
        binding.guardStarSettlingAndSettled.rvGuardItems.addOnScrollListener(GuardStarScrollListener(this))
        if (guardTypeList.isEmpty()) {
            settingViewModel.loadGuardStars()
        }
        settingViewModel.guardStarTypesResult.observe(this, GuardTypeListObserver(this))

        refreshCoinInfo()

        settingViewModel.guardOpenResult.observe(this, GuardStarJoinObserver(this))
    }

    /**
     * Writes coinCount, expireTime and payMonths into the purchase panel. It must run after
     * setupSettlingView has made those views ready, and again whenever these fields change.
     */
    fun refreshCoinInfo() {
        binding.guardStarSettlingAndSettled.tvGuardStarCoin.text =
            coinCount.toString()
        // An expireTime of 0 fills the expiry template with an empty string instead of formatting
        // the epoch.
        if (expireTime == 0L) {
            binding.guardStarSettlingAndSettled.tvGuardStarExpireTime.text =
                StringUtils.format2(
                    HSingApplication.getStringById(R.string.guard_star_expire_time),
                    ""
                )
        } else {
            binding.guardStarSettlingAndSettled.tvGuardStarExpireTime.text =
                StringUtils.format2(
                    HSingApplication.getStringById(R.string.guard_star_expire_time),
                    TimeFormatUtils.formatDate(expireTime)
                )
        }

        binding.guardStarSettlingAndSettled.tvGuardStarPayMonth.text =
            StringUtils.format2(HSingApplication.getStringById(R.string.guard_star_pay_month),
                payMonths)
    }

    /**
     * Rebuilds the privilege list with a new adapter each time. With showExtraAuth true, the
     * padding view is hidden and nested scrolling is enabled; with false, the padding is shown and
     * nested scrolling is off.
     */
    fun setupAuthList(guardType: Int?, showExtraAuth: Boolean) {
        authAdapter = GuardStarAuthAdapter(this)
        if (showExtraAuth) {
            binding.guardStarSettlingAndSettled.viewAuthPadding.visibility = View.GONE
        } else {
            binding.guardStarSettlingAndSettled.viewAuthPadding.visibility = View.VISIBLE
        }
        binding.guardStarSettlingAndSettled.rvGuardAuthority.setHasFixedSize(true)
        binding.guardStarSettlingAndSettled.rvGuardAuthority.setNestedScrollingEnabled(
            showExtraAuth)
        binding.guardStarSettlingAndSettled.rvGuardAuthority.layoutManager =
            LinearLayoutManager(context)
        binding.guardStarSettlingAndSettled.rvGuardAuthority.adapter = authAdapter

        // Only a known non-platinum type drops the last authority entry
        var size = if (guardType != null && guardType != GuardLevel.PLATINUM.value) {
            authIcons.size - 1
        } else {
            authIcons.size
        }

        // The same list instance is cleared and refilled, then handed to the new adapter.
        authList.clear()
        for (i in 0 until size) {
            var auth = GuardStarAuth(
                authIcons[i],
                HSingApplication.getStringById(authTitles[i]),
                HSingApplication.getStringById(authDescs[i])
            )
            authList.add(auth)
        }
        authAdapter?.setData(authList)
    }

    /**
     * Selecting a privilege does nothing.
     */
    override fun onAuthSelected(auth: GuardStarAuth) {

    }

    /**
     * Pull-to-refresh always goes back to page 1, with 20 items per page.
     */
    override fun onRefresh() {
        pageIndex = 1
        settingViewModel.loadGuardStarTypes(LiveRoomJNI.getLRoomInfo().roomId, pageIndex, 20)
    }

    /**
     * The page is incremented before the request. From page 1, the next call asks for page 2.
     */
    override fun onLoadMore() {
        pageIndex++
        settingViewModel.loadGuardStarTypes(LiveRoomJNI.getLRoomInfo().roomId, pageIndex, 20)
    }

    /** A guard type was chosen: its privileges are listed. */
    fun selectGuardType(type: Int?) {
        setupAuthList(type, false)
    }

    /**
     * Every path calls showNotSettled. Only the bottom button text differs: status JOINED shows
     * the continue text, and any other status shows the become-guard text. A null guardStar keeps
     * the layout's default text.
     */
    fun updateNotSettledButton() {
        if (guardStar != null) {
            guardStar?.let { gs ->
                if (gs.status == GuardStatus.JOINED.value) {
                    showNotSettled()
                    binding.guardStarHasNotSettled.tvToBeGuard?.text =
                        HSingApplication.getStringById(R.string.guard_star_continue_guard)
                } else {
                    showNotSettled()
                    binding.guardStarHasNotSettled.tvToBeGuard?.text =
                        HSingApplication.getStringById(R.string.guard_star_to_be_guard)
                }
            }
        } else {
            showNotSettled()
        }
    }

    /**
     * Hides the type list and shows the empty state in the purchase panel.
     */
    fun showNoData() {
        binding.guardStarSettlingAndSettled.rvGuardItems.visibility = View.GONE
        binding.guardStarSettlingAndSettled.noDataGuardTypes.visibility = View.VISIBLE
    }

    /**
     * Acts like onTypeChanged, then scrolls the type list to the given position. selectedGuardType
     * is assigned before openGuard, whose !! throws if guard_type is null.
     */
    override fun onTypeReset(type: GuardStarType, position: Int) {
        selectedGuardType = type?.guard_type
        setupAuthList(type?.guard_type, true)
        settingViewModel.openGuard(LiveRoomJNI.getLRoomInfo().roomId, type?.guard_type!!, payMonths)
        binding.guardStarSettlingAndSettled.rvGuardItems.scrollToPosition(position)
    }

    /**
     * Records the chosen type, rebuilds the privilege list with extra auth shown, and requests
     * openGuard for that type and the current payMonths.
     */
    override fun onTypeChanged(type: GuardStarType, position: Int) {
        selectedGuardType = type?.guard_type
        setupAuthList(type?.guard_type, true)
        settingViewModel.openGuard(LiveRoomJNI.getLRoomInfo().roomId, type?.guard_type!!, payMonths)
    }

    /**
     * Fills the success card from a guard record. Name, head, guard value and expiry are always
     * set. Background, colours, description and medal animation are set only for PLATINUM (1) and
     * SILVER (2), so any other type keeps whatever styling the card already had.
     */
    fun bindGuardStar(guardStar: GuardStar?) {
        guardStar?.let { gs ->

            binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarName.text =
                gs.knight_info?.nick
            binding.guardStarSettlingAndSettled.guardStarTypeSuccess.hpGuardStar.setUser(gs.knight_info)
            binding.guardStarSettlingAndSettled.guardStarTypeSuccess.hpGuardStar.showGuardSuccessFrame()

            binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarValue.text =
                StringUtils.format2(HSingApplication.getStringById(R.string.guard_star_value_1),
                    gs.guard)

            binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarExpireTime.text =
                StringUtils.format2(
                    HSingApplication.getStringById(R.string.guard_star_expire_time_2),
                    TimeFormatUtils.formatDate(gs.expire_time)
                )

            if (gs.guard_type == GuardLevel.PLATINUM.value) {

                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.root.setBackgroundResource(
                    R.drawable.ic_guard_star_success_1
                )
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarName
                    .setTextColor(HSingApplication.getColorById(R.color.color_E5F1FF))
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarValue
                    .setTextColor(HSingApplication.getColorById(R.color.color_E2EFFF))
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarAuth
                    .text = HSingApplication.getStringById(R.string.guard_star_type_platinum_desc)
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarAuth
                    .setTextColor(HSingApplication.getColorById(R.color.color_E5F1FF))
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarExpireTime
                    .setTextColor(HSingApplication.getColorById(R.color.color_E5F1FF))
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.svgaMedal
                    .playAsset("svga_guard_star_medal_platinum.svga")

            } else if (gs.guard_type == GuardLevel.SILVER.value) {

                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.root.setBackgroundResource(
                    R.drawable.ic_guard_star_success_2
                )
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarName
                    .setTextColor(HSingApplication.getColorById(R.color.color_215694))
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarValue
                    .setTextColor(HSingApplication.getColorById(R.color.color_1C416D))
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarAuth
                    .text = HSingApplication.getStringById(R.string.guard_star_type_silver_desc)
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarAuth
                    .setTextColor(HSingApplication.getColorById(R.color.color_215694))
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.tvGuardStarExpireTime
                    .setTextColor(HSingApplication.getColorById(R.color.color_1C416D))
                binding.guardStarSettlingAndSettled.guardStarTypeSuccess.svgaMedal
                    .playAsset("svga_guard_star_medal_silver.svga")
            }
        }
    }

    /**
     * Shows the success animation container and builds dynamic items for the animation: user1 is
     * the host's head image, user2 is the user's own head image, username is the user's nick and
     * text is the message. continues picks the renewal text over the first-open text. The asset
     * and text depend on selectedGuardType; any value other than 1 or 2 shows the container
     * without playing anything.
     */
    fun showSvgaSuccess(continues: Boolean) {
        binding.clSvgaOpenContinue.visibility = View.VISIBLE
        var map = HashMap<String, String>()
        map.put("user1", LiveRoomJNI.getLRoomHostInfo().smallHeadImg)
        map.put("user2", LiveRoomJNI.getLRoomUserInfo(LiveRoomJNI.getMyUid()).smallHeadImg)
        var myUser = LiveRoomJNI.getLRoomUserInfo(LiveRoomJNI.getMyUid())
        map.put("username", myUser.nick)

        if (selectedGuardType == GuardLevel.SILVER.value) {
            if (continues) {
                map.put("text",
                    HSingApplication.getStringById(R.string.guard_star_continue_success_silver))
            } else {
                map.put("text",
                    HSingApplication.getStringById(R.string.guard_star_open_success_silver))
            }
            binding.svgaGuardStar.playWithDynamicItems("svga_guard_star_success_silver.svga", map)
        } else if (selectedGuardType == GuardLevel.PLATINUM.value) {
            if (continues) {
                map.put("text",
                    HSingApplication.getStringById(R.string.guard_star_continue_success_platinum))
            } else {
                map.put("text",
                    HSingApplication.getStringById(R.string.guard_star_open_success_platinum))
            }
            binding.svgaGuardStar.playWithDynamicItems("svga_guard_star_success_platinum.svga", map)
        }

        // GuardStarHideRunnable is posted to run 3000 ms after the animation starts.
        binding.svgaGuardStar.postDelayed(GuardStarHideRunnable(this), 3000)
    }

    companion object {
    }

    /**
     * Integer codes compared with guard_type fields and with selectedGuardType.
     */
    enum class GuardLevel(val value: Int) {
        PLATINUM(1),
        SILVER(2)
    }

    /**
     * Integer codes compared with GuardStar.status. Only JOINED is checked here; every other value
     * is treated as not joined.
     */
    enum class GuardStatus(val value: Int) {
        JOINED(1),
        LEAVED(2)
    }

}
