/*
 * Runnable that, when run, calls payHelper.refreshProducts on the bridge's fragment.
 */
package com.quavovo.hsing.fragment;

class PaymentRefreshRunnable implements Runnable {
  final PaymentWebFragment.JsBridge wrapper;

  PaymentRefreshRunnable(PaymentWebFragment.JsBridge wrapper) {
    this.wrapper = wrapper;
  }

  @Override
  public void run() {
    wrapper.fragment.payHelper.refreshProducts();
  }
}
