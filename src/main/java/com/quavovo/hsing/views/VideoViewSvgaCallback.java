/*
 * Takes a parsed SVGA animation, sets it on the video view's chorusBgView and starts it playing,
 * and a parse error is ignored, which leaves that view unchanged.
 */
package com.quavovo.hsing.views;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class VideoViewSvgaCallback implements SVGAParser.ParseCompletion {
    final VideoView view;

    VideoViewSvgaCallback(VideoView view) {
        super();
        this.view = view;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoEntity) {
        this.view.chorusBgView.setVideoItem(videoEntity);
        this.view.chorusBgView.startAnimation();
    }

    @Override
    public void onError() {
    }
}
