/*
 * Handles taps on one page of medal items. medalType 0 reads the adapter's owned list and any
 * other value reads its not-owned list; a position past the end is ignored. The tapped medal's
 * description is shown in the activity's shared TipDialog with a single acknowledge button, and
 * then the click is reported.
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.TipDialog;

import java.util.HashMap;

class MedalItemClickListener implements OnIdValueListener {
    final MedalActivity.MedalPagerAdapter holder;
    final MedalActivity activity;
    final int medalType;

    MedalItemClickListener(MedalActivity.MedalPagerAdapter holder, MedalActivity activity, int medalType) {
        this.holder = holder;
        this.activity = activity;
        this.medalType = medalType;
    }

    @Override
    public void onActionSelected(int actionFlag, int pos) {
        Medal medal;
        if(medalType == 0) {
            if(pos >= holder.ownedMedals.size()) {
                return;
            }
            medal = holder.ownedMedals.get(pos);
        } else {
            if(pos >= holder.notOwnedMedals.size()) {
                return;
            }
            medal = holder.notOwnedMedals.get(pos);
        }

        // The dialog is created once and reused for later taps, so its buttons and message are set
        // again on every show.
        if(activity.progressDialog == null) {
            activity.progressDialog = new TipDialog(activity);
        }
        activity.progressDialog.hideNegativeButton();
        activity.progressDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.i_know), new CancelDialogListener(this));
        activity.progressDialog.setMessage(medal.mDesc);
        activity.progressDialog.show();

        HashMap<String, String> attr = new HashMap<>();
        attr.put("click_content", "我的徽章-点击查看详情");
        ReportUtil.trackAppClick(attr);
    }
}
