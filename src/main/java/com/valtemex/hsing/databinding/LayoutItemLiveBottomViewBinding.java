/*
 * Binds one button of a live room's bottom bar from three inputs: a click listener, a
 * LiveBottomBtnBean and a start margin. Each setter stores its value and schedules a rebind.
 * executeBindings then puts the listener on the image, sets the image from the bean, applies the
 * margin to the root's layout params, and shows or hides the root from the bean's show flag. The
 * unread-count text is not bound and is left to the caller.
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
import com.quavovo.hsing.room.live.bean.LiveBottomBtnBean;
import com.valtemex.hsing.R;

/** Binding for layout/layout_item_live_bottom_view.xml, written as the data-binding compiler would have generated it. */
public class LayoutItemLiveBottomViewBinding extends ViewDataBinding {
    public final ImageView img;
    public final TextView tvUnreadCount;
    protected View.OnClickListener mClickListener;
    protected LiveBottomBtnBean mBean;
    /**
     * Start margin in pixels, as MarginLayoutParams.setMarginStart expects. It stays 0 until
     * setMarginStart is called.
     */
    protected int mMarginStart;
    private boolean mDirty = true;

    public LayoutItemLiveBottomViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.img = root.findViewById(R.id.img);
        this.tvUnreadCount = root.findViewById(R.id.tv_unread_count);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setBean(LiveBottomBtnBean bean) {
        this.mBean = bean;
        invalidateAll();
    }

    public LiveBottomBtnBean getBean() {
        return mBean;
    }

    public void setMarginStart(int marginStart) {
        this.mMarginStart = marginStart;
        invalidateAll();
    }

    public int getMarginStart() {
        return mMarginStart;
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
        // Installed on every pass, so a null listener replaces any earlier one on the image.
        img.setOnClickListener(mClickListener);
        // A null bean skips the image update and keeps the earlier drawable.
        if (mBean != null) {
            img.setImageResource(mBean.resId);
        }
        // Null while the root has no parent params, for example after inflate(inflater) with no
        // container. A null value fails the instanceof test, so the margin is skipped.
        android.view.ViewGroup.LayoutParams params = getRoot().getLayoutParams();
        if (params instanceof android.view.ViewGroup.MarginLayoutParams) {
        ((android.view.ViewGroup.MarginLayoutParams) params).setMarginStart(mMarginStart);
        // Writing the params back makes the view request a new layout, so the margin change takes
        // effect.
        getRoot().setLayoutParams(params);
        }
        // A null bean counts as visible. A bean with show true gives VISIBLE, and one with show
        // false gives GONE, so the button then takes no space.
        getRoot().setVisibility(mBean == null || mBean.show ? View.VISIBLE : View.GONE);
    }

    public static LayoutItemLiveBottomViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_item_live_bottom_view, root, attachToRoot);
    }

    public static LayoutItemLiveBottomViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutItemLiveBottomViewBinding bind(View view) {
        return (LayoutItemLiveBottomViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_item_live_bottom_view);
    }

}
