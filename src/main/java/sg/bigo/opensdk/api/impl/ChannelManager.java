package sg.bigo.opensdk.api.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelCallback;
import sg.bigo.opensdk.api.IChannelManagerEx;
import sg.bigo.opensdk.api.callback.OnChannelUsersCallback;
import sg.bigo.opensdk.api.impl.callback.CommonLbsCallback;
import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.lbs.proto.GetMediaServerRes;
import sg.bigo.opensdk.utils.Log;

/**
 * The channel of the engine: its mic users (ChannelUserManager), the paged user queries
 * (ChannelUserQueryImpl), the connection state handed to the engine callback, the client role and
 * fresh media servers from the LBS when the media servers ask for them.
 */
public class ChannelManager implements IChannelManagerEx {
    private static final String TAG = Constants.getLogTag(ChannelManager.class);

    /**
     * Extra info of each channel, by sid, as the LBS gave it at join.
     */
    public static final Map<Long, String> sChannelExtraInfos = new ConcurrentHashMap<>();

    private final IAVContext avContext;
    private final ChannelUserManager userManager;
    private final ChannelUserQueryImpl userQuery;
    private final ChannelLbsApi lbsApi;

    public ChannelManager(IAVContext avContext) {
        this.avContext = avContext;
        this.userManager = new ChannelUserManager(avContext);
        this.userQuery = new ChannelUserQueryImpl(this, avContext);
        this.lbsApi = new ChannelLbsApi(avContext);
    }

    public void addChannelCallback(IChannelCallback callback) {
        userManager.addChannelCallback(callback);
    }

    public Map<Long, ChannelMicUser> getChannelUser() {
        return userManager.getMicUsers();
    }

    public void onMicUserUpdate(long sid, Map<Long, ChannelMicUser> micUsers) {
        userManager.onMicUserUpdate(sid, micUsers);
    }

    public void queryChannelUsers(int pageIdx, OnChannelUsersCallback callback) {
        userQuery.query(pageIdx, callback);
    }

    public void onQueryChannelUserListResult(long[] result) {
        userQuery.handleResult(result);
    }

    public void onQueryChannelUserListTimeout(long[] result) {
        userQuery.handleTimeout(result);
    }

    public void onConnectionStateChanged(int state, int reason) {
        avContext.getAVEngineCallback().onConnectionStateChanged(state, reason);
    }

    /**
     * Puts the local role back in line with the mic seats: 1 broadcaster, 0 audience.
     */
    public void correctClientRole(int role) {
        Log.i(TAG, "correctClientRole " + role);
        avContext.getMediaSdkState().role = role == 1 ? 1 : 2;
    }

    @Override
    public void regetChannelReq(long sid, long uid) {
        lbsApi.regetMediaServer(sid, uid, new CommonLbsCallback<GetMediaServerRes>() {
            @Override
            public void onRes(GetMediaServerRes res, long duration) {
                if (res.resCode != 200) {
                    Log.w(TAG, "reget media server failed " + res.resCode);
                    return;
                }
                avContext.getAudioService().onIpListUpdated(uid, res.mediaProxyInfo);
                avContext.getVideoService().onIpListUpdated(uid, res.videoProxyInfo);
            }
        });
    }
}
