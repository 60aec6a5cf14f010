package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's media description (tv.danmaku.ijk.media.player, not served by any registry): which
 * player plays the stream.
 */
public class MediaInfo {
    public String mMediaPlayerName;
}
