/*
 * Runs after a mic item changes: it relabels the host row's apply button as applied, marks the
 * item's chorus as applied and refreshes the host's owner.
 */
package com.quavovo.hsing.adapter;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.MicListener;
import com.quavovo.hsing.model.KMicItem;

class ChorusAppliedCallback implements MicListener {

    final MicItemClickListener host;

    ChorusAppliedCallback(MicItemClickListener host) {
        super();
        this.host = host;
    }

    @Override
    public void onMicChanged(KMicItem item) {
        this.host.holder.applyView.setText(HSingApplication.getResString(R.string.applied_chorus));
        // Dropping the listener keeps a second tap from sending the request again.
        this.host.holder.applyView.setOnClickListener(null);
        item.getPropers().setChorus_applied(1);
        this.host.owner.refresh();
    }
}
