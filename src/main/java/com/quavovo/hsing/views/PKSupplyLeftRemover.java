/*
 * Removes a finished supply view from the left container, supplyContainers[0]. Its animation is
 * cleared first so none stays attached.
 */
package com.quavovo.hsing.views;

import android.view.View;

class PKSupplyLeftRemover implements Runnable {
    final KroomPKSupplyLayout layout;
    final View view;


    PKSupplyLeftRemover(KroomPKSupplyLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    public void run() {
        this.view.clearAnimation();
        this.layout.supplyContainers[0].removeView(this.view);
    }
}
