/*
 * Asynchronous LBS requests for channel work: joining, optionally as pk, pre-connecting, fetching
 * media servers again, resolving a channel name to its sid, setting priority users, and adding or
 * removing publish URLs. Each result comes back through a CommonLbsCallback typed by its response.
 */
package sg.bigo.opensdk.api;

import java.util.List;

import sg.bigo.opensdk.api.impl.callback.CommonLbsCallback;
import sg.bigo.opensdk.lbs.proto.GetMediaServerRes;
import sg.bigo.opensdk.lbs.proto.GetSidByChannelNameRes;
import sg.bigo.opensdk.lbs.proto.JoinChannelRes;
import sg.bigo.opensdk.lbs.proto.SetRoomPriUserListRes;
import sg.bigo.opensdk.lbs.proto.publish.SetPublishStreamUrlRes;

/**
 * The channel requests to the LBS.
 */
public interface IChannelLbsApi {
    void joinChannel(String token, long uid, String channelName, boolean isPk,
            CommonLbsCallback<JoinChannelRes> callback);

    void preConnectLbs();

    /**
     * ChannelManager.regetChannelReq uses this request. When resCode is 200, it hands
     * mediaProxyInfo to the audio service and videoProxyInfo to the video service, and any other
     * code is only logged.
     */
    void regetMediaServer(long sid, long uid, CommonLbsCallback<GetMediaServerRes> callback);

    void getSidByChannelName(String token, String channelName, long uid,
            CommonLbsCallback<GetSidByChannelNameRes> callback);

    void setChannelPriorityUserList(String token, String channelName, long uid, List<Long> uids,
            CommonLbsCallback<SetRoomPriUserListRes> callback);

    void addPublishStreamUrl(String url, CommonLbsCallback<SetPublishStreamUrlRes> callback);

    void removePublishStreamUrl(String url, CommonLbsCallback<SetPublishStreamUrlRes> callback);
}
