/*
 * Full-screen dialog that shows a song's lyric lines and lets the user give each line a type (1, 2
 * or 3), or choose another lyric version. show() stores the song and the result callback, adds the
 * dialog through its own transaction and asks the server for chorus lyric marks. onActivityCreated
 * then loads the song's lyrics, applies the saved marks and records each line's type in markTypes
 * as a baseline. Tapped lines collect in selectedLyrics, and the mark-mine, mark-ours and cancel
 * buttons stamp types 1, 3 and 2 onto them. Downloaded alternative files collect in lrcPaths for
 * the change button to cycle through, and confirm either uploads the marks or returns the chosen
 * version through applyCallback.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.LyricMarkAdapter;
import com.quavovo.hsing.callback.OnItemViewClickListener;
import com.quavovo.hsing.callback.OnStringPairListener;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LyricParser;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.DownloadCallbacks;
import com.quavovo.hsing.utils.http.DownloadManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.AppToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ChooseLrcDialogFragment extends DialogFragment implements View.OnClickListener, DownloadCallbacks.DownloadListener, OnItemViewClickListener {
    private Song song;

    private RecyclerView lrcList;
    private LyricMarkAdapter lrcAdapter;
    private LinkedList<LyricObject> lyrics;
    private HSingTextXView titleView;
    private HSingTextXView tipView;

    private HSingTextXView changeButton;
    private HSingTextXView remarkButton;
    private HSingTextXView confirmButton;

    private Button markMineButton;
    private Button markOursButton;
    private Button cancelMarkButton;

    /**
     * Download ids that onDestroy cancels through DownloadManager.
     */
    ArrayList<Long> chosenIds;

    /**
     * Local paths of alternative lyric files in download order; pathIndex points at the next one
     * the change button shows.
     */
    private ArrayList<String> lrcPaths;
    /**
     * URL of the lyric version on screen; confirm compares it with the song's own URL to tell
     * whether an alternative was picked.
     */
    private String lyricUrl;
    /**
     * Value taken from pathToName for the shown alternative and passed as the second string to
     * applyCallback; remark does not reset it.
     */
    private String lrcUrl;

    LoadingDialog loadingDialog;

    OnStringPairListener applyCallback;

    /**
     * Compares each line's current type with the baseline at the same index. markTypes is rebuilt
     * on every reload, so both lists have the same length. Marking a line type 1 when its baseline
     * was 2 makes this return true.
     */
    private boolean hasMarkChanged() {
        for (int i = 0; i < lyrics.size(); i++) {
            if (lyrics.get(i).mType != markTypes.get(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the loading dialog, which is created on first use and reused, and saves the current
     * marks locally under lyricId. It then posts KtvChorus.addChorusLyric with the file
     * lyric_mark_<lyricId> from the lyric-mark directory attached as chorusLyric.
     * LrcUrlResponseHandler receives the reply together with this fragment.
     */
    private void submitLyricMark(int musicId, int lyricId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }

        loadingDialog.show();
        LyricParser.saveLyricMark(lyricId, lyrics, true, (song.mChorusId!=0));

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "KtvChorus.addChorusLyric");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("mid", musicId);
        params.put("chorusLyric", new File(StorageUtil.getLyricmarkDir(), "lyric_mark_" + lyricId));

        HttpRequest.request(AppUrls.indexPhpUrl,
                "KtvChorus.addChorusLyric",
                HttpRequest.HttpMethod.POST,
                params,
                new LrcUrlResponseHandler(this),
                0,
                null);
    }

    /**
     * Requests KtvChorus.GetChorusLyric for musicId with the user's uid and token;
     * LrcListResponseHandler receives the reply together with this fragment.
     */
    private void fetchLyricMark(int musicId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "KtvChorus.GetChorusLyric");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("mid", musicId);

        HttpRequest.request(AppUrls.indexPhpUrl,
                "KtvChorus.GetChorusLyric",
                HttpRequest.HttpMethod.GET,
                params,
                new LrcListResponseHandler(this),
                0,
                null);
    }

    /**
     * Baseline types, one per entry of lyrics at the same index, rebuilt whenever lyrics are
     * reloaded.
     */
    private LinkedList<Integer> markTypes = new LinkedList<>();
    /**
     * Lines tapped since the last mark action; every reload clears it because the objects it held
     * are dropped from lyrics.
     */
    private LinkedList<LyricObject> selectedLyrics = new LinkedList<>();
    private int pathIndex = 0;

    /**
     * Lookups from a downloaded file path to the lyric URL and to the second callback string used
     * when that file is shown.
     */
    HashMap<String, String> pathToUrl = new HashMap<>();
    HashMap<String, String> pathToName = new HashMap<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView = (HSingTextXView) getView().findViewById(R.id.dialog_choose_lrc_title);
        titleView.setText(song.getSongName());

        tipView = (HSingTextXView) getView().findViewById(R.id.tip_tv);
        tipView.setText(HSingApplication.getResString(R.string.choose_hint));

        lrcList = (RecyclerView) getView().findViewById(R.id.dialog_choose_lrc_rv);
        // The 20dp value in pixels is the first argument to loadLyrics, and every reload passes
        // the same value.
        float screenWidth = DimenUtil.dpToPx(20.0F);
        lyrics = LyricParser.loadLyrics(screenWidth,
                song.SongId, false, (song.mChorusId!=0));
        // The first parsed entry is dropped here and on every reload, so adapter positions and
        // markTypes indexes refer to the same lines.
        lyrics.remove(0);

        // Chorus songs (mChorusId non-zero) read marks from baseDir + songId with mode 1; other
        // songs read lyric_mark_<songId> from the lyric-mark directory with mode 2.
        if (song.mChorusId != 0) {
            LyricParser.applyLyricMark(new File(AppUrls.baseDir + song.getSongId()), lyrics, 1);
        } else {
            LyricParser.applyLyricMark(new File(StorageUtil.getLyricmarkDir(), "lyric_mark_" + song.getSongId()), lyrics, 2);
        }

        // This snapshot of the types as loaded is what hasMarkChanged compares against.
        for (LyricObject lyric : lyrics) {
            markTypes.add(lyric.mType);
        }

        lyricUrl = song.getLyricUrl();

        lrcAdapter = new LyricMarkAdapter(getContext(), lyrics, this);
        lrcAdapter.setTextStyle(20.0F, false);
        lrcList.setAdapter(lrcAdapter);
        lrcList.setLayoutManager(new LinearLayoutManager(getContext()));

        changeButton = (HSingTextXView) getView().findViewById(R.id.dialog_choose_lrc_change);
        // Stays disabled until onDownloadFinished delivers the first alternative file.
        changeButton.setEnabled(false);
        changeButton.setText(HSingApplication.getResString(R.string.change));
        changeButton.setOnClickListener(this);

        remarkButton = (HSingTextXView) getView().findViewById(R.id.dialog_choose_lrc_remark);
        remarkButton.setText(HSingApplication.getResString(R.string.remark));
        remarkButton.setOnClickListener(this);

        confirmButton = (HSingTextXView) getView().findViewById(R.id.dialog_choose_lrc_confirm);
        confirmButton.setText(HSingApplication.getResString(R.string.confirm_apply));
        confirmButton.setOnClickListener(this);

        markMineButton = (Button) getView().findViewById(R.id.activity_lyric_mark_mark_mine_btn);
        markMineButton.setText(StringResolver.getInstance().getString(R.string.mark_my_word));

        markOursButton = (Button) getView().findViewById(R.id.activity_lyric_mark_mark_ours_btn);
        markOursButton.setText(StringResolver.getInstance().getString(R.string.mark_our_word));

        cancelMarkButton = (Button) getView().findViewById(R.id.activity_lyric_mark_cancel_mark_btn);
        cancelMarkButton.setText(StringResolver.getInstance().getString(R.string.cancel_mark));

        markMineButton.setOnClickListener(this);
        markOursButton.setOnClickListener(this);
        cancelMarkButton.setOnClickListener(this);

        getView().findViewById(R.id.dialog_choose_lrc_back).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_choose_lrc_back:
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_choose_lrc_change:
                // Shows the alternative at pathIndex, applies the marks stored in that file,
                // points lyricUrl and lrcUrl at it and resets the baseline. The index then
                // advances and wraps: with three files, showing index 2 sets pathIndex back to 0.
                // lrcPaths has at least one entry here because only onDownloadFinished enables
                // this button.
                selectedLyrics.clear();
                lyrics.clear();
                lyrics.addAll(LyricParser.loadLyrics(DimenUtil.dpToPx(20.0F), lrcPaths.get(pathIndex), true));
                lyrics.remove(0);
                LyricParser.applyLyricMark(new File(lrcPaths.get(pathIndex)), lyrics, 1);
                lyricUrl = pathToUrl.get(lrcPaths.get(pathIndex));
                lrcUrl = pathToName.get(lrcPaths.get(pathIndex));
                markTypes.clear();
                for (LyricObject lyric : lyrics) {
                    markTypes.add(lyric.mType);
                }
                lrcAdapter.notifyDataSetChanged();
                pathIndex++;
                if (pathIndex >= lrcPaths.size()) {
                    pathIndex = 0;
                }
                break;
            case R.id.dialog_choose_lrc_remark:
                // Returns to the song's own lyrics and marks and restarts the alternative cycle at
                // index 0. It also restores lyricUrl, so confirm treats the song's version as
                // chosen again.
                pathIndex = 0;
                selectedLyrics.clear();
                lyrics.clear();
                lyrics.addAll(LyricParser.loadLyrics(DimenUtil.dpToPx(20.0F), song.SongId, false, (song.mChorusId!=0)));
                lyrics.remove(0);
                if (song.mChorusId != 0) {
                    LyricParser.applyLyricMark(new File(AppUrls.baseDir + song.getSongId()), lyrics, 1);
                } else {
                    LyricParser.applyLyricMark(new File(StorageUtil.getLyricmarkDir(), "lyric_mark_" + song.getSongId()), lyrics, 2);
                }
                lyricUrl = song.getLyricUrl();
                markTypes.clear();
                for (LyricObject lyric : lyrics) {
                    markTypes.add(lyric.mType);
                }
                lrcAdapter.notifyDataSetChanged();
                break;
            case R.id.dialog_choose_lrc_confirm:
                // Any changed mark leads to an upload, even while an alternative is shown, and the
                // marks are then saved under the song's own id. With unchanged marks and a
                // different lyricUrl, the alternative goes back through applyCallback and the
                // dialog closes. Otherwise the current marks are uploaded.
                if (hasMarkChanged()) {
                    submitLyricMark(song.getMusicId(), song.getSongId());
                } else if (!song.getLyricUrl().equals(lyricUrl)) {
                    applyCallback.onStringPair(lyricUrl, lrcUrl);
                    dismissAllowingStateLoss();
                } else {
                    submitLyricMark(song.getMusicId(), song.getSongId());
                }
                break;
            case R.id.activity_lyric_mark_mark_mine_btn:
                // An empty selection only shows the choose_lrc toast and changes nothing.
                if (selectedLyrics.isEmpty()) {
                    AppToast.showText(getActivity(), StringResolver.getInstance().getString(R.string.choose_lrc));
                    break;
                }
                for (LyricObject line : selectedLyrics) {
                    // The mark-mine button sets type 1 and deselects each line before the
                    // selection list is emptied.
                    line.mType = 1;
                    line.mIsSelected = false;
                }
                lrcAdapter.notifyDataSetChanged();
                selectedLyrics.clear();
                break;
            case R.id.activity_lyric_mark_mark_ours_btn:
                if (selectedLyrics.isEmpty()) {
                    AppToast.showText(getActivity(), StringResolver.getInstance().getString(R.string.choose_lrc));
                    break;
                }
                for (LyricObject line : selectedLyrics) {
                    // The mark-ours button sets type 3.
                    line.mType = 3;
                    line.mIsSelected = false;
                }
                lrcAdapter.notifyDataSetChanged();
                selectedLyrics.clear();
                break;
            case R.id.activity_lyric_mark_cancel_mark_btn:
                if (selectedLyrics.isEmpty()) {
                    AppToast.showText(getActivity(), StringResolver.getInstance().getString(R.string.choose_lrc));
                    break;
                }
                for (LyricObject line : selectedLyrics) {
                    // The cancel button puts every selected line back to type 2.
                    if (line.mType != 2) {
                        line.mType = 2;
                    }
                    line.mIsSelected = false;
                }
                lrcAdapter.notifyDataSetChanged();
                selectedLyrics.clear();
                break;
        }
        // Every click is reported to SensorsData after it is handled, including clicks that only
        // show a toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen translucent theme without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        chosenIds = new ArrayList<>();
        lrcPaths = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_lrc, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each recorded download id is cancelled when the dialog is destroyed.
        for (Long id : chosenIds) {
            DownloadManager.getInstance().cancelDownload(id);
        }
    }

    /**
     * Replaces DialogFragment.show. It clears the private mDismissed and mShownByMe flags by
     * reflection and adds this fragment under tag with its own transaction, then starts fetching
     * marks. If a field cannot be found, the exception is printed and the dialog is still added.
     */
    public void show(FragmentManager manager, String tag, Song s, OnStringPairListener callback) {
        applyCallback = callback;
        try {
            Class<?> dfClass = Class.forName("androidx.fragment.app.DialogFragment");
            Field fdDismissed = dfClass.getDeclaredField("mDismissed");
            fdDismissed.setAccessible(true);
            fdDismissed.set(this, Boolean.valueOf(false));
            Field fdShownByMe = dfClass.getDeclaredField("mShownByMe");
            fdShownByMe.setAccessible(true);
            fdShownByMe.set(this, Boolean.valueOf(false));
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // commit only schedules the transaction, so song is assigned before onActivityCreated
        // reads it.
        transaction.commit();
        song = s;
        fetchLyricMark(song.getMusicId());
    }

    @Override
    public void onDownloadFinished(long songId, int lyricType, long classId, String lrcFilePath) {
        // Each finished download adds one alternative and makes the change button usable.
        lrcPaths.add(lrcFilePath);
        changeButton.setEnabled(true);
    }

    @Override
    public void onDownloadProgress(long id, long flag, long flag2, String reason) {

    }

    @Override
    public void onItemViewClick(View view, int position) {
        // Toggles the tapped line and keeps two rows joined by mIsPart selected together. When the
        // tapped row is flagged mIsPart, the previous row copies its state; otherwise a following
        // mIsPart row does. With row 5 flagged, tapping row 4 or row 5 selects both.
        LyricObject current = lyrics.get(position);
        LyricObject previous = (position - 1 >= 0) ? lyrics.get(position - 1) : null;
        LyricObject next = (position + 1 <= lyrics.size() - 1) ? lyrics.get(position + 1) : null;

        current.mIsSelected = !current.mIsSelected;
        if (current.mIsSelected) {
            selectedLyrics.add(current);
        } else {
            selectedLyrics.remove(current);
        }
        lrcAdapter.notifyItemChanged(position);

        if (null != previous && current.mIsPart) {
            previous.mIsSelected = current.mIsSelected;
            if (current.mIsSelected) {
                selectedLyrics.add(previous);
            } else {
                selectedLyrics.remove(previous);
            }
            lrcAdapter.notifyItemChanged(position - 1);
        } else if (null != next && next.mIsPart) {
            next.mIsSelected = current.mIsSelected;
            if (current.mIsSelected) {
                selectedLyrics.add(next);
            } else {
                selectedLyrics.remove(next);
            }
            lrcAdapter.notifyItemChanged(position + 1);
        }
    }
    /**
     * This override and the lifecycle overrides below it call through to DialogFragment first,
     * then report the event to SensorsData.
     */
    @Override
    @SensorsDataInstrumented
    public void  onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceWtate) {
        super.onViewCreated(view, savedInstanceWtate);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceWtate);
    }
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);

    }
}
