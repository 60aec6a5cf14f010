/*
 * Lists clan billboard entries for one ranking per adapter, built on BaseLoadMoreAdapter. The
 * constructor's rankType fixes the view type of every row. onCreateItemViewHolder turns that type
 * into one of five holder subclasses, and onBindItemViewHolder casts back and calls bind with a
 * one-based rank. BaseRankViewHolder.bind draws the rank, avatar, nick and clan nameplate and
 * makes the row open the user's space. Each subclass then sets the value icon and text for its
 * ranking, while familyId and familyMode are read at bind time.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.text.TextUtils;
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
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.ClanBillboardItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;
import java.util.Locale;

public class ClanBillboardLoadMoreAdapter extends BaseLoadMoreAdapter<ClanBillboardItem>
{
    // 决定条目使用哪种 ViewHolder
    private int rankType = 0;
    /**
     * Medal icons for ranks 1 to 3, indexed by rank minus one.
     */
    private int[] rankIcons = {R.drawable.gift_list_1, R.drawable.gift_list_2, R.drawable.gift_list_3};

    /**
     * Only rows bound after this call pick up the change; rows already on screen keep their icon
     * until they are rebound.
     */
    public void setFamilyMode(boolean familyMode) {
        this.familyMode = familyMode;
    }

    private boolean familyMode;
    private int familyId;

    public ClanBillboardLoadMoreAdapter(int rankType, int familyId, ArrayList<ClanBillboardItem> items)
    {
        this.rankType = rankType;
        this.familyId = familyId;
        setItems(items);
    }

    @Override
    protected int getItemType(int position) {
        // Every position returns the same type, so one adapter only ever holds one kind of holder.
        return rankType;
    }

    /**
     * Maps rankType to a holder with the same choices as onCreateItemViewHolder: 1 heart, 2
     * contribution, 3 hot, 4 family sign, and anything else daily sign.
     */
    public BaseRankViewHolder createViewHolder(View view) {
        BaseRankViewHolder holder;
        switch (rankType) {
            case 1:
                holder = new HeartRankViewHolder(view);
                break;
            case 2:
                holder = new ContributionRankViewHolder(view);
                break;
            case 3:
                holder = new HotRankViewHolder(view);
                break;
            case 4:
                holder = new FamilySignRankViewHolder(view);
                break;
            default:
                holder = new SignDayRankViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(HSingApplication.getContext());
        BaseRankViewHolder holder;
        View view = inflater.inflate(R.layout.item_clan_billboard, parent, false);
        // viewType is the rankType from getItemType; all types share item_clan_billboard and
        // differ only in what bind writes.
        switch (viewType) {
            case 1:
                holder = new HeartRankViewHolder(view);
                break;
            case 2:
                holder = new ContributionRankViewHolder(view);
                break;
            case 3:
                holder = new HotRankViewHolder(view);
                break;
            case 4:
                holder = new FamilySignRankViewHolder(view);
                break;
            default:
                holder = new SignDayRankViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount()
	{
        return super.getItemCount();
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClanBillboardItem item = getItem2(position);
        int type = getItemType(position);
        BaseRankViewHolder rankHolder;
        // Each cast must match the class that onCreateItemViewHolder chose for the same type, or
        // it throws ClassCastException.
        switch (type) {
            case 1:
                rankHolder = (HeartRankViewHolder) holder;
                break;
            case 2:
                rankHolder = (ContributionRankViewHolder) holder;
                break;
            case 3:
                rankHolder = (HotRankViewHolder) holder;
                break;
            case 4:
                rankHolder = (FamilySignRankViewHolder) holder;
                break;
            default:
                rankHolder = (SignDayRankViewHolder) holder;
                break;
        }
        // Positions are zero-based, so the first row gets rank 1 and the first medal icon.
        rankHolder.bind(position + 1, item);
    }

    public class BaseRankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView positionText;
        private GiftSenderView portraitView;
        private NickLayout nickLayout;
        private ClanNameplateView namePlate;
        protected ImageView valueIcon;
        protected TextView valueText;
        private View divider;

        public BaseRankViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            positionText = (TextView) itemView.findViewById(R.id.rank_position_tv);
            portraitView = (GiftSenderView) itemView.findViewById(R.id.rank_portrait_iv);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
            valueIcon = (ImageView) itemView.findViewById(R.id.value_iv);
            valueText = (TextView) itemView.findViewById(R.id.value_tv);
            namePlate = (ClanNameplateView) itemView.findViewById(R.id.name_plate);
            divider = itemView.findViewById(R.id.v_divider);
            // hideDivider is read once, while each holder is built, so a change only reaches
            // holders created later.
            if(hideDivider){
                divider.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The tag set in bind supplies the user id, which is passed to UserSpaceActivity as
            // "uid".
            if (v.getId() == R.id.item_clan_billboard) {
                ClanBillboardItem item = (ClanBillboardItem)v.getTag();
                Intent intent = new Intent(HSingApplication.getContext(), UserSpaceActivity.class);
                intent.putExtra("uid", item.mUid);
                ActivityLauncher.startActivity(HSingApplication.getContext(), intent);
            }
            // Tracking runs on every click, whether or not the id matched.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(int rank, ClanBillboardItem item) {
            // Without user info nothing in the row is updated, including the click listener and
            // the tag.
            if (item.mUserInfo == null) {
                return;
            }

           // Ranks 1 to 3 show a medal background with no text, e.g. rank 2 uses gift_list_2.
           // Higher ranks show the number and clear the background, and zero or below shows "--".
           if (rank <= 0) {
                positionText.setText("--");
               positionText.setBackgroundDrawable(null);
            } else if ( rank <= 3 ) {
                positionText.setText("");
                positionText.setBackgroundResource(rankIcons[rank - 1]);
            }else {
               positionText.setText(String.valueOf(rank));
               positionText.setBackgroundDrawable(null);
            }

            portraitView.setAvatarUrl(item.mUserInfo.headImg);
            portraitView.setVip(item.mUserInfo.isVip(), item.mUserInfo.mVipLevel, item.mUserInfo.mIdentity);
            nickLayout.setNick(item.mUserInfo.nick, item.mUserInfo.isVip());

            // The nameplate is hidden when the alias for this clan is empty; otherwise it is shown
            // with the guard level and clan id.
            String showName = item.mUserInfo.getFamilyAlias(true, familyId);

            if (TextUtils.isEmpty(showName)) {
                namePlate.setVisibility(View.GONE);
            } else {
                namePlate.setVisibility(View.VISIBLE);
                namePlate.bind(item.mUserInfo.fGuardLv, showName, item.mUserInfo.fid);
            }


            // Listener and tag are set again on every bind, so a reused holder opens the current
            // row's user.
            itemView.setOnClickListener(this);
            itemView.setTag(item);
        }
    }

    // 日签到排行榜
    public class SignDayRankViewHolder extends BaseRankViewHolder {
        public SignDayRankViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int rank, ClanBillboardItem item) {
            super.bind(rank, item);
            valueIcon.setBackgroundResource(R.drawable.sign_day);
            // Formats mValue into the day_d string with Locale.US, so the digits come out the same
            // in every locale.
            valueText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.day_d), item.mValue));
        }
    }

    // 贡献榜
    public class ContributionRankViewHolder extends BaseRankViewHolder {
        public ContributionRankViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int rank, ClanBillboardItem item) {
            super.bind(rank, item);
            valueIcon.setBackgroundResource(R.drawable.contribution_m);
            valueText.setText(String.valueOf(item.mValue));
        }
    }

    //人气榜单
    public class HotRankViewHolder extends BaseRankViewHolder {
        public HotRankViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int rank, ClanBillboardItem item) {
            super.bind(rank, item);
            valueIcon.setBackgroundResource(R.drawable.hot3);
            valueText.setText(String.valueOf(item.mValue));
        }
    }

    // 心爱榜单
    private class HeartRankViewHolder extends BaseRankViewHolder {
        public HeartRankViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int rank, ClanBillboardItem item) {
            super.bind(rank, item);
            valueIcon.setBackgroundResource(R.drawable.heart_shouhu);
            valueText.setText(String.valueOf(item.mValue));
        }
    }

    // 签到排行榜
    public class FamilySignRankViewHolder extends BaseRankViewHolder {
        public FamilySignRankViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int rank, ClanBillboardItem item) {
            super.bind(rank, item);

            // familyMode only changes the icon; the day-count text is the same in both modes.
            if(familyMode){
                valueIcon.setBackgroundResource(R.drawable.family_sign);
            }else{
                valueIcon.setBackgroundResource(R.drawable.sign_day);
            }


            valueText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.day_d), item.mValue));
        }
    }

    private boolean hideDivider;
}
