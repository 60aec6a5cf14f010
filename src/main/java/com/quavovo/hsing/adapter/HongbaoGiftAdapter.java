/*
 * Shows the gifts of a SendHongbao as rows of icon, name, charm value and count, with a divider
 * between rows. Each row reads its SendHongbaoGift's gift item for the image, name and extra
 * charm, and reads the gift itself for the count. GiftViewHolder fetches the views once and
 * exposes them through getters.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SendHongbao;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class HongbaoGiftAdapter extends RecyclerView.Adapter<HongbaoGiftAdapter.GiftViewHolder> {
    private ArrayList<SendHongbao.SendHongbaoGift> giftItems;

    public HongbaoGiftAdapter(ArrayList<SendHongbao.SendHongbaoGift> giftItems) {
        super();
        this.giftItems = giftItems;
    }

    @Override
    public HongbaoGiftAdapter.GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_send_hongbao_gift, parent,
                false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HongbaoGiftAdapter.GiftViewHolder holder, int position) {
        // The charm text starts hidden and is shown only after a non-null gift is bound, so a null
        // entry leaves it invisible.
        holder.getCharmView().setVisibility(View.INVISIBLE);
        SendHongbao.SendHongbaoGift gift = this.giftItems.get(position);
        if (gift != null) {
            ImageLoader.getInstance().displayUrl(holder.getIconView(), gift.getGiftItem().mImage);
            holder.getTitleView().setText(gift.getGiftItem().mName);
            holder.getCharmView().setVisibility(View.VISIBLE);
            TextView charmView = holder.getCharmView();
            // Formatting with Locale.US gives the same digits whatever the device locale is.
            Locale locale = Locale.US;
            String format = HSingApplication.getStringById(R.string.ticket_d);
            Object[] objectArray = new Object[]{ gift.getGiftItem().mExtraCharm };
            // The ticket_d resource string is the format pattern and mExtraCharm is its single
            // argument. Copying the argument array does not change the output.
            format = String.format(locale, format, Arrays.copyOf(objectArray, objectArray.length));
            charmView.setText(format);
            
            TextView countView = holder.getCountView();
            locale = Locale.US;
            // The count follows the same pattern: count_x_d is formatted with getNum().
            format = HSingApplication.getStringById(R.string.count_x_d);
            objectArray = new Object[]{ gift.getNum() };
            format = String.format(locale, format, Arrays.copyOf(objectArray, objectArray.length));
            countView.setText(format);
            
            // Every row except the last gets a divider. With three gifts, positions 0 and 1 show
            // it and position 2 hides it.
            if (position < this.giftItems.size() - 1) {
                holder.getDividerView().setVisibility(View.VISIBLE);
            } else {
                holder.getDividerView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so outside changes to that list show here once
        // the adapter is notified.
        return giftItems.size();
    }

    public static final class GiftViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView charmView;
        private final TextView countView;
        private final View divider;

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getCharmView() {
            return this.charmView;
        }

        public final TextView getCountView() {
            return this.countView;
        }

        public final View getDividerView() {
            return this.divider;
        }

        /**
         * Each findViewById result is cast directly, so a layout missing one of these ids leaves
         * that field null.
         */
        public GiftViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.gift_iv);
            this.iconView = (ImageView)view;
            view = itemView.findViewById(R.id.gift_title_tv);
            this.titleView = (TextView)view;
            view = itemView.findViewById(R.id.gift_charm_tv);
            this.charmView = (TextView)view;
            view = itemView.findViewById(R.id.gift_count_tv);
            this.countView = (TextView)view;
            view = itemView.findViewById(R.id.line);
            this.divider = view;
        }
    }
}
