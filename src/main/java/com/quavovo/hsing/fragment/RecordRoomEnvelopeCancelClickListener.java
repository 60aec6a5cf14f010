/*
 * Forwards clicks to RecordRoomRedEnvelopeFragment.onViewClicked with the clicked view; extending
 * ButterKnife's DebouncingOnClickListener makes rapid repeated clicks call doClick only once.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RecordRoomEnvelopeCancelClickListener
  extends DebouncingOnClickListener
{
  final RecordRoomRedEnvelopeFragment_ViewBinding binding;
  final RecordRoomRedEnvelopeFragment fragment;

  RecordRoomEnvelopeCancelClickListener(RecordRoomRedEnvelopeFragment_ViewBinding binding, RecordRoomRedEnvelopeFragment fragment)
  {
    this.binding = binding;
    this.fragment = fragment;
  }
  
  @Override
  public void doClick(View view)
  {
    this.fragment.onViewClicked(view);
  }
}
