/*
 * Binds the live cover screen: current cover, an audit cover slot with its mask and add icon, an
 * auditing notice, a re-upload row, a submit button and a loading view, all found by id. One click
 * listener is the only variable. setClickListener stores it and schedules a rebind, and
 * executeBindings attaches it to the audit slot, the re-upload row and the submit button.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.LoadingDialogView;
import com.valtemex.hsing.R;

/** Binding for layout/activity_live_cover.xml, written as the data-binding compiler would have generated it. */
public class LiveCoverBinding extends ViewDataBinding {
    public final FrameLayout lyCurrent;
    public final ImageView coverImage;
    public final View maskCurrent;
    public final FrameLayout lyAudit;
    public final ImageView ivAuditCover;
    public final View maskAudit;
    public final ImageView ivAdd;
    public final FrameLayout lyAuditing;
    public final TextView tvAuditing;
    public final LinearLayout lyReUpload;
    public final TextView btnSubmit;
    public final LoadingDialogView loadingView;
    /**
     * Shared by three views, so the handler has to branch on which view was clicked; null until
     * set, which leaves those views without a click handler.
     */
    protected View.OnClickListener mClickListener;
    /**
     * Tracks whether the listener still has to be applied to the views.
     */
    private boolean mDirty = true;

    public LiveCoverBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.lyCurrent = root.findViewById(R.id.ly_current);
        this.coverImage = root.findViewById(R.id.cover_image);
        this.maskCurrent = root.findViewById(R.id.mask_current);
        this.lyAudit = root.findViewById(R.id.ly_audit);
        this.ivAuditCover = root.findViewById(R.id.iv_audit_cover);
        this.maskAudit = root.findViewById(R.id.mask_audit);
        this.ivAdd = root.findViewById(R.id.iv_add);
        this.lyAuditing = root.findViewById(R.id.ly_auditing);
        this.tvAuditing = root.findViewById(R.id.tv_auditing);
        this.lyReUpload = root.findViewById(R.id.ly_re_upload);
        this.btnSubmit = root.findViewById(R.id.btn_submit);
        this.loadingView = root.findViewById(R.id.loading_view);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The listener reaches the views only once the scheduled rebind runs; until then they keep the
     * previous listener, or none.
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
        // Example: after setClickListener(l) and a rebind, tapping the audit slot, the re-upload
        // row or the submit button calls l.onClick with that view; setting null later detaches all
        // three on the next pass.
        lyAudit.setOnClickListener(mClickListener);
        lyReUpload.setOnClickListener(mClickListener);
        btnSubmit.setOnClickListener(mClickListener);
    }

    public static LiveCoverBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_live_cover, root, attachToRoot);
    }

    public static LiveCoverBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveCoverBinding bind(View view) {
        return (LiveCoverBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_live_cover);
    }

}
