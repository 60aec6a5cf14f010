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
    this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
    float f = 2.0F;
    float f2 = (this.recyclerView.getHeight() - (this.recyclerView.getHeight() * 0.89F)) / f;
    float f1 = (this.recyclerView.getWidth() - (this.recyclerView.getWidth() * 0.89F)) / f;
    View view = layout.findCachedViewById(R.id.iv_1);
    Intrinsics.checkNotNullExpressionValue(view, "iv_1");
    ((ImageView)view).setTranslationY(f2);
    view = layout.findCachedViewById(R.id.iv_2);
    Intrinsics.checkNotNullExpressionValue(view, "iv_2");
    ((LinearLayout)view).setTranslationY(f2);
    view = layout.findCachedViewById(R.id.iv_1);
    Intrinsics.checkNotNullExpressionValue(view, "iv_1");
    ((ImageView)view).setTranslationX(f1);
    view = layout.findCachedViewById(R.id.iv_2);
    Intrinsics.checkNotNullExpressionValue(view, "iv_2");
    ((LinearLayout)view).setTranslationX(-f1);
    this.recyclerView.setScaleX(0.89F);
    this.recyclerView.setScaleY(0.89F);
    view = layout.findCachedViewById(R.id.close_iv);
    Intrinsics.checkNotNullExpressionValue(view, "close_iv");
    ((ImageView)view).setTranslationY(-f2);
  }
}
