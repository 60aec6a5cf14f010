/*
 * Calls SearchWorksActivity.loadWorks(0) when the keyboard's search action fires; every other
 * editor action is ignored.
 */
package com.quavovo.hsing.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchWorksEditorActionListener implements TextView.OnEditorActionListener {

  final SearchWorksActivity activity;

  SearchWorksEditorActionListener(SearchWorksActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    switch (actionId) {
      case EditorInfo.IME_ACTION_SEARCH:
        activity.loadWorks(0);
        break;
    }
    // Returning false leaves the action unconsumed, so the framework still applies its default
    // handling.
    return false;
  }
}
