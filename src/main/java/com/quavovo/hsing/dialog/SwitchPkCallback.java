/*
 * Handles a pick from an item dialog on behalf of a GiftChallengeDialog: the item dialog is always
 * closed, then the PK switch goes ahead only while the room's mic is off and no invitation is in
 * progress; otherwise a switch-PK tip is shown.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;

import JNI.pack.KRoomJNI;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.AppToast;

import kotlin.jvm.internal.Intrinsics;

final class SwitchPkCallback implements ItemSelectListener {
   final GiftChallengeDialog dialog;

   SwitchPkCallback(GiftChallengeDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onSelect(final CustomDialog itemDialog, final int index) {
      itemDialog.cancel();
      final RoomDataManager roomDataManager = RoomDataManager.getInstance();
      Intrinsics.checkNotNullExpressionValue(roomDataManager, "KRoomHandler.getInstance()");
      final KRoomFragment fragment = roomDataManager.getRoomFragment();
      Intrinsics.checkNotNullExpressionValue(fragment, "KRoomHandler.getInstance().kRoomFragment");
      if (!fragment.isMicEnabled()) {
         final RoomDataManager roomDataManager2 = RoomDataManager.getInstance();
         Intrinsics.checkNotNullExpressionValue(roomDataManager2, "KRoomHandler.getInstance()");
         if (!roomDataManager2.isInviting()) {
            // Calls native switchPK(0), passes the same selection on to the gift dialog's stored
            // listener, then flags a pending confirmation before dismissing the gift dialog.
            KRoomJNI.switchPK(0);
            final ItemSelectListener listener = GiftChallengeDialog.getListener(dialog);
            // A missing stored listener fails here with an exception instead of being skipped.
            Intrinsics.checkNotNull(listener);
            listener.onSelect(itemDialog, index);
            GiftChallengeDialog.setConfirmPending(dialog, true);
            dialog.dismiss();
            return;
         }
      }

      final Context context = dialog.getContext();
      final String tips = ResourceHelper.getInstance().getString(R.string.switch_pk_tips);
      AppToast.showText(context, tips);
   }
}
