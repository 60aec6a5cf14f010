/*
 * Shows a first-payment panel that loads its content from the server after it appears. show()
 * opens the shared progress dialog and asks NewPayManager for the panel matching payType. The
 * reply comes back as event 10111, which bindFooter receives while the window is attached and
 * showing. bindFooter closes the progress dialog, then writes the description and fills the item
 * rows collected in the constructor. The pay button tracks a click, opens the recharge screen and
 * closes the panel.
 */
package com.quavovo.hsing.dialog

import android.app.Activity
import android.graphics.Color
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
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.NewPayManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.CountdownDialog
import com.quavovo.hsing.views.DialogHelper

/**
 * payType is passed unchanged to requestNewPayPanel each time show() runs.
 */
class PayPannelDialog(private val activity: Activity, private val payType: Int) :
    CountdownDialog(activity, R.style.dialog),
    EventBus.Subscriber, View.OnClickListener {
    private val contentView: View
    private val descView: TextView
    /**
     * Holds the five item rows from the layout. bindFooter fills them in order, so row i shows
     * items[i].
     */
    private val itemViews: MutableList<View> = ArrayList()

    init {
        contentView = layoutInflater.inflate(R.layout.dialog_pay_pannel, null)
        descView = contentView.findViewById<View>(R.id.desc_tv) as TextView
        // Gives the whole panel a white rounded background with 8dp corners and no stroke.
        BackgroundBuilder.bindView(contentView)
            .setSolidBackgroundWithStroke(HSingApplication.getColorById(R.color.pure_white), DensityUtils.dpf(8f), 0, 0)
        contentView.findViewById<View>(com.valtemex.hsing.R.id.close_iv).setOnClickListener(this)
        val payTv = contentView.findViewById<View>(R.id.pay_tv) as TextView
        payTv.text = HSingApplication.getStringById(R.string.go_first_pay)
        payTv.setOnClickListener(this)
        BackgroundBuilder.bindView(payTv)
            .setSolidBackgroundWithStroke(HSingApplication.getColorById(R.color.orange), DensityUtils.dpf(19f), 0, 0)
        val tipTv = contentView.findViewById<View>(R.id.tip_tv) as TextView
        tipTv.text = HSingApplication.getStringById(R.string.first_pay_tip)
        itemViews.add(contentView.findViewById(R.id.item_0))
        itemViews.add(contentView.findViewById(R.id.item_1))
        itemViews.add(contentView.findViewById(R.id.item_2))
        itemViews.add(contentView.findViewById(R.id.item_3))
        itemViews.add(contentView.findViewById(R.id.item_4))
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        // Replies that arrive while the panel is not showing are ignored.
        if (!isShowing) {
            return
        }
        if (event.code == 10111) {
            // The progress dialog opened by show() is closed before the showToast test, so it also
            // goes away when the reply carries no panel data.
            DialogHelper.dismissCurrent()
            if (!event.showToast) {
                return
            }
            val result = event.extraB as NewPayManager.GetPayPannelResult
            descView.text = result.desc
            val items = result.items
            // i and j always hold the same index, so each item lands in the row at its own
            // position. For example, 3 items fill rows 0 to 2, and rows 3 and 4 keep their layout
            // defaults.
            for ((i, j) in (0 until items.size).withIndex()) {
                val iconIV = itemViews[i].findViewById<ImageView>(R.id.icon_iv)
                val nameTV = itemViews[i].findViewById<TextView>(R.id.name_tv)
                // Each icon gets a tinted fill with 5.33dp corners and a 0.33dp outline before its
                // image is loaded.
                BackgroundBuilder.bindView(iconIV)
                    .setSolidBackgroundWithStroke(
                        Color.parseColor("#1AFFAD38"),
                        DensityUtils.dpf(5.33f),
                        DensityUtils.dp(0.33f),
                        Color.parseColor("#66FFAD38")
                    )
                nameTV.text = items[j].name
                ImageLoader.getInstance().displayUrl(iconIV, items[j].url)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().subscribe(this, 10111)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.valtemex.hsing.R.id.close_iv -> {
                dismiss()
            }
            R.id.pay_tv -> {
                val data = HashMap<String, String>()
                data["click_content"] = "首页发现-首储弹窗点击去储值"
                ReportUtil.trackAppClick(data)

                // chargeType from the report config picks which startRecharge overload runs; both
                // are given index 0 and the same source label.
                if (ReportUtil.getConfig().chargeType == 1) {
                    ActivityLauncher.startRecharge(activity, 0, "其他", null)
                } else {
                    ActivityLauncher.startRecharge(activity, 0, true, "其他", null)
                }

                // The panel closes only after the recharge screen has been launched.
                dismiss()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val win = window
        win?.setContentView(contentView)
        val lp = win?.attributes
        // The width is 268.67dp converted to pixels; the window is centered and its height follows
        // the content.
        lp?.width = DensityUtils.dp(268.67f).toInt()
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        win?.attributes = lp
        win?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun show() {
        super.show()
        // The progress dialog opened here is closed by bindFooter when event 10111 arrives.
        DialogHelper.showDefault(context)
        NewPayManager.getInstance().requestNewPayPanel(payType)
    }
}
