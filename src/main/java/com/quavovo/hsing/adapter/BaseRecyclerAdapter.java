package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with optional header and footer views and an empty or error view that replaces
 * the items while there are none. setData shows the items a page at a time: the first page at
 * once, the next one each time the list is scrolled to its end (loadMore).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PAGE_SIZE = 20;
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    private static final int TYPE_EMPTY = -3000;

    protected Context context;
    List<T> items = new ArrayList<>();
    final List<T> pendingItems = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    View emptyView;
    View errorView;
    boolean hasLoadedAll = true;
    boolean autoLoad;
    boolean scrolled;
    private RecyclerView.OnScrollListener loadMoreListener;

    public BaseRecyclerAdapter(Context context, List<T> items, boolean autoLoad) {
        this.context = context;
        this.autoLoad = autoLoad;
        if (items != null) {
            setData(items);
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the items; the first page shows at once, the rest as the list is scrolled.
     */
    public void setData(List<T> data) {
        items = new ArrayList<>();
        pendingItems.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (i < PAGE_SIZE) {
                    items.add(data.get(i));
                } else {
                    pendingItems.add(data.get(i));
                }
            }
        }
        scrolled = false;
        notifyDataSetChanged();
    }

    public void setList(List<T> data) {
        setData(data);
    }

    /**
     * Shows the next page of the items given to setData.
     */
    public void loadMore() {
        if (pendingItems.isEmpty()) {
            return;
        }
        int start = getHeaderCount() + items.size();
        int count = Math.min(PAGE_SIZE, pendingItems.size());
        for (int i = 0; i < count; i++) {
            items.add(pendingItems.remove(0));
        }
        scrolled = false;
        notifyItemRangeInserted(start, count);
    }

    /**
     * The list reached its end by the user's scroll.
     */
    protected void onScrollToEnd() {
        loadMore();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void setErrorView(View view) {
        errorView = view;
        notifyDataSetChanged();
    }

    private View stateView() {
        if (!items.isEmpty()) {
            return null;
        }
        return errorView != null ? errorView : emptyView;
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    private int getBodyCount() {
        return stateView() != null ? 1 : items.size();
    }

    public boolean isHeader(int position) {
        return position < getHeaderCount();
    }

    public boolean isFooter(int position) {
        return position >= getHeaderCount() + getBodyCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getBodyCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER - position;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER - (position - getHeaderCount() - getBodyCount());
        }
        if (stateView() != null) {
            return TYPE_EMPTY;
        }
        int index = position - getHeaderCount();
        return getItemViewType(index, items.get(index));
    }

    /**
     * View type of an item row; any type the adapter does not use for its own rows.
     */
    protected abstract int getItemViewType(int position, T item);

    /**
     * True for the types of item rows, false for headers, footers and the empty view.
     */
    protected boolean isCustomViewType(int viewType) {
        return viewType > TYPE_HEADER;
    }

    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            view = stateView();
        } else if (viewType <= TYPE_EMPTY) {
            view = null;
        } else if (viewType <= TYPE_FOOTER) {
            view = footerViews.get(TYPE_FOOTER - viewType);
        } else {
            view = headerViews.get(TYPE_HEADER - viewType);
        }
        if (view == null) {
            view = new View(parent.getContext());
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new BaseItemHolder(view);
    }

    /**
     * Index of the last row on screen.
     */
    static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return layoutManager.getItemCount() - 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new HeaderFooterSpanSizeLookup(this, grid));
        }
        if (layoutManager != null) {
            loadMoreListener = new LoadMoreScrollListener(this, layoutManager);
            recyclerView.addOnScrollListener(loadMoreListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (loadMoreListener != null) {
            recyclerView.removeOnScrollListener(loadMoreListener);
            loadMoreListener = null;
        }
    }

    public static class BaseItemHolder extends RecyclerView.ViewHolder {
        public BaseItemHolder(View itemView) {
            super(itemView);
        }
    }
}
