/*
 * Binds the live-room loading screen: its background image, its progress bar, and a cancel button
 * that takes its click listener from the view model variable. setViewModel stores the model and
 * schedules a rebind. executeBindings then reads the model once and either installs the model's
 * onClick as the listener or clears it.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_loading.xml, written as the data-binding compiler would have generated it. */
public class LiveLoadingBinding extends ViewDataBinding {
    public final ImageView ivLoadingBg;
    public final ImageView ivLoadingCancel;
    public final ProgressBar loadingProgress;
    protected LiveRoomViewModel4 mViewModel;
    private boolean mDirty = true;

    public LiveLoadingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ivLoadingBg = root.findViewById(R.id.iv_loading_bg);
        this.loadingProgress = root.findViewById(R.id.loading_progress);
        // This id is written in camel case, unlike the others, so the layout must keep the id
        // ivLoadingCancel or this field is left null.
        this.ivLoadingCancel = root.findViewById(R.id.ivLoadingCancel);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(LiveRoomViewModel4 viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    public LiveRoomViewModel4 getViewModel() {
        return mViewModel;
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
        // The method reference is bound to this model instance, so a later setViewModel takes
        // effect only at the next rebind, which installs a listener for the new model.
        LiveRoomViewModel4 viewModel = mViewModel;
        // With no model the listener is set to null, which removes any earlier one. For example,
        // setViewModel(null) after a model was set leaves the cancel button with no click action
        // once the rebind runs.
        ivLoadingCancel.setOnClickListener(viewModel == null ? null : viewModel::onClick);
    }

    public static LiveLoadingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_loading, root, attachToRoot);
    }

    public static LiveLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveLoadingBinding bind(View view) {
        return (LiveLoadingBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_loading);
    }

}
