/*
 * Shows a coin reward. `showReward` places the view, starts the gold icon's frame animation with
 * the amount label hidden, and posts a runnable that fires after one full pass of that animation.
 * `scaleUp` and `scaleDown` pulse the label between 1x and 1.2x. Each attaches a listener that
 * receives the animation's events.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.valtemex.hsing.R
import com.quavovo.hsing.utils.DensityUtils

class ReturnMoneyView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    lateinit var goldIcon: ImageView
    lateinit var amountText: StrokeTextView

    /**
     * Both children are bottom-centered. The 31 x 281.34 dp icon sits 18.5 dp above the bottom,
     * and the label sits 46 dp above it, overlapping the icon's lower part.
     */
    init {
        var params = RelativeLayout.LayoutParams(
            DensityUtils.dpToPx(31f),
            DensityUtils.dpToPx(281.34f)
        )
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.addRule(CENTER_HORIZONTAL)
        params.bottomMargin = DensityUtils.dpToPx(18.5f)
        goldIcon = ImageView(context)
        // The animation is set as the background, not the image source, because `showReward` casts
        // `goldIcon.background` to `AnimationDrawable`.
        goldIcon.setBackgroundResource(R.drawable.anim_gold)

        addView(goldIcon, params)

        params = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.addRule(CENTER_HORIZONTAL)
        params.bottomMargin = DensityUtils.dpToPx(46f)
        // Inflating with a null root drops the layout's own root params, so the params built above
        // are the ones applied by `addView`.
        amountText = View.inflate(context, R.layout.textview_stroke, null) as StrokeTextView
        amountText.setTextSizeValue(TypedValue.COMPLEX_UNIT_DIP, 16.67f)
        amountText.setStrokeColor(Color.parseColor("#ff5858"))
        amountText.setStrokeWidth(DensityUtils.dpToPx(0.67f).toFloat())
        addView(amountText, params)
    }

    fun scaleUp() {
        val scaleAnimation =
            ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 200
        scaleAnimation.interpolator = LinearInterpolator()
        scaleAnimation.fillAfter = true
        scaleAnimation.setAnimationListener(ReturnMoneyClearListener(this))
        amountText.startAnimation(scaleAnimation)
    }

    fun showReward(amount: Int, leftMargin: Int) {
        // This requires the view to already sit in a `RelativeLayout`. Null or other params fail
        // this cast.
        val layoutParams = getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.setMarginStart(leftMargin)
        setVisibility(View.VISIBLE)
        goldIcon.visibility = View.VISIBLE
        // The label stays gone during the coin animation. Its text is set now so it is ready when
        // it is shown.
        amountText.visibility = View.GONE
        amountText.text = "+" + amount
        val animationDrawable: AnimationDrawable =
            goldIcon.background as AnimationDrawable
        animationDrawable.start()
        // Frame durations are summed, so 12 frames of 50 ms delay the runnable by 600 ms, about
        // when one pass of the animation ends.
        var duration = 0L
        for (i in 0 until animationDrawable.numberOfFrames) {
            duration += animationDrawable.getDuration(i)
        }
        postDelayed(ReturnMoneyViewRunnable(this), duration)
    }

    fun scaleDown() {
        val scaleAnimation =
            ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 200
        scaleAnimation.interpolator = LinearInterpolator()
        // As in `scaleUp`, the last frame is kept, so the label stays at 1x after shrinking.
        scaleAnimation.fillAfter = true
        scaleAnimation.setAnimationListener(ReturnMoneyAnimationListener(this))
        amountText.startAnimation(scaleAnimation)
    }

}
