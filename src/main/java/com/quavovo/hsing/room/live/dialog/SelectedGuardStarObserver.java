package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.room.live.bean.GuardStar;

// Binds the guard star data, syncs the selected guard type and updates the not-settled button.
final class SelectedGuardStarObserver implements androidx.lifecycle.Observer<GuardStar> {
   final /* synthetic */ GuardStarDialog dialog;

   @Override // androidx.lifecycle.Observer
   public final void onChanged(GuardStar guardStar) {
      this.dialog.setGuardStar(guardStar);
      this.dialog.bindGuardStar(guardStar);
      GuardStarDialog guardStarDialog = this.dialog;
      // The guard star just stored; a null one selects a null guard type.
      GuardStar guardStar2 = guardStarDialog.getGuardStar();
      guardStarDialog.selectGuardType(guardStar2 != null ? Integer.valueOf(guardStar2.getGuard_type()) : null);
      // Runs last so the button reflects the type just selected.
      this.dialog.updateNotSettledButton();
   }

   SelectedGuardStarObserver(GuardStarDialog guardStarDialog) {
      this.dialog = guardStarDialog;
   }
}
