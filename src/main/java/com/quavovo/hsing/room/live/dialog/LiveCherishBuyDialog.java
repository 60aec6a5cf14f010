/*
 * Fragment dialog that lists the gifts in one cherish bag and offers a buy button. setArguments
 * reads the bag id, the price and a done flag. onCreate sets the dialog style and starts observing
 * gift details on the shared CherishViewModel. onViewCreated puts the price into the button text,
 * builds a three-column grid and asks the view model to load that bag's details. A buy click calls
 * loadCherishesFor with the bag id and observes the follow result. Static accessors expose the
 * adapter, the gift list and the lazily created LiveEventViewModel outside the instance.
 */
package com.quavovo.hsing.room.live.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.FragmentDialogLiveCherishBuyBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.room.live.adapter.CherishGiftDetailAdapter;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.CherishGiftDetailBean;
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.GridSpacingDecoration;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.viewmodel.ViewModelHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class LiveCherishBuyDialog extends BasicFragment implements View.OnClickListener, CherishGiftDetailAdapter.GiftClickListener<CherishGiftDetailBean> {
    private FragmentDialogLiveCherishBuyBinding mBinding;
    private CherishGiftDetailAdapter mAdapter;
    /**
     * Only assigned here, so getGifts always returns this same list.
     */
    private List<CherishGiftDetailBean> mGifts = new ArrayList<CherishGiftDetailBean>();
    /**
     * Stays 0 until setArguments supplies "bag_id"; it is sent both to loadGiftDetail and to
     * loadCherishesFor.
     */
    private int mCherishBagId;
    private boolean mIsCherishSettled;
    /**
     * Formatted into the buy button label; stays 0 if arguments were never set.
     */
    private int mPrice;

    /**
     * Scoped to the ViewModelHolder store, not this fragment, so every screen using that
     * owner gets the same instance.
     */
    private final CherishViewModel mViewModel = new ViewModelProvider(
            ViewModelHolder.Companion.getInstance().getStore()).get(CherishViewModel.class);

    /**
     * Resolved on the first lazyViewModel call, using the store and factory from
     * ViewModelStoreProvider and ViewModelFactoryProvider rather than this fragment's own store.
     */
    private final Lazy viewModel$delegate = new ViewModelLazy<LiveEventViewModel>(
            Reflection.getOrCreateKotlinClass(LiveEventViewModel.class),
            ViewModelStoreProvider.INSTANCE,
            ViewModelFactoryProvider.INSTANCE
    );

    /**
     * Called from onCreate, before any view exists, so the observer is bound to the fragment's
     * lifecycle and not to a view lifecycle.
     */
    private void observeGiftDetails() {
        CherishViewModel viewModel = mViewModel;
        if (viewModel != null) {
            SingleLiveEvent giftDetails = viewModel.getGiftDetails();
            if (giftDetails != null) {
                giftDetails.observe(this, new CherishGiftListObserver(this));
            }
        }
    }

    /**
     * Static accessors let code outside the instance reach private state.
     */
    public static LiveEventViewModel getEventViewModel(LiveCherishBuyDialog dialog) {
        return dialog.lazyViewModel();
    }

    public static CherishGiftDetailAdapter getAdapter(LiveCherishBuyDialog dialog) {
        return dialog.mAdapter;
    }

    public static List<CherishGiftDetailBean> getGifts(LiveCherishBuyDialog dialog) {
        return dialog.mGifts;
    }

    // 创建界面
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_live_cherish_buy,
                container, true);
        mBinding = FragmentDialogLiveCherishBuyBinding.bind(root);
        return root;
    }

    // 创建视图
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses mPrice as left by setArguments; with no arguments the label is formatted with 0.
        mBinding.btnCherishGiftDetailBuy.setText(StringUtils.format2(HSingApplication.getAppString(R.string.cherish_gift_buy), mPrice));
        mAdapter = new CherishGiftDetailAdapter(this);
        mBinding.rvCherishGiftDetail.setHasFixedSize(true);
        // All four spacings are 0 dp; the span count of 3 matches the GridLayoutManager set below.
        mBinding.rvCherishGiftDetail.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(0f),
                DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f),
                DensityUtils.dpToPx(0f), 3));
        mBinding.rvCherishGiftDetail.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mBinding.rvCherishGiftDetail.setAdapter(mAdapter);
        // The loaded details arrive through the giftDetails observer registered in onCreate.
        if (mViewModel != null) {
            mViewModel.loadGiftDetail(mCherishBagId);
        }
        mBinding.btnCherishGiftDetailBuy.setOnClickListener(this);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        if (args != null) {
            // Missing keys fall back to Bundle defaults: 0 for the ints and false for "done".
            mCherishBagId = args.getInt("bag_id");
            mPrice = args.getInt("price");
            mIsCherishSettled = args.getBoolean("done");
        }
    }

    private LiveEventViewModel lazyViewModel() {
        return (LiveEventViewModel) viewModel$delegate.getValue();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the buy button starts the request; any other view, or null, goes straight to
        // tracking.
        if (v != null && v.getId() == R.id.btn_cherish_gift_detail_buy) {
            if (mViewModel != null) {
                mViewModel.loadCherishesFor(mCherishBagId);
            }
            if (mViewModel != null) {
                SingleLiveEvent followResult = mViewModel.getFollowResult();
                if (followResult != null) {
                    // Observed with this fragment as the lifecycle owner, so delivery stops once
                    // the fragment is destroyed.
                    followResult.observe(this, new CherishBuyObserver(this));
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties _$_findViewCache, if it exists, when the view is torn down.
        clearViewCache();
    }

    private HashMap _$_findViewCache;

    public void clearViewCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets no title and the KRoomModeDialog theme in onCreate so the style applies when the
        // dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.KRoomModeDialog);

        observeGiftDetails();
    }

    /**
     * Taps on a gift cell cause no action in this dialog.
     */
    @Override
    public void onGiftClick(CherishGiftDetailBean data) {
    }
}
