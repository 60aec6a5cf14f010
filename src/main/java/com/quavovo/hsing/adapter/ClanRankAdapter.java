/*
 * Binds a list of clans to rank rows in a load-more RecyclerView: avatar, frame, name, level,
 * member and work counts, and an apply-to-join button. Taps on a row or on its join button pass
 * the view id and the row position, stored in the view's tag, to an OnIdValueListener, and are
 * then reported to Sensors Data. For rank types 1 and 2 each row also shows a score and a rank
 * marker. The first three rows get medal icons and coloured avatar borders, and later rows get a
 * number. Rows are read by position from the list passed to the constructor, which is also the
 * list handed to setItems.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.Locale;

public class ClanRankAdapter extends BaseLoadMoreAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<Clan> clans;
    /**
     * Receives every handled click, so it must be non-null before any row or join button is
     * tapped.
     */
    private OnIdValueListener listener;
    /**
     * A value of 1 or 2 shows the score and rank marker, and any other value hides both.
     */
    private int rankType;

    public ClanRankAdapter(Context c, ArrayList<Clan> clans, OnIdValueListener listener, int rankType) {
        this.context = c;
        this.clans = clans;
        this.listener = listener;
        this.rankType = rankType;
        setItems(clans);
    }

    /** The listener told of row and join-button taps. */
    public void setListener(OnIdValueListener listener) {
        this.listener = listener;
    }

    /**
     * A current user with a non-zero fid never sees the button. Otherwise user_status 0 shows an
     * enabled apply button, 1 shows a disabled applying button, and 2 hides it. Any other status
     * leaves the visibility, enabled state and text that a recycled view already had.
     */
    private void bindJoinButton(TextView joinBtn, int position, Clan clan) {
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        // 已加入家族
        if (user != null && user.fid != 0) {
            joinBtn.setVisibility(View.GONE);
            return;
        } else {
            switch (clan.user_status) {
                // 可申请
                case 0:
                    joinBtn.setVisibility(View.VISIBLE);
                    joinBtn.setEnabled(true);
                    joinBtn.setText(ResourceHelper.getInstance().getString(R.string.clan_apply_member));
                    break;
                // 申请中
                case 1:
                    joinBtn.setVisibility(View.VISIBLE);
                    joinBtn.setEnabled(false);
                    joinBtn.setText(ResourceHelper.getInstance().getString(R.string.clan_applying_member));
                    break;
                // 不显示
                case 2:
                    joinBtn.setVisibility(View.GONE);
                    break;
            }
            // onClick reads this position tag back as the value for the listener. It is set even
            // when status 2 hides the button.
            joinBtn.setOnClickListener(this);
            joinBtn.setTag(position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the application context and not attached, because RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.recycler_item_clan_rank, parent, false);
        return new ClanRankViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count comes from the base adapter, not from the size of clans.
        return super.getItemCount();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.total_rl:
                // Both branches cast the tag to Integer, so every view that uses this listener
                // must carry its position as the plain tag.
                listener.onActionSelected(R.id.total_rl, (Integer) v.getTag());
                break;

            case R.id.tvJoinStatus:
                listener.onActionSelected(R.id.tvJoinStatus, (Integer) v.getTag());
                ReportUtil.setViewContent(v, "家族-点击申请加入");
                break;
        }
        // Reports every click to Sensors Data, including ids that neither case handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder vh1, int position) {

        final Clan clan = clans.get(position);
        ClanRankViewHolder holder = (ClanRankViewHolder) vh1;
        // The listener is cleared first so that a recycled row whose clan is null cannot be
        // clicked.
        holder.totalLayout.setOnClickListener(null);

        if (clan != null) {

            ImageLoader.getInstance().displayUrl(holder.avatar, clan.avatar, ImageOptions.clanAvatarOptions);

            // A clan-specific frame URL takes priority. Without one, the default week-star frame
            // is still loaded, but it is visible only when the clan has the week-star tag.
            String frameUrl = clan.getFamilyFrame();
            if(TextUtils.isEmpty(frameUrl)) {
                if(clan.hasWeekStarTag()) {
                    holder.weekStarFrame.setVisibility(View.VISIBLE);
                } else {
                    holder.weekStarFrame.setVisibility(View.GONE);
                }

                Glide.with(holder.itemView.getContext()).load(R.drawable.week_star_kroom_frame_icon2).into(holder.weekStarFrame);
            } else {
                holder.weekStarFrame.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(frameUrl).into(holder.weekStarFrame);
            }

            //绑定加入按钮
            bindJoinButton(holder.joinStatusText, position, clan);

            // The row's listener and position tag are set again on each bind, so a recycled row
            // reports its new position.
            holder.totalLayout.setOnClickListener(this);
            holder.totalLayout.setTag(position);
            holder.nameText.setText(clan.familyName);
            // Formats with Locale.US so the level digits do not depend on the device locale. This
            // line needs levelInfo to be non-null.
            holder.levelText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.clan_lv_d), clan.levelInfo.level));
            holder.memberNumText.setText(String.valueOf(clan.memberNum));
            holder.workNumText.setText(String.valueOf(clan.songNum));
            if (rankType == 1 || rankType == 2) {
                holder.popularityText.setVisibility(View.VISIBLE);
                holder.popularityText.setText(String.valueOf(clan.rank_score));
                holder.rankNumLayout.setVisibility(View.VISIBLE);
                // Positions are zero-based. Position 3 shows the text 4, while positions 0 to 2
                // become ranks 1 to 3 and show medal icons.
                if (position > 2) {
                    // The border is cleared because a recycled view may still carry a top-three
                    // border from an earlier bind.
                    holder.avatar.clearBorder();
                    holder.rankNumText.setVisibility(View.VISIBLE);
                    holder.rankNumIcon.setVisibility(View.GONE);
                    holder.rankNumText.setText(String.valueOf(position + 1));
                } else {
                    holder.rankNumIcon.setVisibility(View.VISIBLE);
                    holder.rankNumText.setVisibility(View.GONE);
                    switch (position + 1) {
                        case 1:
                            // Rank 1 (position 0) gets a one-unit gold-tinted border and the no1
                            // medal, and ranks 2 and 3 follow the same pattern with their own
                            // colours.
                            holder.avatar.setBorder(1.0F, Color.parseColor("#FFC77E"));
                            holder.rankNumIcon.setBackgroundResource(R.drawable.no1);
                            break;
                        case 2:
                            holder.avatar.setBorder(1.0F, Color.parseColor("#BFC9E2"));
                            holder.avatar.setTag(100);
                            holder.rankNumIcon.setBackgroundResource(R.drawable.no2);
                            break;
                        case 3:
                            holder.avatar.setBorder(1.0F, Color.parseColor("#FFCDB2"));
                            holder.rankNumIcon.setBackgroundResource(R.drawable.no3);
                            break;

                    }
                }
            } else {
                holder.popularityText.setVisibility(View.GONE);
                holder.rankNumLayout.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected int getItemType(int position) {
        // Every row reports the same view type, -101, so onCreateItemViewHolder builds the same
        // layout whatever viewType it receives.
        return -101;
    }

    /**
     * Looks up each child view once when the holder is created, so binding never searches the
     * hierarchy again. The ids must exist in recycler_item_clan_rank with the types cast here.
     */
    public class ClanRankViewHolder extends RecyclerView.ViewHolder {
        View totalLayout;
        RoundImageView1 avatar;
        View rankNumLayout;
        ImageView rankNumIcon;
        TextView nameText;
        TextView levelText;
        TextView workNumText;
        TextView memberNumText;
        TextView popularityText;
        TextView rankNumText;
        ImageView weekStarFrame;
        //获取加入状态
        TextView joinStatusText;

        public ClanRankViewHolder(View itemView) {
            super(itemView);
            totalLayout = itemView.findViewById(R.id.total_rl);
            avatar = (RoundImageView1) itemView.findViewById(R.id.clan_item_avatar);
            rankNumLayout = itemView.findViewById(R.id.rank_num_rl);
            rankNumIcon = (ImageView) itemView.findViewById(R.id.rank_num_iv);
            rankNumText = (TextView) itemView.findViewById(R.id.rank_num);
            nameText = (TextView) itemView.findViewById(R.id.clan_item_name);
            levelText = (TextView) itemView.findViewById(R.id.clan_item_level);
            memberNumText = (TextView) itemView.findViewById(R.id.member_number);
            workNumText = (TextView) itemView.findViewById(R.id.work_number);
            popularityText = (TextView) itemView.findViewById(R.id.popularity);
            weekStarFrame = (ImageView) itemView.findViewById(R.id.week_star_kroom_frame);
            joinStatusText = (TextView) itemView.findViewById(R.id.tvJoinStatus);
        }
    }

}
