package com.quavovo.hsing.room.kroom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.a.c_2;

import com.quavovo.hsing.views.HSingTextXView;

/**
 * Class：KRoomSelectSeatDialog_ViewBinding
 * 选择座位dialog
 */
public class KRoomSelectSeatDialog_ViewBinding implements Unbinder {
  private KRoomSelectSeatDialog target;

  private View cancelView;

  /**
   * Only cancel gets a click listener. Title, seat list and line are bound as fields only.
   */
  public KRoomSelectSeatDialog_ViewBinding(final KRoomSelectSeatDialog target, View source) {
    this.target = target;

    View view;
    // The title id comes from butterknife.R (the import), while the other ids come from
    // com.valtemex.hsing.R.
    target.mTitle = c_2.b(source, R.id.title, "field 'mTitle'", HSingTextXView.class);
    target.mRvSeats = c_2.b(source, com.valtemex.hsing.R.id.rv_seats, "field 'mRvSeats'", RecyclerView.class);
    target.mLine = c_2.a(source, com.valtemex.hsing.R.id.line, "field 'mLine'");
    view = c_2.a(source, com.valtemex.hsing.R.id.cancel, "field 'mCancel' and method 'onViewClicked'");
    target.mCancel = c_2.a(view, com.valtemex.hsing.R.id.cancel, "field 'mCancel'", HSingTextXView.class);
    cancelView = view;
    view.setOnClickListener(new SelectSeatClickListener(this,target));
  }
}
