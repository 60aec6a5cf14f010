/*
 * Binds the history-rank item, a background View, title and time text views, and a nested
 * RecyclerView, all found by id in the root. No data flows through the binding. The dirty flag is
 * set on creation and by invalidateAll and cleared by executeBindings, so the views keep whatever
 * callers assign to them.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/item_history_rank.xml, written as the data-binding compiler would have generated it. */
public class ItemHistoryRankBinding extends ViewDataBinding {
    public final View historyRankBgView;
    public final TextView tvHistoryRankTitle;
    public final TextView tvHistoryRankTime;
    public final RecyclerView rvHistoryRank;
    /**
     * Drives hasPendingBindings: true after construction or invalidateAll, false after a pass.
     */
    private boolean mDirty = true;

    public ItemHistoryRankBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.historyRankBgView = root.findViewById(R.id.history_rank_bg_view);
        this.tvHistoryRankTitle = root.findViewById(R.id.tv_history_rank_title);
        this.tvHistoryRankTime = root.findViewById(R.id.tv_history_rank_time);
        // The nested list is only located here; nothing in this binding gives it an adapter or a
        // layout manager.
        this.rvHistoryRank = root.findViewById(R.id.rv_history_rank);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so false is returned for every change notification.
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Writes nothing to the four views; clearing the flag is its whole job.
        mDirty = false;
    }

    public static ItemHistoryRankBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // A non-null parent with attachToRoot false supplies layout params without adding the
        // view.
        return DataBindingUtil.inflate(inflater, R.layout.item_history_rank, root, attachToRoot);
    }

    public static ItemHistoryRankBinding inflate(LayoutInflater inflater) {
        // Detached inflation with no parent.
        return inflate(inflater, null, false);
    }

    public static ItemHistoryRankBinding bind(View view) {
        // The cast expects the default component to map this layout id to this binding class.
        return (ItemHistoryRankBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_history_rank);
    }

}
