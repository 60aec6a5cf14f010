/*
 * Lists dynamic activity entries, each shown as an icon loaded from its URL plus a name. The
 * adapter keeps its own list, filled at construction and replaced wholesale by setItems, which
 * redraws every row. A null list leaves the adapter empty. Row taps go to an optional listener
 * with the bound item and its position.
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
import com.quavovo.hsing.room.kroom.bean.KRoomDynamicConfig;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @des:k房间动态配置Adapter
 */
public class KRoomDynamicAdapter extends RecyclerView.Adapter<KRoomDynamicAdapter.DynamicViewHolder> {
    private Context context;
    /**
     * Owned by the adapter; it starts empty and is never reassigned, so caller lists are only read
     * when copied.
     */
    private ArrayList<KRoomDynamicConfig.ListBean> items = new ArrayList<>();
    private OnDynamicClickListener clickListener;

    public KRoomDynamicAdapter(Context context, List<KRoomDynamicConfig.ListBean> items) {
        this.context = context;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setItems(List<KRoomDynamicConfig.ListBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // The whole list is swapped with no diff, so every row is rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_kroom_dynamic_activity_config, parent, false);
        return new DynamicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DynamicViewHolder holder, int position) {
        KRoomDynamicConfig.ListBean item = items.get(position);
        // The icon is loaded asynchronously from the item's URL string into the recycled
        // ImageView.
        ImageLoader.getInstance().displayUrl(holder.iconView, item.icon);
        holder.nameView.setText(item.name);
        // A fresh listener is set on each bind, capturing that bind's item and position, so a
        // recycled row reports the entry it now shows.
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, the tap is only tracked.
            if (clickListener != null) clickListener.onItemClick(item, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setOnDynamicClickListener(OnDynamicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class DynamicViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;

        DynamicViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
        }
    }

    /**
     * 动态图点击监听
     */
    public interface OnDynamicClickListener {
        void onItemClick(KRoomDynamicConfig.ListBean item, int position);
    }
}
