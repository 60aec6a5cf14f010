/*
 * Shows a single-choice list of charm-value options and marks the row whose id equals selectedId.
 * Each row stores its option id as its view tag. A tap reads that tag back, makes it the
 * selection, redraws every row and reports the id to the listener. The options are copied into the
 * adapter's own list, so later changes to the caller's list are not seen.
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
import com.quavovo.hsing.room.kroom.bean.MRSettingOptionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @des:k房间电台魅力值选项Adapter
 */
public class KRoomCharmOptionAdapter extends RecyclerView.Adapter<KRoomCharmOptionAdapter.OptionViewHolder> implements View.OnClickListener {
    private List<MRSettingOptionBean> options;
    private Context context;
    private OnOptionSelectListener listener;
    /**
     * An option id, not a row position; if it matches no option, no row shows as selected.
     */
    private int selectedId;

    public KRoomCharmOptionAdapter(Context context, List<MRSettingOptionBean> options, int selectedId) {
        this.context = context;
        this.options = new ArrayList<>();
        // A null options list makes addAll throw here.
        this.options.addAll(options);
        this.selectedId = selectedId;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.layout_item_kroom_multi_radio_setting_charm_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        MRSettingOptionBean bean = this.options.get(position);
        holder.selectIcon.setSelected(this.selectedId == bean.id);
        holder.optionText.setText(bean.name);
        // onClick casts this tag back to int, so it must hold the id that selectedId is compared
        // against.
        holder.itemView.setTag(bean.id);
        // The adapter itself is the one listener shared by every row; the tag tells the rows
        // apart.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.selectedId = (int) v.getTag();
        // A full refresh is needed so the old row loses its mark as well as the new row gaining
        // it.
        this.notifyDataSetChanged();
        if (this.listener != null) {
            // With no listener set, the selection still changes visually and the tap is still
            // tracked.
            this.listener.onOptionSelected(this.selectedId);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView selectIcon;
        private final TextView optionText;

        OptionViewHolder(View itemView) {
            super(itemView);
            this.selectIcon = itemView.findViewById(R.id.iv_select);
            this.optionText = itemView.findViewById(R.id.tv_option);
        }
    }

    /**
     * 设置选择监听
     */
    public interface OnOptionSelectListener {
        void onOptionSelected(int id);
    }
}
