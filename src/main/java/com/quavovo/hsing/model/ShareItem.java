package com.quavovo.hsing.model;

/**
 * A share target of a share panel: its title, icon and type. The types are 0 friends in the app,
 * 1 Facebook, 2 WeChat, 3 WeChat moments, 4 LINE, 5 copy link, 6 Zalo, 7 Zalo timeline,
 * 8 Messenger, 9 WhatsApp, 10 Twitter, 11 Instagram, 12 download.
 */
public class ShareItem {
    public String mTitle;
    public int mResId;
    public int mType;

    public ShareItem(String title, int resId, int type) {
        this.mTitle = title;
        this.mResId = resId;
        this.mType = type;
    }

    /** Hands a share of the given type to the callback's matching action; null does nothing. */
    public static void share(int type, IShareCallback callback) {
        if (callback == null) return;
        switch (type) {
            case 0:
                callback.shareToFriends();
                break;
            case 1:
                callback.shareToFb();
                break;
            case 2:
                callback.shareToWX();
                break;
            case 3:
                callback.shareToWXCircle();
                break;
            case 4:
                callback.shareToLine();
                break;
            case 5:
                callback.copyLink();
                break;
            case 6:
                callback.shareToZaloFriend();
                break;
            case 7:
                callback.shareToZaloCircle();
                break;
            case 8:
                callback.shareToMessenger();
                break;
            case 9:
                callback.shareToWhat();
                break;
            case 10:
                callback.shareToTwitter();
                break;
            case 11:
                callback.shareToIns();
                break;
            case 12:
                callback.downloadWork();
                break;
            default:
                break;
        }
    }

    /** Shares to one friend inside the app. */
    public static void share(UserInfo friend, IShareCallback callback) {
        if (callback != null) callback.shareToFriend(friend);
    }

    /** What a share panel's owner does for each target. */
    public interface IShareCallback {
        void shareToFriends();

        void shareToFriend(UserInfo userInfo);

        void shareToFb();

        void shareToWX();

        void shareToWXCircle();

        void shareToLine();

        void copyLink();

        void shareToZaloFriend();

        void shareToZaloCircle();

        void shareToMessenger();

        void shareToWhat();

        void shareToTwitter();

        void shareToIns();

        void downloadWork();
    }
}
