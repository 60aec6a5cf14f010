/*
 * Click listener that dismisses the WebDialog passed to its constructor with
 * dismissAllowingStateLoss, then records the click through Sensors Data auto-tracking.
 */
package com.quavovo.hsing.views.popwindow;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class WebDialogDismissClickListener2 implements View.OnClickListener {
   
   @Override
   @SensorsDataInstrumented
   public final void onClick(View view) {
	      // The click is tracked after the dismiss call.
	      this.dialog.dismissAllowingStateLoss();
	      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }
	   
   final WebDialog dialog;

	WebDialogDismissClickListener2(WebDialog dialog) {
      this.dialog = dialog;
   }
}
