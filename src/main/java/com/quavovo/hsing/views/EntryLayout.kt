/*
 * A banner that pages through GetPageEntryResult items in an auto-scrolling pager, with a dot
 * indicator and a close button. While it is attached it listens on the event bus for codes 10110
 * and 10112. Both codes lead to showEntries, which decides visibility from a timestamp stored in
 * UserPrefs for this entryType and from whether the list has items. setEntryData then refills the
 * entries list in place, refreshes the pager and starts or stops scrolling. The views are looked
 * up in onFinishInflate, so the layout must be inflated from XML before any pager method runs.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtemex.hsing.R
import com.quavovo.hsing.adapter.EntryPagerAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.GuideEntryManager.GetPageEntryResult
import com.quavovo.hsing.utils.TimeFormatUtils
import com.quavovo.hsing.utils.UserPrefs

class EntryLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), EventBus.Subscriber {
    private lateinit var viewPager: AutoScrollViewPager
    private lateinit var indicator: CirclePageIndicator
    private lateinit var closeButton: ImageView
    /**
     * This is the list object passed to EntryPagerAdapter on the next line. It is never replaced,
     * only cleared and refilled by setEntryData.
     */
    private val entries: ArrayList<GetPageEntryResult> = ArrayList()
    private val adapter = EntryPagerAdapter(entries)
    /**
     * Compared with the Int payload of event 10110, and appended to the UserPrefs key in
     * showEntries, so each entryType has its own stored timestamp.
     */
    var entryType = 0
    private var callback: VisibilityCallback? = null
    private var show = true

    fun setCallback(callback: VisibilityCallback) {
        this.callback = callback
    }

    fun setShow(show: Boolean) {
        this.show = show
    }

    fun setType(type: Int) {
        this.entryType = type
        adapter.setCurrentPage(type)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault()
            .subscribe(this, 10110, 10112)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
        viewPager = findViewById(R.id.viewpager)
        viewPager.setAdapter(adapter)
        viewPager.currentItem = 0
        indicator = findViewById(R.id.indicator)
        indicator.setViewPager(viewPager)
        indicator.setRadius(DensityUtils.dpToPx(2f))
        indicator.setBetween(DensityUtils.dpToPx(4f))
        closeButton = findViewById(R.id.entry_close_iv)
        closeButton.setOnClickListener(EntryClickListener(this))
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        when (event.code) {
            10110 -> {
                // Events for another entryType are ignored. showToast decides whether extraB
                // carries the new list or the banner is hidden through a null list.
                if ((event.payload as Int) == entryType) {
                    if (event.showToast) {
                        val result = event.extraB as ArrayList<GetPageEntryResult>
                        showEntries(result)
                    } else {
                        showEntries(null)
                    }
                }
            }
            10112 -> {
                if (event.showToast) {
                    // A copy is needed because setEntryData clears this.entries before adding its
                    // argument, so passing this.entries itself would leave it empty.
                    var total = mutableListOf<GetPageEntryResult>()
                    total.addAll(entries)
                    // Drop the first entry that points to the pay panel
                    for (item in total) {
                        if (item.url.contains("payPannel")) {
                            // Breaking right after remove means the loop never advances over the
                            // changed list, and only the first match is dropped.
                            total.remove(item)
                            break
                        }
                    }
                    showEntries(total as ArrayList<GetPageEntryResult>)
                }
            }
        }
    }


    fun stopAutoScroll() {
        viewPager.stopAutoScroll()
    }

    private fun showEntries(entries: ArrayList<GetPageEntryResult>?) {
        val time_entry = UserPrefs.getInstance().getLong("DATE_GET_PAGE_ENTRY_" + entryType, 0L)
        // The banner shows only if the stored timestamp is not today and the list has items; an
        // unset key reads as 0L. The callback gets the visibility that setEntryData leaves, which
        // is GONE when show is false.
        if (!TimeFormatUtils.isToday(time_entry) && entries != null && entries.isNotEmpty()) {
            visibility = View.VISIBLE
            setEntryData(entries)
            callback?.onVisibilityChanged(visibility == View.VISIBLE)
        } else {
            visibility = View.GONE
            callback?.onVisibilityChanged(false)
        }
    }

    private fun setEntryData(entries: ArrayList<GetPageEntryResult>) {
        this.entries.clear()
        this.entries.addAll(entries)
        // Three entries refresh the pager, start scrolling and show the indicator. One entry stops
        // scrolling and hides the indicator. Zero entries stop scrolling, leave the indicator as
        // it was and hide the whole layout.
        if (this.entries.isNotEmpty() && this.entries.size != 1) {
            if (viewPager.adapter != null) {
                viewPager.wrapperAdapter.notifyDataSetChanged()
                startAutoScroll()
            }
        } else {
            if (viewPager.adapter != null) {
                stopAutoScroll()
                viewPager.wrapperAdapter.notifyDataSetChanged()
            }
        }
        if (this.entries.size == 1) {
            indicator.visibility = View.GONE
        } else if (this.entries.size > 1) {
            indicator.visibility = View.VISIBLE
        }
        this.visibility = if (!show || this.entries.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun startAutoScroll() {
        if (viewPager.wrapperAdapter.count > 1) {
            viewPager.startAutoScroll(5000)
        }
    }

    interface VisibilityCallback {
        fun onVisibilityChanged(show: Boolean)
    }

}
