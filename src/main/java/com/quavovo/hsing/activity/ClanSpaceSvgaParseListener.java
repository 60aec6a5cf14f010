/*
 * Parse callback for the clan space SVGA background: on success it clears light style, shows the
 * parsed entity as a playing drawable and rebinds the clan with the captured clan and member.
 */
package com.quavovo.hsing.activity;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quavovo.hsing.model.Clan;

class ClanSpaceSvgaParseListener implements SVGAParser.ParseCompletion {
    final ClanSpaceActivity activity;
    final Clan clan;
    final Clan.ClanUserInfo memberInfo;

    ClanSpaceSvgaParseListener(ClanSpaceActivity activity, Clan clan, Clan.ClanUserInfo memberInfo) {
        this.activity = activity;
        this.clan = clan;
        this.memberInfo = memberInfo;
    }

    @Override
    public void onComplete(SVGAVideoEntity entity) {
        // The type is checked at completion, so a parse that finishes after the background type
        // has changed is ignored.
        if (this.activity.backgroundType == 2) {
            this.activity.lightStyle = false;
            SVGADrawable drawable = new SVGADrawable(entity);
            this.activity.bgSvgaView.setImageDrawable(drawable);
            this.activity.bgSvgaView.startAnimation();
            this.activity.bindClan(this.clan, this.memberInfo);
        }

    }

    /**
     * A failed parse leaves the view and the clan binding untouched.
     */
    @Override
    public void onError() {
    }
}
