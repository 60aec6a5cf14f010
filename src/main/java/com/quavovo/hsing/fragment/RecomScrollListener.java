/*
 * Reports newly shown items of a recommend module to analytics when scrolling stops. On idle it
 * compares the fragment's getSpanCount value with the stored current page value. When the new
 * value is larger, it tracks a screen view with the difference as new_show, and it stores the new
 * value whatever the comparison.
 */
package com.quavovo.hsing.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.RecomModule;
import com.quavovo.hsing.utils.ReportUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class RecomScrollListener extends RecyclerView.OnScrollListener {
   final  RecomDataFragment fragment;
   RecomScrollListener(RecomDataFragment fragment){
      this.fragment=fragment;
   }

   @Override
   public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      super.onScrollStateChanged(recyclerView, newState);
      // 0 is RecyclerView.SCROLL_STATE_IDLE, so nothing is counted mid-scroll.
      if (newState == 0) {
         int lastPosition = this.fragment.getSpanCount();
         if (lastPosition > RecomDataFragment.getCurrentPage(this.fragment)) {
            HashMap data = new HashMap();
            RecomModule module = this.fragment.getModule();
            // The module must exist whenever a report is made; checkNotNull throws otherwise.
            Intrinsics.checkNotNull(module);
            // Screen name is a fixed prefix, the module name and a fixed suffix.
            data.put("$screen_name", "\u9996\u9875\u53d1\u73b0-" + module.getModuleName() + "-\u4f5c\u54c1\u66dd\u5149");
            // Example: stored 10 and now 14 gives new_show "4"; a later stop at 14 reports
            // nothing.
            data.put("new_show", String.valueOf(lastPosition - RecomDataFragment.getCurrentPage(this.fragment)));
            ReportUtil.trackScreenView(data);
         }

         // Stored even when smaller, so scrolling back lowers the mark and the same items are
         // reported again on the next scroll forward.
         RecomDataFragment.setCurrentPage(this.fragment, lastPosition);
      }

   }
}
