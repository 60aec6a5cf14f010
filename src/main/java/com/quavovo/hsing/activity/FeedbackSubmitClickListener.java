/*
 * Click handler for the feedback submit button that calls submitFeedback on the shared activity,
 * then records the click for analytics; it makes no checks of its own.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FeedbackSubmitClickListener implements View.OnClickListener {
  final FeedbackIdeaActivity activity;
  
  FeedbackSubmitClickListener(FeedbackIdeaActivity activity) { this.activity = activity; }
  
  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    this.activity.submitFeedback();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
