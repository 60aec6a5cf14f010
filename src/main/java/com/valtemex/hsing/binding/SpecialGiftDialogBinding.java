/*
 * Gives typed access to ten views from one inflated layout: a close icon, a constraint container
 * holding an animation view, and text views for titles, name, price, tips, description and pay
 * action. The constructor looks each view up once, stores the binding on the root and schedules a
 * pass. With no variables or observed fields, setVariable and onFieldChange report nothing handled
 * and a pass only resets the dirty flag. This binding sets no content or click handling; callers
 * do that on the fields.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/dialog_special_gift.xml, written as the data-binding compiler would have generated it. */
public class SpecialGiftDialogBinding extends ViewDataBinding {
    public final ImageView ivSpecialGiftClose;
    public final TextView tvSpecialGiftTitle;
    public final ConstraintLayout clSpecialGiftSvga;
    public final WrapSVGAImageView svgaSpecialGift;
    public final TextView tvSpecialGiftSvgaTitle;
    public final TextView tvSpecialGiftName;
    public final TextView tvSpecialGiftPrice;
    public final TextView tvSpecialGiftTips;
    public final TextView tvSpecialGiftDesc;
    public final TextView tvSpecialGiftPay;
    /**
     * Starts true and is set again by the constructor's invalidateAll; only executeBindings clears
     * it.
     */
    private boolean mDirty = true;

    public SpecialGiftDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Passes zero observable local fields, consistent with onFieldChange never having a field
        // to handle.
        super(bindingComponent, root, 0);
        this.ivSpecialGiftClose = root.findViewById(R.id.iv_special_gift_close);
        this.tvSpecialGiftTitle = root.findViewById(R.id.tv_special_gift_title);
        this.clSpecialGiftSvga = root.findViewById(R.id.cl_special_gift_svga);
        this.svgaSpecialGift = root.findViewById(R.id.svga_special_gift);
        this.tvSpecialGiftSvgaTitle = root.findViewById(R.id.tv_special_gift_svga_title);
        this.tvSpecialGiftName = root.findViewById(R.id.tv_special_gift_name);
        this.tvSpecialGiftPrice = root.findViewById(R.id.tv_special_gift_price);
        this.tvSpecialGiftTips = root.findViewById(R.id.tv_special_gift_tips);
        this.tvSpecialGiftDesc = root.findViewById(R.id.tv_special_gift_desc);
        this.tvSpecialGiftPay = root.findViewById(R.id.tv_special_gift_pay);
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
        // executePendingBindings runs a scheduled pass at once instead of on the next frame, after
        // which this returns false.
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    public static SpecialGiftDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_special_gift, root, attachToRoot);
    }

    public static SpecialGiftDialogBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the caller adds the root to a window or container itself.
        return inflate(inflater, null, false);
    }

    public static SpecialGiftDialogBinding bind(View view) {
        return (SpecialGiftDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_special_gift);
    }

}
