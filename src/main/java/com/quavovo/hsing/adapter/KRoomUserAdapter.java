/*
 * Binds K-room users to list rows inside a load-more adapter: avatar, nick coloured by VIP status,
 * noble and identity marks, room-role and family-role badges, and a popularity count with an icon.
 * Row clicks are forwarded to an optional `AdapterView.OnItemClickListener`. The popularity icon
 * is chosen once, from whether the current room is a radio room, and is then reused for every row.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;

public class KRoomUserAdapter extends BaseLoadMoreAdapter<KRoomUserInfo> {
    /**
     * The application context is used for inflation, colours and drawables.
     */
    private Context context = HSingApplication.getAppContext();
    /**
     * Same list handed to `setItems`; binding reads positions from here.
     */
    private ArrayList<KRoomUserInfo> users;
    /**
     * Created lazily on the first bind where a room is available, then kept for the adapter's
     * life.
     */
    private Drawable heartDrawable;
    /**
     * May stay null; clicks are then only tracked.
     */
    private AdapterView.OnItemClickListener itemClickListener;


    /**
     * Caches the row's child views once per holder.
     */
    public class KRoomUserViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView avatarView;
        NickLayout nickLayout;
        TextView roleText; //KROOM角色，如房主、管理员、VIP
        TextView familyRoleText;  // 家族角色
        TextView ticketText; //人气值

        public KRoomUserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.kroom_right_avatar_riv);
            nickLayout = itemView.findViewById(R.id.nick_layout);
            roleText = itemView.findViewById(R.id.kroom_right_kroom_role);
            familyRoleText = itemView.findViewById(R.id.kroom_right_clan_role);
            ticketText = itemView.findViewById(R.id.poplarity_tv);

        }
    }

    /**
     * Stores the list and also gives it to the base class, so both read the same items.
     */
    public KRoomUserAdapter(ArrayList<KRoomUserInfo> users) {
        this.users = users;
        setItems(users);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ktv_right_menu_item, parent, false);
        // Tags the row with its view type, which is always 0 here.
        itemView.setTag(viewType);
        return new KRoomUserViewHolder(itemView);
    }

    /**
     * Replaces any previous listener; null disables forwarding.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final KRoomUserAdapter.KRoomUserViewHolder holder = (KRoomUserAdapter.KRoomUserViewHolder) viewHolder;
        KRoomUserInfo kRoomUserInfo = users.get(position);
        // The lambda captures the position at bind time and sends a null parent view and an id of
        // 0.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, v, position, 0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.avatarView.setKRoomUser(kRoomUserInfo);
        // VIP users get a red nick and everyone else black. Both cases are set because rows are
        // recycled.
        if (kRoomUserInfo.isVip()) {
            holder.nickLayout.getNickTextView().setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.nickLayout.getNickTextView().setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.nickLayout.setNick(kRoomUserInfo.getNick());
        // `nb_type` must be a decimal integer string, because `parseInt` throws
        // `NumberFormatException` otherwise.
        holder.nickLayout.setNoble(kRoomUserInfo.getPropers().getIs_noble(), Integer.parseInt(kRoomUserInfo.getPropers().getNb_type()));
        // Unit 1 is `TypedValue.COMPLEX_UNIT_DIP`, so the nick is 15.33dp.
        holder.nickLayout.getNickTextView().setTextSize(1, 15.33f);
        holder.nickLayout.setIdentity(kRoomUserInfo.getPropers().getTag_img());
        // Role 500 shows the owner badge, 400 the admin badge and 300 the VIP badge. Any other
        // value hides it, so for example role 200 shows no role badge.
        int role = kRoomUserInfo.getRole();
        switch (role) {
            case 500:
                holder.roleText.setText(ResourceHelper.getInstance().getString(R.string.kroom_owner));
                holder.roleText.setBackgroundResource(R.drawable.shape_round_kroom_owner);
                holder.roleText.setVisibility(View.VISIBLE);
                break;
            case 400:
                holder.roleText.setText(ResourceHelper.getInstance().getString(R.string.kroom_admin));
                holder.roleText.setBackgroundResource(R.drawable.shape_round_kroom_admin);
                holder.roleText.setVisibility(View.VISIBLE);
                break;
            case 300:
                holder.roleText.setText(ResourceHelper.getInstance().getString(R.string.kroom_vip));
                holder.roleText.setBackgroundResource(R.drawable.shape_round_kroom_vip);
                holder.roleText.setVisibility(View.VISIBLE);
                break;
            default:
                holder.roleText.setVisibility(View.GONE);
                break;
        }
        int family_role = kRoomUserInfo.getPropers().getFamilyRole();
        // Family role 1 shows the `shaikh2_short` badge in red, 2 shows `shaikh_short` in orange,
        // and any other value hides it.
        switch (family_role) {
            case 1:
                holder.familyRoleText.setText(ResourceHelper.getInstance().getString(R.string.shaikh2_short));
                holder.familyRoleText.setVisibility(View.VISIBLE);
                holder.familyRoleText.setTextColor(Color.parseColor("#FF0000"));
                holder.familyRoleText.setBackgroundResource(R.drawable.shape_round_second_shaikh);
                break;
            case 2:
                holder.familyRoleText.setText(ResourceHelper.getInstance().getString(R.string.shaikh_short));
                holder.familyRoleText.setVisibility(View.VISIBLE);
                holder.familyRoleText.setTextColor(Color.parseColor("#F7471D"));
                holder.familyRoleText.setBackgroundResource(R.drawable.shape_round_shaikh);
                break;
            default:
                holder.familyRoleText.setVisibility(View.GONE);
                break;
        }
        int popularity = kRoomUserInfo.getPropers().getTicket();
        holder.ticketText.setText(String.valueOf(popularity));
        // A radio room uses a 10.67dp square `heart_s_radio`, and any other room a 12×15dp `hot1`.
        // If no room exists yet, nothing is cached and the next bind tries again.
        if (heartDrawable == null) {
            KRoom kRoom = KRoomHandler.getInstance().getRoom();
            if (kRoom != null) {
                if (kRoom.isRadio()) {
                    heartDrawable = context.getResources().getDrawable(R.drawable.heart_s_radio);
                    heartDrawable.setBounds(new Rect(0, 0, DimenUtil.dp2px(10.67f), DimenUtil.dp2px(10.67f)));
                } else {
                    heartDrawable = context.getResources().getDrawable(R.drawable.hot1);
                    heartDrawable.setBounds(new Rect(0, 0, DimenUtil.dp2px(12f), DimenUtil.dp2px(15f)));
                }
            }
        }
        // Until an icon exists, the popularity text shows without one.
        if (heartDrawable != null) {
            holder.ticketText.setCompoundDrawablesRelative(heartDrawable, null, null, null);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not stable per user.
        return position;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }
}
