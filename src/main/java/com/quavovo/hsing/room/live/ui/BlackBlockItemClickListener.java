/*
 * Handles a pick from BlackBlockFragment's popup list for the user at the position fixed when the
 * listener was built. The clicked row's id, not its position, chooses the action. Id 0 calls
 * LiveRoomJNI.setRole at once. Id 1 first shows a confirm dialog and calls setRole only from its
 * callback on a positive answer. Id 2 only closes. Each of these ids dismisses the fragment's
 * popup dialog and clears the fragment's reference to it, and every click is reported to the
 * Sensors Data list-view tracker afterwards.
 */
package com.quavovo.hsing.room.live.ui;

import JNI.pack.LiveRoomJNI;

import android.view.View;
import android.widget.AdapterView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.CountdownDialog;

import kotlin.Unit;

final class BlackBlockItemClickListener implements AdapterView.OnItemClickListener {
    final BlackBlockFragment fragment;
    /**
     * This stored position, not the clicked itemPosition, is what setRole receives.
     */
    final int position;

    @Override
    @SensorsDataInstrumented
    public final void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
        // The adapter's item ids must be 0, 1 and 2 for these actions to run. itemPosition only
        // feeds the tracker.
        switch ((int) id) {
            case 0: {
                LiveRoomJNI.setRole(position, 10);
                CountdownDialog dialog = BlackBlockFragment.getPopupDialog(fragment);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Clearing the stored dialog makes a later getPopupDialog return null, so no
                // second dismiss is attempted.
                BlackBlockFragment.setPopupDialog(fragment, null);
                break;
            }
            case 1: {
                String tip = HSingApplication.getStringById(R.string.kroom_set_who_to_unlock_tip);
                String confirm = HSingApplication.getStringById(R.string.confirm);
                // The popup is dismissed right after the confirm dialog is requested, without
                // waiting for the answer. setRole then runs later from this callback, and only if
                // confirmed is true.
                fragment.showConfirmDialog(tip, confirm, true, null, confirmed -> {
                    if (confirmed) {
                        LiveRoomJNI.setRole(position, 10);
                    }
                    return Unit.INSTANCE;
                });
                CountdownDialog dialog = BlackBlockFragment.getPopupDialog(fragment);
                if (dialog != null) {
                    dialog.dismiss();
                }
                BlackBlockFragment.setPopupDialog(fragment, null);
                break;
            }
            case 2: {
                CountdownDialog dialog = BlackBlockFragment.getPopupDialog(fragment);
                if (dialog != null) {
                    dialog.dismiss();
                }
                BlackBlockFragment.setPopupDialog(fragment, null);
                break;
            }
            default:
                break;
        }
        // Runs after the switch for every id, including ones no case handles.
        SensorsDataAutoTrackHelper.trackListView(parent, view, itemPosition);
    }

    BlackBlockItemClickListener(BlackBlockFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
