/*
 * Serves the share actions of a SharePopupWindow for the current karaoke room. The constructor
 * registers this object as the popup's callback, creates a SocialShareHelper keyed by the room id,
 * starts loading a 72x72 circular room picture and builds the first share URL and text. Each share
 * action first calls refreshShareContent, which reads the current mic, PK state and game-result
 * dialog to rebuild shareContent and the live, mic and PK flags; it then adds a channel query
 * parameter to shareUrl and hands off to SocialShareHelper. create picks RadioShareHelper for
 * radio rooms, and activity results and release are passed on to SocialShareHelper.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.ui.songfriends.SharePopupWindow;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import java.util.Locale;

public class KRoomShareHelper implements ShareItem.IShareCallback{

    protected SocialShareHelper shareSender;
    protected KRoom room;
    /**
     * Built from AppUrls.shareKtvUrl with the room id and current user id filled in; each share
     * appends its own "&channel=..." to it.
     */
    protected String shareUrl;
    protected String shareContent;
    private boolean isOwner;
    protected SharePopupWindow callback;
    /**
     * Only the two WeChat shares pass this bitmap on.
     */
    Bitmap thumbnail;
    /**
     * These four fields are rewritten by every refreshShareContent call and read by the friend,
     * Messenger and Zalo shares.
     */
    protected String anchorName="";
    protected boolean isLiveShow = false;
    protected boolean isMyMic = false;
    protected boolean isPkMode = false;
    private Activity activity;

    /**
     * callback must be non-null, since setCallback is called on it at once so the popup routes its
     * buttons to this object.
     */
    public KRoomShareHelper(Activity activity, KRoom room, SharePopupWindow callback) {
        super();
        this.callback = callback;
        this.callback.setCallback(this);
        this.room = room;
        this.activity = activity;
        this.shareSender = new SocialShareHelper(activity, new ShareHelper(0, room.getRid()));
        loadThumbnail();
        initShareText();
    }

    /**
     * Asks ImageLoader for the room picture cropped to a 72x72 circle; the result goes to an
     * AvatarLoadCallback that holds this helper.
     */
    private void loadThumbnail() {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(room.getPic_url());
        builder.setCircleCrop(true);
        builder.setSize(72, 72);
        ImageRequest request = builder.build();
        ImageLoader.getInstance().submitRequest(request, new AvatarLoadCallback(this));
    }

    /**
     * replaceAll takes a regex, but "#RID#" and "#UID#" contain no special characters and the
     * replacements are plain numbers, so both are literal swaps. isOwner is computed only here,
     * and refreshShareContent later reuses it.
     */
    protected void initShareText() {
        shareUrl = AppUrls.shareKtvUrl.replaceAll("#RID#", String.valueOf(room.getRid()));
        shareUrl = shareUrl.replaceAll("#UID#", String.valueOf(HSingApplication.getInstance().getUid()));

        isOwner = room.getOwner() == HSingApplication.getInstance().getUid();

        if (isOwner) {
            shareContent = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.invite_ktv_content_own), room.getRname(),
                    room.getRid());
        }else {
            shareContent = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.invite_ktv_content), room.getRname(),
                    room.getRid());
        }
    }

    /**
     * Opens the popup at the bottom centre of the activity's root decor view.
     */
    public void showShareDialog() {
        callback.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The copied link carries the ch_copy_link channel so it is not counted as any app share.
     */
    @Override
    public void copyLink() {
        refreshShareContent();
        String url = shareUrl + "&channel=ch_copy_link";
        shareSender.copyToClipboard(url);
    }

    /**
     * Facebook gets shareContent, the room name as title, the channel URL and the room picture.
     */
    @Override
    public void shareToFb() {
        refreshShareContent();
        String url = shareUrl + "&channel=ch_facebook";
        shareSender.shareLinkToFacebook(shareContent, room.getRname(), url, room.getPic_url(),
                1);
    }

    /**
     * Shares to one chosen user; shareToFriends below passes null instead of a user, with the same
     * room and flags.
     */
    @Override
    public void shareToFriend(UserInfo userInfo) {
        refreshShareContent();
        shareSender.shareKtvRoomToFriends(userInfo, room, isLiveShow, isMyMic, anchorName, isPkMode);
    }

    @Override
    public void shareToFriends() {
        refreshShareContent();
        shareSender.shareKtvRoomToFriends(null, room, isLiveShow, isMyMic, anchorName, isPkMode);
    }

    /**
     * Line, Twitter and WhatsApp get one text string, the share text and the channel URL joined by
     * CRLF.
     */
    @Override
    public void shareToLine() {
        refreshShareContent();
        String wholeShareContent = shareContent + "\r\n" + shareUrl
                + "&channel=ch_line";
        shareSender.shareToLine(wholeShareContent);
    }

    @Override
    public void shareToMessenger() {
        refreshShareContent();
        shareMessenger(isLiveShow);
    }

    @Override
    public void shareToTwitter() {
        refreshShareContent();
        String wholeShareContent = shareContent + "\r\n" + shareUrl
                + "&channel=ch_twitter";
        shareSender.shareToTwitter(wholeShareContent);
    }

    /**
     * Session shares pass the room name then shareContent, while the timeline share below passes
     * them in the opposite order.
     */
    @Override
    public void shareToWX() {
        refreshShareContent();
        String url = shareUrl + "&channel=ch_wechat";
        shareSender.shareWebpageToWxSession(url, room.getRname(), shareContent, thumbnail);
    }

    @Override
    public void shareToWXCircle() {
        refreshShareContent();
        String url = shareUrl + "&channel=ch_wx_circle";
        shareSender.shareWebpageToWxTimeline(url, shareContent, room.getRname(), thumbnail);
    }

    @Override
    public void shareToWhat() {
        refreshShareContent();
        String wholeShareContent = shareContent + "\r\n" + shareUrl
                + "&channel=ch_whatapp";
        shareSender.shareToWhatsApp(wholeShareContent);
    }

    @Override
    public void shareToZaloCircle() {
        refreshShareContent();
        shareZaloCircle(isLiveShow);
    }

    @Override
    public void shareToZaloFriend() {
        refreshShareContent();
        shareZaloFriend(isLiveShow);
    }

    /**
     * Friend and circle Zalo shares differ in the "from" and "channel" values and in the last
     * argument, 0 here and 1 for the circle.
     */
    private void shareZaloFriend(boolean isLiveShow) {
        String url;
        if (isLiveShow) {
            // isLiveShow chooses type=1 or type=0 in the sent link.
            url = shareUrl + "&type=1&from=zalo_msg&channel=ch_zalo";
        }else {
            url = shareUrl + "&type=0&from=zalo_msg&channel=ch_zalo";
        }
        shareSender.shareToZalo(shareContent, room.getRname(),
                url,
                room.getPic_url(), 0);
    }

    /**
     * Reads the room from the KRoomHandler singleton, so a room must already be set; radio rooms
     * get RadioShareHelper, any other room this class.
     */
    public static KRoomShareHelper create(Activity activity,SharePopupWindow callback){
        KRoom room = KRoomHandler.getInstance().getRoom();
        if(room.isRadio()){
            return new RadioShareHelper(activity,room, callback);
        }else{
            return new KRoomShareHelper(activity,room,callback);
        }
    }
    /**
     * Same as the friend share but tagged zalo_cycle and ch_zalo_circle; type=1 marks a live show,
     * type=0 anything else.
     */
    private void shareZaloCircle(boolean isLiveShow) {
        String url;
        if (isLiveShow) {
            url = shareUrl + "&type=1&from=zalo_cycle&channel=ch_zalo_circle";
        }
        else {
            url = shareUrl + "&type=0&from=zalo_cycle&channel=ch_zalo_circle";
        }
        shareSender.shareToZalo(shareContent, room.getRname(),
                url,
                room.getPic_url(), 1);
    }

    @Override
    public void shareToIns() {

    }

    /**
     * Priority of the text: a live show wins (own mic gets share_ktv_living_anchor_out, someone
     * else's gets share_ktv_living_out with their name), then PK, then owner, then guest. A
     * showing game-result dialog replaces all of these at the end. Example: live show on another
     * user's mic named "A" in room 123 gives share_ktv_living_out formatted with "A" and 123.
     */
    protected void refreshShareContent() {
        KMicItem kMic = KMicJNI.getCurrentMic();
        anchorName = "";
        isLiveShow = false;
        isMyMic = false;
        // PK counts as active when it has started or is only ready; the flag affects the text only
        // when there is no live show, but it is always passed to friend shares.
        isPkMode = RoomModuleHub.getAgoraService().isPkStarted() || RoomModuleHub.getAgoraService().isPkReady();

        // With no current mic, all three mic-derived values stay at their reset defaults: empty
        // name, not live, not own mic.
        if(kMic != null) {
            isLiveShow = kMic.isLiveShow();
            isMyMic = kMic.isMyMic();
            KRoomUserInfo userInfo = RoomFacade.getUserInfo(kMic.getUid());
            if(userInfo != null) {
                anchorName = userInfo.getName();
            }
        }
        if (isLiveShow) {
            if(isMyMic) {
                shareContent = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.share_ktv_living_anchor_out), room.getRid());
            }else {
                shareContent = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.share_ktv_living_out), anchorName, room.getRid());
            }
        }else {
            if (isPkMode) {
                // The PK text is two formatted strings joined: a sentence carrying the app name,
                // then the PK invitation with room name and id.
                shareContent = String.format(Locale.US, ResourceHelper.getInstance()
                        .getString(R.string.include_app_name), ResourceHelper
                        .getInstance().getString(com.valtemex.hsing.R.string.app_name)) +
                        String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.share_ktv_pk_content), room.getRname(), room.getRid());       // 正在Pk
            }else if (isOwner) {
                shareContent = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.invite_ktv_content_own), room.getRname(),
                        room.getRid());
            }else {
                shareContent = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.invite_ktv_content), room.getRname(), room.getRid());
            }
        }
        // Checked last so the end-of-game text overrides any text chosen above while the result
        // dialog is visible.
        Dialog gameResultDialog = KRoomPresenter.getInstance().getDialog();
        if (gameResultDialog != null && gameResultDialog.isShowing()) {
            shareContent = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.share_ktv_living_end_out), room.getRid());
        }
    }

    /**
     * Single-region builds use the room name as title and shareContent as description;
     * multi-region builds use fixed localized texts with the room id, picking the live or non-live
     * title from isLiveShow.
     */
    private void shareMessenger(boolean isLiveShow) {
        String url = shareUrl + "&channel=ch_fb_messager";
        if(!AppUrls.isMultiRegionBuild()) {
            shareSender.shareToMessenger(room.getRname(), shareContent, url, room.getPic_url());
        } else {
            if(!isLiveShow) {
                shareSender.shareToMessenger(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.invite_kroom_to_messenger_d),
                        room.getRid()), ResourceHelper.getInstance().getString(R.string.invite_kroom_to_messenger_desc), url, room.getPic_url());
            } else {
                shareSender.shareToMessenger(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.invite_kroom_live_to_messenger_d),
                        room.getRid()), ResourceHelper.getInstance().getString(R.string.invite_kroom_to_messenger_desc), url, room.getPic_url());
            }
        }
    }

    @Override
    public void downloadWork() {

    }

    /**
     * Must be called from the hosting activity so SocialShareHelper sees results from the share
     * screens it opened.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        shareSender.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same as handleActivityResult; either entry point can be used.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the SocialShareHelper; share actions are not expected to be called afterwards.
     */
    public void release() {
        shareSender.release();
    }
}
