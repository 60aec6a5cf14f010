/*
 * Fills share menus for each content kind by appending items, in a fixed order, to the list the
 * caller passes. Each item is a label string resource, an icon drawable and an integer code. A
 * given label is paired with the same code in every list, so the code identifies an entry rather
 * than its position. The list is not cleared first, so calling a method twice on one list repeats
 * its items.
 */
package com.quavovo.hsing.utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

public class ShareMenuItems extends ShareItemFactory {
   /**
    * Song shares: five items, and the only list that uses the bg_share_* icons; there is no
    * copy-link item.
    */
   @Override protected void getSongShareItems(ArrayList<ShareItem> shareItems) {
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.facebook), R.drawable.bg_share_fb, 1));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.whatsapp), R.drawable.bg_share_whats, 9));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.line), R.drawable.bg_share_line, 4));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.messenger), R.drawable.bg_share_messenger, 8));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.weixin_friends), R.drawable.bg_share_wechat, 2));
   }

   /**
    * Live shares: four items, without the messenger or copy_link entries.
    */
   @Override protected void getLiveShareItems(ArrayList<ShareItem> shareItems) {
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.line), R.drawable.share_to_line, 4));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.whatsapp), R.drawable.share_whats, 9));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2));
   }

   /**
    * The R.string.instagram item comes first, then the six copy-link items, seven in total. The
    * call goes through the overridable method, so a subclass override of getShareItemsWithCopyLink
    * changes this list too.
    */
   @Override protected void getDefaultShareItems(ArrayList<ShareItem> shareItems) {
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.instagram), R.drawable.share_ins, 11));
      getShareItemsWithCopyLink(shareItems);
   }

   /**
    * Six items, with copy_link last at code 5.
    */
   @Override protected void getShareItemsWithCopyLink(ArrayList<ShareItem> shareItems) {
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.whatsapp), R.drawable.share_whats, 9));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.line), R.drawable.share_to_line, 4));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.messenger), R.drawable.share_messenger, 8));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.copy_link), R.drawable.share_copy_link, 5));
   }

   /**
    * Radio shares: five items in their own order, with no copy_link entry.
    */
   @Override protected void getRadioShareItems(ArrayList<ShareItem> shareItems) {
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.line), R.drawable.share_to_line, 4));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.messenger), R.drawable.share_messenger, 8));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.whatsapp), R.drawable.share_whats, 9));
   }

   /**
    * Eight items, starting with hsing_friends at code 0 and ending with copy_link and download.
    */
   @Override protected void getEncoreShareItems(ArrayList<ShareItem> shareItems) {
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.hsing_friends), R.drawable.share_encore, 0));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.line), R.drawable.share_to_line, 4));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.whatsapp), R.drawable.share_whats, 9));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.messenger), R.drawable.share_messenger, 8));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.copy_link), R.drawable.share_copy_link, 5));
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.download), R.drawable.share_download, 12));
   }

   /**
    * Puts the R.string.instagram item ahead of the eight encore items, nine in total, through the
    * overridable getEncoreShareItems.
    */
   @Override protected void getEncoreFullShareItems(ArrayList<ShareItem> shareItems) {
      shareItems.add(new ShareItem(ResourceHelper.getInstance().getString(R.string.instagram), R.drawable.share_ins, 11));
      getEncoreShareItems(shareItems);
   }
}
