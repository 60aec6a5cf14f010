/*
 * Collects the fourteen views of an audience list screen into final fields. These are a
 * refreshable recycler list with empty and loading states, and a bottom area with rank, avatar,
 * nickname, coin and gift-sending views. All lookups happen once in the constructor. After that
 * the views are driven only through these fields, because the binding declares no variables and
 * its executeBindings only clears the dirty flag. An instance comes from inflate for a new view
 * tree or from bind for an existing one.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/fragment_live_audience.xml, written as the data-binding compiler would have generated it. */
public class FragmentLiveAudienceBinding extends ViewDataBinding {
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    public final NoDataView2 noDataView;
    public final LoadingDialogView loadingView;
    public final RelativeLayout bottomLayout;
    public final LinearLayout myRankLayout;
    public final AppCompatTextView tvMyRank;
    public final HeadPortraitView headPortraitView;
    public final NickLayout nickLayout;
    public final ImageView ivCoin;
    public final TextView tvContribCoins;
    public final TextView tvLeftToList;
    public final RelativeLayout sendGiftLayout;
    public final TextView tvSendGift;
    private boolean mDirty = true;

    public FragmentLiveAudienceBinding(DataBindingComponent bindingComponent, View root) {
        // The fourteen lookups are independent, so a view missing from the layout leaves only its
        // own field null and the others still resolve.
        super(bindingComponent, root, 0);
        this.swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.noDataView = root.findViewById(R.id.no_data_view);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.bottomLayout = root.findViewById(R.id.bottom_layout);
        this.myRankLayout = root.findViewById(R.id.my_rank_layout);
        this.tvMyRank = root.findViewById(R.id.tv_my_rank);
        this.headPortraitView = root.findViewById(R.id.head_portrait_view);
        this.nickLayout = root.findViewById(R.id.nick_layout);
        this.ivCoin = root.findViewById(R.id.iv_coin);
        this.tvContribCoins = root.findViewById(R.id.tv_contrib_coins);
        this.tvLeftToList = root.findViewById(R.id.tv_left_to_list);
        this.sendGiftLayout = root.findViewById(R.id.send_gift_layout);
        this.tvSendGift = root.findViewById(R.id.tv_send_gift);
        root.setTag(null);
        setRootTag(root);
        // Runs last so the dirty flag is raised only after every field is assigned; the scheduled
        // executeBindings then just resets it.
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
        // True from construction until the first executeBindings run, and again after each
        // invalidateAll.
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    public static FragmentLiveAudienceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The generic return type of DataBindingUtil.inflate is inferred from this method's return
        // type, so no explicit cast is needed.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_audience, root, attachToRoot);
    }

    public static FragmentLiveAudienceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLiveAudienceBinding bind(View view) {
        return (FragmentLiveAudienceBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_audience);
    }

}
