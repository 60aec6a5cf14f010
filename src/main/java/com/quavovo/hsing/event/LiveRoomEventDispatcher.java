/*
 * Turns room events that arrive as JSON into typed objects and passes each recognized one to the
 * registered RoomEventListener objects. handleJsonEvent reads the integer "method" and matches it
 * against RoomEvent ordinals. It parses the fields that event needs with org.json and a shared
 * Gson instance, then calls the matching dispatch method, which loops over the listener queue. Red
 * packet events also get sender details attached before listeners see them, looked up first among
 * room users through LiveRoomJNI and then through UserInfoManager. One shared instance is reached
 * through Companion.getInstance, and a listener stays registered from addListener until
 * removeListener, since the queue holds it strongly.
 */
package com.quavovo.hsing.event;

import JNI.pack.LiveRoomJNI;
import JNI.pack.RoomEvent;

import android.text.TextUtils;
import android.util.SparseArray;

import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.gson.NumberTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveRoomEventDispatcher {

    private static String TAG = "LRoomEventDispatch";

    /**
     * Static holder whose getInstance hands out the shared dispatcher.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Built on the first getValue() through LRoomEventDispatcherFactory.INSTANCE and reused after
     * that; Kotlin's lazy(initializer) is synchronized by default, so concurrent first calls still
     * run the initializer once.
     */
    private static final Lazy instance = LazyKt.lazy(LRoomEventDispatcherFactory.INSTANCE);
    /**
     * Shared by every parse in handleJsonEvent; a Gson instance is thread-safe once built, so
     * events handled on different threads can use it at the same time.
     */
    private final Gson mGson;
    /**
     * Kept in registration order. Its iterator is weakly consistent: adding or removing a listener
     * while an event is being dispatched never throws, but a listener added mid-dispatch may or
     * may not receive that event.
     */
    private final ConcurrentLinkedQueue<RoomEventListener> listeners;

    /**
     * Package-private, so code outside the package obtains the dispatcher through
     * Companion.getInstance; a second instance would have its own separate listener queue.
     */
    LiveRoomEventDispatcher() {
        this.listeners = new ConcurrentLinkedQueue();
        GsonBuilder builder = new GsonBuilder();
        // Applies only to primitive int (Integer.TYPE is int.class), so any int field in the
        // parsed models is read through NumberTypeAdapter, while boxed Integer fields keep Gson's
        // default handling.
        builder.registerTypeAdapter(Integer.TYPE, new NumberTypeAdapter());
        Gson mGson = builder.create();
        this.mGson = mGson;
    }

    /**
     * The marker argument carries no data; the call simply runs the no-argument constructor.
     */
    public LiveRoomEventDispatcher(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Null is ignored here because ConcurrentLinkedQueue rejects null elements with a
     * NullPointerException.
     */
    public final void addListener(RoomEventListener listener) {
        if (listener == null) {
            return;
        }
        // Removing first keeps each listener in the queue at most once (by equals), so it hears
        // each event once; re-adding a registered listener moves it to the end, making it the last
        // one notified.
        this.listeners.remove(listener);
        this.listeners.add(listener);
    }

    /**
     * Fed by the OnApplyCallNotify branch with the applicant parsed from "uInfo"; unlike most
     * notifications it carries no "propers" object, and listeners receive it through onUserJoined.
     */
    public final void dispatchApplyCall(LRoomUserInfo applicantInfo) {
        // Listeners run synchronously on the calling thread in registration order; an exception
        // thrown by one stops this loop and propagates to the caller, so later listeners miss the
        // event. The same holds for every dispatch loop below.
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserJoined(applicantInfo);
            }
        }
    }

    /**
     * Receives the "opcode" of the timed-out operation; listeners get it as the single int of
     * onCountChanged.
     */
    public final void dispatchOpTimeout(int opCode) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onCountChanged(opCode);
            }
        }
    }

    /**
     * user comes from the required "uinfo" key, while propObj comes from optJSONObject and is null
     * when "propers" is absent or not an object.
     */
    public final void dispatchUserLeave(LRoomUserInfo user, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserLeft(user, propObj);
            }
        }
    }

    /**
     * reason is "" when the event had no "reason" key, since optString defaults to an empty
     * string; roomId and resCode are required ints.
     */
    public final void dispatchJoinFailed(int roomId, int resCode, String reason) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onNotice(roomId, resCode, reason);
            }
        }
    }

    /**
     * notifyCode is the event's "opcode"; both user objects are required keys, so a notification
     * missing either one never reaches this method through handleJsonEvent.
     */
    public final void dispatchRoomNotify(int notifyCode, LRoomUserInfo fromUInfo, LRoomUserInfo toUInfo, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserPairChanged(notifyCode, fromUInfo, toUInfo, propObj);
            }
        }
    }

    /**
     * time comes from a required int key; a kick event whose "time" is missing or not numeric is
     * dropped by handleJsonEvent's JSONException handler before this method runs.
     */
    public final void dispatchUserKick(LRoomUserInfo opInfo, LRoomUserInfo userInfo, int time, String reason, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onInteractionReceived(opInfo, userInfo, time, reason, propObj);
            }
        }
    }

    /**
     * text is the event's "msg", "" when missing; sender and recipient are both required, and
     * listeners get them through onNamedInteraction.
     */
    public final void dispatchUserText(String text, LRoomUserInfo fromUInfo, LRoomUserInfo toUInfo, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onNamedInteraction(text, fromUInfo, toUInfo, propObj);
            }
        }
    }

    /**
     * msgBody is the event's "reason" text, defaulting to "" when absent.
     */
    public final void dispatchOpFailed(int opCode, String msgBody) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onMessageReceived(opCode, msgBody);
            }
        }
    }

    /**
     * Reduces a localized JSON payload to the text for the saved app language; listeners always
     * receive a non-null string, empty when nothing matches.
     */
    public final void dispatchSystemMsg(int mode, String msgText) {
        // Stays empty when msgText is not valid JSON, lacks a non-empty "msg_area", or has no
        // non-empty entry for the saved language; listeners are notified in every one of these
        // cases.
        String systemMsg = "";
        try {
            JSONObject jsonBody = new JSONObject(msgText);
            // Localized messages carry one entry per language next to "msg_area"
            if (!TextUtils.isEmpty(jsonBody.optString("msg_area"))) {
                // Example: with msgText {"msg_area":"x","en":"Hi","fr":"Salut"} and a saved
                // language of "en", optString("en") yields "Hi" and that is sent; with a saved
                // language of "de" it yields "" and systemMsg stays empty.
                String msgBodyArea = jsonBody.optString(LanguageUtils.getSavedLanguage());
                if (!TextUtils.isEmpty(msgBodyArea)) {
                    systemMsg = msgBodyArea;
                }
            }
        } catch (JSONException e) {
            // The parse failure is only printed; control falls through so listeners still receive
            // the empty message.
            e.printStackTrace();
        }
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onTextNotice(mode, systemMsg);
            }
        }
    }

    /**
     * No details from the event are passed on; listeners are told only through onClosed.
     */
    public final void dispatchRoomError() {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onClosed();
            }
        }
    }

    /**
     * result is the contributor list parsed from "contriUInfo"; the raw List cast only loosens the
     * generic type to fit the listener signature and does not copy the list.
     */
    public final void dispatchRoomGift(LGiftInfo giftInfo, LRoomUserInfo fromUInfo, LRoomUserInfo toUInfo, int num, List<? extends LRoomUserInfo> result, JSONObject propsObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onGiftSent(giftInfo, fromUInfo, toUInfo, num, (List) result, propsObj);
            }
        }
    }

    /**
     * Listeners receive only the onReset call, with no details of what changed in the room.
     */
    public final void dispatchRoomInfoChanged() {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onReset();
            }
        }
    }

    /**
     * result is the event's "rescode" and msg its "errmsg", which is "" when missing.
     */
    public final void dispatchSendGiftResult(int result, String msg, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onTextWithData(result, msg, propObj);
            }
        }
    }

    /**
     * start receives the event's "start" and total receives its "num", both required; records is
     * the list Gson built from "gifts".
     */
    public final void dispatchGiftRecords(int start, int total, List<? extends LGiftInfo> records) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onGiftsReceived(start, total, (List) records);
            }
        }
    }

    /**
     * Same mapping as dispatchGiftRecords: "start" and "num" become start and total, with the
     * contributor list parsed from "contriUInfos".
     */
    public final void dispatchContribUInfo(int start, int total, List<? extends LRoomUserInfo> userInfos) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUsersBatch(start, total, (List) userInfos);
            }
        }
    }

    /**
     * Argument order is target, role, source, matching the listener's onMicUserChanged; the users
     * come from the "to" and "from" keys.
     */
    public final void dispatchRoleChanged(LRoomUserInfo toUInfo, int role, LRoomUserInfo fromUInfo) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onMicUserChanged(toUInfo, role, fromUInfo);
            }
        }
    }

    /**
     * Entry point for raw room events. Required fields are read with getInt, getString or
     * getJSONObject, which throw JSONException when a key is missing or has the wrong type; that
     * exception is caught at the end and the event is dropped without notifying anyone. Optional
     * fields use optString (defaults to "") and optJSONObject (defaults to null). A method value
     * with no matching branch is ignored silently.
     */
    public final void handleJsonEvent(JSONObject jsonObj) {
        // When the event contains "dKey", only the method number is logged, so the dynamic key
        // value stays out of the log; every other event is logged in full, at error level.
        LogUtil.error("LiveCallback", jsonObj.has("dKey") ? "{\"method\":" + jsonObj.optInt("method") + "}" : jsonObj.toString());
        try {
            // Required: an event without an integer "method" throws here and nothing is
            // dispatched.
            int method = jsonObj.getInt("method");
            List<LRoomUserInfo> contribUserInfoList;
            // Codes are matched against RoomEvent ordinals, so the declaration order of the
            // RoomEvent constants must line up with the numbers the event source sends; reordering
            // or inserting a constant changes which branch runs. Branches are tested from top to
            // bottom.
            if (method == RoomEvent.OnJoinSuccess.ordinal()) {                                            //加入房间成功
                String contribUinfos = jsonObj.getString("contriUInfos");
                // Gson builds the list elements from the Type returned by
                // LRoomUserListTypeA.getType(), so that type decides the element class; the raw
                // List cast passes the result on without copying.
                contribUserInfoList = (contribUinfos != null ? (List) this.mGson.fromJson(contribUinfos, new LRoomUserListTypeA().getType()) : null);
                dispatchJoinSuccess(jsonObj.getInt("roomId"), jsonObj.optJSONObject("propers"), contribUserInfoList);

            } else if (method == RoomEvent.OnJoinFailed.ordinal()) {                                      //加入房间失败
                dispatchJoinFailed(jsonObj.getInt("roomId"), jsonObj.getInt("rescode"), jsonObj.optString("reason"));

            } else if (method == RoomEvent.OnUserAdd.ordinal()) {                                         //有用户加入房间
                // On Android, getString on a nested object returns its JSON text, which Gson then
                // maps onto LRoomUserInfo; the same pattern is used for every nested model below.
                dispatchUserAdd(mGson.fromJson(jsonObj.getString("uinfo"), LRoomUserInfo.class), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnUserLeave.ordinal()) {                                       //有用户离开房间
                // Malformed nested JSON makes Gson throw JsonSyntaxException, which is not a
                // JSONException, so it escapes handleJsonEvent to the caller instead of being
                // printed.
                dispatchUserLeave(mGson.fromJson(jsonObj.getString("uinfo"), LRoomUserInfo.class), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnUserText.ordinal()) {                                        //有用户发了文本消息
                // Sender and recipient are both required; a text event missing either is dropped
                // before any listener is called.
                LRoomUserInfo fromUser = mGson.fromJson(jsonObj.getString("from"), LRoomUserInfo.class);
                LRoomUserInfo toUser = mGson.fromJson(jsonObj.getString("to"), LRoomUserInfo.class);
                dispatchUserText(jsonObj.optString("msg"), fromUser, toUser, jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnUserKick.ordinal()) {                                        //有用户被其他用户踢出房间
                LRoomUserInfo opUser = mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class);
                LRoomUserInfo toUser = mGson.fromJson(jsonObj.getString("uInfo"), LRoomUserInfo.class);
                dispatchUserKick(opUser, toUser, jsonObj.getInt("time"), jsonObj.optString("reason"), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnRoomError.ordinal()) {                                       //房间出错
                dispatchRoomError();

            } else if (method == RoomEvent.OnOpFailed.ordinal()) {                                        //操作失败
                // Unlike the OnOpFailed listener argument name suggests, the text passed on is the
                // event's "reason".
                dispatchOpFailed(jsonObj.getInt("opcode"), jsonObj.optString("reason"));

            } else if (method == RoomEvent.OnSystemMsg.ordinal()) {                                       //来自系统的消息
                // The numeric "op" becomes the mode argument; "msg" is itself a JSON string that
                // dispatchSystemMsg parses a second time.
                dispatchSystemMsg(jsonObj.getInt("op"), jsonObj.optString("msg"));

            } else if (method == RoomEvent.OnOpTimeout.ordinal()) {                                       //操作超时
                dispatchOpTimeout(jsonObj.getInt("opcode"));

            } else if (method == RoomEvent.OnRoomNotify.ordinal()) {                                      //房间通知
                // The user keys here are spelled "fromUinfo" and "toUinfo", unlike the "from" and
                // "to" keys used by text and gift events.
                dispatchRoomNotify(jsonObj.getInt("opcode"), mGson.fromJson(jsonObj.getString("fromUinfo"), LRoomUserInfo.class),
                        mGson.fromJson(jsonObj.getString("toUinfo"), LRoomUserInfo.class), jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnRoomGift.ordinal()) {
                // 有用户赠送礼物时返回
                List<LRoomUserInfo> contribUsers = (List) this.mGson.fromJson(jsonObj.getString("contriUInfo"), new LRoomUserListTypeB().getType());
                // The gift, both users, "num" and the contributor list are all required; if any
                // one fails, the whole gift event is dropped, including the already parsed
                // contributor list.
                dispatchRoomGift(mGson.fromJson(jsonObj.getString("gift"), LGiftInfo.class), mGson.fromJson(jsonObj.getString("from"), LRoomUserInfo.class),
                        mGson.fromJson(jsonObj.getString("to"), LRoomUserInfo.class), jsonObj.getInt("num"), contribUsers, jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnSendGiftResult.ordinal()) {                                // 赠送礼物操作返回的错误信息通知
                // Reads "rescode" and "errmsg"; other result events carry their text under
                // "reason" or "msg".
                dispatchSendGiftResult(jsonObj.getInt("rescode"), jsonObj.optString("errmsg"), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnFinishLiveNotify.ordinal()) {
                // The operator comes from the lower-case "opinfo" key, unlike the "opUInfo" key of
                // the call-list and mic-queue events.
                dispatchFinishLive(mGson.fromJson(jsonObj.getString("opinfo"), LRoomUserInfo.class), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnRoomInfoChanged.ordinal()) {                                //房间信息改变
                dispatchRoomInfoChanged();

            } else if (method == RoomEvent.OnRoleChanged.ordinal()) {
                // Parsed in the order to, role, from to fit dispatchRoleChanged; both user keys
                // and "role" are required.
                dispatchRoleChanged(mGson.fromJson(jsonObj.getString("to"), LRoomUserInfo.class), jsonObj.getInt("role"),
                        mGson.fromJson(jsonObj.getString("from"), LRoomUserInfo.class));

            } else if (method == RoomEvent.OnGiftRecords.ordinal()) {
                List<LGiftInfo> giftRecors = (List) this.mGson.fromJson(jsonObj.getString("gifts"), new GiftInfoListType().getType());
                // The event's "num" goes into the total parameter of dispatchGiftRecords.
                dispatchGiftRecords(jsonObj.getInt("start"), jsonObj.getInt("num"), (List) giftRecors);

            } else if (method == RoomEvent.OnContribUInfo.ordinal()) {
                // Uses "contriUInfos" with a plural s, unlike the gift event's "contriUInfo".
                List<LRoomUserInfo> contribList = (List) this.mGson.fromJson(jsonObj.getString("contriUInfos"), new LRoomUserListTypeC().getType());
                dispatchContribUInfo(jsonObj.getInt("start"), jsonObj.getInt("num"), (List) contribList);

            } else if (method == RoomEvent.OnInviteJoin.ordinal()) {
                // Only the "propers" object is forwarded, and it is null when that key is absent.
                dispatchInviteJoin(jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnAddMicQueueItemNotify.ordinal()) {
                // Both "opUInfo" and "item" are required, and the added item is parsed into an
                // LMicItem.
                dispatchAddMicQueueItem(mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class), mGson.fromJson(jsonObj.getString("item"), LMicItem.class));

            } else if (method == RoomEvent.OnRemoveMicQueueItemNotify.ordinal()) {
                // A removal carries only the item id, not the whole LMicItem, plus the operator
                // and an opcode.
                dispatchRemoveMicQueueItem(jsonObj.getInt("itemId"), mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class),
                        jsonObj.getInt("opcode"), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnPlayMicQueueItemNotify.ordinal()) {
                // One notification carries both the item that stopped and the one that started;
                // both keys are required.
                dispatchPlayMicQueueItem(mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class), mGson.fromJson(jsonObj.getString("stoppedItem"), LMicItem.class),
                        mGson.fromJson(jsonObj.getString("startItem"), LMicItem.class));

            } else if (method == RoomEvent.OnTurnMicQueueItemNotify.ordinal()) {
                dispatchTurnMicQueueItem(mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class), jsonObj.getInt("opcode"), mGson.fromJson(jsonObj.getString("item"), LMicItem.class));

            } else if (method == RoomEvent.OnSyncMicQueueInfo.ordinal()) {
                // The "playMode" int is required; the element type of the item list comes from
                // MicItemListType.getType().
                List<LMicItem> micItems = (List) this.mGson.fromJson(jsonObj.getString("items"), new MicItemListType().getType());
                dispatchSyncMicQueue(micItems, jsonObj.getInt("playMode"), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnDynamicKeyRsp.ordinal()) {
                // Only "rescode" is required; the channel name and the key default to "" when
                // missing.
                dispatchDynamicKey(jsonObj.getInt("rescode"), jsonObj.optString("channelName"), jsonObj.optString("dKey"));

            } else if (method == RoomEvent.OnOpenBoxRsp.ordinal()) {
                // All five ints are required, so a box response missing any of them, such as
                // "box_countdown", is dropped.
                dispatchOpenBox(jsonObj.getInt("res"), jsonObj.getInt("boxcnt"), jsonObj.getInt("type"), jsonObj.getInt("val"), jsonObj.getInt("box_countdown"), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnContribTopNotify.ordinal()) {
                // Uses "contribUInfos", a third spelling next to "contriUInfo" and "contriUInfos".
                List<LRoomUserInfo> userInfoList = (List) this.mGson.fromJson(jsonObj.getString("contribUInfos"), new ContribTopListType().getType());
                dispatchContribTop((List) userInfoList, jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnEmojiResult.ordinal()) {
                dispatchEmojiResult(jsonObj.getInt("rescode"), jsonObj.optString("msg"), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnEmojiNotify.ordinal()) {
                // The "bid" value becomes the type argument and "id" the emoji id.
                dispatchEmojiNotify(jsonObj.getInt("bid"), jsonObj.getInt("id"), mGson.fromJson(jsonObj.getString("from"), LRoomUserInfo.class),
                        mGson.fromJson(jsonObj.getString("to"), LRoomUserInfo.class), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnCommMsg.ordinal()) {
                dispatchCommMsg(jsonObj.getInt("msgid"), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnLuckyBoxRsp.ordinal()) {
                // propers stays null when the key is missing; when present but not an object,
                // optJSONObject also yields null.
                JSONObject propers = null;
                if (jsonObj.has("propers")) {
                    propers = jsonObj.optJSONObject("propers");
                }
                // Both "reason" and the "gift" object are required here, and gift is handed on as
                // raw JSON rather than parsed by Gson.
                dispatchLuckyBox(jsonObj.getInt("rescode"), jsonObj.getString("reason"), jsonObj.getJSONObject("gift"), propers);

            } else if (method == RoomEvent.OnGetCurrentCallInfoRsp.ordinal()) {
                LRoomUserInfo opUserInfo = mGson.fromJson(jsonObj.getString("anchorUInfo"), LRoomUserInfo.class);
                LRoomUserInfo packetUserInfo = mGson.fromJson(jsonObj.getString("watchUInfo"), LRoomUserInfo.class);
                // Unlike the other branches, "propers" is required here through getJSONObject, so
                // a response without it is dropped.
                dispatchCurrentCallInfo(opUserInfo, packetUserInfo, jsonObj.getJSONObject("propers"));

            } else if (method == RoomEvent.OnGetCallListRsp.ordinal()) {
                // The call list is parsed straight into the argument; no user lookup is done for
                // its entries.
                dispatchCallList((List) this.mGson.fromJson(jsonObj.getString("list"), new CallUserListType().getType()), jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnOpenCallListNotify.ordinal()) {
                // The call-list open, close and clear branches share one shape: a required
                // operator from "opUInfo" plus the optional "propers".
                LRoomUserInfo userInfo = mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class);
                dispatchOpenCallList(userInfo, jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnCloseCallListNotify.ordinal()) {
                LRoomUserInfo opUserInfo = mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class);
                dispatchCloseCallList(opUserInfo, jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnClearCallListNotify.ordinal()) {
                LRoomUserInfo opUserInfo = mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class);
                dispatchClearCallList(opUserInfo, jsonObj.optJSONObject("propers"));

            } else if (method == RoomEvent.OnConfirmApplyCallNotify.ordinal()) {
                // Confirm, cancel and close call events each carry two required users, the
                // operator in "opUInfo" and the affected user in "uInfo".
                LRoomUserInfo opUserInfo = mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class);
                LRoomUserInfo packetUserInfo = mGson.fromJson(jsonObj.getString("uInfo"), LRoomUserInfo.class);
                dispatchConfirmApplyCall(opUserInfo, packetUserInfo, jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnCancelApplyCallNotify.ordinal()) {
                LRoomUserInfo opUserInfo = mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class);
                LRoomUserInfo packetUserInfo = mGson.fromJson(jsonObj.getString("uInfo"), LRoomUserInfo.class);
                dispatchCancelApplyCall(opUserInfo, packetUserInfo, jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnApplyCallNotify.ordinal()) {
                LRoomUserInfo applicantInfo = mGson.fromJson(jsonObj.getString("uInfo"), LRoomUserInfo.class);
                // Only the applicant is forwarded; any "propers" in the event is not read.
                dispatchApplyCall(applicantInfo);
            } else if (method == RoomEvent.OnCloseCallNotify.ordinal()) {
                LRoomUserInfo opUserInfo = mGson.fromJson(jsonObj.getString("opUInfo"), LRoomUserInfo.class);
                LRoomUserInfo packetUserInfo = mGson.fromJson(jsonObj.getString("uInfo"), LRoomUserInfo.class);
                dispatchCloseCall(opUserInfo, packetUserInfo, jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnSendRedPacketResult.ordinal()) {
                // optInt yields 0 when "rescode" is missing, so a missing result code reads the
                // same as a code of 0; the packet itself is required.
                int rescode = jsonObj.optInt("rescode");
                String reason = jsonObj.optString("reason");
                LiveRoomRedPacket packet = this.mGson.fromJson(jsonObj.getString("red_packet"), LiveRoomRedPacket.class);
                dispatchRedPacketResult(rescode, reason, packet, jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnRedPacketNotify.ordinal()) {
                dispatchRedPacketNotify(mGson.fromJson(jsonObj.getString("red_packet"), LiveRoomRedPacket.class), jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnRedPacketList.ordinal()) {
                // The ArrayList cast fits the dispatch method's parameter type; Gson builds an
                // ArrayList when the target type is a List or ArrayList.
                dispatchRedPacketList((ArrayList) mGson.fromJson(jsonObj.getString("red_packets"), new RedPacketListTypeA().getType()), jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnRedPacketFinish.ordinal()) {
                // "status" and "timecost" are optional and default to 0.
                dispatchRedPacketFinish(mGson.fromJson(jsonObj.getString("red_packet"), LiveRoomRedPacket.class), jsonObj.optInt("status"), jsonObj.optInt("timecost"));
            } else if (method == RoomEvent.OnSendAnchorGiftPacketResult.ordinal()) {
                int rescode = jsonObj.optInt("rescode");
                String reason = jsonObj.optString("reason");
                LiveRoomRedPacket packet = this.mGson.fromJson(jsonObj.getString("red_packet"), LiveRoomRedPacket.class);
                dispatchAnchorGiftPacketResult(rescode, reason, packet, jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnAnchorGiftPacketNotify.ordinal()) {
                dispatchAnchorGiftPacket(mGson.fromJson(jsonObj.getString("red_packet"), LiveRoomRedPacket.class), jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnAnchorGiftPacketList.ordinal()) {
                // Same shape as the red packet list, parsed with RedPacketListTypeB and routed to
                // the anchor gift packet handlers.
                dispatchAnchorGiftPacketList((ArrayList) mGson.fromJson(jsonObj.getString("red_packets"), new RedPacketListTypeB().getType()), jsonObj.optJSONObject("propers"));
            } else if (method == RoomEvent.OnAnchorGiftPacketFinish.ordinal()) {
                dispatchAnchorGiftPacketFinish(mGson.fromJson(jsonObj.getString("red_packet"), LiveRoomRedPacket.class), jsonObj.optInt("status"), jsonObj.optInt("timecost"));
            }
        } catch (JSONException e2) {
            // Printed only; the event is lost and no listener hears of it.
            e2.printStackTrace();
        }
    }

    /**
     * Attaches sender details to a single anchor gift packet before notifying. The room user
     * lookup in LiveRoomJNI is tried first, and UserInfoManager is asked only when it returns
     * null. When that second lookup returns null or an empty SparseArray, the packet keeps
     * whatever user info it had from parsing. Listeners are notified even for a null packet.
     */
    private final void dispatchAnchorGiftPacket(LiveRoomRedPacket packet, JSONObject propObj) {
        if (packet != null) {
            // Sender info: room member first, then the user info cache
            LRoomUserInfo userInfo = LiveRoomJNI.getRoomUserInfo(packet.getUid());
            if (userInfo != null) {
                packet.setUserInfo(userInfo);
            } else {
                // getUsersInfo takes a list of uids, so the single uid is wrapped in a one-element
                // list.
                ArrayList<Integer> notUserUIDs = new ArrayList();
                notUserUIDs.add(packet.getUid());
                SparseArray<UserInfo> userInfoSparseArray = UserInfoManager.getInstance().getUsersInfo(notUserUIDs);
                if (userInfoSparseArray != null && userInfoSparseArray.size() > 0) {
                    // A non-empty SparseArray can still lack this uid; then a blank UserInfo with
                    // only uid set stands in, so the packet still gets an LRoomUserInfo carrying
                    // the right uid.
                    UserInfo temp = userInfoSparseArray.get(packet.getUid());
                    if (temp == null) {
                        temp = new UserInfo();
                        temp.uid = packet.getUid();
                    }
                    // convertUserInfo fills the fresh LRoomUserInfo from temp; a new object is
                    // made for each packet rather than shared.
                    LRoomUserInfo uInfo = new LRoomUserInfo();
                    LRoomUserInfo.convertUserInfo(uInfo, temp);
                    packet.setUserInfo(uInfo);
                }
            }
        }
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onRedPacketUpdated(packet, propObj);
            }
        }
    }

    /**
     * Batch version of the sender lookup: one pass attaches room user info and collects the uids
     * not found there, then a single UserInfoManager call resolves the rest. Example: packets from
     * uids 5 and 9 where only 5 is in the room give notUserUIDs [9]; the second pass skips the
     * uid-5 packet and fills the uid-9 packet from the lookup, or from a blank UserInfo with uid
     * 9.
     */
    private final void dispatchAnchorGiftPacketList(ArrayList<LiveRoomRedPacket> packetList, JSONObject propObj) {
        ArrayList<Integer> notUserUIDs = new ArrayList();
        if (packetList != null) {
            for (LiveRoomRedPacket packet : packetList) {
                LRoomUserInfo userInfo = LiveRoomJNI.getRoomUserInfo(packet.getUid());
                if (userInfo != null) {
                    packet.setUserInfo(userInfo);
                } else {
                    // A uid is appended once per packet, so two packets from the same absent uid
                    // list it twice; both packets are still filled, each with its own
                    // LRoomUserInfo.
                    notUserUIDs.add(packet.getUid());
                }
            }
            // Called even when every sender was found in the room, in which case the uid list is
            // empty.
            SparseArray<UserInfo> userInfoSparseArray = UserInfoManager.getInstance().getUsersInfo(notUserUIDs);
            if (userInfoSparseArray != null && userInfoSparseArray.size() > 0) {
                for (LiveRoomRedPacket packet : packetList) {
                    // contains compares by Integer equality, so packets already filled from the
                    // room are left as they are.
                    if (!notUserUIDs.contains(packet.getUid())) {
                        continue;
                    }
                    UserInfo temp = userInfoSparseArray.get(packet.getUid());
                    if (temp == null) {
                        temp = new UserInfo();
                        temp.uid = packet.getUid();
                    }
                    LRoomUserInfo uInfo = new LRoomUserInfo();
                    LRoomUserInfo.convertUserInfo(uInfo, temp);
                    packet.setUserInfo(uInfo);
                }
            }
        }
        // A null packetList still reaches listeners as null.
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onRedPacketsChanged(packetList, propObj);
            }
        }
    }

    /**
     * Result of a send by the local user: the packet is credited to the local user's room entry
     * from LiveRoomJNI.getMyUid, with no UserInfoManager fallback, so its user info is set to null
     * when that lookup returns null.
     */
    private final void dispatchAnchorGiftPacketResult(int opCode, String reason, LiveRoomRedPacket packet, JSONObject propObj) {
        if (packet != null) {
            packet.setUserInfo(LiveRoomJNI.getRoomUserInfo(LiveRoomJNI.getMyUid()));
        }
        for (RoomEventListener listenerEl : this.listeners) {
            if (listenerEl != null) {
                listenerEl.onRedPacketReceived(opCode, reason, packet, propObj);
            }
        }
    }

    /**
     * Same sender lookup as dispatchAnchorGiftPacket; status and timeCost are passed through
     * unchanged to onRedPacketCounted.
     */
    private final void dispatchAnchorGiftPacketFinish(LiveRoomRedPacket packet, int status, int timeCost) {
        if (packet != null) {
            LRoomUserInfo userInfo = LiveRoomJNI.getRoomUserInfo(packet.getUid());
            if (userInfo != null) {
                packet.setUserInfo(userInfo);
            } else {
                ArrayList<Integer> notUserUIDs = new ArrayList();
                notUserUIDs.add(packet.getUid());
                SparseArray<UserInfo> userInfoSparseArray = UserInfoManager.getInstance().getUsersInfo(notUserUIDs);
                if (userInfoSparseArray != null && userInfoSparseArray.size() > 0) {
                    UserInfo temp = userInfoSparseArray.get(packet.getUid());
                    if (temp == null) {
                        temp = new UserInfo();
                        temp.uid = packet.getUid();
                    }
                    LRoomUserInfo uInfo = new LRoomUserInfo();
                    LRoomUserInfo.convertUserInfo(uInfo, temp);
                    packet.setUserInfo(uInfo);
                }
            }
        }
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onRedPacketCounted(packet, status, timeCost);
            }
        }
    }

    /**
     * Same two-pass lookup as dispatchAnchorGiftPacketList, for ordinary red packets, ending in
     * onRedPacketListReceived.
     */
    private final void dispatchRedPacketList(ArrayList<LiveRoomRedPacket> packetList, JSONObject propObj) {
        ArrayList<Integer> notUserUIDs = new ArrayList();
        if (packetList != null) {
            for (LiveRoomRedPacket packet : packetList) {
                LRoomUserInfo userInfo = LiveRoomJNI.getRoomUserInfo(packet.getUid());
                if (userInfo != null) {
                    packet.setUserInfo(userInfo);
                } else {
                    notUserUIDs.add(packet.getUid());
                }
            }
            SparseArray<UserInfo> userInfoSparseArray = UserInfoManager.getInstance().getUsersInfo(notUserUIDs);
            if (userInfoSparseArray != null && userInfoSparseArray.size() > 0) {
                for (LiveRoomRedPacket packet : packetList) {
                    if (!notUserUIDs.contains(packet.getUid())) {
                        continue;
                    }
                    UserInfo temp = userInfoSparseArray.get(packet.getUid());
                    if (temp == null) {
                        temp = new UserInfo();
                        temp.uid = packet.getUid();
                    }
                    LRoomUserInfo uInfo = new LRoomUserInfo();
                    LRoomUserInfo.convertUserInfo(uInfo, temp);
                    packet.setUserInfo(uInfo);
                }
            }
        }
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onRedPacketListReceived(packetList, propObj);
            }
        }
    }

    /**
     * Same single-packet lookup as the anchor variant; listeners get the packet through
     * onRedPacketChanged.
     */
    private final void dispatchRedPacketNotify(LiveRoomRedPacket packet, JSONObject propObj) {
        if (packet != null) {
            LRoomUserInfo userInfo = LiveRoomJNI.getRoomUserInfo(packet.getUid());
            if (userInfo != null) {
                packet.setUserInfo(userInfo);
            } else {
                ArrayList<Integer> notUserUIDs = new ArrayList();
                notUserUIDs.add(packet.getUid());
                SparseArray<UserInfo> userInfoSparseArray = UserInfoManager.getInstance().getUsersInfo(notUserUIDs);
                if (userInfoSparseArray != null && userInfoSparseArray.size() > 0) {
                    UserInfo temp = userInfoSparseArray.get(packet.getUid());
                    if (temp == null) {
                        temp = new UserInfo();
                        temp.uid = packet.getUid();
                    }
                    LRoomUserInfo uInfo = new LRoomUserInfo();
                    LRoomUserInfo.convertUserInfo(uInfo, temp);
                    packet.setUserInfo(uInfo);
                }
            }
        }
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onRedPacketChanged(packet, propObj);
            }
        }
    }

    /**
     * Like dispatchAnchorGiftPacketResult, the packet is credited only to the local user's room
     * entry, which may be null.
     */
    private final void dispatchRedPacketResult(int opCode, String reason, LiveRoomRedPacket packet, JSONObject propObj) {
        if (packet != null) {
            packet.setUserInfo(LiveRoomJNI.getRoomUserInfo(LiveRoomJNI.getMyUid()));
        }
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onRedPacketNotice(opCode, reason, packet, propObj);
            }
        }
    }

    /**
     * Resolves the sender as dispatchRedPacketNotify does, then reports the packet with its status
     * and time cost through onRedPacketOpened.
     */
    private final void dispatchRedPacketFinish(LiveRoomRedPacket packet, int status, int timeCost) {
        if (packet != null) {
            LRoomUserInfo userInfo = LiveRoomJNI.getRoomUserInfo(packet.getUid());
            if (userInfo != null) {
                packet.setUserInfo(userInfo);
            } else {
                ArrayList<Integer> notUserUIDs = new ArrayList();
                notUserUIDs.add(packet.getUid());
                SparseArray<UserInfo> userInfoSparseArray = UserInfoManager.getInstance().getUsersInfo(notUserUIDs);
                if (userInfoSparseArray != null && userInfoSparseArray.size() > 0) {
                    UserInfo temp = userInfoSparseArray.get(packet.getUid());
                    if (temp == null) {
                        temp = new UserInfo();
                        temp.uid = packet.getUid();
                    }
                    LRoomUserInfo uInfo = new LRoomUserInfo();
                    LRoomUserInfo.convertUserInfo(uInfo, temp);
                    packet.setUserInfo(uInfo);
                }
            }
        }
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onRedPacketOpened(packet, status, timeCost);
            }
        }
    }

    /**
     * anchorUserInfo comes from the event's "anchorUInfo" and callUserInfo from "watchUInfo";
     * propObj is never null on the handleJsonEvent path.
     */
    public final void dispatchCurrentCallInfo(LRoomUserInfo anchorUserInfo, LRoomUserInfo callUserInfo, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserInteraction(anchorUserInfo, callUserInfo, propObj);
            }
        }
    }

    /**
     * Passes the box response through in JSON order: "res", "boxcnt", "type", "val",
     * "box_countdown".
     */
    public final void dispatchOpenBox(int res, int boxCount, int type, int value, int boxCountdown, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onScoreUpdated(res, boxCount, type, value, boxCountdown, propObj);
            }
        }
    }

    /**
     * Called for user joins with the user parsed from "uinfo"; listeners receive it through
     * onUserUpdated.
     */
    public final void dispatchUserAdd(LRoomUserInfo user, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserUpdated(user, propObj);
            }
        }
    }

    /**
     * user is the operator from the finish-live event's "opinfo", handed to onUserKicked.
     */
    public final void dispatchFinishLive(LRoomUserInfo user, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserKicked(user, propObj);
            }
        }
    }

    /**
     * The contributor ranking is forwarded as parsed, in the order Gson read it.
     */
    public final void dispatchContribTop(List<? extends LRoomUserInfo> contribUserList, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUsersChanged((List) contribUserList, propObj);
            }
        }
    }

    /**
     * user is the operator who opened the call list; listeners receive it through onUserRemoved.
     */
    public final void dispatchOpenCallList(LRoomUserInfo user, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserRemoved(user, propObj);
            }
        }
    }

    /**
     * The operator and the confirmed user arrive in that order and are handed to onPairRemoved.
     */
    public final void dispatchConfirmApplyCall(LRoomUserInfo anchorUserInfo, LRoomUserInfo callUserInfo, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onPairRemoved(anchorUserInfo, callUserInfo, propObj);
            }
        }
    }

    /**
     * A null list, from a JSON null "list", is forwarded as null.
     */
    public final void dispatchCallList(List<? extends LRoomUserInfo> userList, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserListUpdated((List) userList, propObj);
            }
        }
    }

    /**
     * On the handleJsonEvent path gift is never null, because "gift" is read with getJSONObject;
     * propObj may be null.
     */
    public final void dispatchLuckyBox(int resCode, String reason, JSONObject gift, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onCommandWithExtra(resCode, reason, gift, propObj);
            }
        }
    }

    /**
     * user is the operator who cleared the call list, handed to onUserEvent.
     */
    public final void dispatchClearCallList(LRoomUserInfo user, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserEvent(user, propObj);
            }
        }
    }

    /**
     * The operator and the user whose application was cancelled are handed to onPairChanged.
     */
    public final void dispatchCancelApplyCall(LRoomUserInfo anchorUserInfo, LRoomUserInfo callUserInfo, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onPairChanged(anchorUserInfo, callUserInfo, propObj);
            }
        }
    }

    /**
     * The operator and the user whose call was closed are handed to onCallClosed.
     */
    public final void dispatchCloseCall(LRoomUserInfo operator, LRoomUserInfo to, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onCallClosed(operator, to, propObj);
            }
        }
    }

    /**
     * dynamicKey is the "dKey" value that is kept out of the log in handleJsonEvent; here it is
     * passed to listeners in full.
     */
    public final void dispatchDynamicKey(int resCode, String channelName, String dynamicKey) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onTextAction(resCode, channelName, dynamicKey);
            }
        }
    }

    /**
     * type holds the event's "bid"; both users are required on the JSON path, and the call goes to
     * onPkStarted.
     */
    public final void dispatchEmojiNotify(int type, int emojiId, LRoomUserInfo fromUser, LRoomUserInfo toUser, JSONObject props) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onPkStarted(type, emojiId, fromUser, toUser, props);
            }
        }
    }

    /**
     * msgBody is the event's "msg", "" when missing, handed to onCommandReceived.
     */
    public final void dispatchEmojiResult(int resCode, String msgBody, JSONObject props) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onCommandReceived(resCode, msgBody, props);
            }
        }
    }

    /**
     * Only the numeric "msgid" and the optional props are passed on, through onCodeReceived.
     */
    public final void dispatchCommMsg(int msgId, JSONObject props) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onCodeReceived(msgId, props);
            }
        }
    }

    /**
     * user is the operator who closed the call list, handed to onUserBlocked.
     */
    public final void dispatchCloseCallList(LRoomUserInfo user, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserBlocked(user, propObj);
            }
        }
    }

    /**
     * Fired once the room is joined; contribUsers is the list parsed from "contriUInfos" and is
     * handed to onUserListReceived.
     */
    public final void dispatchJoinSuccess(int roomId, JSONObject propObj, List<? extends LRoomUserInfo> contribUsers) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserListReceived(roomId, propObj, (List) contribUsers);
            }
        }
    }

    /**
     * The only payload is the optional "propers" object, which may be null.
     */
    public final void dispatchInviteJoin(JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onRawEvent(propObj);
            }
        }
    }

    /**
     * user is the operator and item the added queue entry; listeners get them through
     * onMicAssigned.
     */
    public final void dispatchAddMicQueueItem(LRoomUserInfo user, LMicItem item) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onMicAssigned(user, item);
            }
        }
    }

    /**
     * itemId identifies the removed entry; opCode and propObj pass through unchanged to
     * onUserSeatChanged.
     */
    public final void dispatchRemoveMicQueueItem(int itemId, LRoomUserInfo user, int opCode, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onUserSeatChanged(itemId, user, opCode, propObj);
            }
        }
    }

    /**
     * stoppedItem and startItem keep the order they had in the event when handed to onMicSwapped.
     */
    public final void dispatchPlayMicQueueItem(LRoomUserInfo user, LMicItem stoppedItem, LMicItem startItem) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onMicSwapped(user, stoppedItem, startItem);
            }
        }
    }

    /**
     * The opcode sits between user and item, matching onMicChanged.
     */
    public final void dispatchTurnMicQueueItem(LRoomUserInfo user, int opCode, LMicItem item) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onMicChanged(user, opCode, item);
            }
        }
    }

    /**
     * mode is the event's "playMode"; the item list is forwarded as parsed.
     */
    public final void dispatchSyncMicQueue(List<? extends LMicItem> itemList, int mode, JSONObject propObj) {
        for (RoomEventListener listenerEl : listeners) {
            if (listenerEl != null) {
                listenerEl.onMicListUpdated((List) itemList, mode, propObj);
            }
        }
    }

    /**
     * Uses equals, so the same instance given to addListener removes it; removing an unregistered
     * listener or null does nothing.
     */
    public final void removeListener(RoomEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Its only job is handing out the shared dispatcher.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Every call returns the same instance; the first call creates it through the lazy
         * initializer, so listeners added here hear the events given to that same instance's
         * handleJsonEvent.
         */
        public final LiveRoomEventDispatcher getInstance() {
            return (LiveRoomEventDispatcher) instance.getValue();
        }
    }
}
