/*
 * Forwards debounced clicks to KRoomInfoFragmentNew.onViewClicked with the clicked view, so one
 * handler on the fragment can tell the views apart by their ids.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class KRoomInfoNameClickListener extends DebouncingOnClickListener {
  final KRoomInfoFragmentNew_ViewBinding binding;
  final KRoomInfoFragmentNew fragment;

  KRoomInfoNameClickListener(KRoomInfoFragmentNew_ViewBinding binding,
      KRoomInfoFragmentNew target) {
    this.binding = binding;
    this.fragment = target;
  }

  @Override
  public void doClick(View view) {
    fragment.onViewClicked(view);
  }
}
