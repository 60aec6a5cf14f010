package com.quavovo.hsing.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.valtemex.hsing.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A banner or activity entry as the banner lists send it. mSrc 0 is an image banner that opens
 * mLink; other sources load mLoadUrl in a web frame and open mJumpUrl. mRoomTarget says which
 * rooms show it (0 all, 1 clan rooms, 2 other rooms, 3 the rooms in mExtens but not mExcludes).
 */
public class Banner implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mId;
    public String mName;
    public String mImage;
    public String mRoomImage;
    public String mLink;
    public String mJumpUrl;
    public String mLoadUrl;
    public int mSrc;
    public int mOpenStyle;
    public float mRatio;
    public int mEnd;
    public int mRoomTarget;
    public ArrayList<Integer> mExtens = new ArrayList<>();
    public ArrayList<Integer> mExcludes = new ArrayList<>();
    public int mShare;
    public String mShareTitle;
    public String mShareContent;
    public String mShareImage;
    public String mShareUrl;
    public String mShareJson;

    public static Banner parseBannerItem(JSONObject o) {
        Banner banner = new Banner();
        if (o == null) return banner;
        banner.mId = o.optInt("id");
        banner.mName = o.optString("name", "");
        banner.mImage = o.optString("image", "");
        banner.mRoomImage = o.optString("room_image", banner.mImage);
        banner.mLink = o.optString("link", "");
        banner.mJumpUrl = o.optString("jump_url", "");
        banner.mLoadUrl = o.optString("load_url", "");
        banner.mSrc = o.optInt("src");
        banner.mOpenStyle = o.optInt("open_style");
        banner.mRatio = (float) o.optDouble("ratio", 0);
        banner.mEnd = o.optInt("end");
        banner.mRoomTarget = o.optInt("room_target");
        readIds(o.optJSONArray("extens"), banner.mExtens);
        readIds(o.optJSONArray("excludes"), banner.mExcludes);
        JSONObject share = o.optJSONObject("share");
        if (share != null) {
            banner.mShare = 1;
            banner.mShareTitle = share.optString("title", "");
            banner.mShareContent = share.optString("content", "");
            banner.mShareImage = share.optString("image", "");
            banner.mShareUrl = share.optString("url", "");
            banner.mShareJson = share.toString();
        }
        return banner;
    }

    private static void readIds(JSONArray array, ArrayList<Integer> into) {
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) into.add(array.optInt(i));
    }

    public boolean isShareEnable() {
        return mShare == 1;
    }

    /** Opens the banner's link inside the app when it is an app link; false for a web page. */
    public boolean goToAppUrl() {
        return goToAppUrl(mLink, false);
    }

    /**
     * Handles an app link: the pay panel ("payPannel"), a "goto:" screen or page, or a link to the
     * app's own host. inRoom tells that the caller is a room's panel; the link opens the same way.
     * Returns false for anything else, which the callers open as a web page.
     */
    public static boolean goToAppUrl(String url, boolean inRoom) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.contains("payPannel")) {
            showPayPannel(null, 0);
            return true;
        }
        if (url.startsWith("goto:")) {
            ActivityLauncher.handleGoto(url.substring("goto:".length()));
            return true;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && (host.equals("adl") || host.equals(HSingApplication.getResString(R.string.host)))) {
            ActivityLauncher.openUri(uri);
            return true;
        }
        return false;
    }

    /** Opens the recharge panel on the given tab, from context or else the application. */
    public static void showPayPannel(Context context, int tab) {
        ActivityLauncher.startRecharge(context != null ? context : HSingApplication.getInstance(), tab, "banner", null);
    }
}
