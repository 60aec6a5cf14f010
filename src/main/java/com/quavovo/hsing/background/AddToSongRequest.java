/*
 * Sends one GET request with action AddToMySong, carrying the current user's uid and token plus
 * song id, description and privacy. onResponse turns the server's response_status into a bus event
 * with code 230 and posts it on the default EventBus. The event is built once in the constructor
 * and filled in by onResponse.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToSongRequest implements HttpRequest.ResponseListener2 {

	private int songId;
	private String description;
	private int privacy;
	private BusEvent task;
	
	public AddToSongRequest(int songId, String description, int privacy) {
		this.songId = songId;
		this.description = description;
		this.privacy = privacy;
		// payload starts at 0, so a status object without a code is posted with payload 0.
		this.task = new BusEvent(230);
		task.showToast = false;
		task.payload = 0;
	}
	
	public void send() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "AddToMySong");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("sid", songId);
		params.put("desc", description);
		params.put("privacy", privacy);
		HttpRequest.request(AppUrls.indexPhpUrl, "AddToMySong", 
				HttpRequest.HttpMethod.GET, params, this, 1, null);
	}

	@Override
	public void onResponse(int statusCode, String response, int requestType,
			Object tag) {
		// Only a 200 reply with request type 1 is handled. Anything else posts no event, so
		// listeners hear nothing of a failed request.
		if (200 == statusCode && 1 == requestType) {
			task.showToast = false;
			try {
				JSONObject jo = new JSONObject(response);
				JSONObject obj = jo.getJSONObject("response_status");
				// showToast turns true once response_status parses, even when it holds an error. A
				// JSONException thrown before this point leaves it false and sets parseFailed.
				task.showToast = true;
				if (obj.has("code")) {
					int code = obj.getInt("code");
					task.payload = code;
				}
				if (obj.has("error")) {
					String error = obj.getString("error");
					task.errorMessage = error;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				task.parseFailed = true;
			}
			EventBus.getDefault().post(task);
		}
	}
}
