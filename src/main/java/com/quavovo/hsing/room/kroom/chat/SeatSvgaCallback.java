/*
 * Receives SVGA parse results for one view and resource key, showing and starting the animation
 * only if the view still carries that key; errors clear the view through RadioSeatManager.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.view.View;

import com.valtemex.hsing.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/** Svga callback that skips stale (>2s old) request timestamps. */
class SeatSvgaCallback implements SVGAParser.ParseCompletion {
    private String eventType;
    private SVGAImageView imageView;
    private RadioSeatManager eventMapper;

    SeatSvgaCallback(RadioSeatManager radioSeatManager, String s, SVGAImageView imageView) {
        this.eventMapper = radioSeatManager;
        this.eventType = s;
        this.imageView = imageView;
    }

    /**
     * A stamp of 0 never expires, and every call resets the stamp to 0. With a stamp of 1000 and a
     * clock of 3500 the gap of 2500 exceeds 2000, so it is expired.
     */
    private boolean isExpired() {
        long timestamp = (long) this.imageView.getTag(R.id.tag_id_timestamp);
        this.imageView.setTag(R.id.tag_id_timestamp, 0L);
        return timestamp != 0 && System.currentTimeMillis() - timestamp > 2000;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // A later loadSvg for another key, or clearSvg, changes the tag, so this older result is
        // dropped.
        if (this.eventType.equals(this.imageView.getTag())) {
            if (this.isExpired()) {
                return;
            }

            imageView.setVisibility(View.VISIBLE);
            SVGADrawable drawable = new SVGADrawable(videoItem);
            imageView.setImageDrawable(drawable);
            imageView.startAnimation();
        }
    }

    @Override
    public void onError() {
        this.eventMapper.clearSvg(imageView);
    }
}
