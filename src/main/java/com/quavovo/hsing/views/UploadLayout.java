/*
 * A floating panel follows one song upload driven by event-bus messages: progress events fill a
 * bar, a result event switches to a retry view, a plain success view or a custom-MV success view,
 * and close buttons hide the whole panel. After a normal success, handleUploadResult stores the
 * circle item and song, builds the share texts, sends chorus invites or a chorus private message,
 * and then calls prepareShareContent for the share type, display name and head image. The share
 * buttons and every share callback read those stored fields, so sharing, downloading and the
 * challenge link only work after a successful result has arrived. Subscription starts in initViews
 * and ends in onDetachedFromWindow, and setUploadData must be called before each upload to pick
 * the button set and reset the view.
 */
package com.quavovo.hsing.views;

import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.SongUploader;
import com.quavovo.hsing.dialog.SaveWorksDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SocialShareHelper;
import com.quavovo.hsing.utils.ShareItemFactory;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLayout extends RelativeLayout implements View.OnClickListener, EventBus.Subscriber, ShareItem.IShareCallback {
    private ProgressBar progressPb;
    private TextView progressTv;

    private RelativeLayout uploadingLayout;
    private RelativeLayout reUploadLayout;
    private TextView challengeText;

    private View uploadSuccessLayout;
    private View customMvSuccessLayout;

    /**
     * Set together with circleItem on a normal success result; gotoKroomChallenge and the chorus
     * branches read its mode and ids.
     */
    private MySong mySong;
    private SongFriendsCircleItem circleItem;
    private SongUploader uploadCallback;
    private LinearLayout shareLayout;
    private SocialShareHelper shareUtil;

    /**
     * Type code passed to shareSongToFocusFriends, chosen in prepareShareContent from the song
     * mode and privacy flag.
     */
    private int shareType;
    private String shareText;
    private String wxShareText;
    private String shareTitle;
    private String headImgUrl;
    Bitmap shareBitmap;
    private String songName;
    /**
     * Guards the retry button so repeated taps start only one retry; handleUploadResult clears it
     * when the next result arrives.
     */
    private boolean continued = false;
    /**
     * Song id of the last successful upload; it names the local file in downloadWork and is
     * matched by dismissIfSameSong. It stays 0 until a success carries a song.
     */
    private int songId;
    /**
     * Read from the upload bundle; it picks the share button set and the local file suffix and
     * dialog used for downloads.
     */
    private boolean isMv = false;
    /**
     * Users who receive a chorus invite when a mode 2 upload succeeds; it can be null when the
     * bundle has no list.
     */
    private ArrayList<UserItem> shareUsers;

    private SaveWorksDialog downloadDialog;

    public UploadLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Used when the panel is inflated from XML; view lookup and event subscription then happen in
     * onFinishInflate, after the children exist.
     */
    public UploadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShareUtil(SocialShareHelper shareUtil) {
        this.shareUtil = shareUtil;
    }

    /**
     * The raw upload fraction comes in as a Float in extraB and is mapped onto a curve that fills
     * the first 70% of the bar during the first half of the upload. For example, a raw 0.25
     * becomes 0.35, shown as about 35%, and a raw 0.75 becomes 0.7 + 0.5 * 0.3 = 0.85, about 85%.
     * The int cast truncates rather than rounds.
     */
    private void updateProgress(EventBus.BusEvent event) {
        float progress = (Float) event.extraB;

        // 进度前半段映射到 0-70%，后半段映射到 70%-100%
        float realProgress = 0;
        if (progress < 0.5) {
            realProgress = progress / 0.5f * 0.7f;
        } else {
            realProgress = 0.7f + (progress - 0.5f) / 0.5f * 0.3f;
        }
        int prog = (int) (realProgress * 100);
        // Only a raw value above 1.0 can push the result past 100, so the clamp keeps the bar and
        // label in range.
        if (prog > 100) {
            prog = 100;
        }
        progressPb.setProgress(prog);
        progressTv.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.percent), prog));
        // Mirrors the shown percentage into a process-wide field that other code can read; the
        // upload-start event sets it back to 0.
        HSingApplication.uploadProgress = prog;
    }

    /**
     * Each of the four show methods makes exactly one of the four state views visible and hides
     * the other three, so the panel never shows two states at once.
     */
    private void showUploading() {
        reUploadLayout.setVisibility(View.GONE);
        uploadingLayout.setVisibility(View.VISIBLE);
        uploadSuccessLayout.setVisibility(View.GONE);
        customMvSuccessLayout.setVisibility(View.GONE);
    }

    private void showSuccess() {
        reUploadLayout.setVisibility(View.GONE);
        uploadingLayout.setVisibility(View.GONE);
        uploadSuccessLayout.setVisibility(View.VISIBLE);
        customMvSuccessLayout.setVisibility(View.GONE);
    }

    private void showCustomMvSuccess() {
        reUploadLayout.setVisibility(View.GONE);
        uploadingLayout.setVisibility(View.GONE);
        uploadSuccessLayout.setVisibility(View.GONE);
        customMvSuccessLayout.setVisibility(View.VISIBLE);
    }

    private void showReUpload() {
        reUploadLayout.setVisibility(View.VISIBLE);
        uploadingLayout.setVisibility(View.GONE);
        uploadSuccessLayout.setVisibility(View.GONE);
        customMvSuccessLayout.setVisibility(View.GONE);
    }

    /**
     * Any dialog already open is dismissed first so only one tip dialog exists. When there is no
     * top activity, no dialog is shown and tipDialog stays null.
     */
    private void showTipDialog(String message) {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        Activity activity = ActivityLauncher.getTopActivity();
        if (activity != null) {
            tipDialog = new TipDialog(activity);
            tipDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok), new UploadCancelListener(this));
            tipDialog.setTitle(StringResolver.getInstance().getString(R.string.tip_hsing));
            tipDialog.setMessage(message);
            tipDialog.show();
        }
    }

    /**
     * Clears both the bar and its label to 0 for a new upload; the shared uploadProgress field is
     * left alone here.
     */
    private void resetProgress() {
        progressPb.setProgress(0);
        progressTv.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.percent), 0));
    }

    TipDialog tipDialog;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Close buttons hide only this panel and do not cancel the upload. Any view without one of
        // the fixed ids is treated as a share button whose tag holds its ShareItem.
        int id = v.getId();
        switch (id) {
            case R.id.close_upload_work_iv:
            case R.id.close_upload_success_iv:
            case R.id.close_upload_custom_mv_success_iv:
                setVisibility(View.GONE);
                break;

            case R.id.re_upload_tv:
                // The retry runs only when an uploader has arrived through the upload-start event
                // and no retry is already waiting for its result.
                if (uploadCallback != null && !continued) {
                    continued = true;
                    uploadCallback.retry();
                }
                break;
            case R.id.upload_success_challenge_tv:
                // 挑战跳转到K房
                gotoKroomChallenge();
                break;
            default:
                // ALL SHARE
                ShareItem item = (ShareItem) v.getTag();
                ShareItem.share(item.mType, this);
                HashMap<String, String> sensorsMap = new HashMap<>();
                // Type 12 is reported under the download label and every other share type under
                // the share label.
                if (item.mType == 12) {
                    sensorsMap.put("click_content", "发布作品-发布完点击下载");
                } else {
                    sensorsMap.put("click_content", "发布作品-发布完点击分享");
                }
                ReportUtil.trackAppClick(sensorsMap);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Needs circleItem and mySong from a successful result; the challenge link is only visible
     * when the guide room id is non-zero. The song id falls back to the chorus id when one is set,
     * so a chorus upload opens its original chorus song. For example, chorusId 0 keeps mySong's
     * own id, and chorusId 55 sends 55.
     */
    private void gotoKroomChallenge() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_kroom_id", circleItem.getGuide_rid());
        Song song = new Song();
        if (mySong.chorusId == 0) {
            song.setSongId(mySong.getSongID());
        } else {
            song.setSongId(mySong.chorusId);
        }
        song.songName = mySong.SongName;
        song.setSinger(mySong.Singer);
        song.setLyricUrl(mySong.LyricUrl);
        song.music_orig = mySong.mMusicOrig;
        song.setType(mySong.type);
        song.headset = mySong.headset;
        song.volume = mySong.volume;
        song.desc = mySong.desc;
        song.mChorusId = mySong.chorusId;
        song.mChorusUid = mySong.mChorusUid;
        song.music_cover = mySong.mMusicCover;
        song.setMusicId(mySong.mMusicId);
        LogUtil.error("HTTP GO_TO_KROOM", song.getSongId() + "-" + song.SongTime + "-" + song.getSongName() + "-" + song.getLyricUrl());
        bundle.putSerializable("extra_kroom_show_mic_song", song);
        // The bundle holds the room id and the copied Song and travels in extraA of bus event 6601
        // for whoever subscribes to it.
        EventBus.BusEvent be = new EventBus.BusEvent(6601);
        be.extraA = bundle;
        EventBus.getDefault().post(be);
    }

    @Override
    public void shareToMessenger() {
        ReportUtil.reportEventLater(100123);
        // Each share link is the song share base URL plus the song id plus a channel tag;
        // circleItem must already be set by a success result. Multi-region builds use localized
        // invitation texts filled with the song name, and other builds pass the song name and
        // shareText directly.
        String shareUrl = AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&channel=ch_fb_messager";
        if (AppUrls.isMultiRegionBuild()) {
            shareUtil.shareToMessenger(String.format(Locale.US, StringResolver.getInstance().getString(R.string.invite_song_to_messenger_self), songName), StringResolver.getInstance().getString(R.string.invite_kroom_to_messenger_desc), shareUrl, headImgUrl);
        } else {
            shareUtil.shareToMessenger(songName, shareText, shareUrl, headImgUrl);
        }
    }

    @Override
    public void shareToWX() {
        String shareUrl = AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&channel=ch_wechat";
        // The WeChat session and timeline shares both use shareTitle from the result event,
        // wxShareText and shareBitmap, and differ only in the channel tag and the helper method
        // they call.
        shareUtil.shareMusicToWxSession(shareUrl, shareTitle, songName, wxShareText, shareBitmap);
    }

    @Override
    public void shareToWXCircle() {
        String shareUrl = AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&channel=ch_wx_circle";
        shareUtil.shareMusicToWxTimeline(shareUrl, shareTitle, songName, wxShareText, shareBitmap);
    }

    @Override
    public void shareToIns() {
        ReportUtil.reportEventLater(100124);

        // The share goes ahead only when the Instagram package is installed. The work itself is
        // handed off as a bus event carrying the Song in its payload.
        boolean hasInstagram = AppInfo.isAppInstalled(getContext().getApplicationContext(), "com.instagram.android");
        if (!hasInstagram) {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.ins_uninstalled));
        } else {
            EventBus.BusEvent be = new EventBus.BusEvent(-133);
            be.payload = circleItem.mSong;
            EventBus.getDefault().post(be);
        }
    }

    @Override
    public void shareToFriends() {
        ReportUtil.reportEventLater(100119);
        // The sender name is the work owner's nick when circleItem has user info, and otherwise
        // the current user's nick. shareType and the score fields travel with the request.
        shareUtil.shareSongToFocusFriends(null,
                circleItem.mSong.getSongId(), songName,
                circleItem.mUserInfo != null ? circleItem.mUserInfo.nick : UserInfoManager.getInstance().getCurrentUser().nick,
                headImgUrl, shareType, circleItem, circleItem.mScore, circleItem.mScoreLevel);
    }

    @Override
    public void shareToFb() {
        ReportUtil.reportEventLater(100120);
        String shareUrl = AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&channel=ch_facebook";
        shareUtil.shareToFacebook(shareText, shareUrl, headImgUrl);
    }

    @Override
    public void shareToLine() {
        // Line, WhatsApp and Twitter take a single text, so shareText and the link are joined with
        // two spaces into one string.
        String shareUrl = shareText + "  " + AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&channel=ch_line";
        shareUtil.shareToLine(shareUrl);
    }

    @Override
    public void shareToWhat() {
        ReportUtil.reportEventLater(100121);
        String shareUrl = shareText + "  " + AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&channel=ch_whatapp";
        shareUtil.shareToWhatsApp(shareUrl);
    }

    @Override
    public void shareToTwitter() {
        ReportUtil.reportEventLater(100122);
        String shareUrl = shareText + "  " + AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&channel=ch_twitter";
        shareUtil.shareToTwitter(shareUrl);
    }

    @Override
    public void copyLink() {
        ReportUtil.reportEventLater(100125);
        String shareUrl = AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&channel=ch_copy_link";
        shareUtil.copyToClipboard(shareUrl);
    }

    @Override
    public void shareToFriend(UserInfo user) {

    }

    @Override
    public void shareToZaloFriend() {
        // The Zalo links also carry the current uid and a source tag. The last argument to
        // shareToZalo is 0 for a message and 1 for the circle share.
        String shareUrl = AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&selfUid=" + HSingApplication.getInstance().getUid() + "&from=zalo_msg&channel=ch_zalo";
        shareUtil.shareToZalo(songName, shareText, shareUrl, headImgUrl, 0);
    }

    @Override
    public void shareToZaloCircle() {
        String shareUrl = AppUrls.shareSongUrl + circleItem.mSong.getSongId() + "&selfUid=" + HSingApplication.getInstance().getUid() + "&from=zalo_cycle&channel=ch_zalo_circle";
        shareUtil.shareToZalo(songName, shareText, shareUrl, headImgUrl, 1);
    }

    @Override
    public void downloadWork() {
        // Only VIP users may save. The work must still exist in the temp directory under songId
        // plus ".hsing", or ".mv" for an MV; for example, song 123 is looked up as 123.hsing. A
        // missing file gives a toast instead of the dialog.
        if (UserInfoManager.getInstance().getCurrentUser().isVip()) {
            String suffix = isMv ? ".mv" : ".hsing";
            File localFile = new File(AppUrls.tempDir, songId + suffix);
            if (localFile.exists()) {
                // The save dialog is created once and reused for later downloads. Non-MV works go
                // to showMp3Work and MV works to showM4aWork.
                if (downloadDialog == null) {
                    downloadDialog = new SaveWorksDialog(getContext());
                }
                if (!isMv) {
                    downloadDialog.showMp3Work(null, localFile.getPath(), UserInfoManager.getInstance().getCurrentUser(), circleItem);
                } else {
                    downloadDialog.showM4aWork(null, localFile.getPath(), UserInfoManager.getInstance().getCurrentUser(), circleItem);
                }
            } else {
                AppToast.showText(getContext(), HSingApplication.getResString(R.string.local_song_has_deleted));
            }
        } else {
            AppToast.showText(ActivityLauncher.getTopActivity(), HSingApplication.getResString(R.string.download_need_vip));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * The button set depends on isMv, so setUploadData calls this again after reading the flag.
     * Clearing shareLayout first keeps repeated calls from adding duplicate buttons.
     */
    private void addShareButtons() {
        ArrayList<ShareItem> items;
        if (isMv) {
            items = ShareItemFactory.getInstance().getShareItems(6);
        } else {
            items = ShareItemFactory.getInstance().getShareItems(4);
        }
        shareLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Buttons are 30.67dp squares spaced 11.33dp apart, with no start margin on the first.
            // The download icon is widened to 34dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dp2px(30.67f), DimenUtil.dp2px(30.67f));
            ImageView iv = new ImageView(getContext());
            if (i == 0) {
                params.setMarginStart(0);
            } else {
                params.setMarginStart(DimenUtil.dp2px(11.33f));
            }
            ShareItem item = items.get(i);
            iv.setBackgroundResource(item.mResId);
            iv.setTag(item);
            // The view id is the list index, and onClick finds the ShareItem through the tag, not
            // the id.
            iv.setId(i);
            iv.setOnClickListener(this);
            if (item.mResId == R.drawable.share_download) {
                params.width = DimenUtil.dp2px(34.0f);
            }
            shareLayout.addView(iv, params);
        }
    }

    private void initViews() {
        // Listens for the five event codes that bindFooter dispatches on; onDetachedFromWindow
        // removes the subscription.
        EventBus.getDefault().subscribe(this, new int[]{204, 207, 210, 201, 211});

        reUploadLayout = (RelativeLayout) findViewById(R.id.re_upload_rl);
        uploadingLayout = (RelativeLayout) findViewById(R.id.uploading_rl);
        uploadSuccessLayout = findViewById(R.id.upload_success_rl);
        customMvSuccessLayout = findViewById(R.id.upload_custom_mv_success_rl);
        TextView uploadCustomMvSuccessTv = (TextView) findViewById(R.id.upload_custom_mv_success_tv);
        uploadCustomMvSuccessTv.setText(HSingApplication.getResString(R.string.upload_custom_mv_succ));
        findViewById(R.id.close_upload_custom_mv_success_iv).setOnClickListener(this);
        // The share row is looked up inside the success view, since the buttons belong only to
        // that state.
        shareLayout = (LinearLayout) uploadSuccessLayout.findViewById(R.id.share_layout);

        progressPb = (ProgressBar) findViewById(com.valtemex.hsing.R.id.progress_bar);
        progressPb.setMax(100);
        progressTv = (TextView) findViewById(R.id.progress_tv);

        findViewById(R.id.close_upload_success_iv).setOnClickListener(this);
        findViewById(R.id.close_upload_work_iv).setOnClickListener(this);

        TextView reUploadTv = (TextView) findViewById(R.id.re_upload_tv);
        reUploadTv.setOnClickListener(this);

        reUploadTv.setText(StringResolver.getInstance().getString(R.string.continue_upload));
        BackgroundBuilder.Companion.bindView(reUploadTv).setGradientBackground(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2px(14f), 0, 0);

        TextView chorusUploadFailAndStoreDraftTv = (TextView) findViewById(R.id.tv_chorus_upload_fail_and_store_draft);
        chorusUploadFailAndStoreDraftTv.setText(StringResolver.getInstance().getString(R.string.chorus_upload_fail_and_store_draft));

        TextView uploadingTv = (TextView) findViewById(R.id.uploading_tv);
        uploadingTv.setText(StringResolver.getInstance().getString(R.string.work_uploading));

        TextView uploadSuccessTv = (TextView) findViewById(R.id.upload_success_tv);
        uploadSuccessTv.setText(StringResolver.getInstance().getString(R.string.present_success));

        TextView uploadSuccessTipTv = (TextView) findViewById(R.id.upload_success_tip_tv);
        uploadSuccessTipTv.setText(StringResolver.getInstance().getString(R.string.upload_success_tip));

        challengeText = (TextView) findViewById(R.id.upload_success_challenge_tv);
        challengeText.setText(StringResolver.getInstance().getString(R.string.upload_success_challenge));
        challengeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        challengeText.setOnClickListener(UploadLayout.this);

        TextView shareTv = (TextView) findViewById(R.id.share_tv);
        shareTv.setText(StringResolver.getInstance().getString(R.string.go_to_share));

        // The panel starts in the success state with a default button set. setUploadData switches
        // it to uploading once an upload begins.
        showSuccess();

        addShareButtons();
    }

    /**
     * Must run before each upload. It reads the invite list and the MV flag from the bundle,
     * rebuilds the buttons for that flag, zeroes the progress, and makes the panel visible in the
     * uploading state.
     */
    public void setUploadData(Bundle data) {
        shareUsers = (ArrayList<UserItem>) data.getSerializable("extra_share_users");
        isMv = data.getBoolean("extra_is_mv");
        addShareButtons();
        resetProgress();

        setVisibility(View.VISIBLE);
        showUploading();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the subscription and the dialog here stops events and the dialog from holding
        // on to a detached view.
        super.onDetachedFromWindow();
        EventBus.getDefault().unsubscribe(this);
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        int eventId = event.code;
        if (eventId == 207) {
            showUploading();
            updateProgress(event);
        } else if (eventId == 204) {
            handleUploadResult(event);
        } else if (eventId == 210) {
            uploadCallback = (SongUploader) event.extraB;
            showUploading();
            HSingApplication.uploadProgress = 0;
        } else if (eventId == 201 || eventId == 211) {
            dismissIfSameSong((Integer) event.payload);
        }
    }

    private void dismissIfSameSong(int songId) {
        // This compares with the id of the last successful upload, so before any success only an
        // event with id 0 hides the panel.
        if (this.songId == songId) setVisibility(View.GONE);
    }

    private void handleUploadResult(EventBus.BusEvent event) {
        // Clearing the flag on every result lets the retry button work again after a failure.
        continued = false;
        // Any network or parse failure, or a result with showToast false, counts as a failure. The
        // later branch is reached only when showToast is true.
        if (event.netInvalid || event.parseFailed || !event.showToast) {
            Object errCode = event.payload; // 错误码
            int ret = 0;
            if (errCode instanceof Integer) {
                ret = (Integer) errCode;
                // Error 20000 with a message shows that message in a dialog instead of the generic
                // toast. Any other case shows the numeric code, which stays 0 when the payload is
                // not an Integer, as in "(0)".
                if (ret == 20000 && event.errorMessage != null && event.errorMessage instanceof String) {
                    showTipDialog(event.errorMessage);
                    showReUpload();
                    return;
                }
            }
            // 重传按钮
            AppToast.showFull(HSingApplication.getInstance(), getResources().getDrawable(R.drawable.ic_fail), "", StringResolver.getInstance().getString(R.string.upload_fail_title) + "(" + ret + ")");
            showReUpload();
        } else if (event.showToast) {
            // A payload of "CustomMv" in extraB only switches the view. Otherwise extraB holds the
            // circle item, extraC the MySong and extraA the share title.
            if ("CustomMv".equals(event.extraB)) {
                showCustomMvSuccess();
            } else {
                AnalyticsTracker.INSTANCE.logEvent("Successfully_released_a_song");
                showSuccess();
                // 显示成功
                EventBus.getDefault().post(new EventBus.BusEvent(10101));
                circleItem = (SongFriendsCircleItem) event.extraB;
                mySong = (MySong) event.extraC;
                // The challenge link is shown only when the work has a non-zero guide room id,
                // which gotoKroomChallenge needs.
                int guideRid = circleItem.getGuide_rid();
                if (guideRid == 0) {
                    challengeText.setVisibility(GONE);
                } else {
                    challengeText.setVisibility(VISIBLE);
                }
                Song song = circleItem.mSong;
                UserInfo cu = circleItem.mPartnerUserInfo;
                // With no Song the method stops here, so the share fields keep their values from
                // any earlier upload.
                if (song == null) {
                    showSuccess();
                    return;
                }
                shareTitle = (String) event.extraA;
                songId = song.getSongId();
                // Chorus mode 1 needs the partner's info for the WeChat text. Without it, the
                // method returns before the share fields are set.
                if (circleItem.mMode == 1) {
                    if (cu == null) {
                        showSuccess();
                        return;
                    }
                    shareText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_self_chorus), song.songName);
                    wxShareText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_self_chorus_wx), cu.nick);
                } else {
                    shareText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_self), song.songName);
                    wxShareText = StringResolver.getInstance().getString(R.string.share_self_wx);
                }
                // A mode 2 upload sends one chorus invite per listed user with the current user's
                // nick and head image; the privacy flag and whether mType is 1 are passed along.
                if (mySong.mode == 2 && shareUsers != null) {
                    UserInfo me = UserInfoManager.getInstance().getCurrentUser();
                    for (UserItem user : shareUsers) {
                        SocialShareHelper.sendChorusInvite(songId, mySong.SongName, user.mUid, me.nick, me.headImg, circleItem.isPrivacy(), (circleItem.mType == 1));
                    }
                }
                if (mySong.mode == 1 && !circleItem.isPrivacy()) {
                    // 接唱发送私信给好友
                    UserInfo u = UserInfoManager.getInstance().getCachedUser(circleItem.mPartnerUid);
                    // The partner's language comes from the cached user when available. If the
                    // partner is not cached, the empty language string is passed to the lookup.
                    String lang = "";
                    if (u != null)
                        lang = u.lang;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("name", UserInfoManager.getInstance().getCurrentUser().nick);
                        object.put("body", StringResolver.getInstance().getStringByLang(R.string.chorus_you, lang));
                        object.put("song", song.getSongName());
                        object.put("song_id", song.getSongId());
                        object.put("subtype", "chorus");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent to the partner uid with message type 103: a readable text in the
                    // partner's language plus the JSON as extra data.
                    ProtoInterface.getInstance().getConfig().sendProtoMessage(circleItem.mPartnerUid, 103, String.format(Locale.US, StringResolver.getInstance().getStringByLang(R.string.chorus_you_msg, lang), String.format(Locale.US, StringResolver.getInstance().getStringByLang(R.string.chorus_you, lang), UserInfoManager.getInstance().getCurrentUser().nick), song.getSongName()), object.toString());
                }
                prepareShareContent(mySong.mode);
            }
        }
    }

    /**
     * Chooses shareType and the display song name from the MySong mode and privacy flag. For mode
     * 0 or 1: private gives 5 for mode 1 and 6 for mode 0, and public gives 2. For mode 2: private
     * gives 4 and public gives 2. Other modes leave shareType unchanged.
     */
    private void prepareShareContent(int mode) {
        String songNameTemp = circleItem.mSong.getSongName();

        switch (mode) {
            case 1:
            case 0:
                if (circleItem.isPrivacy()) {
                    switch (mode) {
                        case 1:
                            shareType = 5;
                            break;
                        case 0:
                            shareType = 6;
                            break;
                    }
                } else {
                    shareType = 2;
                    // A public mode 1 work whose mType is not 1 gets the localized chorus label in
                    // brackets before its name.
                    if (mode == 1) {
                        if (circleItem.mType != 1) {
                            songNameTemp = "【" + StringResolver.getInstance().getString(R.string.chorus) + "】" + songNameTemp;
                        }
                    }
                }
                break;
            case 2:
                // Mode 2 replaces the shareText set by handleUploadResult with the chorus-invite
                // label, using the private variant when the work is private.
                shareText = "【" + StringResolver.getInstance().getString(R.string.chorus_invite) + "】" + circleItem.mSong.songName;
                if (circleItem.isPrivacy()) {
                    shareText = "【" + StringResolver.getInstance().getString(R.string.chorus_invite_privacy) + "】" + circleItem.mSong.songName;
                }
                shareType = circleItem.isPrivacy() ? 4 : 2;
                break;
            default:
                break;
        }

        // The owner's head image URL, or an empty string without user info, feeds the share calls
        // and the image request below.
        headImgUrl = (circleItem.mUserInfo != null ? circleItem.mUserInfo.headImg : "");
        this.songName = songNameTemp;
        // shareBitmap is first set to the launcher icon, so it is never null from here on. A 72px
        // circle-cropped load of the head image is then handed to ImageLoadCallback with this
        // layout.
        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(headImgUrl);
        builder.setSize(72, 72);
        builder.setCircleCrop(true);
        ImageRequest imageRequest = builder.build();
        ImageLoader.getInstance().loadFile(imageRequest, new ImageLoadCallback(this));
    }
}
