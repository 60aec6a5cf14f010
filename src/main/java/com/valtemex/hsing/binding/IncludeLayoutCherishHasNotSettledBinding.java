/*
 * Gives typed fields for the six views of the include_layout_cherish_has_not_settled layout, each
 * looked up by id at construction, including a RecyclerView, a help icon, an auto-pay CheckBox and
 * a coin text. The binding holds no variables. The rebind cycle it runs through invalidateAll and
 * executeBindings only sets and clears a dirty flag.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.ShadowLayout;
import com.valtemex.hsing.R;

/** Binding for layout/include_layout_cherish_has_not_settled.xml, written as the data-binding compiler would have generated it. */
public class IncludeLayoutCherishHasNotSettledBinding extends ViewDataBinding {
    public final ConstraintLayout clCherishHasNotSettled;
    public final ShadowLayout shadowLayout;
    public final RecyclerView rvCherishFunction;
    public final ImageView ivCherishHelp;
    public final CheckBox cbAutoPay;
    public final HSingTextXView tvCherishJoinInWithCoin;
    private boolean mDirty = true;

    public IncludeLayoutCherishHasNotSettledBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.clCherishHasNotSettled = root.findViewById(R.id.cl_cherish_has_not_settled);
        this.shadowLayout = root.findViewById(R.id.shadow_layout);
        this.rvCherishFunction = root.findViewById(R.id.rv_cherish_function);
        this.ivCherishHelp = root.findViewById(R.id.iv_cherish_help);
        // The CheckBox's checked state is not bound here; reading or changing it goes directly
        // through this field.
        this.cbAutoPay = root.findViewById(R.id.cb_auto_pay);
        this.tvCherishJoinInWithCoin = root.findViewById(R.id.tv_cherish_join_in_with_coin);
        // Dropping the plain tag and then calling setRootTag stores this binding on the root, so
        // the root view can later be mapped back to it.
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
        // requestRebind schedules executeBindings for a coming frame rather than running it now,
        // so hasPendingBindings reports true in between.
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

    public static IncludeLayoutCherishHasNotSettledBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.include_layout_cherish_has_not_settled, root, attachToRoot);
    }

    public static IncludeLayoutCherishHasNotSettledBinding inflate(LayoutInflater inflater) {
        // Same as the three-argument inflate with no parent and no attachment; the caller adds the
        // returned root to a container.
        return inflate(inflater, null, false);
    }

    public static IncludeLayoutCherishHasNotSettledBinding bind(View view) {
        return (IncludeLayoutCherishHasNotSettledBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.include_layout_cherish_has_not_settled);
    }

}
