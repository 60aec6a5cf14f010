/*
 * Search results for clans on top of BaseLoadMoreAdapter. The base adapter holds the items given
 * to setItems and returns them through getItem. This class supplies a single item type and
 * ClanHolder rows built in code. Binding loads the avatar through ImageLoader, fills the name, and
 * writes a line with the clan id and its members over the maximum. A tap hands R.id.total_rl and
 * the row's position to the listener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Clans found by a search (with load-more): avatar, name, id and members. A tap reports
 * (R.id.total_rl, data position) to the listener. Rows are built in code.
 */
public class SearchClanAdapter extends BaseLoadMoreAdapter<Clan> {
    private final Context context;
    private final OnIdValueListener listener;

    public SearchClanAdapter(Context context, ArrayList<Clan> clans, OnIdValueListener listener) {
        this.context = context;
        this.listener = listener;
        // The clans are kept by the base adapter; this class holds no list of its own.
        setItems(clans);
    }

    @Override
    protected int getItemType(int position) {
        // Every clan row uses type 0, so every item holder is a ClanHolder.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        return new ClanHolder(parent.getContext());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ClanHolder holder = (ClanHolder) viewHolder;
        Clan clan = getItem(position);
        // Nothing is bound when the base adapter has no item at this position.
        if (clan == null) {
            return;
        }
        ImageLoader.getInstance().displayUrl(holder.avatar, clan.avatar);
        holder.name.setText(clan.familyName);
        // Locale.US keeps the digits Western in every locale. Example: fid 1024, memberNum 12 and
        // maxMemberNum 0 give "ID:1024  12/" followed by Clan.MAX_MEMBERS, since a maximum of zero
        // or less falls back to that constant.
        holder.desc.setText(String.format(Locale.US, "ID:%d  %d/%d", clan.fid, clan.memberNum,
                clan.maxMemberNum > 0 ? clan.maxMemberNum : Clan.MAX_MEMBERS));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position given to this bind call is captured by the lambda and reported as
                // is.
                listener.onActionSelected(R.id.total_rl, position);
            }
        });
    }

    static final class ClanHolder extends RecyclerView.ViewHolder {
        final RoundImageView1 avatar;
        final TextView name;
        final TextView desc;

        ClanHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            // The row carries R.id.total_rl, the same id reported to the listener on a tap.
            row.setId(R.id.total_rl);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtils.dip2px(13.33f);
            row.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(10f));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = new RoundImageView1(context, null);
            avatar.setType(1);
            int size = DensityUtils.dip2px(50f);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 lets the name and id texts fill the width left after the
            // 50dp avatar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMarginStart(DensityUtils.dip2px(10f));
            row.addView(texts, params);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(Color.parseColor("#333333"));
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            desc = new TextView(context);
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            desc.setTextColor(Color.parseColor("#999999"));
            texts.addView(desc);
        }
    }
}
