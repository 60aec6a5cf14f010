package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's track description type (tv.danmaku.ijk.media.player.misc, not served by any registry).
 * The app only names the type.
 */
public interface ITrackInfo {
}
