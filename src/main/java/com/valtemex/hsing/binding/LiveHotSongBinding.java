/*
 * Binds the live-room hot song fragment: a search bar row and a fragment container, plus a click
 * listener variable. setClickListener stores the listener and schedules a rebind. executeBindings
 * attaches it to a search view that is not kept as a field but found by id on each pass.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/fragment_live_room_hot_song.xml, written as the data-binding compiler would have generated it. */
public class LiveHotSongBinding extends ViewDataBinding {
    public final LinearLayout searchBar;
    public final FrameLayout fragmentContainer;
    /**
     * Null until set; a rebind with null removes any handler from the search view.
     */
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public LiveHotSongBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.searchBar = root.findViewById(R.id.search_bar);
        this.fragmentContainer = root.findViewById(R.id.fragment_container);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
        // Looked up afresh on every pass, so tv_kroom_search_songlist must exist under this root;
        // otherwise findViewById yields null and the call throws NullPointerException.
        getRoot().findViewById(R.id.tv_kroom_search_songlist).setOnClickListener(mClickListener);
    }

    public static LiveHotSongBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_room_hot_song, root, attachToRoot);
    }

    public static LiveHotSongBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveHotSongBinding bind(View view) {
        // The cast relies on the view being the root of fragment_live_room_hot_song, bound with
        // the default component.
        return (LiveHotSongBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_room_hot_song);
    }

}
