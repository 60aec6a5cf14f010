/*
 * Shows a list of more-menu entries, each row an icon, a title and an optional red dot, and
 * forwards row taps to one listener. The caller passes the item list in, and onBindViewHolder
 * reads it by position. Each item's id is looked up in a red dot map that setRedDotVisible fills.
 * The click listener is read when a tap happens, but the red dot map only takes effect when a row
 * is bound.
 */
package com.quavovo.hsing.room.kroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.room.kroom.KRoomMoreItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreItemAdapter extends RecyclerView.Adapter<MoreItemAdapter.ItemViewHolder> {
    /**
     * The list is held as given, not copied. getItemCount treats null as empty, but
     * onBindViewHolder reads it directly by position.
     */
    private ArrayList<KRoomMoreItem> items;
    private Context context;
    private OnMoreItemClickListener itemClickListener;
    /**
     * Maps item id to dot flag. It stays null until the first setRedDotVisible call, and ids
     * missing from it show no dot.
     */
    private HashMap<Integer, Boolean> redDotMap;

    public MoreItemAdapter(Context ctx, ArrayList<KRoomMoreItem> itemArrayList) {
        context = ctx;
        items = itemArrayList;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
        final KRoomMoreItem item = items.get(position);
        viewHolder.icon.setImageDrawable(context.getResources().getDrawable(item.iconRes));
        viewHolder.title.setText(item.title);
        // The listener field is read when the tap happens, so a listener set after binding still
        // gets it. The position passed is the one captured at bind time.
        viewHolder.itemView.setOnClickListener(v -> {
            if (null != itemClickListener)
                itemClickListener.onMoreItemClick(item, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A dot appears only for an id mapped to true; a null map, a missing id or false all hide
        // it. The else branch is needed because a recycled row may still show a dot from its
        // previous item.
        if (null != redDotMap && redDotMap.containsKey(item.id) && redDotMap.get(item.id)) {
            viewHolder.redDot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redDot.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_kroom_more_pop, parent, false);
        return new ItemViewHolder(layout);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final ImageView redDot;
        private final TextView title;

        ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            redDot = itemView.findViewById(R.id.red_iv);
            title = itemView.findViewById(R.id.title);
        }
    }

    public void setOnMoreItemClickListener(OnMoreItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only records the flag, so rows already on screen keep their old dot until they are bound
     * again. A later call for the same id replaces the earlier value.
     */
    public void setRedDotVisible(int id, boolean visible) {
        if (null == redDotMap) {
            redDotMap = new HashMap<>();
        }
        redDotMap.put(id, visible);
    }


    public interface OnMoreItemClickListener {
        void onMoreItemClick(KRoomMoreItem item, int position);
    }
}
