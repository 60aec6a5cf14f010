/*
 * Shows the settings menu of a multi-person radio room as rows with an icon and a title built from
 * MRSettingBean entries. Each row stores the bean's id as its view tag. A tap reads the id back
 * and hands it to the listener, which alone gives the id its meaning. The adapter holds the
 * caller's list itself rather than a copy, so a caller that changes that list must also notify the
 * adapter.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.kroom.bean.MRSettingBean;

import java.util.List;

/**
 * @des:k房间多人电台设置Adapter
 */
public class KRoomRadioSettingAdapter extends RecyclerView.Adapter<KRoomRadioSettingAdapter.SettingViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * The very list object the caller passed; a null list fails as soon as getItemCount runs.
     */
    private final List<MRSettingBean> settings;
    private OnSettingSelectListener listener;

    public KRoomRadioSettingAdapter(Context context, List<MRSettingBean> settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.layout_item_kroom_multi_radio_setting, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        MRSettingBean bean = this.settings.get(position);
        // resId must be a drawable resource id, since it is passed straight to setImageResource.
        holder.iconView.setImageResource(bean.resId);
        holder.titleView.setText(bean.name);
        // onClick casts the tag back to int, so it must carry the setting id rather than the
        // position.
        holder.itemView.setTag(bean.id);
        // The adapter itself is the one listener shared by every row; the tag tells the rows
        // apart.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return this.settings.size();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = (int) v.getTag();
        // With no listener set, only the analytics tracking runs.
        if (this.listener != null) {
            this.listener.onSettingSelected(id);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnSettingSelectListener(OnSettingSelectListener listener) {
        this.listener = listener;
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;

        SettingViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.icon);
            this.titleView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * 设置选择监听
     */
    public interface OnSettingSelectListener {
        void onSettingSelected(int id);
    }
}
