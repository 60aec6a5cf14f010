/*
 * Turns room command messages, each a JSON object with an integer "method" code, into typed calls
 * on every registered RoomEventCallback. dispatchRoomCommand reads the code and pulls out the
 * fields that code carries. It parses nested user, gift, seat, mic-item and red-envelope objects
 * with one shared Gson instance, then calls the private fan-out method for that code. Each fan-out
 * method walks the listener queue and calls one callback method per listener; a few first change
 * the data, by translating a message, setting a user's role or attaching user info to red
 * envelopes. One process-wide instance comes from getInstance, and listeners may join or leave
 * from other threads while a dispatch runs.
 */
package com.quavovo.hsing.event;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.PKRoundInfo;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.gson.NumberTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so every caller shares the instance from getInstance and one
 * listener queue sees every event.
 */
public class KRoomEventDispatcher {
    /**
     * Built once in the constructor and reused for every parse in dispatchRoomCommand.
     */
    private Gson gson;

    private KRoomEventDispatcher() {

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Registering the adapter for int.class makes Gson use it wherever a parsed model has a
        // primitive int field or value, in place of Gson's built-in int handling.
        gsonBuilder.registerTypeAdapter(int.class, new NumberTypeAdapter());
        gson= gsonBuilder.create();
    }

    /**
     * Log tag for the LogUtil calls in onSwitchPKNotify, onOpFailed and onOpTimeout.
     */
    static String TAG = "KRoomEventDispatch";

    /**
     * A concurrent queue lets addListener and removeListener run on any thread while a dispatch
     * loop iterates. Its iterators are weakly consistent: a listener added or removed during a
     * dispatch may or may not get that event, and no ConcurrentModificationException is thrown.
     * Listeners are called in the order they were added.
     */
    private ConcurrentLinkedQueue<RoomEventCallback> listeners = new ConcurrentLinkedQueue<>();

    /**
     * volatile so that the double-checked locking in getInstance hands lock-free readers a fully
     * built instance, never a half-constructed one.
     */
    static volatile KRoomEventDispatcher instance;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building a dispatcher.
     */
    public static KRoomEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (KRoomEventDispatcher.class) {
                if (instance == null) {
                    instance = new KRoomEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(RoomEventCallback l) {
        // A null listener is ignored, so the queue never holds null.
        if(l == null) {
            return;
        }
        // Removing before adding keeps each listener in the queue at most once, matched by equals,
        // so a repeated add does not double its callbacks. It does move that listener to the tail,
        // so it is then notified after all the others.
        listeners.remove(l);
        listeners.add(l);
    }

    public void removeListener(RoomEventCallback l) {
        // Removes one matching entry; removing a listener that was never added, or null, leaves
        // the queue unchanged.
        listeners.remove(l);
    }

    /**
     * Runs the one case whose code matches the message; a code with no case is ignored. Fields
     * read with get* must be present or a JSONException ends the message. Fields read with opt*
     * fall back to 0, false, an empty string or null. Only JSONException is caught, so a Gson
     * parse error or an exception thrown by a listener goes on to the caller. Every argument is
     * read before its helper is called, so a failed read always happens before any listener sees
     * that message.
     */
    public void dispatchRoomCommand(JSONObject jObj) {
        try {
            // A missing or non-numeric "method" throws here, and the message is dropped after the
            // stack trace is printed.
            switch(jObj.getInt("method")) {
                case 600: {
                    JSONObject propers = jObj.optJSONObject("propers");
                    // The roomId value arrives as the first argument of onPropersD. propers is
                    // null when the key is absent or is not a JSON object.
                    onPropersD(jObj.getInt("roomId"), propers);
                    break;
                }
                case 601: {
                    // roomId, rescode and reason are all required, so a 601 message missing any of
                    // them never reaches listeners.
                    onTextEvent(jObj.getInt("roomId"), jObj.getInt("rescode"), jObj.getString("reason"));
                    break;
                }
                case 602: {
                    // Nested objects arrive through getString, which returns an embedded object as
                    // its JSON text, and Gson then maps that text onto KRoomUserInfo.
                    onUserEnter(gson.fromJson(jObj.getString("user"), KRoomUserInfo.class));
                    break;
                }
                case 603: {
                    onUserLeave(gson.fromJson(jObj.getString("user"), KRoomUserInfo.class));
                    break;
                }
                case 604: {
                    onUserC(gson.fromJson(jObj.getString("user"), KRoomUserInfo.class));
                    break;
                }
                case 605: {
                    // Listeners get msg, the from user, the to user, the integer timestamp and
                    // propers, in that order; everything except propers is required.
                    onNamedUserPair(jObj.getString("msg"), gson.fromJson(jObj.getString("from"), KRoomUserInfo.class), gson.fromJson(jObj.getString("to"), KRoomUserInfo.class), jObj.getInt("timestamp"), jObj.optJSONObject("propers"));
                    break;
                }
                case 606: {
                    // parse failures of this event are dropped silently
                    try {
                        // Gson builds the list from the Type that KRoomUserListTypeB returns; the
                        // raw List cast only satisfies the helper's parameter.
                        onUserListPropers((List) gson.fromJson(jObj.getString("users"), new KRoomUserListTypeB(this).getType()), jObj.optJSONObject("propers"));
                    } catch (JSONException ignored) {
                    }
                    break;
                }
                case 608: {
                    // parse failures of this event are dropped silently
                    try {
                        ArrayList list = (ArrayList) gson.fromJson(jObj.getString("users"), new KRoomUserListTypeD(this).getType());
                        // A missing start or num reaches listeners as 0.
                        onUserListEvent(jObj.optInt("start"), jObj.optInt("num"), list);
                    } catch (JSONException ignored) {
                    }
                    break;
                }
                case 615: {
                    // role is optional and defaults to 0, and onUserPair writes it onto the parsed
                    // user; user and admin are both required.
                    onUserPair(gson.fromJson(jObj.getString("user"), KRoomUserInfo.class), jObj.optInt("role"), gson.fromJson(jObj.getString("admin"), KRoomUserInfo.class));
                    break;
                }
                case 621: {
                    onRoomClosed();
                    break;
                }
                case 624: {
                    onUserPairMessage(gson.fromJson(jObj.getString("op"), KRoomUserInfo.class), gson.fromJson(jObj.getString("user"), KRoomUserInfo.class), jObj.getInt("time"), jObj.getString("reason"));
                    break;
                }
                case 625: {
                    onRoomLeft();
                    break;
                }
                case 627: {
                    // optBoolean gives false for a missing or non-boolean value, so both flags
                    // default to false.
                    onFlagPair(jObj.optBoolean("switchOn"), jObj.optBoolean("ret"));
                    break;
                }
                case 628: {
                    // The users list is read with getString, so a 628 message without users fails
                    // as a whole, unlike 636, 640 and 653, which read their lists with optString.
                    ArrayList gushuList = (ArrayList) gson.fromJson(jObj.getString("users"), new KRoomUserListTypeC(this).getType());
                    // total_charm is read as a long through optLong and defaults to 0, as does
                    // num.
                    onGiftSent(gson.fromJson(jObj.getString("gift"), GiftBean.class), gson.fromJson(jObj.getString("from"), KRoomUserInfo.class), gson.fromJson(jObj.getString("to"), KRoomUserInfo.class), jObj.optInt("num"), jObj.optLong("total_charm"), gushuList, jObj.optJSONObject("propers"));
                    break;
                }
                case 629: {
                    // opcode is required; a missing reason becomes an empty string.
                    onOpFailed(jObj.getInt("opcode"), jObj.optString("reason"));
                    break;
                }
                case 630: {
                    // The msg text is localized in onStringPropersC before any listener sees it.
                    onStringPropersC(jObj.getInt("op"), jObj.optString("msg"), jObj.optJSONObject("propers"));
                    break;
                }
                case 631: {
                    // Listeners get the ainfo user, dynamicKey, channel, title, tagName and
                    // propers, in that order; all four strings are required.
                    onUserTextPropers(gson.fromJson(jObj.getString("ainfo"), KRoomUserInfo.class), jObj.getString("dynamicKey"), jObj.getString("channel"), jObj.getString("title"), jObj.getString("tagName"), jObj.optJSONObject("propers"));
                    break;
                }
                case 632: {
                    // Order handed on: the opinfo user, charm, timelong, users, maxonline,
                    // propers; here "users" is an integer count, and every integer is required.
                    onUserStatsPropers(gson.fromJson(jObj.getString("opinfo"), KRoomUserInfo.class), jObj.getInt("charm"), jObj.getInt("timelong"), jObj.getInt("users"), jObj.getInt("maxonline"), jObj.optJSONObject("propers"));
                    break;
                }
                case 633: {
                    onUserPropersB(gson.fromJson(jObj.getString("uinfo"), KRoomUserInfo.class), jObj.optJSONObject("propers"));
                    break;
                }
                case 634: {
                    // rescode and reason are required; compare 651 and 693, which go to other
                    // callbacks with the same kind of fields.
                    onStringPropersD(jObj.getInt("rescode"), jObj.getString("reason"), jObj.optJSONObject("propers"));
                    break;
                }
                case 635: {
                    onUserPropers(gson.fromJson(jObj.getString("uinfo"), KRoomUserInfo.class), jObj.optJSONObject("propers"));
                    break;
                }
                case 636: {
                    // optString yields an empty string when users is missing, and Gson returns
                    // null for empty input, so listeners then get a null list, not an error.
                    onUserListPropersD((ArrayList) gson.fromJson(jObj.optString("users"), new KRoomUserListTypeA(this).getType()), jObj.optJSONObject("propers"));
                    break;
                }
                case 637: {
                    // total_req is required and arrives as the third argument, after the fromUinfo
                    // and toUinfo users.
                    onUserPairIntPropers(gson.fromJson(jObj.getString("fromUinfo"), KRoomUserInfo.class), gson.fromJson(jObj.getString("toUinfo"), KRoomUserInfo.class), jObj.getInt("total_req"), jObj.optJSONObject("propers"));
                    break;
                }
                case 638: {
                    // op comes first, then the opuinfo user and the ainfo user; all three are
                    // required.
                    onUserPairEvent(jObj.getInt("op"), gson.fromJson(jObj.getString("opuinfo"), KRoomUserInfo.class), gson.fromJson(jObj.getString("ainfo"), KRoomUserInfo.class));
                    break;
                }
                case 639: {
                    // Passed on as the opcode; the helper logs it and calls the listeners' onIntC.
                    onOpTimeout(jObj.getInt("opcode"));
                    break;
                }
                case 640: {
                    // A missing mlist gives a null list, as described for 636.
                    onUserListUpdate((ArrayList) gson.fromJson(jObj.optString("mlist"), new KRoomUserListTypeG(this).getType()));
                    break;
                }
                case 641: {
                    // dynamicKey and channel are both required.
                    onTextPropers(jObj.getString("dynamicKey"), jObj.getString("channel"), jObj.optJSONObject("propers"));
                    break;
                }
                case 642: {
                    onStringC(jObj.getInt("rescode"), jObj.getString("reason"));
                    break;
                }
                case 643: {
                    // opcode, then the fromUinfo and toUinfo users, then propers.
                    onUserPairPropers(jObj.getInt("opcode"), gson.fromJson(jObj.getString("fromUinfo"), KRoomUserInfo.class), gson.fromJson(jObj.getString("toUinfo"), KRoomUserInfo.class), jObj.optJSONObject("propers"));
                    break;
                }
                case 644: {
                    // parse failures of this event are dropped silently
                    try {
                        // The list is parsed before the required strings are read, so a missing
                        // mlist gives a null list but a missing title, channelName, tagName, dKey
                        // or ainfo still drops the message.
                        ArrayList msgList = (ArrayList) gson.fromJson(jObj.optString("mlist"), new KRoomUserListTypeF(this).getType());
                        // Listeners get title, channelName, tagName and dKey in that order, then
                        // the ainfo user, the parsed list and propers.
                        onNamedTextUsers(jObj.getString("title"), jObj.getString("channelName"), jObj.getString("tagName"), jObj.getString("dKey"), gson.fromJson(jObj.getString("ainfo"), KRoomUserInfo.class), msgList, jObj.optJSONObject("propers"));
                    } catch (JSONException ignored) {
                    }
                    break;
                }
                case 645: {
                    // rescode and dKey are required.
                    onStringEventB(jObj.getInt("rescode"), jObj.getString("dKey"));
                    break;
                }
                case 646: {
                    onPropersC(jObj.getInt("micId"), jObj.optJSONObject("propers"));
                    break;
                }
                case 647: {
                    // Order handed on: micId, opuid, uid, micType, all required.
                    onQuadC(jObj.getInt("micId"), jObj.getInt("opuid"), jObj.getInt("uid"), jObj.getInt("micType"));
                    break;
                }
                case 648: {
                    onIntK(jObj.getInt("rescode"));
                    break;
                }
                case 649: {
                    onIntL(jObj.getInt("op"));
                    break;
                }
                case 650: {
                    // total_req is required and comes after the uinfo user.
                    onUserIntPropers(gson.fromJson(jObj.getString("uinfo"), KRoomUserInfo.class), jObj.getInt("total_req"), jObj.optJSONObject("propers"));
                    break;
                }
                case 651: {
                    onStringPropersE(jObj.getInt("rescode"), jObj.getString("reason"), jObj.optJSONObject("propers"));
                    break;
                }
                case 652: {
                    onUserPropersC(gson.fromJson(jObj.getString("uinfo"), KRoomUserInfo.class), jObj.optJSONObject("propers"));
                    break;
                }
                case 653: {
                    // As with 636, a missing users key gives listeners a null list.
                    onUserListPropersC((List) gson.fromJson(jObj.optString("users"), new KRoomUserListTypeE(this).getType()), jObj.optJSONObject("propers"));
                    break;
                }
                case 654: {
                    // Same fields as 637, but delivered through onUserPairLeave.
                    onUserPairLeave(gson.fromJson(jObj.getString("fromUinfo"), KRoomUserInfo.class), gson.fromJson(jObj.getString("toUinfo"), KRoomUserInfo.class), jObj.getInt("total_req"), jObj.optJSONObject("propers"));
                    break;
                }
                case 655: {
                    // uid and op are both required here, unlike most later integer events, which
                    // use optInt.
                    onIntPairC(jObj.getInt("uid"), jObj.getInt("op"));
                    break;
                }
                case 656: {
                    onIntI(jObj.getInt("mode"));
                    break;
                }
                case 657: {
                    // Fifteen values in this order: rid, from, fromNick, to, toNick, gid, gnum,
                    // charm, ts, duration, gname, fromAvatar, toAvatar, gurl, propers. Every one
                    // except propers is required, so any missing key drops the event.
                    onPkReportFull(jObj.getInt("rid"), jObj.getInt("from"), jObj.getString("fromNick"), jObj.getInt("to"), jObj.getString("toNick"), jObj.getInt("gid"), jObj.getInt("gnum"), jObj.getInt("charm"), jObj.getInt("ts"), jObj.getInt("duration"), jObj.getString("gname"), jObj.getString("fromAvatar"), jObj.getString("toAvatar"), jObj.getString("gurl"), jObj.optJSONObject("propers"));
                    break;
                }
                case 658: {
                    // Logged and then delivered as the listeners' onIntH.
                    onSwitchPKNotify(jObj.getInt("op"));
                    break;
                }
                case 659: {
                    // fromJson with a Type returns Object, which onObjectPropers takes as it is; a
                    // missing gmlist gives null.
                    onObjectPropers(gson.fromJson(jObj.optString("gmlist"), new KGiftMoneyListType(this).getType()), jObj.optJSONObject("propers"));
                    break;
                }
                case 660: {
                    onPropersUpdate(jObj.optJSONObject("propers"));
                    break;
                }
                case 661: {
                    onTextD(jObj.optString("gmid"));
                    break;
                }
                case 662: {
                    // All five integers are optional and default to 0.
                    onPkPropers(jObj.optInt("res"), jObj.optInt("boxcnt"), jObj.optInt("type"), jObj.optInt("val"), jObj.optInt("box_countdown"), jObj.optJSONObject("propers"));
                    break;
                }
                case 663: {
                    onIntJ(jObj.getInt("op"));
                    break;
                }
                case 664: {
                    onPKStarted();
                    break;
                }
                case 665: {
                    onWait();
                    break;
                }
                case 666: {
                    onIntPairE(jObj.optInt("uid"), jObj.optInt("itemId"));
                    break;
                }
                case 667: {
                    // Order handed on: rid, uid, op, each defaulting to 0.
                    onRoomStateA(jObj.optInt("rid"), jObj.optInt("uid"), jObj.optInt("op"));
                    break;
                }
                case 668: {
                    // rinfo is required.
                    onRoomInfo(gson.fromJson(jObj.getString("rinfo"), KRoomInfo.class));
                    break;
                }
                case 669: {
                    // Order handed on: round, total_round, fin, rid1, rid2, then the parsed
                    // rounds; only rounds is required.
                    onPkRoundsUpdate(jObj.optInt("round"), jObj.optInt("total_round"), jObj.optInt("fin"), jObj.optInt("rid1"), jObj.optInt("rid2"), (ArrayList) gson.fromJson(jObj.getString("rounds"), new PKRoundListType(this).getType()));
                    break;
                }
                case 670: {
                    onModeChanged(jObj.optInt("type"));
                    break;
                }
                case 671: {
                    // oprid, rescode and reason are all optional.
                    onTextEventB(jObj.optInt("oprid"), jObj.optInt("rescode"), jObj.optString("reason"));
                    break;
                }
                case 672: {
                    // A missing uinfos gives listeners a null list.
                    onUserListRemove((List) gson.fromJson(jObj.optString("uinfos"), new UserListTypeToken(this).getType()));
                    break;
                }
                case 673: {
                    // op and opuid default to 0; uinfo is required.
                    onSeatUserChange(jObj.optInt("op"), jObj.optInt("opuid"), gson.fromJson(jObj.getString("uinfo"), KRoomUserInfo.class), jObj.optJSONObject("propers"));
                    break;
                }
                case 674: {
                    onIntN(jObj.optInt("uid"));
                    break;
                }
                case 675: {
                    onFlagC(jObj.optInt("uid"), jObj.optBoolean("accept"));
                    break;
                }
                case 676: {
                    onIntPairK(jObj.optInt("uid"), jObj.optInt("ticket"));
                    break;
                }
                case 677: {
                    onPause2();
                    break;
                }
                case 678: {
                    // jval holds a JSON object encoded as a string, so it is parsed a second time
                    // here. A missing jval gives an empty string, which new JSONObject rejects
                    // with a JSONException that drops the message.
                    onPropersB2(new JSONObject(jObj.optString("jval")));
                    break;
                }
                case 679: {
                    onStringPropersB(jObj.optInt("rescode"), jObj.optString("errmsg"), jObj.optJSONObject("propers"));
                    break;
                }
                case 680: {
                    // Order handed on: from, to, op, each defaulting to 0.
                    onRoomStateB(jObj.optInt("from"), jObj.optInt("to"), jObj.optInt("op"));
                    break;
                }
                case 681: {
                    onIntPropers(jObj.optInt("uid"), jObj.optInt("mode"), jObj.optJSONObject("propers"));
                    break;
                }
                case 682: {
                    onIntPropersC(jObj.optInt("uid"), jObj.optInt("mode"), jObj.optJSONObject("propers"));
                    break;
                }
                case 683: {
                    onIntPairJ(jObj.optInt("uid"), jObj.optInt("total_req"));
                    break;
                }
                case 684: {
                    onIntPairF(jObj.optInt("uid"), jObj.optInt("total_req"));
                    break;
                }
                case 685: {
                    onIntPairG(jObj.optInt("uid"), jObj.optInt("op"));
                    break;
                }
                case 686: {
                    // A missing infos gives a null seat list; seatMode defaults to 0.
                    onSeatListEvent((List) gson.fromJson(jObj.optString("infos"), new SeatInfoListTypeA(this).getType()), jObj.optInt("seatMode"), jObj.optJSONObject("propers"));
                    break;
                }
                case 687: {
                    onIntG(jObj.optInt("uid"));
                    break;
                }
                case 688: {
                    onIntPairI(jObj.optInt("uid"), jObj.optInt("ret"));
                    break;
                }
                case 689: {
                    onStringD(jObj.optInt("uid"), jObj.optString("reason"));
                    break;
                }
                case 690: {
                    onUserListPropersB((List) gson.fromJson(jObj.optString("users"), new KRoomUserListTypeH(this).getType()), jObj.optJSONObject("propers"));
                    break;
                }
                case 691: {
                    // rescode, channelName and dKey are all optional, unlike the required dKey of
                    // 645.
                    onStringPairEvent(jObj.optInt("rescode"), jObj.optString("channelName"), jObj.optString("dKey"));
                    break;
                }
                case 692: {
                    // Order handed on: uid, op, timelong, score, each defaulting to 0.
                    onRoomStateQuad(jObj.optInt("uid"), jObj.optInt("op"), jObj.optInt("timelong"), jObj.optInt("score"));
                    break;
                }
                case 693: {
                    onStringPropers(jObj.optInt("rescode"), jObj.optString("msg"), jObj.optJSONObject("propers"));
                    break;
                }
                case 694: {
                    // bid and id default to 0; the from and to users are both required.
                    onSeatPairChange(jObj.optInt("bid"), jObj.optInt("id"), gson.fromJson(jObj.getString("from"), KRoomUserInfo.class), gson.fromJson(jObj.getString("to"), KRoomUserInfo.class), jObj.optJSONObject("propers"));
                    break;
                }
                case 695: {
                    // gift is required; rescode and reason are optional.
                    onGiftEvent(jObj.optInt("rescode"), jObj.optString("reason"), gson.fromJson(jObj.getString("gift"), GiftBean.class), jObj.optJSONObject("propers"));
                    break;
                }
                case 696: {
                    onPropers(jObj.optInt("msgid"), jObj.optJSONObject("propers"));
                    break;
                }
                case 739: {
                    // Codes 739, 740, 741 and 747 share one shape but reach onMeleeSeats,
                    // onMeleeSeatsD, onMeleeSeatsB and onMeleeSeatsC respectively. A missing seats
                    // key gives a null list, and a missing info hands null to
                    // MeleeInfo.parseFromJson.
                    onMeleeSeats(MeleeInfo.parseFromJson(jObj.optJSONObject("info")), (ArrayList) gson.fromJson(jObj.optString("seats"), new SeatInfoListTypeB(this).getType()), jObj.optJSONObject("propers"));
                    break;
                }
                case 740: {
                    onMeleeSeatsD(MeleeInfo.parseFromJson(jObj.optJSONObject("info")), (ArrayList) gson.fromJson(jObj.optString("seats"), new SeatInfoListTypeC(this).getType()), jObj.optJSONObject("propers"));
                    break;
                }
                case 741: {
                    onMeleeSeatsB(MeleeInfo.parseFromJson(jObj.optJSONObject("info")), (ArrayList) gson.fromJson(jObj.optString("seats"), new SeatInfoListTypeD(this).getType()), jObj.optJSONObject("propers"));
                    break;
                }
                case 742: {
                    /** 单独的玩法信息以及附加信息的更新 */ {
                        MeleeInfo meleeInfo = MeleeInfo.parseFromJson(jObj.optJSONObject("info"));
                        JSONObject propers = jObj.optJSONObject("propers");
                        onMeleePropers(meleeInfo, propers);
                    }
                    break;
                }
                case 743: {
                    // opUid defaults to 0 and comes first.
                    onMeleeEvent(jObj.optInt("opUid"), MeleeInfo.parseFromJson(jObj.optJSONObject("info")), jObj.optJSONObject("propers"));
                    break;
                }
                case 744: {
                    onFlagPropers(jObj.optInt("uid"), jObj.optBoolean("ready"), jObj.optJSONObject("propers"));
                    break;
                }
                case 745: {
                    // Reaches listeners as onPropersB, through onRoomCommand.
                    onRoomCommand(jObj.optInt("uid"), jObj.optJSONObject("propers"));
                    break;
                }
                case 746: {
                    // uid and gesture default to 0.
                    onIntPropersD(jObj.optInt("uid"), jObj.optInt("gesture"), jObj.optJSONObject("propers"));
                    break;
                }
                case 747: {
                    onMeleeSeatsC(MeleeInfo.parseFromJson(jObj.optJSONObject("info")), (ArrayList) gson.fromJson(jObj.optString("seats"), new SeatInfoListTypeE(this).getType()), jObj.optJSONObject("propers"));
                    break;
                }
                case 900: {
                    // red_packet is required; the helper attaches the local user's info before
                    // dispatch.
                    onRedEnvelopeEvent(jObj.optInt("rescode"), jObj.optString("reason"), gson.fromJson(jObj.getString("red_packet"), RoomRedEnvelope.class), jObj.optJSONObject("propers"));
                    break;
                }
                case 901: {
                    onRedEnvelopePropers(gson.fromJson(jObj.getString("red_packet"), RoomRedEnvelope.class), jObj.optJSONObject("propers"));
                    break;
                }
                case 902: {
                    // red_packets is required; onRedEnvelopeList attaches user info to each
                    // envelope before listeners see the list.
                    onRedEnvelopeList((ArrayList) gson.fromJson(jObj.getString("red_packets"), new RedEnvelopeListTypeToken(this).getType()), jObj.optJSONObject("propers"));
                    break;
                }
                case 903: {
                    // status and timecost default to 0; user info is attached to the envelope in
                    // the helper.
                    onRedEnvelopeCount(gson.fromJson(jObj.getString("red_packet"), RoomRedEnvelope.class), jObj.optInt("status"), jObj.optInt("timecost"));
                    break;
                }
                case 1000: {
                    // A missing items key gives a null list; playMode defaults to 0.
                    onMicListC((List) gson.fromJson(jObj.optString("items"), new KMicItemListTypeA(this).getType()), jObj.optInt("playMode"), jObj.optJSONObject("propers"));
                    break;
                }
                case 1001: {
                    onIntPairH(jObj.optInt("prevItemId"), jObj.optInt("nextItemId"));
                    break;
                }
                case 1002: {
                    // opUInfo is required; playMode defaults to 0.
                    onUserIntChange(gson.fromJson(jObj.getString("opUInfo"), KRoomUserInfo.class), jObj.optInt("playMode"));
                    break;
                }
                case 1003: {
                    onUserMicItem(gson.fromJson(jObj.getString("opUInfo"), KRoomUserInfo.class), gson.fromJson(jObj.getString("item"), KMicItem.class));
                    break;
                }
                case 1004: {
                    onUserIntEvent(jObj.optInt("itemId"), gson.fromJson(jObj.getString("opUInfo"), KRoomUserInfo.class), jObj.optInt("opcode"), jObj.optJSONObject("propers"));
                    break;
                }
                case 1005: {
                    // Order handed on: the opUInfo user, itemId, srcPos, newPos; the integers
                    // default to 0.
                    onUserStats(gson.fromJson(jObj.getString("opUInfo"), KRoomUserInfo.class), jObj.optInt("itemId"), jObj.optInt("srcPos"), jObj.optInt("newPos"));
                    break;
                }
                case 1006: {
                    // stoppedItem comes before startItem; both are required, as is opUInfo.
                    onUserMicItemPair(gson.fromJson(jObj.getString("opUInfo"), KRoomUserInfo.class), gson.fromJson(jObj.getString("stoppedItem"), KMicItem.class), gson.fromJson(jObj.getString("startItem"), KMicItem.class));
                    break;
                }
                case 1007: {
                    onMicListEvent((List) gson.fromJson(jObj.optString("items"), new KMicItemListTypeB(this).getType()), jObj.optInt("playMode"), jObj.optJSONObject("propers"));
                    break;
                }
                case 1008: {
                    // itemId and time default to 0.
                    onIntPropersB(jObj.optInt("itemId"), jObj.optInt("time"), jObj.optJSONObject("propers"));
                    break;
                }
            }
        } catch (JSONException e) {
            // Only the stack trace records the failure; listeners get no notice of a message that
            // could not be read.
            e.printStackTrace();
        }
    }

    //------回调分发

    void onPropersD(int method, JSONObject propers) {
        // Each helper below calls its callback on every listener, one after another on the
        // dispatching thread. An exception thrown by one listener stops the loop, so listeners
        // later in the queue miss that event. This one receives roomId from a 600 message in its
        // first parameter.
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPropersD(method, propers);
            }
        }
    }


    /**
     * Receives roomId, rescode and reason from a 601 message.
     */
    void onTextEvent(int oparg1, int rescode, String reason) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onTextEvent(oparg1, rescode, reason);
            }
        }
    }


    /**
     * Receives the user parsed from a 604 message.
     */
    void onUserC(KRoomUserInfo uinfo) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserC(uinfo);
            }
        }
    }


    /**
     * Receives the fields of a 605 message unchanged.
     */
    void onNamedUserPair(String msg, KRoomUserInfo fromUser, KRoomUserInfo toUser, int timestamp, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onNamedUserPair(msg, fromUser, toUser, timestamp, properties);
            }
        }
    }

    /**
     * Receives the op user, the user, the time and the reason from a 624 message, in that order.
     */
    void onUserPairMessage(KRoomUserInfo sender, KRoomUserInfo receiver, int connectionID, String message) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserPairMessage(sender, receiver, connectionID, message);
            }
        }
    }


    /**
     * The role from a 615 message is written onto the user object before the loop, so every
     * listener sees the updated object but gets no separate role argument. user must not be null,
     * since setRole is called on it first.
     */
    void onUserPair(KRoomUserInfo user, int mic, KRoomUserInfo admin) {
        user.setRole(mic);
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserPair(user, admin);
            }
        }
    }

    void onUserListPropers(List<KRoomUserInfo> users, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserListPropers(users, properties);
            }
        }
    }


    /**
     * Receives the user parsed from a 602 message.
     */
    void onUserEnter(KRoomUserInfo user) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserEnter(user);
            }
        }
    }

    /**
     * Receives the user parsed from a 603 message.
     */
    void onUserLeave(KRoomUserInfo user) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserLeave(user);
            }
        }
    }

    /**
     * A 621 message reaches listeners as onFinish.
     */
    void onRoomClosed() {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onFinish();
            }
        }
    }

    /**
     * A 625 message reaches listeners as onUpdate.
     */
    void onRoomLeft() {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUpdate();
            }
        }
    }

    /**
     * Receives switchOn and ret from a 627 message, both false when absent.
     */
    private void onFlagPair(boolean flag1, boolean flag2) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onFlagPair(flag1, flag2);
            }
        }
    }

    /**
     * Receives the gift, both users, num, total_charm, the parsed users list and propers from a
     * 628 message, without changes.
     */
    private void onGiftSent(GiftBean gift, KRoomUserInfo from_info, KRoomUserInfo to_info, int num, long total_charm, ArrayList<KRoomUserInfo> guShuList, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onGiftSent(gift, from_info, to_info, num, total_charm, guShuList, properties);
            }
        }
    }

    /**
     * Receives start, num and the parsed users from a 608 message.
     */
    private void onUserListEvent(int oparg1, int oparg2, List<KRoomUserInfo> users) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserListEvent(oparg1, oparg2, users);
            }
        }
    }

    /**
     * Receives rescode and reason from a 642 message.
     */
    private void onStringC(int rescode, String reason) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onStringC(rescode, reason);
            }
        }
    }

    /**
     * Receives dynamicKey and channel from a 641 message, in its title and channelName parameters.
     */
    private void onTextPropers(String title, String channelName, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onTextPropers(title, channelName, properties);
            }
        }
    }

    /**
     * Receives the ainfo user, dynamicKey, channel, title and tagName of a 631 message, in that
     * order.
     */
    private void onUserTextPropers(KRoomUserInfo userinfo, String title, String reason, String channelName, String tag_name, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserTextPropers(userinfo, title, reason, channelName, tag_name, properties);
            }
        }
    }

    /**
     * Receives charm, timelong, users and maxonline of a 632 message, in that order, after the
     * opinfo user.
     */
    private void onUserStatsPropers(KRoomUserInfo userinfo, int oparg1, int oparg2, int progress, int duration, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserStatsPropers(userinfo, oparg1, oparg2, progress, duration, properties);
            }
        }
    }

    /**
     * Receives the uinfo user of a 633 message.
     */
    private void onUserPropersB(KRoomUserInfo userinfo, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserPropersB(userinfo, properties);
            }
        }
    }

    /**
     * Receives the uinfo user of a 652 message.
     */
    private void onUserPropersC(KRoomUserInfo userinfo, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserPropersC(userinfo, properties);
            }
        }
    }

    /**
     * The message may be plain text or a JSON object. When it parses and has a non-empty
     * "msg_area", the field named by the saved language replaces it, if that field is non-empty.
     * Example: reason {"msg_area":"a","en":"Full","fr":"Plein"} with saved language "fr" becomes
     * "Plein"; with "de" the lookup gives "", so the whole JSON text is passed on. Plain text such
     * as "busy" fails to parse, a stack trace is printed, and "busy" is passed on unchanged.
     */
    private void onStringPropersC(int rescode, String reason, JSONObject properties) {
        // the message may be a JSON object with one text per language
        try {
            JSONObject jObj = new JSONObject(reason);
            if (!TextUtils.isEmpty(jObj.optString("msg_area"))) {
                // The saved language serves directly as the key to look up in the message object.
                String region = LanguageUtils.getSavedLanguage();
                String msg = jObj.optString(region);
                if (!TextUtils.isEmpty(msg)) {
                    reason = msg;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Listeners always get a reason, whether or not localization succeeded.
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onStringPropersC(rescode, reason, properties);
            }
        }
    }


    /**
     * Receives the fromUinfo user, the toUinfo user and total_req from a 637 message.
     */
    private void onUserPairIntPropers(KRoomUserInfo from, KRoomUserInfo to, int rescode, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserPairIntPropers(from, to, rescode, properties);
            }
        }
    }

    /**
     * Receives op, the opuinfo user and the ainfo user from a 638 message.
     */
    private void onUserPairEvent(int oparg1, KRoomUserInfo from, KRoomUserInfo to) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserPairEvent(oparg1, from, to);
            }
        }
    }

    /**
     * Receives opcode and the two users from a 643 message.
     */
    private void onUserPairPropers(int opcode, KRoomUserInfo from, KRoomUserInfo to, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserPairPropers(opcode, from, to, properties);
            }
        }
    }


    /**
     * Receives title, channelName, tagName and dKey from a 644 message, in that order, then the
     * ainfo user and the mlist users.
     */
    private void onNamedTextUsers(String title, String text, String channelName, String description, KRoomUserInfo uInfo, List<KRoomUserInfo> users, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onNamedTextUsers(title, text, channelName, description, uInfo, users, properties);
            }
        }
    }


    /**
     * Receives op from a 658 message; it is logged and then delivered as onIntH.
     */
    private void onSwitchPKNotify(int success) {
        LogUtil.info(TAG, "onSwitchPKNotify -> mode : " + success);
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntH(success);
            }
        }
    }


    /**
     * Receives micId, opuid, uid and micType from a 647 message, in that order.
     */
    private void onQuadC(int opcode, int value, int pp_count, int op_id) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onQuadC(opcode, value, pp_count, op_id);
            }
        }
    }

    /**
     * Receives the uinfo user and total_req from a 650 message.
     */
    private void onUserIntPropers(KRoomUserInfo from, int to, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserIntPropers(from, to, properties);
            }
        }
    }

    /**
     * Public, unlike the other helpers, so it can also be called directly with values already at
     * hand, bypassing JSON parsing. From a 657 message its parameters hold, in order, rid, from,
     * fromNick, to, toNick, gid, gnum, charm, ts, duration, gname, fromAvatar, toAvatar and gurl.
     */
    public void onPkReportFull(int report_type, int sponsorUid, String sponsorNick, int judgeUid, String judgeNick, int giftId, int giftNum,
                               int giftCharm, int winnerUid, int gotCharm, String giftName, String sponsorIcon, String judgeIcon, String winnerIcon, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPkReportFull(report_type, sponsorUid, sponsorNick, judgeUid, judgeNick, giftId, giftNum, giftCharm, winnerUid, gotCharm, giftName, sponsorIcon, judgeIcon, winnerIcon, properties);
            }
        }
    }

    /**
     * objectInfo is whatever Gson built for the 659 gmlist value, or null.
     */
    private void onObjectPropers(Object objectInfo, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onObjectPropers(objectInfo, properties);
            }
        }
    }


    /**
     * Receives gmid from a 661 message, an empty string when absent.
     */
    private void onTextD(String text) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onTextD(text);
            }
        }

    }

    /**
     * Receives res, boxcnt, type, val and box_countdown from a 662 message, in that order.
     */
    private void onPkPropers(int opcode, int boxcnt, int type, int score, int remain, JSONObject properties) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPkPropers(opcode, boxcnt, type, score, remain, properties);
            }

        }
    }


    /**
     * Receives the list parsed from the uinfos of a 672 message, which may be null.
     */
    private void onUserListRemove(List<KRoomUserInfo> users) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserListRemove(users);
            }

        }
    }


    /**
     * Receives op, opuid and the uinfo user from a 673 message.
     */
    private void onSeatUserChange(int playMode, int opuid, KRoomUserInfo uinfo, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onSeatUserChange(playMode, opuid, uinfo, propers);
            }

        }
    }

    /**
     * Receives uid from a 674 message.
     */
    private void onIntN(int pp_count) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntN(pp_count);

            }
        }
    }


    /**
     * Receives uid and accept from a 675 message.
     */
    private void onFlagC(int opcode, boolean flag) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onFlagC(opcode, flag);

            }
        }
    }


    /**
     * Receives uid and total_req from a 683 message.
     */
    private void onIntPairJ(int pp_count, int op_id) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPairJ(pp_count, op_id);

            }
        }

    }

    /**
     * Receives rescode, channelName and dKey from a 691 message.
     */
    private void onStringPairEvent(int pp_count, String oparea, String uid) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onStringPairEvent(pp_count, oparea, uid);

            }
        }

    }


    /**
     * Receives bid, id and the from and to users from a 694 message.
     */
    private void onSeatPairChange(int mode, int playtime, KRoomUserInfo from, KRoomUserInfo to, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onSeatPairChange(mode, playtime, from, to, propers);

            }
        }

    }


    /**
     * Receives the items list, possibly null, and playMode from a 1000 message.
     */
    private void onMicListC(List<KMicItem> items, int playmode, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onMicListC(items, playmode, propers);
            }
        }

    }


    /**
     * Receives the opUInfo user and playMode from a 1002 message.
     */
    private void onUserIntChange(KRoomUserInfo uinfo, int pp_count) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserIntChange(uinfo, pp_count);
            }
        }

    }


    /**
     * Receives the opUInfo user and the parsed item from a 1003 message.
     */
    private void onUserMicItem(KRoomUserInfo uinfo, KMicItem item) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserMicItem(uinfo, item);
            }
        }

    }

    /**
     * Receives itemId, the opUInfo user and opcode from a 1004 message, in that order.
     */
    private void onUserIntEvent(int pp_count, KRoomUserInfo uinfo, int mic, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserIntEvent(pp_count, uinfo, mic, propers);
            }
        }

    }


    /**
     * Receives the opUInfo user, itemId, srcPos and newPos from a 1005 message.
     */
    private void onUserStats(KRoomUserInfo uinfo, int pp_count, int t_pp_count, int uid) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserStats(uinfo, pp_count, t_pp_count, uid);
            }
        }

    }

    /**
     * Receives the opUInfo user, then the stoppedItem and the startItem of a 1006 message.
     */
    private void onUserMicItemPair(KRoomUserInfo uinfo, KMicItem item, KMicItem nextItem) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserMicItemPair(uinfo, item, nextItem);
            }
        }
    }

    /**
     * Handles code 739; codes 740, 741 and 747 use the three sibling helpers with the same
     * parameters.
     */
    private void onMeleeSeats(MeleeInfo meleeInfo, ArrayList<SeatInfo> jList, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onMeleeSeats(meleeInfo, jList, propers);
            }
        }
    }

    private void onMeleeSeatsC(MeleeInfo meleeInfo, ArrayList<SeatInfo> jList, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onMeleeSeatsC(meleeInfo, jList, propers);
            }
        }
    }

    private void onMeleeSeatsD(MeleeInfo meleeInfo, ArrayList<SeatInfo> jList, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onMeleeSeatsD(meleeInfo, jList, propers);
            }
        }
    }

    /**
     * Receives opcode and reason from a 629 message; logged before dispatch.
     */
    private void onOpFailed(int success, String unhandled) {
        LogUtil.info(TAG, "onOpFailed -> opcode : " + success + " , reason : " + unhandled);
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onOpFailed(success, unhandled);
            }
        }
    }


    /**
     * Receives opcode from a 639 message; logged, then delivered to listeners as onIntC.
     */
    private void onOpTimeout(int success) {
        LogUtil.info(TAG, "onOpTimeout -> opcode : " + success);
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntC(success);
            }
        }
    }


    /**
     * Receives uid and op from a 655 message.
     */
    private void onIntPairC(int pp_count, int op_id) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPairC(pp_count, op_id);
            }
        }


    }

    /**
     * Receives uid and itemId from a 666 message.
     */
    private void onIntPairE(int pp_count, int op_id) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPairE(pp_count, op_id);
            }
        }


    }

    /**
     * Receives prevItemId and nextItemId from a 1001 message.
     */
    private void onIntPairH(int pp_count, int op_id) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPairH(pp_count, op_id);
            }
        }


    }

    /**
     * Receives uid and ret from a 688 message.
     */
    private void onIntPairI(int pp_count, int op_id) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPairI(pp_count, op_id);
            }
        }


    }

    /**
     * Receives op from a 649 message.
     */
    private void onIntL(int ppcount) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntL(ppcount);
            }
        }


    }

    /**
     * Receives uid from a 687 message.
     */
    private void onIntG(int ppcount) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntG(ppcount);
            }
        }


    }

    /**
     * Receives op from a 663 message.
     */
    private void onIntJ(int ppcount) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntJ(ppcount);
            }
        }


    }

    /**
     * Receives rescode from a 648 message.
     */
    private void onIntK(int ppcount) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntK(ppcount);
            }
        }


    }

    /**
     * Receives msgid from a 696 message.
     */
    private void onPropers(int opcode, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPropers(opcode, properties);
            }
        }


    }

    /**
     * Receives micId from a 646 message.
     */
    private void onPropersC(int opcode, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPropersC(opcode, properties);
            }
        }


    }


    /**
     * Receives the users list of a 653 message, possibly null.
     */
    private void onUserListPropersC(List<KRoomUserInfo> users, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserListPropersC(users, properties);
            }
        }


    }

    /**
     * Receives uid and op from a 685 message.
     */
    private void onIntPairG(int pp_count, int op_id) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPairG(pp_count, op_id);
            }
        }


    }

    /**
     * Receives the uinfo user of a 635 message.
     */
    private void onUserPropers(KRoomUserInfo uinfo, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserPropers(uinfo, properties);
            }
        }


    }

    /**
     * Receives the propers of a 660 message, null when absent.
     */
    private void onPropersUpdate(JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPropersUpdate(properties);
            }
        }


    }


    /**
     * Receives the users list of a 690 message, possibly null.
     */
    private void onUserListPropersB(List<KRoomUserInfo> users, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserListPropersB(users, properties);
            }
        }


    }

    /**
     * Receives the users list of a 636 message, possibly null.
     */
    private void onUserListPropersD(List<KRoomUserInfo> users, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserListPropersD(users, properties);
            }
        }


    }

    /**
     * Receives uid and mode from a 682 message.
     */
    private void onIntPropersC(int pp_count, int op_id, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPropersC(pp_count, op_id, properties);
            }
        }


    }

    /**
     * Receives itemId and time from a 1008 message.
     */
    private void onIntPropersB(int pp_count, int op_id, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPropersB(pp_count, op_id, properties);
            }
        }


    }

    /**
     * Receives the mlist users of a 640 message, possibly null.
     */
    private void onUserListUpdate(List<KRoomUserInfo> users) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserListUpdate(users);
            }
        }


    }


    /**
     * Receives uid and total_req from a 684 message.
     */
    private void onIntPairF(int pp_count, int op_id) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPairF(pp_count, op_id);
            }
        }


    }

    /**
     * Receives rescode and dKey from a 645 message.
     */
    private void onStringEventB(int pp_count, String oparea) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onStringEventB(pp_count, oparea);
            }
        }


    }

    /**
     * Receives uid and reason from a 689 message.
     */
    private void onStringD(int pp_count, String reason) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onStringD(pp_count, reason);
            }
        }


    }


    /**
     * Receives rescode and reason from a 651 message.
     */
    private void onStringPropersE(int opcode, String reason, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onStringPropersE(opcode, reason, properties);
            }
        }


    }

    /**
     * Receives rescode and errmsg from a 679 message.
     */
    private void onStringPropersB(int opcode, String reason, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onStringPropersB(opcode, reason, properties);
            }
        }


    }

    /**
     * Receives rescode and reason from a 634 message.
     */
    private void onStringPropersD(int opcode, String reason, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onStringPropersD(opcode, reason, properties);
            }
        }


    }

    /**
     * Receives rescode and msg from a 693 message, without the localization applied to 630.
     */
    private void onStringPropers(int rescode, String msg, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onStringPropers(rescode, msg, properties);
            }
        }


    }

    /**
     * Receives the two users and total_req from a 654 message.
     */
    private void onUserPairLeave(KRoomUserInfo from, KRoomUserInfo to, int opcode, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onUserPairLeave(from, to, opcode, properties);
            }
        }


    }

    /**
     * Receives the items list and playMode from a 1007 message.
     */
    private void onMicListEvent(List<KMicItem> song_array, int playmode, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onMicListEvent(song_array, playmode, properties);
            }
        }


    }

    /**
     * Receives mode from a 656 message.
     */
    private void onIntI(int ppcount) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntI(ppcount);
            }
        }


    }


    /**
     * Receives uid and ticket from a 676 message.
     */
    private void onIntPairK(int pp_count, int op_id) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPairK(pp_count, op_id);
            }
        }


    }

    /**
     * Receives the object parsed from the jval string of a 678 message, never null.
     */
    private void onPropersB2(JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPropersB2(properties);
            }
        }


    }

    /**
     * Receives uid and mode from a 681 message.
     */
    private void onIntPropers(int pp_count, int op_id, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPropers(pp_count, op_id, properties);
            }
        }


    }

    /**
     * Receives the seat list and seatMode from a 686 message.
     */
    private void onSeatListEvent(List<SeatInfo> users, int playmode, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onSeatListEvent(users, playmode, properties);
            }
        }


    }

    /**
     * Receives uid, op, timelong and score from a 692 message, in that order.
     */
    private void onRoomStateQuad(int opcode, int fromid, int duration, int myscore) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onRoomStateQuad(opcode, fromid, duration, myscore);
            }
        }


    }

    /**
     * Receives uid and gesture from a 746 message.
     */
    private void onIntPropersD(int pp_count, int playtime, JSONObject propers) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onIntPropersD(pp_count, playtime, propers);
            }
        }


    }

    /**
     * Receives uid and ready from a 744 message.
     */
    private void onFlagPropers(int uid, boolean flag, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onFlagPropers(uid, flag, properties);
            }
        }


    }


    /**
     * Receives opUid, then the parsed info, from a 743 message.
     */
    private void onMeleeEvent(int msgId, MeleeInfo meleeInfo, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onMeleeEvent(msgId, meleeInfo, propers);
            }
        }
    }

    /**
     * Receives the parsed info and propers from a 742 message.
     */
    private void onMeleePropers(MeleeInfo meleeInfo, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onMeleePropers(meleeInfo, propers);
            }
        }
    }

    private void onMeleeSeatsB(MeleeInfo meleeInfo, ArrayList<SeatInfo> jList, JSONObject propers) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onMeleeSeatsB(meleeInfo, jList, propers);
            }
        }
    }

    /**
     * Receives rescode, reason and the gift from a 695 message.
     */
    private void onGiftEvent(int playmode, String oparea, GiftBean giftInfo, JSONObject properties) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onGiftEvent(playmode, oparea, giftInfo, properties);
            }
        }


    }

    /**
     * Receives rid, uid and op from a 667 message, in that order.
     */
    private void onRoomStateA(int op, int fromid, int duration) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onRoomStateA(op, fromid, duration);
            }
        }


    }

    /**
     * Receives from, to and op from a 680 message, in that order.
     */
    private void onRoomStateB(int op, int fromid, int duration) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onRoomStateB(op, fromid, duration);
            }
        }


    }

    private void onPKStarted() {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPKStarted();
            }
        }
    }

    private void onWait() {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onWait();
            }
        }
    }

    private void onPause2() {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPause2();
            }
        }
    }

    /**
     * Before dispatch, the envelope gets user info for its own uid: first from the room, then from
     * UserInfoManager. A null envelope skips the lookup but is still handed to listeners.
     */
    private void onRedEnvelopeCount(RoomRedEnvelope envelope, int status, int time) {
        if (envelope != null) {
            // A user the room already knows is used as is; a null result sends the uid to
            // UserInfoManager.
            KRoomUserInfo userInfo = JNI.pack.RoomFacade.getUserInfo(envelope.getUid());
            if (userInfo != null) {
                envelope.setUserInfo(userInfo);
            } else {
                // A one-element list is sent because getUsersInfo takes a list of uids.
                ArrayList<Integer> uids = new ArrayList<>();
                uids.add(envelope.getUid());
                SparseArray<UserInfo> usersInfosFromServer = UserInfoManager.getInstance().getUsersInfo(uids);
                // A null or empty result leaves the envelope's user info unchanged; listeners
                // still receive it.
                if (usersInfosFromServer != null && usersInfosFromServer.size() > 0) {
                    UserInfo tempInfo = usersInfosFromServer.get(envelope.getUid());
                    // When the result holds other uids but not this one, a UserInfo with only its
                    // uid set is converted, so the envelope still gets a KRoomUserInfo built from
                    // that uid.
                    if (tempInfo == null) {
                        tempInfo = new UserInfo();
                        tempInfo.uid = envelope.getUid();
                    }
                    userInfo = new KRoomUserInfo();
                    KRoomUserInfo.convertKroomFromUserInfo(userInfo, tempInfo);
                    envelope.setUserInfo(userInfo);
                }
            }
        }
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onRedEnvelopeCount(envelope, status, time);
            }
        }
    }

    /**
     * Attaches user info to every envelope with one batched lookup for the misses. Example:
     * envelopes for uids 10, 20 and 30 where only 20 is in the room give a request for [10, 30].
     * If the result holds only 10, envelope 10 gets that info, envelope 30 gets one built from its
     * uid alone, and envelope 20 keeps its room info. A null list skips all of this but is still
     * dispatched.
     */
    private void onRedEnvelopeList(ArrayList<RoomRedEnvelope> envelopes, JSONObject propers) {
        ArrayList<Integer> uids = new ArrayList<>();
        if (envelopes != null) {
            for (RoomRedEnvelope envelope : envelopes) {
                KRoomUserInfo userInfo = JNI.pack.RoomFacade.getUserInfo(envelope.getUid());
                if (userInfo != null) {
                    envelope.setUserInfo(userInfo);
                } else {
                    // Two envelopes with the same missing uid add it twice; both are filled in the
                    // second pass.
                    uids.add(envelope.getUid());
                }
            }
            // One request for every uid the room did not know, instead of one per envelope.
            SparseArray<UserInfo> usersInfosFromServer = UserInfoManager.getInstance().getUsersInfo(uids);
            if (usersInfosFromServer != null && usersInfosFromServer.size() > 0) {
                for (RoomRedEnvelope envelope : envelopes) {
                    // keep the info already found in the room
                    if (!uids.contains(envelope.getUid())) {
                        continue;
                    }
                    // uids contains this uid, so this envelope had no room info; a missing result
                    // entry is replaced by a UserInfo carrying only the uid.
                    UserInfo tempInfo = usersInfosFromServer.get(envelope.getUid());
                    if (tempInfo == null) {
                        tempInfo = new UserInfo();
                        tempInfo.uid = envelope.getUid();
                    }
                    KRoomUserInfo userInfo = new KRoomUserInfo();
                    KRoomUserInfo.convertKroomFromUserInfo(userInfo, tempInfo);
                    envelope.setUserInfo(userInfo);
                }
            }
        }
        // Listeners receive the same list object whose entries were just filled in.
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onRedEnvelopeList(envelopes, propers);
            }
        }
    }

    /**
     * Same lookup order as onRedEnvelopeCount: room first, then a single-uid request to
     * UserInfoManager, with a uid-only UserInfo when the result lacks the uid.
     */
    private void onRedEnvelopePropers(RoomRedEnvelope data, JSONObject propers) {
        if (data != null) {
            KRoomUserInfo userInfo = JNI.pack.RoomFacade.getUserInfo(data.getUid());
            if (userInfo != null) {
                data.setUserInfo(userInfo);
            } else {
                ArrayList<Integer> uids = new ArrayList<>();
                uids.add(data.getUid());
                SparseArray<UserInfo> usersInfosFromServer = UserInfoManager.getInstance().getUsersInfo(uids);
                if (usersInfosFromServer != null && usersInfosFromServer.size() > 0) {
                    UserInfo tempInfo = usersInfosFromServer.get(data.getUid());
                    if (tempInfo == null) {
                        tempInfo = new UserInfo();
                        tempInfo.uid = data.getUid();
                    }
                    userInfo = new KRoomUserInfo();
                    KRoomUserInfo.convertKroomFromUserInfo(userInfo, tempInfo);
                    data.setUserInfo(userInfo);
                }
            }
        }
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onRedEnvelopePropers(data, propers);
            }
        }
    }


    /**
     * Unlike the other envelope helpers, this one attaches the local user's info, found through
     * getMyUid, not the info of the envelope's own uid.
     */
    private void onRedEnvelopeEvent(int rescode, String reason, RoomRedEnvelope info, JSONObject properties) {

        if (info != null) {
            // If the room has no entry for the local uid, setUserInfo receives null.
            info.setUserInfo(JNI.pack.RoomFacade.getUserInfo(JNI.pack.RoomFacade.getMyUid()));
        }

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onRedEnvelopeEvent(rescode, reason, info, properties);
            }
        }


    }


    /**
     * Receives round, total_round, fin, rid1 and rid2 from a 669 message, in that order, then the
     * parsed rounds.
     */
    private void onPkRoundsUpdate(int total_pp_count, int curr_round, int total_round, int myscore, int enemyscore, ArrayList<PKRoundInfo> rounds) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPkRoundsUpdate(total_pp_count, curr_round, total_round, myscore, enemyscore, rounds);
            }
        }


    }


    /**
     * Receives the rinfo object of a 668 message.
     */
    private void onRoomInfo(KRoomInfo roomInfo) {

        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onRoomInfo(roomInfo);
            }
        }


    }


    /**
     * Receives type from a 670 message, 0 when absent.
     */
    private void onModeChanged(int event_type) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onModeChanged(event_type);
            }
        }
    }


    /**
     * Receives oprid, rescode and reason from a 671 message.
     */
    private void onTextEventB(int msgnum, int rescode, String reason) {
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onTextEventB(msgnum, rescode, reason);
            }
        }
    }

    /**
     * A 745 message reaches listeners as onPropersB, with uid and propers.
     */
    private void onRoomCommand(int uid,JSONObject properties){
        for (RoomEventCallback l : listeners) {
            if (l != null) {
                l.onPropersB(uid,properties);
            }
        }
    }
}
