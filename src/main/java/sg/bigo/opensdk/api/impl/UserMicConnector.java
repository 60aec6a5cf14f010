/*
 * Tracks mic-seat state for the joined channel and an optional PK channel, and drives the request
 * that moves the local user on or off mic. Channel callbacks record the two sids, and the audio
 * (MS) and video (VS) connection listeners record connectivity. sendClientRoleToServer sends a
 * role only while MS is connected and keeps just one request in flight, parking a newer role as
 * pending. A result or timeout then sends the pending role, or reconciles the reported role with
 * the seat list. A timeout may retry once over the other connection. Seat updates from either
 * source are filtered by a per-channel version before the channel, audio and video managers are
 * told.
 */
package sg.bigo.opensdk.api.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelCallback;
import sg.bigo.opensdk.api.IUserMicConnector;
import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.audio.ServerInfo;
import sg.bigo.opensdk.lbs.proto.MicOrderUserInfo;
import sg.bigo.opensdk.utils.Log;

public class UserMicConnector implements IUserMicConnector {
    private static final String TAG = Constants.getLogTag(UserMicConnector.class);
    /**
     * Passed as the mic number in every onStreamStatus call made here.
     */
    private static final int DEFAULT_MIC_NUM = 0xFFFF;

    /**
     * Applied to the 16 flag bits unpacked from each seat entry.
     */
    private static final int VIDEO_MUTED_MASK = 0x0002;
    private static final int AUDIO_MUTED_MASK = 0x0001;
    /**
     * Valid roles are 0 and 1, where 1 means on mic. ROLE_NONE marks "no request" in the two
     * fields below.
     */
    private static final int ROLE_NONE = -1;

    private IAVContext mAvContext;
    private long mSid;
    private long mPKSid;

    private long mMicOrderVersion;
    private long mPkMicOrderVersion;

    private boolean mMSConnected;
    private boolean mVSConnected;

    /**
     * Role of the request currently in flight. ROLE_NONE means none is outstanding.
     */
    private int mSendingClientRole = ROLE_NONE;
    /**
     * Newest role asked for while a request was in flight or MS was down. It is sent once the
     * current request resolves or MS connects.
     */
    private int mPendingClientRole = ROLE_NONE;
    /**
     * Allows one retry per request over the other connection. It is cleared when any result
     * arrives or when a timeout is not retried.
     */
    private boolean mHasRetry;

    UserMicConnector(IAVContext avContext) {
        mAvContext = avContext;
        mAvContext.getChannelManager().addChannelCallback(new IChannelCallback.Simple() {
            @Override
            public void onJoinChannel(long sid, long userStreamId) {
                mSid = sid;
            }

            @Override
            public void onJoinPkChannel(long pkSid) {
                mPKSid = pkSid;
            }

            @Override
            public void onLeaveChannel() {
                reset();
            }

            @Override
            public void onLeavePkChannel() {
                // The PK seats are cleared by pushing an empty map whose version is one above the
                // last seen, so it passes the staleness check, before the PK sid and version are
                // zeroed.
                updateMicState(mPKSid, mPkMicOrderVersion + 1, 0, Collections.emptyMap());
                mPKSid = 0;
                mPkMicOrderVersion = 0;
            }

        });
        mAvContext.getVideoService().setConnectListener(this::onVSConnectStateChanged);
        mAvContext.getAudioService().setConnectListener(this::onMSConnectStateChanged);
    }

    /**
     * Treats the local uid's presence in the seat list as the real role. If seated, an audience
     * state is corrected to 1 and listeners get a 0→1 change with the seat. If not seated, a
     * broadcaster state is corrected to 0 and listeners get 1→0 with no seat.
     */
    private void checkClientRole() {
        ChannelMicUser user = mAvContext.getChannelManager().getChannelUser().get(mAvContext.getMediaSdkState().uid);
        Log.i(TAG, "checkClientRole: " + user);
        if (user != null) {
            if (mAvContext.getMediaSdkState().isAudience()) {
                mAvContext.getChannelManager().correctClientRole(1);
            }
            mAvContext.getAVEngineCallback().onClientRoleChanged(0, 1, user);
        } else {
            if (mAvContext.getMediaSdkState().isBroadcaster()) {
                mAvContext.getChannelManager().correctClientRole(0);
            }
            mAvContext.getAVEngineCallback().onClientRoleChanged(1, 0, null);
        }
    }

    /**
     * Always goes over the audio service. Callers hold this object's lock and must have checked
     * isSending.
     */
    private void doSendClientRoleLocked(int clientRole) {
        Log.i(TAG, "doSendClientRoleLocked: " + clientRole);
        mSendingClientRole = clientRole;
        boolean isOnMic = mSendingClientRole == 1;
        mAvContext.getAudioService().onStreamStatus(mSid, isOnMic, DEFAULT_MIC_NUM);
    }

    private boolean isSending() {
        return mSendingClientRole != ROLE_NONE;
    }

    private synchronized void onMSConnectStateChanged(boolean connected) {
        Log.i(TAG, "onMSConnectStateChanged: " + connected);
        mMSConnected = connected;
        if (connected) {
            // On reconnect with nothing in flight, any role parked while MS was down is sent now.
            if (!isSending()) {
                //send clientRole
                trySendPendingClientRoleLocked();
            }
        }
    }

    private synchronized void onVSConnectStateChanged(boolean connected) {
        Log.i(TAG, "onVSConnectStateChanged: " + connected);
        mVSConnected = connected;
    }

    /**
     * micInfo is a flat list of [uid, packed] pairs. Packed holds the order in bits 0–15, the
     * flags in bits 16–31 and the value for the timestamp field in the upper 32 bits. Example:
     * 0x0000000A00030002 gives order 2, flags 3 (video and audio muted) and 10. remarks is indexed
     * by pair, so it needs one entry per pair. A null or odd-length array returns null, which
     * updateMicState rejects.
     */
    private Map<Long, ChannelMicUser> parseChannelMicUser(String sdkChannelName, long sdkSid, long[] micInfo, String[] remarks) {
        if (micInfo == null || micInfo.length % 2 != 0) {
            Log.e(TAG, "mic info invalid: " + Arrays.toString(micInfo));
            return null;
        }
        Map<Long, ChannelMicUser> micUserMap = new HashMap<>();
        for (int i = 0, length = micInfo.length / 2; i < length; i++) {
            long uid = micInfo[2 * i];
            long micFlagAndOrder = micInfo[2 * i + 1];
            int micFlag = (int) (micFlagAndOrder >>> 16 & 0XFFFF);
            ChannelMicUser micUser = new ChannelMicUser(sdkChannelName,
                    sdkSid,
                    uid,
                    (int) (micFlagAndOrder & 0XFFFF),
                    (micFlag & VIDEO_MUTED_MASK) != 0,
                    (micFlag & AUDIO_MUTED_MASK) != 0,
                    (int) (micFlagAndOrder >>> 32),
                    remarks[i]
                    );
            micUserMap.put(uid, micUser);
        }
        return micUserMap;
    }

    private synchronized void reset() {
        // A broadcaster is taken off mic on both services while mSid still holds the channel being
        // left.
        if (mAvContext.getMediaSdkState().isBroadcaster()) {
            mAvContext.getVideoService().onStreamStatus(mSid, false, DEFAULT_MIC_NUM);
            mAvContext.getAudioService().onStreamStatus(mSid, false, DEFAULT_MIC_NUM);
        }
        mSid = 0;
        mPKSid = 0;
        mMicOrderVersion = 0;
        mPkMicOrderVersion = 0;
        mVSConnected = false;
        mMSConnected = false;
        mSendingClientRole = ROLE_NONE;
        mPendingClientRole = ROLE_NONE;
        mHasRetry = false;
    }

    /**
     * Moves the pending role into flight and returns true. With nothing pending it marks no
     * request in flight, so the caller knows to reconcile instead.
     */
    private boolean trySendPendingClientRoleLocked() {
        if (mPendingClientRole != ROLE_NONE) {
            doSendClientRoleLocked(mPendingClientRole);
            mPendingClientRole = ROLE_NONE;
            return true;
        } else {
            mSendingClientRole = ROLE_NONE;
            return false;
        }
    }

    /**
     * Each channel keeps its own version, and any update not strictly newer is dropped. Example:
     * with mMicOrderVersion at 5, version 5 is ignored and 6 is applied. sourceByMS is only
     * logged. Accepted seats are split into per-uid audio and video mute maps for the two
     * managers.
     */
    private void updateMicState(long sid, long newVersion, int sourceByMS, Map<Long, ChannelMicUser> nowMicUsers) {
        Log.i(TAG, "updateMicState: " + sid + ",version: " + newVersion + ",source: " + sourceByMS + ",users: " + nowMicUsers);
        if (nowMicUsers == null) {
            Log.e(TAG, "users invalid, data format may wrong");
            return;
        }
        if (sid == mPKSid) {
            if (newVersion <= mPkMicOrderVersion) {
                Log.w(TAG, "ignore pk expire update event, newest: " + mMicOrderVersion + ",expired: " + newVersion);
                return;
            }
            mPkMicOrderVersion = newVersion;
        } else {
            if (newVersion <= mMicOrderVersion) {
                Log.w(TAG, "ignore expire update event, newest: " + mMicOrderVersion + ",expired: " + newVersion);
                return;
            }
            mMicOrderVersion = newVersion;
        }
        Map<Long, Boolean> audioMutedStatusMap = new HashMap<>();
        Map<Long, Boolean> videoMutedStatusMap = new HashMap<>();
        for (ChannelMicUser user : nowMicUsers.values()) {
            audioMutedStatusMap.put(user.uid, user.audioMuted);
            videoMutedStatusMap.put(user.uid, user.videoMuted);
        }
        mAvContext.getChannelManager().onMicUserUpdate(sid, nowMicUsers);
        mAvContext.getAudioManager().onServerMutedStatusUpdate(sid, audioMutedStatusMap);
        mAvContext.getVideoManager().onServerMutedStatusUpdate(sid, videoMutedStatusMap);
    }

    @Override
    public String getNowChannelNameBySid(long sid) {
        String currentChannel = mAvContext.getMediaSdkState().channelName;
        // The PK channel is named by its server host, or by an empty string if no PK server info
        // is set.
        if (sid == mPKSid) {
            ServerInfo serverInfo = mAvContext.getMediaSdkState().getPkServerInfo();
            currentChannel = serverInfo == null ? "" : serverInfo.host;
        }
        return currentChannel;
    }

    @Override
    public synchronized void onMicStatusFromLbs(String channelName, long sid, long newVersion, Map<Short, MicOrderUserInfo> micOrderUserInfoHashMap) {
        updateMicState(sid, newVersion, 0, parseChannelMicUser(channelName, sid, micOrderUserInfoHashMap));
    }

    @Override
    public synchronized void onMicStatusUpdate(int sourceByMS, long sdkSid, long newVersion, Map<Long, ChannelMicUser> nowMicUsers) {
        Log.i(TAG, "onMicStatusUpdate " +
                " sourceMs = [" + sourceByMS + "]" +
                " sid = [" + sdkSid + "]" +
                " version = [" + newVersion + "]" +
                " nowMicUsers = [" + nowMicUsers + "] ");
        // Updates for any sid other than the main or PK channel are discarded.
        if (sdkSid != mSid && sdkSid != mPKSid) {
            Log.w(TAG, "sid not invalid: " + sdkSid + ", currentSid: " + mSid + ", pkSid: " + mPKSid);
            return;
        }
        boolean myMicBefore = mAvContext.getChannelManager().getChannelUser().get(mAvContext.getMediaSdkState().uid) != null;
        updateMicState(sdkSid, newVersion, sourceByMS, nowMicUsers);
        boolean myMicLater = mAvContext.getChannelManager().getChannelUser().get(mAvContext.getMediaSdkState().uid) != null;
        // Reconciles the role only when the local seat appeared or vanished on the main channel
        // and no request is in flight. An in-flight request reconciles on its own result.
        if (myMicLater != myMicBefore && !isSending() && sdkSid == mSid) {
            Log.w(TAG, "my mic status changed after update,before: " + myMicBefore + ",after: " + myMicLater);
            checkClientRole();
        }
    }

    @Override
    public synchronized void onSendClientRoleResult(int sourceByMS, long sdkSid, long seqId, long resCode, long newVersion, Map<Long, ChannelMicUser> nowMicSeats) {
        Log.i(TAG, "onSendClientRoleResult " +
                " sourceMs = [" + sourceByMS + "]" +
                " sid = [" + sdkSid + "]" +
                " seqId = [" + seqId + "]" +
                " resCode = [" + resCode + "]" +
                " orderVersion = [" + newVersion + "]" +
                " nowMicSeats = [" + nowMicSeats + "] ");

        // Cleared before any check, so even an error or a result for another sid ends the retry
        // window.
        mHasRetry = false;

        if (resCode != 0) {
            Log.e(TAG, "onSendClientRoleResult error: " + resCode);
        }
        if (sdkSid != mSid) {
            Log.w(TAG, "sid not equal: " + sdkSid + "," + mSid);
            return;
        }
        updateMicState(sdkSid, newVersion, sourceByMS, nowMicSeats);
        // A pending role takes priority. Only when none is pending is the role checked against the
        // updated seats.
        if (!trySendPendingClientRoleLocked()) {
            checkClientRole();
        }
    }

    @Override
    public synchronized void onSendClientRoleTimeout(long[] localSeats, int sourceByMS) {
        Log.e(TAG, "onSendClientRoleTimeout: " + Arrays.toString(localSeats));

        // retry through the other connection if it is still connected
        int source = -1;
        if (sourceByMS == 2 && mVSConnected) {
            source = 1;
        } else if (sourceByMS == 1 && mMSConnected) {
            source = 2;
        }

        // Gives up unless a request is in flight, another connection is available and no retry has
        // been used. Giving up sends any pending role. Otherwise it reconciles the role and
        // reports error -20.
        if (!(mSendingClientRole != ROLE_NONE && source != -1 && !mHasRetry)) {
            mHasRetry = false;
            if (!trySendPendingClientRoleLocked()) {
                checkClientRole();
                mAvContext.getAVEngineCallback().onError(-20);
            } else {
                Log.e(TAG, "sendClientRoleTimeout, do nothing");
            }
        } else {
            mHasRetry = true;
            // The retry sends the newer pending role if there is one, or else resends the role
            // that timed out.
            if (mPendingClientRole != ROLE_NONE) {
                doSendClientRoleLocked(mPendingClientRole, source);
                mPendingClientRole = ROLE_NONE;
            } else {
                doSendClientRoleLocked(mSendingClientRole, source);
            }
            Log.w(TAG, "retry to send clientRole to server "+" + source " + source + " mPendingClientRole " + mPendingClientRole + " mSendingClientRole " + mSendingClientRole);
        }
    }

    @Override
    public synchronized void sendClientRoleToServer(int clientRole) {
        Log.i(TAG, String.format(Locale.getDefault(), "sendClientRoleToServer,clientRole(%d),mSendingClientRole(%d),mSendingClientRole(%d)", clientRole, mSendingClientRole, mPendingClientRole));
        // Flow: MS down parks the role. Same role already in flight drops any pending one.
        // Otherwise the newest role becomes pending. Example: with 1 in flight, asking for 0 parks
        // 0, and asking for 1 again clears it.
        if (clientRole != 0 && clientRole != 1) {
            Log.e(TAG, "client role invalid: " + clientRole);
            return;
        }
        if (!mMSConnected) {
            Log.i(TAG, " ms and vs both disconnected");
            mPendingClientRole = clientRole;
            return;
        }
        if (isSending()) {
            if (mSendingClientRole == clientRole) {
                mPendingClientRole = ROLE_NONE;
                return;
            }
            if (mPendingClientRole == clientRole) {
                return;
            }
            mPendingClientRole = clientRole;
        } else {
            doSendClientRoleLocked(clientRole);
        }
    }

    private void doSendClientRoleLocked(int clientRole, int source) {
        Log.i(TAG, "doSendClientRoleLocked: " + clientRole + ",source: " + source);
        mSendingClientRole = clientRole;
        boolean isOnMic = mSendingClientRole == 1;
        // Only source 2 uses the audio service. Any other value goes to the video service.
        if (source == 2) {
            mAvContext.getAudioService().onStreamStatus(mSid, isOnMic, DEFAULT_MIC_NUM);
        } else {
            // videoService
            mAvContext.getVideoService().onStreamStatus(mSid, isOnMic, DEFAULT_MIC_NUM);
        }
    }

    /**
     * The LBS form is keyed by seat order and uses the same 0x02 video and 0x01 audio mute bits as
     * the masks above. Seats with the same uid overwrite each other in the result.
     */
    private Map<Long, ChannelMicUser> parseChannelMicUser(String sdkChannelName, long sdkSid, Map<Short, MicOrderUserInfo> micOrderUserInfoHashMap) {
        Map<Long, ChannelMicUser> micUserMap = new HashMap<>();
        for (Map.Entry<Short, MicOrderUserInfo> entry : micOrderUserInfoHashMap.entrySet()) {
            short order = entry.getKey();
            MicOrderUserInfo micOrderUserInfo = entry.getValue();
            ChannelMicUser micUser = new ChannelMicUser(sdkChannelName,
                    sdkSid,
                    micOrderUserInfo.uid,
                    order,
                    (micOrderUserInfo.micFlag & 0x02) != 0,
                    (micOrderUserInfo.micFlag & 0x01) != 0,
                    micOrderUserInfo.timestamp,
                    micOrderUserInfo.remark
                    );
            micUserMap.put(micOrderUserInfo.uid, micUser);
        }
        return micUserMap;
    }
}
