/*
 * Declares the callbacks a group room listener must implement. None has a default body, so every
 * implementer defines all of them, even if only as empty methods. Arguments arrive as parsed
 * GRoomUserInfo, GiftBean and GRoomVoteInfo objects, as plain ints and strings, or as org.json
 * JSONObject payloads.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.GRoomUserInfo;
import com.quavovo.hsing.model.GRoomVoteInfo;
import com.quavovo.hsing.model.GiftBean;

import java.util.List;

import org.json.JSONObject;

public interface GroupRoomListener {
    void onGroupClosed();

    void onGroupCommand(int code, String message, JSONObject data);

    void onGroupCount(int code, int count);

    void onGroupFlag(int value);

    void onGroupFlagNamed(int value, String name);

    void onGroupGiftSent(GiftBean gift, GRoomUserInfo sender, GRoomUserInfo receiver, int count, int type);

    void onGroupIds(List<Integer> ids);

    void onGroupLevel(int level);

    void onGroupLevelNamed(int level, String name);

    void onGroupMembersUpdated(int code, List<Integer> first, List<Integer> second, String message, String extra, JSONObject data);

    void onGroupModeChanged(int mode);

    void onGroupNamed(int code, String name);

    void onGroupNotice(int code, String message);

    void onGroupPaused();

    void onGroupPairEvent(String message, GRoomUserInfo user, GRoomUserInfo target, int type);

    void onGroupResumed();

    void onGroupSelected(int index);

    void onGroupStatus(int status, String message);

    void onGroupStatusData(int status, String message, JSONObject data);

    void onGroupStopped();

    void onGroupText(String text);

    void onGroupTimeout(int seconds);

    void onGroupUserJoined(GRoomUserInfo user);

    void onGroupUserLeft(GRoomUserInfo user);

    /**
     * The ids argument has the List<Integer> shape the IntListType tokens describe, and votes has
     * the List<GRoomVoteInfo> shape VoteInfoListType describes; the raw JSONObject comes alongside
     * both.
     */
    void onVoteUpdated(int code, List<Integer> ids, List<GRoomVoteInfo> votes, JSONObject data);
}
