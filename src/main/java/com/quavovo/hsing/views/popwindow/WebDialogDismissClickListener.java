/*
 * Click listener that closes the WebDialog it was built with through dismissAllowingStateLoss,
 * then reports the click to Sensors Data.
 */
package com.quavovo.hsing.views.popwindow;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class WebDialogDismissClickListener implements View.OnClickListener {
   
   @Override
   @SensorsDataInstrumented
   public final void onClick(View view) {
	      this.dialog.dismissAllowingStateLoss();
	      SensorsDataAutoTrackHelper.trackViewOnClick(view);
	   }
	   
	   /**
	    * Set once in the constructor; every click dismisses this same dialog.
	    */
	   final WebDialog dialog;

	WebDialogDismissClickListener(WebDialog dialog) {
      this.dialog = dialog;
   }
}
