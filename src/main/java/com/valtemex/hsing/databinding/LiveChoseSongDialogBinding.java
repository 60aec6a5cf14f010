/*
 * Gives typed access to the three views of the song-choosing dialog: the toolbar, the
 * MagicIndicator tab strip and the ViewPager. No data is bound, so connecting the indicator to the
 * pager is up to the caller. The binding only records whether a rebind is pending.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.valtemex.hsing.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding for layout/layout_dialog_live_chose_song.xml, written as the data-binding compiler would have generated it. */
public class LiveChoseSongDialogBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final MagicIndicator indicator;
    public final ViewPager viewpager;
    private boolean mDirty = true;

    public LiveChoseSongDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.indicator = root.findViewById(R.id.indicator);
        this.viewpager = root.findViewById(R.id.viewpager);
        // setRootTag stores this binding as the root's tag, replacing the tag cleared on the line
        // above, so DataBindingUtil.getBinding on the same root returns this instance.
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

    public static LiveChoseSongDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_chose_song, root, attachToRoot);
    }

    /**
     * Inflates unattached and with no parent, so the caller must add the root view where it
     * belongs.
     */
    public static LiveChoseSongDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveChoseSongDialogBinding bind(View view) {
        return (LiveChoseSongDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_live_chose_song);
    }

}
