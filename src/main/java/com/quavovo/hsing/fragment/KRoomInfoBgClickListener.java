/*
 * ButterKnife debounced click listener that passes each click that gets through the debounce, with
 * its view, to fragment.onViewClicked.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoBgClickListener extends DebouncingOnClickListener {
   final  KRoomInfoFragmentNew_ViewBinding binding;
   final   KRoomInfoFragmentNew fragment;
   KRoomInfoBgClickListener(KRoomInfoFragmentNew_ViewBinding binding, KRoomInfoFragmentNew fragment) {
      this.binding = binding;
      this.fragment=fragment;
   }
   @Override
   public void doClick(View view) {
      this.fragment.onViewClicked(view);
   }
}
