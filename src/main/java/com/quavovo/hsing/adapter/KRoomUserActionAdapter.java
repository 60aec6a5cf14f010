/*
 * RecyclerView adapter that lists room users. The row content depends on a mode fixed at
 * construction. Modes 0, 1 and 3 show nick, avatar, zone and fan count. Mode 2 shows nick and
 * avatar, plus a stop-live button on the current user's own row or a close button and the uid on
 * the other rows. The adapter is the click listener for every row's close, set-liver and stop-live
 * views. Binding stores the row position in a view tag, and for the close view also the mode, and
 * onClick passes view id, position and a third value to the OnTripleValueListener. The current
 * room and self info are read from the KRoomHandler singleton at bind time.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.callback.OnTripleValueListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.SetLiverBtn;

import java.util.ArrayList;
import java.util.Locale;

public class KRoomUserActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Modes 0, 1 and 2 set the mode value sent with a close tap, and mode 3 shows the set-liver
     * button instead. Any other value leaves the row at its reset state, with name and avatar not
     * bound.
     */
    private int mode;
    /**
     * When null, onClick only records the click for analytics, and binding skips the close and
     * stop-live tags.
     */
    public OnTripleValueListener listener;
    private ArrayList<KRoomUserInfo> users;

    public KRoomUserActionAdapter(Context context, ArrayList<KRoomUserInfo> users, OnTripleValueListener listener, int mode) {
        this.context = context;
        this.users = users;
        this.mode = mode;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Each clickable view gets its row position as its plain tag during binding, and the close
        // view also carries its mode under its own id.
        int position = (Integer)view.getTag();
        switch(view.getId()) {
            case R.id.close_rl:
                // Example: a close tap on row 4 in mode 1 calls onTripleValue(R.id.close_rl, 4,
                // 1).
                int closeMode = (Integer)view.getTag(view.getId());
                this.listener.onTripleValue(view.getId(), position, closeMode);
                break;
            case R.id.setLiver_btn:
                // Set-liver and stop-live carry no extra value, so -1 fills the third slot.
                this.listener.onTripleValue(view.getId(), position, -1);
                break;
            case R.id.stop_live:
                this.listener.onTripleValue(view.getId(), position, -1);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public KRoomUserActionAdapter.KRoomUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every mode uses the same row layout; onBindViewHolder decides which parts show.
        View itemView = this.inflater.inflate(R.layout.item_radio_kock, parent, false);
        return new KRoomUserActionAdapter.KRoomUserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KRoomUserActionAdapter.KRoomUserViewHolder holder = (KRoomUserActionAdapter.KRoomUserViewHolder)viewHolder;
        KRoomUserInfo user = this.users.get(position);
        // Rows are recycled, so every optional view is first reset to INVISIBLE. Each mode
        // then turns on only what it needs.
        holder.infoLayout.setVisibility(View.INVISIBLE);
        holder.uidText.setVisibility(View.INVISIBLE);
        holder.livingText.setVisibility(View.INVISIBLE);
        holder.stopLiveText.setVisibility(View.INVISIBLE);
        holder.closeLayout.setVisibility(View.INVISIBLE);
        holder.setLiverBtn.setVisibility(View.INVISIBLE);
        switch(this.mode) {
            case 0:
            case 1:
            case 3:
                holder.nameText.setText(user.getNick());
                holder.avatarView.setAvatarUrl(user.getSmallHeadImg());
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.areaText.setText(user.getZone());
                // fans_count_d is a format string filled with the fan count under Locale.US, so
                // its digits come out as ASCII whatever the device locale is.
                holder.fanText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.fans_count_d), user.getFansNum()));
                if (this.mode == 0) {
                    holder.closeLayout.setVisibility(View.VISIBLE);
                    if (this.listener != null) {
                        // The position and mode tags are set only when a listener exists, since
                        // onClick returns before reading any tag when it is null.
                        holder.closeLayout.setTag(position);
                        holder.closeLayout.setTag(R.id.close_rl, 0);
                    }
                } else if (this.mode == 1) {
                    holder.closeLayout.setVisibility(View.VISIBLE);
                    if (this.listener != null) {
                        holder.closeLayout.setTag(position);
                        holder.closeLayout.setTag(R.id.close_rl, 1);
                    }
                } else if (this.mode == 3) {
                    holder.setLiverBtn.setVisibility(View.VISIBLE);
                    // Unlike the close tags, this tag is set even when there is no listener.
                    holder.setLiverBtn.setTag(position);
                    KRoom room = KRoomHandler.getInstance().getRoom();
                    // the room owner cannot be set as liver
                    if (room != null && room.getOwner() == user.getUid()) {
                        // GONE, not the INVISIBLE used by the reset, so the button takes no space
                        // on the owner's row.
                        holder.setLiverBtn.setVisibility(View.GONE);
                    } else {
                        holder.setLiverBtn.setVisibility(View.VISIBLE);
                        // A room_anchor value of 1 selects showLiving(); any other value selects
                        // showNotLiving().
                        if (user.getPropers().getRoom_anchor() == 1) {
                            holder.setLiverBtn.showLiving();
                        } else {
                            holder.setLiverBtn.showNotLiving();
                        }
                    }
                }
                break;
            case 2:
                holder.nameText.setText(user.getNick());
                holder.avatarView.setAvatarUrl(user.getSmallHeadImg());
                // Each row's uid is compared with the current user's own info, and a null self
                // info sends every row to the close branch.
                KRoomUserInfo selfInfo = KRoomHandler.getInstance().getSelfInfo();
                if (selfInfo != null && selfInfo.getUid() == user.getUid()) {
                    holder.stopLiveText.setVisibility(View.VISIBLE);
                    if (this.listener != null) {
                        holder.stopLiveText.setTag(position);
                    }

                    holder.livingText.setVisibility(View.VISIBLE);
                    holder.uidText.setVisibility(View.INVISIBLE);
                } else {
                    holder.closeLayout.setVisibility(View.VISIBLE);
                    if (this.listener != null) {
                        holder.closeLayout.setTag(position);
                        holder.closeLayout.setTag(R.id.close_rl, 2);
                    }

                    holder.livingText.setVisibility(View.INVISIBLE);
                    holder.uidText.setVisibility(View.VISIBLE);
                    // uid_d_1 is filled with the uid under Locale.US.
                    holder.uidText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.uid_d_1), user.getUid()));
                }
        }

    }

    /**
     * Click listeners and fixed texts are set once when the row is created, so binding only
     * changes visibility, tags and per-user text.
     */
    public class KRoomUserViewHolder extends RecyclerView.ViewHolder {
        private GiftSenderView avatarView;
        private RelativeLayout closeLayout;
        private TextView nameText;
        private TextView areaText;
        private LinearLayout infoLayout;
        private TextView uidText;
        private TextView livingText;
        private TextView fanText;
        private SetLiverBtn setLiverBtn;
        private TextView stopLiveText;

        public KRoomUserViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (GiftSenderView)itemView.findViewById(R.id.item_avatar);
            this.nameText = (TextView)itemView.findViewById(R.id.item_radio_name);
            this.infoLayout = (LinearLayout)itemView.findViewById(R.id.info_ll);
            this.uidText = (TextView)itemView.findViewById(R.id.item_radio_uid);
            this.livingText = (TextView)itemView.findViewById(R.id.item_radio_living);
            this.livingText.setText(ResourceHelper.getInstance().getString(R.string.living_in_room));
            this.areaText = (TextView)itemView.findViewById(R.id.item_area);
            this.fanText = (TextView)itemView.findViewById(R.id.item_fan);
            this.stopLiveText = (TextView)itemView.findViewById(R.id.stop_live);
            // The adapter's own onClick handles all three clickable views, telling them apart by
            // view id.
            this.stopLiveText.setOnClickListener(KRoomUserActionAdapter.this);
            this.stopLiveText.setText(ResourceHelper.getInstance().getString(R.string.stop_live));
            this.closeLayout = (RelativeLayout)itemView.findViewById(R.id.close_rl);
            this.closeLayout.setOnClickListener(KRoomUserActionAdapter.this);
            this.setLiverBtn = (SetLiverBtn)itemView.findViewById(R.id.setLiver_btn);
            this.setLiverBtn.setOnClickListener(KRoomUserActionAdapter.this);
        }
    }
}
