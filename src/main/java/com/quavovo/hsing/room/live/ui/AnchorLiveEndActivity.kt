/*
 * Shows the anchor's end-of-live summary. onCreate sets the binding, then applyTitleInset moves
 * the title below the status bar, then populateViews fills every view from a LiveEndInfo that
 * AnchorLiveEndInfoProvider builds lazily on first use. The background image comes from the live
 * snapshot directory and the avatar from the info's URL. The live count is highlighted inside a
 * localised sentence, and the other figures are shown as plain text. Tapping the home button opens
 * MainActivity and closes this screen.
 */
package com.quavovo.hsing.room.live.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ActivityLiveEndAnchorBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.MainActivity
import com.quavovo.hsing.room.live.LiveSnapshotDir
import com.quavovo.hsing.room.live.bean.LiveEndInfo
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.StatusBarUtils
import com.quavovo.hsing.utils.TimeFormatUtils
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.image2.ImageRequest
import java.util.Locale

/**
 * 主播直播结束页面
 */
class AnchorLiveEndActivity : BasicActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before applyTitleInset and populateViews, which both read it.
     */
    private lateinit var mBinding: ActivityLiveEndAnchorBinding
    /**
     * First read inside populateViews, so the provider runs at that point and only once.
     */
    private val liveEndInfo: LiveEndInfo by lazy { AnchorLiveEndInfoProvider(this).invoke() }

    private fun populateViews() {
        val loader = ImageLoader.getInstance()
        val bgFile = LiveSnapshotDir.INSTANCE.getDir()
        loader.displayFile(
            mBinding.ivBackground, bgFile,
            ImageRequest.ImageRequestBuilder().apply {
                setSkipMemoryCache(true)
                setCircleCrop(true)
                setScaleType(ImageView.ScaleType.CENTER_CROP)
            }.build()
        )
        loader.display(
            mBinding.ivAvatar,
            ImageRequest.ImageRequestBuilder().apply {
                val blurRadius = DimenUtil.dp(8f)
                setBlurRadius(blurRadius)
                setCornerRadius(R.drawable.hsing_list_bg)
                setAnimate(true)
                setUrl(liveEndInfo.avatar)
            }.build()
        )

        // Kept as a separate string so the same text can be inserted by the format and then found
        // again to place the spans.
        val countText = "" + liveEndInfo.liveCount
        val format = HSingApplication.getStringById(R.string.live_times_info)
        // Locale.US keeps the inserted number in ASCII digits, so indexOf below can find
        // countText.
        val text = String.format(Locale.US, format, countText)
        val spanStr = SpannableString(text)
        // The spans cover the first match, e.g. text "Streamed 12 times" with count 12 gives start
        // 9 and end 11.
        val start = spanStr.indexOf(countText)
        val end = start + countText.length
        val color = Color.parseColor("#FAD014")
        spanStr.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val size = DimenUtil.dp(24f)
        spanStr.setSpan(AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.tvCount.text = spanStr

        val duration = TimeFormatUtils.formatDuration(liveEndInfo.liveDuration)
        mBinding.tvDuration.text = duration
        mBinding.tvAudience.text = liveEndInfo.users.toString()
        mBinding.tvFans.text = liveEndInfo.newFans.toString()
        mBinding.tvIncome.text = liveEndInfo.liveIncome.toString()
    }

    private fun applyTitleInset() {
        val layoutParams = mBinding.tvTitle.layoutParams as ViewGroup.MarginLayoutParams
        // Adds the status bar height to the margin set in the layout; this runs once per onCreate,
        // so the inset is not added twice.
        layoutParams.topMargin += StatusBarUtils.getStatusBarHeight(this)
        mBinding.tvTitle.layoutParams = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(this, false)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_live_end_anchor)
        mBinding.clickListener = this
        applyTitleInset()
        populateViews()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only the home button has an action; any other view's click is just tracked.
        if (v == mBinding.btnHome) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // Finishing keeps back navigation from returning to this summary.
            finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
