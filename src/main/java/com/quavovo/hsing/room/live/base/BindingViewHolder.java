/*
 * RecyclerView view holder that keeps a data-binding object, so an adapter reaches bound views
 * through getBinding rather than looking them up.
 */
package com.quavovo.hsing.room.live.base;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private T binding;

    public BindingViewHolder(T binding) {
        // The binding's root view becomes this holder's itemView.
        super(binding.getRoot());
        this.binding = binding;
    }

    public final T getBinding() {
        return this.binding;
    }
}
