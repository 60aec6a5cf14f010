/*
 * Binds the live red-packet dialog: sender header and join texts, open and later buttons, an inner
 * panel with gold amount, tips and a details list, and two footer texts. Callers set a click
 * listener and boolean flags, and each setter stores its value and calls invalidateAll. The next
 * executeBindings pass attaches the listener to five views and sets four views to VISIBLE or GONE
 * from the flags. Views change only during that pass, which runs on the scheduled rebind or on an
 * explicit executePendingBindings.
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
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_dialog_live_red_packet_open.xml, written as the data-binding compiler would have generated it. */
public class DialogLiveRedPacketOpenBinding extends ViewDataBinding {
    public final HeadPortraitView headImage;
    public final TextView titleFrom;
    public final TextView joinTip;
    public final TextView joinCondition;
    public final TextView joinFocus;
    public final TextView open;
    public final TextView later;
    public final LinearLayout innerLayout;
    public final TextView innerTitleFrom;
    public final TextView innerStatus;
    public final ImageView innerGoldIcon;
    public final TextView innerGoldNum;
    public final TextView innerTips;
    public final TextView innerInfo;
    public final RecyclerView innerDetailRecyclerView;
    public final TextView viewDetails;
    public final TextView cancel;
    /**
     * One listener is shared by open, later, viewDetails, joinFocus and cancel, so the handler
     * must tell them apart by the clicked View.
     */
    protected View.OnClickListener mClickListener;
    /**
     * All flags start false, so the first rebind hides joinCondition, open, later and innerLayout
     * until a setter turns one on.
     */
    protected boolean mShowCondition;
    protected boolean mShowOpen;
    protected boolean mShowLater;
    protected boolean mShowInner;
    protected boolean mShowRefresh;
    private boolean mDirty = true;

    /**
     * Seventeen lookups run once here, and the base class is told there are no observed local
     * fields.
     */
    public DialogLiveRedPacketOpenBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.headImage = root.findViewById(R.id.head_image);
        this.titleFrom = root.findViewById(R.id.title_from);
        this.joinTip = root.findViewById(R.id.join_tip);
        this.joinCondition = root.findViewById(R.id.join_condition);
        this.joinFocus = root.findViewById(R.id.join_focus);
        this.open = root.findViewById(R.id.open);
        this.later = root.findViewById(R.id.later);
        this.innerLayout = root.findViewById(R.id.inner_layout);
        this.innerTitleFrom = root.findViewById(R.id.inner_title_from);
        this.innerStatus = root.findViewById(R.id.inner_status);
        this.innerGoldIcon = root.findViewById(R.id.inner_gold_icon);
        this.innerGoldNum = root.findViewById(R.id.inner_gold_num);
        this.innerTips = root.findViewById(R.id.inner_tips);
        this.innerInfo = root.findViewById(R.id.inner_info);
        this.innerDetailRecyclerView = root.findViewById(R.id.inner_detail_recycler_view);
        this.viewDetails = root.findViewById(R.id.view_details);
        this.cancel = root.findViewById(R.id.cancel);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Stores the listener and requests a rebind. A null listener detaches from all five views on
     * that pass.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setShowCondition(boolean showCondition) {
        this.mShowCondition = showCondition;
        invalidateAll();
    }

    public boolean getShowCondition() {
        return mShowCondition;
    }

    /**
     * Example: setShowOpen(true) followed by setShowLater(false) leaves both values stored and the
     * binding dirty; the next pass shows open and hides later.
     */
    public void setShowOpen(boolean showOpen) {
        this.mShowOpen = showOpen;
        invalidateAll();
    }

    public boolean getShowOpen() {
        return mShowOpen;
    }

    public void setShowLater(boolean showLater) {
        this.mShowLater = showLater;
        invalidateAll();
    }

    public boolean getShowLater() {
        return mShowLater;
    }

    /**
     * Sets innerLayout's visibility on the next pass. GONE removes the view from layout instead of
     * leaving empty space.
     */
    public void setShowInner(boolean showInner) {
        this.mShowInner = showInner;
        invalidateAll();
    }

    public boolean getShowInner() {
        return mShowInner;
    }

    /**
     * Stores the flag and requests a rebind, like the other setters.
     */
    public void setShowRefresh(boolean showRefresh) {
        this.mShowRefresh = showRefresh;
        invalidateAll();
    }

    public boolean getShowRefresh() {
        return mShowRefresh;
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
        // The flag is cleared before any view is touched, so hasPendingBindings is already false
        // during the pass.
        mDirty = false;
        open.setOnClickListener(mClickListener);
        later.setOnClickListener(mClickListener);
        viewDetails.setOnClickListener(mClickListener);
        joinFocus.setOnClickListener(mClickListener);
        cancel.setOnClickListener(mClickListener);
        // Uses GONE rather than INVISIBLE, so hidden views also give up their space in the layout.
        joinCondition.setVisibility(mShowCondition ? View.VISIBLE : View.GONE);
        open.setVisibility(mShowOpen ? View.VISIBLE : View.GONE);
        later.setVisibility(mShowLater ? View.VISIBLE : View.GONE);
        innerLayout.setVisibility(mShowInner ? View.VISIBLE : View.GONE);
    }

    public static DialogLiveRedPacketOpenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_red_packet_open, root, attachToRoot);
    }

    public static DialogLiveRedPacketOpenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogLiveRedPacketOpenBinding bind(View view) {
        return (DialogLiveRedPacketOpenBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_live_red_packet_open);
    }

}
