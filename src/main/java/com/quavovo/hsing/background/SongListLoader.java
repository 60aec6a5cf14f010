/*
 * Reads a cached song list chosen by the event code given to the constructor and posts it as a bus
 * event. run maps the code to a CacheStore key and parses response_data into a uid-keyed user
 * table and a list of SongFriendsCircleItem. It joins each item to its user and puts the list in
 * extraB, with showToast true, when the list is non-empty.
 */
package com.quavovo.hsing.background;

import android.text.TextUtils;
import android.util.SparseArray;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AreaUtils;
import com.quavovo.hsing.utils.CacheStore;
import com.quavovo.hsing.utils.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListLoader implements Runnable {	
	
	private String key;
	private BusEvent task;
	public SongListLoader(int type) {
		task = new BusEvent(type);
	}
	
	@Override
	public void run() {
		// Codes outside the six handled cases return without posting anything.
		switch(task.code) {
		case 503:
			key = "new_song";
			break;
		case 519:
			key = "mv_song";
			break;
		case 507:
			key = "official_song";
			break;
		case 501:
			key = "recommend";
			break;
		case 509:
			key = "chorus_song";
			break;
		case 505:			
			// The saved area name defaults to the current area. For an area named north, the key
			// is area_song_north, and the name also becomes the payload.
			String areaName = UserPrefs.getInstance().getString("key_rank_area_name", AreaUtils.getCurrentArea());
			key = "area_song_" + areaName;
			task.payload = areaName;
			break;
		default:
			return;
		}
		//reset showToast flag
		task.showToast = false;
		
		String cache = CacheStore.read(key);
		// A missing or empty cache still posts the event, with showToast false.
		if (TextUtils.isEmpty(cache)) {
			EventBus.getDefault().post(task);
			return;
		}
		
		try {
			JSONObject jo = new JSONObject(cache);
			//1 parse response_data
			JSONObject data = jo.getJSONObject("response_data");
				//2 parse user info
				SparseArray<UserInfo> users = new SparseArray<UserInfo>();
				if (data.has("user")) {
					JSONArray userArray = data.getJSONArray("user");
					for (int j = 0; j < userArray.length(); j++) {
						JSONObject userJo = userArray.getJSONObject(j);
						UserInfo userInfo = UserInfo.parseFromJson(userJo);
						users.put(userInfo.uid, userInfo);
					}
				}
				//3 parse song list
				if (data.has("song")) {
					JSONArray sa = data.getJSONArray("song");
					if (sa.length() > 0) {
						ArrayList<SongFriendsCircleItem> result = new ArrayList<SongFriendsCircleItem>();
						for (int j = 0; j < sa.length(); j++) {
							JSONObject songjo = sa.getJSONObject(j);
							SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(songjo);
							if (item != null) {
								// SparseArray.get returns null for a uid absent from the user
								// array, so such items keep a null mUserInfo.
								item.mUserInfo = users.get(item.mUid);
								result.add(item);
							}
						}
						if (result.size() > 0) {
							task.showToast = true;
							task.extraB = result;
						}
					}
				}			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(task);
	}
}
