/*
 * Shows guide masks one after another in the order they were added. Each mask gets a
 * NextMaskListener, and start shows the first mask, so at least one mask must be added first.
 */
package com.quavovo.hsing.views.mask;

import java.util.ArrayList;
import java.util.List;

public class GuideManager {

    List<GuideMask> masks;
    int currentIndex;

    public GuideManager() {
        this.masks = new ArrayList<>();
        this.currentIndex = 0;
    }

    public void addMask(GuideMask mask) {
        this.masks.add(mask);
        mask.setOnDismissListener(new NextMaskListener(this));
    }

    public void start() {
        masks.get(0).show();
    }

}
