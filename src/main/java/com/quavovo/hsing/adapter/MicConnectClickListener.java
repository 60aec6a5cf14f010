/*
 * Handles the link or hang-up button on a link-queue row. It uses the static micConnectedId to
 * allow only one linked user at a time. It talks to the native radio layer, updates the row in
 * place and starts or stops the adapter's one-second tick.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRadioJNI;

import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.AppToast;

import java.util.Locale;

class MicConnectClickListener implements View.OnClickListener {

    final KRoomUserInfo userInfo;
    final LinkQueueAdapter.LinkQueueViewHolder holder;
    final LinkQueueAdapter adapter;
    final int position;

    MicConnectClickListener(LinkQueueAdapter adapter, KRoomUserInfo userInfo, LinkQueueAdapter.LinkQueueViewHolder holder, int position) {
        super();
        this.userInfo = userInfo;
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // This branch decides hang-up versus connect: a connected user is hung up, a new link is
        // allowed only while nobody is linked, and anything else shows an error.
        if(this.userInfo.getPropers().isMic_connected()) {
            KRadioJNI.confirmLive(0, this.userInfo.getUid());
            // Hang-up removes the user from the shared list and resets micConnectedId and
            // linkPosition. It then cancels any pending tick so the timer stops.
            this.adapter.users.remove(this.userInfo);
            this.adapter.notifyDataSetChanged();
            LinkQueueAdapter.micConnectedId = 0;
            this.adapter.linkPosition = 0;
            this.adapter.timerHandler.removeCallbacksAndMessages(null);
        } else if(LinkQueueAdapter.micConnectedId == 0) {
            KRadioJNI.confirmLive(1, this.userInfo.getUid());
            LinkQueueAdapter.micConnectedId = this.userInfo.getUid();
            // The holder is updated at once to 00:00 and hang-up styling instead of waiting for a
            // rebind.
            this.holder.signTv.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.link_in_s), new Object[]{"00:00"}));
            this.holder.signTv.setTextColor(this.adapter.context.getResources().getColor(R.color.orange));
            this.holder.actionTv.setBackgroundResource(R.drawable.shape_orange_btn_normal);
            this.holder.actionTv.setTextColor(this.adapter.context.getResources().getColor(R.color.pure_white));
            this.holder.actionTv.setText(ResourceHelper.getInstance().getString(R.string.hangup));
            this.userInfo.getPropers().setMic_connected("1");
            // Time starts from zero, and scheduleTick then has TimerHandler add to it once per
            // second.
            this.userInfo.getPropers().setMic_timelong("0");
            this.adapter.linkPosition = this.position;
            this.adapter.scheduleTick(this.userInfo);
        }
        else {
            // Reached when another user is already linked, because micConnectedId is non-zero.
            AppToast.show(this.adapter.context, ResourceHelper.getInstance().getString(R.string.error_is_linking));
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
