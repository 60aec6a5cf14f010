/*
 * Parses a JSON response of hand tools into HandToolsDialog's tool list and then refreshes its
 * adapter. A non-empty response_status.error stops processing before the list is touched. Each key
 * of response_data becomes a HandTool, with the key parsed as its numeric type. Each FUTool in it
 * gets a download state from StickerFileCache. Any exception is only printed, so a partly parsed
 * list can stay in place without a notify.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.model.HandTool;
import com.quavovo.hsing.utils.StickerFileCache;
import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import org.json.JSONObject;

public final class HandToolsObserver<T> implements androidx.lifecycle.Observer<T> {
   final /* synthetic */ HandToolsDialog dialog;

   @Override // androidx.lifecycle.Observer
   public final void onChanged(T t) {
      // The generic value is cast, so anything other than a JSONObject throws ClassCastException
      // and is caught below.
      JSONObject response = (JSONObject) t;
      try {
         JSONObject responseStatus = response.getJSONObject("response_status");
         String error = responseStatus.getString("error");

         // A missing response_status or error field throws JSONException inside the try instead of
         // reaching this check.
         if (error != null && !Intrinsics.areEqual(error, "")) {
            return;
         }

         // Get the response_data JSON object
         JSONObject reponseData = response.getJSONObject("response_data");
         // The list is cleared only after the error check; from here on, any failure leaves it
         // partly filled and never calls notifyDataSetChanged.
         dialog.getTools().clear();

         Iterator<String> keys = reponseData.keys();

         Intrinsics.checkNotNullExpressionValue(keys, "obj.keys()");

         while (keys.hasNext()) {
            String key = keys.next();

            String value = reponseData.getString(key);
            HandTool handTool = new Gson().fromJson(value, HandTool.class);
            Intrinsics.checkNotNullExpressionValue(key, "it");
            // Example: key "2" gives type 2; a key that is not a number throws
            // NumberFormatException and stops the loop.
            handTool.type = Long.parseLong(key);

            dialog.getTools().add(handTool);

            if (handTool.list != null) {
               Iterable<FUTool> toolList = handTool.list;
               for (FUTool fu : toolList) {
                  // A cached path takes priority: state 1, else 2 if isDownloaded, else 0.
                  if (StickerFileCache.getInstance().getCachedPath(fu) != null) {
                     fu.downloadState = 1;
                  } else if (StickerFileCache.getInstance().isDownloaded(fu)) {
                     fu.downloadState = 2;
                  } else {
                     fu.downloadState = 0;
                  }
               }
            }
         }

         // One notify after all entries, so the adapter sees the whole list at once.
         dialog.getMAdapter().notifyDataSetChanged();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public HandToolsObserver(HandToolsDialog handToolsDialog) {
      this.dialog = handToolsDialog;
   }
}
