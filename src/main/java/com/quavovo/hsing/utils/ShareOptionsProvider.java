/*
 * Supplies a fixed list of share targets for each sharing context by overriding the
 * ShareItemFactory hooks. Each hook appends ShareItem entries, each built from a string resource
 * label, an icon drawable and an int code, to the list it is given. The methods only add, so the
 * caller passes a non-null list and any entries already in it stay in front. Across all methods a
 * given label always carries the same code, while icons differ: the song list uses the bg_share
 * drawables and the others share_ or ic_ ones. The default list delegates to the copy-link list,
 * and the full encore list to the encore list.
 */
package com.quavovo.hsing.utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

public class ShareOptionsProvider extends ShareItemFactory {

    @Override
    protected void getSongShareItems(ArrayList<ShareItem> arrayList) {
        ShareItem item;
        item = new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.bg_share_line, 4);
        arrayList.add(item);
        item = new ShareItem(StringResolver.getInstance().getString(R.string.facebook), R.drawable.bg_share_fb, 1);
        arrayList.add(item);
        item = new ShareItem(StringResolver.getInstance().getString(R.string.messenger), R.drawable.bg_share_messenger, 8);
        arrayList.add(item);
        item = new ShareItem(StringResolver.getInstance().getString(R.string.weixin_friends), R.drawable.bg_share_wechat, 2);
        arrayList.add(item);
        item = new ShareItem(StringResolver.getInstance().getString(R.string.weixin_circle), R.drawable.bg_share_wx_circle, 3);
        arrayList.add(item);
    }

    @Override
    protected void getLiveShareItems(ArrayList<ShareItem> arrayList) {
        ShareItem item = new ShareItem(StringResolver.getInstance().getString(R.string.facebook) , R.drawable.share_fb_friends , 1);
        arrayList.add(item);
        item = new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.share_to_line, 4);
        arrayList.add(item);

        item = new ShareItem(StringResolver.getInstance().getString(R.string.weixin_circle), R.drawable.ic_wx_circle, 3);
        arrayList.add(item);
        item = new ShareItem(StringResolver.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2);
        arrayList.add(item);
    }

    @Override
    protected void getDefaultShareItems(ArrayList<ShareItem> arrayList) {
        getShareItemsWithCopyLink(arrayList);
    }

    @Override
    protected void getShareItemsWithCopyLink(ArrayList<ShareItem> arrayList) {
        ShareItem item = new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.share_to_line, 4);
        arrayList.add(item);
        item =  new ShareItem(StringResolver.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1);
        arrayList.add(item);
        item= new ShareItem(StringResolver.getInstance().getString(R.string.messenger), R.drawable.share_messenger, 8);
        arrayList.add(item);

        item= new ShareItem(StringResolver.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2);
        arrayList.add(item);
        item= new ShareItem(StringResolver.getInstance().getString(R.string.weixin_circle), R.drawable.ic_wx_circle, 3);
        arrayList.add(item);

        item = new ShareItem(StringResolver.getInstance().getString(R.string.copy_link), R.drawable.share_copy_link, 5);
        arrayList.add(item);
    }

    @Override
    protected void getRadioShareItems(ArrayList<ShareItem> arrayList) {
        ShareItem item;
        item =  new ShareItem(StringResolver.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1);
        arrayList.add(item);
        item = new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.share_to_line, 4);
        arrayList.add(item);

        item= new ShareItem(StringResolver.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2);
        arrayList.add(item);
        item= new ShareItem(StringResolver.getInstance().getString(R.string.weixin_circle), R.drawable.ic_wx_circle, 3);
        arrayList.add(item);

        item= new ShareItem(StringResolver.getInstance().getString(R.string.messenger), R.drawable.share_messenger, 8);
        arrayList.add(item);
    }

    @Override
    protected void getEncoreShareItems(ArrayList<ShareItem> arrayList) {
        ShareItem item = new ShareItem(StringResolver.getInstance().getString(R.string.hsing_friends), R.drawable.share_encore, 0);
        arrayList.add(item);
        item = new ShareItem(StringResolver.getInstance().getString(R.string.line), R.drawable.share_to_line, 4);
        arrayList.add(item);
        item =  new ShareItem(StringResolver.getInstance().getString(R.string.facebook), R.drawable.share_fb_friends, 1);
        arrayList.add(item);

        item= new ShareItem(StringResolver.getInstance().getString(R.string.messenger), R.drawable.share_messenger, 8);
        arrayList.add(item);

        item= new ShareItem(StringResolver.getInstance().getString(R.string.weixin_friends), R.drawable.ic_wx, 2);
        arrayList.add(item);
        item= new ShareItem(StringResolver.getInstance().getString(R.string.weixin_circle), R.drawable.ic_wx_circle, 3);
        arrayList.add(item);

        item = new ShareItem(StringResolver.getInstance().getString(R.string.copy_link), R.drawable.share_copy_link, 5);
        arrayList.add(item);

        item = new ShareItem(StringResolver.getInstance().getString(R.string.download), R.drawable.share_download, 12);
        arrayList.add(item);
    }

    @Override
    protected void getEncoreFullShareItems(ArrayList<ShareItem> arrayList) {
        getEncoreShareItems(arrayList);
    }
}
