/*
 * Gives typed access to the cancel icon, avatar, anchor name, focus row and recommendation list of
 * activity_live_end_audience, resolved by id at construction. A single click listener is the only
 * bound value, shared by three views. setClickListener saves it and invalidates, and
 * executeBindings then installs the same listener on the cancel icon, the avatar and the focus
 * row, so the listener must tell them apart by the clicked view. The name text and list are
 * configured directly by callers.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/activity_live_end_audience.xml, written as the data-binding compiler would have generated it. */
public class ActivityLiveEndAudienceBinding extends ViewDataBinding {
    public final ImageView ivCancel;
    public final ImageView ivAvatar;
    public final TextView tvAnchorName;
    public final LinearLayout lyFocus;
    public final RecyclerView rvRecommend;
    /**
     * One listener for all three clickable views; it is read only during executeBindings.
     */
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public ActivityLiveEndAudienceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ivCancel = root.findViewById(R.id.ivCancel);
        this.ivAvatar = root.findViewById(R.id.iv_avatar);
        this.tvAnchorName = root.findViewById(R.id.tv_anchor_name);
        this.lyFocus = root.findViewById(R.id.ly_focus);
        this.rvRecommend = root.findViewById(R.id.rv_recommend);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The listener reaches the views only after the scheduled rebind, or after
     * executePendingBindings is called.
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
        // All three views receive the same listener, and a null value removes it from each of
        // them; every one of these ids must be present in the layout because each field is
        // dereferenced.
        ivCancel.setOnClickListener(mClickListener);
        ivAvatar.setOnClickListener(mClickListener);
        lyFocus.setOnClickListener(mClickListener);
    }

    public static ActivityLiveEndAudienceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_live_end_audience, root, attachToRoot);
    }

    public static ActivityLiveEndAudienceBinding inflate(LayoutInflater inflater) {
        // Returns an unattached hierarchy built with no parent.
        return inflate(inflater, null, false);
    }

    public static ActivityLiveEndAudienceBinding bind(View view) {
        return (ActivityLiveEndAudienceBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_live_end_audience);
    }

}
