/*
 * Holds a title, a close icon, a count text and a detail list from one inflated layout, so callers
 * can set them without repeated lookups. Construction looks up the four views, ties the binding to
 * its root and schedules a pass. With no variables, each pass from invalidateAll only clears the
 * dirty flag that hasPendingBindings reads.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_dialog_live_red_packet_record.xml, written as the data-binding compiler would have generated it. */
public class LiveRedPacketRecordDialogBinding extends ViewDataBinding {
    public final TextView title;
    public final ImageView close;
    public final TextView nums;
    public final RecyclerView detailRecyclerView;
    private boolean mDirty = true;

    public LiveRedPacketRecordDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Each lookup is done once here; findViewById returns null when the id is not under root,
        // and the final field then keeps that value for the binding's lifetime.
        this.title = root.findViewById(R.id.title);
        this.close = root.findViewById(R.id.close);
        this.nums = root.findViewById(R.id.nums);
        this.detailRecyclerView = root.findViewById(R.id.detail_recycler_view);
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
        // Sets the flag before requestRebind, so hasPendingBindings already reports true while the
        // pass is only scheduled.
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

    public static LiveRedPacketRecordDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_red_packet_record, root, attachToRoot);
    }

    public static LiveRedPacketRecordDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveRedPacketRecordDialogBinding bind(View view) {
        return (LiveRedPacketRecordDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_live_red_packet_record);
    }

}
