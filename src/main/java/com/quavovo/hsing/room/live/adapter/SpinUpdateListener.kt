package com.quavovo.hsing.room.live.adapter

import android.animation.ValueAnimator
import android.view.View

/**
 * Turns the download indicator to the animator's current angle (0..360, as an Int).
 */
class SpinUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val angle = animation.animatedValue as Int
        view.rotation = angle.toFloat()
    }
}
