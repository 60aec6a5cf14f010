/*
 * Shows a dialog for a new-user gift package and fills it with two gifts once their data arrives
 * on the event bus. The constructor inflates the layout and sets the background bitmap, onCreate
 * puts that view into a 235dp-wide centered window, and show() records the package as shown and
 * sends analytics. Between onAttachedToWindow and onDetachedFromWindow the dialog is subscribed to
 * event 10116. For that event, bindFooter turns the first two entries of its JSON array into Gift
 * values, and showGifts writes them into the image, count and total views.
 */
package com.quavovo.hsing.dialog

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.utils.BitmapUtils
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.NewUserGuideManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.CountdownDialog
import org.json.JSONArray
import java.util.Locale

/**
 * giftType picks the package in show(): values below 10 take the first branch, and 10 and up take
 * the second.
 */
class GuideAwardDialog(activity: Activity, private val giftType: Int) : CountdownDialog(activity, R.style.dialog), View.OnClickListener, EventBus.Subscriber {
    private val contentView: View

    /**
     * Holds one gift as shown. mAmount already carries the leading "x", so showGifts writes it
     * unchanged both to the count view and into the total text.
     */
    data class Gift(val mName: String, val mImage: String, val mAmount: String)

    init {
        contentView = layoutInflater.inflate(R.layout.dialog_guide_award, null)
        val tipTV = contentView.findViewById<View>(R.id.tip_tv) as TextView
        tipTV.text = HSingApplication.getStringById(R.string.award_tip)
        contentView.findViewById<View>(com.valtemex.hsing.R.id.close_iv).setOnClickListener(this)
        val contentLayout = contentView.findViewById<View>(R.id.content_layout)
        /**
         * decodeResource may return null, and the layout then keeps whatever background it already
         * had.
         */
        val bitmap = BitmapUtils.decodeResource(context.resources, R.drawable.guide_award_bg, null, null)
        if (bitmap != null) {
            val bd = BitmapDrawable(context.resources, bitmap)
            contentLayout.background = bd
        }
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        // Events can still arrive after the dialog is hidden or while its activity is finishing,
        // and in those states the update is dropped.
        if (!isShowing || context == null) {
            return
        }
        if (context is Activity) {
            val activity = context as Activity
            if (activity.isFinishing) {
                return
            }
        }
        if (event.code == 10116) {
            // Only events with showToast set are used to fill the gifts; any other 10116 event
            // leaves the views as they are.
            if (!event.showToast) {
                return
            }
            // If extraB is not a JSONArray, or holds fewer than two objects, either the cast fails
            // or optJSONObject returns null and the next call on it throws. The catch prints the
            // trace and the gift views stay unfilled.
            try {
                val data = event.extraB as JSONArray
                val item0 = data.optJSONObject(0)
                val item1 = data.optJSONObject(1)
                // For example, an item whose item_amount is 3 becomes a Gift whose mAmount is
                // "x3".
                val gift0 = Gift(item0.optString("item_name"), item0.optString("item_url"), "x" + item0.optString("item_amount"))
                val gift1 = Gift(item1.optString("item_name"), item1.optString("item_url"), "x" + item1.optString("item_amount"))

                showGifts(gift0, gift1)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribing here and unsubscribing in onDetachedFromWindow ties event delivery to the
        // time the window is attached.
        EventBus.getDefault().subscribe(this, 10116)
    }

    override fun onClick(v: View) {
        if (v.id == com.valtemex.hsing.R.id.close_iv) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val win = window
        win?.setContentView(contentView)
        val lp = win?.attributes
        // 235dp is converted to pixels for the current density, while the height follows the
        // content.
        lp?.width = DensityUtils.dp(235f).toInt()
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        win?.attributes = lp
        // Clearing FLAG_ALT_FOCUSABLE_IM keeps the window's input-method interaction from being
        // inverted relative to its focusable state.
        win?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun show() {
        // The base class shows the window first; the flags and reports below run again on every
        // call to show().
        super.show()
        val params = HashMap<String, Any>()

        // For example, giftType 3 takes this branch: it turns off the pending-gift flag and marks
        // the gift shown. giftType 12 takes the else branch: it sets guide step 14 and marks the
        // KRoom gift shown. Each branch reports a screen view with the same screen name it puts
        // into params.
        if (giftType < 10) {
            params["\$screen_name"] = "弹出新手作品礼包"
            NewUserGuideManager.getInstance().setShowGift(false)
            NewUserGuideManager.getInstance().markGiftShown()
            val data = HashMap<String, String>()
            data["\$screen_name"] = "弹出新手作品礼包"
            ReportUtil.trackScreenView(data)
        } else {
            params["\$screen_name"] = "弹出新手K房礼包"
            NewUserGuideManager.getInstance().setGuideStep(14)
            NewUserGuideManager.getInstance().markKRoomGiftShown()
            val data = HashMap<String, String>()
            data["\$screen_name"] = "弹出新手K房礼包"
            ReportUtil.trackScreenView(data)
        }


        // The package type uses the same giftType < 10 test, so the event params and the screen
        // view always match the branch taken.
        params["Packages_type"] = if (giftType < 10) "作品新手礼包" else "K房新手礼包"
        ReportUtil.trackEvent("GreenhandGift", params)
    }

    private fun  showGifts(gift0: Gift, gift1: Gift) {
        val giftIv0 = contentView.findViewById<View>(R.id.gift_iv1) as ImageView
        val giftTv0 = contentView.findViewById<View>(R.id.gift_count_tv1) as TextView
        val giftIv1 = contentView.findViewById<View>(R.id.gift_iv2) as ImageView
        val giftTv1 = contentView.findViewById<View>(R.id.gift_count_tv2) as TextView
        val totalTv = contentView.findViewById<View>(R.id.total_tv) as TextView

        ImageLoader.getInstance().displayUrl(giftIv0, gift0.mImage)
        ImageLoader.getInstance().displayUrl(giftIv1, gift1.mImage)
        giftTv0.text = gift0.mAmount
        giftTv1.text = gift1.mAmount

        val totalFormat = HSingApplication.getStringById(R.string.total_award)
        // The resource string must accept four format arguments in this order: first name, first
        // amount, second name, second amount. Locale.US keeps the formatting independent of the
        // device locale.
        totalTv.text = String.format(Locale.US, totalFormat, gift0.mName, gift0.mAmount, gift1.mName, gift1.mAmount)
    }
}
