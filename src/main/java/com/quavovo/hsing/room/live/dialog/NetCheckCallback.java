/*
 * A one-argument Kotlin callback for an unfollow confirmation: on true it checks the network and
 * either unfollows the stored id through UserRelationManager or toasts a network tip using the
 * application context.
 */
package com.quavovo.hsing.room.live.dialog;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NetCheckCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
   /**
    * Set once from the constructor's uid argument, so each callback is bound to one user.
    */
   final /* synthetic */ int value;

   /**
    * Acts only on true. Without network it shows net_is_invalid_tip instead of calling unfocusAsync,
    * which gets value as the id along with 3112.
    */
   public final void confirmUnfollow(boolean confirmed) {
      if (confirmed) {
         if (NetworkUtils.isNetworkAvailable()) {
            UserRelationManager.getInstance().unfocusAsync(this.value, 3112);
         } else {
            AppToast.showText(HSingApplication.getAppContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
         }
      }
   }

   @Override
   public Unit invoke(Boolean bool) {
      // Unboxing means a null argument throws NullPointerException.
      confirmUnfollow(bool.booleanValue());
      return Unit.INSTANCE;
   }

   NetCheckCallback(int uid) {
      // Arity 1 for the single Boolean parameter.
      super(1);
      this.value = uid;
   }
}
