/*
 * Keeps one shared manager that posts guide requests to the index endpoint and turns the JSON
 * replies into EventBus events. requestPageEntry and requestNewPayPanel send uid, token, action
 * and type under request codes 1 and 2. onResponse picks a parsing branch by request code, and
 * each code posts its own event id: 1 gives 10110, 2 gives 10111, 3 gives 10112 and 4 gives 10113.
 * The nested value classes carry the parsed results as event extras. Page-entry and first-pay
 * replies also set the room handler's pay-panel entry flag.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.dialog.FirstPayDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the response listener for its own requests, so the request code passed to
 * HttpRequest.request is the only thing that routes a reply to its parser.
 */
public final class GuideEntryManager implements HttpRequest.ResponseListener2 {
    /**
     * Both companion fields point to the same object, so getInstance through either one returns
     * the same manager.
     */
    public static final GuideEntryManagerCompanion companion = new GuideEntryManagerCompanion(null);
    public static final GuideEntryManagerCompanion Companion = companion;
    /**
     * Stays null until the companion's getInstance first runs; setInstance can replace it at any
     * time.
     */
    private static GuideEntryManager instance;

    /**
     * Only delegates to the private constructor, so the companion can create the singleton from
     * outside this class's private scope.
     */
    public GuideEntryManager(DefaultConstructorMarker marker) {
        this();
    }

    private GuideEntryManager() {
    }

    /**
     * Returns the raw field, which may still be null; callers that need an instance should go
     * through Companion.getInstance, which creates it.
     */
    public static final GuideEntryManager getInstance() {
        return instance;
    }

    public static final void setInstance(GuideEntryManager manager) {
        instance = manager;
    }

    /**
     * Each not-null check throws if the application context or its token is missing, and then no
     * request is sent. The type is passed as the request tag, so the reply's 10110 event carries
     * it back as payload and listeners can tell which page the entries belong to.
     */
    public final void requestPageEntry(int type) {
        HashMap params = new HashMap();
        HSingApplication application = HSingApplication.getContext();
        Intrinsics.checkNotNullExpressionValue(application, "HSingApplication.getContext()");
        params.put("uid", application.getUid());
        HSingApplication application2 = HSingApplication.getContext();
        Intrinsics.checkNotNullExpressionValue(application2, "HSingApplication.getContext()");
        String token = application2.getToken();
        Intrinsics.checkNotNullExpressionValue(token, "HSingApplication.getContext().token");
        params.put("token", token);
        params.put("action", "guide.getPageEntry");
        params.put("type", Integer.valueOf(type));
        HttpRequest.request(AppUrls.indexPhpUrl, "guide.getPageEntry", HttpRequest.HttpMethod.POST, params, this, 1, Integer.valueOf(type));
    }

    /**
     * Sends the same uid, token and type parameters under request code 2 with no tag, so its reply
     * is told apart only by that code and carries no type.
     */
    public final void requestNewPayPanel(int type) {
        HashMap params = new HashMap();
        HSingApplication application = HSingApplication.getContext();
        Intrinsics.checkNotNullExpressionValue(application, "HSingApplication.getContext()");
        params.put("uid", application.getUid());
        HSingApplication application2 = HSingApplication.getContext();
        Intrinsics.checkNotNullExpressionValue(application2, "HSingApplication.getContext()");
        String token = application2.getToken();
        Intrinsics.checkNotNullExpressionValue(token, "HSingApplication.getContext().token");
        params.put("token", token);
        params.put("action", "guide.getNewPayPannel");
        params.put("type", Integer.valueOf(type));
        HttpRequest.request(AppUrls.indexPhpUrl, "guide.getNewPayPannel", HttpRequest.HttpMethod.POST, params, this, 2, null);
    }

    /**
     * Queues a GuideRequestTask bound to this manager on ThreadManager's short-task pool, so the
     * calling thread does not wait for it.
     */
    public final void refreshGuide() {
        ThreadManager.getInstance().executeShort(new GuideRequestTask(this));
    }

    @Override
    public void onResponse(int responseCode, String response, int requestCode, Object tag) {
        if (responseCode == 200) {
            try {
                JSONObject json = new JSONObject(response);
                if (ResponseParser.isSuccess(json)) {
                    if (requestCode != 1) {
                        if (requestCode != 2) {
                            if (requestCode != 3) {
                                // Proceeds only when data.ret is 0 and an items object is present.
                                // Because ret must be 0 here, key_check_gave_point is always
                                // stored as 0. Example: items {car: 2, avatar: 0, tools: 1} sets
                                // showCar and showSpecificProp true and showAvatar false, and
                                // writes only the car and specific-props flags.
                                if (requestCode == 4) {
                                    JSONObject data = ResponseParser.getResponseData(json);
                                    Integer ret = data != null ? Integer.valueOf(data.optInt("ret")) : null;
                                    JSONObject items = data != null ? data.optJSONObject("items") : null;
                                    if (ret == null || ret.intValue() != 0 || items == null) {
                                        return;
                                    } else {
                                        UserPrefs.getInstance().putInt("key_check_gave_point", ret.intValue());
                                        boolean showCar = false;
                                        // optLong returns 0 for a missing or non-numeric key, so
                                        // an absent item type counts as not granted and its pref
                                        // flag is left as it was, never reset to false.
                                        if (items.optLong("car") > 0) {
                                            showCar = true;
                                            UserPrefs.getInstance().putBoolean("key_check_gave_point_car", true);
                                        }
                                        boolean showAvatar = false;
                                        if (items.optLong("avatar") > 0) {
                                            showAvatar = true;
                                            UserPrefs.getInstance().putBoolean("key_check_gave_point_avatar", true);
                                        }
                                        boolean showSpecificProp = false;
                                        if (items.optLong("tools") > 0) {
                                            showSpecificProp = true;
                                            UserPrefs.getInstance().putBoolean("key_check_gave_point_specific_props", true);
                                        }
                                        EventBus.BusEvent busEvent = new EventBus.BusEvent(10113);
                                        busEvent.showToast = true;
                                        busEvent.extraB = new CheckGavePointResult(showCar, showAvatar, showSpecificProp);
                                        EventBus.getDefault().post(busEvent);
                                        return;
                                    }
                                } else {
                                    // Request codes other than 1 to 4 are ignored.
                                    return;
                                }
                            } else if (!ResponseParser.getResponseDataBoolean(json)) {
                                return;
                            } else {
                                // The first-pay dialog appears only when the reply's data is true
                                // and an activity is in front. With no current activity the method
                                // returns early, so the entry flag keeps its value and no 10112
                                // event is posted.
                                Activity activity = ActivityLauncher.getCurrentActivity();
                                if (activity == null) {
                                    return;
                                }
                                FirstPayDialog firstPayDialog = new FirstPayDialog(activity);
                                firstPayDialog.show();
                                KRoomHandler roomHandler = KRoomHandler.getInstance();
                                Intrinsics.checkNotNullExpressionValue(roomHandler, "KRoomHandler.getInstance()");
                                roomHandler.setPayPanelEntry(false);
                                EventBus.BusEvent busEvent = new EventBus.BusEvent(10112);
                                busEvent.showToast = true;
                                EventBus.getDefault().post(busEvent);
                            }
                        } else {
                            // Needs ret 0, a panel object and an items array inside it; if any is
                            // missing, nothing is posted.
                            JSONObject data = ResponseParser.getResponseData(json);
                            Integer ret = data != null ? Integer.valueOf(data.optInt("ret")) : null;
                            JSONObject panel = data != null ? data.optJSONObject("panel") : null;
                            JSONArray items;
                            if (ret == null || ret.intValue() != 0 || panel == null || (items = panel.optJSONArray("items")) == null) {
                                return;
                            }
                            ArrayList<PannelItem> pannelItems = new ArrayList<>();
                            // Items keep the server's order. optString gives an empty string for a
                            // missing name or url, so the not-null checks always pass for object
                            // elements.
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.optJSONObject(i);
                                String name = item.optString("name");
                                Intrinsics.checkNotNullExpressionValue(name, "item.optString(\"name\")");
                                String url = item.optString("url");
                                Intrinsics.checkNotNullExpressionValue(url, "item.optString(\"url\")");
                                pannelItems.add(new PannelItem(name, url));
                            }
                            // desc becomes an empty string when the panel has none.
                            String desc = panel.optString("desc");
                            Intrinsics.checkNotNullExpressionValue(desc, "panel.optString(\"desc\")");
                            GetPayPannelResult getPayPannelResult = new NewPayManager.GetPayPannelResult(pannelItems, desc);
                            EventBus.BusEvent busEvent = new EventBus.BusEvent(10111);
                            busEvent.showToast = true;
                            busEvent.extraB = getPayPannelResult;
                            EventBus.getDefault().post(busEvent);
                        }
                    } else {
                        // Event 10110 is posted in every outcome of this branch. A non-zero ret,
                        // missing entries or an empty array gives showToast false, no result list
                        // and the pay-panel flag cleared.
                        JSONObject data = ResponseParser.getResponseData(json);
                        Integer ret = data != null ? Integer.valueOf(data.optInt("ret")) : null;
                        JSONArray entries = data != null ? data.optJSONArray("entrys") : null;
                        EventBus.BusEvent busEvent = new EventBus.BusEvent(10110);
                        busEvent.payload = tag;
                        if (ret == null || ret.intValue() != 0 || entries == null || entries.length() <= 0) {
                            busEvent.showToast = false;
                            KRoomHandler roomHandler = KRoomHandler.getInstance();
                            Intrinsics.checkNotNullExpressionValue(roomHandler, "KRoomHandler.getInstance()");
                            roomHandler.setPayPanelEntry(false);
                        } else {
                            ArrayList entryResults = new ArrayList();
                            int length = entries.length();
                            int i = 0;
                            while (i < length) {
                                JSONObject entry = entries.optJSONObject(i);
                                String icon = entry.optString("icon");
                                Intrinsics.checkNotNullExpressionValue(icon, "entry.optString(\"icon\")");
                                String url = entry.optString("url");
                                Intrinsics.checkNotNullExpressionValue(url, "entry.optString(\"url\")");
                                GetPageEntryResult getPageEntryResult = new PageEntryUtils.GetPageEntryResult(icon, url);
                                KRoomHandler roomHandler = KRoomHandler.getInstance();
                                Intrinsics.checkNotNullExpressionValue(roomHandler, "KRoomHandler.getInstance()");
                                // The flag is overwritten on each pass, so only the last entry's
                                // url decides it. Example: urls ".../payPannel" then ".../home"
                                // leave it false. The match is case-sensitive because ignoreCase
                                // is false.
                                roomHandler.setPayPanelEntry(StringsKt.contains((CharSequence) getPageEntryResult.getUrl(), (CharSequence) "payPannel", false));
                                entryResults.add(getPageEntryResult);
                                i++;
                            }
                            busEvent.showToast = true;
                            busEvent.extraB = entryResults;
                        }
                        EventBus.getDefault().post(busEvent);
                    }
                } else {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Value holder for one page entry. Equality and hash use icon and url, and getLink returns the
     * same url as getUrl.
     */
    public static class GetPageEntryResult {
        private final String icon;
        private final String url;

        public GetPageEntryResult(String icon, String url) {
            Intrinsics.checkNotNullParameter(icon, "icon");
            Intrinsics.checkNotNullParameter(url, "url");
            this.icon = icon;
            this.url = url;
        }

        public final String getIcon() {
            return this.icon;
        }

        public final String getUrl() {
            return this.url;
        }

        public final String getLink() {
            return this.url;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof GetPageEntryResult)) {
                    return false;
                }
                GetPageEntryResult getPageEntryResult = (GetPageEntryResult) obj;
                if (!Intrinsics.areEqual((Object) this.icon, (Object) getPageEntryResult.icon) || !Intrinsics.areEqual((Object) this.url, (Object) getPageEntryResult.url)) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            String iconValue = this.icon;
            int urlHash = 0;
            // The hash is 31 × icon hash + url hash. The constructor rejects nulls, so the zero
            // branches do not apply. Example: icon "a" (97) and url "b" (98) give 97 × 31 + 98 =
            // 3105.
            int hashCode = (iconValue != null ? iconValue.hashCode() : 0) * 31;
            String urlValue = this.url;
            if (urlValue != null) {
                urlHash = urlValue.hashCode();
            }
            return hashCode + urlHash;
        }

        public String toString() {
            return "GetPageEntryResult(icon=" + this.icon + ", url=" + this.url + ")";
        }
    }

    /**
     * One named link of the pay panel; equality and hash follow the same name-then-url pattern as
     * GetPageEntryResult.
     */
    public static final class PannelItem {
        private final String name;
        private final String url;

        public PannelItem(String name, String url) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(url, "url");
            this.name = name;
            this.url = url;
        }

        public final String getName() {
            return this.name;
        }

        public final String getUrl() {
            return this.url;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof PannelItem)) {
                    return false;
                }
                PannelItem pannelItem = (PannelItem) obj;
                if (!Intrinsics.areEqual((Object) this.name, (Object) pannelItem.name) || !Intrinsics.areEqual((Object) this.url, (Object) pannelItem.url)) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            String nameValue = this.name;
            int urlHash = 0;
            int hashCode = (nameValue != null ? nameValue.hashCode() : 0) * 31;
            String urlValue = this.url;
            if (urlValue != null) {
                urlHash = urlValue.hashCode();
            }
            return hashCode + urlHash;
        }

        public String toString() {
            return "PannelItem(name=" + this.name + ", url=" + this.url + ")";
        }
    }

    /**
     * Holds the list passed in rather than a copy, so later changes to that list show through
     * getItems. Equality compares the lists element by element in order, using PannelItem.equals.
     */
    public static class GetPayPannelResult {
        private final String desc;
        private final ArrayList<PannelItem> items;

        public GetPayPannelResult(ArrayList<PannelItem> items, String desc) {
            Intrinsics.checkNotNullParameter(items, "items");
            Intrinsics.checkNotNullParameter(desc, "desc");
            this.items = items;
            this.desc = desc;
        }

        public final String getDesc() {
            return this.desc;
        }

        public final ArrayList<PannelItem> getItems() {
            return this.items;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof GetPayPannelResult)) {
                    return false;
                }
                GetPayPannelResult getPayPannelResult = (GetPayPannelResult) obj;
                if (!Intrinsics.areEqual(this.items, getPayPannelResult.items) || !Intrinsics.areEqual((Object) this.desc, (Object) getPayPannelResult.desc)) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            ArrayList<PannelItem> arrayList = this.items;
            int descHash = 0;
            int hashCode = (arrayList != null ? arrayList.hashCode() : 0) * 31;
            String descValue = this.desc;
            if (descValue != null) {
                descHash = descValue.hashCode();
            }
            return hashCode + descHash;
        }

        public String toString() {
            return "GetPayPannelResult(items=" + this.items + ", desc=" + this.desc + ")";
        }
    }

    /**
     * Carries which reward types had a positive count in the code 4 reply, as the 10113 event's
     * extra.
     */
    public static final class CheckGavePointResult {
        private final boolean showAvatar;
        private final boolean showCar;
        private final boolean showSpecificProp;

        public CheckGavePointResult(boolean showCar, boolean showAvatar, boolean showSpecificProp) {
            this.showCar = showCar;
            this.showAvatar = showAvatar;
            this.showSpecificProp = showSpecificProp;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof CheckGavePointResult)) {
                    return false;
                }
                CheckGavePointResult checkGavePointResult = (CheckGavePointResult) obj;
                if (!(this.showCar == checkGavePointResult.showCar && this.showAvatar == checkGavePointResult.showAvatar && this.showSpecificProp == checkGavePointResult.showSpecificProp)) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            // Each flag counts as 1 or 0 and is folded in with the multiplier 31. Example: car
            // true, avatar false, prop true gives (1 × 31 + 0) × 31 + 1 = 962.
            int result = (this.showCar ? 1 : 0) * 31;
            result = (result + (this.showAvatar ? 1 : 0)) * 31;
            return result + (this.showSpecificProp ? 1 : 0);
        }

        public String toString() {
            return "CheckGavePointResult(showCar=" + this.showCar + ", showAvatar=" + this.showAvatar + ", showSpecificProp=" + this.showSpecificProp + ")";
        }
    }

    /**
     * Creates the shared manager lazily with a double check. The outer null test skips the lock
     * once the manager exists. The inner test, run under a lock on the class's KClass object,
     * stops two threads that both passed the outer test from each creating a manager.
     */
    public static final class GuideEntryManagerCompanion {
        private GuideEntryManagerCompanion() {
        }

        public GuideEntryManagerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final GuideEntryManager getInstance() {
            if (GuideEntryManager.getInstance() == null) {
                synchronized (Reflection.getOrCreateKotlinClass(GuideEntryManager.class)) {
                    if (GuideEntryManager.getInstance() == null) {
                        GuideEntryManager.setInstance(new GuideEntryManager(null));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            GuideEntryManager manager = GuideEntryManager.getInstance();
            Intrinsics.checkNotNull(manager);
            return manager;
        }
    }
}
