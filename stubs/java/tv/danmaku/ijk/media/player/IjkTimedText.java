package tv.danmaku.ijk.media.player;

import android.graphics.Rect;

/**
 * Stand-in for ijkplayer's timed-text item (tv.danmaku.ijk.media.player, not served by any registry): a subtitle
 * text and where it is shown.
 */
public final class IjkTimedText {
    private final Rect bounds;
    private final String text;

    public IjkTimedText(Rect bounds, String text) {
        this.bounds = bounds;
        this.text = text;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }
}
