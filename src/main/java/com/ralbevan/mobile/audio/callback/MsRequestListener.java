/*
 * Single-method callback interface; implementers act whenever requestNewMS is invoked.
 */
package com.ralbevan.mobile.audio.callback;

public interface MsRequestListener {
  void requestNewMS();
}
