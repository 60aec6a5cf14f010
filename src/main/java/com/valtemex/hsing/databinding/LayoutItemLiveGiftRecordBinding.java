/*
 * Renders one gift record as a time, a sender nickname and a gift line, plus a gift image field
 * that the caller fills. setRecord stores a LiveGiftRecord and schedules a rebind. executeBindings
 * formats the record's timestamp, copies the nickname and fills a string resource with the gift
 * name and count. A null record clears all three texts rather than leaving old values.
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
import com.quavovo.hsing.room.live.bean.LiveGiftRecord;
import com.valtemex.hsing.R;

/** Binding for layout/layout_item_live_gift_record.xml, written as the data-binding compiler would have generated it. */
public class LayoutItemLiveGiftRecordBinding extends ViewDataBinding {
    public final ImageView ivGift;
    public final TextView tvTime;
    public final TextView tvNick;
    public final TextView tvGift;
    /**
     * Read fresh on every pass; null clears the texts.
     */
    protected LiveGiftRecord mRecord;
    private boolean mDirty = true;

    public LayoutItemLiveGiftRecordBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ivGift = root.findViewById(R.id.iv_gift);
        this.tvTime = root.findViewById(R.id.tv_time);
        this.tvNick = root.findViewById(R.id.tv_nick);
        this.tvGift = root.findViewById(R.id.tv_gift);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setRecord(LiveGiftRecord record) {
        this.mRecord = record;
        invalidateAll();
    }

    public LiveGiftRecord getRecord() {
        return mRecord;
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
        // gift_stime is taken as seconds and scaled to milliseconds for Date, so 90 becomes 90000.
        // Multiplying by 1000L does the product in long arithmetic, so an int seconds value cannot
        // overflow. The result is formatted in the device's default locale and time zone.
        tvTime.setText(mRecord == null ? null : java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(mRecord.getGift_stime() * 1000L)));
        tvNick.setText(mRecord == null ? null : mRecord.getNick());
        // Resolves live_gift_record_gift with the gift name and count as format arguments. It uses
        // the root view's context, so the current resources and locale apply.
        tvGift.setText(mRecord == null ? null : getRoot().getContext().getString(R.string.live_gift_record_gift, mRecord.getGift_name(), mRecord.getGift_num()));
    }

    public static LayoutItemLiveGiftRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_item_live_gift_record, root, attachToRoot);
    }

    public static LayoutItemLiveGiftRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutItemLiveGiftRecordBinding bind(View view) {
        return (LayoutItemLiveGiftRecordBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_item_live_gift_record);
    }

}
