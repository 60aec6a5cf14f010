/*
 * Turns room messages, given as JSONObjects with an integer "method" code, into calls on every
 * registered KRoomListener. dispatchMessage reads the code and pulls that code's fields. It builds
 * model objects with Gson, the TypeToken classes or KMicItem's parsers, and hands them to one
 * notify method, which calls a single listener method on each listener. Listeners are shared
 * process-wide through the lazily created singleton and can be added and removed at any time.
 * Fields are parsed before any listener is called, so a JSONException aborts the whole message
 * with no listener notified.
 */
package com.quavovo.hsing.event;

import JNI.pack.KMicJNI;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quavovo.hsing.model.ArenaRound;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.KRoomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The code-to-callback mapping is spread over the switch and each notify body; for example, 707
 * goes to notifyMicStop, which calls onModeChanged.
 */
public class RoomEventDispatcher {
    /**
     * volatile makes the double-checked lock in getInstance correct; without it another thread
     * could see a reference to a partly built instance.
     */
    static volatile RoomEventDispatcher instance;

    /**
     * A concurrent queue lets a listener add or remove listeners, itself included, during a
     * callback without ConcurrentModificationException; iteration sees a weakly consistent view.
     * The queue refuses null elements.
     */
    private ConcurrentLinkedQueue<KRoomListener> listeners = new ConcurrentLinkedQueue();

    /**
     * One Gson instance serves every case; Gson is thread-safe for parsing.
     */
    private Gson gson = new Gson();

    /**
     * Checks once without a lock, then again inside the lock, so two threads racing on the first
     * call create only one instance.
     */
    public static RoomEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (RoomEventDispatcher.class) {
                if (instance == null)
                    instance = new RoomEventDispatcher();
            }
        }
        return instance;
    }

    private RoomEventDispatcher() {
    }

    /**
     * Removing first keeps each listener in the queue at most once; re-adding an existing one
     * moves it to the tail, so it is notified last. Null returns early because the queue would
     * throw on it.
     */
    public void addListener(KRoomListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
        listeners.add(listener);
    }

    /**
     * Required fields use getInt, getString or getLong, which throw JSONException when absent or
     * of the wrong type. Optional ones use the opt variants, which return 0, an empty string or
     * null. Only JSONException is caught, so Gson's unchecked parse errors and listener exceptions
     * reach the caller.
     */
    public void dispatchMessage(JSONObject object) {
        try {
            int method = object.getInt("method");
            switch (method) {
                case 603:
                    notifyUserLeave(
                            object.getInt("uid")
                    );
                    break;
                case 701:
                    notifyMicItemOrdered(
                            KMicItem.praseFromJson(object.getString("kMicItem")),
                            object.getInt("order")
                    );
                    break;
                case 700:
                    notifyModeChange(
                            object.getInt("mode")
                    );
                    break;
                case 734:
                    // optString yields "" when uinfos is missing, and Gson returns null for empty
                    // input, so listeners can receive a null list; the other lists parsed this way
                    // behave the same.
                    ArrayList<KRoomUserInfo> userInfoList = gson.fromJson(object.optString("uinfos"), new UInfosTypeToken(this).getType());
                    notifyUserList(
                            object.optInt("itemId"),
                            userInfoList
                    );
                    break;
                case 704: {
                    // These stay 0 when propers is absent; itemId and time are still required, so
                    // a message lacking either aborts with no notify.
                    int st = 0;
                    int charm = 0;
                    int charm_rank = 0;
                    long total_charm = 0L;
                    JSONObject props = object.optJSONObject("propers");
                    if (props != null) {
                        st = props.optInt("start");
                        charm = props.optInt("charm");
                        total_charm = props.optLong("total_charm");
                        charm_rank = props.optInt("charm_rank");
                    }
                    notifyPkTimeChanged(object.getInt("itemId"), object.getInt("time"), st, charm, total_charm, charm_rank);
                    break;
                }
                case 712:
                    notifyPkNext(
                            object.optInt("st"),
                            KMicItem.praseListFromJson(object.optString("pklist")),
                            KMicItem.praseListFromJson(object.optString("next_pklist"))
                    );
                    break;
                case 732:
                    notifyUserUpdate(object.optInt("uid"));
                    break;
                case 711:
                    ArrayList<KMicItem> pkList = KMicItem.praseListFromJson(object.optString("pklist"));
                    ArrayList users1 = gson.fromJson(object.optString("users1"), new UserListTypeToken2().getType());
                    ArrayList users2 = gson.fromJson(object.optString("users2"), new UserListTypeTokenB().getType());
                    notifyPkStart(object.optInt("st"), pkList, users1, users2);
                    break;
                case 733:
                    notifyUserPair(object.optInt("uid"),object.optInt("opuid"));
                    break;
                case 730:
                    notifyPropers(object.optJSONObject("propers"));
                    break;
                case 735:
                    notifyItemPropers(
                            object.optInt("itemId"),
                            object.optJSONObject("propers")
                    );
                    break;
                case 736: {
                    // uinfo is required, so a missing uinfo aborts the message even though itemId
                    // and total are optional.
                    KRoomUserInfo userInfo = gson.fromJson(object.getString("uinfo"), KRoomUserInfo.class);
                    notifyItemUser(
                            object.optInt("itemId"),
                            object.optInt("total"),
                            userInfo
                    );
                }
                break;
                case 705:
                    // All four fields are required here.
                    notifyPkUserScore(
                            object.getInt("itemId"),
                            object.getInt("order"),
                            object.getInt("itemUid"),
                            gson.fromJson(object.getString("fromUInfo"), KRoomUserInfo.class)
                    );
                    break;
                case 737:
                    notifyItemMessage(
                            object.optInt("itemId"),
                            object.optInt("rescode"),
                            object.optString("msg")
                    );
                    break;
                case 707:
                    notifyMicStop(
                            object.getInt("micId")
                    );
                    break;
                case 706:
                    notifyMicStart(
                            object.getInt("micId")
                    );
                    break;
                case 738: {
                    // The TypeToken keeps a reference back to this dispatcher; contriUInfos may
                    // become null in the same way as in code 734.
                    ArrayList<KRoomUserInfo> contriUInfos = gson.fromJson(object.optString("contriUInfos"), new ContribUsersTypeToken(this).getType());
                    notifyContribution(
                            object.optInt("result"),
                            object.optInt("uid"),
                            object.optInt("itemId"),
                            object.optInt("score"),
                            contriUInfos,
                            object.optJSONObject("propers")
                    );
                    break;
                }
                case 703:
                    notifyCharmChanged(
                            object.getLong("charm"),
                            object.getLong("total_charm"),
                            object.getInt("charm_rank")
                    );
                    break;
                case 710:
                    notifyReason(
                            object.getInt("opcode"),
                            object.optString("reason")
                    );
                    break;
                case 709: {
                    // video, timelong and watch_user stay 0 without propers; singerInfo and
                    // opUInfo use getString, so either one missing aborts this report.
                    int video = 0;
                    long timelong = 0L;
                    int watch_user = 0;
                    JSONObject props = object.optJSONObject("propers");
                    if (props != null) {
                        timelong = props.optLong("timelong");
                        watch_user = props.optInt("watch_user");
                        video = props.optInt("video");
                    }
                    notifyPkReport(
                            object.optInt("itemId"),
                            object.optString("reportData"),
                            gson.fromJson(object.getString("singerInfo"), KRoomUserInfo.class),
                            object.optInt("charm"),
                            object.optInt("opcode"),
                            gson.fromJson(object.getString("opUInfo"), KRoomUserInfo.class),
                            object.optString("sname"),
                            timelong,
                            watch_user,
                            video
                    );
                    break;
                }
                case 708:
                    // Code 708 carries no fields beyond method.
                    notifyPkReset();
                    break;
                case 728: {
                    // players and playerUInfos are parsed independently, so either may be null
                    // while the other is not.
                    ArrayList<Integer> players = gson.fromJson(object.optString("players"), new IntegerListTypeToken().getType());
                    ArrayList<KRoomUserInfo> playerUInfos = gson.fromJson(object.optString("playerUInfos"), new UserListTypeTokenC().getType());
                    notifyMeleeState(
                            object.optInt("state"),
                            object.optInt("round"),
                            object.optInt("total_round"),
                            players,
                            playerUInfos,
                            object.optJSONObject("propers")
                    );
                    break;
                }
                case 729:
                    notifyRoomNot(
                            object.optJSONObject("propers")
                    );
                    break;
                case 731: {
                    // Three lists are parsed independently from their own fields; any one may be
                    // null when its field is missing.
                    ArrayList<Integer> players = gson.fromJson(object.optString("players"), new IntegerListTypeTokenB().getType());
                    ArrayList<KRoomUserInfo> playerUInfos = gson.fromJson(object.optString("playerUInfos"), new UserListTypeTokenD().getType());
                    ArrayList<ArenaRound> roundInfos = gson.fromJson(object.optString("roundInfos"), new ArenaRoundListTypeToken().getType());
                    notifyMeleeEnd(
                            players,
                            playerUInfos,
                            roundInfos,
                            object.optJSONObject("propers")
                    );
                    break;
                }
                default:
                    // An unknown method code is ignored, and no listener hears that message.
                    break;
            }
        } catch (JSONException e) {
            // The stack trace is printed and the message is dropped; no caller is told it failed.
            e.printStackTrace();
        }
    }


    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(KRoomListener listener) {
        listeners.remove(listener);
    }

    /**
     * Every notify method walks the queue in insertion order and calls listeners one after another
     * on the dispatching thread; an exception from one listener stops the loop and skips those
     * after it. Here code 707 reaches listeners as onModeChanged(micId).
     */
    void notifyMicStop(int micId) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onModeChanged(micId);
            }
        }
    }

    /**
     * Code 603 reaches listeners as onUnitChanged(uid).
     */
    void notifyUserLeave(int uid) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onUnitChanged(uid);
            }
        }
    }

    /**
     * Code 700 reaches listeners as onTypeChanged.
     */
    void notifyModeChange(int modeId) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onTypeChanged(modeId);
            }
        }
    }

    /**
     * Code 708 reaches listeners as onRoomReset.
     */
    void notifyPkReset() {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onRoomReset();
            }
        }
    }

    /**
     * Code 730; object is whatever optJSONObject returned, so it is null when propers is absent.
     */
    void notifyPropers(JSONObject object) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onRoomCommand(object);
            }
        }
    }

    /**
     * Code 701 passes the parsed item and its order to onMicStatusChanged.
     */
    void notifyMicItemOrdered(KMicItem micItemInfo, int index) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onMicStatusChanged(micItemInfo, index);
            }
        }
    }

    /**
     * Code 703 reaches listeners as onScoreUpdated.
     */
    void notifyCharmChanged(long charm, long totalCharm, int charmRank) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onScoreUpdated(charm, totalCharm, charmRank);
            }
        }
    }

    /**
     * Code 704; the native PK status is queried and logged on every call, before listeners run.
     */
    void notifyPkTimeChanged(int itemId, int time, int st, int charm, long totalCharm, int charmRank) {
        Log.i("TEST", "getPKStatus onTimeChange " + KMicJNI.getPKStatus());
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onMicTimeUpdated(itemId, time, st, charm, totalCharm, charmRank);
            }
        }
    }

    /**
     * Code 705 reaches listeners as onUserJoined.
     */
    void notifyPkUserScore(int itemId, int order, int itemUid, KRoomUserInfo userInfo) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onUserJoined(itemId, order, itemUid, userInfo);
            }
        }
    }

    /**
     * Code 709 notifies listeners first, then saves the voice through KRoomManager only when video
     * is not 1 and audioId is non-empty. Video 0 with audioId "a1" is saved, video 1 is not, and a
     * missing reportData gives "" and is not saved.
     */
    void notifyPkReport(
            int micId,
            String audioId,
            KRoomUserInfo userInfo,
            int score,
            int reason,
            KRoomUserInfo otherUserInfo,
            String title,
            long matchTime,
            int watchUser, int video) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onKMicInvited(micId, audioId, userInfo, score, reason, otherUserInfo, title, matchTime, watchUser, video);
            }
        }
        if (video != 1 && !TextUtils.isEmpty(audioId)) {
            KRoomManager.getInstance().saveKtvVoice(audioId);
        }
    }

    /**
     * Code 710; reason is "" when absent.
     */
    void notifyReason(int opcode, String reason) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onNameChanged(opcode, reason);
            }
        }
    }

    /**
     * Code 711 passes both user lists through unchanged.
     */
    void notifyPkStart(int st, ArrayList<KMicItem> mics, ArrayList<KRoomUserInfo> users1, ArrayList<KRoomUserInfo> users2) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onMicsAndUsersChanged(st, mics, users1, users2);
            }
        }
    }

    /**
     * Code 712 reaches listeners as onMicListChanged.
     */
    void notifyPkNext(int st, ArrayList<KMicItem> pkList, ArrayList<KMicItem> nextPkList) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onMicListChanged(st, pkList, nextPkList);
            }
        }
    }

    /**
     * Code 728 reaches listeners as onUserGroupUpdated.
     */
    void notifyMeleeState(int gameState, int round, int totalRound, ArrayList<Integer> playerUids, ArrayList<KRoomUserInfo> users, JSONObject object) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onUserGroupUpdated(gameState, round, totalRound, playerUids, users, object);
            }
        }
    }

    /**
     * Code 729 reaches listeners as onRoomNotice, with a null object when propers is absent.
     */
    void notifyRoomNot(JSONObject object) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onRoomNotice(object);
            }
        }
    }

    /**
     * Code 731 reaches listeners as onArenaUpdated.
     */
    void notifyMeleeEnd(ArrayList<Integer> playerUids, ArrayList<KRoomUserInfo> users, ArrayList<ArenaRound> pkRoundInfoList, JSONObject object) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onArenaUpdated(playerUids, users, pkRoundInfoList, object);
            }
        }
    }

    /**
     * Code 732 reaches listeners as onStateChanged; uid is 0 when absent.
     */
    void notifyUserUpdate(int uid) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onStateChanged(uid);
            }
        }
    }

    /**
     * Code 733; unlike the other notify methods it is private, so only dispatchMessage can raise
     * it.
     */
    private void notifyUserPair(int uid, int opUid) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onSlotChanged(uid, opUid);
            }
        }
    }

    /**
     * Code 734 reaches listeners as onUsersRefreshed.
     */
    void notifyUserList(int itemId, ArrayList<KRoomUserInfo> userInfoList) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onUsersRefreshed(itemId, userInfoList);
            }
        }
    }

    /**
     * Code 735 reaches listeners as onDataReceived.
     */
    void notifyItemPropers(int itemId, JSONObject object) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onDataReceived(itemId, object);
            }
        }
    }

    /**
     * Code 736 reaches listeners as onUserLeft.
     */
    void notifyItemUser(int itemId, int total, KRoomUserInfo kRoomUserInfo) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onUserLeft(itemId, total, kRoomUserInfo);
            }
        }
    }

    /**
     * Code 737 passes rescode as the type argument of onMessageReceived.
     */
    void notifyItemMessage(int itemId, int type, String message) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onMessageReceived(itemId, type, message);
            }
        }
    }

    /**
     * Code 738 reaches listeners as onUserListUpdated.
     */
    void notifyContribution(int result, int uid, int itemId, int score, List<KRoomUserInfo> list, JSONObject object) {
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onUserListUpdated(result, uid, itemId, score, list, object);
            }
        }
    }

    /**
     * Code 706 logs the native PK status, then reaches listeners as onWarningRaised.
     */
    void notifyMicStart(int micId) {
        Log.i("TEST", "getPKStatus onStartMic " + KMicJNI.getPKStatus());
        for (KRoomListener listener : listeners) {
            if (listener != null) {
                listener.onWarningRaised(micId);
            }
        }
    }
}
