/*
 * A Runnable that opens the share popup of the given LiveShareWrapDialog when run, for example
 * when posted to run later.
 */
package com.quavovo.hsing.room.live.dialog;

final class ShareWrapRunnable implements Runnable {
   final /* synthetic */ LiveShareWrapDialog dialog;

   @Override // java.lang.Runnable
   public final void run() {
      LiveShareWrapDialog.openSharePopup(this.dialog);
   }

   ShareWrapRunnable(LiveShareWrapDialog liveShareWrapDialog) {
      this.dialog = liveShareWrapDialog;
   }
}
