/*
 * Relays voice-group callbacks from JSON to every registered GroupRoomListener. dispatchMessage
 * reads "method" and the common "code", "message" and "data", then, for each listener in turn,
 * calls the method of that name with arguments taken from the object. Users and gifts are parsed
 * by Gson from their string fields, and id and vote lists through list type tokens. Register with
 * addListener before the callbacks arrive and remove the listener when done, because the listener
 * list is the only state and the singleton keeps it.
 */
package com.quavovo.hsing.event;

import com.google.gson.Gson;
import com.quavovo.hsing.model.GRoomUserInfo;
import com.quavovo.hsing.model.GRoomVoteInfo;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hands the voice-group callbacks of the native session (callback_type 19) to the registered
 * GroupRoomListeners. A callback names the listener method in "method"; its arguments are the
 * fields named like the method's parameters (users and gifts as JSON objects, id lists as arrays).
 */
public class GroupEventHost {
    private static final GroupEventHost instance = new GroupEventHost();
    /**
     * Iterated without locking while listeners are added or removed from other threads; its
     * iterator does not throw on concurrent change.
     */
    private final ConcurrentLinkedQueue<GroupRoomListener> listeners = new ConcurrentLinkedQueue<>();
    private final Gson gson = new Gson();

    public static GroupEventHost getInstance() {
        return instance;
    }

    public void addListener(GroupRoomListener listener) {
        // Duplicates are found with equals, so an equal listener is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GroupRoomListener listener) {
        listeners.remove(listener);
    }

    private GRoomUserInfo user(JSONObject obj, String name) {
        // optString gives "" for a missing field, and Gson returns null for empty input, so a
        // missing user arrives as null.
        return gson.fromJson(obj.optString(name), GRoomUserInfo.class);
    }

    public void dispatchMessage(JSONObject obj) {
        try {
            // A missing "method" throws here, so the catch below ends the dispatch before any
            // listener is called.
            String method = obj.getString("method");
            // Absent fields fall back to 0 for code, "" for message and null for data.
            int code = obj.optInt("code");
            String message = obj.optString("message");
            JSONObject data = obj.optJSONObject("data");
            // Arguments are parsed again for each listener, so listeners never share the same
            // user, gift or list objects.
            for (GroupRoomListener l : listeners) {
                switch (method) {
                    case "onGroupClosed": l.onGroupClosed(); break;
                    case "onGroupCommand": l.onGroupCommand(code, message, data); break;
                    case "onGroupCount": l.onGroupCount(code, obj.optInt("count")); break;
                    case "onGroupFlag": l.onGroupFlag(obj.optInt("value")); break;
                    case "onGroupFlagNamed": l.onGroupFlagNamed(obj.optInt("value"), obj.optString("name")); break;
                    case "onGroupGiftSent":
                        l.onGroupGiftSent(gson.fromJson(obj.optString("gift"), GiftBean.class), user(obj, "sender"), user(obj, "receiver"), obj.optInt("count"), obj.optInt("type"));
                        break;
                    case "onGroupIds":
                        // The token's getType() gives Gson the generic list type; an absent "ids"
                        // field yields null.
                        l.onGroupIds(gson.<List<Integer>>fromJson(obj.optString("ids"), new IntListTypeA(this).getType()));
                        break;
                    case "onGroupLevel": l.onGroupLevel(obj.optInt("level")); break;
                    case "onGroupLevelNamed": l.onGroupLevelNamed(obj.optInt("level"), obj.optString("name")); break;
                    case "onGroupMembersUpdated":
                        l.onGroupMembersUpdated(code, gson.<List<Integer>>fromJson(obj.optString("first"), new IntListTypeB(this).getType()),
                                gson.<List<Integer>>fromJson(obj.optString("second"), new IntListTypeC(this).getType()), message, obj.optString("extra"), data);
                        break;
                    case "onGroupModeChanged": l.onGroupModeChanged(obj.optInt("mode")); break;
                    case "onGroupNamed": l.onGroupNamed(code, obj.optString("name")); break;
                    case "onGroupNotice": l.onGroupNotice(code, message); break;
                    case "onGroupPaused": l.onGroupPaused(); break;
                    case "onGroupPairEvent": l.onGroupPairEvent(message, user(obj, "user"), user(obj, "target"), obj.optInt("type")); break;
                    case "onGroupResumed": l.onGroupResumed(); break;
                    case "onGroupSelected": l.onGroupSelected(obj.optInt("index")); break;
                    case "onGroupStatus": l.onGroupStatus(obj.optInt("status"), message); break;
                    case "onGroupStatusData": l.onGroupStatusData(obj.optInt("status"), message, data); break;
                    case "onGroupStopped": l.onGroupStopped(); break;
                    case "onGroupText": l.onGroupText(obj.optString("text")); break;
                    case "onGroupTimeout": l.onGroupTimeout(obj.optInt("seconds")); break;
                    case "onGroupUserJoined": l.onGroupUserJoined(user(obj, "user")); break;
                    case "onGroupUserLeft": l.onGroupUserLeft(user(obj, "user")); break;
                    case "onVoteUpdated":
                        l.onVoteUpdated(code, gson.<List<Integer>>fromJson(obj.optString("ids"), new IntListTypeD(this).getType()),
                                gson.<List<GRoomVoteInfo>>fromJson(obj.optString("votes"), new VoteInfoListType(this).getType()), data);
                        break;
                    default:
                        // The return leaves the loop on the first listener, so an unknown method
                        // is logged once and reaches no listener; with no listeners nothing is
                        // logged.
                        LogUtil.warn("GroupEventHost", "unknown group callback " + method);
                        return;
                }
            }
        } catch (JSONException e) {
            // Only the JSONException from the missing "method" is caught here; it is printed and
            // the message is dropped.
            e.printStackTrace();
        }
    }
}
