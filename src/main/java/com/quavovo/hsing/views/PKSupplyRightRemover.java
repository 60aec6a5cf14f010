/*
 * Removes a finished supply view from the right container, supplyContainers[1]. Its animation is
 * cleared before the view is removed.
 */
package com.quavovo.hsing.views;

import android.view.View;

class PKSupplyRightRemover implements Runnable {
    final KroomPKSupplyLayout layout;
    final View view;

    PKSupplyRightRemover(KroomPKSupplyLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    public void run() {
        this.view.clearAnimation();
        this.layout.supplyContainers[1].removeView(this.view);
    }
}
