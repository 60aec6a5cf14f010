/*
 * Wraps one inflated layout with an avatar, a nickname, a time text, an icon and an included
 * sub-layout that has its own binding. The constructor binds the included view, registers it as a
 * contained binding, then finds the rest and schedules a pass. Lifecycle owner, pending state and
 * binding passes are all forwarded to the child, so calling them on this binding covers both.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/song_single_layout.xml, written as the data-binding compiler would have generated it. */
public class SongSingleLayoutBinding extends ViewDataBinding {
    public final HeadPortraitView headPortrait;
    public final NickLayout nickLayout;
    public final IncludeSongClanLayoutBinding clanLayout;
    public final TextView songTime;
    public final ImageView focusIv;
    private boolean mDirty = true;

    public SongSingleLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.headPortrait = root.findViewById(R.id.head_portrait);
        this.nickLayout = root.findViewById(R.id.nick_layout);
        // Binds the included view with the same component and the child's layout id, then casts
        // the result to IncludeSongClanLayoutBinding, which has to match that layout.
        this.clanLayout = (IncludeSongClanLayoutBinding) bind(bindingComponent, root.findViewById(R.id.clan_layout), R.layout.include_song_clan_layout);
        // Registering the child makes it part of this binding, so the child's rebind requests go
        // through this parent.
        setContainedBinding(this.clanLayout);
        this.songTime = root.findViewById(R.id.song_time);
        this.focusIv = root.findViewById(R.id.focus_iv);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on, so the child follows the parent's lifecycle too.
        clanLayout.setLifecycleOwner(lifecycleOwner);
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
        // True if either binding still has work; for example, a dirty child with this flag already
        // false still reports true.
        return mDirty || clanLayout.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        // Runs after this binding's flag is cleared and executes the child's pending bindings in
        // the same pass.
        executeBindingsOn(clanLayout);
    }

    public static SongSingleLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.song_single_layout, root, attachToRoot);
    }

    public static SongSingleLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SongSingleLayoutBinding bind(View view) {
        return (SongSingleLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.song_single_layout);
    }

}
