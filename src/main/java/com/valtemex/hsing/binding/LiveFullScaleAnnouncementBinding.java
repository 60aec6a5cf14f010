/*
 * Keeps references to the full-screen announcement views: an outer ConstraintLayout, a
 * LinearLayout holding icon and content, the announcement icon and two TextViews. There are no
 * variables, so executeBindings only resets the dirty flag, and all text and images are set
 * through the public fields.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_full_scale_announcement.xml, written as the data-binding compiler would have generated it. */
public class LiveFullScaleAnnouncementBinding extends ViewDataBinding {
    public final ConstraintLayout clLiveFullAnnouncement;
    public final LinearLayout clIconAndContent;
    public final ImageView ivFullAnnounce;
    public final TextView tvLiveFullAnnounce;
    public final TextView tvLiveFullAnnounceAgain;
    /**
     * hasPendingBindings returns this directly; it is true from construction until the first pass,
     * and again after each invalidateAll.
     */
    private boolean mDirty = true;

    public LiveFullScaleAnnouncementBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.clLiveFullAnnouncement = root.findViewById(R.id.cl_live_full_announcement);
        this.clIconAndContent = root.findViewById(R.id.cl_icon_and_content);
        this.ivFullAnnounce = root.findViewById(R.id.iv_full_announce);
        this.tvLiveFullAnnounce = root.findViewById(R.id.tv_live_full_announce);
        this.tvLiveFullAnnounceAgain = root.findViewById(R.id.tv_live_full_announce_again);
        // Clears the root's plain view tag before setRootTag records this binding on the root.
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
        // Always declines, since no observables are registered.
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
        // Nothing is bound, so the pass only marks the binding clean.
        mDirty = false;
    }

    public static LiveFullScaleAnnouncementBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_full_scale_announcement, root, attachToRoot);
    }

    public static LiveFullScaleAnnouncementBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveFullScaleAnnouncementBinding bind(View view) {
        return (LiveFullScaleAnnouncementBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_full_scale_announcement);
    }

}
