/*
 * Each time the discover list stops scrolling, reports how many items became visible beyond the
 * count last recorded in the fragment's refreshCount.
 */
package com.quavovo.hsing.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

class DiscoverScrollTracker extends RecyclerView.OnScrollListener {
    final DiscoverFragment fragment;

    DiscoverScrollTracker(DiscoverFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            // This assumes a LinearLayoutManager; the last visible position minus one is taken as
            // the shown count.
            final int count = ((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).findLastVisibleItemPosition() - 1;
            // Only growth is reported. With refreshCount 4 and last visible position 10, count is
            // 9 and new_show is "5". The baseline is then updated even when count shrank.
            if (count > fragment.refreshCount){
                final HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("$screen_name", "首页发现-歌友圈-作品曝光数");
                eventMap.put("new_show", (count - fragment.refreshCount) + "");
                ReportUtil.trackScreenView(eventMap);
            }
            fragment.refreshCount = count;
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
