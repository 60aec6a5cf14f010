/*
 * Holds the views of the gift-sending bottom bar, found by id once in the constructor, plus two
 * flags set from outside. Each setter stores its flag and calls invalidateAll, which marks the
 * binding dirty and requests a rebind. The next executeBindings pass copies the popup flag onto
 * the count view's activated state and clears the dirty mark.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/layout_send_gift_bottom.xml, written as the data-binding compiler would have generated it. */
public class BottomGiftBinding extends ViewDataBinding {
    public final TextView giftInputHeadCoinTv;
    public final TextView giftInputHeadBalanceTv;
    public final ImageView giftInputHeadNextIv;
    public final LinearLayout sendContainer;
    public final TextView bottomLayoutGiftCountDct;
    public final TextView bottomLayoutSendGiftTv;
    /**
     * Defaults to false, so the first rebind after construction leaves the count view not
     * activated.
     */
    protected boolean mPopupShowing;
    protected boolean mPanelShown;
    private boolean mDirty = true;

    /**
     * The zero passed to the base class is the count of observed local fields, which matches
     * onFieldChange never reporting a change. The lookups by id run only here, so the public view
     * fields stay fixed for the binding's life.
     */
    public BottomGiftBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.giftInputHeadCoinTv = root.findViewById(R.id.gift_input_head_coin_tv);
        this.giftInputHeadBalanceTv = root.findViewById(R.id.gift_input_head_balance_tv);
        this.giftInputHeadNextIv = root.findViewById(R.id.gift_input_head_next_iv);
        this.sendContainer = root.findViewById(R.id.send_container);
        this.bottomLayoutGiftCountDct = root.findViewById(R.id.bottom_layout_gift_count_dct);
        this.bottomLayoutSendGiftTv = root.findViewById(R.id.bottom_layout_send_gift_tv);
        // The root's plain tag is cleared first so that setRootTag can record this binding on the
        // root view.
        root.setTag(null);
        setRootTag(root);
        // Forces one full executeBindings pass so the initial flag values reach the views.
        invalidateAll();
    }

    /**
     * Example: setPopupShowing(true) marks the binding dirty, and on the next rebind
     * bottomLayoutGiftCountDct.setActivated(true) runs.
     */
    public void setPopupShowing(boolean popupShowing) {
        this.mPopupShowing = popupShowing;
        invalidateAll();
    }

    public boolean getPopupShowing() {
        return mPopupShowing;
    }

    public void setPanelShown(boolean panelShown) {
        this.mPanelShown = panelShown;
        invalidateAll();
    }

    public boolean getPanelShown() {
        return mPanelShown;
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
        // Cleared first so that hasPendingBindings already reports false once the pass has
        // started.
        mDirty = false;
        bottomLayoutGiftCountDct.setActivated(mPopupShowing);
    }

    public static BottomGiftBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_send_gift_bottom, root, attachToRoot);
    }

    public static BottomGiftBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BottomGiftBinding bind(View view) {
        return (BottomGiftBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_send_gift_bottom);
    }

}
