/*
 * Runnable that, when run, passes the stored url to the outer fragment's showBannerFromJson with
 * false as the second argument.
 */
package com.quavovo.hsing.fragment;

class ActivityWebLoadRunnable implements Runnable {
  final ActivityWebFragment.ShareJsInterface wrapper;

  final String url;

  ActivityWebLoadRunnable(ActivityWebFragment.ShareJsInterface wrapper, String url) {
    this.wrapper = wrapper;
    this.url = url;
  }

  @Override
  public void run() {
    wrapper.fragment.showBannerFromJson(url, false);
  }
}
