/*
 * Shows the seat occupants of a radio gift popup as avatars and lets the user pick gift
 * recipients, one by one or all at once. Selection is held as uids in selectedUids, plus a
 * selectAll flag. While that flag is set, every seat draws as selected and taps are ignored.
 * setSeats, setSelectAll and onClick each change this state and redraw all rows. The last two also
 * report to OnSeatActionListener with code 3, 4 or 5, and with the user's info when exactly one is
 * picked. getSeats and getSelectedUids return new lists.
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
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.List;

import JNI.pack.RoomFacade;

/**
 * @des:k房间电台礼物弹窗座位Adapter
 */
public class KRoomRadioSeatAdapter extends RecyclerView.Adapter<KRoomRadioSeatAdapter.RadioSeatViewHolder> implements View.OnClickListener {
    private ArrayList<KRoomRadioSeatInfo> seats = new ArrayList<>();
    /**
     * Uids, not positions, so a pick survives seats being reordered by setSeats.
     */
    private ArrayList<Integer> selectedUids = new ArrayList<>();
    /**
     * While true, rows draw as selected regardless of selectedUids, and onClick ignores taps.
     */
    private boolean selectAll;
    private OnSeatActionListener listener;
    private Context context;

    public KRoomRadioSeatAdapter(Context context) {
        this.context = context;
    }

    public void setSeats(ArrayList<KRoomRadioSeatInfo> seats) {
        this.seats.clear();
        if (seats != null) {
            this.seats.addAll(seats);
        }
        this.notifyDataSetChanged();

        // 去除已不在座位上的选中用户id
        List<Integer> uidList = new ArrayList<>();
        // Collects every current uid; under selectAll, it also adds newly seated uids so the full
        // selection grows with the seats.
        for (KRoomRadioSeatInfo seat : this.seats) {
            uidList.add(seat.uid);
            if (this.selectAll && !this.selectedUids.contains(seat.uid)) {
                this.selectedUids.add(seat.uid);
            }
        }
        // Drops users no longer seated. Selected {7, 9} with seats now holding 7 and 12 becomes
        // {7}, or {7, 12} under selectAll.
        this.selectedUids.retainAll(uidList);
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        // Cleared in both cases, so turning select-all off also drops any earlier individual
        // picks.
        this.selectedUids.clear();
        if (selectAll) {
            for (KRoomRadioSeatInfo seat : seats) {
                this.selectedUids.add(seat.uid);
            }
        }
        this.notifyDataSetChanged();
        // 通知全选状态变化
        if (selectAll) {
            if (this.listener != null) {
                this.listener.onSeatAction(5, null);
            }
        } else {
            if (this.listener != null) {
                this.listener.onSeatAction(3, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.seats.size();
    }

    @Override
    public RadioSeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_layout_kroom_radio_gift_pop, parent, false);
        return new RadioSeatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RadioSeatViewHolder holder, int position) {
        KRoomRadioSeatInfo seat = this.seats.get(position);
        // 是否选中了该用户
        if (this.selectAll || this.selectedUids.contains(seat.uid)) {
            holder.avatarView.setBorder(1, HSingApplication.getColorById(R.color.color_fc4b4b));
            holder.numText.setSelected(true);
        } else {
            holder.avatarView.setBorder(1, HSingApplication.getColorById(R.color.color_aaaaaa));
            holder.numText.setSelected(false);
        }
        ImageLoader.getInstance().displayUrl(holder.avatarView, seat.avatar, ImageOptions.loginAvatarOptions);
        // A negative position shows an icon in place of a number; position 0 is labelled 1.
        if (seat.position < 0) {
            holder.numText.setText("");
            holder.numIcon.setVisibility(View.VISIBLE);
        } else {
            holder.numText.setText(String.valueOf(seat.position + 1));
            holder.numIcon.setVisibility(View.GONE);
        }

        // The seat object itself is the tag, so onClick can read its uid without looking up a
        // position.
        holder.itemView.setTag(seat);
        holder.itemView.setOnClickListener(this);
    }

    public void setOnSeatActionListener(OnSeatActionListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tap is still tracked, though the selection does not change.
        if (selectAll) {
            // 全选的状态下，点击用户不响应
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        KRoomRadioSeatInfo seat = (KRoomRadioSeatInfo) v.getTag();
        // 增加或者移除点击的用户
        if (this.selectedUids.contains(seat.uid)) {
            // The uid is boxed so List.remove(Object) removes that value rather than the element
            // at index uid.
            this.selectedUids.remove(Integer.valueOf(seat.uid));
        } else {
            this.selectedUids.add(seat.uid);
        }
        this.notifyDataSetChanged();
        // 根据选中数量回调
        if (this.listener != null) {
            // The report depends on the count. 0 gives code 3 with no user, 1 gives code 3 with
            // that user's info from RoomFacade, and 2 or more gives code 4.
            int size = this.selectedUids.size();
            if (size == 0) {
                this.listener.onSeatAction(3, null);
            } else if (size == 1) {
                this.listener.onSeatAction(3, RoomFacade.getUserInfo(this.selectedUids.get(0)));
            } else {
                this.listener.onSeatAction(4, null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * These are new lists, so editing them leaves the adapter untouched, though the seat objects
     * inside are shared.
     */
    public List<KRoomRadioSeatInfo> getSeats() {
        return new ArrayList<>(this.seats);
    }

    public List<Integer> getSelectedUids() {
        return new ArrayList<>(this.selectedUids);
    }

    static class RadioSeatViewHolder extends RecyclerView.ViewHolder {
        private final RoundImageView1 avatarView;
        private final TextView numText;
        private final ImageView numIcon;

        RadioSeatViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.head_img);
            this.numText = itemView.findViewById(R.id.num);
            this.numIcon = itemView.findViewById(R.id.num_icon);
        }
    }

    /**
     * 座位选择监听
     */
    public interface OnSeatActionListener {
        void onSeatAction(int opt, KRoomUserInfo userInfo);
    }
}
