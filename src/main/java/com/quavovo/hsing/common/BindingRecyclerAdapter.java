/*
 * Drives a RecyclerView whose rows are data-binding layouts, all inflated from one layout id, with
 * the items held in an internal list. onCreateViewHolder inflates a binding and wires each click
 * or long-click callback that is set at that moment, either on the row root or as a binding
 * variable. onBindViewHolder pushes the item into the binding and calls onBindItem. The listener
 * classes read the callbacks back through the static getters when a click happens, so a callback
 * set after a holder exists reaches that holder only if a callback of the same kind was already
 * set when the holder was created.
 */
package com.quavovo.hsing.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public class BindingRecyclerAdapter<T> extends RecyclerView.Adapter<BindingViewHolder> {
    /**
     * Each callback receives the item and its adapter position. In the long-click variants the
     * Boolean result is whether the event was consumed, and the listeners treat a null result as
     * false.
     */
    private kotlin.jvm.functions.Function2<? super T, ? super Integer, Unit> onItemClick;
    private kotlin.jvm.functions.Function2<? super T, ? super Integer, Boolean> onItemLongClick;
    private kotlin.jvm.functions.Function3<? super T, ? super View, ? super Integer, Unit> onItemViewClick;
    private kotlin.jvm.functions.Function3<? super T, ? super View, ? super Integer, Boolean> onItemViewLongClick;
    /**
     * Layout resource inflated for every row in onCreateViewHolder.
     */
    private final int layoutId;
    private final ArrayList<T> items = new ArrayList<>();

    /**
     * These static accessors let the listener classes read the current callback at click time, not
     * the value it had when the holder was created.
     */
    public static final kotlin.jvm.functions.Function3 getOnItemViewClick(BindingRecyclerAdapter bindingRecyclerAdapter) {
        return bindingRecyclerAdapter.onItemViewClick;
    }

    public static final kotlin.jvm.functions.Function3 getOnItemViewLongClick(BindingRecyclerAdapter bindingRecyclerAdapter) {
        return bindingRecyclerAdapter.onItemViewLongClick;
    }

    public BindingRecyclerAdapter(int i) {
        this.layoutId = i;
    }

    public static final kotlin.jvm.functions.Function2 getOnItemClick(BindingRecyclerAdapter bindingRecyclerAdapter) {
        return bindingRecyclerAdapter.onItemClick;
    }

    public static final kotlin.jvm.functions.Function2 getOnItemLongClick(BindingRecyclerAdapter bindingRecyclerAdapter) {
        return bindingRecyclerAdapter.onItemLongClick;
    }

    // Subclasses bind their own item data; this base version must not be reached.
    protected void onBindItem(T t, BindingViewHolder bindingViewHolder) {
        throw null;
    }

    @Override
    public void onBindViewHolder(BindingViewHolder bindingViewHolder, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bindingViewHolder, "holder");
        ViewDataBinding binding = bindingViewHolder.getBinding();
        // The item goes to the binding first, then to onBindItem, then the pending bindings run. Subclasses must
        // override onBindItem, because the base version throws.
        binding.setVariable(3, getItem(i));
        onBindItem(getItem(i), bindingViewHolder);
        // executePendingBindings applies the new variable at once, so the row's views show this
        // item before the method returns.
        binding.executePendingBindings();
    }

    public final void setOnItemViewClick(kotlin.jvm.functions.Function3<? super T, ? super View, ? super Integer, Unit> qVar) {
        this.onItemViewClick = qVar;
    }

    public final void setOnItemClick(kotlin.jvm.functions.Function2<? super T, ? super Integer, Unit> pVar) {
        this.onItemClick = pVar;
    }

    public final void setOnItemLongClick(kotlin.jvm.functions.Function2<? super T, ? super Integer, Boolean> pVar) {
        this.onItemLongClick = pVar;
    }

    public final void setOnItemViewLongClick(kotlin.jvm.functions.Function3<? super T, ? super View, ? super Integer, Boolean> qVar) {
        this.onItemViewLongClick = qVar;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1. The listeners call it
     * only after checking that the adapter position is not negative.
     */
    public final T getItem(int i) {
        return this.items.get(i);
    }

    public final ArrayList<T> getItems() {
        // Returns the live backing list. Changes made through it skip the notifyDataSetChanged call that setItems
        // makes.
        return this.items;
    }

    /**
     * The elements are copied into the backing list, so later changes to the passed list are not
     * seen, and null simply empties the adapter. notifyDataSetChanged runs even when nothing
     * changed, for example null on an already empty list.
     */
    public final void setItems(List<? extends T> list) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        ViewDataBinding binding = androidx.databinding.DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), this.layoutId, viewGroup, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(\u2026 layoutId, parent, false)");
        BindingViewHolder bindingViewHolder = new BindingViewHolder(binding);
        // Row-level callbacks go on the binding root, so a tap anywhere on the row fires them.
        if (this.onItemClick != null) {
            bindingViewHolder.getBinding().getRoot().setOnClickListener(new ItemClickListener(this, bindingViewHolder));
        }
        if (this.onItemLongClick != null) {
            bindingViewHolder.getBinding().getRoot().setOnLongClickListener(new ItemLongClickListener(this, bindingViewHolder));
        }
        // View-level callbacks are handed to the layout as binding variables 7 and 17, so the
        // layout decides which child views get them, and the listener passes the tapped view on to
        // the callback.
        if (this.onItemViewClick != null) {
            View.OnClickListener itemViewClickListener = new ItemViewClickListener(this, bindingViewHolder);
            bindingViewHolder.getBinding().setVariable(7, itemViewClickListener);
        }
        if (this.onItemViewLongClick != null) {
            View.OnLongClickListener itemViewLongClickListener = new ItemViewLongClickListener(this, bindingViewHolder);
            bindingViewHolder.getBinding().setVariable(17, itemViewLongClickListener);
        }
        return bindingViewHolder;
    }
}
