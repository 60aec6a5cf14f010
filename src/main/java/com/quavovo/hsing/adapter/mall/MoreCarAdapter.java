/*
 * Lists store cars in a RecyclerView with one inflated row per entry. Each row shows a price, a
 * name, an optional tag and a picture over one of three backgrounds that cycle by position. The
 * list changes only through setEntities, which does not notify the adapter, so the caller has to
 * trigger a refresh afterwards.
 */
package com.quavovo.hsing.adapter.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtemex.hsing.R;
import com.quavovo.hsing.model.StoreCars;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.List;

public class MoreCarAdapter extends RecyclerView.Adapter {
    /**
     * Null until setEntities is called.
     */
    private List<StoreCars.StoreEntity.ListEntity> entities;
    private Context context;

    public MoreCarAdapter(Context context) {
        this.context = context;
    }

    public void setEntities(List<StoreCars.StoreEntity.ListEntity> entities) {
        this.entities = entities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreCarHolder(LayoutInflater.from(context).inflate(R.layout.item_more_car, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be attached before any data arrives.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreCars.StoreEntity.ListEntity listEntity = entities.get(position);
        MoreCarHolder carHolder = (MoreCarHolder) holder;
        // The price value is shown in tvCarCharm.
        carHolder.tvCarCharm.setText(listEntity.getPrice());
        carHolder.tvCarName.setText(listEntity.getName());

        // A null or empty tag hides the tag view. The else branch must make it visible again,
        // because a recycled row may arrive with its tag hidden.
        if (TextUtils.isEmpty(listEntity.getTag())) {
            carHolder.tvCarTag.setVisibility(View.GONE);
        } else {
            carHolder.tvCarTag.setVisibility(View.VISIBLE);
            carHolder.tvCarTag.setText(listEntity.getTag());
        }

        // The picture is loaded as a bitmap, so an animated image shows as a still frame.
        Glide.with(context).asBitmap()
                .load(listEntity.getPicture()).placeholder(R.drawable.ic_mall_placeholder_3)
                .into(carHolder.ivCar);

        // Backgrounds cycle every three rows. For example, position 3 gives 0 and the first, 4
        // gives 1 and the second, and 5 gives 2 and the third.
        int pos = position % 3;
        if (pos == 0) {
            carHolder.clSuperCarBg.setBackgroundResource(R.drawable.ic_prop_super_car_1);
        } else if (pos == 1) {
            carHolder.clSuperCarBg.setBackgroundResource(R.drawable.ic_prop_super_car_2);
        } else {
            carHolder.clSuperCarBg.setBackgroundResource(R.drawable.ic_prop_super_car_3);
        }
    }

    /**
     * The generated binding fills these fields during ButterKnife.bind.
     */
    public class MoreCarHolder extends RecyclerView.ViewHolder {
        HSingTextXView tvCarTag;
        ImageView ivCar;
        HSingTextXView tvCarName;
        HSingTextXView tvCarCharm;
        ConstraintLayout clSuperCarBg;

        public MoreCarHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
