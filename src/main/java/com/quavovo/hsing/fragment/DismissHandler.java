/*
 * Dismisses the given ArenaPKDialog, allowing state loss, whenever any message reaches this
 * handler, whatever its content.
 */
package com.quavovo.hsing.fragment;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
   final ArenaPKDialog dialog;
   DismissHandler(ArenaPKDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void handleMessage(final Message msg) {
      super.handleMessage(msg);
      this.dialog.dismissAllowingStateLoss();
   }
}
