/*
 * Dialog item listener tied to one ClanPeople: choosing any item closes the dialog and passes that
 * person to SearchClanPeopleActivity.returnSelectedPeople, whatever the position.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.views.CustomDialog;

class SearchClanPeopleItemListener implements ItemSelectListener {
    final SearchClanPeopleActivity activity;
    final ClanPeople people;

    SearchClanPeopleItemListener(SearchClanPeopleActivity activity, ClanPeople people) {
        this.activity = activity;
        this.people = people;
    }

    @Override
    public void onSelect(CustomDialog dialog, int pos) {
        dialog.dismiss();
        this.activity.returnSelectedPeople(this.people);
    }
}
