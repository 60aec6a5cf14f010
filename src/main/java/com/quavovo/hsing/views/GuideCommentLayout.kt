/*
 * A panel with two rows of comment chips, six on top and five below, that scroll left in an
 * endless loop. Tapping a chip hands its text to the CommentCallback and hides the panel, and
 * tapping the panel itself hands over null. addComments lays the chips side by side with
 * marginStart and links each chip to the one before it. adjustMargins, called through tick, moves
 * the chips 1dp at a time and places a chip that has left the row behind its followView. While
 * running is true, BackgroundTask sends an empty message to the handler every 30 ms.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.EmojiUtils

class GuideCommentLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnClickListener {
    interface CommentCallback {
        fun onCommentSelected(comment: CharSequence?)
    }

    private var commentCallback: CommentCallback? = null
    private lateinit var topLayout: ViewGroup
    private lateinit var bottomLayout: ViewGroup
    /**
     * Cleared on hide and on detach. This is the only thing that ends BackgroundTask's loop.
     */
    @Volatile
    private var running: Boolean = false
    private lateinit var handler: Handler

    fun setCallback(callback: CommentCallback) {
        this.commentCallback = callback
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        running = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initLayouts() {
        topLayout = findViewById(R.id.top_layout)
        val top = arrayOf(
            R.string.guide_comment_0,
            R.string.guide_comment_1,
            R.string.guide_comment_2,
            R.string.guide_comment_3,
            R.string.guide_comment_4,
            R.string.guide_comment_5
        )
        addComments(topLayout, top)

        bottomLayout = findViewById(R.id.bottom_layout)
        val bottom = arrayOf(
            R.string.guide_comment_6,
            R.string.guide_comment_7,
            R.string.guide_comment_8,
            R.string.guide_comment_9,
            R.string.guide_comment_10
        )
        addComments(bottomLayout, bottom)
    }

    private fun initViews() {
        setOnClickListener(this)
        // content_layout's listener is this layout, but onClick acts only when v.id equals this
        // layout's id. Taps on the content area are therefore absorbed and do not dismiss the
        // panel.
        findViewById<View>(R.id.content_layout).apply {
            setOnClickListener(this@GuideCommentLayout)
            val builder = BackgroundBuilder.create(this)
            builder.setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.pure_white), 0f, 0, 0)
            builder.setCornerRadii2(DensityUtils.dpToPx(11f).toFloat(), DensityUtils.dpToPx(11f).toFloat(), 0f, 0f)
        }
        findViewById<TextView>(R.id.title_tv).setText(HSingApplication.getResString(R.string.guide_comment))
        findViewById<TextView>(R.id.tip_tv).setText(HSingApplication.getResString(R.string.guide_comment_tip))
        initLayouts()
        // Handler(Callback) binds to the Looper of the thread running onFinishInflate, so messages
        // from BackgroundTask are handled there and not on its own thread.
        handler = Handler(GuideCommentHandlerCallback(this))
    }

    /**
     * One step of the scroll: every chip of both rows moves left.
     */
    internal fun tick() {
        adjustMargins(topLayout)
        adjustMargins(bottomLayout)
    }

    fun startTicker() {
        handler.postDelayed(GuideCommentShowTask(this), 1000L)
    }

    fun hide() {
        visibility = View.GONE
        running = false
    }

    // Shifts each comment one step left; a comment that has left the screen is moved behind the one it follows
    private fun adjustMargins(layout: ViewGroup) {
        for (i in 0 until layout.childCount) {
            // Every child of both rows must be a CommentTextView with FrameLayout params, which
            // holds when addComments built the row.
            val textView = layout.getChildAt(i) as CommentTextView
            val layoutParams = textView.layoutParams as LayoutParams
            // True once the chip's right edge is past the row start. Example: a 100px chip at
            // marginStart -101 wraps. If its followView sits at 500 with width 80 and 9dp is 27px,
            // the new marginStart is 500 + 80 + 27 = 607.
            if (layoutParams.marginStart + textView.measuredWidth < 0) {
                val followLayoutParams = textView.followView.layoutParams as LayoutParams
                layoutParams.marginStart =
                    (followLayoutParams.marginStart + textView.followView.measuredWidth + DensityUtils.dpToPx(9f)).toInt()
            } else {
                layoutParams.marginStart = layoutParams.marginStart-DensityUtils.dpToPxInt(1f)
            }
            // Reassigning layoutParams requests a new layout, so the changed margin is drawn.
            textView.layoutParams = layoutParams
        }
    }

    private fun addComments(layout: ViewGroup, comments: Array<Int>) {
        var nextX = DensityUtils.dpToPx(9f).toFloat()
        val paint = Paint().apply {
            textSize = DensityUtils.dpToPx(13f).toFloat()
        }
        val interval = DensityUtils.dpToPx(9f)
        // Each chip advances nextX by its text width plus 27dp: intervalX6 is 18dp, matching
        // CommentTextView's 9dp start and end padding, and interval is a 9dp gap. At 2px per dp, a
        // 120px text starting at 18 moves nextX to 18 + 120 + 18 + 36 = 192.
        val intervalX6 = DensityUtils.dpToPx(9f)*2
        for (i in comments.indices) {
            val tv = CommentTextView(context)
            val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START
            )
            lp.marginStart = nextX.toInt()
            val measure = EmojiUtils.MeasureResult()
            tv.text = EmojiUtils.buildText(context, HSingApplication.getResString(comments[i]), 18, false, paint, measure)
            nextX += measure.width + interval + intervalX6
            layout.addView(tv, lp)
        }
        val totalX = nextX
        layout.layoutParams.width = totalX.toInt()
        for (i in 0 until layout.childCount) {
            val childView = layout.getChildAt(i) as CommentTextView
            var pre = i - 1
            if (pre < 0) {
                // Child 0 follows the last child, which closes the loop: with six chips, 0 follows
                // 5 and 1 follows 0.
                pre = layout.childCount - 1
            }
            childView.followView = layout.getChildAt(pre) as CommentTextView
        }
    }

    override fun onClick(v: View) {
        if (v.id == id) {
            commentCallback?.onCommentSelected(null)
            hide()
        }
    }

    private inner class CommentTextView(context: Context) : HSingTextXView(context), View.OnClickListener {
        lateinit var followView: CommentTextView

        init {
            BackgroundBuilder.create(this)
                .setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.orange_10), DensityUtils.dpToPx(14f).toFloat(), 0, 0)
            setTextColor(HSingApplication.getResColor(R.color.orange))
            textSize = 13f
            gravity = Gravity.CENTER
            setPaddingRelative(DensityUtils.dpToPxInt(9f), 0, DensityUtils.dpToPxInt(9f), 0)
            maxLines = 1
            setOnClickListener(this)
        }

        override fun onClick(v: View) {
            commentCallback?.onCommentSelected(text)
            hide()
        }

    }

    inner class BackgroundTask : Runnable {
        override fun run() {
            try {
                // After the first 1000 ms pause, running is checked only between 30 ms sleeps, so
                // clearing it stops the messages within one interval. An interrupt is printed and
                // the loop goes on.
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            while (running) {
                try {
                    handler.sendEmptyMessage(0)
                    Thread.sleep(30)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * This is the only shown place where running becomes true. It must be set before
         * BackgroundTask starts, or the loop sees false after the first sleep and ends at once.
         */
        @JvmStatic
        fun setRunning(layout: GuideCommentLayout, running: Boolean) {
            layout.running = running
        }
    }
}
