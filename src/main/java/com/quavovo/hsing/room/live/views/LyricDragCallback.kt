/*
 * Sets the drag rules a ViewDragHelper applies to LiveLyricView. Only the lyric container can be
 * captured, and its position is clamped inside the view's padding and bounds. Each move is then
 * written back as a top margin with TOP gravity, so the next layout pass keeps the dragged spot.
 */
package com.quavovo.hsing.room.live.views

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

internal class LyricDragCallback(private val lyricView: LiveLyricView) : ViewDragHelper.Callback() {

    override fun tryCaptureView(child: View, pointerId: Int): Boolean {
        return child == this.lyricView.binding.lyricContainer
    }

    override fun onViewDragStateChanged(state: Int) {
        super.onViewDragStateChanged(state)
    }

    /**
     * Clamps between paddingTop and height minus child height. For example, with paddingTop 10,
     * height 800 and child height 100, top -5 becomes 10, top 750 becomes 700, and values in
     * between pass unchanged.
     */
    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        if (lyricView.paddingTop > top) {
            return lyricView.paddingTop
        } else {
            if (lyricView.height - child.height < top) {
                return lyricView.height - child.height
            }
        }
        return top
    }


    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        if (lyricView.paddingLeft > left) {
            return lyricView.paddingLeft
        } else {
            if (lyricView.width - child.width < left) {
                return lyricView.width - child.width
            }
        }
        return left
    }

    override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        super.onViewPositionChanged(changedView, left, top, dx, dy)
        // The container must sit in a FrameLayout. The bottom margin is cleared and gravity forced
        // to TOP so that topMargin alone fixes the position. Horizontal moves are clamped but
        // never written to the layout params.
        val layoutParams = changedView.layoutParams as FrameLayout.LayoutParams
        layoutParams.bottomMargin = 0
        layoutParams.topMargin = top
        layoutParams.gravity = Gravity.TOP
        changedView.layoutParams = layoutParams
    }

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {

    }


    /**
     * A zero horizontal range tells ViewDragHelper there is no sideways drag axis, so only
     * vertical motion counts toward starting a drag.
     */
    override fun getViewHorizontalDragRange(child: View): Int {
        return 0
    }

    /**
     * The vertical range is the free space left for the container inside the lyric view.
     */
    override fun getViewVerticalDragRange(child: View): Int {
        return lyricView.measuredHeight - child.measuredHeight
    }
}
