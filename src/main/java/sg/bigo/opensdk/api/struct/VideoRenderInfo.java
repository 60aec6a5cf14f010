/*
 * Holds per-uid render settings plus a clip rectangle that is edited in place and counts toward
 * equality.
 */
package sg.bigo.opensdk.api.struct;

import android.graphics.Rect;

public class VideoRenderInfo {
    public long uid;
    public int renderMode;
    public int orientation;
    /**
     * Starts as an empty Rect with all four edges 0 and is never reassigned in this class, so
     * setClipBounds changes this same instance.
     */
    public Rect clipBounds = new Rect();

    public VideoRenderInfo(long uid) {
        // Defaults both render mode and orientation to 0.
        this(uid, 0, 0);
    }

    public VideoRenderInfo(long uid, int renderMode, int orientation) {
        this.uid = uid;
        this.renderMode = renderMode;
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof VideoRenderInfo)) return false;
        VideoRenderInfo other = (VideoRenderInfo) obj;
        // Rect.equals compares all four edges, so two infos with equal fields but different clip
        // bounds are unequal.
        return other.uid == uid &&
                other.renderMode == renderMode &&
                other.orientation == orientation &&
                other.clipBounds.equals(clipBounds);
    }

    public void setClipBounds(int left, int top, int right, int bottom) {
        clipBounds.left = left;
        clipBounds.top = top;
        clipBounds.right = right;
        clipBounds.bottom = bottom;
    }

    @Override
    public String toString() {
        return "VideoRenderInfo{" +
                "uid=" + uid +
                ", renderMode=" + renderMode +
                ", orientation=" + orientation +
                ", clipBounds=" + clipBounds +
                '}';
    }
}
