/*
 * Binds one click listener to four row layouts of one inflated layout. setClickListener stores the
 * listener and calls invalidateAll. The scheduled executeBindings then clears the dirty flag and
 * sets the same listener on every row, so a handler has to tell the rows apart by the clicked
 * view. Until that pass runs, the rows keep whatever listener they had before. The constructor
 * finds the rows, stores the binding on the root and schedules the first pass.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/activity_live_setting.xml, written as the data-binding compiler would have generated it. */
public class LiveSettingBinding extends ViewDataBinding {
    public final LinearLayout lyCover;
    public final LinearLayout lyBlackBlock;
    public final LinearLayout lyStageAssist;
    public final LinearLayout lyManager;
    /**
     * Null until set; a pass run with null clears the click handler on all four rows.
     */
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public LiveSettingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.lyCover = root.findViewById(R.id.ly_cover);
        this.lyBlackBlock = root.findViewById(R.id.ly_black_block);
        this.lyStageAssist = root.findViewById(R.id.ly_stage_assist);
        this.lyManager = root.findViewById(R.id.ly_manager);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        // Returns the stored value, which may not yet be on the rows while a pass is still
        // pending.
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
        // For example, once the pass after setClickListener(l) has run, a tap on lyManager calls
        // l.onClick with lyManager as the view.
        lyCover.setOnClickListener(mClickListener);
        lyBlackBlock.setOnClickListener(mClickListener);
        lyStageAssist.setOnClickListener(mClickListener);
        lyManager.setOnClickListener(mClickListener);
    }

    public static LiveSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_live_setting, root, attachToRoot);
    }

    public static LiveSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveSettingBinding bind(View view) {
        return (LiveSettingBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_live_setting);
    }

}
