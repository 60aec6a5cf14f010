/*
 * Keeps a dragged child inside a LiveLinkLayout and turns each drag step into margin changes.
 * DragHelper asks this callback which child may be captured, how far it may travel and where it
 * may sit. Each movement is written back into the child's ConstraintLayout margins. When the child
 * is released both overlays are hidden, and when a drag ends one overlay is shown again depending
 * on whether the current user is the owner.
 */
package com.quavovo.hsing.room.live.views

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavovo.hsing.ui.util.setGone
import com.quavovo.hsing.ui.util.setVisible
import com.quavovo.hsing.utils.DragHelper

class LiveLinkDragCallback (
    private val layout: LiveLinkLayout
) : DragHelper.DragCallback() {

    /**
     * Keeps the left edge between paddingLeft and width minus child width; e.g. layout width 1000,
     * child 300, left 800 gives 700, and left -5 with padding 0 gives 0.
     */
    override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
        return if (left < layout.paddingLeft) {
            layout.paddingLeft
        } else if (left > layout.width - child.width) {
            (layout.width - child.width)
        } else {
            left
        }

    }

    /**
     * Every child except the close button can be grabbed.
     */
    override fun tryCaptureView(child: View, pointerId: Int): Boolean {
        return child != layout.closeButton
    }

    override fun onViewDragStateChanged(state: Int) {
        super.onViewDragStateChanged(state)
    }

    override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
        return if (top < layout.paddingTop) {
            layout.paddingTop
        } else if (top > layout.height - child.height) {
            (layout.height - child.height)
        } else {
            top
        }
    }

    override fun onViewDragEnd(view: View) {
        // The owner gets the local overlay back and anyone else the remote one; either overlay may
        // be null, and then nothing is shown.
        if (layout.linkViewModel.isCurrentUserOwner()) {
            layout.localOverlay?.setVisible()
        } else {
            layout.remoteOverlay?.setVisible()
        }
    }

    /**
     * Free horizontal space, zero when the child is as wide as the layout.
     */
    override fun getViewHorizontalDragRange(child: View): Int {
        return layout.measuredWidth - child.measuredWidth
    }

    override fun onViewPositionChanged(view: View, left: Int, top: Int, dx: Int, dy: Int) {
        // The cast needs the child to sit in a ConstraintLayout, or it throws ClassCastException.
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        // Margins count inward from the end and bottom edges, so moving right by dx 10 lowers
        // marginEnd by 10 and the view stays where it was dragged after the next layout pass.
        layoutParams.marginEnd -= dx
        layoutParams.bottomMargin -= dy
        view.layoutParams = layoutParams
    }

    override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        layout.localOverlay?.setGone()
        layout.remoteOverlay?.setGone()
    }

    override fun getViewVerticalDragRange(child: View): Int {
        return layout.measuredHeight - child.measuredHeight
    }
}
