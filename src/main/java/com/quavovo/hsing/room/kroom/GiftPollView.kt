/*
 * A FrameLayout above a gift that shows either a naming title bar (one row, or two stacked rows)
 * or a pay-entry image. Its child views are found in onFinishInflate, so the other methods expect
 * the view to have been inflated from layout XML. loadGiftTitle sends a request for a gift's title
 * and hands the reply handler this view. applyPollBean then lays out titles or the image from a
 * GiftPollBean. Clicks come back to onClick, which sends analytics events and opens the bean's
 * target URL through the OnTargetClickListener.
 */
package com.quavovo.hsing.room.kroom

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.LuckyBoxGiftItem
import com.quavovo.hsing.room.kroom.bean.GiftPollBean
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.utils.image2.ImageLoader

import java.util.HashMap

class GiftPollView : FrameLayout, View.OnClickListener {

    /**
     * Receives the target URL, full-screen flag and height-to-width ratio taken from the clicked
     * bean's extra.
     */
    interface OnTargetClickListener {
        fun openTarget(url: String, fullscreen: Boolean, hwRatio: Float)
    }

    private lateinit var payIv: ImageView
    private lateinit var giftNamedView: ViewGroup
    private lateinit var giftNamedTitleTv: TextView
    private lateinit var giftNamedViewTop: ViewGroup
    private lateinit var giftNamedTitleTvTop: TextView

    /**
     * onClick calls this without a check whenever the resolved bean has extra, so setCallback has
     * to run before such clicks.
     */
    internal lateinit var callback: OnTargetClickListener

    private var pollDetached: Boolean = false

    /** true once the view has left the window; late replies are then dropped. */
    fun isPollDetached(): Boolean = pollDetached
    /**
     * Id of the gift last passed to loadGiftTitle, also given to sendRequest with the request.
     */
    var giftId = 0
    private var pollBean: GiftPollBean? = null
    /**
     * True while the two-row layout is applied; applyPollBean uses it to restore the single-row
     * sizes before showing a new bean.
     */
    private var titleStacked = false

    /**
     * Sent as the "category" request parameter; changed only by setFrom.
     */
    private var category = 1

    /**
     * Width of the top container, and of the lower container in stacked mode: 150dp, or 196dp in
     * multi-region builds.
     */
    private var titleWidth = DimenUtil.dp(150f)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).inflate(R.layout.layout_gift_named_view, this, true)
        payIv = findViewById<ImageView>(R.id.first_pay_pannel_iv)
        giftNamedView = findViewById<ViewGroup>(R.id.gift_named_container)
        giftNamedTitleTv = findViewById<TextView>(R.id.title)
        giftNamedViewTop = findViewById<ViewGroup>(R.id.gift_named_container_top)
        giftNamedTitleTvTop = findViewById<TextView>(R.id.title_top)
        if (AppUrls.isMultiRegionBuild()) {
            titleWidth = DimenUtil.dp(196f)
        }
        // The top container's width is fixed once here; applyPollBean changes only the lower
        // container's size.
        val lp = giftNamedViewTop.layoutParams
        lp.width = titleWidth
    }

    fun setCallback(callback: OnTargetClickListener) {
        this.callback = callback
    }

    public fun setFrom(from: Int) {
        category = from
    }

    /**
     * Cleared again so a view that is reattached accepts replies once more.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pollDetached = false
    }

    /**
     * Click listeners are removed first, so none of the three views reacts to clicks until a new
     * bean or pay entry sets them again.
     */
    fun loadGiftTitle(item: FriendsSongMenuGiftItem) {
        payIv.setOnClickListener(null)
        giftNamedView.setOnClickListener(null)
        giftNamedViewTop.setOnClickListener(null)
        giftId = item.mId
        val params: HashMap<String, Any> = HashMap()
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        params["action"] = "giftTitle.getGiftTitle"
        // Lucky-box gifts are looked up by box type with type 2; other gifts by their id with type
        // 1.
        val isLuckyBox = item is LuckyBoxGiftItem;
        params["target_id"] = if (isLuckyBox) (item as LuckyBoxGiftItem).mLuckyBoxType else item.mId
        params["type"] = if (isLuckyBox) 2 else 1
        params["category"] = category
        HttpRequest.sendRequest(
            AppUrls.indexPhpUrl,
            "giftTitle.getGiftTitle",
            HttpRequest.HttpMethod.GET,
            params,
            GiftPollCallback(this),
            giftId,
            null
        )
    }

    /**
     * Stores the bean as the click fallback and hides the pay image, then undoes any stacked
     * layout so each branch starts from the single-row layout: full width, 35dp high, 14/9dp
     * padding, bold text.
     */
    fun applyPollBean(bean: GiftPollBean) {
        pollBean = bean;
        payIv.visibility = GONE;
        if (titleStacked) {
            titleStacked = false;
            giftNamedViewTop.visibility = GONE;
            val lp: ViewGroup.LayoutParams = giftNamedView.layoutParams;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DimenUtil.dp(35f);
            giftNamedView.setPaddingRelative(DimenUtil.dp(14f), 0, DimenUtil.dp(9f), 0);
            giftNamedView.setBackgroundResource(R.drawable.gift_named_view_bg);
            giftNamedTitleTv.setTypeface(null, Typeface.BOLD);
        }
        // 0 shows only the user title, if its display type is 1. 1 shows the bean's title alone,
        // or stacks it on top with the user title below in a 30dp box. 2 treats title as an image
        // URL. Any other value leaves the title containers unchanged.
        when (bean.title_display_type) {
            0 -> {
                val userTitle: GiftPollBean? = bean.user_title;
                if (userTitle != null && userTitle.title_display_type == 1) {
                    showTitle(userTitle, giftNamedView, giftNamedTitleTv);
                } else {
                    giftNamedView.visibility = GONE;
                }
            }
            1 -> {
                val preBean: GiftPollBean? = bean.user_title;
                if (preBean == null || preBean.title_display_type != 1) {
                    showTitle(bean, giftNamedView, giftNamedTitleTv);
                } else if (preBean.title_display_type == 1) {
                    giftNamedViewTop.visibility = VISIBLE;
                    titleStacked = true;
                    val lp: ViewGroup.LayoutParams = giftNamedView.layoutParams;
                    lp.width = titleWidth;
                    lp.height = DimenUtil.dp(30f);
                    giftNamedView.setPaddingRelative(DimenUtil.dp(10f), 0, DimenUtil.dp(4f), 0);
                    giftNamedView.setBackgroundResource(R.drawable.gift_named_view_bg_top);
                    giftNamedTitleTv.setTypeface(null, Typeface.NORMAL);
                    // show the top title
                    showTitle(bean, giftNamedViewTop, giftNamedTitleTvTop);
                    showTitle(preBean, giftNamedView, giftNamedTitleTv);
                }
            }
            2 -> {
                payIv.visibility = VISIBLE;
                payIv.setOnClickListener(this);
                giftNamedView.visibility = GONE;
                giftNamedViewTop.visibility = GONE;
                ImageLoader.getInstance().displayUrl(payIv, bean.title);
            }
        }
    }

    /**
     * Tags the container with its bean so onClick opens that bean's target. Text after the first
     * colon is coloured: "Name:Alice" has the colon at index 4, so indices 5 to 9 are coloured. A
     * colon at index 0, or no colon, gives plain text.
     */
    private fun showTitle(bean: GiftPollBean, parent: ViewGroup, valueTv: TextView) {
        parent.visibility = VISIBLE;
        parent.setOnClickListener(this);
        parent.tag = bean;
        val title: String = bean.title;
        val index = title.indexOf(HSingApplication.getStringById(R.string.colon));
        if (index > 0) {
            val ssb = SpannableStringBuilder();
            ssb.append(title);
            ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFEF77")),
                index + 1, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            valueTv.text = ssb;
        } else {
            valueTv.text = title;
        }
    }

    /**
     * A tagged view uses its own bean, otherwise pollBean is used; nothing in this class tags
     * payIv. Clicks on any view except payIv send the title-bar event. When pollBean is null, as
     * after setPayEntryVisible(true), the pay panel opens.
     */
    override fun onClick(v: View) {
        var bean: GiftPollBean? = this.pollBean
        if (v.tag != null) {
            bean = v.tag as GiftPollBean
        }
        if (v !== payIv) {
            val map = HashMap<String,String>()
            map["click_content"] = "冠名信息栏点击"
            ReportUtil.trackAppClick(map)
        }
        if (bean != null && bean.extra != null) {
            if (bean.extra.target_url.contains("payPannel")) {
                val map = HashMap<String,String>()
                map["click_content"] = "首储宣传图点击"
                ReportUtil.trackAppClick(map)
            } else if (bean.extra.target_url.contains("luckyBox")) {
                val map = HashMap<String,String>()
                map["click_content"] = "福运礼盒宣传图点击"
                ReportUtil.trackAppClick(map)
            }

            callback.openTarget(bean.extra.target_url, bean.extra.isFullScreen, bean.extra.hw_ratio)
        }
        if (this.pollBean == null) {
            Banner.showPayPannel(null, 0)
        }
    }

    /**
     * Clearing pollBean makes a click on the image fall through to the pay-panel branch of
     * onClick; hiding leaves the title containers as they were.
     */
    fun setPayEntryVisible(visible: Boolean) {
        if (visible) {
            pollBean = null;
            payIv.visibility = VISIBLE;
            payIv.setOnClickListener(this);
            giftNamedView.visibility = GONE;
            giftNamedViewTop.visibility = GONE;
            payIv.setImageResource(R.drawable.first_pay_pannel);
        } else {
            payIv.visibility = GONE;
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pollDetached = true
    }

    /**
     * Only hides the three views; pollBean and the click listeners stay as they were.
     */
    fun hideAll() {
        payIv.visibility = GONE;
        giftNamedView.visibility = GONE;
        giftNamedViewTop.visibility = GONE;
    }

    companion object
}
