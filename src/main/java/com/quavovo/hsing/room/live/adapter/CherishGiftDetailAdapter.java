/*
 * setData, or its alias setItems, copies the gifts into the adapter's own list and redraws every
 * row. Each bound row loads its image URL through ImageLoader and shows the name and count. A tap
 * on the whole row reports that row's gift to the listener given at construction.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.binding.ItemCherishGiftDetailBinding;
import com.quavovo.hsing.room.live.bean.CherishGiftDetailBean;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts inside a bag, as the buy dialog lists them: image, name and count. A tap reports the
 * gift to the listener.
 */
public class CherishGiftDetailAdapter extends RecyclerView.Adapter<CherishGiftDetailAdapter.Holder> {

    public interface GiftClickListener<T> {
        void onGiftClick(T data);
    }

    private final GiftClickListener<CherishGiftDetailBean> listener;
    private final List<CherishGiftDetailBean> items = new ArrayList<>();

    public CherishGiftDetailAdapter(GiftClickListener<CherishGiftDetailBean> listener) {
        this.listener = listener;
    }

    public void setData(List<CherishGiftDetailBean> list) {
        // Skipping the copy when the list is the adapter's own keeps clear() from wiping it before
        // addAll reads it; null leaves no rows.
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void setItems(List<CherishGiftDetailBean> list) {
        setData(list);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemCherishGiftDetailBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CherishGiftDetailBean gift = items.get(position);
        ItemCherishGiftDetailBinding binding = holder.binding;
        ImageLoader.getInstance().displayUrl(binding.ivCherishGift, gift.getImage());
        binding.tvCherishGiftName.setText(gift.getName());
        // The count gets an x prefix, so num 3 shows as "x3".
        binding.tvCherishGiftNum.setText("x" + gift.getNum());
        // The lambda captures this bind's gift, so a reused holder reports only its latest row;
        // without a listener the tap is ignored.
        binding.getRoot().setOnClickListener(v -> {
            if (listener != null) {
                listener.onGiftClick(gift);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final ItemCherishGiftDetailBinding binding;

        Holder(ItemCherishGiftDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
