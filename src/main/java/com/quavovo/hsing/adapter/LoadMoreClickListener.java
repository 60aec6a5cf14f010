/*
 * Handles a tap on the load-more footer of a BaseLoadMoreAdapter. It clears the adapter's
 * loadFailed flag. If a loadMoreListener is set, it also requests the next page and switches the
 * footer back to its loading state: the icon is shown, its animation starts and the load_more text
 * appears. Without a listener, only the flag is cleared.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.ResourceHelper;

class LoadMoreClickListener implements View.OnClickListener {
    final BaseLoadMoreAdapter adapter;
    
    final BaseLoadMoreAdapter.FooterHolder holder;
    
    LoadMoreClickListener(BaseLoadMoreAdapter baseLoadMoreAdapter,
            BaseLoadMoreAdapter.FooterHolder footerHolder) {
        this.adapter = baseLoadMoreAdapter;
        this.holder = footerHolder;
    }
    
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        adapter.loadFailed = false;
        if (adapter.loadMoreListener != null) {
            adapter.loadMoreListener.onLoadMore();
            holder.icon.setVisibility(android.view.View.VISIBLE);
            holder.animation.start();
            holder.tip.setText(ResourceHelper.getInstance().getString(R.string.load_more));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
