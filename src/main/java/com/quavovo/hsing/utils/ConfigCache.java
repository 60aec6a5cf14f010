/*
 * Fetches gift catalogs, knapsack contents and hongbao definitions from one index.php endpoint,
 * keeps the parsed results in in-memory lists, and answers lookups and affordability checks from
 * them. Every request passes the shared responseCallback with an integer tag, and onResponse
 * switches on that tag to pick the parser or the event to post. Gift-list requests also replay the
 * last saved copy from the download directory: loadCachedGiftList reads it off the main thread and
 * parses it on the main handler, while a successful network parse rewrites that file. Parsers
 * refill shared lists in place, then notify registered GiftListener objects or post EventBus
 * events.
 */
package com.quavovo.hsing.utils;

import JNI.pack.ProtoInterface;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GiftResManager;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.ActivityGiftItem;
import com.quavovo.hsing.model.ClanGiftItem;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.model.PackGiftItem;
import com.quavovo.hsing.model.SendHongbao;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.ControlScreenView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton whose state lives in instance fields, so every caller of getInstance sees
 * the same lists and the same listener set.
 */
public class ConfigCache {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ConfigCache instance = null;
    /**
     * Created by the first addListener and null until then, which is why every notification loop
     * tests it for null first.
     */
    private ArrayList<GiftListener> listeners = null;
    /**
     * Pay gifts with free gifts merged in, followed by noble, activity and family gifts from the
     * latest parseGiftList of any type. findGiftById searches this list first. Weekstar and
     * treasure gifts are not copied into it.
     */
    private ArrayList<FriendsSongMenuGiftItem> allGifts = new ArrayList<>();
    /**
     * Knapsack items from a knapsack.getKnapsackGift reply whose type was not 0. findGiftById
     * falls back to this list.
     */
    private ArrayList<FriendsSongMenuGiftItem> otherPackGifts = new ArrayList<>();
    /**
     * Refilled by parseLiveGiftList in the order pay (free merged in), activity, family, noble.
     * findLiveGiftById searches it before packGifts.
     */
    private ArrayList<FriendsSongMenuGiftItem> liveGifts = new ArrayList<>();
    /**
     * Knapsack items from a type 0 knapsack reply. findLiveGiftById searches this list second.
     */
    private ArrayList<FriendsSongMenuGiftItem> packGifts = new ArrayList<>();
    /**
     * Items from the "extra" array of the latest parseLiveGiftList. parseGiftList reads extra
     * items but does not store them here.
     */
    private ArrayList<FriendsSongMenuGiftItem> extraGifts = new ArrayList<>();

    private Context context = HSingApplication.getInstance();
    /**
     * The parsers set this to the last parsed item whose id equals selectedGiftId. It keeps its
     * old value when no item matches.
     */
    private FriendsSongMenuGiftItem selectedGift;
    /**
     * 0 means no selection, because the parsers skip the comparison when this is 0.
     */
    private int selectedGiftId;
    /**
     * Built from the "gpinfo" object of a parseGiftList reply, one item per object-valued key.
     * findHongbaoInfo searches it when isRadio is false.
     */
    private ArrayList<FriendsSongMenuGiftItem> hongbaoInfos = new ArrayList<>();
    /**
     * Parsed from "gplist" in parseGiftList. getHongbao searches it when isRadio is false.
     */
    private ArrayList<SendHongbao> hongbaoList = new ArrayList<>();
    /**
     * The radio counterpart of hongbaoInfos, filled by parseRadioHongbao from tag 12 replies.
     */
    private ArrayList<FriendsSongMenuGiftItem> radioHongbaoInfos = new ArrayList<>();
    /**
     * The radio counterpart of hongbaoList, filled by parseRadioHongbao from tag 12 replies.
     */
    private ArrayList<SendHongbao> radioHongbaoList = new ArrayList<>();
    /**
     * Null until setLimits runs. getLimits hands out this same map object.
     */
    private Map<String, Integer> limits;

    /**
     * One callback is shared by all requests. The tag passed with each request, not the callback,
     * tells onResponse which reply it is handling.
     */
    private GiftResponseCallback responseCallback = new GiftResponseCallback();
    public static int[] presetQuantities = {1, 2, 3, 4, 5};
    public static int[] batchQuantities = {1, 2, 3, 5, 10};
    public static int[] priceTiers = {1, 5, 10, 66, 100};
    public static int[] repeatCounts = {1, 2, 3, 4, 1};

    /**
     * Each check compares only one currency. BOTH_ENOUGH therefore means the currency that was
     * checked covers the cost; the other currency is never looked at.
     */
    public enum GiftPurchaseResult {
        COIN_NOT_ENOUGH,
        BALANCE_NOT_ENOUGH,
        BOTH_ENOUGH
    }

    /**
     * Lists passed to these callbacks are the parser's fresh local lists, not the shared fields.
     * Callbacks run on whatever thread runs the parser; cached lists are parsed on the main
     * handler.
     */
    public interface GiftListener {
        /**
         * Called by parseLiveGiftList. type is the tag it was given, which is 0 both for
         * requestGiftList replies and for the type 0 cache replay.
         */
        void onGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> payGifts,
                           ArrayList<FriendsSongMenuGiftItem> nobleGifts,
                           ArrayList<FriendsSongMenuGiftItem> activityGifts,
                           ArrayList<FriendsSongMenuGiftItem> familyGifts, int type);

        /**
         * Called for send gift, flower and lucky box replies. On a server error only err is set
         * and the rest are null or 0. On success err is 0, addCoin is quantity times price for
         * gifts and lucky boxes, and diffNum is the quantity for flowers.
         */
        void onGiftSent(int err, JSONObject data, int giftId, int giftNum, int addCoin, int diffNum);

        /**
         * Called by parseGiftList. isCache is true when the JSON came from the saved file rather
         * than the network; the cached and the live copy may arrive in either order.
         */
        void onAllGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> payGifts,
                              ArrayList<FriendsSongMenuGiftItem> nobleGifts,
                              ArrayList<FriendsSongMenuGiftItem> activityGifts,
                              ArrayList<FriendsSongMenuGiftItem> familyGifts,
                              ArrayList<FriendsSongMenuGiftItem> treasureGifts,
                              ArrayList<FriendsSongMenuGiftItem> weekstarGifts,
                              int type, boolean isCache);
    }

    private ConfigCache() {
    }

    /**
     * Double-checked locking: the unsynchronized test keeps later calls lock-free, and the second
     * test inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static ConfigCache getInstance() {
        if (instance == null) {
            synchronized (ConfigCache.class) {
                if (instance == null) {
                    instance = new ConfigCache();
                }
            }
        }
        return instance;
    }

    /**
     * ArrayList.add accepts duplicates, so a listener added twice is notified twice for each
     * event.
     */
    public void addListener(GiftListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Reads the field into a local and does nothing before the first addListener, while the list
     * is still null.
     */
    public void removeListener(GiftListener listener) {
        ArrayList<GiftListener> current = this.listeners;
        if (current != null) {
            current.remove(listener);
        }
    }

    /**
     * msg is not sent to the server. It travels as the request extra so that the tag 7 branch of
     * onResponse can put it back into the success event.
     */
    public void sendBarrage(int rid, String rtype, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "SendBarrage");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("rid", rid);
        params.put("rtype", rtype);
        HttpRequest.request(AppUrls.indexPhpUrl, "SendBarrage", HttpRequest.HttpMethod.GET,
                params, responseCallback, 7, msg);
    }

    /**
     * Worked example: mPrice 100, mDiscountPrice 80 and qty 3 give price 80 and total 240. A free
     * item then needs coin of at least 240; any other item needs balance of at least 240.
     */
    public GiftPurchaseResult checkGiftAffordable(FriendsSongMenuGiftItem item, int qty) {
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        int price = item.mPrice;
        // A discount applies only if it is positive and below the list price; 0 or a higher value
        // leaves mPrice in use.
        if (item.mDiscountPrice > 0 && item.mDiscountPrice < price) {
            price = item.mDiscountPrice;
        }
        int total = qty * price;

        boolean isFree = item.isFree();
        boolean coinEnough = user.coin >= total;
        boolean balanceEnough = user.balance >= total;

        // Free items are tested against coin, all others against balance.
        if (isFree) {
            return coinEnough ? GiftPurchaseResult.BOTH_ENOUGH : GiftPurchaseResult.COIN_NOT_ENOUGH;
        }
        return balanceEnough ? GiftPurchaseResult.BOTH_ENOUGH : GiftPurchaseResult.BALANCE_NOT_ENOUGH;
    }

    /**
     * getCost is used as the total with no quantity factor. The hongbao's currency picks the
     * field: 1 tests coin, any other value tests balance.
     */
    public GiftPurchaseResult checkHongbaoAffordable(SendHongbao item) {
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        int total = item.getCost();
        int currency = item.getCurrency();
        boolean coinEnough = user.coin >= total;
        boolean balanceEnough = user.balance >= total;

        // Example: cost 50 with currency 1 and coin 40 returns COIN_NOT_ENOUGH even if balance is
        // 1000.
        if (currency == 1) {
            return coinEnough ? GiftPurchaseResult.BOTH_ENOUGH : GiftPurchaseResult.COIN_NOT_ENOUGH;
        }
        return balanceEnough ? GiftPurchaseResult.BOTH_ENOUGH : GiftPurchaseResult.BALANCE_NOT_ENOUGH;
    }

    /**
     * Stores the five values under fixed string keys, with cost kept under "openCost". Later calls
     * overwrite the same keys in the existing map.
     */
    public void setLimits(int minCoin, int maxNum, int cost, int raisecond, int pushcond) {
        if (limits == null) {
            limits = new HashMap<>();
        }
        limits.put("minCoin", minCoin);
        limits.put("maxNum", maxNum);
        limits.put("openCost", cost);
        limits.put("raisecond", raisecond);
        limits.put("pushcond", pushcond);
    }

    /**
     * Returns the live map, or null if setLimits has never been called.
     */
    public Map<String, Integer> getLimits() {
        return limits;
    }

    /**
     * Tag 0 with extra 0 routes the reply to parseLiveGiftList, which saves it as
     * "cache_gift_list". The cache read started right after uses type 0 and that same file, so
     * both copies go through the same parser. Both finish asynchronously and in no fixed order.
     */
    public void requestGiftList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetNewGiftList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("new", 1);
        params.put("dstflag", "1");
        params.put("ext", "2");
        HttpRequest.request(AppUrls.indexPhpUrl, "GetNewGiftList", HttpRequest.HttpMethod.GET,
                params, responseCallback, 0, 0);
        // The cached copy is replayed even while the network request is pending, so listeners may
        // see stale data first and fresh data second.
        loadCachedGiftList(0, "cache_gift_list");
    }

    /**
     * Tag 3 with extra 1 makes parseGiftList handle the reply as type 1 and save it as
     * "cache_ktvgift_list", the file replayed below.
     */
    public void requestKtvGifts(boolean refresh) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetNewGiftList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("new", 1);
        params.put("gtype", 1);
        params.put("proper", "pk");
        params.put("dstflag", "1");
        params.put("ext", "2");
        HttpRequest.request(AppUrls.indexPhpUrl, "GetNewGiftList", HttpRequest.HttpMethod.GET,
                params, responseCallback, 3, 1);
        loadCachedGiftList(1, "cache_ktvgift_list");
    }

    /**
     * Returns the first live gift with this id, then the first type 0 knapsack item with it.
     * Returns null when neither list holds a match.
     */
    public FriendsSongMenuGiftItem findLiveGiftById(int id) {
        if (liveGifts == null) return null;
        for (int i = 0; i < liveGifts.size(); i++) {
            if (liveGifts.get(i).mId == id) {
                return liveGifts.get(i);
            }
        }
        if (packGifts == null) return null;
        for (int i = 0; i < packGifts.size(); i++) {
            if (packGifts.get(i).mId == id) {
                return packGifts.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the first item with this id from the latest live-list "extra" section, or null.
     */
    public FriendsSongMenuGiftItem findExtraGiftById(int id) {
        if (extraGifts == null) return null;
        for (int i = 0; i < extraGifts.size(); i++) {
            if (extraGifts.get(i).mId == id) {
                return extraGifts.get(i);
            }
        }
        return null;
    }

    /**
     * Searches allGifts, then otherPackGifts. A gift that appears only in the weekstar or treasure
     * sections is never found here.
     */
    public FriendsSongMenuGiftItem findGiftById(int id) {
        if (allGifts == null) return null;
        for (int i = 0; i < allGifts.size(); i++) {
            if (allGifts.get(i).mId == id) {
                return allGifts.get(i);
            }
        }
        if (otherPackGifts == null) return null;
        for (int i = 0; i < otherPackGifts.size(); i++) {
            if (otherPackGifts.get(i).mId == id) {
                return otherPackGifts.get(i);
            }
        }
        return null;
    }

    /**
     * Affects only later parses, which compare each item's id with this value to update
     * selectedGift. The current lists are not searched.
     */
    public void setSelectedGiftId(int id) {
        selectedGiftId = id;
    }

    /**
     * Tag 3 with extra 4 makes parseGiftList handle the reply as type 4 and save it as
     * "cache_livegift_list". rid is sent only for a non-zero room.
     */
    public void requestLiveGifts(int roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetNewGiftList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("new", 1);
        params.put("gtype", 4);
        params.put("dstflag", "1");
        params.put("ext", "2");
        if (roomId != 0) {
            params.put("rid", roomId);
        }
        HttpRequest.request(AppUrls.indexPhpUrl, "GetNewGiftList", HttpRequest.HttpMethod.GET,
                params, responseCallback, 3, 4);
        loadCachedGiftList(4, "cache_livegift_list");
    }

    /**
     * Tag 12 sends the reply to parseRadioHongbao, which fills the radio hongbao lists. It also
     * replays the type 4 gift-list cache that requestLiveGifts uses.
     */
    public void requestLiveGiftPackets(int roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "AnchorGiftPacket.GetGiftPacketList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("rid", roomId);
        params.put("rtype", 1);
        HttpRequest.request(AppUrls.indexPhpUrl, "AnchorGiftPacket.GetGiftPacketList", HttpRequest.HttpMethod.GET,
                params, responseCallback, 12, null);
        loadCachedGiftList(4, "cache_livegift_list");
    }

    /**
     * The file is read on a short-task thread and the parse is posted to the main handler. Type 0
     * goes to parseLiveGiftList and types 1, 2 and 4 go to parseGiftList, both with fromCache true
     * so the file is not rewritten. Any other type, and null or empty text, do nothing.
     */
    private void loadCachedGiftList(int type, String cacheFileName) {
        ThreadManager.getInstance().executeShort(() -> {
            File cacheFile = new File(StorageUtil.getDownloadDir(), cacheFileName);
            String content = StorageUtil.readText(cacheFile, false);
            if (TextUtils.isEmpty(content)) return;

            ThreadManager.getInstance().getMainHandler().post(() -> {
                if (type != 0) {
                    if (type == 1 || type == 2 || type == 4) {
                        ConfigCache.this.parseGiftList(content, type, true);
                    }
                } else {
                    ConfigCache.this.parseLiveGiftList(content, type, true);
                }
            });
        });
    }

    /**
     * Gives the same result as getHongbao.
     */
    public SendHongbao getSendHongbao(int gpType, boolean isRadio) {
        return getHongbao(gpType, isRadio);
    }

    /**
     * Returns the first entry whose gpType matches, from the radio list or the other list. Returns
     * null when none matches.
     */
    public SendHongbao getHongbao(int gpType, boolean isRadio) {
        if (isRadio) {
            if (radioHongbaoList == null) return null;
            for (int i = 0; i < radioHongbaoList.size(); i++) {
                if (radioHongbaoList.get(i).getGpType() == gpType) {
                    return radioHongbaoList.get(i);
                }
            }
        } else {
            if (hongbaoList == null) return null;
            for (int i = 0; i < hongbaoList.size(); i++) {
                if (hongbaoList.get(i).getGpType() == gpType) {
                    return hongbaoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * extras must be non-null. It should already hold the keys that onResponse reads back for tag
     * 1: sendGiftCount, songName, songId, uid, price, isVip, name and gid.
     */
    public void sendGift(int songId, int qty, int giftId, Bundle extras, int bid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "SendGift");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", songId);
        params.put("gid", giftId);
        params.put("qty", qty);
        params.put("bid", bid);

        MediaService service = HSingApplication.getInstance().getMediaService();
        if (service != null) {
            // The playback position divided by 1000 goes into both the request and extras, so the
            // reply handler uses the same offset. Without a media service neither gets one, and
            // the handler reads 0.
            int offset = service.getCurrentPosition() / 1000;
            params.put("offset", offset);
            extras.putInt("offset", offset);
        }

        HttpRequest.request(AppUrls.indexPhpUrl, "SendGift", HttpRequest.HttpMethod.GET,
                params, responseCallback, 1, extras);
    }

    /**
     * Tag 2 reads the same bundle keys as a gift reply, so the success path needs a non-null
     * extras. No offset is added here, so the handler reads 0 for it.
     */
    public void sendFlower(int songId, int qty, Bundle extras) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "SendFlower");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", songId);
        params.put("qty", qty);
        HttpRequest.request(AppUrls.indexPhpUrl, "SendFlower", HttpRequest.HttpMethod.GET,
                params, responseCallback, 2, extras);
    }

    /**
     * Tag 6 hands extra back to handleDiscountResponse, which passes it to the presenter if a
     * discount is to be shown.
     */
    public void checkDiscountGift(int kind, int roomId, KRoomUserInfo extra) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "CheckDiscountGift");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("kind", kind);
        params.put("rid", roomId);
        HttpRequest.request(AppUrls.indexPhpUrl, "CheckDiscountGift", HttpRequest.HttpMethod.GET,
                params, responseCallback, 6, extra);
    }

    /**
     * Sent as POST, unlike every other request here. Tag 11 shares the gift reply path, but the
     * gift id and name come from the response and the send time is recorded.
     */
    public void openLuckyBox(int songId, int taskId, Bundle extras) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "luckyBox.openSongLuckyBox");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", songId);
        params.put("lucky_box_type", taskId);
        MediaService service = HSingApplication.getInstance().getMediaService();
        if (service != null) {
            int offset = service.getCurrentPosition() / 1000;
            params.put("offset", offset);
            extras.putInt("offset", offset);
        }
        HttpRequest.request(AppUrls.indexPhpUrl, "luckyBox.openSongLuckyBox", HttpRequest.HttpMethod.POST,
                params, responseCallback, 11, extras);
    }

    /**
     * Returns the first item with this id from radioHongbaoInfos or hongbaoInfos, or null.
     */
    public FriendsSongMenuGiftItem findHongbaoInfo(int gpId, boolean isRadio) {
        if (isRadio) {
            if (radioHongbaoInfos == null) return null;
            for (int i = 0; i < radioHongbaoInfos.size(); i++) {
                if (radioHongbaoInfos.get(i).mId == gpId) {
                    return radioHongbaoInfos.get(i);
                }
            }
        } else {
            if (hongbaoInfos == null) return null;
            for (int i = 0; i < hongbaoInfos.size(); i++) {
                if (hongbaoInfos.get(i).mId == gpId) {
                    return hongbaoInfos.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the field itself. The next parse clears and refills it, so a caller holding it sees
     * the new contents.
     */
    public ArrayList<SendHongbao> getHongbaoList(boolean isRadio) {
        if (isRadio) {
            return radioHongbaoList;
        }
        return hongbaoList;
    }

    /**
     * Tag 3 with extra 2 makes parseGiftList handle the reply as type 2 and save it as
     * "cache_radiogift_list", the file replayed below.
     */
    public void requestRadioGifts(boolean refresh) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetNewGiftList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("new", 1);
        params.put("gtype", 2);
        params.put("dstflag", "1");
        params.put("ext", "2");
        HttpRequest.request(AppUrls.indexPhpUrl, "GetNewGiftList", HttpRequest.HttpMethod.GET,
                params, responseCallback, 3, 2);
        loadCachedGiftList(2, "cache_radiogift_list");
    }

    /**
     * taskId is sent as "type" and also passed as the extra. onResponse stores type 0 results in
     * packGifts and any other type in otherPackGifts.
     */
    public void requestKnapsackGifts(int taskId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "knapsack.getKnapsackGift");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", taskId);
        HttpRequest.request(AppUrls.indexPhpUrl, "knapsack.getKnapsackGift", HttpRequest.HttpMethod.GET,
                params, responseCallback, 8, taskId);
    }

    /**
     * Tag 9: the reply posts event 6203 saying whether the returned flag equals 1.
     */
    public void requestKnapsack() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "knapsack.checkKnapsack");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "knapsack.checkKnapsack", HttpRequest.HttpMethod.GET,
                params, responseCallback, 9, null);
    }

    /**
     * Tag 10 passes gtype through, so parseGiftTimestamp compares the reply against timestamps
     * saved under that type.
     */
    public void checkNewGift(int gtype) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "msg.checkNewGift");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("gtype", gtype);
        HttpRequest.request(AppUrls.indexPhpUrl, "msg.checkNewGift", HttpRequest.HttpMethod.GET,
                params, responseCallback, 10, gtype);
    }

    /**
     * Reads the saved file on the calling thread and stops at the first id match. It searches
     * free, then pay, then noble, so weekstar, treasure, activity and family gifts are never
     * matched. With no match, or an error reply on file, bean is left unchanged.
     */
    public void fillGiftResource(GiftBean bean, boolean isRadio) {
        String cacheFileName;
        if (isRadio) {
            cacheFileName = "cache_radiogift_list";
        } else {
            cacheFileName = "cache_ktvgift_list";
        }
        File cacheFile = new File(StorageUtil.getDownloadDir(), cacheFileName);
        String content = StorageUtil.readText(cacheFile, false);
        // Null text returns here. Malformed text instead throws in the JSONObject constructor and
        // is caught below.
        if (content == null) return;

        try {
            JSONObject json = new JSONObject(content);
            JSONObject responseStatus = json.getJSONObject("response_status");
            // A reply counts as successful when response_status has no "error" key or that error
            // is an empty string.
            if (!responseStatus.has("error") || "".equals(responseStatus.getString("error"))) {
                JSONObject responseData = json.getJSONObject("response_data");

                if (responseData.has("free")) {
                    JSONArray free = responseData.getJSONArray("free");
                    for (int i = 0; i < free.length(); i++) {
                        FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(free.getJSONObject(i));
                        if (item != null && item.mId == bean.getGiftId()) {
                            bean.setResource_new(item.resource_new);
                            return;
                        }
                    }
                }
                if (responseData.has("pay")) {
                    JSONArray pay = responseData.getJSONArray("pay");
                    for (int i = 0; i < pay.length(); i++) {
                        FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(pay.getJSONObject(i));
                        if (item != null && item.mId == bean.getGiftId()) {
                            bean.setResource_new(item.resource_new);
                            return;
                        }
                    }
                }
                if (responseData.has("noble")) {
                    JSONArray noble = responseData.getJSONArray("noble");
                    for (int i = 0; i < noble.length(); i++) {
                        FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(noble.getJSONObject(i));
                        if (item != null && item.mId == bean.getGiftId()) {
                            bean.setResource_new(item.resource_new);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same free, pay, noble search over the type 4 cache file, matching by info's id, and
     * sets resource_new from the first match.
     */
    public void fillLiveGiftResource(LGiftInfo info) {
        File cacheFile = new File(StorageUtil.getDownloadDir(), "cache_livegift_list");
        String content = StorageUtil.readText(cacheFile, false);
        if (content == null) return;

        try {
            JSONObject json = new JSONObject(content);
            JSONObject responseStatus = json.getJSONObject("response_status");
            if (!responseStatus.has("error") || "".equals(responseStatus.getString("error"))) {
                JSONObject responseData = json.getJSONObject("response_data");

                if (responseData.has("free")) {
                    JSONArray free = responseData.getJSONArray("free");
                    for (int i = 0; i < free.length(); i++) {
                        FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(free.getJSONObject(i));
                        if (item.mId == info.getId()) {
                            info.setResource_new(item.resource_new);
                            return;
                        }
                    }
                }
                if (responseData.has("pay")) {
                    JSONArray pay = responseData.getJSONArray("pay");
                    for (int i = 0; i < pay.length(); i++) {
                        FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(pay.getJSONObject(i));
                        if (item.mId == info.getId()) {
                            info.setResource_new(item.resource_new);
                            return;
                        }
                    }
                }
                if (responseData.has("noble")) {
                    JSONArray noble = responseData.getJSONArray("noble");
                    for (int i = 0; i < noble.length(); i++) {
                        FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(noble.getJSONObject(i));
                        if (item.mId == info.getId()) {
                            info.setResource_new(item.resource_new);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses tag 0 replies and type 0 cache text. An error status returns before anything changes.
     * "free" and "pay" are read with getJSONArray, so a reply missing either throws and is caught,
     * leaving liveGifts, extraGifts and the file as they were; the other sections are optional.
     */
    private void parseLiveGiftList(String json, int tag, boolean fromCache) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject status = root.getJSONObject("response_status");
            if (status.has("error") && !"".equals(status.getString("error"))) {
                return;
            }

            ArrayList<FriendsSongMenuGiftItem> extraList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> freeList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> payList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> nobleList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> familyList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> activityList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> luckyList = new ArrayList<>();

            // Unless this is a multi-region build, a local flower entry with id 0 and seq 0 is
            // placed first in the free list. After the merge it sorts ahead of every pay item
            // whose seq is 0 or more.
            FriendsSongMenuGiftItem flower = new FriendsSongMenuGiftItem();
            if (!AppUrls.isMultiRegionBuild()) {
                flower.mId = 0;
                flower.mName = ResourceHelper.getInstance().getString(R.string.free_flower);
                flower.mPrice = 0;
                flower.mImage = "image_flower";
                flower.mSeq = 0;
                freeList.add(flower);
            }

            JSONObject data = root.getJSONObject("response_data");
            JSONArray extraArray = data.optJSONArray("extra");
            JSONArray freeArray = data.getJSONArray("free");
            JSONArray payArray = data.getJSONArray("pay");
            JSONArray nobleArray = data.optJSONArray("noble");

            if (extraArray != null) {
                for (int i = 0; i < extraArray.length(); i++) {
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(extraArray.getJSONObject(i));
                    extraList.add(item);
                }
            }
            preloadResources(extraList);

            for (int i = 0; i < freeArray.length(); i++) {
                FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(freeArray.getJSONObject(i));
                freeList.add(item);
            }

            for (int i = 0; i < payArray.length(); i++) {
                FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(payArray.getJSONObject(i));
                payList.add(item);
            }
            // Merges the free items into payList by seq (see insertSorted), so from here payList
            // holds both groups.
            insertSorted(freeList, payList);
            preloadResources(payList);

            if (nobleArray != null) {
                for (int i = 0; i < nobleArray.length(); i++) {
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(nobleArray.getJSONObject(i));
                    nobleList.add(item);
                }
            }
            preloadResources(nobleList);

            // Runs before the activity and family sections, so if a later step throws, the saved
            // timestamps and the 6506 event have already happened.
            updateTimestamps(data, tag);

            JSONArray luckyArray = data.optJSONArray("luckyBoxList");
            if (luckyArray != null) {
                for (int i = 0; i < luckyArray.length(); i++) {
                    LuckyBoxGiftItem item = LuckyBoxGiftItem.parseFromJson(luckyArray.getJSONObject(i));
                    luckyList.add(item);
                }
            }
            // activityList is still empty here, so lucky box items simply come before the activity
            // items.
            activityList.addAll(0, luckyList);

            JSONArray activityArray = data.optJSONArray("activity");
            if (activityArray != null) {
                for (int i = 0; i < activityArray.length(); i++) {
                    FriendsSongMenuGiftItem item = ActivityGiftItem.parseFromJson(activityArray.getJSONObject(i));
                    activityList.add(item);
                    if (item.isGlobalGift()) {
                        // Each global gift overwrites this static field, so the last one in parse
                        // order wins. In this parser only activity items are tested for it and for
                        // selectedGift.
                        ControlScreenView.sharedGift = item;
                    }
                    if (selectedGiftId != 0 && selectedGiftId == item.mId) {
                        selectedGift = item;
                    }
                }
            }
            preloadPreviews(activityList);
            preloadResources(activityList);

            JSONArray familyArray = data.optJSONArray("family");
            if (familyArray != null) {
                for (int i = 0; i < familyArray.length(); i++) {
                    FriendsSongMenuGiftItem item = ClanGiftItem.parseFromJson(familyArray.getJSONObject(i));
                    familyList.add(item);
                }
            }
            preloadResources(familyList);

            // Refilled in place, only after every section has parsed, so references handed out
            // earlier see the new contents.
            liveGifts.clear();
            liveGifts.addAll(payList);
            liveGifts.addAll(activityList);
            liveGifts.addAll(familyList);
            liveGifts.addAll(nobleList);

            extraGifts.clear();
            extraGifts.addAll(extraList);

            if (listeners != null) {
                for (GiftListener listener : listeners) {
                    listener.onGiftsLoaded(payList, nobleList, activityList, familyList, tag);
                }
            }

            // Only network replies are saved, so replaying the cache never rewrites the file.
            if (!fromCache) {
                File cacheFile = new File(StorageUtil.getDownloadDir(), "cache_gift_list");
                StorageUtil.writeLine(cacheFile, json, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the radio hongbao lists from a tag 12 reply. An error status returns first and keeps
     * the old contents. Otherwise both lists are cleared before reading, so a reply without gplist
     * or gpinfo leaves the matching list empty.
     */
    private void parseRadioHongbao(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject status = root.getJSONObject("response_status");
            if (status.has("error") && !"".equals(status.getString("error"))) {
                return;
            }

            JSONObject data = root.getJSONObject("response_data");
            radioHongbaoList.clear();
            JSONArray gplist = data.optJSONArray("gplist");
            if (gplist != null) {
                for (int i = 0; i < gplist.length(); i++) {
                    JSONObject giftJson = gplist.getJSONObject(i);
                    // Parsed with the flag set to true, where parseGiftList passes false for the
                    // same structure.
                    SendHongbao hongbao = SendHongbao.Companion.parseFromJson(giftJson, true);
                    radioHongbaoList.add(hongbao);
                }
            }

            radioHongbaoInfos.clear();
            JSONObject gpinfo = data.optJSONObject("gpinfo");
            if (gpinfo != null) {
                @SuppressWarnings("rawtypes")
                Iterator keys = gpinfo.keys();
                while (keys.hasNext()) {
                    JSONObject info = gpinfo.optJSONObject(keys.next().toString());
                    if (info == null) continue;
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(info);
                    radioHongbaoInfos.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the type 1, 2 and 4 lists from the network or the cache. Sections are read in the
     * order extra, free, pay, noble, weekstar, treasure, lucky box, activity, family. The order
     * matters because the challenge gifts are first-wins and sharedGift and selectedGift are
     * last-wins across sections.
     */
    private void parseGiftList(String json, int type, boolean fromCache) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject status = root.getJSONObject("response_status");
            if (status.has("error") && !"".equals(status.getString("error"))) {
                return;
            }

            ArrayList<FriendsSongMenuGiftItem> extraList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> freeList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> payList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> nobleList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> weekstarList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> treasureList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> activityList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> familyList = new ArrayList<>();
            ArrayList<FriendsSongMenuGiftItem> luckyList = new ArrayList<>();

            JSONObject data = root.getJSONObject("response_data");
            JSONArray extraArray = data.optJSONArray("extra");
            // These flags make only the first item flagged for challenge 1 the song gift, and only
            // the first flagged for challenge 2 the pending gift, across all sections in parse
            // order. Lucky box items are not checked.
            boolean songGiftSet = false;
            boolean pendingGiftSet = false;

            if (extraArray != null) {
                for (int i = 0; i < extraArray.length(); i++) {
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(extraArray.getJSONObject(i));
                    extraList.add(item);

                    // Extra items take part in the challenge choice but are not tested for
                    // sharedGift or selectedGift.
                    if (item.mChallengeSwift == 1) {
                        if (item.mChallenge == 1 && !songGiftSet) {
                            KRoomHandler.getInstance().setSongGift(item);
                            songGiftSet = true;
                        } else if (item.mChallenge == 2 && !pendingGiftSet) {
                            KRoomHandler.getInstance().setPendingGift(item);
                            pendingGiftSet = true;
                        }
                    }
                }
            }
            preloadResources(extraList);

            if (data.has("free")) {
                JSONArray freeArray = data.getJSONArray("free");
                for (int i = 0; i < freeArray.length(); i++) {
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(freeArray.getJSONObject(i));
                    freeList.add(item);

                    if (item.isGlobalGift()) {
                        ControlScreenView.sharedGift = item;
                    }
                    if (selectedGiftId != 0 && selectedGiftId == item.mId) {
                        selectedGift = item;
                    }

                    if (item.mChallengeSwift == 1) {
                        if (item.mChallenge == 1 && !songGiftSet) {
                            KRoomHandler.getInstance().setSongGift(item);
                            songGiftSet = true;
                        } else if (item.mChallenge == 2 && !pendingGiftSet) {
                            KRoomHandler.getInstance().setPendingGift(item);
                            pendingGiftSet = true;
                        }
                    }
                }
            }

            // Each pay item that is a free ticket replaces this variable instead of entering
            // payList, so when there are several tickets only the last is kept.
            FriendsSongMenuGiftItem freeTicket = null;
            if (data.has("pay")) {
                JSONArray payArray = data.getJSONArray("pay");
                for (int i = 0; i < payArray.length(); i++) {
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(payArray.getJSONObject(i));

                    if (item.isFreeTicket()) {
                        freeTicket = item;
                    } else {
                        payList.add(item);
                    }

                    if (item.isGlobalGift()) {
                        ControlScreenView.sharedGift = item;
                    }
                    if (selectedGiftId != 0 && selectedGiftId == item.mId) {
                        selectedGift = item;
                    }

                    if (item.mChallengeSwift == 1) {
                        if (item.mChallenge == 1 && !songGiftSet) {
                            KRoomHandler.getInstance().setSongGift(item);
                            songGiftSet = true;
                        } else if (item.mChallenge == 2 && !pendingGiftSet) {
                            KRoomHandler.getInstance().setPendingGift(item);
                            pendingGiftSet = true;
                        }
                    }
                }
            }

            // The merge runs before the synthetic entry is added, so that entry is not placed by
            // seq.
            insertSorted(freeList, payList);
            // Types 1 and 4 get a synthetic entry with id -1 at index 0. Example: payList [A, B]
            // with free ticket T becomes [-1, T, A, B] for type 1 and [T, A, B] for type 2.
            if (type == 1 || type == 4) {
                FriendsSongMenuGiftItem hongbao = new FriendsSongMenuGiftItem();
                hongbao.mId = -1;
                hongbao.mName = ResourceHelper.getInstance().getString(R.string.red_envelope);
                hongbao.mPrice = 0;
                payList.add(0, hongbao);
            }
            // The free ticket goes right after the red envelope entry, or first if there is none
            if (freeTicket != null) {
                if (!payList.isEmpty() && payList.get(0).mId == -1) {
                    payList.add(1, freeTicket);
                } else {
                    payList.add(0, freeTicket);
                }
            }
            preloadResources(payList);

            if (data.has("noble")) {
                JSONArray nobleArray = data.getJSONArray("noble");
                for (int i = 0; i < nobleArray.length(); i++) {
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(nobleArray.getJSONObject(i));
                    nobleList.add(item);

                    if (item.isGlobalGift()) {
                        ControlScreenView.sharedGift = item;
                    }
                    if (selectedGiftId != 0 && selectedGiftId == item.mId) {
                        selectedGift = item;
                    }

                    if (item.mChallengeSwift == 1) {
                        if (item.mChallenge == 1 && !songGiftSet) {
                            KRoomHandler.getInstance().setSongGift(item);
                            songGiftSet = true;
                        } else if (item.mChallenge == 2 && !pendingGiftSet) {
                            KRoomHandler.getInstance().setPendingGift(item);
                            pendingGiftSet = true;
                        }
                    }
                }
            }
            // Noble, weekstar, treasure, activity and family items get previews preloaded as well
            // as resources. Extra and pay items get resources only.
            preloadPreviews(nobleList);
            preloadResources(nobleList);

            if (data.has("weekstar")) {
                JSONArray weekstarArray = data.getJSONArray("weekstar");
                for (int i = 0; i < weekstarArray.length(); i++) {
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(weekstarArray.getJSONObject(i));
                    weekstarList.add(item);

                    if (item.isGlobalGift()) {
                        ControlScreenView.sharedGift = item;
                    }
                    if (selectedGiftId != 0 && selectedGiftId == item.mId) {
                        selectedGift = item;
                    }

                    if (item.mChallengeSwift == 1) {
                        if (item.mChallenge == 1 && !songGiftSet) {
                            KRoomHandler.getInstance().setSongGift(item);
                            songGiftSet = true;
                        } else if (item.mChallenge == 2 && !pendingGiftSet) {
                            KRoomHandler.getInstance().setPendingGift(item);
                            pendingGiftSet = true;
                        }
                    }
                }
            }
            preloadPreviews(weekstarList);
            preloadResources(weekstarList);

            if (data.has("treasure")) {
                JSONArray treasureArray = data.getJSONArray("treasure");
                for (int i = 0; i < treasureArray.length(); i++) {
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(treasureArray.getJSONObject(i));
                    treasureList.add(item);

                    if (item.isGlobalGift()) {
                        ControlScreenView.sharedGift = item;
                    }
                    if (selectedGiftId != 0 && selectedGiftId == item.mId) {
                        selectedGift = item;
                    }

                    if (item.mChallengeSwift == 1) {
                        if (item.mChallenge == 1 && !songGiftSet) {
                            KRoomHandler.getInstance().setSongGift(item);
                            songGiftSet = true;
                        } else if (item.mChallenge == 2 && !pendingGiftSet) {
                            KRoomHandler.getInstance().setPendingGift(item);
                            pendingGiftSet = true;
                        }
                    }
                }
            }
            preloadPreviews(treasureList);
            preloadResources(treasureList);

            JSONArray luckyArray = data.optJSONArray("luckyBoxList");
            if (luckyArray != null) {
                for (int i = 0; i < luckyArray.length(); i++) {
                    LuckyBoxGiftItem item = LuckyBoxGiftItem.parseFromJson(luckyArray.getJSONObject(i));
                    luckyList.add(item);
                }
            }
            // activityList is empty at this point, so lucky box items end up first.
            activityList.addAll(0, luckyList);

            JSONArray activityArray = data.optJSONArray("activity");
            if (activityArray != null) {
                for (int i = 0; i < activityArray.length(); i++) {
                    FriendsSongMenuGiftItem item = ActivityGiftItem.parseFromJson(activityArray.getJSONObject(i));
                    activityList.add(item);

                    if (item.isGlobalGift()) {
                        ControlScreenView.sharedGift = item;
                    }
                    if (selectedGiftId != 0 && selectedGiftId == item.mId) {
                        selectedGift = item;
                    }

                    if (item.mChallengeSwift == 1) {
                        if (item.mChallenge == 1 && !songGiftSet) {
                            KRoomHandler.getInstance().setSongGift(item);
                            songGiftSet = true;
                        } else if (item.mChallenge == 2 && !pendingGiftSet) {
                            KRoomHandler.getInstance().setPendingGift(item);
                            pendingGiftSet = true;
                        }
                    }
                }
            }
            preloadPreviews(activityList);
            preloadResources(activityList);

            JSONArray familyArray = data.optJSONArray("family");
            if (familyArray != null) {
                for (int i = 0; i < familyArray.length(); i++) {
                    FriendsSongMenuGiftItem item = ClanGiftItem.parseFromJson(familyArray.getJSONObject(i));
                    familyList.add(item);

                    if (item.isGlobalGift()) {
                        ControlScreenView.sharedGift = item;
                    }
                    if (selectedGiftId != 0 && selectedGiftId == item.mId) {
                        selectedGift = item;
                    }

                    if (item.mChallengeSwift == 1) {
                        if (item.mChallenge == 1 && !songGiftSet) {
                            KRoomHandler.getInstance().setSongGift(item);
                            songGiftSet = true;
                        } else if (item.mChallenge == 2 && !pendingGiftSet) {
                            KRoomHandler.getInstance().setPendingGift(item);
                            pendingGiftSet = true;
                        }
                    }
                }
            }
            preloadPreviews(familyList);
            preloadResources(familyList);

            // Rebuilt only after every section has parsed. Weekstar, treasure and extra items are
            // left out, and this method stores extra items nowhere.
            allGifts.clear();
            allGifts.addAll(payList);
            allGifts.addAll(nobleList);
            allGifts.addAll(activityList);
            allGifts.addAll(familyList);

            // Cleared even when gplist is absent, leaving the list empty after such a reply.
            hongbaoList.clear();
            JSONArray gplist = data.optJSONArray("gplist");
            if (gplist != null) {
                for (int i = 0; i < gplist.length(); i++) {
                    JSONObject giftJson = gplist.getJSONObject(i);
                    SendHongbao hongbao = SendHongbao.Companion.parseFromJson(giftJson, false);
                    hongbaoList.add(hongbao);
                }
            }

            hongbaoInfos.clear();
            JSONObject gpinfo = data.optJSONObject("gpinfo");
            if (gpinfo != null) {
                @SuppressWarnings("rawtypes")
                Iterator keys = gpinfo.keys();
                while (keys.hasNext()) {
                    JSONObject info = gpinfo.optJSONObject(keys.next().toString());
                    if (info == null) continue;
                    FriendsSongMenuGiftItem item = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(info);
                    hongbaoInfos.add(item);
                }
            }

            // Saved timestamps and new flags are kept separately for each type (see
            // updateTimestamps).
            updateTimestamps(data, type);

            // isCache mirrors fromCache, so listeners can tell a replayed file from a live reply.
            if (listeners != null) {
                for (GiftListener listener : listeners) {
                    listener.onAllGiftsLoaded(payList, nobleList, activityList, familyList, treasureList, weekstarList, type, fromCache);
                }
            }

            // The cache file is chosen by type: 1 is ktv, 4 is live and 2 is radio; any other type
            // writes "cache_gamegift_list". Only network replies are written.
            if (!fromCache) {
                String cacheFileName;
                if (type == 1) {
                    cacheFileName = "cache_ktvgift_list";
                } else if (type == 4) {
                    cacheFileName = "cache_livegift_list";
                } else if (type == 2) {
                    cacheFileName = "cache_radiogift_list";
                } else {
                    cacheFileName = "cache_gamegift_list";
                }
                File cacheFile = new File(StorageUtil.getDownloadDir(), cacheFileName);
                StorageUtil.writeLine(cacheFile, json, false);
            }
        } catch (Exception e) {
            // Any exception ends the parse here. Earlier side effects, such as the KRoomHandler
            // gifts, sharedGift and preloads, stay applied even if the shared lists were not
            // refilled.
            e.printStackTrace();
        }
    }

    /**
     * response_data is read as text and parsed again. Only pop == 1 acts: give_coin goes both to
     * setRoomMode and as the type argument of showDiscountGift, together with salt, sign and gid.
     * A missing key throws and is caught, so nothing is shown.
     */
    private void handleDiscountResponse(String json, KRoomUserInfo extra) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject status = root.getJSONObject("response_status");
            if (status.has("error") && !"".equals(status.getString("error"))) {
                return;
            }

            String dataStr = root.getString("response_data");
            JSONObject dataJson = new JSONObject(dataStr);
            int pop = dataJson.getInt("pop");
            if (pop == 1) {
                int salt = dataJson.getInt("salt");
                String sign = dataJson.getString("sign");
                int giftId = dataJson.getInt("gid");
                int rtype = dataJson.getInt("give_coin");
                KRoomHandler.getInstance().setRoomMode(rtype);
                KRoomPresenter.getInstance().showDiscountGift(giftId, rtype, salt, sign, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads each non-empty preview URL unless GiftResManager already holds a resource for that
     * gift id. The cache check is by id, not by URL.
     */
    private void preloadPreviews(ArrayList<FriendsSongMenuGiftItem> items) {
        for (FriendsSongMenuGiftItem item : items) {
            if (!TextUtils.isEmpty(item.preview_url)) {
                if (!GiftResManager.getInstance().hasCachedResource(item.mId)) {
                    GiftResManager.getInstance().downloadResource(item.preview_url, item.mId);
                }
            }
        }
    }

    /**
     * Merges target group into source, maintaining sort order by seq.
     * Insert logic: find position where target item's seq <= source item's seq
     */
    private void insertSorted(ArrayList<FriendsSongMenuGiftItem> target, ArrayList<FriendsSongMenuGiftItem> source) {
        // Takes target items in their own order and puts each one before the first source item, at
        // or after the previous insertion point, whose seq is not smaller; if none qualifies, the
        // item is appended. Example: source seqs [2, 5, 9] and target [1, 6]: 1 goes to index 0,
        // giving [1, 2, 5, 9], then 6 is searched from index 1 and lands before 9, giving [1, 2,
        // 5, 6, 9].
        int insertPos = 0;
        for (FriendsSongMenuGiftItem targetItem : target) {
            int pos = source.size();
            for (int i = insertPos; i < source.size(); i++) {
                FriendsSongMenuGiftItem sourceItem = source.get(i);
                // On equal seq the target item goes first.
                if (targetItem.mSeq <= sourceItem.mSeq) {
                    pos = i;
                    break;
                }
            }
            source.add(pos, targetItem);
            // The search resumes after the item just inserted, so target order is never changed:
            // target [6, 1] into [2, 5, 9] yields [2, 5, 6, 1, 9]. The result is sorted only when
            // both lists already are.
            insertPos = pos + 1;
        }
    }

    /**
     * Returns without posting anything when "gift_timestamp" is absent. Otherwise each server
     * timestamp larger than the one saved for this type is stored and its new flag set true; flags
     * are never cleared here. Example: saved 100 and server 150 stores 150 and sets the flag, and
     * a later 150 changes nothing.
     */
    private void updateTimestamps(JSONObject data, int type) {
        JSONObject timestamps = data.optJSONObject("gift_timestamp");
        if (timestamps == null) return;

        // optLong yields 0 for a missing key, which never replaces a saved value of 0 or more.
        long commonTimestamp = timestamps.optLong("common_gift");
        long nobleTimestamp = timestamps.optLong("noble_gift");
        SettingsStore prefs = SettingsStore.getInstance();

        long savedCommon = prefs.getLong("common_gift_timestamp_song" + type, 0L);
        long savedNoble = prefs.getLong("noble_gift_timestamp_song" + type, 0L);

        if (commonTimestamp > savedCommon) {
            prefs.putLong("common_gift_timestamp_song" + type, commonTimestamp);
            prefs.putBoolean("common_gift_new_song" + type, true);
        }

        if (nobleTimestamp > savedNoble) {
            prefs.putLong("noble_gift_timestamp_song" + type, nobleTimestamp);
            prefs.putBoolean("noble_gift_new_song" + type, true);
        }

        // Event 6506 with the type is posted whether or not any timestamp changed.
        EventBus.BusEvent event = new EventBus.BusEvent(6506);
        event.payload = type;
        EventBus.getDefault().post(event);
    }

    /**
     * For each item, if resource_url is set and GiftResLoader lacks resource_idx, the resource is
     * downloaded. Otherwise, if resource_new is set and ResourceManager lacks the gift id, it is
     * resolved. resource_new is therefore tried only when resource_url is empty or its resource is
     * already present.
     */
    public void preloadResources(ArrayList<FriendsSongMenuGiftItem> items) {
        for (FriendsSongMenuGiftItem item : items) {
            if (!TextUtils.isEmpty(item.resource_url) && !GiftResLoader.getInstance().hasResource(item.resource_idx)) {
                GiftResLoader.getInstance().downloadGift(item.resource_url, item.resource_idx);
            } else if (!TextUtils.isEmpty(item.resource_new) && !ResourceManager.getInstance().hasResource(item.mId)) {
                ResourceManager.getInstance().resolveResource(item.mId, item.resource_new);
            }
        }
    }

    /**
     * On success with ret 0, posts event 6506 for gtype and sets extraB true only when create_time
     * is newer than both saved timestamps. Example: saved 100 and 200 with create_time 150 leaves
     * extraB unset. Saved timestamps are not changed here, and any other reply posts nothing.
     */
    private void parseGiftTimestamp(String json, int gtype) {
        try {
            JSONObject root = new JSONObject(json);
            if (ResponseParser.isSuccess(root)) {
                JSONObject data = ResponseParser.getResponseData(root);
                if (data.getInt("ret") == 0) {
                    long createTime = data.getLong("create_time");

                    SettingsStore prefs = SettingsStore.getInstance();
                    long savedCommon = prefs.getLong("common_gift_timestamp_song" + gtype, 0L);
                    long savedNoble = prefs.getLong("noble_gift_timestamp_song" + gtype, 0L);

                    EventBus.BusEvent event = new EventBus.BusEvent(6506);
                    event.payload = gtype;
                    if (createTime > savedCommon && createTime > savedNoble) {
                        event.extraB = true;
                    }
                    EventBus.getDefault().post(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards every reply unchanged to the outer onResponse.
     */
    private class GiftResponseCallback implements HttpRequest.ResponseListener2 {
        @Override
        public void onResponse(int code, String json, int tag, Object extra) {
            ConfigCache.this.onResponse(code, json, tag, extra);
        }
    }

    /**
     * Dispatches on the tag given to HttpRequest.request. For tags 0, 1, 2, 3, 6, 10, 11 and 12 a
     * non-200 code does nothing, while tags 7, 8 and 9 still post their event. Unknown tags are
     * ignored.
     */
    public void onResponse(int code, String json, int tag, Object extra) {
        switch (tag) {
            // extra is the Integer 0 from requestGiftList.
            case 0:  // Gift list from API
                if (code == 200) {
                    parseLiveGiftList(json, (Integer) extra, false);
                }
                break;

            case 1:  // Send gift response
            case 2:  // Send flower response
            case 11: // Open lucky box response
                // Gift, flower and lucky box replies share this path; extra must be the Bundle
                // passed with the request.
                if (code == 200) {
                    try {
                        JSONObject root = new JSONObject(json);
                        JSONObject status = root.optJSONObject("response_status");
                        JSONObject data = root.optJSONObject("response_data");

                        // The mere presence of "code" in response_status sends every listener an
                        // error with that code, whatever its value. A null status throws and is
                        // caught, so no listener hears anything.
                        if (status.has("code")) {
                            int errCode = status.getInt("code");
                            status.optString("error");
                            if (listeners != null) {
                                for (GiftListener listener : listeners) {
                                    listener.onGiftSent(errCode, null, 0, 0, 0, 0);
                                }
                            }
                            return;
                        }

                        // Values are read back from the caller's bundle. Missing int keys read as
                        // 0 and missing strings as null.
                        Bundle sendInfo = (Bundle) extra;
                        int quantity = sendInfo.getInt("sendGiftCount");
                        String song = sendInfo.getString("songName");
                        int songId = sendInfo.getInt("songId");
                        int uid = sendInfo.getInt("uid");
                        int price = sendInfo.getInt("price");
                        int isNoble = sendInfo.getInt("isVip");
                        // The vip prefix is added only when isVip is 1.
                        String giftName = (isNoble == 1 ? ResourceHelper.getInstance().getString(R.string.vip_gift) : "")
                                + sendInfo.getString("name");
                        int giftId = sendInfo.getInt("gid");
                        int offset = sendInfo.getInt("offset");

                        // For lucky boxes the gift id and name come from the reply and replace the
                        // bundle's. The send time is stored, and if the gift is found in the live,
                        // type 0 knapsack or extra lists, a local svga animation showing its image
                        // is queued.
                        if (tag == 11) {
                            UserPrefs.getInstance().putLong("key_works_lucky_box_send", System.currentTimeMillis());
                            giftId = data.optInt("gid");
                            giftName = data.optString("gift_name");
                            FriendsSongMenuGiftItem gift = getInstance().findLiveGiftById(giftId);
                            if (gift == null) {
                                gift = getInstance().findExtraGiftById(giftId);
                            }
                            if (gift != null) {
                                AnimController.AnimInfo animInfo = new AnimController.AnimInfo();
                                animInfo.name = "fuyunlihe.svga";
                                animInfo.type = "svga";
                                animInfo.isLocal = true;
                                animInfo.putImage("gift", gift.mImage);
                                BarrageManager.Companion.getInstance().addAnim(animInfo);
                            }
                        }

                        // Runs for all three tags, with offset 0 when the bundle had none.
                        BarrageManager.Companion.getInstance().addSongGift(songId, giftId, quantity, offset);

                        // Texts use the recipient's cached language, or an empty code when that
                        // user is not cached.
                        String langCode = "";
                        UserInfo targetUser = UserInfoManager.getInstance().getCachedUser(uid);
                        if (targetUser != null) {
                            langCode = targetUser.lang;
                        }

                        JSONObject msgBody = new JSONObject();
                        int freeCount = 0;
                        int coinPerItem = 0;

                        // A failure while building msgBody is caught here, so the message still
                        // goes out with whatever fields were already set.
                        try {
                            if (tag == 1 || tag == 11) {
                                // Total cost, not per item: quantity 3 at price 10 gives 30, which
                                // listeners receive as addCoin.
                                coinPerItem = quantity * price;
                                msgBody.put("gift", String.format(Locale.US, ResourceHelper.getInstance().getLangString(R.string.send_you_gift, langCode), quantity) + " \"" + giftName + "\"");
                            } else {
                                // Flowers pass their count as diffNum and 0 as addCoin.
                                freeCount = quantity;
                                msgBody.put("gift", String.format(Locale.US, ResourceHelper.getInstance().getLangString(R.string.send_you_flower, langCode), quantity) + " \"" + giftName + "\"");
                            }

                            msgBody.put("song", song);
                            msgBody.put("song_id", songId);
                            msgBody.put("name", UserInfoManager.getInstance().getCurrentUser().nick);
                            msgBody.put("body", String.format(Locale.US, ResourceHelper.getInstance().getLangString(R.string.gift_you, langCode), giftName, quantity));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Sends the recipient uid the sender's nick followed by the localized gift
                        // text, with msgBody as its JSON payload.
                        ProtoInterface.getInstance().getConfig().sendProtoMessage(uid, 102,
                                UserInfoManager.getInstance().getCurrentUser().nick + " " +
                                        String.format(Locale.US, ResourceHelper.getInstance().getLangString(R.string.gift_you, langCode), giftName, quantity),
                                msgBody.toString());

                        // Listeners get err 0, the response data and the resolved gift id, which
                        // for lucky boxes is the id from the reply.
                        if (listeners != null) {
                            for (GiftListener listener : listeners) {
                                listener.onGiftSent(0, data, giftId, quantity, coinPerItem, freeCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 3:  // Gift list by type
                if (code == 200) {
                    parseGiftList(json, (Integer) extra, false);
                }
                break;

            case 6:  // Discount response
                if (code == 200) {
                    handleDiscountResponse(json, (KRoomUserInfo) extra);
                }
                break;

            // Event 6611 is always posted. On success it carries the original message as payload
            // and sessionId as extraA, and failCount is decremented; error code 10022 instead
            // calls handleBarrageForbidden.
            case 7: {  // Barrage response
                EventBus.BusEvent event = new EventBus.BusEvent(6611);
                if (code == 200) {
                    try {
                        JSONObject root = new JSONObject(json);
                        int err = ResponseParser.getResponseCode(root);
                        if (ResponseParser.isSuccess(root)) {
                            JSONObject data = ResponseParser.getResponseData(root);
                            String msg = (String) extra;
                            event.showToast = true;
                            event.payload = msg;
                            event.extraA = data.optString("sessionId");
                            KRoomHandler.failCount--;
                        } else if (err == 10022) {
                            KRoomPresenter.getInstance().handleBarrageForbidden();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(event);
                break;
            }

            // Event 6202 always carries the requested type. Only a success adds the list and
            // replaces packGifts for type 0 or otherPackGifts for any other type; a success with
            // no data array stores an empty list.
            case 8: {  // Knapsack gifts response
                EventBus.BusEvent event = new EventBus.BusEvent(6202);
                int type = (Integer) extra;
                event.payload = type;

                if (code == 200) {
                    try {
                        JSONObject root = new JSONObject(json);
                        if (ResponseParser.isSuccess(root)) {
                            JSONArray giftArray = ResponseParser.getResponseDataArray(root);
                            ArrayList<PackGiftItem> giftList = new ArrayList<>();
                            if (giftArray != null) {
                                for (int i = 0; i < giftArray.length(); i++) {
                                    PackGiftItem item = PackGiftItem.parseFromJson(giftArray.getJSONObject(i));
                                    giftList.add(item);
                                }
                            }
                            event.showToast = true;
                            event.extraB = giftList;

                            if (type == 0) {
                                packGifts.clear();
                                packGifts.addAll(giftList);
                            } else {
                                otherPackGifts.clear();
                                otherPackGifts.addAll(giftList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(event);
                break;
            }

            // extraB is true only when flag is 1; a missing flag reads as 0.
            case 9: {  // Knapsack check response
                EventBus.BusEvent event = new EventBus.BusEvent(6203);
                if (code == 200) {
                    try {
                        JSONObject root = new JSONObject(json);
                        if (ResponseParser.isSuccess(root)) {
                            JSONObject data = ResponseParser.getResponseData(root);
                            int flag = data.optInt("flag");
                            event.showToast = true;
                            event.extraB = flag == 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(event);
                break;
            }

            // extra is the gtype from checkNewGift, which selects the saved timestamps to compare
            // against.
            case 10:  // New gift check response
                if (code == 200) {
                    parseGiftTimestamp(json, (Integer) extra);
                }
                break;

            // These are the requestLiveGiftPackets replies; they fill only the radio hongbao
            // lists.
            case 12:  // Live gift packets response
                if (code == 200) {
                    parseRadioHongbao(json);
                }
                break;
        }
    }
}
