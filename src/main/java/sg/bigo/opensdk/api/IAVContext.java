package sg.bigo.opensdk.api;

import android.content.Context;

import java.util.Map;

import sg.bigo.opensdk.api.impl.ChannelManager;
import sg.bigo.opensdk.audio.AudioService;
import sg.bigo.opensdk.audio.CallSession;
import sg.bigo.opensdk.audio.VideoService;
import sg.bigo.opensdk.lbs.channel.LbsRequestSender;

/**
 * Everything the parts of the SDK share for one engine: the app context and its settings, the
 * call state, the channel and mic managers, the audio and video services, the LBS client, the
 * statistics and the engine's callback.
 */
public interface IAVContext {

    /**
     * The developer account of the app using the SDK.
     */
    interface DeveloperInfo {
        String getAppIdStr();
    }

    /**
     * Takes the mute state of each mic user as the server reports it.
     */
    interface MutedStatusListener {
        void onServerMutedStatusUpdate(long sid, Map<Long, Boolean> mutedByUid);
    }

    Context getContext();

    DeveloperInfo getDeveloperInfo();

    IClientConfig getClientConfig();

    CallSession getMediaSdkState();

    IAVEngineCallbackEx getAVEngineCallback();

    IStatisticsManager getStatisticsManager();

    ChannelManager getChannelManager();

    IUserMicConnector getUserMicConnector();

    AudioService getAudioService();

    VideoService getVideoService();

    MutedStatusListener getAudioManager();

    MutedStatusListener getVideoManager();

    LbsRequestSender getLbs();
}
