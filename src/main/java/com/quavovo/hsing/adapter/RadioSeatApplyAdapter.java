/*
 * Lists users applying for radio seats with their rank icons, avatar and nickname, plus one action
 * button shown only to users who can manage seats. In normal mode the button accepts an applicant.
 * In invite mode it invites, and the adapter remembers invited uids so those rows show a disabled
 * "invited" button. Clicks go to the listener set with setSeatClickListener, and the row's
 * KRoomUserInfo is stored as the button's tag.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.PageUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;

import JNI.pack.RoomFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RadioSeatApplyAdapter extends BaseLoadMoreAdapter<KRoomUserInfo> {

    private ArrayList<KRoomUserInfo> seats;
    private Context context;

    private boolean inviteMode = false;

    /**
     * Uids invited through this adapter; filled on click in invite mode and emptied only by
     * clearInvited.
     */
    private Set<Integer> invitedUids = new HashSet<>();
    private View.OnClickListener seatClickListener;

    public void setSeatClickListener(View.OnClickListener seatClickListener) {
        this.seatClickListener = seatClickListener;
    }

    public RadioSeatApplyAdapter(Context context, ArrayList<KRoomUserInfo> seats) {
        this.context = context;
        this.seats = seats;
        setItems(seats);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_kroom_multi_radio_seat_apply, parent, false);
        return new SeatApplyViewHolder(itemView);
    }

    public void setInviteMode(boolean inviteMode) {
        this.inviteMode = inviteMode;
        // Rebinds every row so the labels and the index visibility follow the new mode.
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so "invited" labels already on screen stay until those rows are
     * rebound.
     */
    public void clearInvited() {
        this.invitedUids.clear();
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeatApplyViewHolder vh = (SeatApplyViewHolder) holder;
        KRoomUserInfo info = seats.get(position);
        // Re-enabled on every bind because a recycled holder may still be disabled from invite
        // mode.
        vh.acceptButton.setEnabled(true);
        if (info == null) {
            return;
        }
        vh.indexText.setVisibility(View.VISIBLE);
        // Shows a one-based index: position 0 displays 1.
        vh.indexText.setText(String.valueOf(position + 1));
        vh.avatar.setKRoomUser(info);
        vh.nickLayout.setNick(info.getName());
        vh.nickLayout.getNickTextView().setTextColor(Color.parseColor("#0C0C0C"));
        vh.nickLayout.getNickTextView().setTextSize(1, 15);
        // Both icons are looked up by drawable names built from the user's levels; for example,
        // title level 3 gives song_friends_3.
        vh.titleRankIcon.setImageResource(HSingApplication.getInstance().getResources().getIdentifier("song_friends_" + info.getSingerTitleLv(), "drawable", HSingApplication.getInstance().getPackageName()));
        vh.rankIcon.setImageResource(HSingApplication.getInstance().getResources().getIdentifier("song_friends_o" + PageUtils.pageCount(info.getSingerLv()), "drawable", HSingApplication.getInstance().getPackageName()));

        if (RoomModuleHub.getAgoraService().canManageSeats()) {
            vh.acceptButton.setVisibility(View.VISIBLE);
            // inviteMode is read when the button is clicked, and the uid is stored before the
            // listener runs.
            vh.acceptButton.setOnClickListener((view) -> {
                if (inviteMode) {
                    invitedUids.add(info.getUid());
                }
                seatClickListener.onClick(view);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // The tag tells the shared listener which applicant was tapped.
            vh.acceptButton.setTag(info);
            if (inviteMode) {
                // In invite mode the index is hidden, and a user who is already on a seat is
                // checked before the invited check.
                vh.indexText.setVisibility(View.GONE);
                // Already in seat
                if (RoomModuleHub.getRadioSeats().isOnSeat(info.getUid())) {
                    vh.acceptButton.setEnabled(false);
                    vh.acceptButton.setText(StringResolver.getInstance().getString(R.string.already_in_seat));
                }
                // Already invited
                else if (invitedUids.contains(info.getUid())) {
                    vh.acceptButton.setEnabled(false);
                    vh.acceptButton.setText(HSingApplication.getResString(R.string.kroom_radio_up_seat_invited));
                } else {
                    vh.acceptButton.setEnabled(true);
                    vh.acceptButton.setText(StringResolver.getInstance().getString(R.string.hung_in_seat));
                }
            } else {
                // The button keeps the enabled state set at the start of bind.
                vh.acceptButton.setText(StringResolver.getInstance().getString(R.string.accept2));
            }
            // The current user's own row never shows the button, in either mode.
            if (info.getUid() == RoomFacade.getMyUid()) {
                vh.acceptButton.setText("");
                vh.acceptButton.setTag(null);
                vh.acceptButton.setVisibility(View.GONE);
            }
        } else {
            // Non-managers see no button, and the tag is cleared so the button does not keep a
            // stale user.
            vh.acceptButton.setText("");
            vh.acceptButton.setTag(null);
            vh.acceptButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses one view type.
        return 0;
    }

    class SeatApplyViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        HeadPortraitView avatar;
        NickLayout nickLayout;
        ImageView sexIcon;
        ImageView rankIcon;
        ImageView titleRankIcon;
        TextView acceptButton;

        public SeatApplyViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.seat_index);
            avatar = itemView.findViewById(R.id.seat_avatar);
            nickLayout = itemView.findViewById(R.id.seat_nick);
            sexIcon = itemView.findViewById(R.id.seat_sex);
            rankIcon = itemView.findViewById(R.id.seat_hsing_rank);
            titleRankIcon = itemView.findViewById(R.id.seat_hsing_title_rank);
            acceptButton = itemView.findViewById(R.id.accept_btn);
        }
    }
}
