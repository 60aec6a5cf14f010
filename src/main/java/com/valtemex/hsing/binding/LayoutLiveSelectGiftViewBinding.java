/*
 * Holds direct references to the three views of the gift-selection layout: a MagicIndicator tab
 * strip, an ImageView and an RtlViewPager, each looked up once by id in the constructor. No
 * variables are bound, so the rebind cycle only toggles the dirty flag, and this class writes
 * nothing into the views.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.valtemex.hsing.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding for layout/layout_live_select_gift_view.xml, written as the data-binding compiler would have generated it. */
public class LayoutLiveSelectGiftViewBinding extends ViewDataBinding {
    public final MagicIndicator tabLayout;
    public final ImageView giftInputPackIv;
    public final RtlViewPager viewPager;
    /**
     * Starts true and is set again by invalidateAll in the constructor, so hasPendingBindings
     * reports true until the first executeBindings pass clears it.
     */
    private boolean mDirty = true;

    public LayoutLiveSelectGiftViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.giftInputPackIv = root.findViewById(R.id.gift_input_pack_iv);
        this.viewPager = root.findViewById(R.id.view_pager);
        // Clears the root's plain view tag; setRootTag then records this binding on the root so
        // the view can be mapped back to it.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist here, so every variable id is rejected.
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

    public static LayoutLiveSelectGiftViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_select_gift_view, root, attachToRoot);
    }

    public static LayoutLiveSelectGiftViewBinding inflate(LayoutInflater inflater) {
        // Passes a null parent with attachToRoot false, so the caller must add the returned root
        // to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    public static LayoutLiveSelectGiftViewBinding bind(View view) {
        return (LayoutLiveSelectGiftViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_select_gift_view);
    }

}
