/*
 * Keeps references to the coin-reward announcement views: container, avatar, two HSingTextXView
 * text views for user name and gift, and an SVGA player, all looked up by id in the constructor.
 * Nothing is bound from variables, so executeBindings only clears the dirty flag, and any content
 * has to be written to the fields directly.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_coin_reward_announcement.xml, written as the data-binding compiler would have generated it. */
public class LiveCoinRewardAnnouncementBinding extends ViewDataBinding {
    public final ConstraintLayout clLiveRewardAnnounce;
    public final HeadPortraitView avatarView;
    public final HSingTextXView tvCoinRewardUserName;
    public final HSingTextXView tvCoinRewardGift;
    public final WrapSVGAImageView svgaView;
    /**
     * Starts true; the constructor's invalidateAll keeps it true and requests a rebind, whose
     * executeBindings resets it.
     */
    private boolean mDirty = true;

    public LiveCoinRewardAnnouncementBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.clLiveRewardAnnounce = root.findViewById(R.id.cl_live_reward_announce);
        this.avatarView = root.findViewById(R.id.avatar_view);
        this.tvCoinRewardUserName = root.findViewById(R.id.tv_coin_reward_user_name);
        this.tvCoinRewardGift = root.findViewById(R.id.tv_coin_reward_gift);
        this.svgaView = root.findViewById(R.id.svga_view);
        // setRootTag records this instance on the root, which lets the root be mapped back to this
        // binding.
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
        // Returning false means no observed object change ever triggers a rebind; only
        // invalidateAll does.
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

    public static LiveCoinRewardAnnouncementBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_coin_reward_announcement, root, attachToRoot);
    }

    public static LiveCoinRewardAnnouncementBinding inflate(LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    public static LiveCoinRewardAnnouncementBinding bind(View view) {
        return (LiveCoinRewardAnnouncementBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_coin_reward_announcement);
    }

}
