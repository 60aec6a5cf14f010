/*
 * Reports how many new rooms became visible in the live room list each time scrolling stops. The
 * fragment's refreshIfStale result is compared with the count stored on the fragment, an exposure
 * event is sent for any increase, and the stored count is then replaced.
 */
package com.quavovo.hsing.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.ReportUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LiveKRoomScrollListener extends RecyclerView.OnScrollListener {
    final LiveKRoomFragment fragment;

    LiveKRoomScrollListener(LiveKRoomFragment fragment) {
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
        // State 0 is RecyclerView's idle state, so one report is made for each scroll that
        // settles.
        if (newState == 0) {
            int pageCount = this.fragment.refreshIfStale();
            // Example: a stored 6 and a new 10 sends new_show 4; a drop or no change sends nothing
            // but still stores the new value.
            if (pageCount > LiveKRoomFragment.getColumnCount(this.fragment)) {
                HashMap hashMap = new HashMap();
                // Room types 1 and 2 each get their own screen name; any other type falls back to
                // the third.
                if (LiveKRoomFragment.getRoomType(this.fragment) == 1) {
                    hashMap.put("$screen_name", "LIVE K房-K房曝光数");
                } else if (LiveKRoomFragment.getRoomType(this.fragment) == 2) {
                    hashMap.put("$screen_name", "LIVE语聊-K房曝光数");
                } else {
                    hashMap.put("$screen_name", "LIVE家族房-K房曝光数");
                }
                hashMap.put("new_show", String.valueOf(pageCount - LiveKRoomFragment.getColumnCount(this.fragment)));
                ReportUtil.trackScreenView(hashMap);
            }
            LiveKRoomFragment.setColumnCount(this.fragment, pageCount);
        }
    }
}
