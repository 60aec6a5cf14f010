/*
 * Gives a song row typed references to five views: two texts, a state container, an animation
 * image and a time text. It also carries one click listener. setClickListener stores the listener
 * and calls invalidateAll, which flags the binding dirty and requests a rebind. executeBindings
 * later installs the stored listener on the row's root view, so a tap anywhere on the row reaches
 * it. The other views are written by outside code.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/item_live_my_song.xml, written as the data-binding compiler would have generated it. */
public class ItemLiveMySongBinding extends ViewDataBinding {
    public final TextView tvSongName;
    public final TextView tvSinger;
    public final LinearLayout lyState;
    public final ImageView ivAnim;
    public final TextView tvTime;
    /**
     * Listener applied to the root view on each rebind. It may be null.
     */
    protected View.OnClickListener mClickListener;
    /**
     * Set until executeBindings runs, and reported by hasPendingBindings.
     */
    private boolean mDirty = true;

    public ItemLiveMySongBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are registered for this binding.
        super(bindingComponent, root, 0);
        // Any id absent from the layout leaves its field null.
        this.tvSongName = root.findViewById(R.id.tv_song_name);
        this.tvSinger = root.findViewById(R.id.tv_singer);
        this.lyState = root.findViewById(R.id.ly_state);
        this.ivAnim = root.findViewById(R.id.iv_anim);
        this.tvTime = root.findViewById(R.id.tv_time);
        // Clearing the plain tag lets setRootTag record this binding on the root.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        // The listener takes effect on the root only after the scheduled rebind. Calling again
        // before then means only the latest listener is installed.
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The listener is set only through setClickListener; every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Requests the rebind that later applies the listener.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        // A null listener removes any listener from the root. The listener goes on the root view,
        // not on the child views held in the fields.
        getRoot().setOnClickListener(mClickListener);
    }

    public static ItemLiveMySongBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The parent supplies layout parameters; attachToRoot decides attachment.
        return DataBindingUtil.inflate(inflater, R.layout.item_live_my_song, root, attachToRoot);
    }

    public static ItemLiveMySongBinding inflate(LayoutInflater inflater) {
        // Returns a detached root with no parent parameters.
        return inflate(inflater, null, false);
    }

    public static ItemLiveMySongBinding bind(View view) {
        // Binds an already-inflated view of this layout, cast to this type.
        return (ItemLiveMySongBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_my_song);
    }

}
