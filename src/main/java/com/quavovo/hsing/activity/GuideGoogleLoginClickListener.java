/*
 * Forwards clicks on the bound view to GuideActivity.onViewClicked, with the Butter Knife base
 * class dropping repeat clicks that arrive too close together.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GuideGoogleLoginClickListener extends DebouncingOnClickListener {
   final GuideActivity_ViewBinding binding;
   final GuideActivity activity;

   GuideGoogleLoginClickListener(GuideActivity_ViewBinding binding, GuideActivity activity) {
      this.binding = binding;
      this.activity = activity;
   }

   @Override
   public void doClick(View view) {
      this.activity.onViewClicked(view);
   }
}
