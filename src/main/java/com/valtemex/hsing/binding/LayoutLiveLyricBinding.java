/*
 * Binds a layout that inflates to several top-level views. The constructor takes the array of
 * roots, uses the first as the binding's root, and finds the container, the LyricView and the
 * click-area view by searching the roots in order. Every root's plain tag is cleared and all are
 * tagged with this binding. The usual dirty flag then schedules a pass that writes nothing.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.LyricView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_lyric.xml, written as the data-binding compiler would have generated it. */
public class LayoutLiveLyricBinding extends ViewDataBinding {
    public final FrameLayout lyricContainer;
    public final LyricView lyric;
    public final View lyricClickArea;
    private boolean mDirty = true;

    /**
     * Needs at least one root, since roots[0] is read before anything else.
     */
    public LayoutLiveLyricBinding(DataBindingComponent bindingComponent, View[] roots) {
        super(bindingComponent, roots[0], 0);
        this.lyricContainer = find(roots, R.id.lyric_container);
        this.lyric = find(roots, R.id.lyric);
        this.lyricClickArea = find(roots, R.id.lyric_click_area);
        for (View view : roots) {
            view.setTag(null);
        }
        // Tags each root with this binding, not only roots[0], so it can be reached from any
        // top-level view.
        setRootTag(roots);
        invalidateAll();
    }

    /**
     * Scans roots in array order and returns the first match, or null if no root holds the id.
     * Example: for roots {a, b} with lyric only under b, a.findViewById gives null, so the loop
     * moves on and returns b's view. If an id appears under both roots, the view under the earlier
     * root wins.
     */
    private static <T extends View> T find(View[] roots, int id) {
        for (View view : roots) {
            T found = view.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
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
        // Clears the flag and writes nothing to the lyric views.
        mDirty = false;
    }

    public static LayoutLiveLyricBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The returned binding receives every top-level view the layout produces, through the
        // array constructor.
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_lyric, root, attachToRoot);
    }

    public static LayoutLiveLyricBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

}
