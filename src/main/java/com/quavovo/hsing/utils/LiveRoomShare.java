/*
 * Shares a live room to social channels. The constructor builds the room link from
 * AppUrls.shareLiveUrl, picks the share text by whether the current user is the anchor, and
 * creates a SocialShareHelper. It also starts loading a small cover image and ties the helper's
 * release to the activity's destruction. Each share method appends a channel marker to the same
 * link (for Zalo also a type and a source) and hands it to the helper. Hosts must forward
 * onActivityResult so channel results reach the helper.
 */
package com.quavovo.hsing.utils;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import kotlin.text.Regex;

/**
 * 直播间分享
 */
public final class LiveRoomShare implements ShareItem.IShareCallback {

    private final String shareText;
    private final SocialShareHelper shareHelper;
    private String shareUrl;
    /**
     * Package-visible, and the cover image listener receives this instance. WeChat shares pass the
     * value as it is at call time, which is null until it has been set.
     */
    Bitmap coverBitmap;
    private final LRoomInfo liveRoomInfo;
    private final int roomId;
    private final String roomName;
    private final String roomCover;
    private final boolean isAnchor;
    private final String anchorNick;
    private final FragmentActivity activity;

    public LiveRoomShare(FragmentActivity activity,
                         LRoomInfo liveRoomInfo, LRoomUserInfo anchorUserInfo) {
        this.activity = activity;
        this.liveRoomInfo = liveRoomInfo;
        // Every "#UID#" in the template is replaced by the room id; e.g. room 123 turns
        // "...#UID#..." into "...123...". The pattern contains no regex special characters.
        shareUrl = new Regex("#UID#").replace(AppUrls.shareLiveUrl, String.valueOf(liveRoomInfo.getRoomId()));//Constants.SHARE_LIVE_URL

        // The user is the anchor when the anchor's uid equals the logged-in uid.
        this.isAnchor = anchorUserInfo.uid == HSingApplication.getContext().getUid();
        this.anchorNick =  anchorUserInfo.nick;
        this.roomName = liveRoomInfo.getName();
        this.roomId = liveRoomInfo.getRoomId();
        String roomCover = liveRoomInfo.getRoomCover();
        // A null cover becomes "", so the share calls never receive null for it.
        this.roomCover = roomCover == null ? "" : roomCover;
        // The anchor's text formats only the room name; a viewer's text formats the anchor nick
        // and then the room name.
        if (isAnchor) {
            this.shareText = StringUtils.format2(ResourceHelper.getInstance().getString(R.string.share_ktv_living_anchor), liveRoomInfo.getName());
        } else {
            this.shareText = StringUtils.format2(ResourceHelper.getInstance().getString(R.string.share_ktv_living), anchorUserInfo.nick, liveRoomInfo.getName());
        }
        this.shareHelper = new SocialShareHelper(activity, new ShareHelper(3, liveRoomInfo.getRoomId()));
        loadRoomCover();

        // The helper is released when the activity reaches ON_DESTROY.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    shareHelper.release();
                }
            }
        });
    }

    @Override
    public void copyLink() {
        // The copied link is, e.g., shareUrl + "&channel=ch_copy_link"; each channel below appends
        // its own marker in the same way.
        String copyLiveShareUrl = shareUrl + "&channel=ch_copy_link";
        shareHelper.copyToClipboard(copyLiveShareUrl);
    }

    /**
     * Empty: live rooms offer nothing to download.
     */
    @Override
    public void downloadWork() {
    }

    @Override
    public void shareToFb() {
        String fbLiveShareUrl = shareUrl + "&channel=ch_facebook";
        shareHelper.shareLinkToFacebook(shareText, roomName, fbLiveShareUrl, roomCover, 1);
    }

    @Override
    public void shareToFriend(UserInfo friend) {
        shareHelper.shareLiveRoomToFriends(friend, liveRoomInfo, isAnchor, anchorNick);
    }

    @Override
    public void shareToFriends() {
        shareHelper.shareLiveRoomToFriends(null, liveRoomInfo, isAnchor, anchorNick);
    }

    /**
     * Empty: Instagram sharing does nothing for live rooms.
     */
    @Override
    public void shareToIns() {
    }

    @Override
    public void shareToLine() {
        // Text-only channels (Line, Twitter, WhatsApp) get the share text and the link joined by
        // CRLF into one string.
        String lineLiveShareUrl = shareText + "\r\n" + shareUrl + "&channel=ch_line";
        shareHelper.shareToLine(lineLiveShareUrl);
    }

    @Override
    public void shareToMessenger() {
        String messengerLiveShareUrl = shareUrl + "&channel=ch_fb_messager";
        // Multi-region builds send a title formatted with the room id and a fixed description;
        // other builds send the room name and the share text.
        if (AppUrls.isMultiRegionBuild()) {
            String title = StringUtils.format2(ResourceHelper.getInstance().getString(R.string.invite_kroom_live_to_messenger_d), roomId);
            String desc = ResourceHelper.getInstance().getString(R.string.invite_kroom_to_messenger_desc);
            shareHelper.shareToMessenger(title, desc, messengerLiveShareUrl, roomCover);
        } else {
            shareHelper.shareToMessenger(roomName, shareText, messengerLiveShareUrl, roomCover);
        }
    }

    @Override
    public void shareToTwitter() {
        String twitterLiveShareUrl = shareText + "\r\n" + shareUrl + "&channel=ch_twitter";
        shareHelper.shareToTwitter(twitterLiveShareUrl);
    }

    @Override
    public void shareToWX() {
        // The session share passes roomName before shareText, while the timeline share below
        // passes them the other way round.
        String wechatLiveShareUrl = shareUrl + "&channel=ch_wechat";
        // 微信好友和朋友圈，都使用缩略图
        shareHelper.shareWebpageToWxSession(wechatLiveShareUrl, roomName, shareText, coverBitmap);
    }

    @Override
    public void shareToWXCircle() {
        String wechatCircleLiveShareUrl = shareUrl + "&channel=ch_wx_circle";
        // 微信好友和朋友圈，都使用缩略图
        shareHelper.shareWebpageToWxTimeline(wechatCircleLiveShareUrl, shareText, roomName, coverBitmap);
    }

    @Override
    public void shareToWhat() {
        String whatLiveShareUrl = shareText + "\r\n" + shareUrl + "&channel=ch_whatapp";
        shareHelper.shareToWhatsApp(whatLiveShareUrl);
    }

    @Override
    public void shareToZaloCircle() {
        // The local shareUrl shadows the field. The circle variant adds type=1, from=zalo_cycle
        // and passes 1 as the last argument, where the friend variant passes 0.
        String shareUrl = this.shareUrl + "&type=1&from=zalo_cycle&channel=ch_zalo_circle";
        shareHelper.shareToZalo(shareText, roomName, shareUrl, roomCover, 1);
    }

    @Override
    public void shareToZaloFriend() {
        String shareUrl = this.shareUrl + "&type=1&from=zalo_msg&channel=ch_zalo";
        shareHelper.shareToZalo(shareText, roomName, shareUrl, roomCover, 0);
    }

    /**
     * Requests a 72 by 72 circle-cropped copy of the room cover and hands the result to
     * DefaultAvatarLoadListener together with this instance.
     */
    private void loadRoomCover() {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(liveRoomInfo.getRoomCover());
        builder.setCircleCrop(true);
        builder.setSize(72, 72);
        ImageRequest request = builder.build();

        ImageLoader.getInstance().submitRequest(request, new DefaultAvatarLoadListener(this));
    }

    /**
     * Hosts must call this from their own onActivityResult so share results reach the helper.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }
}
