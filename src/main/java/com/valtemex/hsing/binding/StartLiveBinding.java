/*
 * Wraps sixteen views from one inflated layout and shares one click listener among seven of them.
 * setClickListener stores the listener and calls invalidateAll. The scheduled executeBindings
 * clears the dirty flag and sets that listener on each of the seven, so a handler has to branch on
 * the clicked view. The constructor takes the root as the ConstraintLayout, finds the other views
 * once, stores the binding on the root and schedules the first pass.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.flexbox.FlexboxLayout;
import com.valtemex.hsing.R;

/** Binding for layout/layout_start_live.xml, written as the data-binding compiler would have generated it. */
public class StartLiveBinding extends ViewDataBinding {
    public final ConstraintLayout layoutRoot;
    public final View mask;
    public final View maskBottom;
    public final ImageView ivPreviewCancel;
    public final FrameLayout lyCover;
    public final ImageView ivCover;
    public final TextView tvUpdateCover;
    public final EditText etLiveTitle;
    public final LinearLayout lyLocation;
    public final ImageView ivLocation;
    public final TextView tvShowLocation;
    public final FlexboxLayout shareGroup;
    public final ImageView ivSetting;
    public final ImageView ivSwitchCamera;
    public final TextView tvStartLive;
    public final TextView tvProtocol;
    /**
     * Null before setClickListener is called; a pass run with null removes the handlers from all
     * seven views.
     */
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public StartLiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root itself is the ConstraintLayout; a root of another type throws
        // ClassCastException.
        this.layoutRoot = (ConstraintLayout) root;
        this.mask = root.findViewById(R.id.mask);
        this.maskBottom = root.findViewById(R.id.mask_bottom);
        this.ivPreviewCancel = root.findViewById(R.id.iv_preview_cancel);
        this.lyCover = root.findViewById(R.id.ly_cover);
        this.ivCover = root.findViewById(R.id.iv_cover);
        this.tvUpdateCover = root.findViewById(R.id.tv_update_cover);
        this.etLiveTitle = root.findViewById(R.id.et_live_title);
        this.lyLocation = root.findViewById(R.id.ly_location);
        this.ivLocation = root.findViewById(R.id.iv_location);
        this.tvShowLocation = root.findViewById(R.id.tvShowLocation);
        this.shareGroup = root.findViewById(R.id.share_group);
        this.ivSetting = root.findViewById(R.id.iv_setting);
        this.ivSwitchCamera = root.findViewById(R.id.iv_switch_camera);
        this.tvStartLive = root.findViewById(R.id.tvStartLive);
        this.tvProtocol = root.findViewById(R.id.tv_protocol);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        // Rebinding is deferred, so the new listener reaches the views only when the scheduled
        // pass or executePendingBindings runs.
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
        // Seven views receive the same listener, in this order. mask, maskBottom, ivCover,
        // tvUpdateCover, etLiveTitle, ivLocation, tvShowLocation, shareGroup and tvProtocol get
        // none from this pass. The root is among the seven, so a tap that no child consumes still
        // reaches the handler with layoutRoot as the view.
        layoutRoot.setOnClickListener(mClickListener);
        lyCover.setOnClickListener(mClickListener);
        ivSetting.setOnClickListener(mClickListener);
        ivPreviewCancel.setOnClickListener(mClickListener);
        tvStartLive.setOnClickListener(mClickListener);
        lyLocation.setOnClickListener(mClickListener);
        ivSwitchCamera.setOnClickListener(mClickListener);
    }

    public static StartLiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_start_live, root, attachToRoot);
    }

    public static StartLiveBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and leaves attaching the root to the caller.
        return inflate(inflater, null, false);
    }

    public static StartLiveBinding bind(View view) {
        return (StartLiveBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_start_live);
    }

}
