/*
 * Forwards every text change of a TopicView's input to the view's listener through
 * onTopicTextChanged, without passing the text.
 */
package com.quavovo.hsing.views;

import android.text.Editable;
import android.text.TextWatcher;

class TopicTextWatcher implements TextWatcher {
   final TopicView view;

   TopicTextWatcher(TopicView view) {
      this.view = view;
   }

   public void afterTextChanged(Editable editable) {
   }

   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence text, int start, int before, int count) {
      // When no listener is set, changes are ignored.
      if(this.view.listener != null) {
         this.view.listener.onTopicTextChanged();
      }

   }
}
