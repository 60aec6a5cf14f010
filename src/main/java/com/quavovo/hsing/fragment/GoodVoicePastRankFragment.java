/*
 * Shows past competition rankings and a banner for the current competition. On activity creation
 * it registers with the GoodVoiceManager singleton, builds its views and requests past ranks
 * behind a loading dialog. The answer comes back through onPastRankLoaded, which refills the
 * shared rankModules list that the adapter reads, or shows the empty or error view. Retry and
 * banner taps arrive through onClick. onDestroyView unregisters, dismisses the dialog and drops
 * the list, and the other manager callbacks do nothing here.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.ItemAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.GoodVoicePastRankItem;
import com.quavovo.hsing.model.GoodVoiceRankItem;
import com.quavovo.hsing.model.GoodVoiceSongItem;
import com.quavovo.hsing.model.RecomModule;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.GoodVoiceManager;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public class GoodVoicePastRankFragment extends BasicLazyLoadFragment implements GoodVoiceManager.GoodVoiceCallback, View.OnClickListener, OnIdValueListener {
   private Context context;
   private View rootView;
   private NoDataView2 noDataView;
   /**
    * Handed to the adapter and refilled in place with clear/addAll, so the adapter keeps seeing
    * the same instance. onDestroyView sets it to null, and onPastRankLoaded uses that to ignore
    * answers that arrive late.
    */
   private ArrayList<RecomModule> rankModules;
   private LoadingDialog loadingDialog;
   private ItemAdapter adapter;
   private TextView typeText;
   private TextView statusText;
   private TextView titleText;
   private RelativeLayout currentCompetitionLayout;
   /**
    * Null until the first successful load, so a banner tap before then only records the click.
    */
   private GoodVoicePastRankItem currentItem;

   /**
    * Needs rootView already inflated, and it ends by starting the first request.
    */
   private void initViews() {
      this.context = this.getContext();
      this.noDataView = (NoDataView2)this.rootView.findViewById(R.id.no_data);
      this.noDataView.setNoDataText(R.string.past_rank_coming_soon);
      this.noDataView.setBtnText(R.string.retry);
      this.noDataView.setOnClickListener(this);
      // The empty/error view stays hidden until the first result arrives.
      this.noDataView.setVisibility(View.GONE);
      this.rankModules = new ArrayList();
      this.typeText = (TextView)this.rootView.findViewById(R.id.competition_type);
      this.statusText = (TextView)this.rootView.findViewById(R.id.competition_status);
      this.titleText = (TextView)this.rootView.findViewById(R.id.competition_title);
      this.currentCompetitionLayout = (RelativeLayout)this.rootView.findViewById(R.id.curr_competition_rl);
      this.currentCompetitionLayout.setOnClickListener(this);
      RecyclerView recyclerView = (RecyclerView)this.rootView.findViewById(R.id.recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
      recyclerView.setItemAnimator(null);
      recyclerView.setHasFixedSize(true);
      // The fragment is also passed as the adapter's OnIdValueListener, whose onActionSelected
      // does nothing here.
      this.adapter = new ItemAdapter(this.context, this.rankModules, this);
      recyclerView.setAdapter(this.adapter);
      this.loadingDialog = new LoadingDialog(this.context);
      this.loadPastRanks();
   }

   private void loadPastRanks() {
      // The dialog stays up until onPastRankLoaded or onDestroyView dismisses it.
      this.loadingDialog.show();
      GoodVoiceManager.getInstance().requestPastRanks();
   }

   @Override
   public void onPastRankLoaded(boolean success, int code, String msg, final ArrayList<RecomModule> moduleList, final GoodVoicePastRankItem rankItem) {
      // The context is cast to Activity, and results that arrive while it is finishing are
      // dropped.
      if(!((Activity) this.context).isFinishing()) {
         if(this.rankModules != null) {
            if(this.loadingDialog != null) {
               this.loadingDialog.dismiss();
            }

            if(success) {
               // moduleList is read without a null check on success. An empty list leaves any
               // earlier rows in place and shows the empty view over them.
               if(moduleList.size() == 0) {
                  this.noDataView.setNoDataText(R.string.past_rank_coming_soon);
                  this.noDataView.showEmpty();
               } else {
                  this.noDataView.hide();
                  this.rankModules.clear();
                  this.rankModules.addAll(moduleList);
                  this.adapter.notifyDataSetChanged();
               }

               // The banner is updated on every success, even with an empty list. rankItem must
               // not be null here because getStatus reads its fields.
               this.currentItem = rankItem;
               int status = GoodVoicePastRankItem.getStatus(this.currentItem.mNow, this.currentItem);
               // Status 5 hides the banner. Any other status shows the title, the period and the
               // status label.
               if(status != 5) {
                  this.currentCompetitionLayout.setVisibility(View.VISIBLE);
                  this.titleText.setText(this.currentItem.mTitle);
                  this.typeText.setText(this.currentItem.mPeriod);
                  String statusStr = GoodVoicePastRankItem.getStatusStr(status);
                  // An empty status string hides the label instead of showing a blank one.
                  if(TextUtils.isEmpty(statusStr)) {
                     this.statusText.setVisibility(View.GONE);
                  } else {
                     this.statusText.setVisibility(View.VISIBLE);
                     this.statusText.setText(statusStr);
                  }
               } else {
                  this.currentCompetitionLayout.setVisibility(View.GONE);
               }
            } else {
               // On failure the rows stay as they were and the error view shows load_fail. Tapping
               // it retries through onClick.
               this.noDataView.setNoDataText(R.string.load_fail);
               this.noDataView.showError();
            }

         }
      }
   }

   @Override
   public void onCountsLoaded(boolean success, int code, String msg, int total, int page) {
   }

   @Override
   public void onCountsUpdated(boolean success, int code, String msg, int total, int page) {
   }

   @Override
   public void onRequestDone(boolean success, int code, String msg) {
   }

   @Override
   public void onValueLoaded(boolean success, int code, String msg, int value) {
   }

   @Override
   public void onActionSelected(int optId, int subType) {
   }

   @Override
   public void onSongListLoaded(boolean success, int state, String msg, final ArrayList<GoodVoiceSongItem> songList, int total) {
   }

   @Override
   public void onCompetitionLoaded(boolean success, int code, String msg, final GoodVoicePastRankItem rankItem) {
   }

   @Override
   public void onRankListLoaded(boolean success, int code, String msg, final GoodVoicePastRankItem rankItem, final ArrayList<GoodVoiceRankItem> rankList, int total) {
   }

   @Override
   public void onCircleItemLoaded(boolean success, int code, String msg, final SongFriendsCircleItem circleItem) {
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The listener is added before initViews issues the first request, so that request's answer
      // has a receiver.
      GoodVoiceManager.getInstance().addListener(this);
      this.initViews();
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View view) {
      int id = view.getId();
      // A tap on curr_competition_rl opens mDetailUrl in the web view, but only once currentItem
      // is loaded. no_data_root_layout retries the load, and any other id only gets tracked.
      if(id != R.id.curr_competition_rl) {
         if(id == R.id.no_data_root_layout) {
            this.loadPastRanks();
         }
      } else if(this.currentItem != null) {
         Intent intent = new Intent(this.context, BaseWebViewActivity.class);
         intent.putExtra("base_webview_url", this.currentItem.mDetailUrl);
         intent.putExtra("isJump2FirstPage", true);
         intent.putExtra("isNoShowBottomTool", true);
         this.startActivity(intent);
      }

      // Every click is reported to analytics, whichever branch ran.
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this, onPrepareOptionsMenu would not be called for this fragment.
      this.setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The inflated root is kept and returned again if the view is requested a second time.
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.layout_good_voice_past_rank_fragment, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Pairs with addListener in onActivityCreated.
      GoodVoiceManager.getInstance().removeListener(this);
      if(this.loadingDialog != null) {
         this.loadingDialog.dismiss();
         this.loadingDialog = null;
      }

      if(this.rankModules != null) {
         this.rankModules.clear();
         this.rankModules = null;
      }

   }

   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      MenuItem item = menu.findItem(R.id.menu_competition_record);
      // Assumes the menu holds menu_competition_record; a null item here would throw.
      item.setVisible(true);
   }

   @Override
   protected void onVisibleChanged(boolean isVisible) {
   }
}
