/*
 * Click callback for an item on one beauty list page. It marks the item's type as selected in the
 * list adapter, then passes the page position and the item type to the list callback if one is
 * set. On page 0 a reset item is still reported but does not change the selection.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;

import com.quavovo.hsing.model.BeautyEffectItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BeautyItemClickAction extends Lambda<Unit> implements Function3<LiveBeautyListView.ItemData, View, Integer, Unit> {
  final LiveBeautyListView beautyList;
  /**
   * Page index this action serves; only 0 gets the reset exception.
   */
  final int position;

  @Override // kotlin.jvm.functions.Function3
  public Unit invoke(LiveBeautyListView.ItemData itemData, View view, Integer num) {
    // Adapts Function3 to handleItemClick; num is unboxed, so it must be non-null.
    handleItemClick(itemData, view, num.intValue());
    return Unit.INSTANCE;
  }

  BeautyItemClickAction(LiveBeautyListView liveBeautyListView, int position) {
    super(3);
    this.beautyList = liveBeautyListView;
    this.position = position;
  }

  public final void handleItemClick(LiveBeautyListView.ItemData itemData, View view, int index) {
    Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
    if (this.position == 0) {
      Intrinsics.checkNotNull(itemData);
      // Item types are strings, so the reset type is compared as the decimal string of
      // TYPE_RESET's ordinal.
      if (!Intrinsics.areEqual(itemData.getType(), String.valueOf(BeautyEffectItem.EFFECT_TYPE.TYPE_RESET.ordinal()))) {
        this.beautyList.adapter.setSelectedType(itemData.getType());
      }
    } else {
      LiveBeautyListView.ItemAdapter adapter = this.beautyList.adapter;
      Intrinsics.checkNotNull(itemData);
      adapter.setSelectedType(itemData.getType());
    }
    Function2 callback = this.beautyList.callback;
    if (callback != null) {
      // The callback receives the page position and item type; its result is cast to Unit and
      // otherwise unused.
      Unit result = (Unit) callback.invoke(Integer.valueOf(this.position), itemData.getType());
    }
  }
}
