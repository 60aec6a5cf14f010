/*
 * Shows a purchase dialog for one discounted gift and walks the user through checking, unlocking
 * and buying the offer. Gift details come from the arguments bundle and are shown in a view that
 * is built once and reused. A tap on the pay button first unlocks the offer; once unlocked, the
 * next tap buys it. canRequest blocks overlapping requests, and canBuy records whether the offer
 * has been unlocked. A successful purchase is passed to the registered BuyGiftSuccessListener, and
 * a failed one is shown as a toast.
 */
package com.quavovo.hsing.room.live.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.SpecialGiftDialogBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.image.ImageOptions
import com.quavovo.hsing.utils.image2.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpecialGiftDialog : DialogFragment(), View.OnClickListener {

    interface BuyGiftSuccessListener {
        fun onBuyGiftSuccess()
    }

    /**
     * Result of the offer check; value 1 means the offer can be bought, and any other value,
     * including the default 0, leaves the recharge tip on screen.
     */
    class GiftStateResult {
        var value: Int = 0
            private set
    }

    /**
     * Kept across onCreateView calls so the inflated layout and its binding are reused rather than
     * inflated again.
     */
    private var cachedView: View? = null // 缓存 View
    internal lateinit var buyGiftSuccessListener: BuyGiftSuccessListener
    private lateinit var giftId: String
    private lateinit var giftName: String
    private lateinit var giftImage: String
    private lateinit var previewUrl: String
    private lateinit var specialPrice: String
    internal lateinit var specialId: String
    private lateinit var binding: SpecialGiftDialogBinding
    /**
     * Becomes true only through updateTip(1), and nothing shown sets it back to false.
     */
    private var canBuy = false
    /**
     * Cleared when a request starts and set again after its result is handled, so taps during a
     * request are ignored.
     */
    internal var canRequest = true
    internal var resultMessage = ""

    /**
     * Runs after onCreateView, so binding is already assigned here; the title gets four separate
     * corner radii, two of them zero.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val titleBackground = BackgroundBuilder.create(binding.tvSpecialGiftSvgaTitle)
        titleBackground.setSolidBackground(HSingApplication.getResColor(R.color.color_AE74FF), 0.0f)
        titleBackground.setCornerRadii(DensityUtils.dp2px(7.0f), DensityUtils.dp2px(0.0f), DensityUtils.dp2px(0.0f), DensityUtils.dp2px(9.0f))

        BackgroundBuilder.create(binding.clSpecialGiftSvga)
                .setSolidBackground(HSingApplication.getResColor(R.color.pure_white_8), DensityUtils.dp2px(7.0f))
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_special_gift_close -> dismissAllowingStateLoss()
            // Before the offer is unlocked the tap runs the pre-payment request; after
            // updateTip(1) has set canBuy, the same button buys.
            R.id.tv_special_gift_pay -> //立即购买
                if (canBuy) {
                    if (canRequest) {
                        buyGift()
                    }
                } else if (canRequest) {
                    doRequestBeforePayment()
                }
        }
        // Tracking runs after the click has been handled, and for every view, including ids the
        // when does not match.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun buyGift() {
        // lifecycleScope runs on the main thread, so the listener and the UI can be used directly,
        // and the coroutine is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            if (buySpecialOffer()) {
                // Needs buyGiftSuccessListener to have been set, or reading the lateinit field
                // throws.
                buyGiftSuccessListener.onBuyGiftSuccess()
            } else {
                showMessage(resultMessage)
            }
            // Reached on both outcomes, which opens the gate for the next tap.
            canRequest = true
        }
    }

    private fun doRequestBeforePayment() {
        lifecycleScope.launch {
            // On success the button switches to buy mode; on failure the user is sent to recharge
            // instead.
            if (initSpecialOffer()) {
                updateTip(1)
            } else {
                showRechargeTip()
            }
            canRequest = true
        }
    }

    internal fun showRechargeTip() {
        ActivityLauncher.launchRecharge(activity, "立即儲值")
        ReportUtil.setViewContent(binding.tvSpecialGiftPay, "特惠禮物-点击立即儲值")
    }

    internal fun showMessage(message: String) {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.runOnUiThread {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.KRoomModeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On reuse the old view is detached from its previous parent first, because a view can
        // have only one parent; its binding is then read back from the view.
        if (cachedView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.dialog_special_gift, container, false)
            binding.tvSpecialGiftPay.setOnClickListener(this)
            binding.ivSpecialGiftClose.setOnClickListener(this)
            cachedView = binding.root
        } else {
            val parent = cachedView!!.parent
            (parent as ViewGroup).removeView(cachedView)
            binding = DataBindingUtil.getBinding<SpecialGiftDialogBinding>(cachedView!!)!!
        }

        // Reads the lateinit fields, so setArguments must have run before the view is created.
        binding.tvSpecialGiftName.text = giftName
        binding.tvSpecialGiftPay.text = HSingApplication.getResString(R.string.special_gift_credit)
        binding.tvSpecialGiftTitle.text = HSingApplication.getResString(R.string.special_gift_title)
        binding.tvSpecialGiftSvgaTitle.text = HSingApplication.getResString(R.string.special_gift_title)
        binding.tvSpecialGiftPrice.text = specialPrice
        binding.tvSpecialGiftTips.text = HSingApplication.getResString(R.string.special_gift_tips)
        // An empty preview URL falls back to the static gift image with a placeholder; otherwise
        // the preview is loaded into the animation view.
        if (TextUtils.isEmpty(previewUrl)) {
            ImageLoader.getInstance().displayUrl(binding.svgaSpecialGift, giftImage, ImageOptions.GIFT_PLACEHOLDER_OPTIONS)
        } else {
            binding.svgaSpecialGift.loadUrl(previewUrl, R.drawable.ic_default_gift_black)
        }

        // Shows the recharge tip until the check in onResume returns a state.
        updateTip(0)
        return cachedView!!
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // Checks again on every resume, for example after returning from the recharge screen,
            // so a state of 1 can unlock buying without a tap.
            updateTip(checkSpecialOffer().value)
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        super.onStart()
        val bottomDialog = dialog ?: return
        val window = bottomDialog.window ?: return
        val lp = window.attributes
        // Keeps the existing flags and adds dimming and full-screen; the window fills the screen
        // and is anchored to the bottom.
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_FULLSCREEN
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
    }

    /**
     * Overridden so the fields are filled as soon as arguments are set; a missing key becomes an
     * empty string rather than leaving the lateinit field unset.
     */
    override fun setArguments(bundle: Bundle?) {
        super.setArguments(bundle)
        giftId = arguments?.getString("id") ?: ""
        giftName = arguments?.getString("name") ?: ""
        giftImage = arguments?.getString("image") ?: ""
        previewUrl = arguments?.getString("web_preview_url") ?: ""
        specialPrice = arguments?.getString("special_price") ?: ""
        specialId = arguments?.getString("special_id") ?: ""
    }

    fun buyGiftSuccessListener(listener: BuyGiftSuccessListener) {
        buyGiftSuccessListener = listener
    }

    internal suspend fun initSpecialOffer(): Boolean {
        // Cleared synchronously before the request so a second tap is ignored; the launching
        // coroutine restores it once the result is handled.
        canRequest = false
        return initForSpecialOffer() == true
    }

    /**
     * Any value other than 1, including null, only changes the description and leaves canBuy as it
     * is.
     */
    internal fun updateTip(value: Int?) {
        when (value) {
            1 -> {
                binding.tvSpecialGiftDesc.text = HSingApplication.getResString(R.string.special_buy_tip)
                binding.tvSpecialGiftPay.text = HSingApplication.getResString(R.string.buy_special_gift)
                canBuy = true
            }
            else -> binding.tvSpecialGiftDesc.text = HSingApplication.getResString(R.string.special_recharge_tip)
        }
    }

    internal suspend fun buySpecialOffer(): Boolean {
        // Cleared before the request starts, as in initSpecialOffer; buyGift sets it again.
        canRequest = false
        // A null result counts as failure, the same as false.
        return BuySpecialOfferCoroutine(this).invoke() == true
    }

    internal suspend fun checkSpecialOffer(): GiftStateResult {
        // No data (a failed check) counts as state 0: not yet purchasable.
        return CheckSpecialOfferCoroutine(this).invoke() ?: GiftStateResult()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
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
