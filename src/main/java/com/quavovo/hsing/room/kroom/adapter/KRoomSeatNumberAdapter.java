/*
 * Shows a fixed set of eight seat numbers, 1 to 8, for picking a seat in a multi-person radio
 * room. A number is enabled when there is no seat info for its index, or when that seat is enabled
 * and not held. Otherwise the number is disabled. Tapping passes the zero-based index to the
 * listener.
 */
package com.quavovo.hsing.room.kroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @des:k房间多人电台选座位Adapter
 */
public class KRoomSeatNumberAdapter extends RecyclerView.Adapter<KRoomSeatNumberAdapter.SeatNumberViewHolder> implements View.OnClickListener {
    private final Context context;
    private final List<KRoomRadioSeatInfo> seats;
    private OnSeatSelectListener listener;

    public KRoomSeatNumberAdapter(Context context, List<KRoomRadioSeatInfo> seats) {
        this.context = context;
        this.seats = new ArrayList<>();
        // The seats are copied at construction, so later changes to the caller's list are not
        // seen, and a null list throws.
        this.seats.addAll(seats);
    }

    @Override
    public SeatNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.layout_item_kroom_multi_radio_select_seat, parent, false);
        return new SeatNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeatNumberViewHolder holder, int position) {
        // The tag is the zero-based position that onClick reads back; the label adds one, so index
        // 0 shows 1.
        holder.seatText.setTag(position);
        holder.seatText.setOnClickListener(this);
        holder.seatText.setText(String.valueOf(position + 1));
        // Indexes past the seat list count as free; for example, indexes 5 to 7 are free when only
        // five seats are given.
        if (position >= this.seats.size()) {
            holder.seatText.setEnabled(true);
        } else {
            KRoomRadioSeatInfo seat = this.seats.get(position);
            // A seat is selectable only if it is enabled and not held; either condition alone
            // greys it out.
            if (seat.enable && !seat.isHold()) {
                holder.seatText.setEnabled(true);
            } else {
                holder.seatText.setEnabled(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always eight rows whatever the seat list size, so seats beyond index 7 are never shown.
        return 8;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (this.listener != null) {
            // The value passed is the zero-based index, not the number shown on screen.
            this.listener.onSeatSelected(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnSeatSelectListener(OnSeatSelectListener listener) {
        this.listener = listener;
    }

    static class SeatNumberViewHolder extends RecyclerView.ViewHolder {
        private final TextView seatText;

        SeatNumberViewHolder(View itemView) {
            super(itemView);
            this.seatText = itemView.findViewById(R.id.seat);
        }
    }

    /**
     * 座位选择监听
     */
    public interface OnSeatSelectListener {
        void onSeatSelected(int number);
    }
}
