package sg.bigo.opensdk.api;

import java.util.Map;

import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.lbs.proto.MicOrderUserInfo;

/**
 * Keeps the mic seats of the channel in step between the LBS, the media server (1 video, 2 audio)
 * and the local client role.
 */
public interface IUserMicConnector {
    String getNowChannelNameBySid(long sid);

    void onMicStatusFromLbs(String channelName, long sid, long newVersion,
            Map<Short, MicOrderUserInfo> micOrderUserInfoHashMap);

    void onMicStatusUpdate(int sourceByMS, long sdkSid, long newVersion, Map<Long, ChannelMicUser> nowMicUsers);

    void onSendClientRoleResult(int sourceByMS, long sdkSid, long seqId, long resCode, long newVersion,
            Map<Long, ChannelMicUser> nowMicSeats);

    void onSendClientRoleTimeout(long[] localSeats, int sourceByMS);

    void sendClientRoleToServer(int clientRole);
}
