/*
 * setItems copies the bags into the adapter's own list and redraws every row. onBindViewHolder
 * then loads each bag's image by URL through ImageLoader and hands the bag, together with this
 * adapter, to two click listeners: one on the whole row and one on the buy button. getCallback
 * exposes the callback given at construction, which the adapter itself never calls directly.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.binding.ItemCherishGiftBinding;
import com.quavovo.hsing.room.live.bean.CherishGiftBagBean;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift bags of a fan group: image, name and price, and a buy button that is disabled once the
 * bag is done. A tap on the row or the button goes to the callback.
 */
public class CherishGiftAdapter extends RecyclerView.Adapter<CherishGiftAdapter.Holder> {

    public interface CherishGiftCallback<T> {
        void onBuyClick(T item);
    }

    private final CherishGiftCallback<CherishGiftBagBean> callback;
    private final List<CherishGiftBagBean> items = new ArrayList<>();

    public CherishGiftAdapter(CherishGiftCallback<CherishGiftBagBean> callback) {
        this.callback = callback;
    }

    public CherishGiftCallback<CherishGiftBagBean> getCallback() {
        return callback;
    }

    public void setItems(List<CherishGiftBagBean> list) {
        // The identity check keeps clear() from emptying the caller's list when it is the
        // adapter's own; null leaves zero rows.
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemCherishGiftBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CherishGiftBagBean bag = items.get(position);
        ItemCherishGiftBinding binding = holder.binding;
        ImageLoader.getInstance().displayUrl(binding.ivCherishGift, bag.getImage());
        binding.tvCherishGiftName.setText(bag.getName());
        // The price is shown as its bare integer with no unit, so 520 becomes "520".
        binding.tvCherishGiftPrice.setText(String.valueOf(bag.getPrice()));
        // A bag with done true gets a disabled buy button. The enabled state and both listeners
        // are set again on every bind, so a recycled row never keeps the previous bag's state or
        // target.
        binding.tvCherishGiftBuy.setEnabled(!bag.getDone());
        binding.getRoot().setOnClickListener(new CherishGiftBagClickListener(this, bag));
        binding.tvCherishGiftBuy.setOnClickListener(new CherishGiftBagButtonClickListener(this, bag));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final ItemCherishGiftBinding binding;

        Holder(ItemCherishGiftBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
