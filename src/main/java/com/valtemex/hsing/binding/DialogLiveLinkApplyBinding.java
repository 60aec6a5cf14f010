/*
 * Binds the link-apply dialog: a switch, a refreshable list with loading and empty views, and a
 * bottom bar with refresh and clear buttons. One click listener is the only bound value.
 * setClickListener stores it and requests a rebind, and executeBindings attaches that same
 * listener to both buttons. One handler therefore receives clicks from both and must tell them
 * apart by the View passed in.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.quavovo.hsing.views.LoadingDialogView;
import com.valtemex.hsing.R;

/** Binding for layout/dialog_live_link_apply.xml, written as the data-binding compiler would have generated it. */
public class DialogLiveLinkApplyBinding extends ViewDataBinding {
    public final SwitchButton switchBtn;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView rvApply;
    public final LoadingDialogView loadingView;
    public final LinearLayout emptyView;
    public final RelativeLayout bottomLayout;
    public final TextView btnRefresh;
    public final TextView btnClear;
    /**
     * Null until setClickListener is called, so the first rebind passes null to both buttons.
     */
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public DialogLiveLinkApplyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.switchBtn = root.findViewById(R.id.switch_btn);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.rvApply = root.findViewById(R.id.rv_apply);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.bottomLayout = root.findViewById(R.id.bottom_layout);
        this.btnRefresh = root.findViewById(R.id.btn_refresh);
        this.btnClear = root.findViewById(R.id.btn_clear);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Example: setClickListener(l) marks the binding dirty, and at the next rebind btnRefresh and
     * btnClear both get l. Passing null later removes the listener from both.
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
        // The listener is applied on every rebind, so invalidateAll alone reattaches the current
        // value.
        btnRefresh.setOnClickListener(mClickListener);
        btnClear.setOnClickListener(mClickListener);
    }

    public static DialogLiveLinkApplyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates the dialog layout and returns it through this class's constructor.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_live_link_apply, root, attachToRoot);
    }

    public static DialogLiveLinkApplyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogLiveLinkApplyBinding bind(View view) {
        return (DialogLiveLinkApplyBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_live_link_apply);
    }

}
