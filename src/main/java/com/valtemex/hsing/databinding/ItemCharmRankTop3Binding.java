/*
 * Collects the views of a ranking row with three slots, named second, first and third. Each slot
 * has a container, a portrait, a nick layout, a value text and a gift view, and one more text view
 * is named for a last reward. All sixteen references are resolved once by id in the constructor
 * and are then filled by outside code. No data is bound here: the dirty flag set by invalidateAll
 * is cleared by executeBindings without touching any view.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/item_charm_rank_top3.xml, written as the data-binding compiler would have generated it. */
public class ItemCharmRankTop3Binding extends ViewDataBinding {
    /**
     * The five fields per slot follow the same pattern for all three slots, so a change to one
     * slot's views usually needs the same change in the other two.
     */
    public final LinearLayout secondLayout;
    public final HeadPortraitView secondPortrait;
    public final NickLayout secondNick;
    public final TextView secondValue;
    public final HSingTextXView secondGift;
    public final LinearLayout firstLayout;
    public final HeadPortraitView firstPortrait;
    public final NickLayout firstNick;
    public final TextView firstValue;
    public final HSingTextXView firstGift;
    public final LinearLayout thirdLayout;
    public final HeadPortraitView thirdPortrait;
    public final NickLayout thirdNick;
    public final TextView thirdValue;
    public final HSingTextXView thirdGift;
    public final TextView lastRewardTv;
    /**
     * Pending-rebind flag, raised at construction and by invalidateAll and lowered by
     * executeBindings.
     */
    private boolean mDirty = true;

    public ItemCharmRankTop3Binding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are tracked, so onFieldChange never has work.
        super(bindingComponent, root, 0);
        // The lookups are independent of each other, so their order has no effect. Any id absent
        // from the layout leaves its field null.
        this.secondLayout = root.findViewById(R.id.second_layout);
        this.secondPortrait = root.findViewById(R.id.second_portrait);
        this.secondNick = root.findViewById(R.id.second_nick);
        this.secondValue = root.findViewById(R.id.second_value);
        this.secondGift = root.findViewById(R.id.second_gift);
        this.firstLayout = root.findViewById(R.id.first_layout);
        this.firstPortrait = root.findViewById(R.id.first_portrait);
        this.firstNick = root.findViewById(R.id.first_nick);
        this.firstValue = root.findViewById(R.id.first_value);
        this.firstGift = root.findViewById(R.id.first_gift);
        this.thirdLayout = root.findViewById(R.id.third_layout);
        this.thirdPortrait = root.findViewById(R.id.third_portrait);
        this.thirdNick = root.findViewById(R.id.third_nick);
        this.thirdValue = root.findViewById(R.id.third_value);
        this.thirdGift = root.findViewById(R.id.third_gift);
        // Resolved separately from the three slots; it belongs to none of them.
        this.lastRewardTv = root.findViewById(R.id.last_reward_tv);
        // After the plain tag is cleared, setRootTag attaches this binding to the root so it can
        // be recovered from the view.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Without layout variables, every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Multiple calls before the scheduled rebind collapse into one executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag; none of the slot views is written.
        mDirty = false;
    }

    public static ItemCharmRankTop3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The parent supplies layout parameters only when attachToRoot is false.
        return DataBindingUtil.inflate(inflater, R.layout.item_charm_rank_top3, root, attachToRoot);
    }

    public static ItemCharmRankTop3Binding inflate(LayoutInflater inflater) {
        // Inflates with no parent and leaves the root detached.
        return inflate(inflater, null, false);
    }

    public static ItemCharmRankTop3Binding bind(View view) {
        // Binds an already-inflated view of this layout and casts the looked-up binding to this
        // type.
        return (ItemCharmRankTop3Binding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_charm_rank_top3);
    }

}
