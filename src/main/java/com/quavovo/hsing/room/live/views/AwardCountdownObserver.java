/*
 * Drives the online-award view from a pair of (count, remaining). When count is zero or less, the
 * background is dimmed to half alpha and the text is cleared. When awards are available but
 * remaining is zero or less, the text shows the claim string. Otherwise the text shows the
 * remaining time as minutes:seconds. onChanged only casts the raw value to Pair and forwards it.
 */
package com.quavovo.hsing.room.live.views;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.TimeFormatUtils;

import java.util.Arrays;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

final class AwardCountdownObserver implements Observer {
  final LiveOnlineAwardView awardView;

  AwardCountdownObserver(LiveOnlineAwardView liveOnlineAwardView) {
    this.awardView = liveOnlineAwardView;
  }

  public final void onAwardUpdate(Pair<Integer, Long> pair) {
    int count = pair.getFirst().intValue();
    long remaining = pair.getSecond().longValue();
    // Count is checked first, so count 0 gives the dimmed, empty state whatever the remaining
    // time.
    if (count <= 0) {
      this.awardView.bgImage.setAlpha(0.5f);
      this.awardView.timeText.setText("");
      return;
    }
    if (remaining <= 0) {
      this.awardView.bgImage.setAlpha(1.0f);
      this.awardView.timeText.setText(HSingApplication.getStringById(R.string.get_treasure));
    } else {
      this.awardView.bgImage.setAlpha(1.0f);
      String[] splitMinutesSeconds = TimeFormatUtils.splitMinutesSeconds(remaining);
      TextView timeText = this.awardView.timeText;
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      // Only the first two entries from splitMinutesSeconds are used, joined by a colon.
      String format = String.format("%s:%s", Arrays.copyOf(new Object[]{splitMinutesSeconds[0], splitMinutesSeconds[1]}, 2));
      Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
      timeText.setText(format);
    }
  }

  @Override // androidx.lifecycle.Observer
  public void onChanged(Object value) {
    // A value that is not a Pair throws ClassCastException here, and a null pair fails at
    // getFirst.
    onAwardUpdate((Pair) value);
  }
}
