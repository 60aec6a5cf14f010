/*
 * Tracks which users are on mic in the main channel and in an optional PK channel, and passes
 * changes on to registered IChannelCallback listeners and to the engine callback. The join and
 * leave handlers record the current sids. onMicUserUpdate accepts full mic-user snapshots only for
 * those sids and compares each with the previous snapshot to raise per-user leave and join events.
 * Leaving the main channel clears all state.
 */
package sg.bigo.opensdk.api.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelCallback;
import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.audio.CallSession;
import sg.bigo.opensdk.utils.Log;

class ChannelUserManager {

    private static final String TAG = Constants.getLogTag(ChannelUserManager.class);

    private final IAVContext mIAVContext;

    private final Set<IChannelCallback> mChannelCallbacks = new HashSet<>();

    /**
     * Keyed by sid, then by uid; each entry holds the last snapshot received for that sid.
     */
    private final Map<Long, Map<Long, ChannelMicUser>> mMicUsers = new HashMap<>();

    private long mSid;
    /**
     * Zero means no PK channel; set by handleJoinPKChannel and cleared on PK leave or reset.
     */
    private long mPkSid;

    ChannelUserManager(IAVContext avContext) {
        this.mIAVContext = avContext;
    }


    private void dispatchMicUserJoin(ChannelMicUser user) {
        for (IChannelCallback cb : mChannelCallbacks) {
            cb.onMicUserJoin(user);
        }
    }

    private void dispatchMicUserLeave(ChannelMicUser user) {
        for (IChannelCallback cb : mChannelCallbacks) {
            cb.onMicUserLeave(user);
        }
    }

    void addChannelCallback(IChannelCallback listener) {
        if (listener != null) {
            mChannelCallbacks.add(listener);
        }
    }

    Map<Long, ChannelMicUser> getMicUsers() {
        Map<Long, ChannelMicUser> ret = new HashMap<>();
        // Snapshots for every stored sid are merged; if a uid appears under two sids, only one
        // entry survives, from whichever map is copied last.
        for (Map<Long, ChannelMicUser> subMap : mMicUsers.values()) {
            ret.putAll(subMap);
        }
        return ret;
    }

    private void handleUserJoined(ChannelMicUser user) {
        Log.i(TAG, "handleUserJoined: " + user);
        dispatchMicUserJoin(user);

        CallSession currSession = mIAVContext.getMediaSdkState();
        // 不上报信息给自己.
        if (user.uid != currSession.startTime) {
            mIAVContext.getAVEngineCallback().onUserJoined(user, mIAVContext.getStatisticsManager().getElapsedTsFromJoinChannel());
        }
    }

    void handleJoinChannel(long sid, long ts) {
        this.mSid = sid;
        for (IChannelCallback cb : mChannelCallbacks) {
            cb.onJoinChannel(sid, ts);
        }
    }

    void handleJoinPKChannel(long sid) {
        this.mPkSid = sid;
        for (IChannelCallback cb : mChannelCallbacks) {
            cb.onJoinPkChannel(sid);
        }
    }

    void handleLeaveChannel() {
        for (IChannelCallback cb : mChannelCallbacks) {
            cb.onLeaveChannel();
        }
        // Listeners are notified before reset, so during onLeaveChannel the old sids and mic users
        // are still held.
        reset();
    }

    void handleLeavePKChannel() {
        for (IChannelCallback cb : mChannelCallbacks) {
            cb.onLeavePkChannel();
        }
        // Only the sid is cleared; the snapshot stored under the old PK sid stays in mMicUsers,
        // and so in getMicUsers, until reset.
        this.mPkSid = 0;
    }

    private void reset() {
        mSid = 0;
        mPkSid = 0;
        mMicUsers.clear();
    }

    void onMicUserUpdate(long sid, Map<Long, ChannelMicUser> micUsers) {
        Log.i(TAG, "onMicUserUpdate, sid: " + sid + ", currentMicUsers: " + micUsers);

        // Updates for any sid other than the two currently recorded ones are dropped without
        // touching the stored snapshots.
        if (sid != mSid && sid != mPkSid) {
            Log.e(TAG, "can not update mic info for invalid sid: " + sid);
            return;
        }

        // 1. Find difference
        Map<Long, ChannelMicUser> curr = mMicUsers.get(sid);
        if (curr == null) {
            curr = new HashMap<>();
        }
        // The new snapshot replaces the old one before the comparison, which uses the earlier map
        // kept in curr. For example, previous uids {1,2} and new uids {2,3} give a leave event for
        // user 1, then a join event for user 3, and nothing for user 2.
        mMicUsers.put(sid, micUsers);

        Map<Long, ChannelMicUser> finalCurr = curr;
        Map<Long, ChannelMicUser> currentCurrentMicUsers = micUsers;

        // user leave
        for (Map.Entry<Long, ChannelMicUser> entry : finalCurr.entrySet()) {
            if (!currentCurrentMicUsers.containsKey(entry.getKey())) {
                handleUserOffline(entry.getValue());
            }
        }

        // user join
        for (Map.Entry<Long, ChannelMicUser> entry : currentCurrentMicUsers.entrySet()) {
            if (!finalCurr.containsKey(entry.getKey())) {
                handleUserJoined(entry.getValue());
            }
        }
    }

    private void handleUserOffline(ChannelMicUser user) {
        Log.i(TAG, "handleUserOffline: " + user);
        dispatchMicUserLeave(user);

        CallSession currSession = mIAVContext.getMediaSdkState();
        // 不上报信息给自己.
        if (user.uid != currSession.startTime) {
            // Offline reports pass 0 as the second argument, while joins pass the elapsed time
            // since joining the channel.
            mIAVContext.getAVEngineCallback().onUserOffline(user, 0);
        }
    }

    void removeChannelCallback(IChannelCallback listener) {
        mChannelCallbacks.remove(listener);
    }


}
