/*
 * Shows the audience's end-of-live screen: the anchor's avatar, name and follow button, above a
 * two-column grid of recommended anchors. onCreate builds the binding and AnchorListViewModel,
 * sets up the grid, then bindInfo fills the header and starts observing and loading anchors. When
 * the info has anchorUid 0, AudienceLiveEndCoroutine is also launched in lifecycleScope. Follow
 * taps call focusAsync with event code 3111. The screen subscribes to that same code, and
 * bindFooter answers it with a toast and a refresh of the follow button. The subscription is
 * dropped in onDestroy.
 */
package com.quavovo.hsing.room.live.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ActivityLiveEndAudienceBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.room.live.adapter.AnchorListAdapter
import com.quavovo.hsing.room.live.bean.LiveEndInfo
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo
import com.quavovo.hsing.room.live.viewmodel.AnchorListViewModel
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.GridSpacingDecoration
import com.quavovo.hsing.utils.StatusBarUtils
import com.quavovo.hsing.utils.UserRelationManager
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.image2.ImageRequest
import com.quavovo.hsing.views.AppToast
import kotlinx.coroutines.launch

/**
 * 观众直播结束页面
 */
class AudienceLiveEndActivity : BasicActivity(), View.OnClickListener,
    EventBus.Subscriber {

    private lateinit var mBinding: ActivityLiveEndAudienceBinding
    private lateinit var mViewModel: AnchorListViewModel
    /**
     * Assigned in setupRecommendList; public so helpers outside this class can reach it.
     */
    lateinit var mAdapter: AnchorListAdapter
    private val liveEndInfo: LiveEndInfo by lazy { AudienceLiveEndInfoProvider(this).invoke() }
    /**
     * This same list instance is handed to mAdapter, so it is the adapter's data.
     */
    val recommendList = ArrayList<LiveRoomAnchorInfo>()


    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout once the anchor is
     * followed.
     */
    private fun updateFocusButton() {
        if (UserRelationManager.getInstance().isFocused(liveEndInfo.anchorUid)) {
            mBinding.lyFocus.visibility = View.INVISIBLE
        } else {
            mBinding.lyFocus.visibility = View.VISIBLE
        }
    }

    private fun setupRecommendList() {
        // Pushes the close button below the status bar, added to the margin set in the layout.
        val layoutParams = mBinding.ivCancel.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin += StatusBarUtils.getStatusBarHeight(this)
        mBinding.ivCancel.layoutParams = layoutParams

        mAdapter = AnchorListAdapter(this, recommendList, null)
        mAdapter.setFooterHidden(true)
        val divider = DimenUtil.dp(10f)
        mBinding.rvRecommend.addItemDecoration(
            GridSpacingDecoration(
                DimenUtil.dp(0f), DimenUtil.dp(0f),
                divider, divider, 2
            )
        )
        mBinding.rvRecommend.adapter = mAdapter
        mBinding.rvRecommend.setHasFixedSize(true)
        // Two columns, matching the span count of 2 given to the spacing decoration.
        mBinding.rvRecommend.layoutManager = GridLayoutManager(this, 2)
        mAdapter.setOnRoomClickListener(AudienceAnchorClickListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(this, false)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_live_end_audience)
        mBinding.clickListener = this
        mBinding.lifecycleOwner = this
        mViewModel = ViewModelProvider(this)[AnchorListViewModel::class.java]
        setupRecommendList()
        // mViewModel must already exist, since bindInfo observes and loads through it.
        bindInfo(liveEndInfo)
        // With uid 0 there is no anchor to show yet, so the coroutine is started.
        if (liveEndInfo.anchorUid == 0) {
            lifecycleScope.launch {
                AudienceLiveEndCoroutine(this@AudienceLiveEndActivity).invoke(this)
            }
        }
        // 3111：关注结果事件
        EventBus.getDefault().subscribe(this, 3111)
    }

    /**
     * Unsubscribing stops the bus from calling back into this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
    }

    /** The end info this screen was started with. */
    fun peekLiveEndInfo(): LiveEndInfo = liveEndInfo

    /**
     * Public, so it can be called again with new info.
     */
    fun bindInfo(info: LiveEndInfo) {
        val loader = ImageLoader.getInstance()
        loader.display(
            mBinding.ivAvatar,
            ImageRequest.ImageRequestBuilder().apply {
                enableOverrideSize()
                setCornerRadius(R.drawable.login_ic_hp_nor)
                setUrl(info.avatar)
            }.build()
        )

        mBinding.tvAnchorName.text = info.anchorNick
        updateFocusButton()

        // Each call adds a new observer tied to this activity's lifecycle, so calling bindInfo
        // again registers one more observer and starts another load.
        mViewModel.anchors.observe(
            this,
            AudienceAnchorListObserver(this, info)
        )
        mViewModel.loadAnchors()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v == mBinding.ivAvatar) {
            // A uid of 0 means there is no profile to open, so the tap does nothing.
            if (liveEndInfo.anchorUid != 0) {
                val intent = Intent(this, UserSpaceActivity::class.java)
                intent.putExtra("uid", liveEndInfo.anchorUid)
                ActivityLauncher.start(this, intent)
            }
        } else if (v == mBinding.ivCancel) {
            finish()
        } else if (v == mBinding.lyFocus) {
            // The button is visible only while the anchor is not followed, so a hidden button
            // sends no request.
            if (mBinding.lyFocus.visibility == View.VISIBLE) {
                UserRelationManager.getInstance()
                    .focusAsync(liveEndInfo.anchorUid, 3111)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The bus callback; only code 3111, the follow result, is handled.
     */
    override fun bindFooter(event: EventBus.BusEvent) {
        if (event.code == 3111) {
            if (event.showToast) {
                AppToast.showTextRes(this, R.string.focus_success)
            }
            // The button state is read again from UserRelationManager, which hides it after a
            // successful follow.
            updateFocusButton()
        }
    }
}
