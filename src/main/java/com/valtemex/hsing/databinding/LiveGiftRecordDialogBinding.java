/*
 * Holds the views of the gift-record dialog: the record list, the empty-state panel and its retry
 * text. Nothing is bound from data, so the caller fills the RecyclerView and switches between the
 * list and the empty state itself. The constructor looks up the three views and leaves the binding
 * marked dirty until the scheduled rebind clears the flag.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_dialog_live_gift_record.xml, written as the data-binding compiler would have generated it. */
public class LiveGiftRecordDialogBinding extends ViewDataBinding {
    public final RecyclerView rvGiftRecord;
    public final RelativeLayout noData;
    public final TextView retry;
    private boolean mDirty = true;

    /**
     * Runs once per inflated or bound root, and because the fields are final a binding never
     * follows a different view tree.
     */
    public LiveGiftRecordDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rvGiftRecord = root.findViewById(R.id.rv_gift_record);
        this.noData = root.findViewById(R.id.no_data);
        this.retry = root.findViewById(R.id.retry);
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
    }

    public static LiveGiftRecordDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root still supplies layout params for the inflated root view,
        // but the view is not added to it.
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_gift_record, root, attachToRoot);
    }

    public static LiveGiftRecordDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveGiftRecordDialogBinding bind(View view) {
        return (LiveGiftRecordDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_live_gift_record);
    }

}
