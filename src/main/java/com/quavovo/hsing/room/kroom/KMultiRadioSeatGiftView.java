/*
 * Picker for occupied radio seats: a select-all toggle above a horizontal list backed by
 * KRoomRadioSeatAdapter. setDatas and updateSeats filter the incoming list, hide the view when
 * nothing remains, and hand the seats to the adapter. getSendUids turns the adapter's selected
 * uids into one pipe-separated string.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.kroom.adapter.KRoomRadioSeatAdapter;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;

import java.util.ArrayList;
import java.util.List;

public class KMultiRadioSeatGiftView extends FrameLayout implements View.OnClickListener {
    private TextView toggleView;
    private KRoomRadioSeatAdapter adapter;
    /**
     * Select-all state, flipped by each toggle click and reset to false by setDatas.
     */
    private boolean selected;

    public KMultiRadioSeatGiftView(Context context) {
        this(context, null);
    }

    public KMultiRadioSeatGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KMultiRadioSeatGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_kroom_radio_gift_pop_select_view, this, true);
        toggleView = findViewById(R.id.toggle);
        toggleView.setText(HSingApplication.getResString(R.string.all_mic));
        toggleView.setSelected(false);
        toggleView.setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new KRoomRadioSeatAdapter(context);
        rv.setAdapter(adapter);
    }

    /**
     * Filters the caller's list in place. It drops null seats, seats not held and the current
     * user's own seat, stepping i back after each removal because later elements shift left. Null
     * input returns before the host is added.
     */
    private void prepareSeats(ArrayList<KRoomRadioSeatInfo> seats) {
        if (seats == null) return;
        for (int i = 0; i < seats.size(); ++i) {
            KRoomRadioSeatInfo seat = seats.get(i);
            if (seat == null || !seat.isHold() || seat.uid == HSingApplication.getInstance().getUid()) {
                seats.remove(seat);
                --i;
            }
        }

        // Unless the current user is the host, the host is offered as a gift target too
        if (!RoomModuleHub.getAgoraService().isHost()) {
            KRoomRadioSeatInfo info = KRoomRadioSeatInfo.transformKUserInfo(RoomModuleHub.getAgoraService().getHostUserInfo());
            if (info != null) {
                // The host is appended after filtering, so the list can be non-empty even when no
                // seat is held.
                seats.add(info);
            }
        }
    }

    /**
     * Joins the selected uids with '|' and removes the trailing separator: [12, 34] builds
     * "12|34|" and returns "12|34". No selection returns an empty string.
     */
    public String getSendUids() {
        List<Integer> uids = adapter.getSelectedUids();
        if (uids.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Integer uid : uids) {
            builder.append(uid).append("|");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        selected = !selected;
        toggleView.setSelected(selected);
        if (adapter != null) {
            adapter.setSelectAll(selected);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCallback(KRoomRadioSeatAdapter.OnSeatActionListener callback) {
        if (adapter != null) {
            adapter.setOnSeatActionListener(callback);
        }
    }

    /**
     * Full reset: after filtering, an empty list hides the view; otherwise the toggle and the
     * adapter's selection are both set to not selected.
     */
    public void setDatas(ArrayList<KRoomRadioSeatInfo> seats) {
        prepareSeats(seats);
        if (seats == null || seats.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        selected = false;
        toggleView.setSelected(selected);
        adapter.setSeats(seats);
        adapter.setSelectAll(selected);
    }

    public boolean isEmpty() {
        List<KRoomRadioSeatInfo> seats = adapter.getSeats();
        return seats == null || seats.size() == 0;
    }

    /**
     * Like setDatas, but it only replaces the adapter's seats and does not touch the toggle or
     * call setSelectAll.
     */
    public void updateSeats(ArrayList<KRoomRadioSeatInfo> seats) {
        prepareSeats(seats);
        if (seats == null || seats.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        adapter.setSeats(seats);
    }
}
