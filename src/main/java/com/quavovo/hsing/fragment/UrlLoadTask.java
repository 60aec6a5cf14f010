package com.quavovo.hsing.fragment;

/**
 * Runnable that, when run, passes its url string to the host fragment's showBannerFromJson, with
 * true as the second argument.
 */
class UrlLoadTask implements Runnable {
    final ActivityWebFragment.ShareJsInterface host;
    final String url;

    UrlLoadTask(ActivityWebFragment.ShareJsInterface host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public void run() {
        host.fragment.showBannerFromJson(this.url, true);
    }
}
