/*
 * Stores the views of a clan trading-record row in the holder's fields, looking each one up by id
 * in the inflated row. It nulls them all again on unbind. ButterKnife.bind in the holder
 * constructor creates this binding, so every field is set before the adapter first binds the row.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.RoundImageView1;

public class ClanTradingRecordAdapter$ClanTradingRecordHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private ClanTradingRecordAdapter.ClanTradingRecordHolder target;

  public ClanTradingRecordAdapter$ClanTradingRecordHolder_ViewBinding(
      ClanTradingRecordAdapter.ClanTradingRecordHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row has no view with that id, or if
    // the view cannot be cast to the given class.
    target.tvClanBackgroundName = Utils.findRequiredViewAsType(source, R.id.tv_clan_background_name, "field 'tvClanBackgroundName'", HSingTextXView.class);
    target.rivClanBackground = Utils.findRequiredViewAsType(source, R.id.riv_clan_background, "field 'rivClanBackground'", RoundImageView1.class);
    target.tvClanBackgroundDesc = Utils.findRequiredViewAsType(source, R.id.tv_clan_background_desc, "field 'tvClanBackgroundDesc'", HSingTextXView.class);
    target.tvSendClan = Utils.findRequiredViewAsType(source, R.id.tv_send_clan, "field 'tvSendClan'", HSingTextXView.class);
    target.tvBuyTime = Utils.findRequiredViewAsType(source, R.id.tv_buy_time, "field 'tvBuyTime'", HSingTextXView.class);
    target.tvSendClanName = Utils.findRequiredViewAsType(source, R.id.tv_send_clan_name, "field 'tvSendClanName'", HSingTextXView.class);
    target.tvBuyTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_buy_time_value, "field 'tvBuyTimeValue'", HSingTextXView.class);
    // This lookup uses a plain TextView to match the holder's field type, while the other text
    // fields are HSingTextXView.
    target.tvBuyTimeLength = Utils.findRequiredViewAsType(source, R.id.tv_buy_time_length, "field 'tvBuyTimeLength'", TextView.class);
    target.clClanTradingRecord = Utils.findRequiredViewAsType(source, R.id.cl_clan_trading_record, "field 'clClanTradingRecord'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ClanTradingRecordAdapter.ClanTradingRecordHolder target = this.target;
    // A second call throws IllegalStateException, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, and the local copy still reaches the holder for the clearing
    // below.
    this.target = null;

    // Nulling each field releases the holder's references to the row views.
    target.tvClanBackgroundName = null;
    target.rivClanBackground = null;
    target.tvClanBackgroundDesc = null;
    target.tvSendClan = null;
    target.tvBuyTime = null;
    target.tvSendClanName = null;
    target.tvBuyTimeValue = null;
    target.tvBuyTimeLength = null;
    target.clClanTradingRecord = null;
  }
}
