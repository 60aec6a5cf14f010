/*
 * Binds star ranking rows on top of BaseLoadMoreAdapter: each row shows a rank, an avatar, a name
 * and a star count. The top three ranks get badge drawables instead of numbers, and rankType
 * changes how the avatar is rounded.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.model.StarRanking;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;

public class StarRankingAdapter extends BaseLoadMoreAdapter<StarRanking> {

    private int rankType;
    public StarRankingAdapter(ArrayList<StarRanking> starRankingList, int rankType) {
        this.rankType = rankType;
        // The list is passed to the base adapter, which serves rows through getItem2.
        setItems(starRankingList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.list_item_star_ranking
                , parent, false);
        StarRankingViewHolder viewHolder = new StarRankingViewHolder(contentView);
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        StarRankingViewHolder viewHolder = (StarRankingViewHolder)holder;
        StarRanking item = getItem2(position);
        // Positions 3 and up show the 1-based rank as text, so position 3 shows "4". The
        // background is cleared because a recycled holder may still carry a badge.
        if (position >= 3) {
            viewHolder.rankNumTv.setText(String.valueOf(position + 1));
            viewHolder.rankNumTv.setBackground(null);
        } else {
            viewHolder.rankNumTv.setText("");
            // Positions 0 to 2 show no text and use badges looked up by name, "gift_list_1"
            // through "gift_list_3".
            viewHolder.rankNumTv.setBackgroundResource(DrawableHelper.getDrawableResId("gift_list_" + (position + 1)));
        }

        // Rank type 1 uses image type 1 with a corner radius of 2, and every other rank type uses
        // image type 0.
        if(rankType == 1) {
            viewHolder.headIv.setType(1);
            viewHolder.headIv.setBorderRadius(2.0F);
        } else{
            viewHolder.headIv.setType(0);
        }
        ImageLoader.getInstance().displayUrl(viewHolder.headIv, item.mHeadImg);
        viewHolder.nameTv.setText(item.mName);
        viewHolder.valueTv.setText(String.valueOf(item.mStar));
    }

    @Override
    protected int getItemType(int position) {
        // Every item row reports the same type, -101.
        return -101;
    }

    class StarRankingViewHolder extends RecyclerView.ViewHolder {
        TextView rankNumTv;
        RoundImageView1 headIv;
        TextView nameTv;
        TextView valueTv;

        public StarRankingViewHolder(View itemView) {
            super(itemView);
            rankNumTv = (TextView) itemView.findViewById(R.id.star_ranking_num_tv);
            headIv = (RoundImageView1)itemView.findViewById(R.id.star_ranking_head_iv);
            nameTv = (TextView)itemView.findViewById(R.id.star_ranking_name_tv);
            valueTv = (TextView)itemView.findViewById(R.id.star_ranking_value_tv);
        }
    }
}
