/*
 * Flips KroomAdmire's displayMode from 0 to 1 and any other value to 0, then replays the stored
 * text, url, icon flags and widths through switchTextAnimated.
 */
package com.quavovo.hsing.views;

class KroomToggleRunnable implements Runnable {
    final KroomAdmire admire;

    KroomToggleRunnable(KroomAdmire admire) {
        this.admire = admire;
    }

    @Override
    public void run() {
        if (admire.displayMode == 0) {
            admire.displayMode = 1;
        } else {
            admire.displayMode = 0;
        }
        admire.switchTextAnimated(admire.displayMode, admire.text, admire.url,
                admire.hasIcon, admire.hasIconUrl,
                admire.textWidth, admire.urlWidth);
    }
}
