/*
 * Handles a click that closes an entry layout: it stamps the time, hides the layout and stops its
 * auto-scroll.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.UserPrefs;

final class EntryClickListener implements View.OnClickListener {

  final EntryLayout entryLayout;

  @Override
  @SensorsDataInstrumented
  public final void onClick(View view) {
    // The entry type is appended to the key, so each entry type keeps its own last-closed
    // timestamp in milliseconds.
    UserPrefs.getInstance().putLong("DATE_GET_PAGE_ENTRY_" + entryLayout.getEntryType(), System.currentTimeMillis());
    entryLayout.setVisibility(View.GONE);
    entryLayout.stopAutoScroll();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  EntryClickListener(EntryLayout entryLayout) {
    this.entryLayout = entryLayout;
  }
}
