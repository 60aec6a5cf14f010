/*
 * Builds one share link and one share line for a clan when created, then answers the share popup's
 * callbacks. Each channel method hands the line and the link, tagged with that channel's name, to
 * a SocialShareHelper; the friends methods send the Clan itself. The constructor registers this
 * object as the popup's callback, so the popup must exist first. The owning screen has to pass its
 * activity results through onActivityResult and call release when it is done.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.ui.songfriends.SharePopupWindow;

import java.util.Locale;

/**
 * Shares a clan from its space: its page link and a line naming it, on each channel of the share
 * popup; to friends in the app as a clan card.
 */
public class ClanShareHelper implements ShareItem.IShareCallback {
    private final Activity activity;
    private final Clan clan;
    private final SocialShareHelper shareSender;
    private final String shareUrl;
    private final String shareContent;

    public ClanShareHelper(Activity activity, Clan clan, SharePopupWindow popup) {
        this.activity = activity;
        this.clan = clan;
        // Registration happens here, so any channel tapped after construction reaches this object;
        // the link and the line below stay fixed for its lifetime.
        popup.setCallback(this);
        this.shareSender = new SocialShareHelper(activity);
        // String.replace swaps every #FID# in the template for the clan's fid, and the current uid
        // is appended. Each channel then adds its own "&channel=..." tag, so for uid 7 the Line
        // link ends in "&uid=7&channel=ch_line".
        this.shareUrl = AppUrls.shareFamilyUrl.replace("#FID#", String.valueOf(clan.fid))
                + "&uid=" + HSingApplication.getInstance().getUid();
        // The localized clan_share_content_s format takes the clan name as its one argument;
        // Locale.US keeps the formatting independent of the device locale.
        this.shareContent = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.clan_share_content_s),
                clan.familyName);
    }

    /**
     * Text-only channels (Line, WhatsApp, Twitter) get the line and the tagged link as one
     * message, separated by CRLF.
     */
    private String text(String channel) {
        return shareContent + "\r\n" + shareUrl + "&channel=" + channel;
    }

    @Override
    public void shareToFriends() {
        // Passes null where shareToFriend passes one chosen user; both send the Clan object itself
        // rather than the link.
        shareSender.shareClanToFriends(null, clan);
    }

    @Override
    public void shareToFriend(UserInfo userInfo) {
        shareSender.shareClanToFriends(userInfo, clan);
    }

    @Override
    public void shareToFb() {
        // Facebook, Zalo and Messenger take the line, the clan name, the tagged link and the
        // avatar as separate fields instead of one text.
        shareSender.shareLinkToFacebook(shareContent, clan.familyName, shareUrl + "&channel=ch_facebook", clan.avatar, 1);
    }

    @Override
    public void shareToWX() {
        shareSender.shareWebpageToWxSession(shareUrl + "&channel=ch_wechat", clan.familyName, shareContent, null);
    }

    @Override
    public void shareToWXCircle() {
        shareSender.shareWebpageToWxTimeline(shareUrl + "&channel=ch_wx_circle", shareContent, clan.familyName, null);
    }

    @Override
    public void shareToLine() {
        shareSender.shareToLine(text("ch_line"));
    }

    @Override
    public void copyLink() {
        shareSender.copyToClipboard(shareUrl + "&channel=ch_copy_link");
    }

    @Override
    public void shareToZaloFriend() {
        // Both Zalo targets add a from= marker before the channel tag; they differ in that marker
        // and in the last argument, 0 here and 1 for the circle.
        shareSender.shareToZalo(shareContent, clan.familyName, shareUrl + "&from=zalo_msg&channel=ch_zalo", clan.avatar, 0);
    }

    @Override
    public void shareToZaloCircle() {
        shareSender.shareToZalo(shareContent, clan.familyName, shareUrl + "&from=zalo_cycle&channel=ch_zalo_circle", clan.avatar, 1);
    }

    @Override
    public void shareToMessenger() {
        shareSender.shareToMessenger(clan.familyName, shareContent, shareUrl + "&channel=ch_fb_messager", clan.avatar);
    }

    @Override
    public void shareToWhat() {
        shareSender.shareToWhatsApp(text("ch_whatapp"));
    }

    @Override
    public void shareToTwitter() {
        shareSender.shareToTwitter(text("ch_twitter"));
    }

    @Override
    public void shareToIns() {
    }

    @Override
    public void downloadWork() {
    }

    /** The space forwards its results here so the share SDKs' callbacks complete. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareSender.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        shareSender.release();
    }
}
