package com.quavovo.hsing.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import h.z;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders wrap a binding inflated from layoutId. Items live in the adapter's own list, changed
 * through setItems or getItems.
 */
public class BindingRecyclerAdapter<T> extends RecyclerView.a_2<BindingViewHolder> {
    private h.f.a.p<? super T, ? super Integer, z> onItemClick;
    private h.f.a.p<? super T, ? super Integer, Boolean> onItemLongClick;
    private h.f.a.q<? super T, ? super View, ? super Integer, z> onItemViewClick;
    private h.f.a.q<? super T, ? super View, ? super Integer, Boolean> onItemViewLongClick;
    private final int layoutId;
    private final ArrayList<T> items = new ArrayList<>();

    public static final h.f.a.q getOnItemViewClick(BindingRecyclerAdapter bindingRecyclerAdapter) {
        return bindingRecyclerAdapter.onItemViewClick;
    }

    public static final h.f.a.q getOnItemViewLongClick(BindingRecyclerAdapter bindingRecyclerAdapter) {
        return bindingRecyclerAdapter.onItemViewLongClick;
    }

    public BindingRecyclerAdapter(int i) {
        this.layoutId = i;
    }

    public static final h.f.a.p getOnItemClick(BindingRecyclerAdapter bindingRecyclerAdapter) {
        return bindingRecyclerAdapter.onItemClick;
    }

    public static final h.f.a.p getOnItemLongClick(BindingRecyclerAdapter bindingRecyclerAdapter) {
        return bindingRecyclerAdapter.onItemLongClick;
    }

    // Subclasses bind their own item data; this base version must not be reached.
    protected void onBindItem(T t, BindingViewHolder bindingViewHolder) {
        throw null;
    }

    @Override
    public void b(BindingViewHolder bindingViewHolder, int i) {
        h.f.b.l_2.c(bindingViewHolder, "holder");
        ViewDataBinding binding = bindingViewHolder.getBinding();
        // The item goes to the binding first, then to onBindItem, then m() runs. Subclasses must
        // override onBindItem, because the base version throws.
        binding.a(3, getItem(i));
        onBindItem(getItem(i), bindingViewHolder);
        binding.m();
    }

    public final void setOnItemViewClick(h.f.a.q<? super T, ? super View, ? super Integer, z> qVar) {
        this.onItemViewClick = qVar;
    }

    public final T getItem(int i) {
        // Throws IndexOutOfBoundsException for positions outside 0 to size-1.
        return this.items.get(i);
    }

    public final ArrayList<T> getItems() {
        // Returns the live backing list. Changes made through it skip the h() call that setItems
        // makes.
        return this.items;
    }

    public final void setItems(List<? extends T> list) {
        // Replaces the contents with list's elements; a null list leaves the adapter empty.
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        h();
    }

    @Override
    public int d() {
        return this.items.size();
    }

    @Override
    public BindingViewHolder b(ViewGroup viewGroup, int i) {
        h.f.b.l_2.c(viewGroup, "parent");
        ViewDataBinding binding = androidx.databinding.g_2.a(LayoutInflater.from(viewGroup.getContext()), this.layoutId, viewGroup, false);
        h.f.b.l_2.b(binding, "DataBindingUtil.inflate(\u2026 layoutId, parent, false)");
        BindingViewHolder bindingViewHolder = new BindingViewHolder(binding);
        // Listeners are attached only here, and only for callbacks set by now. A callback set
        // later does not reach holders that already exist.
        if (this.onItemClick != null) {
            bindingViewHolder.getBinding().o().setOnClickListener(new ItemClickListener(this, bindingViewHolder));
        }
        if (this.onItemLongClick != null) {
            bindingViewHolder.getBinding().o().setOnLongClickListener(new ItemLongClickListener(this, bindingViewHolder));
        }
        // Per-view click and long-click handlers are passed to the binding instead of being set on
        // a view.
        if (this.onItemViewClick != null) {
            View.OnClickListener itemViewClickListener = new ItemViewClickListener(this, bindingViewHolder);
            bindingViewHolder.getBinding().a(7, itemViewClickListener);
        }
        if (this.onItemViewLongClick != null) {
            View.OnLongClickListener itemViewLongClickListener = new ItemViewLongClickListener(this, bindingViewHolder);
            bindingViewHolder.getBinding().a(17, itemViewLongClickListener);
        }
        return bindingViewHolder;
    }
}
