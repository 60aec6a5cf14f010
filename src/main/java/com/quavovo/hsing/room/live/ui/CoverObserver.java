/*
 * Turns a loaded LiveCoverInfo result into the state of the cover screen in LiveCoverActivity. It
 * always hides the loading view first. With no data it shows the result's status message as a
 * toast. Otherwise three independent checks run in order. A non-empty current cover shows the
 * current-cover frame and loads the image center-cropped. A non-empty audit cover swaps the add
 * placeholder for the auditing and re-upload views and loads that image. A reject notice of 1
 * shows a rejection toast, so several of these can apply to one result.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveCoverInfo;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.AppToast;

import kotlin.jvm.internal.Intrinsics;

/**
 * Generic over T so it can be registered on any LiveData, but onChanged only works when the value
 * is a Resource of LiveCoverInfo.
 */
public final class CoverObserver<T> implements Observer<T> {
    final LiveCoverActivity activity;

    public CoverObserver(LiveCoverActivity liveCoverActivity) {
        this.activity = liveCoverActivity;
    }

    @Override
    public final void onChanged(T res) {
        // Unchecked cast; a value of any other type fails here with ClassCastException before any
        // view is touched.
        final Resource<LiveCoverInfo> it = (Resource<LiveCoverInfo>) res;
        // Hidden before branching, so the spinner goes away on both the error toast path and the
        // success path.
        LiveCoverActivity.getBinding(this.activity).loadingView.hide();
        if (it.data == null) {
            // The toast text is taken from the result's status, so a result without data must
            // carry a status.
            AppToast.showText(this.activity, it.status.message);
        } else {
            LiveCoverInfo info = it.data;
            if (info != null) {

                // 当前封面
                CharSequence cover = info.getCover();
                // A null or empty cover skips this block, leaving lyCurrent at whatever visibility
                // it already had.
                if (!(cover == null || cover.length() == 0)) {
                    FrameLayout currentLayout = LiveCoverActivity.getBinding(activity).lyCurrent;
                    Intrinsics.checkNotNullExpressionValue(currentLayout, "mBinding.lyCurrent");
                    currentLayout.setVisibility(View.VISIBLE);

                    ImageLoader mImageLoader = ImageLoader.getInstance();
                    ImageView coverImage = LiveCoverActivity.getBinding(activity).coverImage;
                    String coverUrl = info.getCover();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mImageLoader.displayUrl(coverImage, coverUrl, builder.build());
                }

                // 审核封面
                CharSequence coverAudit = info.getCover_audit();
                if (!(coverAudit == null || coverAudit.length() == 0)) {
                    FrameLayout auditLayout = LiveCoverActivity.getBinding(activity).lyAudit;
                    Intrinsics.checkNotNullExpressionValue(auditLayout, "mBinding.lyAudit");
                    // Clearing the frame background and hiding ivAdd replaces the empty upload
                    // slot with the pending-audit layout.
                    auditLayout.setBackground(null);

                    ImageView addImage = LiveCoverActivity.getBinding(activity).ivAdd;
                    Intrinsics.checkNotNullExpressionValue(addImage, "mBinding.ivAdd");
                    addImage.setVisibility(View.GONE);

                    FrameLayout auditingLayout = LiveCoverActivity.getBinding(activity).lyAuditing;
                    Intrinsics.checkNotNullExpressionValue(auditingLayout, "mBinding.lyAuditing");
                    auditingLayout.setVisibility(View.VISIBLE);

                    LinearLayout reUploadLayout = LiveCoverActivity.getBinding(activity).lyReUpload;
                    Intrinsics.checkNotNullExpressionValue(reUploadLayout, "mBinding.lyReUpload");
                    reUploadLayout.setVisibility(View.VISIBLE);

            		ImageLoader mImageLoader = ImageLoader.getInstance();
            		ImageView auditImage = LiveCoverActivity.getBinding(activity).ivAuditCover;
            		String auditUrl = info.getCover_audit();
            		ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            		builder.setCornerRadius(R.drawable.hsing_list_bg);
            		builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            		mImageLoader.displayUrl(auditImage, auditUrl, builder.build());
                }

                // 已驳回
                int rejectNotice = info.getReject_notice();
                // Only the value 1 triggers the toast; 0 or any other value shows nothing.
                if (rejectNotice == 1) {
                    AppToast.showTextRes(activity, R.string.live_cover_reject);
                }
            }
        }
    }
}
