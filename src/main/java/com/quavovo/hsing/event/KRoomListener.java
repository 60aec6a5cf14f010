/*
 * Callbacks a room implementation receives for room events: messages and raw data, mode, name,
 * state and type changes, user arrivals, departures and list refreshes, mic lists, timing and
 * status, invitations, scores, arena rounds, commands, notices, warnings and a full reset. Where
 * an event carries more than the typed arguments, the raw JSONObject is passed along as well.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.ArenaRound;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface KRoomListener {
    void onMessageReceived(int type, int uid, String content);
    void onModeChanged(int mode);
    void onNameChanged(int type, String name);
    void onStateChanged(int state);
    void onTypeChanged(int type);
    void onSlotChanged(int gid, int slot);
    void onDataReceived(int type, JSONObject content);
    void onUserJoined(int gid, int uid, int status, KRoomUserInfo client);
    void onUserLeft(int gid, int uid, KRoomUserInfo client);
    void onUserGroupUpdated(int gid, int total, int sum, ArrayList<Integer> list, ArrayList<KRoomUserInfo> userlist, JSONObject content);
    void onUsersRefreshed(int gid, ArrayList<KRoomUserInfo> list);
    void onUserListUpdated(int gid, int type, int total, int sum, List<KRoomUserInfo> list, JSONObject result);
    void onMicListChanged(int gid, ArrayList<KMicItem> list, ArrayList<KMicItem> kmiclist);
    void onMicsAndUsersChanged(int type, ArrayList<KMicItem> mlist, ArrayList<KRoomUserInfo> ulist, ArrayList<KRoomUserInfo> klist);
    void onMicTimeUpdated(int gid, int mid, int uid, int min, long freetime, int limittime);
    void onMicStatusChanged(KMicItem mic, int httpstatus);
    void onKMicInvited(int msgtype, String msg, KRoomUserInfo hoster, int speekgap, int gap, KRoomUserInfo hostee, String iconurl, long iconfee, int uid, int feetime);
    void onScoreUpdated(long uid, long adddiff, int match);
    /**
     * The element types here (Integer, KRoomUserInfo, ArenaRound) match the package's Gson list
     * type tokens.
     */
    void onArenaUpdated(ArrayList<Integer> pklist, ArrayList<KRoomUserInfo> infolist, ArrayList<ArenaRound> roundlist, JSONObject content);
    void onRoomCommand(JSONObject msgJson);
    void onRoomNotice(JSONObject body);
    void onWarningRaised(int remaind);
    void onUnitChanged(int unit);
    /**
     * Takes no arguments, so an implementer must rebuild its room state from later callbacks.
     */
    void onRoomReset();
}
