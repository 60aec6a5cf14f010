package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

class LiveLayoutItemDecoration extends RecyclerView.ItemDecoration {
    final KRoomRadioLiveLayout layout;

    LiveLayoutItemDecoration(KRoomRadioLiveLayout kRoomRadioLiveLayout) {
        this.layout = kRoomRadioLiveLayout;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Sets an 11.3 dp top gap only when the view's adapter position exceeds 3. Every other view
        // keeps the rect as passed in.
        if (recyclerView.getChildAdapterPosition(view) > 3) {
            rect.top = DensityUtils.dpToPx(11.3f);
        }
    }
}
