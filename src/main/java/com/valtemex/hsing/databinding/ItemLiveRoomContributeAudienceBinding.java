/*
 * Keeps direct references to the six views of one contributor row: rank text, avatar, nickname
 * layout, the contribution container with its coin icon, and the coin count. Nothing is bound from
 * data. Each view is filled by the code that holds this binding, and executeBindings does no more
 * than clear the dirty flag. The constructor looks each view up once by id under the given root,
 * and a missing id leaves its field null.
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
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/item_live_room_contribute_audience.xml, written as the data-binding compiler would have generated it. */
public class ItemLiveRoomContributeAudienceBinding extends ViewDataBinding {
    public final TextView tvRank;
    public final HeadPortraitView headView;
    public final NickLayout nickLayout;
    public final LinearLayout llContribute;
    public final ImageView ivCoin;
    public final TextView tvCoins;
    private boolean mDirty = true;

    public ItemLiveRoomContributeAudienceBinding(DataBindingComponent bindingComponent, View root) {
        // Passing 0 as the observable-field count means no fields are tracked, so changes inside
        // data objects never trigger a rebind here.
        super(bindingComponent, root, 0);
        this.tvRank = root.findViewById(R.id.tv_rank);
        this.headView = root.findViewById(R.id.head_view);
        this.nickLayout = root.findViewById(R.id.nick_layout);
        this.llContribute = root.findViewById(R.id.ll_contribute);
        this.ivCoin = root.findViewById(R.id.iv_coin);
        this.tvCoins = root.findViewById(R.id.tv_coins);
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
        mDirty = false;
    }

    public static ItemLiveRoomContributeAudienceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_live_room_contribute_audience, root, attachToRoot);
    }

    public static ItemLiveRoomContributeAudienceBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root has no layout params from a
        // container until it is added to one.
        return inflate(inflater, null, false);
    }

    public static ItemLiveRoomContributeAudienceBinding bind(View view) {
        return (ItemLiveRoomContributeAudienceBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_room_contribute_audience);
    }

}
