/*
 * Receives medal lists for an AchieveFragment and writes them into the fragment's fields.
 * loadDisabled is set before the activity check, so it is set even when the result is dropped.
 * When mWhoMedal and the owned list are both present, the owned count updates the counters and
 * ProfileViewHelper fills the medal row, which is hidden instead if the list is empty.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.utils.MedalUtils;
import com.quavovo.hsing.utils.ProfileViewHelper;

import java.util.ArrayList;

class AchieveCallback implements MedalUtils.MedalListListener {

    final AchieveFragment fragment;

    AchieveCallback(AchieveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMedalList(ArrayList<Medal> ownedList, ArrayList<Medal> noOwnedList) {
        fragment.loadDisabled = true;
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        fragment.ownedMedals = ownedList;
        fragment.notOwnedMedals = noOwnedList;
        if (fragment.mWhoMedal != null && ownedList != null) {
            fragment.medalCount = ownedList.size();
            fragment.updateCounts();
            if (ownedList.size() > 0) {
                fragment.mMedalContentLlayout.setVisibility(View.VISIBLE);
                ProfileViewHelper.addMedals(fragment, ownedList, fragment.mMedalContentLlayout);
            } else {
                fragment.mMedalContentLlayout.setVisibility(View.GONE);
            }
        }
    }
}
