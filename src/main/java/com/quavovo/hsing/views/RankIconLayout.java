/*
 * Paged icon strip that, after inflation, sets the base pager's orange and grey dot drawables and
 * builds four rank entries, each made of an id, a label string and an icon.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.RankIconItem;

import java.util.ArrayList;

public class RankIconLayout extends BaseViewPage {

    private ArrayList<RankIconItem> items;

    public RankIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadItems() {
        super.selectedDotRes = R.drawable.shape_circle_orange;
        super.normalDotRes = R.drawable.shape_circle_gray;
        RankIconItem activityItem = new RankIconItem(5, R.string.activity,
                R.drawable.icn_activity);
        RankIconItem goodVoiceItem = new RankIconItem(1, R.string.hsing_good_voice,
                R.drawable.icn_goodvoice);
        RankIconItem newSongItem = new RankIconItem(3, R.string.new_song_list,
                R.drawable.new_song_rank);
        RankIconItem nearbyItem = new RankIconItem(7, R.string.nearby,
            R.drawable.home_nearby);

        // Each call creates a new list, so calling loadItems again replaces the items rather than
        // appending to them.
        items = new ArrayList<>();
        items.add(activityItem);
        items.add(goodVoiceItem);
        items.add(newSongItem);
        items.add(nearbyItem);
    }

    @Override
    protected void onFinishInflate() {
        // Items load only once the layout is inflated; before onFinishInflate runs, items is null.
        super.onFinishInflate();
        loadItems();
    }
}
