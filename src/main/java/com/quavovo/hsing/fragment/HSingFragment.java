/*
 * Rank page of the home screen, built on BaseSongFragment's grid with an area filter.
 * refreshRankArea stores areaName, picks bus request ids 501/502 when areaName is null and 505/506
 * otherwise, sets the adapter's header title and reloads. Grid position 0 is a header that both
 * the span lookup and the item decoration treat specially. bindFooter filters incoming events by
 * area, and the fragment stays subscribed to the four codes from onCreateView until the view or
 * fragment is destroyed.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.AreaFilterAdapter;
import com.quavovo.hsing.adapter.RecommendAdapter;
import com.quavovo.hsing.dialog.SwitchZoneController;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.AreaUtils;
import com.quavovo.hsing.utils.EventDispatcher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.UserPrefs;

import java.util.HashMap;
import java.util.Locale;

public class HSingFragment extends BaseSongFragment {
   private AreaFilterAdapter adapter3;
   /**
    * Package-private; onActivityCreated sets it to the all_list resource string.
    */
   String areaName;
   private SwitchZoneController areaPopup;

   /**
    * Any non-null areaName is an area request, including the all_list string. The page restarts at
    * 0 for an area and at 1 otherwise. The null branch does not clear key_rank_area_name, so the
    * last saved area stays in prefs.
    */
   final void refreshRankArea() {
      if(this.areaName != null) {
         UserPrefs.getInstance().putString("key_rank_area_name", this.areaName);
         this.setRequestIds(505, 506);
         this.adapter3.setAreaName(this.buildRankTitle(this.areaName));
         this.page = 0;
      } else {
         this.setRequestIds(501, 502);
         this.adapter3.setAreaName((String)null);
         this.page = 1;
      }

      this.requestData();
   }

   /**
    * Removes one of two trailing suffix characters, puts the rest into the rank_list format, then
    * appends the city or town string for four specific names. Those names shorten to the same text
    * in pairs, so the suffix string keeps their titles apart.
    */
   private String buildRankTitle(String areaName) {
      String shortName = areaName;
      if(areaName.endsWith("市") || areaName.endsWith("縣")) {
         shortName = areaName.substring(0, areaName.length() - 1);
      }

      // Locale.US keeps the formatting the same whatever the device locale.
      String title = String.format(Locale.US, StringResolver.getInstance().getString(R.string.rank_list), new Object[]{shortName});
      if(!areaName.equals("新竹市") && !areaName.equals("嘉義市")) {
         if(areaName.equals("新竹縣") || areaName.equals("嘉義縣")) {
            title = title + StringResolver.getInstance().getString(R.string.town);
         }
      } else {
         title = title + StringResolver.getInstance().getString(R.string.city);
      }

      return title;
   }

   @Override
   protected GridSpacingItemDecoration createItemDecoration() {
     return new RankItemDecoration(this.getActivity());
   }

   @Override
   protected RecommendAdapter createAdapter() {
      // Also kept in adapter3 so refreshRankArea can change its header title.
      this.adapter3 = new AreaFilterAdapter(this.getActivity(), this.items, this.banners);
      return this.adapter3;
   }

   @Override
   protected GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
      return new RankSpanSizeLookup();
   }

   public void reportScrollDepth() {
      HashMap values = new HashMap();
      // The last visible position is reported as the scroll depth; the cast assumes a
      // GridLayoutManager.
      values.put("scroll_num", "" + ((GridLayoutManager)this.recyclerView.getLayoutManager()).findLastVisibleItemPosition());
      // Fixed analytics screen name.
      values.put("$screen_name", "\u9996\u9875\u699c\u5355-\u6b22\u6b4c\u699c-\u6ed1\u5c4f\u6df1\u5ea6");
      ReportUtil.trackScreenView(values);
   }

   public void showAreaPopup(View refView) {
      if(!this.isActivityGone()) {
         // The popup is built once, with an offset from refView's on-screen top minus its height
         // at the first call. Later calls reuse that position.
         if(this.areaPopup == null) {
            int[] location = new int[2];
            refView.getLocationOnScreen(location);
            Context context = this.getContext();
            this.areaPopup = new SwitchZoneController(context, location[1] - refView.getHeight());
         }

         if(!this.areaPopup.isShowing()) {
            // Event 10007 is posted on each opening, and a new selection listener bound to this
            // fragment is attached each time.
            EventBus.getDefault().post(new EventBus.BusEvent(10007));
            this.areaPopup.setSelectedArea(this.areaName);
            this.areaPopup.setOnAreaSelectedListener(new SubZoneSelectListener(this));
            // A transparent background with outside touch enabled lets a tap outside dismiss the
            // popup. Focusable false keeps focus in the fragment.
            this.areaPopup.setBackgroundDrawable(new ColorDrawable(0));
            this.areaPopup.setOutsideTouchable(true);
            this.areaPopup.setTouchable(true);
            this.areaPopup.setFocusable(false);
            this.areaPopup.setAnimationStyle(0);
            // Drops down 8dp below refView.
            this.areaPopup.showAsDropDown(refView, 0, DimenUtil.dp2px(8.0F));
         }
      }

   }

   @Override
   public void onChildClick(View view, int position) {
      super.onChildClick(view, position);
      ReportUtil.trackClick(view, "\u9996\u9875\u699c\u5355-\u6b22\u6b4c\u699c-\u70b9\u4f5c\u54c1\u8df3\u8be6\u60c5");
      ReportUtil.reportEventType("home_rank_totall_detail", "");
      ReportUtil.reportEventLater(100039);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Assumes noDataView sits in a RelativeLayout; pushes it down 115dp.
      RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)this.noDataView.getLayoutParams();
      p.topMargin = DimenUtil.dp2px(115.0F);
      this.noDataView.requestLayout();
      this.page = 1;
      this.areaName = HSingApplication.getResString(R.string.all_list);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Request ids are set before subscribing to both id pairs.
      this.setRequestIds(501, 502);
      EventBus.getDefault().subscribe(this, new int[]{501, 502, 505, 506});
      return inflater.inflate(R.layout.fragment_recommend, container, false);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unsubscribe(this);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Unsubscribing happens in both onDestroyView and onDestroy.
      EventBus.getDefault().unsubscribe(this);
   }

   @Override
   public void onRefresh() {
      super.onRefresh();
      // Two dispatches with the same third argument 517 and different second arguments.
      EventDispatcher.dispatch(5, 4, 517);
      EventDispatcher.dispatch(5, 1024, 517);
   }

   @Override
   protected void reportPageIn() {
      ReportUtil.reportEventType("home_rank_total_access", "");
      ReportUtil.reportEventLater(100036);
   }

   @Override
   protected void reportPageOut() {
      ReportUtil.reportEventLater(100037);
   }

   @Override
   public void onItemClick(View view) {
      // A tap on color_tv ends the refresh and opens the area popup instead of the base handling.
      if(view.getId() != R.id.color_tv) {
         super.onItemClick(view);
      } else {
         this.endRefresh();
         this.showAreaPopup(view);
         ReportUtil.reportEventType("home_rank_total_city", "");
         ReportUtil.reportEventLater(100038);
      }
   }

   // Only passes on events for the saved rank area, or the current area when none is saved
   @Override
   public void bindFooter(EventBus.BusEvent busEvent) {
      if(this.getActivity() != null) {
         int code = busEvent.code;
         // Example: saved area "" and current area A. Payload A passes, payload B is dropped, and
         // a null payload always passes. && binds tighter than ||, and a payload that is not a
         // String would fail the cast.
         String savedArea = UserPrefs.getInstance().getString("key_rank_area_name", "");
         String area = (String)busEvent.payload;
         if(area == null || savedArea.equals(area) || savedArea.equals("") && AreaUtils.getCurrentArea().equals(area)) {
            super.bindFooter(busEvent);
         }
      }
   }

   private boolean isActivityGone() {
      // True when the fragment is detached or its activity is finishing.
      return this.getActivity() == null || this.getActivity().isFinishing();
   }

   public class RankItemDecoration extends GridSpacingItemDecoration {
     public RankItemDecoration(Context context){
        super(context);

    }

      @Override
      protected boolean isFullSpanItem(int viewType) {
         // View type 10 takes the full row.
         return viewType == 10;
      }

      @Override
      protected void setOffsets(int spanIndex, Rect outRec, int left, int top, int right, int bottom) {
         super.setOffsets(spanIndex, outRec, left, top, right, bottom);
      }

      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
         // Position 0 only sets a 5dp top offset and skips the base spacing.
         if(((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition() == 0) {
            outRect.top = DimenUtil.dp2px(5.0F);
         } else {
            super.getItemOffsets(outRect, view, parent, state);
         }

      }
   }

   public class RankSpanSizeLookup extends SongSpanSizeLookup {
      @Override
      public int getSpanSize(int position) {
         // Position 0 takes 6 spans. Later positions are shifted down by one before the base
         // lookup, e.g. position 3 is sized as base position 2.
         return position == 0?6:super.getSpanSize(position - 1);
      }


   }
}
