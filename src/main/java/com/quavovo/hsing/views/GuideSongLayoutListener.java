/*
 * Runs once, after the recycler view's first layout pass has given it a size, to shrink the view
 * to 89% about its center and move three overlay views inward by half the space that frees. iv_1
 * moves down and right, iv_2 moves down and left, and close_iv moves up, each by that half-margin
 * on its axis.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;

import kotlin.jvm.internal.Intrinsics;

public final class GuideSongLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  GuideSongLayoutListener(GuideSongLayout layout, RecyclerView recyclerView) {

    this.layout = layout;

    this.recyclerView = recyclerView;
  }

  final GuideSongLayout layout;

  final RecyclerView recyclerView;

  @Override
  public void onGlobalLayout() {
    // Removing the listener first stops it from running again on every later layout pass.
    this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
    float divisor = 2.0F;
    // This is half of the 11% removed by the 0.89 scale, so a view 1000 px tall gives (1000 - 890)
    // / 2 = 55 px.
    float verticalOffset = (this.recyclerView.getHeight() - (this.recyclerView.getHeight() * 0.89F)) / divisor;
    float horizontalOffset = (this.recyclerView.getWidth() - (this.recyclerView.getWidth() * 0.89F)) / divisor;
    View view = layout.findCachedViewById(R.id.iv_1);
    Intrinsics.checkNotNullExpressionValue(view, "iv_1");
    ((ImageView)view).setTranslationY(verticalOffset);
    view = layout.findCachedViewById(R.id.iv_2);
    Intrinsics.checkNotNullExpressionValue(view, "iv_2");
    ((LinearLayout)view).setTranslationY(verticalOffset);
    view = layout.findCachedViewById(R.id.iv_1);
    Intrinsics.checkNotNullExpressionValue(view, "iv_1");
    ((ImageView)view).setTranslationX(horizontalOffset);
    view = layout.findCachedViewById(R.id.iv_2);
    Intrinsics.checkNotNullExpressionValue(view, "iv_2");
    ((LinearLayout)view).setTranslationX(-horizontalOffset);
    this.recyclerView.setScaleX(0.89F);
    this.recyclerView.setScaleY(0.89F);
    view = layout.findCachedViewById(R.id.close_iv);
    Intrinsics.checkNotNullExpressionValue(view, "close_iv");
    ((ImageView)view).setTranslationY(-verticalOffset);
  }
}
