/*
 * Binds the list of users who liked a song to rows showing avatar, nickname with VIP and noble
 * styling, identity tag and recent medals. Items are set once in the constructor, false is passed
 * to setHasMore, and every row uses the same view type.
 */
package com.quavovo.hsing.ui.songfriends;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.model.FriendsSongGoodItem;
import com.quavovo.hsing.utils.MedalUtils;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.UserNickTextView;

import java.util.ArrayList;

public class FriendsSongGoodAdapter extends BaseLoadMoreAdapter<FriendsSongGoodItem> {

    public FriendsSongGoodAdapter(ArrayList<FriendsSongGoodItem> items) {
        setItems(items);
        setHasMore(false);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the application context and not attached to the parent, since the
        // RecyclerView attaches them itself.
        View view = LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.friends_song_good_item, parent, false);
        return new GoodViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodViewHolder goodViewHolder = (GoodViewHolder) holder;
        FriendsSongGoodItem item = getItem(position);
        UserNickTextView nickTextView = goodViewHolder.nickLayout.getNickTextView();
        nickTextView.setNickText(item.mUserInfo.nick, item.mUserInfo.isVip());
        goodViewHolder.nickLayout.setNobleInfo(item.mUserInfo.isNoble(), item.mUserInfo.nb_type);

        goodViewHolder.headView.setUser(item.mUserInfo);
        // The size is given in dp units, so 13.33 is scaled by the display density.
        goodViewHolder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.33f);
        goodViewHolder.nickLayout.setIdentity(item.mUserInfo.mTagImg);
        MedalUtils.showRecentMedals(goodViewHolder.medalsLayout, item.mUserInfo, 1);
    }

    private static final class GoodViewHolder extends RecyclerView.ViewHolder {

        HeadPortraitView headView;
        NickLayout nickLayout;
        LinearLayout medalsLayout;

        public GoodViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * View lookups run once per holder, so each bind reuses these references instead of
         * searching the row again.
         */
        private void bindViews(View view) {
            headView = view.findViewById(R.id.friends_song_good_head);
            nickLayout = view.findViewById(R.id.nick_layout);
            medalsLayout = view.findViewById(R.id.friends_song_good_medals_layout);
        }
    }
}
