/*
 * Binds the invite dialog. Besides exposing its input, counter and send views, it carries a click
 * handler and a count text that are pushed into the views on each rebind. Setting either one
 * stores it and calls invalidateAll, which marks the binding dirty and schedules executeBindings.
 * The views change only when that runs, not at the setter call.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/layout_dialog_live_invite.xml, written as the data-binding compiler would have generated it. */
public class LiveInviteDialogBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final EditText edit;
    public final TextView tvTextNum;
    public final TextView send;
    protected View.OnClickListener mClickHandler;
    protected String mCountText;
    private boolean mDirty = true;

    public LiveInviteDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.container = root.findViewById(R.id.container);
        this.edit = root.findViewById(R.id.edit);
        this.tvTextNum = root.findViewById(R.id.tv_text_num);
        this.send = root.findViewById(R.id.send);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Several setter calls made before the next frame collapse into one rebind, which applies the
     * latest values.
     */
    public void setClickHandler(View.OnClickListener clickHandler) {
        this.mClickHandler = clickHandler;
        invalidateAll();
    }

    public View.OnClickListener getClickHandler() {
        return mClickHandler;
    }

    public void setCountText(String countText) {
        this.mCountText = countText;
        invalidateAll();
    }

    public String getCountText() {
        return mCountText;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ignores variable ids, so the click handler and count text can only be set through their
        // typed setters.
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
        // Set on every rebind, so a null handler clears any listener on send.
        send.setOnClickListener(mClickHandler);
        // A null count text skips the update, so the counter keeps the text it last showed. For
        // example, setCountText("12/50") followed by setCountText(null) still shows "12/50".
        if (mCountText != null) {
        tvTextNum.setText(mCountText);
        }
    }

    public static LiveInviteDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_invite, root, attachToRoot);
    }

    public static LiveInviteDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveInviteDialogBinding bind(View view) {
        return (LiveInviteDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_live_invite);
    }

}
