/*
 * Keeps its own copy of the privilege list. setData copies the given rows into items and redraws
 * everything. onBindViewHolder fills each row from items and binds a click that passes that row's
 * bean to the listener. Rows show nothing beyond what the last setData call copied.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.binding.ItemCherishFunctionBinding;
import com.quavovo.hsing.room.live.bean.CherishFunctionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The privileges of a fan group (icon and title) in the group dialog; a tap goes to the listener.
 */
public class CherishFunctionAdapter extends RecyclerView.Adapter<CherishFunctionAdapter.Holder> {

    public interface CherishFunctionListener<T> {
        void onFunctionClick(T t);
    }

    private final CherishFunctionListener<CherishFunctionBean> listener;
    private final List<CherishFunctionBean> items = new ArrayList<>();

    public CherishFunctionAdapter(CherishFunctionListener<CherishFunctionBean> listener) {
        this.listener = listener;
    }

    public void setData(List<CherishFunctionBean> list) {
        // Skipping the copy when list is items keeps clear() from wiping the source before addAll
        // reads it; a null list just leaves zero rows.
        if (list != items) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        // Every row is redrawn, even when the contents did not change.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemCherishFunctionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CherishFunctionBean bean = items.get(position);
        holder.binding.ivCherishFunction.setImageResource(bean.icon);
        holder.binding.tvCherishFunction.setText(bean.title);
        // The lambda captures this bind's bean, so a recycled holder reports the bean of its
        // latest row; with a null listener a tap does nothing.
        holder.binding.getRoot().setOnClickListener(v -> {
            if (listener != null) {
                listener.onFunctionClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final ItemCherishFunctionBinding binding;

        Holder(ItemCherishFunctionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
