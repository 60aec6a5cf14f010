/*
 * Shows one clan ranking in a RecyclerView: one row per billboard item, or a single placeholder
 * row when the list is empty. getItemCount decides which case applies and caches a view type, and
 * getItemViewType then returns that type for every position. Rows get an avatar, a nick, a value
 * with a rank-type icon and a position badge, and a tap on a row passes its item to the
 * OnClanItemListener.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnClanItemListener;
import com.quavovo.hsing.model.ClanBillboardItem;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.Locale;

public class ClanBillboardAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context context;
    /**
     * The list is held by reference, so changes the caller makes show up on the next count or
     * bind.
     */
    private ArrayList<ClanBillboardItem> items;
    /**
     * Picks the value icon and value format in bindItem; 1 to 4 have icons, and 1 also formats the
     * value with the day string.
     */
    private int rankType;
    private OnClanItemListener listener;
    /**
     * Set as a side effect of getItemCount: 0 for the empty placeholder, otherwise rankType.
     */
    private int viewType;

    public ClanBillboardAdapter(Context context, ArrayList<ClanBillboardItem> items, int rankType, OnClanItemListener listener){
        this.context = context;
        this.items = items;
        this.rankType = rankType;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so the result is only as current as the last getItemCount call.
        return viewType;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the placeholder layout has a slot to appear in.
        if(items.isEmpty()){
            viewType = 0;
            return 1;
        } else{
            viewType = rankType;
            return items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Type 0 always means the placeholder, whatever the list holds.
        if(viewType == 0){
            view = LayoutInflater.from(context).inflate(R.layout.clan_rank_blank, parent, false);
            holder = new NoDataViewHolder(view);
        } else{
            view = LayoutInflater.from(context).inflate(R.layout.recycler_item_space_contribution, parent, false);
            holder = new BillboardViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Only non-placeholder rows read from items; the placeholder holder is fully set up in its
        // constructor, so binding it needs no work.
        if(viewType != 0){
            ClanBillboardItem item = items.get(position);
            BillboardViewHolder viewHolder = (BillboardViewHolder)holder;
            bindItem(viewHolder, position, item);
        } else{
            //no data
            NoDataViewHolder viewHolder = (NoDataViewHolder)holder;
        }
    }

    private void bindItem(BillboardViewHolder holder,int position, ClanBillboardItem item){
        // A null item returns early and leaves the holder showing whatever it was last bound with.
        if(item == null){
            return;
        }

        ImageLoader.getInstance().displayUrl(holder.portraitIv, item.mUserInfo.headImg, ImageOptions.loginAvatarOptions);
        holder.nameTv.setText(item.mUserInfo.nick);

        Drawable drawable = null;
        // Each rank type has its own icon and dp bounds, and setCompoundDrawablesRelative needs
        // those bounds set. Any other rank type leaves drawable null, which clears the start icon.
        switch (rankType){
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.icon_clan_tiegan);
                drawable.setBounds(0, 0, DensityUtils.dp2px(10.67f), DensityUtils.dp2px(9.67f));
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.icon_clan_gongxian);
                drawable.setBounds(0, 0, DensityUtils.dp2px(9.67f), DensityUtils.dp2px(9f));
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.icon_clan_renqi);
                drawable.setBounds(0, 0, DensityUtils.dp2px(9f), DensityUtils.dp2px(11.67f));
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.icon_clan_shouhu);
                drawable.setBounds(0, 0, DensityUtils.dp2px(15f), DensityUtils.dp2px(7.67f));
                break;
        }

        holder.valueTv.setCompoundDrawablesRelative(drawable, null, null, null);

        if(rankType == 1){
            // Rank type 1 runs the value through the day_d format string, while the others show
            // the raw number.
            holder.valueTv.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.day_d), item.mValue));
        } else{
            holder.valueTv.setText(String.valueOf(item.mValue));
        }

        holder.contentLayout.setOnClickListener(this);
        // The item is stored under the content_layout key, and onClick reads it back from the same
        // key.
        holder.contentLayout.setTag(R.id.content_layout, item);

        // The badge drawable is found by name from the 1-based rank: position 0 looks up
        // "huangguan_1". getIdentifier returns 0 when no drawable has that name.
        int id = HSingApplication.getInstance().getResources().getIdentifier(
                "huangguan_" + (position+1), "drawable", HSingApplication.getInstance().getPackageName());

        holder.badgeIv.setImageResource(id);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only clicks from content_layout reach the listener, but every click is still reported to
        // analytics.
        switch (view.getId()){
            case R.id.content_layout:
                listener.onClanItemClicked(R.id.content_layout, (ClanBillboardItem) view.getTag(R.id.content_layout));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    class BillboardViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentLayout;
        ImageView badgeIv;
        ImageView portraitIv;
        TextView nameTv;
        TextView valueTv;

        public BillboardViewHolder(View itemView) {
            super(itemView);

            contentLayout = (RelativeLayout)itemView.findViewById(R.id.content_layout);
            badgeIv = (ImageView)itemView.findViewById(R.id.huangguan_iv);
            portraitIv = (ImageView)itemView.findViewById(R.id.portrait_iv);
            nameTv = (TextView)itemView.findViewById(R.id.name_tv);
            valueTv = (TextView)itemView.findViewById(R.id.value_tv);
        }
    }

    /**
     * Placeholder holder that sets up and shows the no-people message and background once, at
     * creation.
     */
    class NoDataViewHolder extends RecyclerView.ViewHolder{
        NoDataView2 noDataView;
        public NoDataViewHolder(View itemView) {
            super(itemView);
            noDataView = (NoDataView2)itemView.findViewById(R.id.nodata);
            noDataView.setNoDataText(HSingApplication.getResString(R.string.rank_no_people));
            noDataView.setTextColor(HSingApplication.getResColor(R.color.pure_white_60));
            noDataView.setTextSize(12);
            noDataView.setBackgroundImg(R.drawable.clan_rank_no_data);
            noDataView.show();
        }
    }
}
