/*
 * Holds references to fifteen views from one inflated layout: for each of three ranked places, a
 * container, an avatar, a nickname, a value text and a level icon. The constructor finds them
 * once, stores the binding on the root view and schedules a pass. No variables or observed fields
 * exist, so setVariable and onFieldChange always return false and each pass only clears the dirty
 * flag. Callers fill in the places through these fields.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/item_rich_rank_top3.xml, written as the data-binding compiler would have generated it. */
public class RichRankTop3Binding extends ViewDataBinding {
    /**
     * The fields form three groups of five, one per prefix. Each group has the same view types in
     * the same order: LinearLayout, HeadPortraitView, NickLayout, TextView, ImageView.
     */
    public final LinearLayout secondLayout;
    public final HeadPortraitView secondAvatar;
    public final NickLayout secondNick;
    public final TextView secondValue;
    public final ImageView secondRichLevel;
    public final LinearLayout firstLayout;
    public final HeadPortraitView firstAvatar;
    public final NickLayout firstNick;
    public final TextView firstValue;
    public final ImageView firstRichLevel;
    public final LinearLayout thirdLayout;
    public final HeadPortraitView thirdAvatar;
    public final NickLayout thirdNick;
    public final TextView thirdValue;
    public final ImageView thirdRichLevel;
    private boolean mDirty = true;

    public RichRankTop3Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Lookups follow field order, with second place before first and third. Order does not
        // matter here, because each findViewById searches the whole tree under root.
        this.secondLayout = root.findViewById(R.id.second_layout);
        this.secondAvatar = root.findViewById(R.id.second_avatar);
        this.secondNick = root.findViewById(R.id.second_nick);
        this.secondValue = root.findViewById(R.id.second_value);
        this.secondRichLevel = root.findViewById(R.id.second_rich_level);
        this.firstLayout = root.findViewById(R.id.first_layout);
        this.firstAvatar = root.findViewById(R.id.first_avatar);
        this.firstNick = root.findViewById(R.id.first_nick);
        this.firstValue = root.findViewById(R.id.first_value);
        this.firstRichLevel = root.findViewById(R.id.first_rich_level);
        this.thirdLayout = root.findViewById(R.id.third_layout);
        this.thirdAvatar = root.findViewById(R.id.third_avatar);
        this.thirdNick = root.findViewById(R.id.third_nick);
        this.thirdValue = root.findViewById(R.id.third_value);
        this.thirdRichLevel = root.findViewById(R.id.third_rich_level);
        // Clearing the root's plain tag and then calling setRootTag links the root view to this
        // binding for later lookups.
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
        // Clearing the flag makes hasPendingBindings return false until invalidateAll is called
        // again.
        mDirty = false;
    }

    public static RichRankTop3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_rich_rank_top3, root, attachToRoot);
    }

    public static RichRankTop3Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RichRankTop3Binding bind(View view) {
        return (RichRankTop3Binding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_rich_rank_top3);
    }

}
