/*
 * Binds the live message panel, exposing a LiveMsgSimpleNotifyView, a RecyclerView for messages
 * and a text view, all found by id under the root. No data is bound. The dirty flag is set at
 * construction and by invalidateAll, and executeBindings clears it without touching the three
 * views, so callers drive the list and notices through the fields.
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
import com.quavovo.hsing.room.live.views.LiveMsgSimpleNotifyView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_msg_view.xml, written as the data-binding compiler would have generated it. */
public class LayoutLiveMsgViewBinding extends ViewDataBinding {
    public final LiveMsgSimpleNotifyView simpleNotifyView;
    public final RecyclerView msgView;
    public final TextView newMsgTv;
    /**
     * Reported by hasPendingBindings; the library checks it before running executeBindings.
     */
    private boolean mDirty = true;

    public LayoutLiveMsgViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.simpleNotifyView = root.findViewById(R.id.simple_notify_view);
        this.msgView = root.findViewById(R.id.msg_view);
        // A missing id leaves its field null, because findViewById returns null on a miss.
        this.newMsgTv = root.findViewById(R.id.new_msg_tv);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never triggers a rebind.
        return false;
    }

    @Override
    public void invalidateAll() {
        // Set before the rebind request so the scheduled pass is not skipped.
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Clears the flag only; adapter and text stay as callers left them.
        mDirty = false;
    }

    public static LayoutLiveMsgViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_msg_view, root, attachToRoot);
    }

    public static LayoutLiveMsgViewBinding inflate(LayoutInflater inflater) {
        // Detached inflation with no parent layout params.
        return inflate(inflater, null, false);
    }

    public static LayoutLiveMsgViewBinding bind(View view) {
        // Looks up the binding for an existing view under this layout id and casts it.
        return (LayoutLiveMsgViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_msg_view);
    }

}
