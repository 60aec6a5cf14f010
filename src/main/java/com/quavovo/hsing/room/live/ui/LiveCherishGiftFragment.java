/*
 * Shows the current room's gift bags in a two-column grid. Tapping a bag either shows a limit
 * toast or posts a buy event. Bag results come from the view model's gift-bag event and go to
 * CherishGiftListObserver, which receives this fragment. The bags are requested with the room id
 * from LiveRoomJNI in both onViewCreated and onResume, so opening the screen sends two requests.
 */
package com.quavovo.hsing.room.live.ui;

import JNI.pack.LiveRoomJNI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.FragmentLiveCherishGiftBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.room.live.adapter.CherishGiftAdapter;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.bean.CherishGiftBagBean;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.GridSpacingDecoration;
import com.quavovo.hsing.utils.viewmodel.ViewModelHolder;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LiveCherishGiftFragment extends BasicFragment
        implements CherishGiftAdapter.CherishGiftCallback<CherishGiftBagBean> {
    /**
     * Built at construction from the holder's store rather than this fragment, so the model is not
     * tied to this fragment's lifecycle, and ViewModelProvider returns the same instance to
     * anything else asking that store for CherishViewModel.
     */
    private final CherishViewModel viewModel =
            new ViewModelProvider(ViewModelHolder.Companion.getInstance().getStore()).get(CherishViewModel.class);
    private FragmentLiveCherishGiftBinding mBinding;
    private CherishGiftAdapter cherishGiftAdapter;
    private List<CherishGiftBagBean> giftBags = new ArrayList<>();

    private void observeViewModel() {
        if (null != viewModel) {
            SingleLiveEvent events = viewModel.getGiftBags();
            if (null != events) {
                // Subscribed once per fragment instance, because this runs from onCreate, with the
                // fragment itself as the lifecycle owner.
                events.observe(this, new CherishGiftListObserver(this));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_live_cherish_gift, container, false);
        mBinding = FragmentLiveCherishGiftBinding.bind(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != viewModel) {
            // getLRoomInfo must return a room here, because its id is read without a check.
            LRoomInfo room = LiveRoomJNI.getLRoomInfo();

            viewModel.loadGiftBags(room.getRoomId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading indicator is shown before the request goes out, so it covers the wait for
        // the first result.
        mBinding.loadingView.showLoading();
        if (null != viewModel) {
            LRoomInfo room = LiveRoomJNI.getLRoomInfo();

            viewModel.loadGiftBags(room.getRoomId());
        }
        cherishGiftAdapter = new CherishGiftAdapter(this);
        mBinding.rvCherishGift.setHasFixedSize(true);
        // The last argument, 2, matches the GridLayoutManager span count set on the next line;
        // keep the two in step.
        mBinding.rvCherishGift.addItemDecoration(new GridSpacingDecoration(DimenUtil.dpToPx(0f), DimenUtil.dpToPx(0f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), 2));
        mBinding.rvCherishGift.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mBinding.rvCherishGift.setAdapter(cherishGiftAdapter);
    }

    @Override
    public void onBuyClick(CherishGiftBagBean infos) {
        // infos must be non-null, because getDone is read before any check. A bag already marked
        // done only shows the purchase-limit toast and posts nothing.
        if (infos.getDone()) {
            AppToast.showText(getContext(), HSingApplication.getResString(R.string.cherish_buy_gift_limit));
        } else {
            // This model comes from the room service's store owner, not from this fragment. The
            // buy event therefore reaches whoever observes that room-level model, carrying the bag
            // id, the price and a done flag that is false on this branch.
            LiveEventViewModel viewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class);

            viewModel.postEvent(LiveDialogHelper.DialogConstants.getCherishGiftBuyEvent(), infos != null ? infos.getBag_id() : null, infos != null ? infos.getPrice() : null, infos != null ? infos.getDone() : null);
        }
    }

    private HashMap viewCache;

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;

        if (hashMap != null)
            hashMap.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * These static accessors give code outside the class read access to the private adapter,
     * binding and bag list.
     */
    public static final /* synthetic */ CherishGiftAdapter getCherishGiftAdapter(LiveCherishGiftFragment fragment) {
        return fragment.cherishGiftAdapter;
    }

    public static final /* synthetic */ FragmentLiveCherishGiftBinding getBinding(LiveCherishGiftFragment fragment) {
        return fragment.mBinding;
    }

    public static final /* synthetic */ List getGiftBags(LiveCherishGiftFragment fragment) {
        return fragment.giftBags;
    }
}
