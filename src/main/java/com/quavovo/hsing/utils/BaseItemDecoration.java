package com.quavovo.hsing.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's item decorations. Some subclasses draw and space their items through b(...), the
 * shorter names of onDraw and getItemOffsets; RecyclerView's calls are routed to them here.
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {

    public BaseItemDecoration() {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        b(c, parent, state);
    }

    /** Draws under the items; nothing unless a subclass draws here. */
    public void b(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        b(outRect, view, parent, state);
    }

    /** The item's insets; none unless a subclass sets them here. */
    public void b(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
