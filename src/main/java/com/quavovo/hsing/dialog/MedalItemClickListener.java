/*
 * Tap handler for the medal grid. It toggles the tapped medal in the owner's chosen list, which is
 * capped at three entries, then redraws the three preview slots and passes the list back to the
 * adapter.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;

final class MedalItemClickListener implements OnIdValueListener {
    final Context context;
    final MedalChooseDialog owner;

    MedalItemClickListener(MedalChooseDialog medalChooseDialog, Context context) {
        owner = medalChooseDialog;
        this.context = context;
    }

    @Override
    public final void onActionSelected(int id, int position) {
        Medal medal = MedalChooseDialog.getMedals(owner).get(position);
        Medal medalTmp = medal;

        // Membership depends on Medal's equality. Tapping a chosen medal removes it. A new medal
        // is added only while fewer than three are chosen; otherwise a toast appears and nothing
        // is redrawn. For example, with [A, B, C], tapping D is refused, and tapping B gives [A,
        // C].
        if (MedalChooseDialog.getChosenMedals(owner).contains(medalTmp)) {
            MedalChooseDialog.getChosenMedals(owner).remove(medalTmp);
        } else {
            if (MedalChooseDialog.getChosenMedals(owner).size() >= 3) {
                AppToast.showText(context, HSingApplication.getResString(R.string.at_most_3medals));
                return;
            }

            MedalChooseDialog.getChosenMedals(owner).add(medalTmp);
        }


        // Slot j shows the image of the j-th chosen medal, and the remaining slots show the
        // empty-medal icon. For [A, C], slots 0 and 1 are filled and slot 2 is reset. This needs
        // at least three image views.
        for (int j = 0; j <= 2; j++) {
            if (j < MedalChooseDialog.getChosenMedals(owner).size()) {
                ImageLoader.getInstance().displayUrl(MedalChooseDialog.getChooseImageViews(owner)[j], MedalChooseDialog.getChosenMedals(owner).get(j).mUrl);
            } else {
                ImageView choose_head = MedalChooseDialog.getChooseImageViews(owner)[j];
                choose_head.setImageResource(R.drawable.ic_medal_none);
            }

        }

        // Both variables refer to the same adapter. notifyDataSetChanged redraws the grid with the
        // new selection.
        MedalAdapter medalAdapter = MedalChooseDialog.getAdapter(owner);
        medalAdapter.setChosenMedals(MedalChooseDialog.getChosenMedals(owner));
        BaseAdapter baseAdapter = MedalChooseDialog.getAdapter(owner);
        baseAdapter.notifyDataSetChanged();
    }
}
