/*
 * Exposes two tab titles and two RecyclerViews of the sticker dialog, found by id in the
 * constructor. No variables are bound, so callers drive the titles, the lists and any tab
 * switching through these fields. A rebind pass only clears the dirty flag.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/dialog_sticker.xml, written as the data-binding compiler would have generated it. */
public class DialogStickerBinding extends ViewDataBinding {
    /**
     * Set once in the constructor from the layout; the four view fields stay final for the
     * binding's life.
     */
    public final TextView tabTitle1;
    public final RecyclerView faceToolsRv1;
    public final TextView tabTitle2;
    public final RecyclerView faceToolsRv2;
    private boolean mDirty = true;

    public DialogStickerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tabTitle1 = root.findViewById(R.id.tab_title1);
        this.faceToolsRv1 = root.findViewById(R.id.face_tools_rv1);
        this.tabTitle2 = root.findViewById(R.id.tab_title2);
        this.faceToolsRv2 = root.findViewById(R.id.face_tools_rv2);
        root.setTag(null);
        setRootTag(root);
        // Schedules the first rebind, so hasPendingBindings is true until it runs.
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
        mDirty = false;
    }

    public static DialogStickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_sticker, root, attachToRoot);
    }

    /**
     * Parentless inflation: the returned root has no parent until a caller adds it.
     */
    public static DialogStickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogStickerBinding bind(View view) {
        return (DialogStickerBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_sticker);
    }

}
