/*
 * Dialog item handler that, whichever position is picked, dismisses the dialog and hands the
 * ClanPeople captured at construction back to the activity through returnSelectedUser.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.views.CustomDialog;

class ClanPeopleTransferConfirmListener implements ItemSelectListener {
    final ClanPeopleActivity activity;
    final ClanPeople people;

    ClanPeopleTransferConfirmListener(ClanPeopleActivity activity, ClanPeople people) {
        this.activity = activity;
        this.people = people;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.dismiss();
        // The dialog is closed first, so it is already gone when the activity handles the chosen
        // person.
        this.activity.returnSelectedUser(this.people);
    }
}
