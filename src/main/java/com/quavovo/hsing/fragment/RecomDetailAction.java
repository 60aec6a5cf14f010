package com.quavovo.hsing.fragment;

import com.quavovo.hsing.background.RecommendLoader;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.model.RecomModule;

import h.f.b.l_2;

/**
 * Load-more hook: asks RecommendLoader (type 514) for more items of the fragment's current module,
 * and does nothing while there is no module.
 */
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
      l_2.a(module);
      int moduleId = module.getModuleId();
      (new RecommendLoader(514, moduleId)).load();
   }
}
