/*
 * Screen shown after a recording is saved as a draft: it shows the recording's cover, reports a
 * StoreDraft analytics event, offers buttons to open local recordings or go on to publish, and
 * lists hot songs in pages of 20. The list is first filled from the repository cache under
 * sing_hot_song, then from HotMusic POST requests. loadOffset is shared by the request builder and
 * the parser, which uses it to tell the first server page (cache it, replace the list) from later
 * ones (append). Publishing depends on the draft's length in milliseconds.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.api.DataCallback;
import com.quavovo.hsing.api.DataRepository;
import com.quavovo.hsing.adapter.SongLibraryAdapter;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.SingleMusicList;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.TipDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SaveSongActivity extends BasicUmengReportActivity implements LoadMoreListener, View.OnClickListener, DataCallback {
    private RecyclerView recyclerView;
    private TextView lookWorksView, titleView, publishView;
    private ImageView coverView;      //封面图
    /**
     * Built on the first too-short publish tap and reused after that; mvCoverPath is set once in
     * onCreate, so only one branch ever builds and shows it.
     */
    private TipDialog shareDialog;
    private Song song;
    private MySong mySong;
    /**
     * mvSizeType comes from the extra_mvsize_type extra; only 540x960 changes the cover's shape.
     */
    private String mvCoverPath, mvSizeType;      //录音封面路径

    /**
     * The adapter and the RecyclerView share this list; handleHotSongResponse changes it in place
     * and then notifies the adapter.
     */
    SongLibraryAdapter adapter;
    ArrayList<Song> songs;
    private Gson gson;
    private DataRepository hotSongPresenter;
    /**
     * Set once non-empty cached hot songs have been rendered.
     */
    boolean hasLoaded;

    /**
     * Start index of the next HotMusic page; requestHotMusic sends this value and then adds 20, so
     * it is 20 after the first request and 40 after the second.
     */
    int loadOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_song);
        ToolbarHelper.showBackTitle(getToolbar(), this, HSingApplication.getResString(R.string.save_succ), super.retryListener);
        // Alpha is 0, so the toolbar is fully transparent.
        getToolbar().setBackgroundColor(0x00FFFFFF);
        hideToolbarLine();
        gson = new Gson();
        // Extras are read before initViews, which needs song, mvCoverPath and mvSizeType to shape
        // and fill the cover.
        song = (Song) getIntent().getSerializableExtra("song");
        // mySong may be null; then publish only tracks the click and no draft event is reported.
        mySong = (MySong) getIntent().getSerializableExtra("mySong");
        mvCoverPath = getIntent().getStringExtra("mv_cover_path");
        mvSizeType = getIntent().getStringExtra("extra_mvsize_type");
        hotSongPresenter = new DataRepository(this);
        initViews();
        loadHotSongs();

        reportDraftStored();
    }

    private void loadHotSongs() {
        // Only the first load, before any HotMusic request, reads the cache; onDataLoaded then
        // sends the first server request, and later loads go straight to the server.
        if (loadOffset == 0) {
            hotSongPresenter.getData("sing_hot_song");
        } else {
            requestHotMusic();
        }
    }

    private void initViews() {
        lookWorksView = findViewById(R.id.save_song_lookworks);
        lookWorksView.setText(HSingApplication.getResString(R.string.look_my_works));
        lookWorksView.setOnClickListener(this);
        titleView = findViewById(R.id.save_song_title);
        titleView.setText(HSingApplication.getResString(R.string.recommend_song));
        publishView = findViewById(R.id.save_song_publish);
        publishView.setText(HSingApplication.getResString(R.string.present));
        publishView.setOnClickListener(this);
        BackgroundBuilder.with(publishView).setGradient(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start),
                HSingApplication.getResColor(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT,
                0, DimenUtil.dpToPx(19.0F), 0, 0);
        songs = new ArrayList<>();
        adapter = new SongLibraryAdapter(this, songs, 1);
        adapter.markDraftSaved();
        recyclerView = findViewById(R.id.save_song_rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        coverView = findViewById(R.id.save_song_icon);
        // W,160:115 makes ConstraintLayout derive the cover's width from its height at 160:115.
        if ("540x960".equals(mvSizeType)) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
            lp.dimensionRatio = "W,160:115";
        }
        // With a cover path, a missing or undecodable file leaves the layout's image in place; the
        // song's URL cover is used only when no path was passed.
        boolean useCustomCover = mvCoverPath != null;
        if (useCustomCover) {
            File file = new File(mvCoverPath);
            if (file.exists()) {
                Bitmap bitmap = BitmapUtils.decodeFile(file);
                if (bitmap != null) {
                    coverView.setImageBitmap(bitmap);
                }
            }
        } else {
            ImageLoader.getInstance().displayUrl(coverView, song.getMusic_cover(), ImageOptions.COVER);
        }
    }

    @Override
    protected void unregisterLogoutReceiver() {

    }

    @Override
    protected void canFinish() {
        // Runs from the base onCreate before the views exist and again on restart; the hot songs
        // are loaded once in onCreate and then paged on demand, so nothing is reloaded here.
    }

    @Override
    public void onLoadMore() {
        loadHotSongs();
    }

    @Override
    public void onDataLoaded(String url, String data, int state, Object extra) {
        // Cached text is parsed with fromServer false while loadOffset is still 0, so it is
        // appended, not cleared; the server request is sent either way.
        if (!data.isEmpty()) {
            hasLoaded = true;
            handleHotSongResponse(data, false);
        }
        requestHotMusic();
    }

    @Override
    public void onDataSaved(String url) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_song_lookworks:

                ReportUtil.setViewContent(v,"存草稿成功-点击查看本地录音");

                startActivity(new Intent(this, LocalRecordActivity.class));
                finish();
                break;
            case R.id.save_song_publish:
                // 发布
                if (mySong == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ReportUtil.setViewContent(v,"存草稿成功-点击发布");
                if (mvCoverPath != null) {
                    // MV drafts need more than 10,000 ms: 10,000 ms shows the tip, 10,001 ms opens
                    // the upload screen.
                    if (mySong.songTime > 10 * 1000) {
                        Intent intent = new Intent(this, UploadWorksActivity.class);
                        intent.putExtra("song", mySong);
                        startActivity(intent);
                        finish();
                    } else {
                        if (shareDialog == null) {
                            shareDialog = new TipDialog(this);
                            shareDialog.setGravity(Gravity.CENTER);
                            shareDialog.setMessage(StringResolver.getInstance().getString(R.string.share_works_of_10_second_tip));
                            shareDialog.showSingleButton();
                            shareDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok), new SaveSongCancelListener(this));
                        }
                        shareDialog.show();
                    }
                } else {
                    // 时长大于等于60秒
                    if (mySong.songTime >= 60 * 1000) {
                        Intent intent = new Intent(this, UploadWorksActivity.class);
                        intent.putExtra("song", mySong);
                        ActivityLauncher.launch(this, intent);
                        finish();
                    } else {
                        if (shareDialog == null) {
                            shareDialog = new TipDialog(this);
                            shareDialog.setGravity(Gravity.CENTER);
                            shareDialog.setMessage(StringResolver.getInstance().getString(R.string.share_works_tip));
                            shareDialog.showSingleButton();
                            shareDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok), new SaveSongExitListener(this));
                        }
                        shareDialog.show();
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is created in initViews, which onCreate always runs, so it exists here.
        adapter.release();
    }

    private void requestHotMusic() {
        String url = AppUrls.indexPhpUrl;
        HashMap<String, Object> paramMap = new HashMap<>();
        // start is read before the increment: the first call asks for items 0 to 19 and leaves
        // loadOffset at 20.
        paramMap.put("start", loadOffset);
        loadOffset += 20;
        paramMap.put("length", 20);
        paramMap.put("action", "HotMusic");
        paramMap.put("uid", HSingApplication.getInstance().getUid());
        paramMap.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.sendRequest(url, "HotMusic", HttpRequest.HttpMethod.POST, paramMap, new SaveSongCallback(this), 0, null);
    }

    final void handleHotSongResponse(String responseStr, boolean fromServer) {
        ArrayList<Song> localSongs = AccompanimentManager.getInstance().getLocalSongs(false);
        ArrayList<Song> hotSongs = null;
        try {
            // Gson parses into the Type this callback object returns; a malformed body, a null
            // response_data or a data object of another class throws and is caught below.
            Type type = new SingleMusicListCallback(this).getType();
            BaseResponse response = (BaseResponse) gson.fromJson(responseStr, type);
            if (response != null) {
                hotSongs = SingleMusicList.toSongList(((SingleMusicList) response.getResponse_data()).getList());
            }
        } catch (Exception e) {
            // an unparsable response leaves hotSongs null
        }
        // Only the first server page is cached: loadOffset is 20 right after the first request,
        // fromServer excludes replayed cache text, and unparsable text is never saved.
        if (loadOffset == 20 && !TextUtils.isEmpty(responseStr) && fromServer && hotSongs != null) {
            hotSongPresenter.saveData("sing_hot_song", responseStr);
        }
        if (hotSongs == null) {
            return;
        }
        int hotCount = hotSongs.size();
        int localCount = localSongs.size();
        // A hot song is marked downloaded when a local song with the same id has download state 1;
        // the inner loop stops at the first match.
        for (int i = 0; i < hotCount; i++) {
            for (int j = 0; j < localCount; j++) {
                Song localSong = localSongs.get(j);
                if (hotSongs.get(i).getSongId() == localSong.getSongId() && localSong.getDownloadState() == 1) {
                    hotSongs.get(i).setDownloadState(1);
                    break;
                }
            }
        }
        // A page shorter than 20 ends paging; for example, 13 items turn load-more off.
        if (hotCount < 20) {
            adapter.setHasMore(false);
        }
        // The first server page replaces whatever the cache put in the list; later pages, with
        // loadOffset at 40 or more, are appended.
        if (loadOffset == 20) {
            songs.clear();
        }
        songs.addAll(hotSongs);
        adapter.notifyDataSetChanged();
    }

    /**
     * 上报已保存草稿
     */
    private void reportDraftStored() {
        if (mySong == null) {
            return;
        }
        HashMap<String, Object> eventMap = new HashMap<>();
        // type 1 marks an MV draft; within each type, mode 2, mode 1 and any other mode give the
        // three labels.
        if (mySong.type == 1) {
            if (mySong.mode == 2) {
                eventMap.put("song_type", "底版MV");
            } else if (mySong.mode == 1) {
                eventMap.put("song_type", "合唱MV");
            } else {
                eventMap.put("song_type", "独唱MV");
            }
        } else {
            if (mySong.mode == 2) {
                eventMap.put("song_type", "底版作品-普通歌曲");
            } else if (mySong.mode == 1) {
                eventMap.put("song_type", "合唱作品-普通歌曲");
            } else {
                eventMap.put("song_type", "独唱作品-普通歌曲");
            }
        }
        // Values outside 0 to 9 leave effect_type out of the event.
        if (mySong.mSoundEffect == 0) {
            eventMap.put("effect_type", "录音棚"); // 0-录音棚 1-Ktv 2-演唱会 3-音乐厅 4-原声 5-迷幻-会员 6-辽阔-会员
        } else if (mySong.mSoundEffect == 1) {
            eventMap.put("effect_type", "KTV");
        } else if (mySong.mSoundEffect == 2) {
            eventMap.put("effect_type", "演唱会");
        } else if (mySong.mSoundEffect == 3) {
            eventMap.put("effect_type", "音乐厅");
        } else if (mySong.mSoundEffect == 4) {
            eventMap.put("effect_type", "原声");
        } else if (mySong.mSoundEffect == 5) {
            eventMap.put("effect_type", "迷幻-会员");
        } else if (mySong.mSoundEffect == 6) {
            eventMap.put("effect_type", "辽阔-会员");
        } else if (mySong.mSoundEffect == 7) {
            eventMap.put("effect_type", "空灵-会员");
        } else if (mySong.mSoundEffect == 8) {
            eventMap.put("effect_type", "悠远-会员");
        } else if (mySong.mSoundEffect == 9) {
            eventMap.put("effect_type", "动听-会员");
        }
        eventMap.put("musicid", mySong.mMusicId);
        // The voice offset is sent negated, so an offset of 120 is reported as -120.
        eventMap.put("sounds_beat", -mySong.mVoiceOffset);
        eventMap.put("sounds_vol", mySong.mHumanVolumn);
        eventMap.put("beat_vol", mySong.mMusicVolumn);
        ReportUtil.trackEvent("StoreDraft",eventMap);
    }
}
