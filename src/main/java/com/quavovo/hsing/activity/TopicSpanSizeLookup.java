/*
 * Span-size rule for TopicActivity's grid; it reads the activity's adapter on every call, so
 * footer changes take effect at once.
 */
package com.quavovo.hsing.activity;

import androidx.recyclerview.widget.GridLayoutManager;

class TopicSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final TopicActivity activity;

    TopicSpanSizeLookup(TopicActivity activity) {
        this.activity = activity;
    }

    // The footer item takes the whole row.
    @Override
    public int getSpanSize(int position) {
        // Example: with a footer and 10 items, position 9 gets 3 spans. Positions 0–8, and every
        // position when there is no footer, get 1.
        if (!this.activity.adapter.hasFooter() || position != this.activity.adapter.getItemCount() - 1) {
            return 1;
        }
        return 3;
    }
}
