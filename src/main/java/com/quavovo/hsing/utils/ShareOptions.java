/*
 * Fills share-channel lists for each kind of content. Each hook appends to the list it is given
 * and leaves existing entries in place. Each entry holds a localized label, an icon and an integer
 * channel code. A code pairs with the same label in every list (1 with R.string.facebook, 5 with
 * R.string.copy_link, 6 with R.string.zalo), so a code means one channel wherever it appears. Two
 * hooks only delegate: the default list is the copy-link list, and the full encore list is the
 * encore list.
 */
package com.quavovo.hsing.utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

/**
 * 分享渠道生成
 */

public class ShareOptions extends ShareItemFactory {

    /**
     * Six entries; the only list that uses the bg_share_* icons.
     */
    @Override
    protected void getSongShareItems(ArrayList<ShareItem> shareItems) {
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.zalo), R.drawable.bg_share_zalo, 6));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.zalo_circle), R.drawable.bg_share_zalo_circle, 7));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.facebook), R.drawable.bg_share_fb, 1));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.messenger), R.drawable.bg_share_messenger, 8));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.bg_share_line, 4));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.weixin_friends), R.drawable.bg_share_wechat, 2));
    }

    /**
     * Four entries, with no copy-link entry.
     */
    @Override
    protected void getLiveShareItems(ArrayList<ShareItem> shareItems) {
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.share_to_line, 4));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.zalo), R.drawable.share_zalo, 6));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2));
    }

    /**
     * Same seven entries as the copy-link list.
     */
    @Override
    protected void getDefaultShareItems(ArrayList<ShareItem> shareItems) {
        getShareItemsWithCopyLink(shareItems);
    }

    /**
     * Seven entries, with copy link (code 5) added last.
     */
    @Override
    protected void getShareItemsWithCopyLink(ArrayList<ShareItem> shareItems) {
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.zalo), R.drawable.share_zalo, 6));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.zalo_circle), R.drawable.share_zalo_circle, 7));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.messenger), R.drawable.share_messenger, 8));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.share_to_line, 4));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.copy_link), R.drawable.share_copy_link, 5));
    }

    /**
     * Five entries, with neither code 5 nor code 7.
     */
    @Override
    protected void getRadioShareItems(ArrayList<ShareItem> shareItems) {
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.share_to_line, 4));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.zalo), R.drawable.share_zalo, 6));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.messenger), R.drawable.share_messenger, 8));
    }

    /**
     * Eight entries; the only list holding code 0, which comes first, and code 12, which comes
     * last.
     */
    @Override
    protected void getEncoreShareItems(ArrayList<ShareItem> shareItems) {
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.hsing_friends), R.drawable.share_encore, 0));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.share_to_line, 4));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.messenger), R.drawable.share_messenger, 8));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.zalo), R.drawable.share_zalo, 6));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.zalo_circle), R.drawable.share_zalo_circle, 7));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.copy_link), R.drawable.share_copy_link, 5));
        shareItems.add(new ShareItem(StringResolver.getInstance().getString(R.string.download), R.drawable.share_download, 12));
    }

    /**
     * Identical to the encore list.
     */
    @Override
    protected void getEncoreFullShareItems(ArrayList<ShareItem> shareItems) {
        getEncoreShareItems(shareItems);
    }

}
