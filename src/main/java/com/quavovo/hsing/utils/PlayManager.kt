/*
 * Finds the recommended-live row that shows most of itself and tells listeners after each scroll.
 * The scroll listener calls dispatchPlaying, which walks the visible positions and keeps the
 * holder with the highest visible percentage. The attach listener measures each newly attached
 * live row and reports it as bound. The active flag set by setRefreshState silences scroll reports
 * while the list is hidden.
 */
package com.quavovo.hsing.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavovo.hsing.adapter.HomeRecomAdapter

/**
 * Picks the live row of the recommendation list that plays its preview: the row that shows the
 * largest share (0-100) of itself. Listeners hear which row that is after each scroll, null when
 * none shows or the list is hidden (setRefreshState(false)), and how much of a row shows when it is
 * bound again.
 */
class PlayManager(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    listener: PlayListener?
) {
    interface PlayListener {
        fun onHolderPlayChanged(holder: HomeRecomAdapter.RecommendLiveHolder?, progress: Int)

        fun onHolderBound(holder: HomeRecomAdapter.RecommendLiveHolder, progress: Int)
    }

    private val listeners = ArrayList<PlayListener>()
    /**
     * While false, dispatchPlaying reports nothing at all, not even null.
     */
    private var active = true

    init {
        listener?.let { listeners.add(it) }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                dispatchPlaying()
            }
        })
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val holder = recyclerView.getChildViewHolder(view)
                if (holder is HomeRecomAdapter.RecommendLiveHolder) {
                    // Posted because a view that has just attached may not be laid out yet, and
                    // its height would still read 0.
                    view.post {
                        // By the time the post runs, the view may have been detached or recycled;
                        // only a view still in this list is reported.
                        if (view.parent === recyclerView) {
                            val progress = visiblePercent(view)
                            listeners.forEach { it.onHolderBound(holder, progress) }
                        }
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
    }

    fun addPlayListener(listener: PlayListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removePlayListener(listener: PlayListener) {
        listeners.remove(listener)
    }

    /** The list is shown (true) or hidden (false); a hidden list plays nothing. */
    fun setRefreshState(visible: Boolean) {
        active = visible
        if (visible) {
            dispatchPlaying()
        } else {
            listeners.forEach { it.onHolderPlayChanged(null, 0) }
        }
    }

    private fun dispatchPlaying() {
        if (!active) {
            return
        }
        var best: HomeRecomAdapter.RecommendLiveHolder? = null
        // Starting at 0 with a strict greater-than means a row that shows nothing is never picked,
        // and of two equal rows the upper one wins.
        var bestProgress = 0
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION means no item is visible; best then stays null and listeners hear null with
        // 0.
        if (first != RecyclerView.NO_POSITION) {
            for (position in first..last) {
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder is HomeRecomAdapter.RecommendLiveHolder) {
                    val progress = visiblePercent(holder.itemView)
                    if (progress > bestProgress) {
                        best = holder
                        bestProgress = progress
                    }
                }
            }
        }
        val holder = best
        listeners.forEach { it.onHolderPlayChanged(holder, bestProgress) }
    }

    private fun visiblePercent(view: View): Int {
        val height = view.height
        // An unmeasured view has height 0; returning here avoids dividing by zero.
        if (height <= 0) {
            return 0
        }
        val rect = Rect()
        // False means no part of the view is on screen.
        if (!view.getLocalVisibleRect(rect)) {
            return 0
        }
        // Integer percent, rounded down: 150 visible pixels of a 200-pixel row give 150 * 100 /
        // 200 = 75.
        return rect.height() * 100 / height
    }
}
