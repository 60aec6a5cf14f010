/*
 * Exposes the six views of a history ranking row: a rank image, a portrait, a nick layout, two
 * text views and a plain View. All are found by id once at construction. The binding holds no
 * variables. Its only state is a flag that invalidateAll sets while requesting a rebind and
 * executeBindings clears, so all row content is written by outside code through these fields.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/item_history_rank_sub.xml, written as the data-binding compiler would have generated it. */
public class ItemHistoryRankSubBinding extends ViewDataBinding {
    public final ImageView ivHistoryRank;
    public final HeadPortraitView headPortraitView;
    public final NickLayout nickLayout;
    public final TextView tvHistoryRankCharm;
    public final TextView tvHistoryRankReward;
    /**
     * Typed as a plain View since no widget-specific methods are exposed for it.
     */
    public final View viewLineHistoryRank;
    /**
     * Reports pending rebind work through hasPendingBindings.
     */
    private boolean mDirty = true;

    public ItemHistoryRankSubBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are registered.
        super(bindingComponent, root, 0);
        // Ids missing from the inflated layout leave the matching fields null.
        this.ivHistoryRank = root.findViewById(R.id.iv_history_rank);
        this.headPortraitView = root.findViewById(R.id.head_portrait_view);
        this.nickLayout = root.findViewById(R.id.nick_layout);
        this.tvHistoryRankCharm = root.findViewById(R.id.tv_history_rank_charm);
        this.tvHistoryRankReward = root.findViewById(R.id.tv_history_rank_reward);
        this.viewLineHistoryRank = root.findViewById(R.id.view_line_history_rank);
        // setRootTag attaches this binding to the root after the plain tag is cleared.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // The actual rebind runs later through the library's scheduling.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Clears the flag only; no view receives data.
        mDirty = false;
    }

    public static ItemHistoryRankSubBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The parent gives layout parameters; attachToRoot decides whether the root joins it.
        return DataBindingUtil.inflate(inflater, R.layout.item_history_rank_sub, root, attachToRoot);
    }

    public static ItemHistoryRankSubBinding inflate(LayoutInflater inflater) {
        // No parent is supplied, so the root is left detached.
        return inflate(inflater, null, false);
    }

    public static ItemHistoryRankSubBinding bind(View view) {
        // Binds an already-inflated view of this layout, cast to this type.
        return (ItemHistoryRankSubBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_history_rank_sub);
    }

}
