/*
 * Runnable that starts KroomAdmire's outAnimation on the admire container.
 */
package com.quavovo.hsing.views;

class KroomAnimationStarter implements Runnable {
    final KroomAdmire admire;

    KroomAnimationStarter(KroomAdmire admire) {
        this.admire = admire;
    }

    @Override
    public void run() {
        admire.container.startAnimation(admire.outAnimation);
    }
}
