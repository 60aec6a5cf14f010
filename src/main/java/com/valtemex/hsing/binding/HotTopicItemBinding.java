/*
 * Binds one row of the item_search_hot_topic_list layout to a HotTopic. setTopic stores the model
 * and invalidates, and the scheduled executeBindings then copies its rank, topic text and heat
 * count into the three TextViews. The model can be set only through setTopic, since setVariable
 * accepts no variable id.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.model.HotTopic;
import com.valtemex.hsing.R;

/** Binding for layout/item_search_hot_topic_list.xml, written as the data-binding compiler would have generated it. */
public class HotTopicItemBinding extends ViewDataBinding {
    public final TextView tvRank;
    public final TextView tvTopic;
    public final TextView tvHotNum;
    /**
     * Read on every rebind; null is allowed and blanks all three texts.
     */
    protected HotTopic mTopic;
    private boolean mDirty = true;

    public HotTopicItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tvRank = root.findViewById(R.id.tv_rank);
        this.tvTopic = root.findViewById(R.id.tv_topic);
        this.tvHotNum = root.findViewById(R.id.tv_hot_num);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Changes reach the views on the next rebind, not immediately; call executePendingBindings
     * when a recycled row must show the new topic in the same frame.
     */
    public void setTopic(HotTopic topic) {
        this.mTopic = topic;
        invalidateAll();
    }

    public HotTopic getTopic() {
        return mTopic;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        mDirty = false;
        // Numeric values go through String.valueOf: a rank of 3 and a heat count of 1200 become
        // the texts 3 and 1200. A null topic sets null text on each view.
        tvRank.setText(mTopic == null ? null : String.valueOf(mTopic.getRank()));
        tvTopic.setText(mTopic == null ? null : mTopic.getTopic());
        tvHotNum.setText(mTopic == null ? null : String.valueOf(mTopic.getHotNum()));
    }

    public static HotTopicItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_search_hot_topic_list, root, attachToRoot);
    }

    public static HotTopicItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HotTopicItemBinding bind(View view) {
        return (HotTopicItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_search_hot_topic_list);
    }

}
