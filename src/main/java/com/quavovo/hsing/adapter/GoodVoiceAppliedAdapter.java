/*
 * Recycler adapter for a list of GoodVoiceSongItem entries. Each row shows an avatar, the song
 * name and a sub-type label, plus either a status badge or a rate-and-rank line chosen by the
 * entry status. Only one view type exists, so every row is inflated from the same layout and
 * filled by its holder's bind. Tapping a row's top area forwards the clicked view id and the row
 * position to the action listener. Binding the third-from-last row asks the page-load listener for
 * more data.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.callback.OnPositionListener;
import com.quavovo.hsing.model.GoodVoiceSongItem;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;

public class GoodVoiceAppliedAdapter extends RecyclerView.Adapter<GoodVoiceAppliedAdapter.AppliedViewHolder> {

	private ArrayList<GoodVoiceSongItem> songs;
	
	private OnIdValueListener actionListener;
	private OnPositionListener pageLoadListener;
	
	public GoodVoiceAppliedAdapter(ArrayList<GoodVoiceSongItem> songs, 
			OnIdValueListener actionListener, 
			OnPositionListener pageLoadListener) {
		super();
		this.songs = songs;
		this.actionListener = actionListener;
		this.pageLoadListener = pageLoadListener;
	}
	
	@Override
	public int getItemCount() {
		// A null list is treated as empty, so the adapter shows zero rows instead of throwing.
		int count = 0;
		if(songs != null){
			count = songs.size();
		}
		return count;
	}
	
	@Override
	public void onBindViewHolder(AppliedViewHolder arg0, int arg1) {
		int viewType = getItemViewType(arg1);
		// getItemViewType always returns 1, so the default branch never runs.
		switch (viewType) {
		case 1:
			arg0.bind(arg1);
		break;

		default:
		break;
		}
	}
	
	@Override
	public AppliedViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// Any view type other than 1 would return a null holder, but getItemViewType only ever
		// yields 1.
		AppliedViewHolder holder = null;
		View view = null;
		switch (arg1) {
		case 1:
			view  = LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.list_item_good_voice_competition_applyed, arg0, false);
			holder = new AppliedViewHolder(view);
			break;
			
		default:
			break;
		}
		
		return holder;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with an item across inserts or removals.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}
	
	
	/**
	 * Captures the row position at bind time. The receiver tells actions apart by the clicked view
	 * id.
	 */
	private class PositionClickListener implements View.OnClickListener{
		
		private int position = 0;
		
		public PositionClickListener(int position) {
			super();
			this.position = position;
		}
		
		@Override
		@SensorsDataInstrumented
		public void onClick(View arg0) {
			actionListener.onActionSelected(arg0.getId(), position);
			// Analytics tracking runs after the action callback has returned.
			SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		}
		
	}
	
	
	class AppliedViewHolder extends RecyclerView.ViewHolder{

		RelativeLayout topLayout;
		ImageView headImage;
		
		TextView songName;
		TextView statusText;
		LinearLayout rateLayout;
		TextView rateText;
		TextView rankText;
		TextView numText;
		
		public AppliedViewHolder(View rootView) {
			super(rootView);
			
			// The avatar, song and status views are looked up inside topLayout, and the rate and
			// rank views inside rateLayout, so the item layout must nest them that way.
			topLayout = (RelativeLayout)rootView.findViewById(R.id.list_item_good_voice_competition_applyed_top_layout);
			
			headImage = (ImageView)topLayout.findViewById(R.id.list_item_good_voice_competition_applyed_head_iv);
			songName = (TextView)topLayout.findViewById(R.id.list_item_good_voice_competition_applyed_song_tv);
			statusText = (TextView)topLayout.findViewById(R.id.list_item_good_voice_competition_applyed_status_tv);
			
			rateLayout = (LinearLayout)rootView.findViewById(R.id.list_item_good_voice_competition_applyed_rate_layout);
			rateText = (TextView)rateLayout.findViewById(R.id.list_item_good_voice_competition_applyed_rate_tv);
			rankText = (TextView)rateLayout.findViewById(R.id.list_item_good_voice_competition_applyed_rank_tv);
			numText = (TextView)rootView.findViewById(R.id.list_item_good_voice_competition_applyed_num);
		}
		
		public void bind(int position){
			GoodVoiceSongItem item = songs.get(position);
			
			topLayout.setOnClickListener(new PositionClickListener(position));
			
			ImageLoader.getInstance().displayUrl(headImage, item.mSongItem.mUserInfo.headImg);
			songName.setText(item.mSongItem.mSong.getSongName());
			numText.setText(item.mSubType);
			
			// Status 4 shows a blue judging badge, statuses 1 to 3 show a red applied badge, and 5
			// hides the badge and shows rate and rank. Any other value leaves visibility
			// untouched, so a recycled holder keeps the previous row's state.
			switch (item.mStatus) {
			case 4:
				rateLayout.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
				
				statusText.setBackgroundResource(R.drawable.shape_bg_blue);
				statusText.setText(ResourceHelper.getInstance().getString(R.string.judging));
				break;
				
			case 1:
			case 2:
			case 3:
				rateLayout.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
				
				statusText.setBackgroundResource(R.drawable.shape_bg_red);
				statusText.setText(ResourceHelper.getInstance().getString(R.string.applied));
				break;
				
			case 5:
				statusText.setVisibility(View.GONE);
				rateLayout.setVisibility(View.VISIBLE);
				
				rateText.setText(String.valueOf(item.mRate));
				// Joins the localized rank label with ranking over total. For example, ranking 3
				// with total 50 gives the label followed by "3/50".
				rankText.setText(ResourceHelper.getInstance().getString(R.string.rank) + " " + item.mRanking + "/" + item.mTotal);
				break;

			default:
				break;
			}
			
			// With 10 songs this fires when position 7 binds, sending value 1. With fewer than
			// three songs the target index is negative and it never fires.
			if(position == songs.size() - 3){
				pageLoadListener.onPosition(1);
			}
		}
		
	}
	
}
