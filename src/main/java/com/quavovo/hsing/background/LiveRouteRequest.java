/*
 * Requests live stream routes with action KUtil.getLiveRoute and the current uid. It first clears
 * the route the given type refers to, and passes the type as the request's last argument along
 * with a new UrlsResponseCallback.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class LiveRouteRequest {

	public static String mainRoute;
	public static String backupRoute;
	
	public static int typeLive = 1;
	
	public static int typeMain;
	
	public static void requestLiveRoute(int typeBackup) {
		// typeMain defaults to 0 and typeLive to 1. So type 0 clears mainRoute, any other type
		// clears backupRoute, and only type 1 adds live=1.
		if (typeBackup == typeMain) {
			mainRoute = "";
		} else {
			backupRoute = "";
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("action", "KUtil.getLiveRoute");
		if (typeBackup == typeLive) {
			params.put("live", "1");
		}
		HttpRequest.request(AppUrls.indexPhpUrl, "KUtil.getLiveRoute", HttpRequest.HttpMethod.GET, params,
				new UrlsResponseCallback(), 0, typeBackup);
	}
	
}
