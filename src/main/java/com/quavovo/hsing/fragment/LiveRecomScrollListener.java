/*
 * Does the same exposure reporting for the recommended live list. When scrolling settles, the
 * count from getRefreshIfStale is compared with the stored recommendation page count, and any
 * increase is sent as new_show under one fixed screen name.
 */
package com.quavovo.hsing.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ReportUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LiveRecomScrollListener extends RecyclerView.OnScrollListener {
    final LiveRecomFragment fragment;

    LiveRecomScrollListener(LiveRecomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state (0) triggers a report, so a scroll that is still moving sends
        // nothing.
        if (newState == 0) {
            int pageCount = this.fragment.getRefreshIfStale();
            if (pageCount > LiveRecomFragment.getRecomPage(this.fragment)) {
                HashMap hashMap = new HashMap();
                hashMap.put("$screen_name", "LIVE推荐-K房曝光数");
                hashMap.put("new_show", String.valueOf(pageCount - LiveRecomFragment.getRecomPage(this.fragment)));
                ReportUtil.trackScreenView(hashMap);
            }
            // The count is stored even when it fell, so the next increase is measured from this
            // lower value.
            LiveRecomFragment.setRecomPage(this.fragment, pageCount);
        }
    }
}
