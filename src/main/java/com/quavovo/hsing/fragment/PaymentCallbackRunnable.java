/*
 * Runnable that, when run, passes the fragment's current activity and the stored message to
 * payHelper.purchaseProduct.
 */
package com.quavovo.hsing.fragment;

class PaymentCallbackRunnable implements Runnable {
  final PaymentWebFragment.JsBridge wrapper;

  final String message;

  PaymentCallbackRunnable(PaymentWebFragment.JsBridge wrapper, String message) {
    this.wrapper = wrapper;
    this.message = message;
  }

  @Override
  public void run() {
    wrapper.fragment.payHelper.purchaseProduct(wrapper.fragment.getActivity(), message);
  }
}
