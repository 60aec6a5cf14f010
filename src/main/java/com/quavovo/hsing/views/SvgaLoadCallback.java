package com.quavovo.hsing.views;

import android.view.View;

import com.valtemex.hsing.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quavovo.hsing.utils.image2.ImageLoader;

class SvgaLoadCallback implements SVGAParser.ParseCompletion {
    final KRoomLayout layout;
    final String tag;

    SvgaLoadCallback(KRoomLayout layout,String tag) {
        this.layout = layout;
        this.tag = tag;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // Only the animation whose tag still matches the view is shown. A result from an older
        // load request is dropped.
        if (tag.equals(layout.backgroundView.getTag())) {
            layout.backgroundView.setVisibility(View.VISIBLE);
            SVGADrawable drawable = new SVGADrawable(videoItem);
            layout.backgroundView.setImageDrawable(drawable);
            layout.backgroundView.startAnimation();
        }
    }

    @Override
    public void onError() {
        // On a parse error the static room background is shown only if the tag still matches
        // the view, so it cannot replace a newer load.
        if (tag.equals(layout.backgroundView.getTag())) {
            ImageLoader.getInstance().displayResource(layout.backgroundView, R.drawable.bg_kroom);
        }
    }
}
