/*
 * Owns one engine's shared parts and hands them out through IAVContext getters, passing itself to
 * each part so the parts can reach one another. Fields are assigned in constructor order, and each
 * part receives this context before the later fields are set, so a constructor that read a later
 * getter would see null. The single CallSession is shared by the audio and video services and
 * exposed as getMediaSdkState. Mute maps from the server become per-uid calls on the two services.
 */
package sg.bigo.opensdk.api.impl;

import android.content.Context;
import android.os.Looper;

import java.util.Map;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IAVEngineCallback;
import sg.bigo.opensdk.api.IAVEngineCallbackEx;
import sg.bigo.opensdk.api.IClientConfig;
import sg.bigo.opensdk.api.IStatisticsManager;
import sg.bigo.opensdk.api.IUserMicConnector;
import sg.bigo.opensdk.api.struct.AppConfig;
import sg.bigo.opensdk.audio.AudioService;
import sg.bigo.opensdk.audio.AudioServiceImpl;
import sg.bigo.opensdk.audio.CallSession;
import sg.bigo.opensdk.audio.VideoService;
import sg.bigo.opensdk.audio.VideoService2;
import sg.bigo.opensdk.lbs.channel.LbsManager;
import sg.bigo.opensdk.lbs.channel.LbsRequestSender;
import sg.bigo.opensdk.rtm.net.NetUtils;

/**
 * The parts of one engine, built in dependency order: statistics, LBS client, call state, audio
 * and video services, channel manager and mic connector, and the callback dispatcher on the main
 * looper. The mute states the server reports go to the services as remote mutes.
 */
public final class AVContext implements IAVContext {
    private final Context context;
    private final String appIdStr;
    private final AppConfig appConfig = new AppConfig();
    private final CallSession callSession = new CallSession();
    private final AVEngineCallbackWrapper callback;
    private final IStatisticsManager statisticsManager;
    private final LbsManager lbs;
    private final AudioServiceImpl audioService;
    private final VideoService2 videoService;
    private final ChannelManager channelManager;
    private final UserMicConnector userMicConnector;
    private final UserAccountManager userAccountManager;

    public AVContext(Context context, String appIdStr) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appIdStr = appIdStr;
        // Built first, so that every part created below can already reach it through
        // getAVEngineCallback.
        this.callback = new AVEngineCallbackWrapper(this, Looper.getMainLooper());
        this.statisticsManager = new StatisticsManager(this);
        this.lbs = new LbsManager(this.context, this);
        // Both services get the same callSession object, so changes made through getMediaSdkState,
        // such as the role, are visible to audio and video alike.
        this.audioService = new AudioServiceImpl(this.context, this, callSession);
        this.videoService = new VideoService2(this.context, this, callSession);
        this.channelManager = new ChannelManager(this);
        this.userMicConnector = new UserMicConnector(this);
        this.userAccountManager = new UserAccountManager(this);
    }

    public void addCallback(IAVEngineCallback cb) {
        callback.addHandler(cb);
    }

    public void removeCallback(IAVEngineCallback cb) {
        callback.removeHandler(cb);
    }

    public UserAccountManager getUserAccountManager() {
        return userAccountManager;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public DeveloperInfo getDeveloperInfo() {
        // Returns a new lambda on each call; it yields the appIdStr given at construction.
        return () -> appIdStr;
    }

    @Override
    public IClientConfig getClientConfig() {
        // Each call returns a new wrapper, but getAppConfig returns the same AppConfig instance
        // every time, so changes to it are shared. The country code is read from the network again
        // on each call.
        return new IClientConfig() {
            @Override
            public AppConfig getAppConfig() {
                return appConfig;
            }

            @Override
            public String getCountryCode() {
                return NetUtils.getNetworkCountryCode2(context);
            }
        };
    }

    @Override
    public CallSession getMediaSdkState() {
        return callSession;
    }

    @Override
    public IAVEngineCallbackEx getAVEngineCallback() {
        return callback;
    }

    @Override
    public IStatisticsManager getStatisticsManager() {
        return statisticsManager;
    }

    @Override
    public ChannelManager getChannelManager() {
        return channelManager;
    }

    @Override
    public IUserMicConnector getUserMicConnector() {
        return userMicConnector;
    }

    @Override
    public AudioService getAudioService() {
        return audioService;
    }

    @Override
    public VideoService getVideoService() {
        return videoService;
    }

    @Override
    public MutedStatusListener getAudioManager() {
        // For each uid in the map, true mutes its remote audio and false unmutes it. The sid is
        // not used, and an empty map does nothing.
        return (sid, muted) -> {
            for (Map.Entry<Long, Boolean> e : muted.entrySet()) {
                audioService.muteRemoteAudioStream(e.getKey(), e.getValue());
            }
        };
    }

    @Override
    public MutedStatusListener getVideoManager() {
        return (sid, muted) -> {
            for (Map.Entry<Long, Boolean> e : muted.entrySet()) {
                // The flag is inverted for video: a muted uid has false passed to setVideoStream.
                // For example, {42=true} calls setVideoStream(42, false).
                videoService.setVideoStream(e.getKey(), !e.getValue());
            }
        };
    }

    @Override
    public LbsRequestSender getLbs() {
        return lbs;
    }

    @Override
    public String toString() {
        // Reads callSession.sessionId at the time of the call, so the text follows the current
        // session.
        return "AVContext{app=" + appIdStr + ", session=" + callSession.sessionId + "}";
    }
}
