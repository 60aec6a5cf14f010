package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.a.b_2;

/**
 * Passes every click it receives to KRoomInfoFragmentNew.onViewClicked.
 */
class KRoomClickListener extends b_2 {
   final  KRoomInfoFragmentNew_ViewBinding binding;
   final   KRoomInfoFragmentNew fragment;
   KRoomClickListener(KRoomInfoFragmentNew_ViewBinding binding, KRoomInfoFragmentNew fragment) {
      this.binding = binding;
      this.fragment=fragment;
   }
   @Override
   public void a(View view) {
      this.fragment.onViewClicked(view);
   }
}
