/*
 * Turns a FUTool emission into a newly placed sticker on the StickerLayout, but only when its kind
 * is 1; other kinds are ignored.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.model.LRoomSticker;
import com.quavovo.hsing.utils.DensityUtils;

public final class FuToolObserver<T> implements Observer<T> {
    final StickerLayout stickerLayout;

    @Override
    public final void onChanged(T t) {
        // The cast is unchecked, so any emission that is not a FUTool throws ClassCastException
        // here.
        FUTool fuTool = (FUTool) t;
        double xOffset, yOffset;
        if (fuTool.kind == 1) {
            // place the new sticker centred, as a fraction of the layout size
            if (fuTool.type == this.stickerLayout.getTypeText()) {
                // Text stickers are centred as a 163 by 62dp box. For example, with a width of
                // 1080px and a density of 3, the offset is (1080 - 489) / 2 / 1080, about 0.274.
                xOffset = ((double) this.stickerLayout.getW() - (double) DensityUtils.dp((float) 163)) / 2.0D / (double) this.stickerLayout.getW();
                yOffset = ((double) this.stickerLayout.getH() - (double) DensityUtils.dp((float) 62)) / 2.0D / (double) this.stickerLayout.getH();
            } else {
                // Other stickers use a 144dp square. Horizontally, the span is the screen width
                // minus 144dp divided by the layout width, which equals the layout-relative centre
                // only when the layout is as wide as the screen.
                xOffset = (double) (DensityUtils.screenWidth() - DensityUtils.dp((float) 144)) / 2.0D / (double) this.stickerLayout.getW();
                yOffset = ((double) this.stickerLayout.getH() - (double) DensityUtils.dp((float) 144)) / 2.0D / (double) this.stickerLayout.getH();
            }

            this.stickerLayout.showSticker(
                    new LRoomSticker(xOffset, yOffset, fuTool.source_img, fuTool.text, fuTool.type),
                    true);
        }
    }

    public FuToolObserver(StickerLayout layout) {
        this.stickerLayout = layout;
    }
}
