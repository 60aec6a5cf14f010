/*
 * Refreshes the radio chat input layout's user count each time the dialog it listens to is
 * dismissed.
 */
package com.quavovo.hsing.views;

import android.content.DialogInterface;

class RadioChatDismissListener implements DialogInterface.OnDismissListener {
  final KRoomRadioChatInputLayout chatInputLayout;

  RadioChatDismissListener(KRoomRadioChatInputLayout layout) {
    chatInputLayout = layout;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    chatInputLayout.updateUserCount();
  }
}
