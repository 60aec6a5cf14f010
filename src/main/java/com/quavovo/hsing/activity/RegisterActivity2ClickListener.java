/*
 * Debounced click listener that passes each accepted click to RegisterActivity2.onViewClicked; it
 * stores the view binding too, but only the activity is used when a click arrives.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RegisterActivity2ClickListener extends DebouncingOnClickListener {
  final RegisterActivity2_ViewBinding binding;

  final RegisterActivity2 activity;

  RegisterActivity2ClickListener(RegisterActivity2_ViewBinding binding,
      RegisterActivity2 activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override  public void doClick(View view) {
      activity.onViewClicked(view);
  }
}
