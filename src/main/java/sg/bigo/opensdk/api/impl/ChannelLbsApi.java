/*
 * Builds LBS protocol requests for joining a channel, re-fetching media servers, looking up a
 * channel's sid, setting priority users, and adding or removing publish-stream URLs, and sends
 * each one through the context's LbsRequestSender. Every request is filled from the IAVContext:
 * the app id, the client config and the current CallSession. Each response is logged and handed to
 * the caller's CommonLbsCallback together with the elapsed time that the LbsRequest reports. A
 * successful join records the channel name and its sid in a local map, and getSidByChannelName
 * checks that map before asking the server, so setChannelPriorityUserList can skip the lookup for
 * a channel this instance has already joined.
 */
package sg.bigo.opensdk.api.impl;

import android.text.TextUtils;

import com.ralbevan.mobile.audio.BuildConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelLbsApi;
import sg.bigo.opensdk.api.IStatisticsManager;
import sg.bigo.opensdk.api.impl.callback.CommonLbsCallback;
import sg.bigo.opensdk.lbs.channel.LbsRequest;
import sg.bigo.opensdk.lbs.channel.LbsRequestSender;
import sg.bigo.opensdk.lbs.proto.ChannelFlag;
import sg.bigo.opensdk.lbs.proto.GetMediaServerRes;
import sg.bigo.opensdk.lbs.proto.GetSidByChannelNameReq;
import sg.bigo.opensdk.lbs.proto.GetSidByChannelNameRes;
import sg.bigo.opensdk.lbs.proto.JoinChannelRes;
import sg.bigo.opensdk.lbs.proto.ReGetMediaServer;
import sg.bigo.opensdk.lbs.proto.SDKJoinChannelReq;
import sg.bigo.opensdk.lbs.proto.SetRoomPriUserListReq;
import sg.bigo.opensdk.lbs.proto.SetRoomPriUserListRes;
import sg.bigo.opensdk.lbs.proto.publish.SetPublishStreamUrlReq;
import sg.bigo.opensdk.lbs.proto.publish.SetPublishStreamUrlRes;
import sg.bigo.opensdk.lbs.proto.room.RoomType;
import sg.bigo.opensdk.lbs.proto.room.SdkType;
import sg.bigo.opensdk.stat.IpFormatter;
import sg.bigo.opensdk.stat.event.BaseEvent;
import sg.bigo.opensdk.stat.event.UserEvent;
import sg.bigo.opensdk.utils.Log;

public class ChannelLbsApi implements IChannelLbsApi {

    private static final String TAG = Constants.getLogTag(ChannelLbsApi.class);

    private final IAVContext mAvContext;
    private final LbsRequestSender mILbs;

    // channelName -> SID
    private final Map<String, Long> mChannelSids = new HashMap<>();

    ChannelLbsApi(IAVContext context) {
        this.mAvContext = context;
        // The sender is taken once at construction, and every request method below goes through
        // this one instance.
        this.mILbs = mAvContext.getLbs();
    }

    @Override
    public void joinChannel(String token, final long uid,
                              final String channelName, final boolean isPk,
                              final CommonLbsCallback<JoinChannelRes> callback) {
        final SDKJoinChannelReq req = new SDKJoinChannelReq();
        req.uid = uid;
        req.sdkVersion = BuildConfig.getBuildNumber();
        req.token = token;
        req.appId = mAvContext.getDeveloperInfo().getAppIdStr();

        boolean isAudioMode = mAvContext.getMediaSdkState().isAudioCall();
        // PK joins and audio-mode joins both use audience plus the can-open-room bit; only a
        // non-PK, non-audio join asks for owner. For example, isPk=false with isAudioCall()=false
        // gives ChannelFlag.owner, while isPk=false with isAudioCall()=true gives the same
        // combined audience value as isPk=true.
        short isHost = isPk ? (short) (ChannelFlag.audience.getValue() | ChannelFlag.flag_audience_can_open_room.getValue()) :
                (!isAudioMode ? ChannelFlag.owner.getValue() : ((short) (ChannelFlag.audience.getValue() | ChannelFlag.flag_audience_can_open_room.getValue())));
        req.flag = isHost;
        // OR-ed after the role is chosen, so the platform bit is added to whichever role was
        // picked above rather than replacing it.
        req.flag |= ChannelFlag.iOSAndroidFlag.getValue();
        req.deviceId = lib.device.id.DeviceIdUtil.getDeviceId();
        req.channelName = channelName;
        req.countryCode = mAvContext.getClientConfig().getCountryCode();
        req.roomType = RoomType.COMMOM_ROOM.val();

        final String channelCountryCode = mAvContext.getClientConfig().getAppConfig().mChannelCountryCode;
        // Key 1 is sent only when an app-level channel country code is configured; otherwise the
        // request goes out without it and only a warning is logged.
        if (!TextUtils.isEmpty(channelCountryCode)) {
            req.channelConfigs.put(1, channelCountryCode);
        } else {
            Log.w(TAG, "you are not set local country code, so joinChannel not take this key");
        }

        // Key 2 always carries the SDK type as a decimal string.
        req.channelConfigs.put(2, "" + (int) SdkType.AV_SDK.val());

        Log.i(TAG, "joinChannel: " + req.toString());

        IStatisticsManager statisticsManager = mAvContext.getStatisticsManager();
        // The join attempt is reported to statistics before the request is sent, so it is recorded
        // even if no response ever arrives.
        BaseEvent joinEvent = new UserEvent(UserEvent.TypeIds.JOIN_CHANNEL);
        joinEvent.put("uid", uid);
        joinEvent.put("channelName", channelName);
        joinEvent.put("isPk", isPk);
        statisticsManager.notifyEvent(joinEvent);

        mILbs.send(req, new LbsRequest<JoinChannelRes>() {
            @Override
            protected void onRes(JoinChannelRes res) {
                Log.i(TAG, "joinChannel result: " + res.toString());
                Log.i(TAG, "joinChannel ms:" + IpFormatter.joinIps(res.mediaProxyInfo) + " vs:" + IpFormatter.joinIps(res.videoProxyInfo));

                // Any remaining time of 30 seconds or less, including zero or negative values, is
                // raised to 31 before the result event and the caller see it; for example, 12
                // becomes 31 and 45 is kept.
                if(res.tokenRemainSeconds <= 30) { //设置一个小于30秒的保护机制
                    res.tokenRemainSeconds = 31;
                }
                // Only successful joins are cached, so getSidByChannelName still asks the server
                // for a channel whose join failed.
                if(res.isResCode200()) {
                    mChannelSids.put(res.channelName, res.sid);
                }
                // 统计加入房间返回
                IStatisticsManager statManager = mAvContext.getStatisticsManager();
                // This value goes only into the event; the callback below calls getElapsedTime()
                // again rather than reusing it.
                long elapsedTime = getElapsedTime();
                BaseEvent resultEvent = new UserEvent(UserEvent.TypeIds.JOIN_CHANNEL_RESULT);
                if (res != null) {
                    resultEvent.put("resCode", res.resCode);
                    if (res.isResCode200()) {
                        resultEvent.put("uid", res.uid);
                        resultEvent.put("channelName", res.channelName);
                        resultEvent.put("sid", res.sid);
                        resultEvent.put("elapsedTime", elapsedTime);
                        resultEvent.put("appId", res.appId);
                        resultEvent.put("serverTs", res.serverTs);
                        resultEvent.put("tokenRemainSeconds", res.tokenRemainSeconds);
                        resultEvent.put("msIp", res.mediaProxyInfo);
                        resultEvent.put("vsIp", res.videoProxyInfo);
                        resultEvent.put("ispk", isPk);
                        // fall back to 3 when the server gives no positive interval
                        Byte reportInterval = res.reportInterval.byteValue() <= 0 ? Byte.valueOf((byte) 3) : res.reportInterval;
                        resultEvent.put("reportInterval", reportInterval);
                        // The millisecond field is preferred; when the server leaves it at zero or
                        // below, the seconds field is scaled instead, so createChannelTs 1000 with
                        // createChannelTsMs 0 is reported as 1000000.
                        resultEvent.put("createChannelTs", res.createChannelTsMs <= 0L ? res.createChannelTs * 1000L : res.createChannelTsMs);
                        // The join time falls back in the same way, to serverTs in seconds times
                        // 1000.
                        resultEvent.put("joinChannelTs", res.joinChannelTsMs <= 0L ? res.serverTs * 1000L : res.joinChannelTsMs);
                    }
                }
                statManager.notifyEvent(resultEvent);
                // The caller gets the response after the result event is sent, carrying the
                // adjusted tokenRemainSeconds.
                callback.onRes(res, getElapsedTime());
            }
        });
    }

    @Override
    public void preConnectLbs() {
        // Pre-connecting only resets the sender; no request is sent here.
        mILbs.reset();
    }

    @Override
    public void regetMediaServer(long sid, long uid, final CommonLbsCallback<GetMediaServerRes> callback) {
        final ReGetMediaServer req = new ReGetMediaServer();
        req.uid = uid;
        req.sid = sid;
        req.appIdStr = mAvContext.getDeveloperInfo().getAppIdStr();

        req.flag = 3;

        Log.i(TAG, "regetMediaServer: " + req.toString());
        mILbs.send(req, new LbsRequest<GetMediaServerRes>() {
            @Override
            protected void onRes(GetMediaServerRes res) {
                Log.i(TAG, "regetMediaServer result: " + res.toString());
                Log.i(TAG, "regetMediaServer ms:" + IpFormatter.joinIps(res.mediaProxyInfo) + " vs:" + IpFormatter.joinIps(res.videoProxyInfo));
                // The response goes to the caller as received; unlike joinChannel, no statistics
                // event is sent and nothing is cached.
                callback.onRes(res, getElapsedTime());
            }
        });
    }

    @Override
    public void getSidByChannelName(String token, final String channelName,
                                    final long uid, final CommonLbsCallback<GetSidByChannelNameRes> callback) {
        // On a cache hit the callback runs synchronously, before this method returns, with a
        // response built from the cached sid and a duration of 0; the server is not contacted, and
        // token and uid go unused.
        final Long sid = mChannelSids.get(channelName);
        if (sid != null) {
            callback.onRes(new GetSidByChannelNameRes(sid), 0);
            return;
        }
        final GetSidByChannelNameReq req = new GetSidByChannelNameReq();
        req.token = token;
        req.channelName = channelName;
        req.uid = uid;
        req.appId = mAvContext.getDeveloperInfo().getAppIdStr();
        req.deviceId = lib.device.id.DeviceIdUtil.getDeviceId();
        Log.i(TAG, "getSidByChannelName: " + req.toString());
        mILbs.send(req, new LbsRequest<GetSidByChannelNameRes>() {
            @Override
            protected void onRes(GetSidByChannelNameRes res) {
                Log.i(TAG, "getSidByChannelName result: " + res.toString());
                // Sids found through this server lookup are not added to mChannelSids; only
                // joinChannel fills it.
                callback.onRes(res, getElapsedTime());
            }
        });
    }

    @Override
    public void setChannelPriorityUserList(String token, final String channelName,
                                           final long uid, final List<Long> uids,
                                           final CommonLbsCallback<SetRoomPriUserListRes> callback) {
        // The sid is resolved first, from the cache or the server, and only a 200 lookup leads to
        // the second request. Any other lookup code is passed on as the result code of a
        // SetRoomPriUserListRes, with the lookup's duration.
        getSidByChannelName(token, channelName, uid, new CommonLbsCallback<GetSidByChannelNameRes>() {
            @Override
            public void onRes(GetSidByChannelNameRes res, long duration) {
                if (res.isResCode200()) {
                    doSetChannelPriorityUserList(channelName, res.sid, uid, uids, callback);
                } else {
                    callback.onRes(new SetRoomPriUserListRes(res.resCode), duration);
                }
            }
        });
    }

    @Override
    public void addPublishStreamUrl(String url, CommonLbsCallback<SetPublishStreamUrlRes> callback) {
        // The shared fields come from the current CallSession, so add and remove both carry the
        // state of the session at the time of the call.
        SetPublishStreamUrlReq req = getCommSetPublishStreamUrl();
        req.type = 1;
        req.url = url;
        Log.i(TAG, "addPublishStreamUrl req " + req);
        mILbs.send(req, new LbsRequest<SetPublishStreamUrlRes>() {
            @Override
            protected void onRes(SetPublishStreamUrlRes res) {
                Log.i(TAG, "addPublishStreamUrl res " + res);
                callback.onRes(res, getElapsedTime());
            }
        });
    }

    @Override
    public void removePublishStreamUrl(String url, CommonLbsCallback<SetPublishStreamUrlRes> callback) {
        SetPublishStreamUrlReq req = getCommSetPublishStreamUrl();
        req.type = 2; // 1: 添加, 2: 删除
        req.url = url;
        Log.i(TAG, "removePublishStreamUrl req " + req);
        mILbs.send(req, new LbsRequest<SetPublishStreamUrlRes>() {
            @Override
            protected void onRes(SetPublishStreamUrlRes res) {
                Log.i(TAG, "removePublishStreamUrl res " + res);
                callback.onRes(res, getElapsedTime());
            }
        });
    }

    private void doSetChannelPriorityUserList(String channelName,
                                              long sid, long uid,
                                              List<Long> uids,
                                              final CommonLbsCallback<SetRoomPriUserListRes> callback) {
        final SetRoomPriUserListReq req = new SetRoomPriUserListReq();
        req.channelName = channelName;
        req.sid = sid;
        req.uid = uid;
        req.uidList.addAll(uids);
        req.appId = mAvContext.getDeveloperInfo().getAppIdStr();

        Log.i(TAG, "setChannelPriorityUserList: " + req.toString());

        mILbs.send(req, new LbsRequest<SetRoomPriUserListRes>() {
            @Override
            protected void onRes(SetRoomPriUserListRes res) {
                Log.i(TAG, "setChannelPriorityUserList result: " + res.toString());
                callback.onRes(res, getElapsedTime());
            }
        });
    }

    /**
     * Fills the fields common to add and remove by mapping CallSession fields as they stand: label
     * to token, startTime to uid, ipHandle to sid, index to joinChannelTs and token to
     * channelName. Callers then set only type and url.
     */
    private SetPublishStreamUrlReq getCommSetPublishStreamUrl() {
        SetPublishStreamUrlReq req = new SetPublishStreamUrlReq();
        req.appId = mAvContext.getDeveloperInfo().getAppIdStr();
        req.token = mAvContext.getMediaSdkState().label;
        req.uid = mAvContext.getMediaSdkState().startTime;
        req.sid = mAvContext.getMediaSdkState().ipHandle;
        req.joinChannelTs = mAvContext.getMediaSdkState().index;
        req.channelName = mAvContext.getMediaSdkState().token;
        req.certType = SdkType.AV_SDK.val();
        return req;
    }

}
