/*
 * Shows a user's gifts in a grid, each with an image, name, amount, VIP tag and noble-rank badge.
 * getView inflates grid_item_user_gifts once for each new cell and caches its views in a holder,
 * then rebinds every field on each call. Noble types 100 to 600, in steps of 100, choose a badge
 * image and show both badge views. Any other value leaves the badge views hidden.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FriendsSongMenuGiftItem> gifts;

    public GiftAdapter(Context c, ArrayList<FriendsSongMenuGiftItem> gifts){
        this.context = c;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView call the list without this check, so
        // they expect it to be non-null.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end instead of calling get.
        return position < gifts.size() ? gifts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This new holder is used only when a view is inflated. For a recycled view it is replaced
        // by the holder cached in the tag.
        GiftViewHolder holder = new GiftViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.grid_item_user_gifts, parent, false);
            TextView vipTag = (TextView) convertView.findViewById(R.id.gift_vip_tag);
            // The VIP label is set once at inflation, because it does not depend on the gift.
            vipTag.setText(ResourceHelper.getInstance().getString(R.string.vip_tag));
            holder.icon = (ImageView) convertView.findViewById(R.id.gift_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.gift_name);
            holder.amountText = (TextView) convertView.findViewById(R.id.gift_amount);
            holder.vipTagText = (TextView) convertView.findViewById(R.id.gift_vip_tag);
            holder.nobleTypeIcon = (ImageView) convertView.findViewById(R.id.iv_noble_type);
            holder.nobleTagIcon = (ImageView) convertView.findViewById(R.id.iv_noble_tag);
            convertView.setTag(holder);

        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        FriendsSongMenuGiftItem gift = gifts.get(position);
        ImageLoader.getInstance().displayUrl(holder.icon, gift.mImage, ImageOptions.giftPlaceholderOptions);
        holder.nameText.setText(gift.mName);
        // Shows the amount after a multiplication sign, so an amount of 3 becomes ×3.
        holder.amountText.setText("×" + gift.mAmount);

        // Only isVip equal to 1 shows the tag, and any other value hides it.
        if (gift.isVip == 1) {
            holder.vipTagText.setVisibility(View.VISIBLE);
        } else {
            holder.vipTagText.setVisibility(View.GONE);
        }

        // Both badge views are hidden first, so a recycled cell keeps no badge from its previous
        // gift when nobleType matches no case.
        holder.nobleTypeIcon.setVisibility(View.GONE);
        holder.nobleTagIcon.setVisibility(View.GONE);

        // Each case sets only the type icon's image. The tag icon keeps whatever image the layout
        // gives it and is just made visible.
        switch (gift.nobleType) {
            case 100: //男爵
                holder.nobleTypeIcon.setImageResource(R.drawable.nanjue);
                holder.nobleTypeIcon.setVisibility(View.VISIBLE);
                holder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;

            case 200: //子爵
                holder.nobleTypeIcon.setImageResource(R.drawable.zijue);
                holder.nobleTypeIcon.setVisibility(View.VISIBLE);
                holder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;

            case 300: //伯爵
                holder.nobleTypeIcon.setImageResource(R.drawable.bojue);
                holder.nobleTypeIcon.setVisibility(View.VISIBLE);
                holder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;

            case 400: //侯爵
                holder.nobleTypeIcon.setImageResource(R.drawable.houjue);
                holder.nobleTypeIcon.setVisibility(View.VISIBLE);
                holder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;

            case 500: //公爵
                holder.nobleTypeIcon.setImageResource(R.drawable.gongjue);
                holder.nobleTypeIcon.setVisibility(View.VISIBLE);
                holder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;

            case 600: //皇帝
                holder.nobleTypeIcon.setImageResource(R.drawable.huangdi);
                holder.nobleTypeIcon.setVisibility(View.VISIBLE);
                holder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }


        return convertView;
    }

    /**
     * Caches the cell's child views so each rebind skips findViewById.
     */
    private static class GiftViewHolder {
        ImageView icon;
        TextView  nameText;
        TextView  amountText;
        TextView  vipTagText;
        ImageView nobleTypeIcon;
        ImageView nobleTagIcon;
    }
}
