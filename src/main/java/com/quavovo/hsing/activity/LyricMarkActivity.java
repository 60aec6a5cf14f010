/*
 * Runs the screen where a singer picks one of four lyric tabs (solo, chorus, MV, MV chorus) for a
 * song, marks chorus lines as their own or shared, and returns the choice to the calling activity
 * as a result Intent. Setup starts in onCreate, either directly through initViews or, when the
 * Intent lacks song data, after a fetch whose song arrives in bindFooter. prepareLyricData then
 * shows the lyrics or starts a download whose callbacks (onSongChanged, onSongSelected) update the
 * progress button. onSongReady and loadLyrics fill per-tab lyric lists, and loadLyricFile restores
 * saved marks. Tabs 1 and 3 share one lyric list and one selection list, so marks made on either
 * tab show on both. Pressing start runs the permission checks, then startRecording or
 * submitResult, which put mode, type, lyrics and song into the result.
 */
package com.quavovo.hsing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.LyricMarkAdapter;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.callback.OnItemViewClickListener;
import com.quavovo.hsing.dialog.TipMessageDialog;
import com.quavovo.hsing.dialog.RecordIllDialog;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.SongListener;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.AppUrls.SongListType;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.LyricParser;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StorageUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.ViewListPagerAdapter;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.LyricDrawer;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.ProgressTextView;
import com.quavovo.hsing.views.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Handles tab checkboxes, pager paging, download progress, chat state and bus events for this
 * screen; currentTab is the single source of which tab is active.
 */
public class LyricMarkActivity extends BasicUmengReportActivity implements OnItemViewClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, ChatStateListener, SongListener, EventBus.Subscriber {
	/**
	 * Loaded from the Intent in onCreate or replaced by the fetched song in bindFooter; its
	 * download state drives the start button (1 means ready, 0 means start or retry a download).
	 */
	Song song;
	private int songId;
	/**
	 * Read from extra_mode; 1 returns the chorus list of tab 0 as is, and 1 or 2 pick a chorus tab
	 * as the first tab in initViews.
	 */
	private int mode;
	/**
	 * Read from extra_type; a value of 1 makes initViews start on an MV tab (2 or 3).
	 */
	private int type;

	private ViewPager viewPager;
	private ArrayList<RecyclerView> recyclerViews;
	private TextView tipView;
	private View bottomLayout;
	private TextView noLrcView;
	private NoDataView2 noDataView;
	private TipMessageDialog alertDialog;

	// 歌词编辑
	private Button markMineBtn;
	private Button markOursBtn;
	private Button cancelMarkBtn;

	// 开始录制按钮
	private ProgressTextView startRecordingBtn;

	/**
	 * All four arrays are indexed by tab; initViews makes index 3 of lyricLists and selectedLists
	 * point to the same list objects as index 1.
	 */
	private LyricMarkAdapter[] adapters = new LyricMarkAdapter[4];
	private LinkedList<LyricObject>[] lyricLists = new LinkedList[4];
	private LinkedList<LyricObject>[] selectedLists = new LinkedList[4];
	/**
	 * Holds the dotted first line that loadLyrics strips from each tab's list, so submitResult can
	 * put it back at position 0 of the returned lyrics.
	 */
	private LyricObject[] separatorLyrics = new LyricObject[4];

	private RecordIllDialog questionDialog;
	private TipDialog confirmFinishDialog;
	/**
	 * Becomes true only the first time initViews runs, because the stored flag is cleared right
	 * before the help dialog is shown.
	 */
	private boolean showFirstShotTip;
	/**
	 * Set in unregisterLogoutReceiver; once true, onSongSelected no longer reports event 100075
	 * when the download completes.
	 */
	private boolean isStopped;
	/**
	 * Set in onCreate from the extra_from list type and then reassigned in initViews from the song
	 * id; after that the id decides whether tabs 1 and 3 are hidden.
	 */
	private boolean isSpecialSong;

	/**
	 * Number of lines whose mType is not 2 (marked as mine or ours); startRecording refuses to
	 * submit chorus tabs while it is 0.
	 */
	private int markedCount = 0;

	private int currentTab; // 0独唱 1合唱 2MV 3MV合唱

	private int[] tabCheckBoxIds = new int[] {   //显示歌词用4个checkbox switch
			R.id.activity_lyric_mark_singer, R.id.activity_lyric_mark_chrous,
			R.id.activity_lyric_mark_mv, R.id.activity_lyric_mark_mv_chrous
	};
	private CheckBox[] checkBoxes = new CheckBox[4];

	private int[] tabTextIds = new int[] { //显示歌词用tab文字
			R.id.activity_lyric_mark_singer_tv, R.id.activity_lyric_mark_chrous_tv,
			R.id.activity_lyric_mark_mv_tv, R.id.activity_lyric_mark_mvchrous_tv
	};
	private TextView[] tabTexts = new TextView[4];

	private TipDialog downloadingDialog;
	private boolean readLyricOnly;   //阅读模式，这时只提交歌词。

	/**
	 * Taken when the activity object is built; trackReadyEntrance sends the time elapsed since
	 * then as the event duration.
	 */
	private long startTime = System.currentTimeMillis();

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(CompoundButton argButtonView, boolean isChecked) {
		// The tag is the tab index set in initViews. Checking another tab's box pages the pager,
		// while unchecking the current tab's box checks it again, so one box always stays checked.
		// When onPageSelected later sets every box, currentTab is already updated, so those nested
		// calls change nothing.
		int tab = (Integer) argButtonView.getTag();
		if(currentTab != tab) {
			if(isChecked) {
				viewPager.setCurrentItem(tab, true);
			}
		}
		else {
			if(!isChecked) {
				argButtonView.setChecked(!isChecked);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(argButtonView);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		// The start button acts on download state: 0 restarts the download, 1 goes on to the
		// permission checks, and any other state only shows a toast.
		switch (view.getId()) {
		case R.id.activity_lyric_mark_start_recording_btn:
			if(song.getDownloadState() == 0) {
				startDownload();
			}
			else if(song.getDownloadState() != 1) {
				AppToast.showText(HSingApplication.getInstance(), HSingApplication.getStringRes(R.string.not_finished_tip));
			}
			else {
				// 点击进入录制
				ReportUtil.reportEventLater(100176); //开始录制-点击开始录制
				requestRecordPermission();
				ReportUtil.setViewContent(view, "开始录制-点击开始录制");
			}
			break;
		case R.id.activity_lyric_mark_mark_mine_btn:
			// Marking needs at least one selected line; the toast asks the user to choose lines
			// first.
			if(selectedLists[currentTab].isEmpty()) {
				AppToast.showText(this, StringResolver.getInstance().getString(R.string.choose_lrc));
				break;
			}

			// Only a line moving out of state 2 adds to markedCount, so marking an already marked
			// line again as mine keeps the count the same. Mark mine sets type 1, mark ours sets
			// type 3, and cancel resets to 2.
			for(LyricObject lyric : selectedLists[currentTab]) {
				if(lyric.mType == 2) {
					markedCount++;
				}
				lyric.mType = 1;
				lyric.mIsSelected = false;
			}
			// Both chorus adapters are refreshed because tabs 1 and 3 show the same shared list.
			adapters[1].notifyDataSetChanged();
			adapters[3].notifyDataSetChanged();
			selectedLists[currentTab].clear();
			break;
		case R.id.activity_lyric_mark_mark_ours_btn:
			if(selectedLists[currentTab].isEmpty()) {
				AppToast.showText(this, StringResolver.getInstance().getString(R.string.choose_lrc));
				break;
			}

			for(LyricObject lyric : selectedLists[currentTab]) {
				if(lyric.mType == 2) {
					markedCount++;
				}
				lyric.mType = 3;
				lyric.mIsSelected = false;
			}

			adapters[1].notifyDataSetChanged();
			adapters[3].notifyDataSetChanged();
			selectedLists[currentTab].clear();
			break;
		case R.id.activity_lyric_mark_cancel_mark_btn:
			if(selectedLists[currentTab].isEmpty()) {
				AppToast.showText(this, StringResolver.getInstance().getString(R.string.choose_lrc));
				break;
			}

			// Cancel only lowers markedCount for lines that were marked, so a selection of two
			// marked lines and one unmarked line lowers it by exactly 2.
			for(LyricObject lyric : selectedLists[currentTab]) {
				if(lyric.mType != 2) {
					lyric.mType = 2;
					markedCount--;
				}
				lyric.mIsSelected = false;
			}

			adapters[1].notifyDataSetChanged();
			adapters[3].notifyDataSetChanged();
			selectedLists[currentTab].clear();
			break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Picks between showing lyrics now and downloading. Song id 52794 skips the lyric and score
	 * checks once the song file exists. Otherwise a missing lyric file, or a score_file with no
	 * local .hsk file, starts a download. A missing song file always downloads, but lyrics already
	 * on disk are shown at once.
	 */
	private void prepareLyricData() {
		File f = new File(StorageUtil.getSongFileName(song));
		File f2 = new File(AppUrls.baseDir + song.getSongId());
		File hskFile = new File(StorageUtil.getHskDir(), song.getSongId() + ".hsk");
		if (f.exists()) {
			if (song.getSongId() == 52794) {
				// 该歌曲不检查乐谱，直接加载歌词
				onSongReady();
				// onSongReady already calls loadLyrics, so this second call returns early at the
				// noLrcView guard.
				loadLyrics();
			} else {
				if (f2.exists()) {//有无歌词
					if (!TextUtils.isEmpty(song.score_file) && !hskFile.exists()) {
						// 要下乐谱
						startDownload();
						ReportUtil.reportEventType("record_loading_access", "");
						startPageTimer();
					} else {
						onSongReady();
						loadLyrics();
					}
				} else {
					startDownload();
					ReportUtil.reportEventType("record_loading_access", "");
					startPageTimer();
				}
			}
		} else {
			startDownload();
			ReportUtil.reportEventType("record_loading_access", "");
			startPageTimer();
			if (f2.exists()) {//有无歌词
				loadLyrics();//直接显示歌词
			}
		}
	}

	/**
	 * Used when leaving without a choice; in debug mode it also posts bus event 6605 before
	 * returning RESULT_CANCELED.
	 */
	final void finishWithCancel() {
		if (HSingApplication.debugMode) {
			EventBus.getDefault().post(new EventBus.BusEvent(6605));
		}
		setResult(RESULT_CANCELED, null);
		finish();
	}

	/**
	 * Marks the song ready: the button shows full progress and the start text, state becomes 1 (so
	 * the start button goes to recording), bus event 1003 is posted, and the lyrics are loaded.
	 */
	private void onSongReady() {
		if(startRecordingBtn != null) {
			startRecordingBtn.setProgress(100.0F);
			startRecordingBtn.setText(HSingApplication.getStringRes(R.string.start_recording));
		}

		if(!readLyricOnly) { //若只读歌词，则不需要上报
			ReportUtil.reportEventLater(100077); //开始录制-加载歌曲成功
		}
		
		song.setDownloadState(1);
		EventBus.getDefault().post(new EventBus.BusEvent(1003));
		loadLyrics();
	}

	/**
	 * Builds the result Intent and finishes. Mode 1 always returns tab 0's list. Otherwise the
	 * current tab's list is copied into an ArrayList, after the saved separator line has been put
	 * back at its head.
	 */
	private void submitResult() {
		if(separatorLyrics[currentTab] != null) {
			if(mode == 1) {
				lyricLists[0].add(0, separatorLyrics[0]);
			}
			else {
				lyricLists[currentTab].add(0, separatorLyrics[currentTab]);
			}
		}
		Intent intent = new Intent();
		if(mode == 1) {
			intent.putExtra("extra_lyric", new ArrayList<>(lyricLists[0]));
		}
		else {
			intent.putExtra("extra_lyric", new ArrayList<>(lyricLists[currentTab]));
		}

		// Chorus mode and read-only mode pass mode and type through unchanged; only mode 1 is
		// tracked here.
		if(mode == 1 || readLyricOnly) {
			// 合唱或只读歌词
			intent.putExtra("extra_mode", mode);
			intent.putExtra("extra_type", type);

			if(mode == 1) {
				trackReadyEntrance(song, type == 1 ? "合唱MV" : "合唱作品-普通歌曲");
			}
		} else {
			// 底版处理
			intent.putExtra("extra_mode", 2);
			// Any other path is a chorus tab (1 or 3) reached from saveLyricAndFinish; it returns
			// mode 2 and type 1 for the MV chorus tab 3, or 0 for tab 1.
			intent.putExtra("extra_type", currentTab != 1 ? 1 : 0);

			ReportUtil.reportEventType("record_choose_type_chorus", ""); // 底版合唱
			trackReadyEntrance(song, currentTab == 3 ? "底版MV" : "底版作品-普通歌曲");
		}

		intent.putExtra("song", song);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Sends a RecordDisplay event only when the caller passed extra_from and the screen is not
	 * read-only. Each known list ordinal maps to a Chinese entrance label; an unknown ordinal
	 * sends the event without that key.
	 */
	private void trackReadyEntrance(Song mSong, String songType) {
		int songListType = getIntent().getIntExtra("extra_from", -1);
		if (songListType != -1 && !readLyricOnly) {
			Map<String, Object> map = new HashMap<>();
			map.put("musicid", mSong.getMusicId());
			map.put("song_type", songType);
			map.put("$event_duration", System.currentTimeMillis() - startTime);
			if (songListType == SongListType.HOT_SONG.ordinal()) {
				map.put("ready_entrance_from", "热门歌曲");
			} else if (songListType == SongListType.ACTUAL_SONG.ordinal()) {
				map.put("ready_entrance_from", "实时点唱");
			} else if (songListType == SongListType.CHORUS_SONG.ordinal()) {
				map.put("ready_entrance_from", "合唱推荐");
			} else if (songListType == SongListType.NEW_SONG.ordinal()) {
				map.put("ready_entrance_from", "新歌速递");
			} else if (songListType == SongListType.ORDER_SONG.ordinal()) {
				map.put("ready_entrance_from", "已点歌曲");
			} else if (songListType == SongListType.SEARCH_SONG.ordinal()) {
				map.put("ready_entrance_from", "搜索歌曲");
			} else if (songListType == SongListType.SONG_INFO.ordinal()) {
				map.put("ready_entrance_from", "歌曲详情页");
			} else if (songListType == SongListType.DISCOVER.ordinal()) {
				map.put("ready_entrance_from", "动态-歌友圈");
			} else if (songListType == SongListType.PERSON_WORK.ordinal()) {
				map.put("ready_entrance_from", "动态-个人主页");
			} else if (songListType == SongListType.JSUT_SING.ordinal()) {
				 map.put("ready_entrance_from", "清唱");
			} else if (songListType == SongListType.PERSON_WITH_CHORUS.ordinal()) {
				map.put("ready_entrance_from", "合唱过的人");
			} else if (songListType == SongListType.COLLECT.ordinal()) {
				map.put("ready_entrance_from", "收藏");
			}
			ReportUtil.trackEvent("RecordDisplay", map);
		}
	}

	/**
	 * Sets up views and data once a song is known, and must run before any handler that reads the
	 * views or lists. It shows the first-run help, chooses the first tab, wires buttons and
	 * checkboxes, creates the lists and adapters, and finally calls prepareLyricData.
	 */
	final void initViews() {
		showFirstShotTip = SettingsStore.getInstance().getBoolean("key_first_shot_ill", true);
		if(showFirstShotTip) {
			SettingsStore.getInstance().putBoolean("key_first_shot_ill", false);
			if(questionDialog == null) {
				questionDialog = new RecordIllDialog(this);
			}
			questionDialog.show();
		}

		songId = song.getSongId();
		isSpecialSong = songId == 52794;

		// 取不同的tab.
		if (type == 1) {
			if(mode == 1 || mode == 2) {
				currentTab = 3;
				if(!readLyricOnly) {
					ReportUtil.reportEventLater(100082); //开始录制-点击MV合唱歌词tab
				}
			}
			else {
				currentTab = 2;
				if(!readLyricOnly) {
					ReportUtil.reportEventLater(100080); //开始录制-点击MV歌词tab
				}
			}
		}
		else {
			if (mode == 1 || mode == 2) {
				currentTab = 1;
				if(!readLyricOnly) {
					ReportUtil.reportEventLater(100081); //开始录制-点击合唱歌词tab
				}
			}
			else {
				currentTab = 0;
				if(!readLyricOnly) {
					ReportUtil.reportEventLater(100079); //开始录制-点击独唱歌词tab
				}
			}
		}

		tipView = (TextView) findViewById(R.id.tip_tv);
		tipView.setText(StringResolver.getInstance().getString(R.string.choose_hint));

		startRecordingBtn = (ProgressTextView) findViewById(R.id.activity_lyric_mark_start_recording_btn);
		startRecordingBtn.setSong(song);
		startRecordingBtn.setMaxProgress(100.0F);
		startRecordingBtn.setOnClickListener(this);

		startRecordingBtn.setText(HSingApplication.getStringRes(R.string.start_recording));

		markMineBtn = (Button) findViewById(R.id.activity_lyric_mark_mark_mine_btn);
		markMineBtn.setText(StringResolver.getInstance().getString(R.string.mark_my_word));

		markOursBtn = (Button) findViewById(R.id.activity_lyric_mark_mark_ours_btn);
		markOursBtn.setText(StringResolver.getInstance().getString(R.string.mark_our_word));

		cancelMarkBtn = (Button) findViewById(R.id.activity_lyric_mark_cancel_mark_btn);
		cancelMarkBtn.setText(StringResolver.getInstance().getString(R.string.cancel_mark));

		markMineBtn.setOnClickListener(this);
		markOursBtn.setOnClickListener(this);
		cancelMarkBtn.setOnClickListener(this);

		noDataView = (NoDataView2)findViewById(R.id.no_data_view);
		bottomLayout = findViewById(R.id.mark_bottom_layout);//底部按钮父布局

		if(mode == 1){ //录制合唱
			findViewById(R.id.bottom_icon_layout).setVisibility(View.GONE); //不显示工具条
		}

		for (int i = 0; i < tabCheckBoxIds.length; i++) {
			checkBoxes[i] = (CheckBox) findViewById(tabCheckBoxIds[i]);
			checkBoxes[i].setOnCheckedChangeListener(this);
			// The tag has to be set before setChecked below, because setChecked calls
			// onCheckedChanged, which casts this tag to an Integer.
			checkBoxes[i].setTag(i);

			tabTexts[i] = (TextView) findViewById(tabTextIds[i]);

			if(i == currentTab) {
				checkBoxes[i].setChecked(true);
				tabTexts[i].setTextColor(HSingApplication.getColorRes(R.color.pure_white));
			}
			else {
				checkBoxes[i].setChecked(false);
				tabTexts[i].setTextColor(getResources().getColor(R.color.pure_white_50));
			}
		}

		// With tabs 1 and 3 hidden, the constraints are re-chained so that tab 0 ends at the MV
		// box, and the MV box sits after tab 0 and ends at the parent.
		if(isSpecialSong) {
			checkBoxes[1].setVisibility(View.GONE);
			tabTexts[1].setVisibility(View.GONE);
			checkBoxes[3].setVisibility(View.GONE);
			tabTexts[3].setVisibility(View.GONE);

			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)checkBoxes[0].getLayoutParams();
			lp.endToStart = R.id.activity_lyric_mark_mv;
			lp.setMarginStart(0);

			ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams)checkBoxes[2].getLayoutParams();
			lp2.endToEnd = R.id.parent;
			lp2.startToEnd = R.id.activity_lyric_mark_singer;
		}

		tabTexts[0].setText(StringResolver.getInstance().getString(R.string.sing_mode_single));
		tabTexts[1].setText(StringResolver.getInstance().getString(R.string.chorus));
		tabTexts[2].setText(StringResolver.getInstance().getString(R.string.mv));
		tabTexts[3].setText(StringResolver.getInstance().getString(R.string.mv_chorus));

		noLrcView = (TextView) findViewById(R.id.no_lrc);
		noLrcView.setText(HSingApplication.getStringRes(R.string.loading_lrc));

		//初始化
		recyclerViews = new ArrayList<RecyclerView>();
		// Only indexes 0 to 2 get new lists; the last index reuses index 1's lists, which creates
		// the sharing between tabs 1 and 3.
		for (int i = 0; i < tabCheckBoxIds.length; i++) {
			if(i != tabCheckBoxIds.length - 1) {
				selectedLists[i] = new LinkedList<LyricObject>();
				lyricLists[i] = new LinkedList<LyricObject>();
			}
			else {
				selectedLists[i] = selectedLists[1];
				lyricLists[i] = lyricLists[1];
			}
		}
		for (int i = 0; i < tabCheckBoxIds.length; i++) {
			// Each adapter gets a direct reference to its tab's list, so later clear and addAll
			// calls on that list show up after a notify call.
			adapters[i] = new LyricMarkAdapter(getApplicationContext(), lyricLists[i], this);
			adapters[i].setLyricTextSize(17.0F, false);

			RecyclerView rv = new RecyclerView(this);
			rv.setAdapter(adapters[i]);
			rv.setLayoutManager(new LinearLayoutManager(this));

			recyclerViews.add(rv);
		}

		ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter<>(recyclerViews);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		// The pager is moved only when mode is not 1 and the screen is not read-only; it goes to
		// page 2 when the first tab is MV and otherwise stays on page 0.
		if(mode != 1 && !readLyricOnly) {
			viewPager.setCurrentItem(0);
			if(currentTab == 2) {
				viewPager.setCurrentItem(2);
			}
		}
		prepareLyricData();

		updateTopBar(false);
	}

	/**
	 * Runs once: the first call hides the loading text, and any later call returns because that
	 * text is already gone. Each tab is then parsed again from the song's lyrics. Index 3 clears
	 * and refills the shared chorus list a second time, so that list ends with a single copy of
	 * the lyrics.
	 */
	private void loadLyrics() {
		if(noLrcView != null) {
			if(noLrcView.getVisibility() == View.VISIBLE) {
				noLrcView.setVisibility(View.GONE);
			}
			else {
				return;
			}
		}

		//获取各tab的歌词
		for (int i = 0; i < tabCheckBoxIds.length; i++) {
			lyricLists[i].clear();

			//获取多行歌词
			lyricLists[i].addAll(LyricParser.parseLyrics(LyricDrawer.largeTextSize, song.getSongId(), false, mode == 1));
			if(lyricLists[i].size() > 0) {
				LyricObject separatorLyric = lyricLists[i].get(0);
				// A first line made only of dots and spaces is kept aside in separatorLyrics, so
				// it is neither shown nor marked.
				if("  ●    ●    ●  ".equals(separatorLyric.lrc)) {
					separatorLyrics[i] = separatorLyric;
					lyricLists[i].remove(separatorLyrics[i]);
				}
			}
			for(int j = 0; j < lyricLists[i].size(); j++) {
				LyricObject lyric = lyricLists[i].get(j);
				// Chorus mode starts every line as type 1; other modes start every line unmarked
				// (type 2).
				if(mode == 1) {
					lyric.mType = 1;
				}
				else {
					lyric.mType = 2;
				}
			}

			adapters[i].notifyDataSetChanged();  //颜色变化通知刷新。
			
		}

		// Saved marks come from the downloaded lyric file in chorus mode and from this song's
		// lyric-mark file in the other modes.
		File mFileName = null;
		if (mode == 1) {
			mFileName = new File(AppUrls.baseDir, String.valueOf(songId));
		}
		else {
			mFileName = new File(StorageUtil.getLyricmarkDir(),
					"lyric_mark_" + songId);//歌词标记文件
		}

		loadLyricFile(mFileName);
		
		// Read-only callers get the parsed lyrics back right away, with no user action.
		if (readLyricOnly) { //处理只读歌词。
			submitResult();
		}
	}

	/**
	 * Marks are saved for the current tab except in chorus mode, and the result is submitted after
	 * that.
	 */
	private void saveLyricAndFinish() {
		if(mode != 1) {
			LyricParser.saveLyricMarks(songId, lyricLists[currentTab], true, false);
		}
		submitResult();
	}

	private void handleBackPress() {
		// While the song is not ready, back shows a keep-waiting / don't-wait dialog; that dialog
		// is built once and reused on later presses.
		if(song != null && song.getDownloadState() != 1) {

			if(downloadingDialog == null) {
				downloadingDialog = new TipDialog(this);
				downloadingDialog.setContentGravity(Gravity.CENTER);
				downloadingDialog.setMessageRes(R.string.downloading_tip);
				downloadingDialog.setNegativeButton(getString(R.string.keep_waiting), new LyricMarkCancelListener(this));
				downloadingDialog.setPositiveButton(getString(R.string.dont_wait), new LyricMarkConfirmListener(this));
			}
			downloadingDialog.show();
		}
		else {
			finishWithCancel();
		}
	}

	/**
	 * Without a network the content and bottom bar are hidden behind a tip. Otherwise the button
	 * shows the last known progress, this activity listens to the download manager, and progress
	 * and state are reset to 0 before the download starts.
	 */
	private void startDownload() {
		if (!NetworkUtils.isConnected()) {
			noDataView.showTip(R.string.net_is_invalid_tip);
			findViewById(R.id.content_linear_layout).setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			startRecordingBtn.setProgress(song.getDownloadProgress());
			DownloadTaskManager.getInstance().addListener(this);

			song.setDownloadProgress(0);
			song.setDownloadState(0);

			DownloadTaskManager.getInstance().startDownload(song);
		}
	}

	private void requestRecordPermission() {
		// Solo and chorus tabs need only microphone permission. The MV tabs need camera first,
		// then microphone, and refuse SDK levels below 18. Request code 1 is for audio and 2 is
		// for the camera, matching onRequestPermissionsResult.
		if ((currentTab != 2) && (currentTab != 3)) { 
			// 录音权限
			if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
				return;
			}
		}
		else {
			// 相机权限
			if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
				return;
			}
			
			if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
				return;
			}
						
			if (Build.VERSION.SDK_INT < 18) {
				AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.mv_not_allow));
				return;
			}
		}

		startRecording();
	}

	private void startRecording() {
		// Checks the fixed byte count of free storage before going to recording, and replaces any
		// open alert with the out-of-storage message.
		if(!StorageUtils.hasEnoughStorage(317520000L)) {// 存储空间不足
			if(alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}
			alertDialog = TipMessageDialog.create(this, StringResolver.getInstance().getString(R.string.no_memory_1));
			if(alertDialog != null) {
				alertDialog.show();
			}
			return;
		}

		//跳转至录制页面。
		if(currentTab !=2 && currentTab !=0) { // 选中合唱歌词
			if(markedCount == 0) {
				if(confirmFinishDialog == null) {
					confirmFinishDialog = new TipDialog(this);
					confirmFinishDialog.setContentGravity(Gravity.CENTER);
					confirmFinishDialog.setMessage(StringResolver.getInstance().getString(R.string.confirm_finish_lyric_mark_tip));
					confirmFinishDialog.setSingleButtonMode();
					confirmFinishDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.i_know), new LyricMarkDismissListener(this));
				}
				confirmFinishDialog.show();
			}
			else {
				saveLyricAndFinish();
			}
		}
		else { //独唱
			Intent intent = new Intent();
			intent.putExtra("extra_mode", 0);
			// Solo results use mode 0; type is 1 for the MV tab 2 and 0 for tab 0.
			intent.putExtra("extra_type", currentTab != 0 ? 1 : 0);

			intent.putExtra("song", song);
			setResult(RESULT_OK, intent);
			finish();
			ReportUtil.reportEventType(currentTab == 2 ? "record_choose_type_mv" : "record_choose_type_alone", "");
			trackReadyEntrance(song, currentTab == 2 ? "独唱MV" : "独唱作品-普通歌曲");
		}
	}

	/**
	 * Mark mode (the chorus tabs) shows the mark buttons and tip under a lyric-mark title with no
	 * pager offset. The normal view hides the buttons, shows the tip only in mode 1, titles the
	 * bar with the song name, and pulls the pager up by 10dp except in mode 1.
	 */
	private void updateTopBar(boolean markMode) {
		if(markMode) {
			setMarkButtonsVisible(true);
			tipView.setVisibility(View.VISIBLE);

			ToolbarHelper.setTitleWithNavigation(getToolbar(), this, StringResolver.getInstance().getString(R.string.lyric_mark),
					getResources().getDrawable(R.drawable.bt_back2), super.retryListener,  R.style.WhiteTitleStyle60);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			layoutParams.topMargin = 0;
			viewPager.setLayoutParams(layoutParams);
		}
		else {
			setMarkButtonsVisible(false);

			tipView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
			ToolbarHelper.setTitleWithNavigation(getToolbar(), this, song.getSongName(),
					getResources().getDrawable(R.drawable.bt_back2), super.retryListener, R.style.WhiteTitleStyle60);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			layoutParams.topMargin = mode == 1 ? 0 : DensityUtils.dp2px(-10f);
			viewPager.setLayoutParams(layoutParams);
		}
	}

	/**
	 * The transparent toolbar gets its white back button before the song is known; updateTopBar
	 * sets the title once the song is shown.
	 */
	private void initTitleBar() {
		ToolbarHelper.setTitleWithNavigation(getToolbar(), this, "",
				getResources().getDrawable(R.drawable.bt_back2), super.retryListener, R.style.WhiteTitleStyle60);
	}

	private void setMarkButtonsVisible(boolean visible) {
		if(visible) {
			markMineBtn.setVisibility(View.VISIBLE);
			markOursBtn.setVisibility(View.VISIBLE);
			cancelMarkBtn.setVisibility(View.VISIBLE);
		}
		else {
			markMineBtn.setVisibility(View.GONE);
			markOursBtn.setVisibility(View.GONE);
			cancelMarkBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Progress below 1 of the maximum 100 counts as still loading, so the loading-access event is
	 * sent and the page timer starts. Otherwise readLyricOnly is read again from the Intent before
	 * the choose-type events are reported.
	 */
	@Override
	protected void canFinish() {
		if(startRecordingBtn == null) return;

		if(startRecordingBtn.getProgress() < 1.0F) {
			ReportUtil.reportEventType("record_loading_access", "");
			startPageTimer();
		}
		else {
			readLyricOnly = getIntent().getBooleanExtra("extra_read_lyric_only", false);  //此时按readlyriconly 区别对待
			if(!readLyricOnly) {  //若不是readlyriconly 才需要上报
				ReportUtil.reportEventType("record_choose_type_access", "");
				ReportUtil.reportEventLater(100077); //开始录制-加载歌曲成功
			}
		}
	}

	/**
	 * Sets isStopped, then reports a mid-load exit if progress is below 1, or else a choose-type
	 * exit unless the screen is read-only.
	 */
	@Override
	protected void unregisterLogoutReceiver() {
		isStopped = true;

		if (startRecordingBtn != null && startRecordingBtn.getProgress() < 1.0F) {
			ReportUtil.reportEventType("record_loading_out", "");
			ReportUtil.reportEventLater(100074); //开始录制-加载歌曲中途退出
		}
		else {
			readLyricOnly = getIntent().getBooleanExtra("extra_read_lyric_only", false);
			if(!readLyricOnly) {  //若不是readlyriconly 才需要上报
				ReportUtil.reportEventType("record_choose_type_out", "");
				ReportUtil.reportEventLater(100078);
			}
		}
	}

	@Override
	public void onSongChanged(int songId, int progress) {
		if(isFinishing() || startRecordingBtn == null) {
			return;
		}

		if(songId == song.getSongId()) {
			startRecordingBtn.setProgress(progress);
		}

		// 歌词文件已下载但尚未显示时加载歌词
		if (noLrcView.getVisibility() == View.VISIBLE) {
			File f2 = new File(AppUrls.baseDir + song.getSongId());
			if (f2.exists()) {
				loadLyrics();
			}
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lyric_mark);
		StatusBarUtils.setDarkText(getWindow(), false);
		// The ARGB value 0xffffff has zero alpha, so the toolbar background is fully transparent.
		getToolbar().setBackgroundColor(0xffffff);
		initTitleBar();

		// The subscription to bus code 3002 lets bindFooter finish setup when a fetched song
		// arrives.
		EventBus.getDefault().subscribe(this, new int[]{3002});

		HSingService hSingService = HSingApplication.getInstance().getService();
		if(hSingService != null) {
			hSingService.addSongListener(this);
		}

		readLyricOnly = getIntent().getBooleanExtra("extra_read_lyric_only", false);

		mode = getIntent().getIntExtra("extra_mode", 0);
		type = getIntent().getIntExtra("extra_type", 0);  //若非0则为MV
		song = (Song) getIntent().getSerializableExtra("song");

		isSpecialSong = getIntent().getIntExtra("extra_from", -1) == SongListType.JSUT_SING.ordinal(); // 清唱
		// When the song is missing or has no cover, and the list type was not the one that sets
		// isSpecialSong, the song is fetched by id. The id comes from key_accompany_id, or from
		// the passed song as a fallback, and an id of 0 ends the screen with an error toast.
		if ((song == null || TextUtils.isEmpty(song.music_cover)) && !isSpecialSong) { //检查下参数的完整，防止传空进来
			int songId = getIntent().getIntExtra("key_accompany_id", 0);
			if(songId == 0 && song != null) {
				songId = song.SongId;
			}

			if (songId == 0) {
				AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.error));
				finish();
				return;
			}

			DialogHelper.showDefault(this, R.string.loading);
			// Chorus mode loads the song through SongCache with a listener bound to this activity;
			// other modes use the music-info loader, with a loading dialog shown in both cases.
			if (mode == 1) {
				SongCache.getInstance().getSong(songId, new LyricMarkSongListener(this, songId), songId);
			} else {
				SongActivity.MusicInfoLoader.fetchMusicInfo(songId);
			}
		} else {
			initViews();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_question2, menu);
		menu.findItem(R.id.menu_question).setTitle(StringResolver.getInstance().getString(R.string.question));
		return true;
	}

	@Override
	protected void onDestroy() {
		// Unsubscribes from the bus, the service and the download manager so that no callback
		// reaches this activity after it is gone.
		super.onDestroy();

		EventBus.getDefault().unsubscribe(this);

		HSingService hSingService = HSingApplication.getInstance().getService();
		if(hSingService != null) {
			hSingService.removeSongListener(this);
		}

		DownloadTaskManager.getInstance().removeListener(this);

		// Because index 3 shares index 1's lists, index 1 is cleared and nulled first, and index 3
		// then clears the same, already empty, list again.
		for (int i = 0; i < tabCheckBoxIds.length; i++) {
			if(lyricLists != null && lyricLists[i] != null) {
				lyricLists[i].clear();
				lyricLists[i] = null;
			}
			if(selectedLists != null && selectedLists[i] != null) {
				selectedLists[i].clear();
				selectedLists[i] = null;
			}
		}
		
		if(downloadingDialog != null) {
			downloadingDialog.dismiss();
			downloadingDialog = null;
		}
		
		if(confirmFinishDialog != null) {
			confirmFinishDialog.dismiss();
			confirmFinishDialog = null;
		}
		
		if(alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	@SensorsDataInstrumented
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The question menu item reopens the help dialog that initViews shows on first use.
		if (id == R.id.menu_question) {
			if(questionDialog == null) {
				questionDialog = new RecordIllDialog(this);
			}
			questionDialog.show();
		}

		boolean b = super.onOptionsItemSelected(item);
		SensorsDataAutoTrackHelper.trackMenuItem(this, item);
		return b;
	}
	/**
	 * A granted first result goes straight to startRecording. A denial replaces any open alert
	 * with the given warning, and the result of create is null-checked before showing.
	 */
	private void handlePermissionResult(int[] grantResults, String warnMsg){
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startRecording();
		} else {
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}

			alertDialog = TipMessageDialog.create(this, warnMsg);
			if (alertDialog != null) {
				alertDialog.show();
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1:
				handlePermissionResult(grantResults, StringResolver.getInstance().getString(R.string.need_permission_audio));
				break;
			case 2:
				// A camera grant while microphone permission is still missing asks for audio next
				// with code 1, so both grants end in startRecording through case 1.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
				} else {
					handlePermissionResult(grantResults, StringResolver.getInstance().getString(R.string.need_permission_camera));
				}
				break;
		}
	}

	@Override
	protected void reportDuration(long loadingTime) {
		// The load time is reported only when the button never moved from 0 progress.
		if(startRecordingBtn.getProgress() == 0.0f) {  //上报加载耗时
			ReportUtil.reportCustomEvent(100073, loadingTime);
		}
	}

	@Override
	public void onSongSelected(Song song, boolean outOfSpace) {
		if(isFinishing()) {
			return;
		}
		// 下载事件
		if(song.getSongId() != this.song.getSongId()) {
			return;
		}

		switch(song.getDownloadState()) {
			case 1 :
				if(!readLyricOnly) {
					reportPageDuration();
				}

				if(!isStopped) {
					ReportUtil.reportEventLater(100075);
				}
				// A RuntimeException while setting up the ready song ends the activity instead of
				// leaving it half set up.
				try{
					onSongReady();
				}catch (RuntimeException e) {
					finish();
				}

				break;
			case 0 :
				// A plain failure turns the button into a tap-to-retry label, while running out of
				// space replaces any open alert with a storage message.
				if(!outOfSpace) {
					startRecordingBtn.setText(HSingApplication.getStringRes(R.string.load_failed_click));
				}
				else { //存储空间不足
					if(alertDialog != null) {
						alertDialog.dismiss();
						alertDialog = null;
					}
					alertDialog = TipMessageDialog.create(this, StringResolver.getInstance().getString(R.string.no_memory_2));
					if(alertDialog != null) {
						alertDialog.show();
					}
				}
				break;
		}
	}

	@Override
	public void onPageSelected(int i) {
		// When tabs 1 and 3 are hidden, landing on page 1 is treated as the tab past it: from tab
		// 0 it becomes 2 and from tab 2 it becomes 0. Page 3 is ignored.
		if (isSpecialSong && i == 1) { // 清唱没有合唱tab，跳过它
			if (currentTab == 0) {
				i = 2;
			} else if (currentTab == 2) {
				i = 0;
			}
		}

		if (isSpecialSong && i == 3) { // 清唱没有MV合唱tab
			return;
		}

		if(currentTab == i) {
			return;
		}
		// currentTab changes before the checkboxes are updated, so the onCheckedChanged calls
		// triggered by the loop below do nothing.
		currentTab = i;
		
		for (int ii = 0; ii < tabCheckBoxIds.length; ii++) {
			if(ii == currentTab) {
				checkBoxes[ii].setChecked(true);
				tabTexts[ii].setTextColor(HSingApplication.getColorRes(R.color.pure_white));
			}
			else {
				checkBoxes[ii].setChecked(false);
				tabTexts[ii].setTextColor(getResources().getColor(R.color.pure_white_50));
			}
		}

		// Only the chorus tabs 1 and 3 use the mark-mode top bar.
		if(i == 1 || i == 3) {
			updateTopBar(true);
		}
		else {
			updateTopBar(false);
		}


		switch (currentTab) {
		
		case 0:
			ReportUtil.reportEventLater(100079); // 点击独唱歌词tab
			break;
		case 1:
			ReportUtil.reportEventLater(100081); // 点击合唱的歌词tab
			HashMap<String, String> map1 = new HashMap<>();
			map1.put("click_content", "开始录制-点击合唱");
			ReportUtil.trackAppClick(map1);
			break;

		case 2:
			ReportUtil.reportEventLater(100080); // 点击MV的歌词tab
			HashMap<String, String> map2 = new HashMap<>();
			map2.put("click_content", "开始录制-点击MV");
			ReportUtil.trackAppClick(map2);
			break;
		case 3:
			ReportUtil.reportEventLater(100082); // 点击MV合唱的歌词tab
			HashMap<String, String> map3 = new HashMap<>();
			map3.put("click_content", "开始录制-点击MV合唱");
			ReportUtil.trackAppClick(map3);
			break;
		}
	}

	/**
	 * In mode 1 the marks go into tab 0's list; otherwise they are loaded into the shared chorus
	 * list through both index 1 and index 3. Lines in the shared list that are not of type 2 are
	 * then added to markedCount, which is not reset first.
	 */
	private void loadLyricFile(File f) {
		if(mode == 1) {
			LyricParser.loadLyricMarks(f, lyricLists[0], mode);
			adapters[0].notifyDataSetChanged();
		}
		else {
			LyricParser.loadLyricMarks(f, lyricLists[1], mode);
			LyricParser.loadLyricMarks(f, lyricLists[3], mode);
			adapters[1].notifyDataSetChanged();
			adapters[3].notifyDataSetChanged();
		}

		for(int i = 0; i < lyricLists[1].size(); i++) {
			LyricObject lyric = lyricLists[1].get(i);
			if(lyric.mType != 2) {
				markedCount++;
			}
		}
	}

	@Override
	public void onChatStateChanged(ItemKey key) {
		// A song stuck in state 2 whose chat item is gone or unselected is set back to failed (0)
		// and removed from the accompaniment store and the download tasks.
		if(song != null && song.getDownloadState() == 2 && (key == null || !key.selected)) {
			startRecordingBtn.setText(HSingApplication.getStringRes(R.string.load_failed_click));
			song.setDownloadState(0);
			AccompanimentManager.getInstance().removeSong(song.getSongId(), HSingApplication.getInstance().getUid());
			DownloadTaskManager.getInstance().removeTask(song);
		}
	}

	@Override
	public void onItemViewClick(View view, int position) {
		// Selection applies only to the chorus tabs 1 and 3, and both adapters are notified
		// because those tabs share one list.
		if((currentTab !=2)&&(currentTab !=0)) { //不是独唱
			LyricObject lyric = lyricLists[currentTab].get(position);
			// 查找前一句歌词和后一句歌词
			LyricObject previousLyric = null;
			if((position - 1) >= 0) {
				previousLyric = lyricLists[currentTab].get(position - 1);
			}

			LyricObject nextLyric = null;
			if((position + 1) <= lyricLists[currentTab].size() - 1) {
				nextLyric = lyricLists[currentTab].get(position + 1);
			}

			// 本身反选
			lyric.mIsSelected = !lyric.mIsSelected;
			if(lyric.mIsSelected) {
				selectedLists[currentTab].add(lyric);
			}
			else {
				selectedLists[currentTab].remove(lyric);
			}
			adapters[1].notifyItemChanged(position);
			adapters[3].notifyItemChanged(position);

			// 找前面的部分
			if(previousLyric != null && lyric.mIsPart) {
				previousLyric.mIsSelected = lyric.mIsSelected;
				if(previousLyric.mIsSelected) {
					selectedLists[currentTab].add(previousLyric);
				}
				else {
					selectedLists[currentTab].remove(previousLyric);
				}

				adapters[1].notifyItemChanged(position - 1);
				adapters[3].notifyItemChanged(position - 1);
				return;
			}

			// 在找后面的部分
			if(nextLyric != null && nextLyric.mIsPart) {
				nextLyric.mIsSelected = lyric.mIsSelected;
				if(nextLyric.mIsSelected) {
					selectedLists[currentTab].add(nextLyric);
				}
				else {
					selectedLists[currentTab].remove(nextLyric);
				}

				adapters[1].notifyItemChanged(position + 1);
				adapters[3].notifyItemChanged(position + 1);
			}
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


	@Override
	public void bindFooter(EventBus.BusEvent event) {
		// For code 3002 the loading dialog is closed in every case. An error shows a parse toast
		// and leaves the screen without views, while a set showToast flag takes the song from
		// extraB and runs initViews.
		switch (event.code) {
			case 3002:
				//不管成功与否，关闭progressbar
				DialogHelper.dismissCurrent();
				if (event.showErrorIfAny()) {
					AppToast.showText(this, StringResolver.getInstance().getString(R.string.parse_error));
					return;
				}
				if (event.showToast) {
					song = (Song) event.extraB;
					initViews();
				}
				break;
		}
	}
}
