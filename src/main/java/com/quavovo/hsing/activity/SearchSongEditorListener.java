/*
 * Reloads songs in the fragment when the keyboard reports action id 3; returning false leaves the
 * event unconsumed for default handling.
 */
package com.quavovo.hsing.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchSongEditorListener implements TextView.OnEditorActionListener {
   final SearchSongFragment fragment;

   SearchSongEditorListener(SearchSongFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      if (actionId == 3) {
         this.fragment.loadSongs(true);
      }

      return false;
   }
}
