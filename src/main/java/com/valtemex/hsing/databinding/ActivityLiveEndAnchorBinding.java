/*
 * Exposes the views of activity_live_end_anchor, a background and avatar image plus title, count,
 * duration, audience, fans and income text and a home button, as fields resolved by id. Its one
 * data input is a click listener: setClickListener stores it and invalidates, and the next
 * executeBindings attaches it to the home button. The listener therefore reaches the button only
 * after the scheduled rebind or an explicit executePendingBindings. The other views carry no bound
 * data and are filled in by callers through the fields.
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
import com.valtemex.hsing.R;

/** Binding for layout/activity_live_end_anchor.xml, written as the data-binding compiler would have generated it. */
public class ActivityLiveEndAnchorBinding extends ViewDataBinding {
    public final ImageView ivBackground;
    public final TextView tvTitle;
    public final ImageView ivAvatar;
    public final TextView tvCount;
    public final TextView tvDuration;
    public final TextView tvAudience;
    public final TextView tvFans;
    public final TextView tvIncome;
    public final TextView btnHome;
    /**
     * Applied only to btnHome, and only when executeBindings runs; changing it without a rebind
     * has no effect on the button.
     */
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public ActivityLiveEndAnchorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ivBackground = root.findViewById(R.id.iv_background);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.ivAvatar = root.findViewById(R.id.iv_avatar);
        this.tvCount = root.findViewById(R.id.tv_count);
        this.tvDuration = root.findViewById(R.id.tv_duration);
        this.tvAudience = root.findViewById(R.id.tv_audience);
        this.tvFans = root.findViewById(R.id.tv_fans);
        this.tvIncome = root.findViewById(R.id.tv_income);
        this.btnHome = root.findViewById(R.id.btn_home);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Invalidating schedules a rebind, so the listener is attached on a later frame rather than
     * immediately; call executePendingBindings on this binding if it must be active at once.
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
        // Reapplied on every rebind, so a null listener clears any earlier one; btn_home must
        // exist in the layout because this line dereferences the field.
        btnHome.setOnClickListener(mClickListener);
    }

    public static ActivityLiveEndAnchorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil picks the binding class for activity_live_end_anchor and returns it
        // already constructed with its views resolved.
        return DataBindingUtil.inflate(inflater, R.layout.activity_live_end_anchor, root, attachToRoot);
    }

    public static ActivityLiveEndAnchorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLiveEndAnchorBinding bind(View view) {
        return (ActivityLiveEndAnchorBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_live_end_anchor);
    }

}
