/*
 * Lists the user's local recordings and plays one at a time through a single shared MediaPlayer.
 * Each row also leads to upload, download-share and delete actions. playingIndex marks the row
 * that owns the player, and bind copies the expanded row's play button, time text and seek bar
 * into adapter fields. ProgressUpdater refreshes those fields every 100 ms through the handler,
 * while the click, seek, completion and stop paths post or remove that same runnable. Sharing
 * checks the network and a minimum length before opening the upload screen, and onResponse builds
 * the same intent with a family-sync flag taken from a server reply. releasePlayer nulls the
 * activity and releases the player for good.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.LocalRecordActivity;
import com.quavovo.hsing.activity.UploadWorksActivity;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.dialog.SaveWorksDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 我的录音适配器
 */
public class LocalRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HttpRequest.ResponseListener2, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Set to null by releasePlayer, which is why onResponse checks it before building an intent.
     */
    LocalRecordActivity activity;
    private LayoutInflater inflater;
    ArrayList<MySong> songs;
    /**
     * Row whose long press opened the delete dialog; it stays -1 until the first long press.
     */
    int longClickedPosition = -1;
    /**
     * Song whose share button was last tapped. onResponse puts it into the upload intent, so it
     * must be set before a reply reaches this listener.
     */
    private MySong selectedSong;

    private PlayClickListener playClickListener;
    private SeekBarListener seekBarListener;
    private ShareClickListener shareClickListener;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private DownloadClickListener downloadClickListener;
    /**
     * Created with no looper argument, so it posts to the thread that built the adapter.
     * ProgressUpdater touches views, so that has to be the UI thread.
     */
    Handler handler = new Handler();

    // 记录正在播放的索引。
    private int playingIndex = -1;

    /**
     * A single instance, so each removeCallbacks call cancels every pending post of the updater.
     */
    ProgressUpdater progressUpdater = new ProgressUpdater();
    /**
     * Shared by all rows. A new recording replaces the old one only through reset and
     * setDataSource in startPlayback.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Playback position in the seek bar's units; set from user drags and from the player on each
     * update.
     */
    private int currentPosition;
    /**
     * Set by bind only for the expanded row. PlayClickListener and ProgressUpdater write through
     * this field, so it stays null until such a row has been bound.
     */
    private ImageView playButton;
    private TextView playTimeView;
    /**
     * Created on the first download tap and reused; releasePlayer dismisses it and clears it.
     */
    private SaveWorksDialog shareDialog;
    private SeekBar seekBar;

    /**
     * The list is held by reference, so the caller's later changes to it show up here once the
     * matching notify call is made.
     */
    public LocalRecordAdapter(LocalRecordActivity activity, ArrayList<MySong> songs) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.songs = songs;
        mediaPlayer = new MediaPlayer();
        // prepareAsync in startPlayback ends in onPrepared, which starts playback; reaching the
        // end calls onCompletion.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);

        shareClickListener = new ShareClickListener();
        playClickListener = new PlayClickListener();
        seekBarListener = new SeekBarListener();
        itemClickListener = new ItemClickListener();
        itemLongClickListener = new ItemLongClickListener();
        downloadClickListener = new DownloadClickListener();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item_local_record, parent, false);
        return new LocalRecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter position indexes songs directly, and bind stores the same index in each
        // view's tag.
        MySong song = songs.get(position);
        LocalRecordViewHolder firstHolder = (LocalRecordViewHolder) holder;
        firstHolder.bind(song, position);

    }

    class ItemClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The tag holds the row index set in bind; path is that index, not a file path.
            int path = (int) v.getTag();
            // Tapping a different row first collapses and resets the previous row and stops its
            // updates, so only one row shows progress at a time.
            if (playingIndex >= 0 && playingIndex < songs.size() && playingIndex != path) {
                MySong temp = songs.get(playingIndex);
                temp.isClick = false;
                temp.progress = 0;
                temp.isPlaying = false;
                temp.playTime = "00:00";
                handler.removeCallbacks(progressUpdater);
                // 需要重置progress和isplaying
                notifyItemChanged(playingIndex);
            }
            playingIndex = path;

            final MySong currentSong = songs.get(path);
            // isClick flips on each tap. On the first tap, false becomes true and the else branch
            // plays; on a second tap on the same row it becomes false and playback stops.
            currentSong.isClick = !currentSong.isClick;
            if (currentSong.isPlaying || !currentSong.isClick) {
                // true forces the stop whatever the row's playing flag says.
                stopPlayback(true);
                currentSong.isPlaying = false;
                currentSong.progress = 0;
                currentSong.playTime = "00:00";

            } else {
                currentSong.isPlaying = true;
                currentSong.progress = 0;
                currentPosition = 0;
                startPlayback(currentSong);
            }
            // Rebinding makes bind capture this row's views into playButton, playTimeView and
            // seekBar before the updater writes to them.
            notifyItemChanged(playingIndex);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class ItemLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            int path = (int) v.getTag();
            longClickedPosition = path;
            showDeleteDialog();
            // Returning true consumes the long press, so the view does not also deliver its click
            // when the touch ends.
            return true;
        }
    }


    @Override
    public void onResponse(int uiId, String response, int requestType, Object tag) {
        // The reply can arrive after releasePlayer has nulled the activity or after the screen has
        // started finishing.
        if (activity == null || activity.isFinishing())
            return;
        // The intent is built before parsing, so the upload screen opens even when the reply fails
        // or cannot be parsed; is_sync_family is then left out.
        Intent toUpload = new Intent(activity, UploadWorksActivity.class);
        toUpload.putExtra("song", selectedSong);
        toUpload.putExtra("extra_from", AppUrls.DraftSource.DRAFT.ordinal());

        // Only replies with uiId 200 and requestType 2 are read. A fid of "0" gives a flag of 0,
        // "37" gives 1, and a non-numeric fid throws and is caught, leaving no flag.
        if (uiId == 200 && requestType == 2) {
            try {
                JSONObject root = new JSONObject(response);
                if (ResponseParser.isSuccess(root)) {
                    String fidStr = root.getJSONObject("response_data").getString("fid");
                    int fid = Integer.valueOf(fidStr);
                    if (fid == 0) {
                        toUpload.putExtra("is_sync_family", 0);
                    } else {
                        toUpload.putExtra("is_sync_family", 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityLauncher.startActivity(activity, toUpload);
    }


    class LocalRecordViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout topLayout;
        LinearLayout songNameLayout;
        TextView songNameTv;
        TextView chorusTv;
        TextView periodTv;
        TextView saveMomentTv;
        TextView shareTv;
        ImageView downloadIv;
        RelativeLayout bottomLayout;
        TextView playTimeTv;
        SeekBar progressSeekBar;
        ImageView playIv;
        View divider;
        TextView playTimeTv2;
        TextView percentTv;

        HSingTextXView levelView;

        public LocalRecordViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder; bind only updates them.
            topLayout = (RelativeLayout) itemView.findViewById(R.id.list_item_local_record_top_layout);
            songNameLayout = itemView.findViewById(R.id.list_item_local_record_song_name_layout);
            songNameTv = (TextView) itemView.findViewById(R.id.list_item_local_record_song_name_tv);
            chorusTv = (TextView) itemView.findViewById(R.id.list_item_local_record_chorus_tv);
            periodTv = (TextView) itemView.findViewById(R.id.list_item_local_record_period_tv);
            saveMomentTv = (TextView) itemView.findViewById(R.id.list_item_local_record_save_moment_tv);
            shareTv = (TextView) itemView.findViewById(R.id.list_item_local_record_share_tv);
            // Fixed text, so it is set here and not on every bind.
            shareTv.setText(ResourceHelper.getInstance().getString(R.string.present));
            downloadIv = (ImageView) itemView.findViewById(R.id.list_item_local_record_download_iv);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.list_item_local_record_bottom_layout);
            playTimeTv = (TextView) itemView.findViewById(R.id.list_item_local_record_play_time_tv);
            progressSeekBar = (SeekBar) itemView.findViewById(R.id.list_item_local_record_seekbar);
            playIv = (ImageView) itemView.findViewById(R.id.list_item_local_record_play_iv);
            divider = itemView.findViewById(R.id.list_item_local_record_divider);
            percentTv = itemView.findViewById(R.id.list_item_local_record_percent_tv);
            playTimeTv2 = itemView.findViewById(R.id.list_item_local_record_play_time_tv2);
            levelView = itemView.findViewById(R.id.list_item_local_record_level);
        }

        /**
         * Holders are recycled, so every visibility, color, listener and tag is set in each
         * branch; otherwise a previous song's state would leak into this row.
         */
        void bind(MySong song, int position) {
            songNameTv.setText(song.SongName);
            periodTv.setText(StringUtils.formatDuration(song.songTime));
            String date = TimeFormatUtils.formatDateHourMinute(song.timeSpan);
            saveMomentTv.setText(date);
            playTimeTv2.setText(StringUtils.formatDuration(song.songTime));

            // 显示播放进度和总进度
            playTimeTv.setText(song.playTime);
            // The maximum uses the same millisecond unit as the player's position, so the progress
            // values line up with the seek bar.
            progressSeekBar.setMax((int) song.songTime);
            progressSeekBar.setProgress(song.progress);
            // Only an expanded row claims the shared view fields. ItemClickListener collapses the
            // previously playing row, so normally one row holds them.
            if (song.isClick) {
                playButton = playIv;
                playTimeView = playTimeTv;
                seekBar = progressSeekBar;
                bottomLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            // 同步播放按钮状态
            if (song.isPlaying) {
                playIv.setBackgroundResource(R.drawable.music_ic_off2);
            } else {
                playIv.setBackgroundResource(R.drawable.music_ic_on2);
            }

            // Rows with mode 1 or 2 always show the tag, with text and color chosen by type. Other
            // rows show it only when type is 1.
            if (song.mode == 2 || song.mode == 1) {
                chorusTv.setVisibility(View.VISIBLE);
                if (song.type == 1) {
                    chorusTv.setText(ResourceHelper.getInstance().getString(R.string.mv_chorus));
                    chorusTv.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_purple));
                } else {
                    chorusTv.setText(ResourceHelper.getInstance().getString(R.string.chorus));
                    chorusTv.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_pink));
                }
            } else {
                if (song.type == 1) {
                    chorusTv.setVisibility(View.VISIBLE);
                    chorusTv.setText(ResourceHelper.getInstance().getString(R.string.mv));
                    chorusTv.setBackground(activity.getResources().getDrawable(R.drawable.shape_bg_oriange7));
                } else {
                    chorusTv.setVisibility(View.GONE);
                }
            }
            // Example: an uploadProgress of 45 fills the format's placeholder with 45. isUpLoad 2
            // uses the uploading text, and isUpLoad 0 with nonzero progress uses the other text.
            if (song.isUpLoad == 2) {
                percentTv.setVisibility(View.VISIBLE);
                percentTv.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.percent_uploading), song.uploadProgress));
            } else if (song.isUpLoad == 0 && song.uploadProgress != 0) {
                percentTv.setVisibility(View.VISIBLE);
                percentTv.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.has_upload), song.uploadProgress));
            } else {
                percentTv.setVisibility(View.GONE);
            }
            // In the isUpLoad 2 state the whole row is drawn in the light color and the share
            // button is dimmed.
            if (song.isUpLoad == 2) {
                int lightColor = HSingApplication.getResColor(R.color.light_color);
                songNameTv.setTextColor(lightColor);
                periodTv.setTextColor(lightColor);
                Drawable drawable = HSingApplication.getInstance().getResources().getDrawable(R.drawable.ic_works_time_disable);
                drawable.setBounds(0, 0, DensityUtils.dpToPx(12.0F), DensityUtils.dpToPx(12.0F));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    periodTv.setCompoundDrawablesRelative(drawable, null, null, null);
                } else {
                    periodTv.setCompoundDrawablesRelative(drawable, null, null, null);
                }
                saveMomentTv.setTextColor(lightColor);
                shareTv.setTextColor(lightColor);
                shareTv.setBackgroundResource(R.drawable.shape_light_color_btn_stroke_normal);
            } else {
                songNameTv.setTextColor(HSingApplication.getResColor(R.color.black));
                periodTv.setTextColor(HSingApplication.getResColor(R.color.color_aaaaaa));

                Drawable drawable = HSingApplication.getInstance().getResources().getDrawable(R.drawable.ic_works_time);
                drawable.setBounds(0, 0, DensityUtils.dpToPx(12.0F), DensityUtils.dpToPx(12.0F));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    periodTv.setCompoundDrawablesRelative(drawable, null, null, null);
                } else {
                    periodTv.setCompoundDrawablesRelative(drawable, null, null, null);
                }
                saveMomentTv.setTextColor(HSingApplication.getResColor(R.color.color_aaaaaa));
                shareTv.setTextColor(HSingApplication.getResColor(R.color.color_ff6a3e));
                shareTv.setBackgroundResource(R.drawable.selector_orange_btn_stroke3);
            }


            // Rows in the isUpLoad 2 state get no click or long-click handler. Otherwise type 0
            // toggles inline playback, and type 1 gets a PopupManager built for this holder and
            // song.
            if (song.isUpLoad == 2) {
                topLayout.setOnLongClickListener(null);
                topLayout.setOnClickListener(null);
            } else {
                // The tag is rewritten on every bind because a recycled holder may now show
                // another index.
                topLayout.setTag(position);
                topLayout.setOnLongClickListener(itemLongClickListener);
                if (song.type == 0) {
                    topLayout.setOnClickListener(itemClickListener);
                } else if (song.type == 1) {
                    topLayout.setOnClickListener(new PopupManager(this, song));
                }
            }
            shareTv.setTag(position);
            shareTv.setOnClickListener(shareClickListener);

            playIv.setTag(position);
            playIv.setOnClickListener(playClickListener);
            progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
            downloadIv.setTag(position);
            downloadIv.setOnClickListener(downloadClickListener);
            levelView.setVisibility(View.GONE);
            // A non-numeric mScore throws here and the level stays hidden, because it was set GONE
            // just above.
            try {
                if (!TextUtils.isEmpty(song.mScore) && song.mode == 0) {
                    int score = Integer.valueOf(song.mScore);
                    // Example: 8500 gives "SS" in orange, 3000 gives "C" in gray, and 500 gives
                    // "E"; a negative score shows no level.
                    if (score >= 0) {

                        String scoreText = null;
                        if (score >= 9000) {
                            scoreText = "SSS";
                            levelView.setTextColor(Color.parseColor("#FF853F"));
                        } else if (score >= 8000) {
                            scoreText = "SS";
                            levelView.setTextColor(Color.parseColor("#FF853F"));
                        } else if (score >= 7000) {
                            scoreText = "S";
                            levelView.setTextColor(Color.parseColor("#FF853F"));
                        } else if (score >= 6000) {
                            scoreText = "A";
                            levelView.setTextColor(Color.parseColor("#FF853F"));
                        } else if (score >= 5000) {
                            scoreText = "B";
                            levelView.setTextColor(HSingApplication.getResColor(R.color.gray));
                        } else if (score >= 2500) {
                            scoreText = "C";
                            levelView.setTextColor(HSingApplication.getResColor(R.color.gray));
                        } else if (score >= 1000) {
                            scoreText = "D";
                            levelView.setTextColor(HSingApplication.getResColor(R.color.gray));
                        } else {
                            scoreText = "E";
                            levelView.setTextColor(HSingApplication.getResColor(R.color.gray));
                        }
                        levelView.setText(scoreText);
                        levelView.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                // 分数无法解析时不显示等级
            }
            // The views already have this parent, and addView throws on a view that has one, so
            // both are removed first; re-adding them in this order keeps the tag after the name.
            songNameLayout.removeAllViews();
            songNameLayout.addView(songNameTv);
            songNameLayout.addView(chorusTv);

        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // When offline only a toast appears, though the click is still reported.
            if (!NetworkUtils.isNetworkAvailable()) {
                AppToast.showText(activity, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int path = (int) v.getTag();
            selectedSong = songs.get(path);
            // A recording in the isUpLoad 2 state cannot be shared again; the tap is only tracked.
            if (selectedSong.isUpLoad == 2) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Minimum lengths are 10 s for type 1 and 60 s for other types. Example: a songTime of
            // 45000 uploads a type 1 recording but shows the tip for type 0.
            if (selectedSong.type == 1) {
                if (selectedSong.songTime >= 10 * 1000) {
                    uploadWorks();
                } else {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.share_works_of_10_second_tip));
                }
            } else {
                if (selectedSong.songTime >= 60000) {
                    uploadWorks();
                } else {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.share_works_tip));
                }
            }
            ReportUtil.setViewContent(v, "本地录音-点击发布");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Pauses playback and stops row updates before leaving. Unlike onResponse, it always sends
         * is_sync_family 0.
         */
        private void uploadWorks() {
            // false means it acts only if the row at playingIndex is still marked playing.
            stopPlayback(false);
            handler.removeCallbacks(progressUpdater);
            Intent toUpload = new Intent(activity, UploadWorksActivity.class);
            toUpload.putExtra("song", selectedSong);
            toUpload.putExtra("is_sync_family", 0);
            toUpload.putExtra("extra_from", AppUrls.DraftSource.DRAFT.ordinal());
            ActivityLauncher.startActivity(activity, toUpload);
        }
    }

    class PlayClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Relies on the tapped row being the expanded one, since the icon change goes to
            // playButton captured in bind and not to the tapped view.
            int path = (int) v.getTag();
            MySong song = songs.get(path);
            togglePlayback(song);
            // Read after the toggle, so the flag reflects what the player actually did.
            song.isPlaying = mediaPlayer.isPlaying();
            if (song.isPlaying) {
                playButton.setBackgroundResource(R.drawable.music_ic_off2);
            } else {
                playButton.setBackgroundResource(R.drawable.music_ic_on2);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class DownloadClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only VIP users get the save dialog; others get a toast.
            if (UserInfoManager.getInstance().getCurrentUser().isVip()) {
                int path = (int) v.getTag();
                MySong song = songs.get(path);
                // Example: timeSpan 123 with type 0 gives secondaryDir + "123.hsing"; type 1 uses
                // ".mv".
                File file = new File(AppUrls.secondaryDir + song.timeSpan + (song.type == 1 ? ".mv" : ".hsing"));
                if (file.exists()) {
                    if (shareDialog == null) {
                        shareDialog = new SaveWorksDialog(activity);
                    }
                    if (song.type == 1) {
                        shareDialog.showM4aWork(null, file.getPath(), UserInfoManager.getInstance().getCurrentUser(), song);
                    } else {
                        shareDialog.showMp3Work(null, file.getPath(), UserInfoManager.getInstance().getCurrentUser(), song);
                    }
                } else {
                    AppToast.showText(activity, HSingApplication.getResString(R.string.local_song_has_deleted));
                }
            } else {
                AppToast.showText(activity, HSingApplication.getResString(R.string.download_need_vip));
            }
            ReportUtil.setViewContent(v, "本地录音-点击下载");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user update the position; the player seeks when the drag ends.
            if (fromUser) {
                currentPosition = progress;
                seekBar.setProgress(currentPosition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the updater during a drag so it does not pull the thumb back to the player's
            // position.
            if (handler != null)
                handler.removeCallbacks(progressUpdater);
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Updates resume only if the player is still running; while paused the seek applies
            // silently.
            mediaPlayer.seekTo(seekBar.getProgress());
            if (mediaPlayer.isPlaying()) {
                if (handler != null)
                    handler.post(progressUpdater);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return songs != null ? songs.size() : 0;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears the row's playing flag and stops updates; the row stays expanded.
        resetPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called once async preparation finishes, so start never runs on an unprepared source.
        mp.start();
    }

    /**
     * Sends a pause broadcast to MediaService so its audio does not overlap, then always loads the
     * ".hsing" file, even for type 1 rows.
     */
    private void startPlayback(MySong song) {
        Intent intent = new Intent(MediaService.MusicReceiver.ACTION_PAUSE);
        HSingApplication.getInstance().sendBroadcast(intent);
        String uri = AppUrls.secondaryDir + song.timeSpan + ".hsing";
        try {
            // reset returns the player to idle, the only state from which setDataSource is
            // allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            AppToast.showText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.error));
            return;
        }
        // Posted at once, without waiting for onPrepared; the runnable then reposts itself every
        // 100 ms.
        if (handler != null)
            handler.post(progressUpdater);
    }

    public void resetPlayback() {
        // The bounds check covers a list that has shrunk since playingIndex was set.
        if (playingIndex != -1 && songs.size() > playingIndex) {
            songs.get(playingIndex).isPlaying = false;
            notifyItemChanged(playingIndex);
        }
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    /** The screen goes away: the player is released, as releasePlayer. */
    public void release() {
        releasePlayer();
    }

    /**
     * false when the screen stops being shown: a playing recording stops. true changes nothing;
     * playback starts again only from a row.
     */
    public void setActive(boolean active) {
        if (!active) {
            stopPlayback(false);
        }
    }

    public void releasePlayer() {
        // Cleared first so late network replies return early in onResponse.
        activity = null;
        mediaPlayer.stop();
        // After release the player cannot be used, so no playback path may run after this call.
        mediaPlayer.release();
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * With isStop true the player always stops; a playing player is paused so it can resume. With
     * false it stops only when a row has been played and that row is still marked playing.
     */
    public void stopPlayback(boolean isStop) {
        // On the non-forced path it returns early when nothing has played or the current row is
        // not marked playing.
        if (!isStop) {
            if (playingIndex == -1) {
                return;
            }
            if (songs != null && songs.size() > playingIndex && !songs.get(playingIndex).isPlaying) {
                return;
            }
        }
        // A playing player is paused so togglePlayback can later resume it with start; otherwise
        // it is stopped.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.stop();
        }
        if (handler != null && progressUpdater != null)
            handler.removeCallbacks(progressUpdater);
    }

    /**
     * Flips between pause and start, then reads isPlaying after the flip to decide whether to post
     * or cancel the updater.
     */
    private void togglePlayback(MySong song) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        if (handler != null) {
            if (mediaPlayer.isPlaying()) {
                handler.post(progressUpdater);
            } else {
                handler.removeCallbacks(progressUpdater);
            }
        }
    }

    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            try {
                // Any failure, such as playingIndex -1 or view fields that are still null, is
                // caught and the runnable reposts anyway, so the loop runs until removeCallbacks
                // cancels it.
                MySong currentSong = songs.get(playingIndex);
                currentPosition = mediaPlayer.getCurrentPosition();
                currentSong.progress = currentPosition;
                currentSong.isPlaying = true;
                currentSong.playTime = StringUtils.formatDuration(currentSong.progress);
                playButton.setBackgroundResource(R.drawable.music_ic_off2);
                playTimeView.setText(currentSong.playTime);
                seekBar.setProgress(currentSong.progress);
                seekBar.setMax((int) currentSong.songTime);
                // Refreshes every 100 ms; this pending post is what every removeCallbacks call
                // cancels.
                handler.postDelayed(progressUpdater, 100);
            } catch (Exception e) {
                e.printStackTrace();
                handler.postDelayed(progressUpdater, 100);
            }
        }
    }

    public void showDeleteDialog() {
        // Built once and shown again on later long presses.
        if (deleteDialog == null) {
            deleteDialog = createDeleteDialog(activity);
        }
        deleteDialog.show();
    }

    TipDialog deleteDialog;

    private TipDialog createDeleteDialog(Context context) {
        deleteDialog = new TipDialog(activity);
        deleteDialog.setGravity(Gravity.CENTER);
        deleteDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip_hsing));
        deleteDialog.setMessage(ResourceHelper.getInstance().getString(R.string.delete_myworks_tip));
        // Both button listeners receive this adapter, the same object whose longClickedPosition
        // names the pressed row.
        deleteDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), new CancelDeleteSongListener(this));
        deleteDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), new DeleteSongDialogListener(this));
        return deleteDialog;
    }

}
