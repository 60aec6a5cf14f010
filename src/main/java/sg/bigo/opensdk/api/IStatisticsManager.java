package sg.bigo.opensdk.api;

import sg.bigo.opensdk.stat.StatManager;
import sg.bigo.opensdk.stat.event.BaseEvent;

/**
 * Collects the SDK's user, device and SDK events into the call statistics and its reports.
 */
public interface IStatisticsManager {
    /** The statistics of the current call; replaced after each leave-channel report. */
    StatManager getStatManager();

    void dump(StringBuilder sb);

    /**
     * ms since the channel was joined, 0 before.
     */
    int getElapsedTsFromJoinChannel();

    void notifyEvent(BaseEvent event);
}
