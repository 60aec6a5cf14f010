/*
 * Joins the ids of the medals chosen in a MedalChooseDialog into one comma-separated string,
 * passes it to MedalUtils.adornMedals and closes the dialog.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.MedalUtils;

final class MedalIdsClickListener implements View.OnClickListener {
    final MedalChooseDialog dialog;

    MedalIdsClickListener(MedalChooseDialog viewModel) {
        this.dialog = viewModel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // A comma follows every id except the last, so ids 4, 7 and 9 give "4,7,9"; with no medals
        // chosen, an empty string is passed.
        String medalIds = new String();
        if (!MedalChooseDialog.getChosenMedals(dialog).isEmpty()) {

            int medalSize = MedalChooseDialog.getChosenMedals(dialog).size();
            for (int i = 0; i < medalSize; ++i) {

                medalIds = medalIds + String.valueOf(MedalChooseDialog.getChosenMedals(dialog).get(i).mId);

                if (i != MedalChooseDialog.getChosenMedals(dialog).size() - 1) {
                    medalIds = medalIds + ",";
                }
            }
        }
        MedalUtils.adornMedals(medalIds);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
