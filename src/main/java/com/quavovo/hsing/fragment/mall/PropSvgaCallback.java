/*
 * Completion callback for the SVGA decodes started in PropFragment.loadPropImages; both results
 * are dropped, so a decode has no visible effect on the fragment.
 */
package com.quavovo.hsing.fragment.mall;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class PropSvgaCallback implements SVGAParser.ParseCompletion {
    final PropFragment fragment;

    PropSvgaCallback(PropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
    }

    @Override
    public void onError() {
    }
}
