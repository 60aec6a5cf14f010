/*
 * Bottom share window for one song feed item. The constructor picks the share item set and works
 * out, from the item, the viewer's relation to it, the cover, the share mode, the share text and
 * the title. It then builds a ShareHelper and a SocialShareHelper, which the share methods call.
 * Most target methods build a link from AppUrls.shareSongUrl, the song id and a channel value,
 * then hand it to that helper with the prepared text, cover or icon. The share methods read fields
 * that only the constructor sets.
 */
package com.quavovo.hsing.ui.songfriends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.ShareGridAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DeviceUtils;
import com.quavovo.hsing.utils.ShareHelper;
import com.quavovo.hsing.utils.SocialShareHelper;
import com.quavovo.hsing.utils.ShareItemFactory;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.AppToast;

import java.io.File;
import java.util.Locale;

public class SongShareDialog extends SharePopupWindow implements View.OnTouchListener, View.OnClickListener, ShareItem.IShareCallback, ShareGridAdapter.OnShareClickListener {

    private Activity activity2;
    private SongFriendsCircleItem item;
    private SocialShareHelper shareWorker;
    private ShareHelper shareHelper;
    /**
     * Bitmap passed to shareToWX and shareToWXCircle; it starts as the launcher icon decoded in
     * the constructor.
     */
    Bitmap icon;
    private String songName;
    private String shareText;
    private String titleText;
    private String songUrl;
    private String coverUrl;
    /**
     * Mode code passed to the focus-friends shares; derived in the constructor from the item's
     * mode, its privacy flag and whether the viewer owns it.
     */
    private int shareMode;
    /**
     * True when the item's uid equals the logged-in uid; it picks the self or other variant of
     * every share text and of the multi-region Messenger title.
     */
    private boolean isSelf;

    public SongShareDialog(Activity activity, SongFriendsCircleItem item) {
        // Scene -1 is passed on to ShareHelper when the caller gives none.
        this(activity, item, -1);
    }

    @Override
    public void shareToFb() {
        // Link pattern used by most targets, for example song id 42 gives shareSongUrl +
        // "42&channel=ch_facebook", so each target is marked by its own channel value.
        String url = AppUrls.shareSongUrl + item.mSong.getSongId() + "&channel=ch_facebook";
        shareWorker.shareToFacebook(shareText, url, coverUrl);
    }

    @Override
    public void shareToWhat() {
        // Text-only targets get the share text, two spaces and the link joined into one string,
        // because their helper call takes a single string.
        String shareContent = shareText + "  " + AppUrls.shareSongUrl + item.mSong.getSongId() + "&channel=ch_whatapp";
        shareWorker.shareToWhatsApp(shareContent);
    }

    @Override
    public void shareToMessenger() {
        String url = AppUrls.shareSongUrl + item.mSong.getSongId() + "&channel=ch_fb_messager";
        // Single-region builds reuse songName and shareText; multi-region builds instead format a
        // title by isSelf and use a fixed description string.
        if (!AppUrls.isMultiRegionBuild())
            shareWorker.shareToMessenger(songName, shareText, url, coverUrl);
        else if (isSelf) {
            shareWorker.shareToMessenger(
                    String.format(Locale.US, StringResolver.getInstance().getString(R.string.invite_song_to_messenger_self), songName),
                    StringResolver.getInstance().getString(R.string.invite_kroom_to_messenger_desc),
                    url,
                    coverUrl);
        } else {
            shareWorker.shareToMessenger(
                    String.format(Locale.US, StringResolver.getInstance().getString(R.string.invite_song_to_messenger_other), songName),
                    StringResolver.getInstance().getString(R.string.invite_kroom_to_messenger_desc),
                    url,
                    coverUrl);
        }
    }

    @Override
    public void shareToLine() {
        String shareContent = shareText + "  " + AppUrls.shareSongUrl + item.mSong.getSongId() + "&channel=ch_line";
        shareWorker.shareToLine(shareContent);
    }

    @Override
    public void shareToTwitter() {
        String shareContent = shareText + "  " + AppUrls.shareSongUrl + item.mSong.getSongId() + "&channel=ch_twitter";
        shareWorker.shareToTwitter(shareContent);
    }

    @Override
    public void shareToFriends() {
        // A null recipient here versus a chosen UserInfo in shareToFriend; the uploader's nick
        // falls back to an empty string when mUserInfo is null, and score and level come from the
        // item.
        shareWorker.shareSongToFocusFriends(null, item.mSong.getSongId(), songName, item.mUserInfo != null ? item.mUserInfo.nick : "", coverUrl, shareMode, item,
                item.mScore,
                item.mScoreLevel
        );
    }

    @Override
    public void shareToFriend(UserInfo info) {
        shareWorker.shareSongToFocusFriends(info, item.mSong.getSongId(), songName, item.mUserInfo != null ? item.mUserInfo.nick : "", coverUrl, shareMode, item,
                item.mScore,
                item.mScoreLevel
        );
    }

    @Override
    public void shareToWX() {
        String url = AppUrls.shareSongUrl + item.mSong.getSongId() + "&channel=ch_wechat";
        shareWorker.shareMusicToWxSession(url, songUrl, songName, titleText, icon);
    }

    @Override
    public void shareToWXCircle() {
        String url = AppUrls.shareSongUrl + item.mSong.getSongId() + "&channel=ch_wx_circle";
        shareWorker.shareMusicToWxTimeline(url, songUrl, songName, titleText, icon);
    }

    @Override
    public void shareToIns() {
        // The cached video path is the watermark dir, the song id and an ".mv" suffix; it is
        // checked only after the install check passes.
        File file = new File(StorageUtil.getWaterMarkDir() + item.mSong.getSongId() + ".mv");
        if (!DeviceUtils.isAppInstalled(activity2, "com.instagram.android")) {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.ins_uninstalled));
            return;
        }
        if (file.exists())
            shareWorker.shareToInstagram(file.getPath());
        else {
            // the video is not cached yet, request its download
            EventBus.BusEvent event = new EventBus.BusEvent(-113);
            // The song rides as payload; when the file is missing this call shares nothing.
            event.payload = item.mSong;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void copyLink() {
        String url = AppUrls.shareSongUrl + item.mSong.getSongId() + "&channel=ch_copy_link";
        shareWorker.copyToClipboard(url);
    }

    @Override
    public void downloadWork() {
    }

    @Override
    public void shareToZaloFriend() {
        // Zalo links also carry the sharer's uid and a from value; apart from the from and channel
        // values, this differs from shareToZaloCircle only in the last argument, 0 here and 1
        // there.
        String url = AppUrls.shareSongUrl + item.mSong.getSongId() + "&selfUid=" + HSingApplication.getInstance().getUid() + "&from=zalo_msg&channel=ch_zalo";
        shareWorker.shareToZalo(songName, shareText, url, coverUrl, 0);
    }

    @Override
    public void shareToZaloCircle() {
        String url = AppUrls.shareSongUrl + item.mSong.getSongId() + "&selfUid=" + HSingApplication.getInstance().getUid() + "&from=zalo_cycle&channel=ch_zalo_circle";
        shareWorker.shareToZalo(songName, shareText, url, coverUrl, 1);
    }

    public SongShareDialog(Activity activity2, SongFriendsCircleItem item, int scene) {
        super(activity2, null, null, false);
        // With a null item the window is dismissed and nothing else is set, so no share helper is
        // created.
        if (item == null) {
            dismiss();
            return;
        }
        setCallback(this);
        this.activity2 = activity2;
        this.item = item;
        // Item type 1 requests share item set 5; every other type requests set 1.
        setItems(ShareItemFactory.getInstance().getShareItems(this.item.mType == 1 ? 5 : 1));
        isSelf = item.mUid == HSingApplication.getInstance().getUid();
        songName = item.mSong.songName;
        songUrl = item.mSong.getSongUrl();
        // The cover falls back to an empty string without user info; type-1 items then use
        // mMVCover in either case.
        coverUrl = item.mUserInfo != null ? item.mUserInfo.headImg : "";
        if (item.mType == 1)
            coverUrl = item.mMVCover;

        // Checked in order, first match wins: mode 2, private, own item gives 4; mode 2, private,
        // someone else's item matches no branch and gives 2, as does any public item.
        if (item.mMode == 2 && item.isPrivacy() && isSelf)
            shareMode = 4;
        else if (item.mMode == 0 && item.isPrivacy())
            shareMode = 6;
        else if (item.mMode == 1 && item.isPrivacy())
            shareMode = 5;
        else
            shareMode = 2;
        // Mode 1 uses the chorus strings, mode 0 the solo strings, and any other mode the
        // accompany strings; each is formatted with songName under Locale.US.
        if (item.mMode == 1) {
            if (isSelf)
                shareText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_self_chorus), songName);
            else
                shareText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_other_chorus), songName);
            // The duet title needs both users; if either is missing, titleText stays null, as it
            // does in the other branches when mUserInfo is null.
            if (this.item.mUserInfo != null && this.item.mPartnerUserInfo != null) {
                titleText = this.item.mUserInfo.nick + " & " + this.item.mPartnerUserInfo.nick;
            }
        } else if (item.mMode == 0) {
            if (isSelf)
                shareText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_self), songName);
            else
                shareText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_other), songName);
            if (this.item.mUserInfo != null) {
                titleText = this.item.mUserInfo.nick;
            }

        } else {
            if (isSelf)
                shareText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_self_chorus_accompany), songName);
            else
                shareText = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_other_chorus_accompany), songName);
            if (this.item.mUserInfo != null) {
                titleText = this.item.mUserInfo.nick;
            }

        }
        // ShareHelper must exist first because SocialShareHelper is built around it.
        shareHelper = new ShareHelper(scene, this.item);
        shareWorker = new SocialShareHelper(this.activity2, shareHelper);
        // The launcher icon is decoded first, so icon is non-null even before the cover request's
        // callback runs.
        icon = BitmapFactory.decodeResource(this.activity2.getResources(), R.drawable.ic_launcher);
        // Requests a 72x72 circle-cropped cover with memory cache hits allowed; the result goes to
        // CoverImageCallback, which holds this dialog.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(coverUrl);
        builder.setSize(72, 72);
        builder.setCircleCrop(true);
        builder.setSkipMemoryCache(false);
        ImageRequest request = builder.build();
        ImageLoader.getInstance().submitRequest(request, new CoverImageCallback(this));
    }

    public void handleActivityResult(int m, int n, Intent iNT) {
        // Forwards activity results to the share helper that was created with activity2.
        shareWorker.onActivityResult(m, n, iNT);
    }
}
