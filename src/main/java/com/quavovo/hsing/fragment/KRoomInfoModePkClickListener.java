/*
 * Butter Knife debounced click listener: DebouncingOnClickListener drops rapid repeat taps before
 * doClick passes the view to the fragment's onViewClicked.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoModePkClickListener extends DebouncingOnClickListener {
  final KRoomInfoFragmentNew_ViewBinding binding;
  final KRoomInfoFragmentNew fragment;

  KRoomInfoModePkClickListener(KRoomInfoFragmentNew_ViewBinding binding, KRoomInfoFragmentNew target) {
    this.binding = binding;
    fragment = target;
  }

  @Override
  public void doClick(View view) {
    fragment.onViewClicked(view);
  }
}
