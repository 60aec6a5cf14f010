/*
 * Builds the list of share entries for an entry point. create picks a subclass by AppUrls.appName.
 * getShareItems fills a new list by calling the one abstract hook chosen by the entrance number.
 * The subclasses decide which items each hook appends.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ShareItem;

import java.util.ArrayList;

/**
 * 根据不同的产品控制分享的item
 */
public abstract class ShareItemFactory {

    /**
     * Set at the start of each getShareItems call, so the hooks can read it while they run.
     */
    protected Context context;

    /**
     * 根据不用的产品，返回不同的类
     */
    public static ShareItemFactory create() {
        // "hsing", "oksing" and any unknown name all get ShareOptionsProvider; for example
        // "gosing" gets RegionalShareOptions.
        switch(AppUrls.appName) {
            case "singnow":
                return new ShareOptions();
            case "wekara":
                return new ShareMenuItems();
            case "hsing":
            case "oksing":
                return new ShareOptionsProvider();
            case "india":
            case "gosing":
                return new RegionalShareOptions();
            default:
                return new ShareOptionsProvider();
        }
    }

    /**
     * 根据入口不同，展示不同的分享位置
     * @param entrance 设置入口
     */
    public final ArrayList<ShareItem> getShareItems(int entrance) {
        context = HSingApplication.getContext();

        ArrayList<ShareItem> shareItems = new ArrayList<>();

        // Entrances 2 to 7 each have their own hook. Any other value, such as 0 or 1, gets the
        // list with the copy-link item.
        switch (entrance) {
            case 2:
                getLiveShareItems(shareItems);
                break;
            case 3:
                getEncoreShareItems(shareItems);
                break;
            case 4:
                getEncoreFullShareItems(shareItems);
                break;
            case 5:
                getRadioShareItems(shareItems);
                break;
            case 6:
                getDefaultShareItems(shareItems);
                break;
            case 7:
                getSongShareItems(shareItems);
                break;
            default:
                getShareItemsWithCopyLink(shareItems);
                break;
        }
        // A fresh list on every call; the hooks only append to it.
        return shareItems;
    }

    public final ArrayList<ShareItem> createShareItems(int entrance) {
        return getShareItems(entrance);
    }

    protected abstract void getSongShareItems(ArrayList<ShareItem> items);

    /**
     * 带copy link 图标的分享列表
     */
    protected abstract void getShareItemsWithCopyLink(ArrayList<ShareItem> items);

    protected abstract void getLiveShareItems(ArrayList<ShareItem> items);

    protected abstract void getEncoreShareItems(ArrayList<ShareItem> items);

    protected abstract void getRadioShareItems(ArrayList<ShareItem> items);

    protected abstract void getEncoreFullShareItems(ArrayList<ShareItem> items);

    protected abstract void getDefaultShareItems(ArrayList<ShareItem> items);

    /** The share options of this build. */
    public static ShareItemFactory getInstance() {
        // Returns a new factory on each call rather than a cached one.
        return create();
    }
}
