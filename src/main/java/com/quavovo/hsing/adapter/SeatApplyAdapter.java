/*
 * Lists the users waiting for a seat, with a 1-based index, avatar, nick, sex icon and two level
 * icons for each. Each row's accept button is shown only if the room's own user info has the
 * logged-in user's uid. In that case the button is tagged with the row's KRoomUserInfo, so the
 * shared click listener can tell which applicant was tapped. Divider lines switch on the last row.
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
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.PageUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;

public class SeatApplyAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<KRoomUserInfo> users;
    private View.OnClickListener clickListener;
    /**
     * When true, the accept button's label changes to the hung_in_seat string.
     */
    private boolean hungInSeat = false;

    public SeatApplyAdapter(Context context, ArrayList<KRoomUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_seat_apply, viewGroup, false);
        return new SeatApplyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    // Every position has its own view type, so holders are not shared between rows
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        SeatApplyViewHolder viewHolder = (SeatApplyViewHolder) holder;
        KRoomUserInfo userInfo = users.get(i);
        // Null entries still take a row, but nothing in it is bound.
        if (userInfo != null) {
            viewHolder.indexText.setText(String.valueOf(i + 1));
            viewHolder.avatarView.setAvatarUrl(userInfo.getSmallHeadImg());
            viewHolder.nickLayout.setNick(userInfo.getName());
            // Sex 0 gets the man icon, and any other value gets the woman icon.
            viewHolder.sexIcon.setBackgroundResource(userInfo.getPropers().getSex() == 0 ? R.drawable.ic_man_42 : R.drawable.ic_woman_42);
            // Both level icons are found by building a drawable name from the user's level. A name
            // with no match gives resource id 0.
            viewHolder.titleRankIcon.setImageResource(HSingApplication.getInstance().getResources().getIdentifier("song_friends_" + userInfo.getSingerTitleLv(), "drawable", HSingApplication.getInstance().getPackageName()));
            viewHolder.rankIcon.setImageResource(HSingApplication.getInstance().getResources().getIdentifier("song_friends_o" + PageUtils.pageCount(userInfo.getSingerLv()), "drawable", HSingApplication.getInstance().getPackageName()));
            // The button is wired up only when the room's self info uid equals the app's logged-in
            // user id.
            KRoomUserInfo self = KRoomHandler.getInstance().getSelfInfo();
            if (self != null && self.getUid() == HSingApplication.getInstance().getUserId()) {
                viewHolder.acceptButton.setOnClickListener(clickListener);
                // The tag carries the applicant so that the listener set through setClickListener
                // can act on that user.
                viewHolder.acceptButton.setTag(userInfo);
                if (hungInSeat) {
                    viewHolder.acceptButton.setText(ResourceHelper.getInstance().getString(R.string.hung_in_seat));
                }
            } else {
                // Because no position shares a view type, a hidden button never reappears on a
                // reused holder.
                viewHolder.acceptButton.setVisibility(View.GONE);
            }
            // Only the last row shows the bottom line. Every other row shows the top line instead.
            if (i == users.size() - 1) {
                viewHolder.topLine.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.GONE);
            }
        }
    }

    class SeatApplyViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        GiftSenderView avatarView;
        NickLayout nickLayout;
        ImageView sexIcon;
        ImageView rankIcon;
        ImageView titleRankIcon;
        TextView acceptButton;
        View topLine;
        View bottomLine;

        public SeatApplyViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.seat_index);
            avatarView = itemView.findViewById(R.id.seat_avatar);
            nickLayout = itemView.findViewById(R.id.seat_nick);
            sexIcon = itemView.findViewById(R.id.seat_sex);
            rankIcon = itemView.findViewById(R.id.seat_hsing_rank);
            titleRankIcon = itemView.findViewById(R.id.seat_hsing_title_rank);
            acceptButton = itemView.findViewById(R.id.accept_btn);
            // The default label is set once per holder. onBindViewHolder replaces it only when
            // hungInSeat is set.
            acceptButton.setText(ResourceHelper.getInstance().getString(R.string.accept));
            topLine = itemView.findViewById(R.id.line1);
            bottomLine = itemView.findViewById(R.id.line2);
        }
    }
}
