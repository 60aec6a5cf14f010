/*
 * Shows received gifts in a three-column grid with an empty-state view. The grid and its backing
 * list are created in onActivityCreated, and a parent screen pushes data in later through
 * setGifts, which swaps the list contents in place and toggles the empty view. isGameGift chooses
 * between the two empty-state texts.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.MyGiftActivity;
import com.quavovo.hsing.adapter.GiftAdapter;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public class MyGiftFragment
  extends Fragment
{
  /**
   * Shared view for the no-data and no-network states; its click listener is set in initViews.
   */
  NoDataView2 emptyView;
  private ArrayList<FriendsSongMenuGiftItem> gifts;
  private GiftAdapter adapter;
  private GridView gridView;
  private boolean isGameGift;
  
  private void initViews()
  {
    this.gifts = new ArrayList();
    this.adapter = new GiftAdapter(getActivity(), this.gifts);
    this.gridView = ((GridView)getView().findViewById(R.id.gridview));
    this.gridView.setNumColumns(3);
    // 1 dp gaps between cells in both directions, converted to pixels for the current screen
    // density.
    this.gridView.setVerticalSpacing(DimenUtil.dpToPx(HSingApplication.getContext(), 1.0F));
    this.gridView.setHorizontalSpacing(DimenUtil.dpToPx(HSingApplication.getContext(), 1.0F));
    this.gridView.setAdapter(this.adapter);
    this.emptyView = ((NoDataView2)getView().findViewById(R.id.nodata));
    if (this.isGameGift) {
      this.emptyView.setNoDataText(R.string.not_receive_game_gifts);
    } else {
      this.emptyView.setNoDataText(R.string.not_receive_gifts);
    }
    this.emptyView.setOnClickListener(new MyGiftClickListener(this));
    // gifts was just replaced by an empty list, so the size test never passes here and the
    // no-network state shows exactly when the network is unavailable.
    if ((NetworkUtils.isNetworkAvailable()) || ((this.gifts != null) && (this.gifts.size() != 0))) {
      return;
    }
    this.emptyView.setNoDataText(R.string.net_is_invalid_tip);
    this.emptyView.showNoNetwork();
  }
  
  /**
   * Lets a MyGiftActivity host know it may finish; does nothing for any other host.
   */
  public void refreshParentActivity()
  {
    if ((getActivity() instanceof MyGiftActivity)) {
      ((MyGiftActivity)getActivity()).canFinish();
    }
  }
  
  public void setGifts(ArrayList<FriendsSongMenuGiftItem> newGifts)
  {
    // Returns without effect until initViews has created the list and adapter, so calls made
    // before onActivityCreated are dropped. newGifts must not be null, since addAll would throw.
    if ((this.gifts == null) || (this.adapter == null)) {
      return;
    }
    this.gifts.clear();
    this.gifts.addAll(newGifts);
    // An empty result shows the no-data text instead of a blank grid; a non-empty one hides the
    // empty view, including a no-network state shown earlier.
    if (this.gifts.isEmpty())
    {
      if (this.isGameGift) {
        this.emptyView.setNoDataText(R.string.not_receive_game_gifts);
      } else {
        this.emptyView.setNoDataText(R.string.not_receive_gifts);
      }
      this.emptyView.showNoData();
    }
    else
    {
      this.emptyView.hide();
    }
    this.adapter.notifyDataSetChanged();
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    initViews();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_work_gift, container, false);
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    SensorsDataAutoTrackHelper.trackFragmentResume(this);
  }
}
