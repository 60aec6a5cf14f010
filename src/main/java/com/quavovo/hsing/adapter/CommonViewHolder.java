/*
 * Generic RecyclerView holder that wraps any row view and caches its child views by id, so
 * repeated lookups through findView skip findViewById. create inflates a layout into a new holder
 * without attaching it to the parent, and from wraps a view that already exists. The setter
 * helpers all go through findView.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id. An id with no matching child stores null, so that id is looked up again on
     * the next call.
     */
    private SparseArray<View> viewCache;
    private View itemView;

    private CommonViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        viewCache = new SparseArray<View>();
    }

    public static CommonViewHolder create(Context context, int layoutResId, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new CommonViewHolder(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public void setImageResource2(int viewId, int resId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(resId);
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public static CommonViewHolder from(View containerView) {
        return new CommonViewHolder(containerView);
    }

    public void setText2(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(text);
    }

    public void setViewVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
    }
}
