/*
 * Binds the live-room user card: it holds twenty-three views, the root plus twenty-two found by
 * id, and two values drive them, a shared click listener and an LRoomUserInfo. Each setter stores
 * its value and calls invalidateAll, which marks the binding dirty and asks for a rebind.
 * executeBindings then pushes the current listener onto six views and, when the info object is
 * present, writes its fan count into kroomCardFansTv. This class writes nothing into the other
 * views, such as the honey counters and clan views.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.ClanTagView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.UidView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_user_card_dialog.xml, written as the data-binding compiler would have generated it. */
public class LayoutLiveUserCardDialogBinding extends ViewDataBinding {
    public final RelativeLayout totalRlayout;
    public final RelativeLayout contentRlayout;
    public final WrapSVGAImageView cardBg;
    public final ImageView ivNobleBg;
    public final HeadPortraitView kroomCardAvatarRiv;
    public final NickLayout nickLayout;
    public final UidView kroomCardUidView;
    public final TextView kroomCardAreaTv;
    public final ConstraintLayout kroomCardClanCl;
    public final ClanTagView kroomCardClan;
    public final ClanNameplateView kroomCardClanNameplate;
    public final TextView kroomCardClanTv;
    public final TextView kroomCardFansTv;
    public final TextView kroomCardFansTagTv;
    public final TextView sendHoneyTv;
    public final TextView sendHoneyTagTv;
    public final TextView receiveHoneyTv;
    public final TextView receiveHoneyTagTv;
    public final View bottomDivider;
    public final LinearLayout kroomCardBottomLlayout;
    public final TextView kroomCardManagerTv;
    public final TextView kroomCardCommentTv;
    public final TextView kroomCardFocusTv;
    /**
     * Single listener shared by all six clickable views, so the receiver has to tell them apart,
     * for example by the clicked view's id.
     */
    protected View.OnClickListener mListener;
    /**
     * May be null; executeBindings then skips the fan count and leaves whatever text the view
     * already has.
     */
    protected LRoomUserInfo mInfo;
    private boolean mDirty = true;

    public LayoutLiveUserCardDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root itself is used as the outer RelativeLayout, so the layout's top-level element
        // must be a RelativeLayout or this cast throws ClassCastException.
        this.totalRlayout = (RelativeLayout) root;
        this.contentRlayout = root.findViewById(R.id.content_rlayout);
        this.cardBg = root.findViewById(R.id.card_bg);
        this.ivNobleBg = root.findViewById(R.id.iv_noble_bg);
        this.kroomCardAvatarRiv = root.findViewById(R.id.kroom_card_avatar_riv);
        this.nickLayout = root.findViewById(R.id.nick_layout);
        this.kroomCardUidView = root.findViewById(R.id.kroom_card_uid_view);
        this.kroomCardAreaTv = root.findViewById(R.id.kroom_card_area_tv);
        this.kroomCardClanCl = root.findViewById(R.id.kroom_card_clan_cl);
        this.kroomCardClan = root.findViewById(R.id.kroom_card_clan);
        this.kroomCardClanNameplate = root.findViewById(R.id.kroom_card_clan_nameplate);
        this.kroomCardClanTv = root.findViewById(R.id.kroom_card_clan_tv);
        this.kroomCardFansTv = root.findViewById(R.id.kroom_card_fans_tv);
        this.kroomCardFansTagTv = root.findViewById(R.id.kroom_card_fans_tag_tv);
        this.sendHoneyTv = root.findViewById(R.id.send_honey_tv);
        this.sendHoneyTagTv = root.findViewById(R.id.send_honey_tag_tv);
        this.receiveHoneyTv = root.findViewById(R.id.receive_honey_tv);
        this.receiveHoneyTagTv = root.findViewById(R.id.receive_honey_tag_tv);
        this.bottomDivider = root.findViewById(R.id.bottom_divider);
        this.kroomCardBottomLlayout = root.findViewById(R.id.kroom_card_bottom_llayout);
        this.kroomCardManagerTv = root.findViewById(R.id.kroom_card_manager_tv);
        this.kroomCardCommentTv = root.findViewById(R.id.kroom_card_comment_tv);
        this.kroomCardFocusTv = root.findViewById(R.id.kroom_card_focus_tv);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The new listener reaches the views only after the scheduled rebind runs, not inside this
     * call; executePendingBindings applies it immediately.
     */
    public void setListener(View.OnClickListener listener) {
        this.mListener = listener;
        invalidateAll();
    }

    public View.OnClickListener getListener() {
        return mListener;
    }

    /**
     * There is a single dirty flag, so replacing the info object also reapplies all six listeners
     * on the next pass.
     */
    public void setInfo(LRoomUserInfo info) {
        this.mInfo = info;
        invalidateAll();
    }

    public LRoomUserInfo getInfo() {
        return mInfo;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so generic setVariable calls cannot set the listener or
        // info; setListener and setInfo must be used.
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
        // The same listener, possibly null, is set on the card root, avatar, clan nameplate and
        // the manager, focus and comment views on each pass; a null listener removes any earlier
        // one.
        totalRlayout.setOnClickListener(mListener);
        kroomCardAvatarRiv.setOnClickListener(mListener);
        kroomCardClanNameplate.setOnClickListener(mListener);
        kroomCardManagerTv.setOnClickListener(mListener);
        kroomCardFocusTv.setOnClickListener(mListener);
        kroomCardCommentTv.setOnClickListener(mListener);
        // Worked example: an info whose getFansNum yields 1530 makes the fans view read 1530;
        // String.valueOf turns the number into text with no grouping or formatting.
        if (mInfo != null) {
            kroomCardFansTv.setText(String.valueOf(mInfo.getFansNum()));
        }
    }

    public static LayoutLiveUserCardDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_user_card_dialog, root, attachToRoot);
    }

    public static LayoutLiveUserCardDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutLiveUserCardDialogBinding bind(View view) {
        return (LayoutLiveUserCardDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_user_card_dialog);
    }

}
