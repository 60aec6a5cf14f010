/*
 * Wraps the views of dialog_live_link_state, two avatar images, an animation view, four text views
 * of a custom type and a link text view, resolved by id when constructed. The only bound input is
 * a click listener. setClickListener stores it and invalidates, and executeBindings then attaches
 * it to the link text view alone. The avatars, animation and countdown text are updated by callers
 * through the fields, not by binding.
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
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/dialog_live_link_state.xml, written as the data-binding compiler would have generated it. */
public class DialogLiveLinkStateBinding extends ViewDataBinding {
    public final ImageView ivAnchor;
    public final WrapSVGAImageView ivConnecting;
    public final ImageView ivMe;
    public final HSingTextXView tvLinking;
    public final HSingTextXView waiting;
    public final HSingTextXView tvCountdown;
    public final HSingTextXView tvTip;
    public final TextView tvLink;
    /**
     * Used only for tvLink; the other views get no listener from this binding.
     */
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public DialogLiveLinkStateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ivAnchor = root.findViewById(R.id.iv_anchor);
        this.ivConnecting = root.findViewById(R.id.iv_connecting);
        this.ivMe = root.findViewById(R.id.iv_me);
        this.tvLinking = root.findViewById(R.id.tv_linking);
        this.waiting = root.findViewById(R.id.waiting);
        this.tvCountdown = root.findViewById(R.id.tv_countdown);
        this.tvTip = root.findViewById(R.id.tv_tip);
        this.tvLink = root.findViewById(R.id.tv_link);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The listener takes effect after the scheduled rebind or an explicit executePendingBindings,
     * not at the moment of this call.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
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
        // Runs on every rebind, so the latest stored listener wins, and a null stored value
        // removes the earlier one; tv_link must be in the layout or this dereference fails.
        tvLink.setOnClickListener(mClickListener);
    }

    /**
     * DataBindingUtil constructs the binding for dialog_live_link_state, so the returned instance
     * already has all its view fields resolved.
     */
    public static DialogLiveLinkStateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_live_link_state, root, attachToRoot);
    }

    public static DialogLiveLinkStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogLiveLinkStateBinding bind(View view) {
        return (DialogLiveLinkStateBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_live_link_state);
    }

}
