/*
 * Load-more handler for RecomDataFragment. When the fragment has a module, it starts a
 * RecommendLoader with request code 514 and that module's id; without a module it does nothing.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.background.RecommendLoader;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.model.RecomModule;

import kotlin.jvm.internal.Intrinsics;

final class RecomDetailAction implements LoadMoreListener {
   final  RecomDataFragment fragment;
   RecomDetailAction(RecomDataFragment fragment){
      this.fragment=fragment;
   }
   @Override
   public final void onLoadMore() {
      if (this.fragment.getModule()==null) {
         return;
      }
      RecomModule module = this.fragment.getModule();
      Intrinsics.checkNotNull(module);
      int moduleId = module.getModuleId();
      (new RecommendLoader(514, moduleId)).load();
   }
}
