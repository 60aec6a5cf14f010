/*
 * Counts how many new rows of the fragment's list came into view during each scroll, and reports
 * that count as a screen-view event. The fragment's offset field holds the last visible position
 * seen at the previous idle state, and each new idle state is compared against it.
 */
package com.quavovo.hsing.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

class ClanRankScrollListener extends RecyclerView.OnScrollListener {
    ClanRankScrollListener(final ClanRankFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Work happens only when scrolling settles, so a single fling yields one event rather than
        // one per frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.listView.getLayoutManager();
            int lastShowItem = layoutManager.findLastVisibleItemPosition();
            // Example: offset 5 and last visible 9 reports new_show "4". Scrolling back up gives a
            // position at or below the offset, so nothing is sent.
            if (lastShowItem > fragment.offset) {
                HashMap<String, String> timesMap = new HashMap<>();
                timesMap.put("$screen_name", "LIVE家族房-K房曝光数");
                timesMap.put("new_show", (lastShowItem - fragment.offset) + "");
                ReportUtil.trackScreenView(timesMap);
            }
            // The offset moves even when nothing was reported, so after scrolling up, the next
            // scroll down counts from the current position.
            fragment.offset = lastShowItem;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

    }

    private final ClanRankFragment fragment;
}
