/*
 * Fills the share-sheet lists that ShareItemFactory asks for, with one override for each kind of
 * shared content. Each override appends ShareItem entries, in display order, to the list it is
 * given. The item helper pairs a resolved label, an icon drawable and a numeric share type for
 * each entry. Two lists reuse others: the default and full encore lists add one entry first, then
 * append another method's whole list.
 */
package com.quavovo.hsing.utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

/**
 * The share channels of the builds for India and the Arab countries: WhatsApp first, then
 * Facebook, Messenger and Instagram; no LINE, Zalo or WeChat.
 */
public class RegionalShareOptions extends ShareItemFactory {

    /**
     * Resolves the label each time an entry is built, so the text follows whatever language
     * ResourceHelper resolves to at that moment.
     */
    private static ShareItem item(int textRes, int iconRes, int type) {
        return new ShareItem(ResourceHelper.getInstance().getString(textRes), iconRes, type);
    }

    /**
     * The song list uses the bg_share_* icons. The live and radio lists carry the same three
     * types, 9, 1 and 8, but with the share_* icons.
     */
    @Override
    protected void getSongShareItems(ArrayList<ShareItem> items) {
        items.add(item(R.string.whatsapp, R.drawable.bg_share_whats, 9));
        items.add(item(R.string.facebook, R.drawable.bg_share_fb, 1));
        items.add(item(R.string.messenger, R.drawable.bg_share_messenger, 8));
    }

    @Override
    protected void getLiveShareItems(ArrayList<ShareItem> items) {
        items.add(item(R.string.whatsapp, R.drawable.share_whats, 9));
        items.add(item(R.string.facebook, R.drawable.share_fb_friends, 1));
        items.add(item(R.string.messenger, R.drawable.share_messenger, 8));
    }

    /**
     * Appends type 11 and then the copy-link list, giving five entries in the order 11, 9, 1, 8,
     * 5.
     */
    @Override
    protected void getDefaultShareItems(ArrayList<ShareItem> items) {
        items.add(item(R.string.instagram, R.drawable.share_ins, 11));
        getShareItemsWithCopyLink(items);
    }

    /**
     * Ends with type 5. The default list calls this method, so changing it changes that list too.
     */
    @Override
    protected void getShareItemsWithCopyLink(ArrayList<ShareItem> items) {
        items.add(item(R.string.whatsapp, R.drawable.share_whats, 9));
        items.add(item(R.string.facebook, R.drawable.share_fb_friends, 1));
        items.add(item(R.string.messenger, R.drawable.share_messenger, 8));
        items.add(item(R.string.copy_link, R.drawable.share_copy_link, 5));
    }

    @Override
    protected void getRadioShareItems(ArrayList<ShareItem> items) {
        items.add(item(R.string.whatsapp, R.drawable.share_whats, 9));
        items.add(item(R.string.facebook, R.drawable.share_fb_friends, 1));
        items.add(item(R.string.messenger, R.drawable.share_messenger, 8));
    }

    /**
     * Six entries in the order 0, 9, 1, 8, 5, 12. They are appended to whatever the list already
     * holds; the list is not cleared.
     */
    @Override
    protected void getEncoreShareItems(ArrayList<ShareItem> items) {
        items.add(item(R.string.hsing_friends, R.drawable.share_encore, 0));
        items.add(item(R.string.whatsapp, R.drawable.share_whats, 9));
        items.add(item(R.string.facebook, R.drawable.share_fb_friends, 1));
        items.add(item(R.string.messenger, R.drawable.share_messenger, 8));
        items.add(item(R.string.copy_link, R.drawable.share_copy_link, 5));
        items.add(item(R.string.download, R.drawable.share_download, 12));
    }

    /**
     * Type 11 first, then the six encore entries, seven in all. Any change to getEncoreShareItems
     * carries over here.
     */
    @Override
    protected void getEncoreFullShareItems(ArrayList<ShareItem> items) {
        items.add(item(R.string.instagram, R.drawable.share_ins, 11));
        getEncoreShareItems(items);
    }
}
