/*
 * Holds the views of activity_choose_custom_mv_pic, a preview image, a scroll tip, seven numbered
 * frame images, a choose container, a cover image and a shadow view, resolved by id at
 * construction. No variables or observable fields are declared, so nothing is bound from data and
 * every view is driven by callers through the public fields. The rebind cycle only raises and
 * clears a dirty flag. Instances come from the static inflate overloads or from bind on an already
 * inflated view.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/activity_choose_custom_mv_pic.xml, written as the data-binding compiler would have generated it. */
public class ChooseCustomMvPicBinding extends ViewDataBinding {
    public final ImageView ivPreview;
    public final TextView scrollTipText;
    public final ImageView ivFrame1;
    public final ImageView ivFrame2;
    public final ImageView ivFrame3;
    public final ImageView ivFrame4;
    public final ImageView ivFrame5;
    public final ImageView ivFrame6;
    public final ImageView ivFrame7;
    public final RelativeLayout picChooseRL;
    public final ImageView ivCover;
    /**
     * Typed as a plain View, so only base View operations are available without a cast.
     */
    public final View photoCropViewShadow;
    private boolean mDirty = true;

    public ChooseCustomMvPicBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields, which is why onFieldChange can always return false.
        super(bindingComponent, root, 0);
        this.ivPreview = root.findViewById(R.id.iv_preview);
        this.scrollTipText = root.findViewById(R.id.scroll_tip_text);
        this.ivFrame1 = root.findViewById(R.id.iv_frame1);
        this.ivFrame2 = root.findViewById(R.id.iv_frame2);
        this.ivFrame3 = root.findViewById(R.id.iv_frame3);
        this.ivFrame4 = root.findViewById(R.id.iv_frame4);
        this.ivFrame5 = root.findViewById(R.id.iv_frame5);
        this.ivFrame6 = root.findViewById(R.id.iv_frame6);
        this.ivFrame7 = root.findViewById(R.id.iv_frame7);
        this.picChooseRL = root.findViewById(R.id.pic_choose_rl);
        this.ivCover = root.findViewById(R.id.iv_cover);
        this.photoCropViewShadow = root.findViewById(R.id.photo_crop_view_shadow);
        root.setTag(null);
        setRootTag(root);
        // Schedules the first rebind; since executeBindings binds nothing, it only lowers the
        // dirty flag.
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
        // No view depends on data, so the rebind has nothing to apply beyond resetting the flag.
        mDirty = false;
    }

    public static ChooseCustomMvPicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_choose_custom_mv_pic, root, attachToRoot);
    }

    public static ChooseCustomMvPicBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent, so the root's layout params are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    public static ChooseCustomMvPicBinding bind(View view) {
        // The cast relies on DataBindingUtil producing this class for
        // activity_choose_custom_mv_pic and throws for any other binding type.
        return (ChooseCustomMvPicBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_choose_custom_mv_pic);
    }

}
