/*
 * Keeps a queue of countdown dialogs so that only one is shown at a time, and sends the two rocket
 * red-packet requests, turning their replies into bus events. The show methods either queue a
 * bound dialog or, when the room presenter has no activity, store the raw payload until
 * dispatchPending replays it. addDialog and each dismissal both call showFirstDialog, so the head
 * of the queue is always the dialog on screen or the next one to show. openRedPacket and
 * requestRedPacketHistory pass request codes 1 and 2, and onResponse uses those codes to choose
 * how to parse the body and which event to post.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.PrizeDialog;
import com.quavovo.hsing.dialog.RocketHongbaoDialog;
import com.quavovo.hsing.dialog.RocketResultDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.CountdownDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The manager is the HTTP listener for its own two requests and also the dismiss listener for
 * every dialog it queues, which is how the queue moves forward.
 */
public final class RocketManager implements HttpRequest.ResponseListener2, DialogInterface.OnDismissListener {
    /**
     * Shared instance, read and created by getInstance and replaceable through setInstance.
     */
    private static RocketManager instance;
    public static final Companion companion = new Companion(null);
    /**
     * Same object as companion, exposed under a second name for callers that use either spelling.
     */
    public static final Companion Companion = companion;
    /**
     * The head is the dialog being shown or about to be shown; every later entry waits until the
     * dialogs ahead of it are dismissed.
     */
    private final LinkedList<CountdownDialog> dialogQueue = new LinkedList<>();
    /**
     * Payloads that arrived while no room activity existed, kept in arrival order until
     * dispatchPending or clearAll empties the list.
     */
    private final ArrayList<JSONObject> pendingJson = new ArrayList<>();

    public static final class Companion {
        private Companion() {
        }

        /** The manager, made on first use. */
        public final RocketManager getInstance() {
            // Delegates to the static getInstance, so both routes return the same manager.
            return RocketManager.getInstance();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * One other user's opening record, holding their nick, their avatar and the prizes they
     * received, built by parseHistory.
     */
    public static final class PrizeHistory {
        private final String avatar;
        private final String name;
        private final ArrayList<Prize> prizeList;

        public PrizeHistory(String name, String avatar, ArrayList<Prize> prizeList) {
            this.name = name;
            this.avatar = avatar;
            this.prizeList = prizeList;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PrizeHistory)) {
                return false;
            }
            PrizeHistory prizeHistory = (PrizeHistory) obj;
            // Lists are compared with their own equals, so two histories match only if their
            // prizes are equal element by element and in the same order.
            return Intrinsics.areEqual(this.name, prizeHistory.name) && Intrinsics.areEqual(this.avatar, prizeHistory.avatar) && Intrinsics.areEqual(this.prizeList, prizeHistory.prizeList);
        }

        public final String getAvatar() {
            return this.avatar;
        }

        public final String getName() {
            return this.name;
        }

        public final ArrayList<Prize> getPrizeList() {
            return this.prizeList;
        }

        @Override
        public int hashCode() {
            String name = this.name;
            int prizeListHash = 0;
            // Each null field adds 0, and every field after the first is added to a running value
            // that is multiplied by 31 first.
            int hashCode = (name != null ? name.hashCode() : 0) * 31;
            String avatar = this.avatar;
            int hashCode2 = (hashCode + (avatar != null ? avatar.hashCode() : 0)) * 31;
            ArrayList<Prize> arrayList = this.prizeList;
            if (arrayList != null) {
                prizeListHash = arrayList.hashCode();
            }
            return hashCode2 + prizeListHash;
        }

        @Override
        public String toString() {
            return "PrizeHistory(name=" + this.name + ", avatar=" + this.avatar + ", prizeList=" + this.prizeList + ")";
        }
    }

    /**
     * A single prize item parsed from the JSON fields item_name, item_amount, item_url and
     * item_type.
     */
    public static final class Prize {
        private final int amount;
        private final String name;
        private final int type;
        private final String url;

        public Prize(String name, int amount, String url, int type) {
            this.name = name;
            this.amount = amount;
            this.url = url;
            this.type = type;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Prize)) {
                return false;
            }
            Prize prize = (Prize) obj;
            return Intrinsics.areEqual(this.name, prize.name) && this.amount == prize.amount && Intrinsics.areEqual(this.url, prize.url) && this.type == prize.type;
        }

        public final int getAmount() {
            return this.amount;
        }

        public final String getName() {
            return this.name;
        }

        public final int getType() {
            return this.type;
        }

        public final String getUrl() {
            return this.url;
        }

        @Override
        public int hashCode() {
            String name = this.name;
            int urlHash = 0;
            // Worked example: with a null name, amount 2, a null url and type 1, this gives
            // (0*31+2)*31 = 62, then 62 plus 0 for the url, times 31, is 1922, and adding the type
            // gives 1923.
            int hashCode = (((name != null ? name.hashCode() : 0) * 31) + Integer.hashCode(this.amount)) * 31;
            String url = this.url;
            if (url != null) {
                urlHash = url.hashCode();
            }
            return ((hashCode + urlHash) * 31) + Integer.hashCode(this.type);
        }

        @Override
        public String toString() {
            return "Prize(name=" + this.name + ", amount=" + this.amount + ", url=" + this.url + ", type=" + this.type + ")";
        }
    }

    /**
     * Parsed reply to an open request, holding the packet id, the launcher's nick, the special
     * flag, the caller's own prizes, the open count, and one page of other users' history with its
     * offset.
     */
    public static final class RocketResult {
        private final ArrayList<PrizeHistory> historyList;
        private final String id;
        private final String nick;
        private final int num;
        /**
         * This is the only mutable field, and equals and hashCode both read it. Changing it with
         * setOffset while the object sits in a hash-based collection leaves it filed under its old
         * hash.
         */
        private int offset;
        private final ArrayList<Prize> prizeList;
        private final boolean special;

        public RocketResult(String id, String nick, boolean special, ArrayList<Prize> prizeList, int num, int offset, ArrayList<PrizeHistory> historyList) {
            this.id = id;
            this.nick = nick;
            this.special = special;
            this.prizeList = prizeList;
            this.num = num;
            this.offset = offset;
            this.historyList = historyList;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RocketResult)) {
                return false;
            }
            RocketResult rocketResult = (RocketResult) obj;
            return Intrinsics.areEqual(this.id, rocketResult.id) && Intrinsics.areEqual(this.nick, rocketResult.nick) && this.special == rocketResult.special && Intrinsics.areEqual(this.prizeList, rocketResult.prizeList) && this.num == rocketResult.num && this.offset == rocketResult.offset && Intrinsics.areEqual(this.historyList, rocketResult.historyList);
        }

        public final ArrayList<PrizeHistory> getHistoryList() {
            return this.historyList;
        }

        public final String getId() {
            return this.id;
        }

        public final String getNick() {
            return this.nick;
        }

        public final int getNum() {
            return this.num;
        }

        public final int getOffset() {
            return this.offset;
        }

        public final ArrayList<Prize> getPrizeList() {
            return this.prizeList;
        }

        @Override
        public int hashCode() {
            String id = this.id;
            int historyListHash = 0;
            int hashCode = (id != null ? id.hashCode() : 0) * 31;
            String nick = this.nick;
            int hashCode2 = (hashCode + (nick != null ? nick.hashCode() : 0)) * 31;
            // The special flag counts as 1 when true and 0 when false in the hash.
            int specialHash = this.special ? 1 : 0;
            int hashCodeSpecial = (hashCode2 + specialHash) * 31;
            ArrayList<Prize> arrayList = this.prizeList;
            int hashCode3 = (((((hashCodeSpecial + (arrayList != null ? arrayList.hashCode() : 0)) * 31) + Integer.hashCode(this.num)) * 31) + Integer.hashCode(this.offset)) * 31;
            ArrayList<PrizeHistory> arrayList2 = this.historyList;
            if (arrayList2 != null) {
                historyListHash = arrayList2.hashCode();
            }
            return hashCode3 + historyListHash;
        }

        public final boolean isSpecial() {
            return this.special;
        }

        public final void setOffset(int offset) {
            this.offset = offset;
        }

        @Override
        public String toString() {
            return "RocketResult(id=" + this.id + ", nick=" + this.nick + ", special=" + this.special + ", prizeList=" + this.prizeList + ", num=" + this.num + ", offset=" + this.offset + ", historyList=" + this.historyList + ")";
        }
    }

    /**
     * One page of history returned by a history request, together with the offset value the server
     * sent back.
     */
    public static final class RocketResultHistory {
        private final ArrayList<PrizeHistory> historyList;
        private final int offset;

        public RocketResultHistory(int offset, ArrayList<PrizeHistory> historyList) {
            this.offset = offset;
            this.historyList = historyList;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof RocketResultHistory)) {
                return false;
            }
            RocketResultHistory rocketResultHistory = (RocketResultHistory) obj;
            return this.offset == rocketResultHistory.offset && Intrinsics.areEqual(this.historyList, rocketResultHistory.historyList);
        }

        public final ArrayList<PrizeHistory> getHistoryList() {
            return this.historyList;
        }

        public final int getOffset() {
            return this.offset;
        }

        @Override
        public int hashCode() {
            int hashCode = Integer.hashCode(this.offset) * 31;
            ArrayList<PrizeHistory> arrayList = this.historyList;
            return hashCode + (arrayList != null ? arrayList.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "RocketResultHistory(offset=" + this.offset + ", historyList=" + this.historyList + ")";
        }
    }

    /**
     * The constructor is private, so instances come from getInstance or from whatever is passed to
     * setInstance.
     */
    private RocketManager() {
    }

    public /* synthetic */ RocketManager(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    // Queues a dialog; when asked to, it goes right after the one currently shown.
    private final void addDialog(CountdownDialog countdownDialog, boolean nextInLine) {
        // Inserting at index 1 keeps the dialog currently at the head in place. For example, a
        // queue of [A, B] becomes [A, C, B]. When the queue is empty, the dialog is appended
        // instead, because index 1 would be out of range.
        if (nextInLine && !this.dialogQueue.isEmpty()) {
            this.dialogQueue.add(1, countdownDialog);
        } else {
            this.dialogQueue.add(countdownDialog);
        }
        // Without this listener, a dismissal would never remove the head, and the next dialog
        // would never appear.
        countdownDialog.setOnDismissListener(this);
        // This only shows something if the head is idle, so a dialog added behind one that is
        // already showing simply waits.
        showFirstDialog();
    }

    private final void onDialogDismissed(DialogInterface dialogInterface) {
        if (!this.dialogQueue.isEmpty()) {
            // The head is removed only when it is the dialog that was dismissed. A dismissal of
            // any other dialog leaves the queue as it is, and the head is only checked again.
            if (this.dialogQueue.getFirst() == dialogInterface) {
                this.dialogQueue.removeFirst();
            }
            showFirstDialog();
        }
    }

    /**
     * Missing keys become an empty string or 0 through the opt getters. A null array or a null
     * element throws, and onResponse catches that.
     */
    private final ArrayList<Prize> parsePrizes(JSONArray items) {
        ArrayList<Prize> prizes = new ArrayList<>();
        int length = items.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = items.optJSONObject(i);
            String itemName = item.optString("item_name");
            int itemAmount = item.optInt("item_amount");
            String itemUrl = item.optString("item_url");
            int itemType = item.optInt("item_type");
            prizes.add(new Prize(itemName, itemAmount, itemUrl, itemType));
        }
        return prizes;
    }

    /**
     * Each entry's items array goes through parsePrizes, so a bad item anywhere aborts the whole
     * history parse.
     */
    private final ArrayList<PrizeHistory> parseHistory(JSONArray entries) {
        ArrayList<PrizeHistory> history = new ArrayList<>();
        int length = entries.length();
        for (int i = 0; i < length; i++) {
            JSONObject entry = entries.optJSONObject(i);
            String userNick = entry.optString("user_nick");
            String userAvatar = entry.optString("user_avatar");
            JSONArray items = entry.optJSONArray("items");
            history.add(new PrizeHistory(userNick, userAvatar, parsePrizes(items)));
        }
        return history;
    }

    private final void showFirstDialog() {
        if (!this.dialogQueue.isEmpty()) {
            CountdownDialog first = this.dialogQueue.getFirst();
            // The isDismissed check stops a dialog that was already closed from being shown again
            // while it still sits at the head.
            if (!first.isShowing() && !first.isDismissed()) {
                first.show();
            }
        }
    }

    /**
     * Dialogs already on screen are not closed here. When one of them is dismissed later, the
     * handler finds an empty queue or a different head and removes nothing.
     */
    public void clearAll() {
        this.dialogQueue.clear();
        this.pendingJson.clear();
    }

    // Shows the dialogs whose data arrived while no room activity was available.
    public void dispatchPending() {
        if (!this.pendingJson.isEmpty()) {
            for (JSONObject payload : this.pendingJson) {
                // Replay is routed by the payload's callback value rather than by which show
                // method stored it. Values other than "prize" and "packet" are dropped.
                String callback = payload.optString("callback");
                if (callback != null) {
                    int hashCode = callback.hashCode();
                    // The hash comparison is followed by an equals check in each branch, so only
                    // exact string matches dispatch.
                    if (hashCode != -995865464) {
                        if (hashCode == 106935314 && callback.equals("prize")) {
                            showPrizeDialog(payload);
                        }
                    } else if (callback.equals("packet")) {
                        showRedPacketDialog(payload);
                    }
                }
            }
            // The list is cleared only after the loop ends, so every payload stored before this
            // call is handled exactly once.
            this.pendingJson.clear();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        onDialogDismissed(dialogInterface);
    }

    @Override
    public void onResponse(int httpStatus, String body, int requestCode, Object tag) {
        // Request code 1 comes only from openRedPacket and code 2 only from
        // requestRedPacketHistory. Any other code posts nothing.
        if (requestCode == 1) {
            EventBus.BusEvent busEvent = new EventBus.BusEvent(6307);
            busEvent.showToast = false;
            // The tag is the red_package_id passed in by openRedPacket, so listeners can tell
            // which packet this reply belongs to.
            busEvent.extraE = tag;
            // On a non-200 status, the event is still posted, with showToast false and no result
            // code, error message or result attached.
            if (httpStatus == 200) {
                try {
                    JSONObject response = new JSONObject(body);
                    busEvent.resultCode = ResponseParser.getResponseCode(response);
                    busEvent.errorMessage = ResponseParser.getErrorMessage(response);
                    // resultCode and errorMessage are filled even when the request fails, so
                    // listeners can report the server's error.
                    if (ResponseParser.isSuccess(response)) {
                        JSONObject data = ResponseParser.getResponseData(response);
                        String redPackageId = data.optString("red_package_id");
                        String launcherNick = data.optString("launcher_nick");
                        boolean hasSpecialItem = data.optBoolean("has_special_item");
                        JSONArray myPrizesJson = data.optJSONArray("my_prise");
                        ArrayList<Prize> myPrizes = parsePrizes(myPrizesJson);
                        int openAmount = data.optInt("open_amount");
                        int historyOffset = data.optInt("prise_history_offset");
                        JSONArray historyJson = data.optJSONArray("prise_history");
                        ArrayList<PrizeHistory> history = parseHistory(historyJson);
                        // The result is attached and showToast is raised only after every field
                        // has parsed. An exception part-way through leaves extraB unset and
                        // showToast false.
                        busEvent.extraB = new RocketResult(redPackageId, launcherNick, hasSpecialItem, myPrizes, openAmount, historyOffset, history);
                        busEvent.showToast = true;
                    }
                } catch (Exception unused) {
                }
            }
            // Exactly one event is posted per code-1 reply, whether it succeeded or failed.
            EventBus.getDefault().post(busEvent);
        } else if (requestCode == 2) {
            // Mirrors the code-1 branch under its own event id, but leaves extraE unset because
            // the history request passes a null tag.
            EventBus.BusEvent busEvent2 = new EventBus.BusEvent(6308);
            busEvent2.showToast = false;
            if (httpStatus == 200) {
                try {
                    JSONObject response = new JSONObject(body);
                    busEvent2.resultCode = ResponseParser.getResponseCode(response);
                    busEvent2.errorMessage = ResponseParser.getErrorMessage(response);
                    if (ResponseParser.isSuccess(response)) {
                        JSONObject data = ResponseParser.getResponseData(response);
                        int historyOffset = data.optInt("prise_history_offset");
                        JSONArray historyJson = data.optJSONArray("prise_history");
                        // The history list is parsed fully before the event is built, so a parse
                        // failure leaves extraB unset and showToast false.
                        busEvent2.extraB = new RocketResultHistory(historyOffset, parseHistory(historyJson));
                        busEvent2.showToast = true;
                    }
                } catch (Exception unused2) {
                }
            }
            EventBus.getDefault().post(busEvent2);
        }
    }

    /**
     * The uid and token are read from the application context at call time. Passing redPackageId
     * as the tag lets it come back to onResponse as extraE.
     */
    public final void openRedPacket(int roomId, String nick, String avatar, int rocketType, String redPackageId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", "rocket.openRedPackage");
        HSingApplication context = HSingApplication.getContext();
        hashMap.put("uid", context.getUid());
        HSingApplication context2 = HSingApplication.getContext();
        String token = context2.getToken();
        hashMap.put("token", token);
        hashMap.put("room_id", Integer.valueOf(roomId));
        hashMap.put("nick", nick);
        hashMap.put("avatar", avatar);
        hashMap.put("rocket_type", Integer.valueOf(rocketType));
        hashMap.put("red_package_id", redPackageId);
        // Request code 1 sends the reply into the open-result branch of onResponse.
        HttpRequest.request(AppUrls.indexPhpUrl, "rocket.openRedPackage", HttpRequest.HttpMethod.POST, hashMap, this, 1, redPackageId);
    }

    public final void requestRedPacketHistory(String redPackageId, int offset) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("action", "rocket.getRedPackageHistory");
        HSingApplication context = HSingApplication.getContext();
        hashMap.put("uid", context.getUid());
        HSingApplication context2 = HSingApplication.getContext();
        String token = context2.getToken();
        hashMap.put("token", token);
        hashMap.put("red_package_id", redPackageId);
        hashMap.put("prise_history_offset", Integer.valueOf(offset));
        // Request code 2 sends the reply into the history branch of onResponse. The offset is sent
        // under the same key the reply's offset is read from.
        HttpRequest.request(AppUrls.indexPhpUrl, "rocket.getRedPackageHistory", HttpRequest.HttpMethod.POST, hashMap, this, 2, null);
    }

    /**
     * The second null check inside the lock makes two threads that both saw null create only one
     * manager between them.
     */
    public static final RocketManager getInstance() {
        if (instance == null) {
            synchronized (RocketManager.class) {
                if (instance == null) {
                    instance = new RocketManager(null);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared manager. Passing null makes the next getInstance call build a fresh
     * manager with empty queues.
     */
    public static final void setInstance(RocketManager rocketManager) {
        instance = rocketManager;
    }

    public final void showPrizeDialog(JSONObject payload) {
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        Activity activity = presenter.getActivity();
        // With no room activity there is nowhere to show a dialog, so the payload is kept for
        // dispatchPending.
        if (activity == null) {
            this.pendingJson.add(payload);
            return;
        }
        PrizeDialog bind = new PrizeDialog(activity).bind(payload);
        // A null result from bind means the payload was not usable, and nothing is queued.
        if (bind != null) {
            addDialog(bind, false);
        }
    }

    public final void showRedPacketDialog(JSONObject payload) {
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        Activity activity = presenter.getActivity();
        if (activity == null) {
            this.pendingJson.add(payload);
            return;
        }
        // Same flow as showPrizeDialog, but builds the red-packet dialog.
        RocketHongbaoDialog bind = new RocketHongbaoDialog(activity).bind(payload);
        if (bind != null) {
            addDialog(bind, false);
        }
    }

    /**
     * Unlike the two payload-based show methods, this one is never stored for later and uses the
     * activity the caller supplies.
     */
    public final void showRocketResult(Activity activity, RocketResult rocketResult) {
        RocketResultDialog rocketResultDialog = new RocketResultDialog(activity);
        rocketResultDialog.bind(rocketResult);
        // The result jumps ahead of waiting dialogs, so it shows as soon as the current head is
        // dismissed.
        addDialog(rocketResultDialog, true);
    }
}
