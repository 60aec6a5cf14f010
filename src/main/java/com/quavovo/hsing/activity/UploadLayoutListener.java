/*
 * On every global layout pass of the upload screen, checks from the visible window frame whether
 * the keyboard is up and stores the result on the activity. It then shows the topic recommendation
 * panel only when there are suggestions, a topic is focused and the keyboard is up, and it scrolls
 * the form to its bottom.
 */
package com.quavovo.hsing.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.quavovo.hsing.utils.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

final class UploadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UploadCustomMVActivity activity;

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        // 获取当前窗口可视区域在屏幕中的位置（左上角右下角坐标）
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Root height minus visible height approximates the keyboard height. On a 2400px screen, a
        // 900px gap exceeds 800 (one third), so ready becomes false; a 100px gap leaves ready
        // true.
        int diff = UploadCustomMVActivity.getBinding(activity).rootLayout.getRootView().getHeight() - (r.bottom - r.top);

        UploadCustomMVActivity.setReady(activity, diff < DensityUtils.getScreenHeight()/3);

        int size = UploadCustomMVActivity.getTopicRecommendAdapter(activity).getDataCount();
        if(size == 0) {
            UploadCustomMVActivity.getBinding(activity).topicRecommendLayout.setVisibility(View.GONE);
        } else if(UploadCustomMVActivity.getFocusedTopic(activity) == null) {
            UploadCustomMVActivity.getBinding(activity).topicRecommendLayout.setVisibility(View.GONE);
        } else {
            // A ready (keyboard-down) state hides the panel, so the panel shows only while the
            // keyboard is up.
            UploadCustomMVActivity.getBinding(activity).topicRecommendLayout.setVisibility(UploadCustomMVActivity.isReady(activity) ? View.GONE : View.VISIBLE);
        }

        NestedScrollView nestedScrollView = UploadCustomMVActivity.getBinding(activity).sv;
        FrameLayout frameLayout = UploadCustomMVActivity.getBinding(activity).sv;
        Intrinsics.checkNotNullExpressionValue(frameLayout, "mBind.sv");
        // The scroll target is the content's height, and NestedScrollView clamps it to the
        // scrollable range. When the content overflows, the view ends up at the bottom.
        View content = frameLayout.getChildAt(0);
        if (content != null) {
            nestedScrollView.scrollTo(0, content.getHeight());
        }
    }

    UploadLayoutListener(UploadCustomMVActivity activity) {
        this.activity = activity;
    }
}
