/*
 * A full-height dimmed popup in the K room that lets the user close it, minimize the room or exit
 * it. The init block inflates the layout, routes every tappable view to the same onClick, and sets
 * the two captions. showAtLocation shows the window and then plays a pop-in scale animation on the
 * inner content_layout. onClick picks an action by view id: close and backdrop taps dismiss the
 * popup, the minimize icon dismisses it, minimizes the room view and reports the click, and the
 * exit icon only calls setExitVisible(false) on the room view.
 */
package com.quavovo.hsing.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.kroom.KRoomPresenter
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.views.popwindow.BasePopupWindow

import java.util.HashMap

class KRoomExitPopup(context: Context) : BasePopupWindow(context), View.OnClickListener {
    private lateinit var contentLayout: View

    init {
        // The MATCH_PARENT height lets the dimmed backdrop cover the whole screen vertically.
        super.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        this.animationStyle = -1
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater!!.inflate(R.layout.kroom_exit_pop, null)
        BackgroundBuilder.create(contentView).setSolidBackground(HSingApplication.getColorById(R.color.black_70), 0F)
        setContentView(contentView)
        // Taps on the root view reach onClick, but they dismiss the popup only if the root's id is
        // main_layout.
        this.contentView.setOnClickListener(this)
        this.contentLayout = this.contentView.findViewById(R.id.content_layout)
        this.contentView.findViewById<ImageView>(com.valtemex.hsing.R.id.close_iv).setOnClickListener(this)
        this.contentView.findViewById<ImageView>(R.id.kroom_out_iv).setOnClickListener(this)
        this.contentView.findViewById<TextView>(R.id.kroom_out_tv).text = HSingApplication.getStringById(R.string.link_mic_mini)
        this.contentView.findViewById<ImageView>(R.id.kroom_exit_iv).setOnClickListener(this)
        this.contentView.findViewById<TextView>(R.id.kroom_exit_tv).text = HSingApplication.getStringById(R.string.close)
    }

    private var scaleAnimation: ScaleAnimation? = null
    /**
     * The animation is built once and reused on later shows. It grows the content from zero to
     * full size about its centre over 200 ms with a slight overshoot, and fillAfter holds the
     * final full scale.
     */
    private fun startScaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = ScaleAnimation(
                0F, 1F,
                0F, 1F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F
            )
            scaleAnimation?.let {
                it.duration = 200
                it.fillAfter = true
                it.interpolator = OvershootInterpolator()
            }
        }
        contentLayout.startAnimation(scaleAnimation)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // The animation starts only after super has shown the window, so the content is attached
        // when it runs.
        startScaleAnimation()
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.valtemex.hsing.R.id.close_iv -> dismiss()
            R.id.main_layout -> dismiss()
            R.id.kroom_out_iv -> {
                // The popup is dismissed before minimizing so it does not stay on top of the
                // minimized room.
                this.dismiss()
                KRoomPresenter.getView().minimize()
                ReportUtil.trackAppClick(HashMap<String, String>().also { it["click_content"] = "K房页面-关闭房间点最小化" })
            }
            // The popup is not dismissed here: leaving the room closes its popups with its screen.
            R.id.kroom_exit_iv -> KRoomPresenter.getView().setExitVisible(false)
        }
    }
}
