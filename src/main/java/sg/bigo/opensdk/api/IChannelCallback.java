/*
 * Reports the local member joining and leaving a channel and a pk channel, and mic users coming
 * and going. ChannelManager.addChannelCallback hands each callback on to its ChannelUserManager.
 */
package sg.bigo.opensdk.api;

import sg.bigo.opensdk.api.struct.ChannelMicUser;

/**
 * Channel life of the local member and the mic users of the channel. Simple has empty defaults.
 */
public interface IChannelCallback {
    void onJoinChannel(long sid, long timestamp);

    void onJoinPkChannel(long pkSid);

    void onLeaveChannel();

    void onLeavePkChannel();

    void onMicUserJoin(ChannelMicUser user);

    void onMicUserLeave(ChannelMicUser user);

    /**
     * Extending this instead of implementing the interface lets a listener override only the
     * events it cares about.
     */
    class Simple implements IChannelCallback {
        @Override
        public void onJoinChannel(long sid, long timestamp) {
        }

        @Override
        public void onJoinPkChannel(long pkSid) {
        }

        @Override
        public void onLeaveChannel() {
        }

        @Override
        public void onLeavePkChannel() {
        }

        @Override
        public void onMicUserJoin(ChannelMicUser user) {
        }

        @Override
        public void onMicUserLeave(ChannelMicUser user) {
        }
    }
}
