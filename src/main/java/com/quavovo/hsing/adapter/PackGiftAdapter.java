/*
 * Renders a user's pack of gifts as cells for an AdapterView. Each cell shows the gift's image,
 * name, remaining time with an optional room label, a count badge, a charm or price value, a VIP
 * tag and a noble icon. Views are inflated once and reused through a GiftViewHolder stored in the
 * view's tag, so getView must reset every field that varies between gifts. The list passed to the
 * constructor is kept as is, not copied.
 */
package com.quavovo.hsing.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.PackGiftItem;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.ArrayList;

public class PackGiftAdapter extends BaseAdapter {
    private ArrayList<PackGiftItem> gifts;

    public PackGiftAdapter(ArrayList<PackGiftItem> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        if (position < gifts.size()) {
            return gifts.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder viewHolder = new GiftViewHolder();
        // Only a freshly inflated cell gets its views looked up, its fixed VIP label text and its
        // backgrounds. A recycled cell keeps all of these and only has its holder read back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(HSingApplication.getAppContext()).inflate(
                    R.layout.grid_item_user_pack_gifts , parent, false);
            ((TextView)convertView.findViewById(R.id.gift_vip_tag)).setText(ResourceHelper.getInstance().getString(R.string.vip_tag));
            viewHolder.giftImage = convertView.findViewById(R.id.gift_image);
            viewHolder.giftName = convertView.findViewById(R.id.gift_name);
            viewHolder.giftCharm = convertView.findViewById(R.id.gift_charm);
            viewHolder.charmIcon = convertView.findViewById(R.id.gift_charm_iv);
            viewHolder.vipTag = convertView.findViewById(R.id.gift_vip_tag);
            viewHolder.nobleTypeIcon = convertView.findViewById(R.id.iv_noble_type);
            viewHolder.nobleTagIcon = convertView.findViewById(R.id.iv_noble_tag);
            viewHolder.dayText = convertView.findViewById(R.id.day_tv);
            viewHolder.numText = convertView.findViewById(R.id.num_tv);
            convertView.setTag(viewHolder);

            //set background
            BackgroundBuilder.Companion.from(convertView).solid(
                    HSingApplication.getResColor(R.color.pure_white), DensityUtils.dp2px(6.0F));

            // The count badge gets a left-to-right gradient between the two fixed colors, with a
            // 7dp value in the second of the four radius arguments.
            BackgroundBuilder.Companion.from(viewHolder.numText)
                    .gradient(new int[]{0xFF9282FF, 0xFF61CEFF},
                            GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(7.0F), 0, 0);
        } else {
            viewHolder = (GiftViewHolder) convertView.getTag();
        }

        PackGiftItem gift = gifts.get(position);
        // Scene 1 appends the room_ktv string and scene 2 the room_live string, each after a
        // space; any other scene leaves the remaining time alone.
        viewHolder.dayText.setText(gift.leftTime() + (gift.scene == 1 ? " " + HSingApplication.getResString(R.string.room_ktv)
                :(gift.scene == 2 ? " " + HSingApplication.getResString(R.string.room_live) : "")));
        // Padded with spaces on both sides, so a count of 3 reads " x3 ".
        viewHolder.numText.setText(" x" + gift.mNum + " ");
        ImageLoader.getInstance().displayUrl(viewHolder.giftImage, gift.mImage, ImageOptions.giftPlaceholderOptions);
        viewHolder.giftName.setText(gift.mName);
        // Coin gifts show their price with the coin icon; all others show their charm with the
        // heart icon.
        if (!gift.isCoin()) {
            viewHolder.giftCharm.setText(String.valueOf(gift.mCharm));
            viewHolder.charmIcon.setBackgroundResource(R.drawable.heart_s);
        } else {
            viewHolder.giftCharm.setText(String.valueOf(gift.mPrice));
            viewHolder.charmIcon.setBackgroundResource(R.drawable.gift_coin_s);
        }

        // Only an isVip of exactly 1 shows the tag; any other value hides it.
        if(1 == gift.isVip){
            viewHolder.vipTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipTag.setVisibility(View.GONE);
        }

        // Both noble icons are hidden first so a recycled cell never keeps a previous gift's icon.
        // nobleType values 100 to 600, in steps of 100, then pick a drawable and show both icons;
        // any other value leaves them hidden.
        viewHolder.nobleTypeIcon.setVisibility(View.GONE);
        viewHolder.nobleTagIcon.setVisibility(View.GONE);
        switch (gift.nobleType) {
            case 100:
                viewHolder.nobleTypeIcon.setImageResource(R.drawable.nanjue);
                viewHolder.nobleTypeIcon.setVisibility(View.VISIBLE);
                viewHolder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;
            case 200:
                viewHolder.nobleTypeIcon.setImageResource(R.drawable.zijue);
                viewHolder.nobleTypeIcon.setVisibility(View.VISIBLE);
                viewHolder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;
            case 300:
                viewHolder.nobleTypeIcon.setImageResource(R.drawable.bojue);
                viewHolder.nobleTypeIcon.setVisibility(View.VISIBLE);
                viewHolder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;
            case 400:
                viewHolder.nobleTypeIcon.setImageResource(R.drawable.houjue);
                viewHolder.nobleTypeIcon.setVisibility(View.VISIBLE);
                viewHolder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;
            case 500:
                viewHolder.nobleTypeIcon.setImageResource(R.drawable.gongjue);
                viewHolder.nobleTypeIcon.setVisibility(View.VISIBLE);
                viewHolder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;
            case 600:
                viewHolder.nobleTypeIcon.setImageResource(R.drawable.huangdi);
                viewHolder.nobleTypeIcon.setVisibility(View.VISIBLE);
                viewHolder.nobleTagIcon.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * Caches the cell's child views and is stored as the cell's tag, so a reused cell skips the
     * findViewById lookups.
     */
    private static class GiftViewHolder {
        ImageView giftImage;
        TextView giftName;
        TextView giftCharm;
        ImageView charmIcon;
        TextView vipTag;
        ImageView nobleTagIcon;
        ImageView nobleTypeIcon;
        TextView dayText;
        HSingTextXView numText;
    }
}
