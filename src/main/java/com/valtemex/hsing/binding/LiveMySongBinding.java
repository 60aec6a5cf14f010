/*
 * Wraps one inflated layout with a play button, a list and an empty-state view, and routes a
 * single click listener to the play button. Setting the listener only stores it and schedules a
 * rebind. executeBindings runs on the next frame or through executePendingBindings; it clears the
 * dirty flag and hands the stored listener to the view. The constructor finds each view once,
 * registers the binding on the root and schedules the first pass.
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
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/fragment_live_my_song.xml, written as the data-binding compiler would have generated it. */
public class LiveMySongBinding extends ViewDataBinding {
    public final TextView tvPlay;
    public final RecyclerView recyclerView;
    public final NoDataView2 noDataView;
    /**
     * Stays null until setOnClickListener is called; if no listener was set before a pass, null is
     * applied, which removes any handler on tvPlay.
     */
    protected View.OnClickListener mOnClickListener;
    private boolean mDirty = true;

    public LiveMySongBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tvPlay = root.findViewById(R.id.tvPlay);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.noDataView = root.findViewById(R.id.no_data_view);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        invalidateAll();
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, because the listener is reachable only through its typed
        // setter and not as a layout variable.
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
        // Runs after the flag is cleared and applies whatever listener is stored at the time of
        // the pass, not at the time it was scheduled.
        tvPlay.setOnClickListener(mOnClickListener);
    }

    public static LiveMySongBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_my_song, root, attachToRoot);
    }

    public static LiveMySongBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveMySongBinding bind(View view) {
        return (LiveMySongBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_my_song);
    }

}
