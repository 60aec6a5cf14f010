/*
 * Connects AchieveFragment's view fields to the views in its inflated layout and releases them
 * again. The constructor is reached through ButterKnife.bind in the fragment's onCreateView. It
 * looks up each view by resource id, checks it against the expected class and writes it straight
 * into the fragment's package-private field. unbind, called from the fragment's onDestroyView,
 * sets those same fields back to null.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

/**
 * Returned by ButterKnife.bind and kept by the fragment as its Unbinder.
 */
public class AchieveFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind call finds null and does nothing.
     */
    private AchieveFragment fragment;

    /**
     * view must be the root inflated from fragment_achieve, because every lookup below is
     * required.
     */
    public AchieveFragment_ViewBinding(AchieveFragment fragment, View view) {
        this.fragment = fragment;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class. The quoted field name appears in that error. Any field added to the
        // fragment needs a matching line here and in unbind.
        fragment.mClAdmire = Utils.findRequiredViewAsType(view, R.id.cl_admire, "field 'mClAdmire'", LinearLayout.class);
        fragment.mSingerSignTv = Utils.findRequiredViewAsType(view, R.id.singer_sign_tv, "field 'mSingerSignTv'", HSingTextXView.class);
        fragment.mSingerSignIv = Utils.findRequiredViewAsType(view, R.id.singer_sign_iv, "field 'mSingerSignIv'", ImageView.class);
        fragment.mNextIv = Utils.findRequiredViewAsType(view, R.id.next_iv, "field 'mNextIv'", ImageView.class);
        fragment.mSingerSignRlayout = Utils.findRequiredViewAsType(view, R.id.singer_sign_rlayout, "field 'mSingerSignRlayout'", RelativeLayout.class);
        fragment.mTvSingerLevel2 = Utils.findRequiredViewAsType(view, R.id.tv_singer_level2, "field 'mTvSingerLevel2'", HSingTextXView.class);
        fragment.mHsingLevelIv = Utils.findRequiredViewAsType(view, R.id.hsing_level_iv, "field 'mHsingLevelIv'", ImageView.class);
        fragment.mNextIv2 = Utils.findRequiredViewAsType(view, R.id.next_iv2, "field 'mNextIv2'", ImageView.class);
        fragment.mHsingLevelRlayout = Utils.findRequiredViewAsType(view, R.id.hsing_level_rlayout, "field 'mHsingLevelRlayout'", RelativeLayout.class);
        fragment.mTvRichLevel = Utils.findRequiredViewAsType(view, R.id.tv_rich_level, "field 'mTvRichLevel'", HSingTextXView.class);
        fragment.mHsingWealthTv = Utils.findRequiredViewAsType(view, R.id.hsing_wealth_tv, "field 'mHsingWealthTv'", HSingTextXView.class);
        fragment.mHsingWealthIv = Utils.findRequiredViewAsType(view, R.id.hsing_wealth_iv, "field 'mHsingWealthIv'", ImageView.class);
        fragment.mNextIv3 = Utils.findRequiredViewAsType(view, R.id.next_iv3, "field 'mNextIv3'", ImageView.class);
        fragment.mHsingWealthRlayout = Utils.findRequiredViewAsType(view, R.id.hsing_wealth_rlayout, "field 'mHsingWealthRlayout'", RelativeLayout.class);
        fragment.mTvHost = Utils.findRequiredViewAsType(view, R.id.tv_host, "field 'mTvHost'", HSingTextXView.class);
        fragment.mHsingHostTv = Utils.findRequiredViewAsType(view, R.id.hsing_host_tv, "field 'mHsingHostTv'", HSingTextXView.class);
        fragment.mNextIvHost = Utils.findRequiredViewAsType(view, R.id.next_iv_host, "field 'mNextIvHost'", ImageView.class);
        fragment.mHsingHostRlayout = Utils.findRequiredViewAsType(view, R.id.hsing_host_rlayout, "field 'mHsingHostRlayout'", RelativeLayout.class);
        fragment.mTvAdmireRank = Utils.findRequiredViewAsType(view, R.id.tv_admire_rank, "field 'mTvAdmireRank'", HSingTextXView.class);
        fragment.mTvUserSpaceAdmireNumber = Utils.findRequiredViewAsType(view, R.id.tv_user_space_admire_number, "field 'mTvUserSpaceAdmireNumber'", HSingTextXView.class);
        fragment.mNextAdmire = Utils.findRequiredViewAsType(view, R.id.next_admire, "field 'mNextAdmire'", ImageView.class);
        // The class argument must match the field's declared type in the fragment. Here
        // admire_llayout is a FrameLayout while admire_rlayout is a LinearLayout.
        fragment.mAdmireLlayout = Utils.findRequiredViewAsType(view, R.id.admire_llayout, "field 'mAdmireLlayout'", FrameLayout.class);
        fragment.mAdmireRlayout = Utils.findRequiredViewAsType(view, R.id.admire_rlayout, "field 'mAdmireRlayout'", LinearLayout.class);
        fragment.mWhoGift = Utils.findRequiredViewAsType(view, R.id.who_gift, "field 'mWhoGift'", HSingTextXView.class);
        fragment.mNextGift = Utils.findRequiredViewAsType(view, R.id.next_gift, "field 'mNextGift'", ImageView.class);
        fragment.mGiftRlayout = Utils.findRequiredViewAsType(view, R.id.gift_rlayout, "field 'mGiftRlayout'", RelativeLayout.class);
        fragment.mGiftContentRlayout = Utils.findRequiredViewAsType(view, R.id.gift_content_rlayout, "field 'mGiftContentRlayout'", RelativeLayout.class);
        fragment.mWhoMedal = Utils.findRequiredViewAsType(view, R.id.who_medal, "field 'mWhoMedal'", HSingTextXView.class);
        fragment.mNextMedal = Utils.findRequiredViewAsType(view, R.id.next_medal, "field 'mNextMedal'", ImageView.class);
        fragment.mMedalRlayout = Utils.findRequiredViewAsType(view, R.id.medal_rlayout, "field 'mMedalRlayout'", RelativeLayout.class);
        fragment.mMedalContentLlayout = Utils.findRequiredViewAsType(view, R.id.medal_content_llayout, "field 'mMedalContentLlayout'", LinearLayout.class);
        fragment.mTvActivatedCar = Utils.findRequiredViewAsType(view, R.id.tv_activated_car, "field 'mTvActivatedCar'", HSingTextXView.class);
        fragment.mNextCar = Utils.findRequiredViewAsType(view, R.id.next_car, "field 'mNextCar'", ImageView.class);
        fragment.mCarRlayout = Utils.findRequiredViewAsType(view, R.id.car_rlayout, "field 'mCarRlayout'", RelativeLayout.class);
        fragment.mCarContentLlayout = Utils.findRequiredViewAsType(view, R.id.car_content_llayout, "field 'mCarContentLlayout'", LinearLayout.class);
        fragment.mCarContentHsv = Utils.findRequiredViewAsType(view, R.id.car_content_hsv, "field 'mCarContentHsv'", HorizontalScrollView.class);
        // The fragment's loadData checks this field for null to tell whether the views are
        // currently bound.
        fragment.mAchieveLoadingView = Utils.findRequiredViewAsType(view, R.id.achieve_loading_view, "field 'mAchieveLoadingView'", LoadingDialogView.class);
        fragment.mNoDataView = Utils.findRequiredViewAsType(view, R.id.no_data_view, "field 'mNoDataView'", NoDataView2.class);
        fragment.mContentLayout = Utils.findRequiredViewAsType(view, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
        fragment.mMainLayout = Utils.findRequiredViewAsType(view, R.id.main_layout, "field 'mMainLayout'", NestedScrollView.class);
    }

    /**
     * Drops every view reference so the destroyed view hierarchy is no longer held by the
     * fragment.
     */
    @Override
    public void unbind() {
        AchieveFragment target = this.fragment;
        if (!(target == null)) {
            // The fragment reference is cleared first, so calling unbind again is a no-op.
            this.fragment = null;
            // Each field assigned in the constructor is nulled here. Fragment code that runs after
            // onDestroyView, such as late network callbacks, finds these fields null.
            target.mClAdmire = null;
            target.mSingerSignTv = null;
            target.mSingerSignIv = null;
            target.mNextIv = null;
            target.mSingerSignRlayout = null;
            target.mTvSingerLevel2 = null;
            target.mHsingLevelIv = null;
            target.mNextIv2 = null;
            target.mHsingLevelRlayout = null;
            target.mTvRichLevel = null;
            target.mHsingWealthTv = null;
            target.mHsingWealthIv = null;
            target.mNextIv3 = null;
            target.mHsingWealthRlayout = null;
            target.mTvHost = null;
            target.mHsingHostTv = null;
            target.mNextIvHost = null;
            target.mHsingHostRlayout = null;
            target.mTvAdmireRank = null;
            target.mTvUserSpaceAdmireNumber = null;
            target.mNextAdmire = null;
            target.mAdmireLlayout = null;
            target.mAdmireRlayout = null;
            target.mWhoGift = null;
            target.mNextGift = null;
            target.mGiftRlayout = null;
            target.mGiftContentRlayout = null;
            target.mWhoMedal = null;
            target.mNextMedal = null;
            target.mMedalRlayout = null;
            target.mMedalContentLlayout = null;
            target.mTvActivatedCar = null;
            target.mNextCar = null;
            target.mCarRlayout = null;
            target.mCarContentLlayout = null;
            target.mCarContentHsv = null;
            target.mAchieveLoadingView = null;
            target.mNoDataView = null;
            target.mContentLayout = null;
            target.mMainLayout = null;
        }
    }
}
