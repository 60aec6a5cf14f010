/*
 * Builds a round-result dialog from a list of seat entries and shows the first one or two players'
 * portraits, nicknames and coin rewards. The constructor inflates the layout and checks once
 * whether the current user is in the list. That choice fixes the window height, the confirm button
 * and the reward views before the window exists. onCreate then applies the stored height to the
 * window, and show() fills in the player data only after the base show has run.
 */
package com.quavovo.hsing.room.kroom

import JNI.pack.RoomFacade
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.views.CountdownDialog
import com.quavovo.hsing.views.HeadPortraitView
import com.quavovo.hsing.views.UserNickTextView

/**
 * Only the first two entries of mUserInfoList are ever displayed. show() reads index 0
 * unconditionally, so the list must hold at least one entry.
 */
class MeleeResultDialog(context: Context?, private val mUserInfoList: ArrayList<KRoomRadioSeatInfo>) : CountdownDialog(context, R.style.dialog) {
    private val dialogView: View = layoutInflater.inflate(R.layout.dialog_melee_result, null)
    private val bgImage: ImageView = dialogView.findViewById<ImageView>(R.id.bg_iv)!!
    private val layout0: View = dialogView.findViewById<View>(R.id.result_item_layout0)!!
    private val layout1: View = dialogView.findViewById<View>(R.id.result_item_layout1)!!
    private val portrait0: HeadPortraitView = layout0.findViewById<HeadPortraitView>(R.id.portrait_iv)!!
    private val portrait1: HeadPortraitView = layout1.findViewById<HeadPortraitView>(R.id.portrait_iv)!!
    private val nick0: UserNickTextView = layout0.findViewById<UserNickTextView>(R.id.nick_tv)!!
    private val nick1: UserNickTextView = layout1.findViewById<UserNickTextView>(R.id.nick_tv)!!
    private val reward0: TextView = layout0.findViewById<TextView>(R.id.reward_tv)!!
    private val reward1: TextView = layout1.findViewById<TextView>(R.id.reward_tv)!!
    private val winTipText: TextView = dialogView.findViewById<TextView>(R.id.win_tip_tv)!!

    /**
     * True when the local uid appears anywhere in the list. It is set only in init and never
     * reset.
     */
    private var isWinner = false
    /**
     * Window height in pixels: 162dp for non-winners and 229dp for winners. It is decided in init
     * because onCreate, which reads it, runs later from show().
     */
    private var dialogHeight = DensityUtils.dpToPx(162f)

    init {
        val title = dialogView.findViewById<TextView>(R.id.title_tv)!!
        title.text = HSingApplication.getResString(R.string.round_win)
        winTipText.text = HSingApplication.getResString(R.string.round_win_tip)
        val confirmTv = dialogView.findViewById<TextView>(R.id.confirm_tv)!!
        confirmTv.text = HSingApplication.getResString(R.string.confirm)
        // The scan stops at the first matching uid, so duplicate entries for the same user change
        // nothing.
        for (info in mUserInfoList) {
            if (info.uid == RoomFacade.getMyUid()) {
                isWinner = true
                break
            }
        }
        portrait0.setRoundCorner(3f, Color.parseColor("#241911FF"))
        portrait1.setRoundCorner(3f, Color.parseColor("#241911FF"))
        // Winners get the taller window, a gradient confirm button that dismisses the dialog
        // through DismissClickListener, the result background, and visible reward and tip texts.
        if (isWinner) {
            dialogHeight = DensityUtils.dpToPx(229f)
            BackgroundBuilder.bindView(confirmTv).setGradientBackground(
                intArrayOf(0xFFFFAE21.toInt(), 0xFFFF5353.toInt()),
                GradientDrawable.Orientation.LEFT_RIGHT,
                0, DensityUtils.dpToPxFloat(17f), 0, 0
            )
            confirmTv.setOnClickListener(DismissClickListener(this))
            confirmTv.visibility = View.VISIBLE
            bgImage.setBackgroundResource(R.drawable.melee_result_bg)
            // The margin is changed on the existing params object before the dialog is shown, so
            // no setLayoutParams call follows.
            val layoutParams = layout0.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = DensityUtils.dpToPx(66f)
            reward0.visibility = View.VISIBLE
            reward1.visibility = View.VISIBLE
            winTipText.visibility = View.VISIBLE
        } else {
            // Non-winners get no confirm button; instead the base-class countdown is started with
            // 2 and the dialog view.
            setCountdown(2, dialogView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window?.setContentView(dialogView)
        val lp = window?.attributes
        // Width is fixed at 269dp whatever the outcome, while the height comes from dialogHeight
        // as chosen in init.
        lp?.width = DensityUtils.dpToPx(269f)
        lp?.height = dialogHeight
        lp?.gravity = Gravity.CENTER
        lp?.windowAnimations = R.style.KRoom_fade
        // The edited attributes are written back so the window picks up the new size, gravity and
        // animation.
        window?.attributes = lp
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    override fun show() {
        super.show()

        // Player data is bound after super.show(), by which point onCreate has attached dialogView
        // to the window. When userInfo is null, the nick text and style are skipped, but the
        // portrait and reward are still set.
        val info0 = mUserInfoList[0]
        val u0 = info0.userInfo
        portrait0.setKRoomUser(u0)
        u0?.let {
            nick0.setNickText(u0.nick, u0.isVip)
            nick0.setNickStyle(u0.propers.is_noble, u0.propers.nbType)
        }
        reward0.text = mUserInfoList[0].meleeWinCoins.toString()

        // layout1 keeps its inflated visibility unless a second entry exists, so a one-entry list
        // shows a single player.
        if (mUserInfoList.size > 1) {
            layout1.visibility = View.VISIBLE
            val info1 = mUserInfoList[1]
            val u1 = info1.userInfo
            portrait1.setKRoomUser(u1)
            u1?.let {
                nick1.setNickText(u1.nick, u1.isVip)
                nick1.setNickStyle(u1.propers.is_noble, u1.propers.nbType)
            }
            reward1.text = mUserInfoList[1].meleeWinCoins.toString()
        }
    }
}
