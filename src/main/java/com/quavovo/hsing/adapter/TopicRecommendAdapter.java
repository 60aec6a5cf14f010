/*
 * Shows topic chips in a RecyclerView, with each row built in code as a rounded pill holding "#"
 * and the topic, then a grey listen count. setItems and setData copy the given list into the
 * adapter's own list and redraw every row. refresh and refreshItem only ask for a redraw, so a
 * caller that changes an item's selected flag in place must call one of them to show it. Selected
 * topics are drawn in orange at 60% opacity, and taps on them are ignored.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.TopicHotModel;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;

/**
 * The hot topics offered while a work is uploaded: "#topic" with how many listened; topics already
 * added show as selected. A tap reports the topic and its position to the OnTopicItemClickListener.
 * Rows are built in code.
 */
public class TopicRecommendAdapter extends RecyclerView.Adapter<TopicRecommendAdapter.TopicHolder> {

    public interface OnTopicItemClickListener {
        void onTopicClick(TopicHotModel item, int position);
    }

    private final Context context;
    /**
     * The adapter's own list: setItems replaces its contents, not the reference, so the list
     * returned by getItems and getDatas stays the same object across reloads.
     */
    private final ArrayList<TopicHotModel> items = new ArrayList<>();
    private OnTopicItemClickListener listener;

    public TopicRecommendAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list just empties the adapter.
     */
    public void setItems(ArrayList<TopicHotModel> topics) {
        items.clear();
        if (topics != null) {
            items.addAll(topics);
        }
        notifyDataSetChanged();
    }

    public void setData(ArrayList<TopicHotModel> topics) {
        setItems(topics);
    }

    public ArrayList<TopicHotModel> getItems() {
        return items;
    }

    public ArrayList<TopicHotModel> getDatas() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public int getDataCount() {
        return items.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * This and setOnTopicClickListener write the same single field, so whichever is called last
     * wins.
     */
    public void setOnItemClickListener(OnTopicItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnTopicClickListener(OnTopicItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        final TopicHotModel item = items.get(position);
        holder.topic.setText("#" + item.getTopic());
        // A null or empty listen count shows as blank text.
        holder.listen.setText(TextUtils.isEmpty(item.getListenNum()) ? "" : item.getListenNum());
        holder.topic.setTextColor(item.isSelected() ? Color.parseColor("#FF693E") : Color.parseColor("#333333"));
        holder.itemView.setAlpha(item.isSelected() ? 0.6f : 1f);
        // The item is captured at bind time, but isSelected and the position are read at tap time.
        // A tap after a selection change is dropped, and the reported position stays right after
        // rows move. NO_POSITION, during a pending layout change, also drops the tap.
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION && !item.isSelected()) {
                listener.onTopicClick(item, at);
            }
        });
    }

    static final class TopicHolder extends RecyclerView.ViewHolder {
        final TextView topic;
        final TextView listen;

        TopicHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Padding is 12dp on the sides and 6dp on top and bottom. The 14dp corner radius makes
            // the pill, and the 4dp margin on every side leaves 8dp between neighbouring chips.
            int h = DensityUtils.dip2px(12f);
            int v = DensityUtils.dip2px(6f);
            row.setPadding(h, v, h, v);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#F5F5F5"));
            background.setCornerRadius(DensityUtils.dip2px(14f));
            row.setBackground(background);
            // The row is a direct child of the RecyclerView, so it needs RecyclerView.LayoutParams
            // for the margins to apply.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dip2px(4f), DensityUtils.dip2px(4f), DensityUtils.dip2px(4f), DensityUtils.dip2px(4f));
            row.setLayoutParams(params);
            topic = new TextView(context);
            topic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.addView(topic);
            listen = new TextView(context);
            listen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            listen.setTextColor(Color.parseColor("#999999"));
            LinearLayout.LayoutParams listenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            listenParams.setMarginStart(DensityUtils.dip2px(6f));
            row.addView(listen, listenParams);
        }
    }
}
