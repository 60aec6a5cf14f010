/*
 * Recycler adapter for a list of competition songs. Each row shows an avatar, song name, creation
 * time, a join button, an optional chorus label and a collapsible inline player with a seek bar
 * and elapsed/total times. Rows are drawn entirely from item fields such as mIsPlaying, mCurrTime,
 * mTotalTime, mProgress and mShowingPlayer, so the owner updates those fields and notifies the
 * adapter to refresh the playback UI. Clicks on the top area, play button and join button all go
 * to one action listener with the view id and position. Seek changes go to a single shared
 * listener. setStatus controls whether joining is enabled, and binding the third-from-last row
 * requests the next page unless a load is flagged in progress.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;

public class GoodVoiceCompetitionAdapter extends RecyclerView.Adapter<GoodVoiceCompetitionAdapter.CompetitionViewHolder> {
	
	private ArrayList<GoodVoiceSongItem> songs;
	
	private OnIdValueListener actionListener;
	private SeekBar.OnSeekBarChangeListener seekListener;
	/**
	 * Set by the owner through setLoadingMore; while it is true, binding the trigger row sends no
	 * page request.
	 */
	private boolean isLoadingMore;
	private OnPositionListener pageLoadListener;
	/**
	 * Status 2 is the only value that enables the join button. Changing the status through
	 * setStatus redraws every row.
	 */
	private int currentStatus = 2;
	
	public GoodVoiceCompetitionAdapter(ArrayList<GoodVoiceSongItem> songs, 
			OnIdValueListener actionListener, 
			SeekBar.OnSeekBarChangeListener seekListener, 
			OnPositionListener pageLoadListener) {
		super();
		this.songs = songs;
		this.actionListener = actionListener;
		this.seekListener = seekListener;
		this.pageLoadListener = pageLoadListener;
	}
	
	@Override
	public void onBindViewHolder(CompetitionViewHolder arg0, int arg1) {
		int viewType = getItemViewType(arg1);
		switch (viewType) {
		case 1:
			arg0.bind(arg1);
		break;

		default:
		break;
		}	
	}
	
	public void setLoadingMore(boolean isLoadingMore) {
		this.isLoadingMore = isLoadingMore;
	}

	@Override
	public int getItemCount() {
		int count = 0;
		if(songs != null){
			count = songs.size();
		}
		return count;
	}
	
	public void setStatus(int status){
		// Only a real change calls notifyDataSetChanged, so repeated calls with the same status do
		// nothing.
		if(currentStatus != status){
			currentStatus = status;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public CompetitionViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		CompetitionViewHolder holder = null;
		View view = null;
		// Only view type 1 is ever produced, so the null holder from the default branch is not
		// reached.
		switch (arg1) {
		case 1:
			view  = LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.list_item_good_voice_competition, arg0, false);
			holder = new CompetitionViewHolder(view);
			break;

		default:
			break;
		}
		
		return holder;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 1;
	}
	
	
	/**
	 * One listener class serves three views per row. The receiver distinguishes the top area, play
	 * button and join button by the clicked view id.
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
			SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
		}
		
	}

	
	class CompetitionViewHolder extends RecyclerView.ViewHolder{

		RelativeLayout topLayout;
		ImageView headImage;
		
		TextView songName;
		TextView timeText;
		TextView chorusText;
		
		Button joinButton;
		
		RelativeLayout bottomLayout;
		
		ImageView playButton;
		SeekBar seekBar;
		TextView currentTime;
		TextView totalTime;
		
		public CompetitionViewHolder(View rootView) {
			super(rootView);
			
			topLayout = (RelativeLayout)rootView.findViewById(R.id.list_item_good_voice_competition_top_layout);
			
			headImage = (ImageView)topLayout.findViewById(R.id.list_item_good_voice_competition_head_iv);
			songName = (TextView)topLayout.findViewById(R.id.list_item_good_voice_competition_song_tv);
			timeText = (TextView)topLayout.findViewById(R.id.list_item_good_voice_competition_time_tv);
			joinButton = (Button)topLayout.findViewById(R.id.list_item_good_voice_competition_btn);
			// The join button label is fixed, so it is set once when the holder is created rather
			// than on every bind.
			joinButton.setText(ResourceHelper.getInstance().getString(R.string.take_part_in_competition));
			
			bottomLayout = (RelativeLayout)rootView.findViewById(R.id.list_item_good_voice_competition_bottom_layout);
			
			playButton = (ImageView)bottomLayout.findViewById(R.id.list_item_good_voice_competition_music_layout_control_btn);
			seekBar = (SeekBar)bottomLayout.findViewById(R.id.list_item_good_voice_competition_music_layout_seekbar);
			currentTime = (TextView)bottomLayout.findViewById(R.id.list_item_good_voice_competition_music_layout_currtime_tv);
			totalTime = (TextView)bottomLayout.findViewById(R.id.list_item_good_voice_competition_music_layout_totaltime_tv);
			
			chorusText = (TextView) rootView.findViewById(R.id.list_item_good_voice_competition_chorus_tv);
			// The chorus label text is fixed and set once here; bind only toggles its visibility.
			chorusText.setText(ResourceHelper.getInstance().getString(R.string.chorus));			
		}
		
		public void bind(int position){
			GoodVoiceSongItem item = songs.get(position);
			
			topLayout.setOnClickListener(new PositionClickListener(position));
			
			playButton.setOnClickListener(new PositionClickListener(position));
			// The same seek listener is attached to every row, and it receives only the SeekBar,
			// with no position attached here.
			seekBar.setOnSeekBarChangeListener(seekListener);
			
			// A disabled join button keeps any click listener attached by an earlier bind, but a
			// disabled view does not deliver clicks.
			if(currentStatus != 2){
				joinButton.setEnabled(false);
			} else {
				joinButton.setEnabled(true);
				joinButton.setOnClickListener(new PositionClickListener(position));
			}
			
			ImageLoader.getInstance().displayUrl(headImage, item.mSongItem.mUserInfo.headImg);
			songName.setText(item.mSongItem.mSong.getSongName());
			timeText.setText(TimeFormatUtils.formatSmartDateTime(HSingApplication.getAppContext(), item.mSongItem.mCreateAt));
			
			if(item.mIsPlaying){
				playButton.setBackgroundResource(R.drawable.music_pause_orange);
			} else {
				playButton.setBackgroundResource(R.drawable.music_play_orange);
			}
			
			// The max is set before the progress, so the progress is clamped against this row's
			// duration rather than the previous row's. mProgress feeds the secondary progress.
			seekBar.setMax(item.mTotalTime);
			seekBar.setProgress(item.mCurrTime);
			seekBar.setSecondaryProgress(item.mProgress);
			
			currentTime.setText(StringUtils.formatDuration((long)item.mCurrTime));
			// The total time is prefixed with a slash so the two labels read as elapsed/total.
			totalTime.setText("/" + StringUtils.formatDuration((long)item.mTotalTime));
			
			if(item.mShowingPlayer){
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
			
			// With 20 songs, binding position 17 requests a page with value 0 unless isLoadingMore
			// is true. Fewer than three songs never trigger it.
			if(!isLoadingMore 
					&& position == songs.size() - 3){
				pageLoadListener.onPosition(0);
			}
			
			//合唱歌曲在演唱类型上区分下
			if(item.mSongItem.mMode == 1){
				chorusText.setVisibility(View.VISIBLE);
			} else {
				chorusText.setVisibility(View.GONE);
			}
		}
		
	}
	
}
