package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's custom data source type (tv.danmaku.ijk.media.player.misc, not served by any registry).
 * The app only names the type; no player here reads from one.
 */
public interface IMediaDataSource {
}
