/*
 * Load-more list of nearby users. Each row shows the distance and, when user info is present, the
 * nickname, identity tag and small avatar. The friend list given to the constructor is the same
 * list object the base adapter counts, so adding to it and refreshing adds rows, and the base
 * footer moves after them. All rows use a single view type. Each bind installs its own
 * GridItemClickListener on the row, which replaces the shared click listener the base adapter set
 * at creation.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.NearbyFriend;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.Locale;

public class NearbyFriendAdapter extends BaseLoadMoreAdapter {
    private LayoutInflater inflater;
    private ArrayList<NearbyFriend> friends;
    private Context context = null;
    AdapterView.OnItemClickListener itemClickListener3;

    public NearbyFriendAdapter(ArrayList<NearbyFriend> nearByUsers, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.friends = nearByUsers;
        this.context = context;
        // The base adapter's counts and footer position come from this same list object.
        setItems(friends);
    }
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_nearby_frd, parent, false);
        RecyclerView.ViewHolder nearbyFriendHolder = new NearbyFriendHolder(inflate);
        return nearbyFriendHolder;
    }

    /**
     * Indexes the list directly with the given position: no header offset and no range check.
     */
    public NearbyFriend getFriend(int position) {
        return friends.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener3) {
        this.itemClickListener3 = itemClickListener3;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NearbyFriendHolder friendHolder = (NearbyFriendHolder) holder;
        // The holder keeps the position from its latest bind.
        friendHolder.setPosition(position);
        //获取NearbyFriend
        final NearbyFriend friend = getFriend(position);
        //显示距离
        friendHolder.distanceView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.content), friend.distance));
        final UserInfo userInfo = friend.userInfo;
        // Without user info, the nick and avatar are hidden so an earlier bind does not show
        // through.
        if (userInfo != null) {
            friendHolder.nickLayout.setVisibility(View.VISIBLE);
            friendHolder.headView.setVisibility(View.VISIBLE);
            friendHolder.bindUser(userInfo);
        } else {
            // INVISIBLE, unlike GONE, keeps the views' space, so the row keeps its height.
            friendHolder.nickLayout.setVisibility(View.INVISIBLE);
            friendHolder.headView.setVisibility(View.INVISIBLE);
        }
        //点击事件
        friendHolder.itemView.setOnClickListener(new GridItemClickListener(this,position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * Holder for one nearby-user row; its views are looked up once, at creation.
     */
    public class NearbyFriendHolder extends RecyclerView.ViewHolder {

        int position;

        NickLayout nickLayout;

        TextView distanceView;

        RoundImageView1 headView;

        public NearbyFriendHolder(View itemView) {
            super(itemView);
            nickLayout = (NickLayout) itemView.findViewById(R.id.nick_layout);
            distanceView = (TextView) itemView.findViewById(R.id.nearby_frd_distance);
            headView = (RoundImageView1) itemView.findViewById(R.id.nearby_frd_head);

        }

        public void setPosition(int position) {
            this.position = position;
        }

        private void bindUser(UserInfo user) {
            //更新昵称
            nickLayout.setNick(user.nick, user.isVip());
            // Runs after setNick, so this 15.33 dip size overrides any size setNick applies.
            nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.33f);
            nickLayout.setIdentity(user.mTagImg);
            //更新图片
            ImageLoader.getInstance().displayUrl(headView, user.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
        }
    }
}
