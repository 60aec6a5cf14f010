/*
 * Shows share targets as cells of icon and title, and reports a tapped cell's ShareItem to an
 * OnShareClickListener. Each bound cell carries its ShareItem as the view tag, and the single
 * onClick reads it back, so no position lookup is needed at click time.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

public class ShareGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<ShareItem> items;

    public ShareGridAdapter(Context context, ArrayList<ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_share, parent, false);
        RecyclerView.ViewHolder vh = new ShareViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareItem item = items.get(position);

        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
        shareViewHolder.iconView.setImageResource(item.mResId);
        shareViewHolder.titleView.setText(item.mTitle);
        // The tag is set on every bind, so a recycled cell always reports the item it currently
        // shows.
        shareViewHolder.itemView.setOnClickListener(this);
        shareViewHolder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // If no listener is set, a tap is only reported to analytics.
        ShareItem item = (ShareItem) v.getTag();
        if (listener != null) {
            listener.onShareClick(item);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private OnShareClickListener listener;

    /**
     * Only one listener is kept: setting a new one replaces the old one, and null turns off
     * reporting.
     */
    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    public interface OnShareClickListener {
        void onShareClick(ShareItem item);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids follow position rather than item.
        return position;
    }

    /**
     * Looks up the icon and title views once per created cell.
     */
    static class ShareViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;

        public ShareViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.grid_item_share_iv);
            titleView = (TextView) view.findViewById(R.id.grid_item_share_tv);
        }
    }
}
