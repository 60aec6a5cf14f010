/*
 * Counts down a red envelope's remaining time once a second, posting itself again through the
 * view's countdownHandler until time runs out, and then shows the send or receive tip.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.utils.TimeFormatUtils;

import java.util.Locale;

class RedEnvelopeHandler extends Handler {
  final RedEnvelopeMessageView view;

  RedEnvelopeHandler(RedEnvelopeMessageView messageView) {
    view = messageView;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    // A null countdownHandler ends the loop, so clearing it stops the countdown.
    if (view.countdownHandler == null) return;
    RoomRedEnvelope envelope = (RoomRedEnvelope) msg.obj;
    boolean bAllEnvelope = msg.arg1 == 1;
    // Age in whole seconds since the envelope was received locally; for example btime 1000,
    // svrtime 940 and age 15 leave 45 seconds.
    long age = (System.currentTimeMillis() - envelope.getLoctime()) / 1000L;

    // Seconds left, corrected by the time passed since the envelope was received
    long btime = envelope.getBtime() - envelope.getSvrtime() - age;
    // Tag 1 marks a finished countdown and tag 0 one still running.
    if (btime <= 0 || envelope.getBtime() < envelope.getSvrtime()) {
      view.allEnvelopeText.setVisibility(bAllEnvelope ? View.VISIBLE : View.GONE);
      view.nameText.setTextColor(HSingApplication.getResColor(R.color.pure_white));
      view.tipsText.setText(bAllEnvelope ? view.sendTip : view.receiveTip);
      view.tipsText.setTag(1);
    } else {
      String[] s = TimeFormatUtils.splitMinutesSeconds(btime);
      String time = s[0] + ":" + s[1];

      view.allEnvelopeText.setVisibility(View.GONE);
      view.tipsText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.send_red_envelope_s), time));
      view.tipsText.setTag(0);
      // The next tick carries the same envelope and flag and is sent 1000 ms later.
      Message msg2 = new Message();
      msg2.what = 0;
      msg2.arg1 = bAllEnvelope ? 1 : 0;
      msg2.obj = envelope;
      view.countdownHandler.sendMessageDelayed(msg2, 1000);
    }
  }
}
