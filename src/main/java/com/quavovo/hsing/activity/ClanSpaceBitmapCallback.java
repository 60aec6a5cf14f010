/*
 * Download listener for the clan space background: on completion it clears light style and the
 * paused flag, stops any SVGA animation, shows the bitmap and rebinds the clan with the data
 * captured at creation.
 */
package com.quavovo.hsing.activity;

import android.graphics.Bitmap;

import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

class ClanSpaceBitmapCallback extends DownloadListenerAdapter {
    final ClanSpaceActivity activity;
    final Clan clan;
    final Clan.ClanUserInfo memberInfo;

    ClanSpaceBitmapCallback(ClanSpaceActivity activity, Clan clan, Clan.ClanUserInfo memberInfo) {
        this.activity = activity;
        this.clan = clan;
        this.memberInfo = memberInfo;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        // The type is checked when the download ends, so a result that arrives after the type has
        // changed is dropped.
        if (this.activity.backgroundType == 1) {
            this.activity.lightStyle = false;
            this.activity.svgaPaused = false;
            this.activity.bgSvgaView.stopAnimation();
            this.activity.bgSvgaView.setImageBitmap(bitmap);
            this.activity.bindClan(this.clan, this.memberInfo);
        }

    }
}
