/*
 * Shows a row of page-indicator dots as ImageView children. resetDots rebuilds the children using
 * the current margin. highlightDot then gives one child the selected image and every other child
 * the normal image. The drawable and margin setters therefore only affect later calls, and dots
 * show no image until highlightDot runs.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.valtemex.hsing.R
import com.quavovo.hsing.utils.DensityUtils

class PointerLayout(context: Context, set: AttributeSet?) : LinearLayout(context, set) {

    private var dotSelectRes = R.drawable.login_dot_select
    private var dotNormalRes = R.drawable.login_dot_nor
    /**
     * Applied as both start and end margin, so neighbouring dots end up twice this distance apart.
     */
    private var margin = DensityUtils.dpToPx(9.67f)

    fun setDotDrawables(selected: Int, normal: Int) {
        dotSelectRes = selected
        dotNormalRes = normal
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setupDots()
    }

    fun setMargin(margin: Int) {
        this.margin = margin
    }

    /**
     * 高亮某个指定的点
     */
    fun highlightDot(index: Int) {
        for (i in 0 until childCount) {
            // Expects every child to be an ImageView; any other child type throws
            // ClassCastException.
            val imageView = getChildAt(i) as ImageView
            // An index outside 0 until childCount leaves every dot in the normal state.
            if (i == index) {
                imageView.setImageResource(dotSelectRes)
            } else {
                imageView.setImageResource(dotNormalRes)
            }
        }
    }

    fun resetDots(count: Int, invisible : Boolean){
        removeAllViews()
        repeat(count){
            val bg = ImageView(context)
            val param = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            param.marginStart = margin
            param.marginEnd = margin
            bg.layoutParams = param
            bg.setBackgroundColor(resources.getColor(R.color.transparent))
            addView(bg)
            // A single dot is hidden: invisible true removes it from layout with GONE, while false
            // keeps its space with INVISIBLE.
            if (count == 1) {
                bg.visibility = if (invisible) GONE else INVISIBLE
            }
        }
    }

    private fun setupDots() {
    }
}
