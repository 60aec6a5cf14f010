/*
 * Shows a red-packet dialog for a rocket in the current room and opens the packet when its button
 * is tapped. bind copies the sender's nick, avatar, type and id from JSON into fields and into the
 * header views. onClick passes those values, together with the room id, to
 * RocketManager.openRedPacket while the shared progress dialog is showing. The outcome comes back
 * as event 6307, which the dialog receives only while its window is attached, and bindFooter acts
 * on it only when the event's extraE matches the bound id.
 */
package com.quavovo.hsing.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.RocketManager
import com.quavovo.hsing.utils.image.ImageOptions
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.CountdownDialog
import com.quavovo.hsing.views.DialogHelper
import com.quavovo.hsing.views.RoundImageView1
import JNI.pack.RoomFacade
import org.json.JSONObject
import java.util.Locale

class RocketHongbaoDialog(private val activity: Activity) : CountdownDialog(activity, R.style.dialog),
        View.OnClickListener, EventBus.Subscriber {
    private val contentView: View
    private val portraitView: RoundImageView1
    private val nickView: TextView
    /**
     * Stays "0" until bind runs; bindFooter compares the id in each incoming event against it.
     */
    private var targetUserId = "0"
    /**
     * Must be set by bind before the open button is tapped, because onClick reads it and an unset
     * lateinit property throws.
     */
    private lateinit var mNick: String
    private lateinit var mAvatar: String
    private var type: Int = 0

    init {
        contentView = layoutInflater.inflate(R.layout.dialog_rocket_hongbao, null)
        portraitView = contentView.findViewById<View>(R.id.portrait_iv) as RoundImageView1
        nickView = contentView.findViewById<View>(R.id.nick_tv) as TextView
        contentView.findViewById<View>(com.valtemex.hsing.R.id.close_iv).setOnClickListener(this)
        contentView.findViewById<View>(R.id.chou_iv).setOnClickListener(this)
    }

    /**
     * Returns this so the call can be chained with show(). When data is null it returns null and
     * leaves every field untouched.
     */
    fun bind(data: JSONObject?): RocketHongbaoDialog? {
        data ?: return null
        mNick = data.optString("nick") ?: return null
        mAvatar = data.optString("avatar")
        type = data.optInt("type")
        targetUserId = data.optString("id")
        ImageLoader.getInstance().displayUrl(portraitView, mAvatar, ImageOptions.loginAvatarOptions)
        // The rocket_from string must take one format argument, the nick.
        nickView.text = String.format(Locale.US, HSingApplication.getStringById(R.string.rocket_from), mNick)
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().subscribe(this, 6307)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.chou_iv -> {
                // Without room info the tap does nothing: no progress dialog is shown and no
                // request is sent.
                val roomInfo = RoomFacade.getRoomInfo() ?: return
                DialogHelper.showDefault(activity)
                RocketManager.getInstance().openRedPacket(roomInfo.roomId, mNick, mAvatar, type, targetUserId)
                // Retention is reported once for each tap that sends an open request.
                ReportUtil.reportRegisterRetention(R.string.se_rocket, R.string.sec_rocket, R.string.fir_rocket)
            }
            com.valtemex.hsing.R.id.close_iv -> dismiss()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val win = window
        win?.setContentView(contentView)
        val lp = win?.attributes
        // The width is 332dp converted to pixels; the window is centered and its height follows
        // the content.
        lp?.width = DensityUtils.dp(332f).toInt()
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        //实现对话框背景透明度
        lp?.dimAmount = 0.6f
        //设置显示动画
        lp?.windowAnimations = R.style.popWindow_animation

        win?.attributes = lp

        win?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        if (event.code == 6307) {
            // Results for other packets are ignored. For example, if bind stored id "42" and the
            // event carries "17", the method returns here.
            if (targetUserId != event.extraE as String) {
                return
            }
            DialogHelper.dismissCurrent()
            // When showErrorIfAny reports an error and returns true, the dialog stays open.
            if (event.showErrorIfAny()) {
                return
            }
            // Only a showToast result is passed to RocketManager for display, after which this
            // dialog closes.
            if (event.showToast) {
                val result = event.extraB as RocketManager.RocketResult
                RocketManager.getInstance().showRocketResult(activity, result)
                dismiss()
            }
        }
    }
}
