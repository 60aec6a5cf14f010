package com.quavovo.hsing.room.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.binding.ItemCherishJoinedBinding;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.room.live.bean.CherishBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The fan groups the user has joined: the anchor, the group name and level, and the auto-renew
 * switch. Toggling the switch (only by the user's own press) goes to the OnItemClickListener.
 */
public class CherishAdapter extends BaseLoadMoreAdapter<CherishBean> {

    public interface OnItemClickListener<T> {
        /** The auto-renew switch of the row at position was pressed. */
        void onItemClick(int position, T bean);

        void onItemRemoved(T bean);
    }

    /** What CherishCheckedChangeListener reports a pressed switch to. */
    public interface CherishCallback<T> {
        void onChecked(int position, T bean);
    }

    private final OnItemClickListener<CherishBean> listener;
    private final List<CherishBean> data = new ArrayList<>();
    private final CherishCallback<CherishBean> callback;

    public CherishAdapter(OnItemClickListener<CherishBean> listener) {
        this.listener = listener;
        this.callback = new CherishCallback<CherishBean>() {
            @Override
            public void onChecked(int position, CherishBean bean) {
                if (CherishAdapter.this.listener != null) {
                    CherishAdapter.this.listener.onItemClick(position, bean);
                }
            }
        };
        setItems(data);
    }

    public CherishCallback<CherishBean> getCallback() {
        return callback;
    }

    /** Replaces the rows; hasMore keeps load-more on only after a full page. */
    public void setData(List<CherishBean> list, boolean hasMore) {
        setDataList(list);
        setHasMore(hasMore);
    }

    public void setDataList(List<CherishBean> list) {
        if (list != data) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
        }
        setItems(data);
        notifyDataSetChanged();
    }

    /** Redraws one row, e.g. after its auto-renew flag changed. */
    public void refreshItem(int position) {
        notifyItemChanged(position + getHeaderCount());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        ItemCherishJoinedBinding binding = ItemCherishJoinedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new Holder(binding);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CherishBean bean = data.get(position);
        ItemCherishJoinedBinding binding = ((Holder) holder).binding;
        binding.userInfoView.setUserInfo(bean.getAnchor_info());
        binding.tvCherishGroupName.setText(bean.getGroup_name());
        binding.tvCherishLevel.setText(String.valueOf(bean.getLevel()));
        // Set before the listener, so binding the current state reports nothing.
        binding.switchAutoPay.setOnCheckedChangeListener(null);
        binding.switchAutoPay.setChecked(bean.is_auto() == 1);
        binding.switchAutoPay.setOnCheckedChangeListener(new CherishCheckedChangeListener(this, position, bean));
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ItemCherishJoinedBinding binding;

        Holder(ItemCherishJoinedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
