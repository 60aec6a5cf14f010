/*
 * Task that, when run, sets the radio download fragment's canShowSearch flag to true.
 */
package com.quavovo.hsing.fragment;

class KRadioDownloadTask implements Runnable {
    final KRadioDownloadFragment fragment;

    KRadioDownloadTask(KRadioDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.canShowSearch = true;
    }
}
