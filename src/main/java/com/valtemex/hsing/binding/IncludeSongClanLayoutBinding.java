/*
 * Wraps the include_song_clan_layout layout with references to its two views, a clan tag and an
 * outer clan nameplate, found by id when the binding is built. The binding sets nothing on them.
 * Its rebind only toggles the dirty flag that hasPendingBindings reports.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.ClanTagView;
import com.valtemex.hsing.R;

/** Binding for layout/include_song_clan_layout.xml, written as the data-binding compiler would have generated it. */
public class IncludeSongClanLayoutBinding extends ViewDataBinding {
    public final ClanTagView clanTag;
    public final ClanNameplateView clanNameplateOut;
    private boolean mDirty = true;

    public IncludeSongClanLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.clanTag = root.findViewById(R.id.clan_tag);
        // If the layout lacks this id, findViewById returns null and the field stays null instead
        // of construction failing here.
        this.clanNameplateOut = root.findViewById(R.id.clan_nameplate_out);
        root.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty and schedules a rebind, which in this class only clears the
        // flag.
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

    public static IncludeSongClanLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The result type is inferred from this method's return type; attachToRoot true adds the
        // root to the given parent at once.
        return DataBindingUtil.inflate(inflater, R.layout.include_song_clan_layout, root, attachToRoot);
    }

    public static IncludeSongClanLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IncludeSongClanLayoutBinding bind(View view) {
        return (IncludeSongClanLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.include_song_clan_layout);
    }

}
