/*
 * Binds a ranked list of OrderSongRank entries into RecyclerView rows, each showing the user's
 * portrait, nick, a formatted win and coin line, and a rank marker. setRankList copies the entries
 * into the adapter's own list and redraws everything. Portrait taps go to RankUserClickListener,
 * which reads this adapter's context and rankList fields to open that user's space.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.OrderSongRank;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KingOfSingAdapter extends RecyclerView.Adapter {
    class RankViewHolder extends RecyclerView.ViewHolder {
        public HeadPortraitView portrait;
        public HSingTextXView numText;
        public HSingTextXView contentText;
        public HSingTextXView nameText;
        public ImageView line;

        public RankViewHolder(View view) {
            super(view);
            portrait = view.findViewById(R.id.king_of_sing_icon);
            numText = view.findViewById(R.id.king_of_sing_num);
            contentText = view.findViewById(R.id.king_of_sing_content);
            nameText = view.findViewById(R.id.king_of_sing_name);
            line = view.findViewById(R.id.line);
        }
    }

    Context context;

    /**
     * Owned by the adapter and only refilled in place by setRankList, so the list
     * RankUserClickListener reads at click time is the current one.
     */
    List<OrderSongRank> rankList;

    public KingOfSingAdapter(Context context) {
        this.context = context;
        rankList = new ArrayList<>();
    }

    public void setRankList(List<OrderSongRank> rankList) {
        this.rankList.clear();
        this.rankList.addAll(rankList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_king_of_sing2, parent, false);
        return new RankViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return rankList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankViewHolder rankViewHolder = (RankViewHolder) holder;
        // The top three rows show a medal drawable with no text; from the fourth row on, the
        // background is cleared and the rank number shows, so position 3 reads "4". Both branches
        // set text and background because a recycled holder may carry the other style.
        if (position == 0){
            rankViewHolder.numText.setText("");
            rankViewHolder.numText.setBackgroundResource(R.drawable.rank1);
        } else if (position == 1) {
            rankViewHolder.numText.setText("");
            rankViewHolder.numText.setBackgroundResource(R.drawable.rank2);
        } else if (position == 2){
            rankViewHolder.numText.setText("");
            rankViewHolder.numText.setBackgroundResource(R.drawable.rank3);
        } else{
            rankViewHolder.numText.setBackgroundDrawable(null);
            rankViewHolder.numText.setText((position + 1) + "");
        }
        rankViewHolder.nameText.setText(rankList.get(position).getUinfo().nick);
        // Locale.US keeps the number formatting fixed whatever the device language.
        rankViewHolder.contentText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.rank_content_d), rankList.get(position).getWin(), rankList.get(position).getCoin()));
        rankViewHolder.portrait.setUser(rankList.get(position).getUinfo());
        if (position == rankList.size() - 1) {
            rankViewHolder.line.setVisibility(View.GONE);
        } else {
            rankViewHolder.line.setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind and captures this row's position for the portrait
        // tap.
        rankViewHolder.portrait.setOnClickListener(new RankUserClickListener(this, position));
    }
}
