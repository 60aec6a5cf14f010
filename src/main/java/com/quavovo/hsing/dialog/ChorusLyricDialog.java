/*
 * Shows the lyrics of a chorus song and lets the user apply to join it once the song audio is
 * stored locally. showSong fills the header, picks the local audio file and either loads cached
 * lyrics or starts their download. applyChorus either waits, downloads the audio, or sends the
 * native chorus request. The state field and the enabled flag of the apply button share the work
 * between applyChorus and the download callbacks. Both downloads run under one request id, which
 * dismiss cancels.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KMicJNI;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.LyricMarkAdapter;
import com.quavovo.hsing.callback.MicListener;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LyricParser;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.http.DownloadCallbacks;
import com.quavovo.hsing.utils.http.DownloadManager;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.ProgressTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 合唱申请歌词展示页
 */

public class ChorusLyricDialog extends DefaultCountdownDialog implements View.OnClickListener, DownloadCallbacks.DownloadListener, DialogInterface.OnDismissListener {
    /**
     * stateLoading means the lyric file is still downloading; in stateIdle a download under
     * lrcRequestId can only be the song audio.
     */
    private final int stateLoading = 1;
    private final int stateIdle = 0;
    private int state = stateIdle;
    private View contentView;
    private ImageView closeButton;
    private TextView titleView;
    private TextView originalSingerView;
    private RecyclerView lyricList;
    private TextView hintView;
    private ProgressTextView applyButton;
    private TextView loadingView;
    private ImageView shadowView;
    private LyricMarkAdapter lyricAdapter;
    private List<LyricObject> lyricLines;
    private Context context;
    private KMicItem songItem;
    /**
     * Local audio file of the song; the chorus request is sent only once this file exists.
     */
    private File localFile;
    /**
     * One timestamp id shared by the lyric and audio downloads of a showing; onDownloadFinished
     * ignores other ids and onDismiss cancels by it.
     */
    private long lrcRequestId;
    private MicListener joinListener;

    public ChorusLyricDialog(Context context, MicListener joinListener) {
        super(context, R.style.dialog);
        this.joinListener = joinListener;
        lyricLines = new ArrayList<>();
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        contentView = View.inflate(context, R.layout.dialog_chorus_lrc, null);
        closeButton = (ImageView) contentView.findViewById(R.id.chorus_lrc_close);
        titleView = (TextView) contentView.findViewById(R.id.chorus_lrc_title);
        originalSingerView = (TextView) contentView.findViewById(R.id.chorus_lrc_org);
        lyricList = (RecyclerView) contentView.findViewById(R.id.chorus_lrc_rv);
        hintView = (TextView) contentView.findViewById(R.id.chorus_lrc_hint);
        applyButton = (ProgressTextView) contentView.findViewById(R.id.chorus_lrc_apply);
        loadingView = (TextView) contentView.findViewById(R.id.chorus_lrc_loading);
        shadowView = (ImageView) contentView.findViewById(R.id.chorus_lrc_shadow);
        closeButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        lyricAdapter = new LyricMarkAdapter(this.context, lyricLines, new NoopItemListener(this));
        lyricAdapter.setTextStyle(18.0F, false);
        lyricList.setAdapter(lyricAdapter);
        lyricList.setLayoutManager(new LinearLayoutManager(this.context));
        // Progress runs from 0 to 100, matching the percentages computed in onDownloadProgress.
        applyButton.setMaxProgress(100);
        applyButton.setText(HSingApplication.getResString(R.string.apply_chorus));
        setOnDismissListener(this);
    }

    private void applyChorus() {
        // While lyrics are loading the tap only disables the button; onDownloadFinished later
        // finds it disabled and continues the work.
        if (state == stateLoading) {
            applyButton.setProgress(0);
            applyButton.setEnabled(false);
        } else if (!localFile.exists()) {
            applyButton.setProgress(0);
            applyButton.setEnabled(false);
            // The audio download reuses the lyric request id; with state idle, its progress drives
            // the button and its finish enables it again.
            DownloadManager.getInstance().download(songItem.getPropers().getMusic_url(), lrcRequestId, localFile.getName(), localFile.getParent(), this, true, false, null, false);
        } else {
            // Audio is present: send the native chorus request for this song, close the dialog,
            // then notify the listener if one was given.
            KMicJNI.chorusReq(0, songItem.getId());
            dismiss();
            if (joinListener != null) joinListener.onMicChanged(songItem);
        }
    }

    /**
     * True when any parsed line has a non-zero mType as set by applyLineTypes; for example types
     * 0, 0, 2 give true and all zeros give false.
     */
    private boolean hasSingLines() {
        boolean has = false;
        int size = lyricLines.size();
        for (int i = 0; i < size; i++) {
            int lyricType=lyricLines.get(i).mType;
            if(lyricType!= 0){
                has=true;
                break;
            }
        }
        return has;
    }

    /**
     * 展示歌曲歌词
     */
    public void showSong(KMicItem song) {
        super.show();
        songItem = song;
        titleView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.chorus_song_s), songItem.getSongName()));
        originalSingerView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.orgsinger_s), songItem.getPropers().getMusic_artist()));
        loadingView.setText(HSingApplication.getResString(R.string.loading_lrc));
        if (!TextUtils.isEmpty(song.getPropers().getMusic_orig())) {
            // When music_orig is non-empty the cache name gets an "orig_" prefix, so song X maps
            // to orig_X.hsing instead of X.hsing under baseDir.
            localFile = new File(AppUrls.baseDir + "orig_" + song.getSong() + ".hsing");
        } else {
            localFile = new File(AppUrls.baseDir + song.getSong() + ".hsing");
        }
        // A fresh id per showing, so a finish from an earlier showing's download no longer matches
        // in onDownloadFinished.
        lrcRequestId = System.currentTimeMillis();
        setLoading(false);
        state = stateIdle;
        // With no chorus lyric URL the lyric list stays empty and the dialog stays idle.
        if(songItem.getPropers().getChorus_lyric_url()!=null){
            // Lyrics are cached under their URL with every slash replaced by an underscore, for
            // example a/b.lrc becomes a_b.lrc in the chorus directory.
            File lyricFile=new File(StorageUtil.getChrousAccDir(),songItem.getPropers().getChorus_lyric_url().replaceAll("/","_"));
            if(!lyricFile.exists()){
                setLoading(true);
                state = stateLoading;
                DownloadManager.getInstance().download(songItem.getPropers().getChorus_lyric_url(), lrcRequestId, songItem.getPropers().getChorus_lyric_url().replaceAll("/","_"), StorageUtil.getChrousAccDir(), this, true, false, null, false);
            }else{
                setLoading(false);
                state = stateIdle;
                lyricLines.addAll(LyricParser.parseLyrics(DimenUtil.dpToPx(18.0F), lyricFile.getPath(), true));
                // Assumes parseLyrics returns at least one entry; the first entry is dropped
                // before the lines are typed and shown.
                lyricLines.remove(0);
                LyricParser.applyLineTypes(lyricFile, lyricLines, 2);
                lyricAdapter.notifyDataSetChanged();
                if(hasSingLines()){
                    hintView.setText(HSingApplication.getResString(R.string.sing_white));
                }else{
                    hintView.setText("");
                }

            }
        }

        // Runs on both branches, so during a lyric download the button is enabled at 100 but
        // hidden by setLoading until the lyrics arrive.
        applyButton.setEnabled(true);
        applyButton.setProgress(100);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chorus_lrc_close:
                dismiss();
                break;
            case R.id.chorus_lrc_apply:
                applyChorus();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setContentView(contentView);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtil.dpToPx(288.0F);
        params.height = DimenUtil.dpToPx(432.0F);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops any pending download of this showing and empties the lyrics, since showSong
        // appends to lyricLines without clearing them.
        DownloadManager.getInstance().cancel(lrcRequestId);
        lyricLines.clear();
        lyricAdapter.notifyDataSetChanged();
    }

    /**
     * Loading shows only the loading text; otherwise that text is hidden and the hint, button,
     * lyric list and shadow are shown.
     */
    private void setLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        hintView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        applyButton.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        lyricList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        shadowView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDownloadProgress(long id, long progress, long total, String path) {
        // Only the audio download in idle state moves the button; for example 512 of 2048 bytes
        // gives 512 * 100 / 2048 = 25, multiplying first so integer division keeps precision.
        if (state == stateIdle) {
            applyButton.setProgress(progress * 100 / total);
        }
    }

    @Override
    public void onDownloadFinished(long id, int status, long fileSize, String path) {
        if (lrcRequestId == id) {
            // In idle state the finished download is the audio, so the button becomes usable at
            // full progress.
            if (state == stateIdle) {
                applyButton.setProgress(100);
                applyButton.setEnabled(true);
            } else {
                // Otherwise the lyric file has arrived; it is parsed and shown the same way
                // showSong does for a cached file.
                setLoading(false);
                state = stateIdle;
                lyricLines.addAll(LyricParser.parseLyrics(DimenUtil.dpToPx(18.0F), path, true));
                lyricLines.remove(0);
                LyricParser.applyLineTypes(new File(path), lyricLines, 2);
                lyricAdapter.notifyDataSetChanged();

                if(hasSingLines()){
                    hintView.setText(HSingApplication.getResString(R.string.sing_white));
                }else{
                    hintView.setText("");
                }

                // A disabled button means apply was tapped while lyrics were loading, so that tap
                // resumes here: fetch the audio if it is missing, or enable the button.
                if(!applyButton.isEnabled()){
                    if (!localFile.exists()) {
                        DownloadManager.getInstance().download(songItem.getPropers().getMusic_url(), lrcRequestId, localFile.getName(), localFile.getParent(), this, true, false, null, false);
                    }else {
                        applyButton.setProgress(100);
                        applyButton.setEnabled(true);
                    }
                }
            }
        }
    }
}
