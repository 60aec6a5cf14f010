/*
 * Keeps the signed-in user's favourite song ids and the song details loaded for them, shared
 * through one lazily created instance. requestCollectList fills the id list from the server.
 * loadSongs then pages through those ids twenty at a time and asks the server for their details;
 * parseSongs merges the reply into the song list, caches page 0 in a per-user file and notifies
 * listeners. addCollect and deleteCollect send requests and, when the network is up, change the id
 * list at once. Every server reply arrives in onResponse, told apart by the request code each call
 * passes to HttpRequest, so loadSongs depends on requestCollectList having filled the ids first.
 */
package com.quavovo.hsing.utils;

import android.util.SparseArray;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectSongManager implements HttpRequest.ResponseListener2 {
	
	/**
	 * Single shared instance, created on first use by getInstance under a lock on the class.
	 */
	private static CollectSongManager instance;
	private ArrayList<CollectSongListener> listeners;
	/**
	 * Favourite song ids in server order, with ids added locally placed at the front; loadSongs
	 * reads this list by index to build each page.
	 */
	private Vector<Integer> collectIds;
	/**
	 * Song details loaded so far, page after page; getSongs hands out a copy of it.
	 */
	private Vector<SongFriendsCircleItem> songs;
	
	public static CollectSongManager getInstance() {
		if (instance == null) {
			synchronized (CollectSongManager.class) {
				if (instance == null) {
					instance = new CollectSongManager();
				}
			}
		}
		return instance;
	}
	
	private CollectSongManager() {
		listeners = new ArrayList<CollectSongListener>();
		collectIds = new Vector<Integer>();
		songs = new Vector<SongFriendsCircleItem>();
	}
	
	/**
	 * Re-parses the page-0 reply that parseSongs saved for the current uid, so listeners get the
	 * cached songs before the network answers.
	 */
	private void loadCachedSongs() {
		String fileName = "cache_collect_song_" + HSingApplication.getInstance().getUid();
		File cacheFile = new File(StorageUtil.getDownloadDir(), fileName);
		String cache = StorageUtil.readText(cacheFile, false);
		parseSongs(cache, 0);
	}
	
	public void addListener(CollectSongListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<CollectSongListener>();
		}
		// Registering the same listener twice has no effect, so it is notified once per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(CollectSongListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
	
	public boolean isCollected(int songId) {
		// Checks the id list, not the loaded songs, so a song counts as collected even before its
		// details are fetched.
		return collectIds.contains(songId);
	}
	
	public void requestCollectList(int startRow) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "GetCollectList");
		param.put("uid", HSingApplication.getInstance().getUid());
		param.put("token", HSingApplication.getInstance().getToken());
		param.put("start", startRow);
		// Request code 1; onResponse replaces collectIds with the returned array.
		HttpRequest.request(AppUrls.indexPhpUrl, "GetCollectList", 
				HttpRequest.HttpMethod.GET, param, this, 1, null);
	}
	
	public int getCollectCount() {
		// Number of known ids, which can be larger than the number of songs loaded so far.
		return collectIds.size();
	}
	
	public void deleteCollect(int songId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "DeleteCollect");
		param.put("uid", HSingApplication.getInstance().getUid());
		param.put("token", HSingApplication.getInstance().getToken());
		param.put("sid", songId);
		// Request code 4; onDeleteResult later reports what the server answered.
		HttpRequest.request(AppUrls.indexPhpUrl, "DeleteCollect", 
				HttpRequest.HttpMethod.GET, param, this, 4, null);
		if (NetworkUtils.isNetworkAvailable()) {
			// The cast makes this remove the value songId rather than the element at index songId.
			collectIds.remove((Integer) songId);
		} else {
			AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
		}
	}
	
	public void clearAll() {
		collectIds.clear();
		songs.clear();
	}
	
	public void addCollect(int songId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "AddCollect");
		param.put("uid", HSingApplication.getInstance().getUid());
		param.put("token", HSingApplication.getInstance().getToken());
		param.put("sid", songId);
		// Request code 3; the server's answer reaches listeners through onAddResult.
		HttpRequest.request(AppUrls.indexPhpUrl, "AddCollect", 
				HttpRequest.HttpMethod.GET, param, this, 3, null);
		if (NetworkUtils.isNetworkAvailable()) {
			// Inserted at index 0 so the newest favourite falls on the first page that loadSongs
			// fetches.
			collectIds.add(0, songId);
		}
	}
	
	public ArrayList<SongFriendsCircleItem> getSongs() {
		// A copy, so a listener can keep the list while later pages change songs.
		ArrayList<SongFriendsCircleItem> songList = new ArrayList<SongFriendsCircleItem>();
		songList.addAll(songs);
		return songList;
	}
	
	/**
	 * 加载歌曲
	 */
	public void loadSongs(int pageIndex) {
		// A first page starts over: earlier pages are dropped and cached songs are shown until the
		// reply arrives.
		if (pageIndex == 0) {
			songs.clear();
			loadCachedSongs();
		}
		StringBuilder builder = new StringBuilder();
		int fetchCount = collectIds.size();
		// With no ids there is nothing to fetch: the cache file is emptied and listeners get an
		// empty list with loadSize 0.
		if (fetchCount == 0) {
			String fileName = "cache_collect_song_" + HSingApplication.getInstance().getUid();
			File cacheFile = new File(StorageUtil.getDownloadDir(), fileName);
			StorageUtil.writeLine(cacheFile, "", false);
			songs.clear();
			if (listeners != null) {
				for (CollectSongListener listener : listeners) {
					listener.onSongsLoaded(getSongs(), 0);
				}
			}
			return;
		} else if (!NetworkUtils.isNetworkAvailable()) {
			AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
			return;
		}
		// Example with 45 ids: page 1 gives start 20 and end 40, so ids 20 to 39; page 2 gives ids
		// 40 to 44; page 3 starts at 60, the loop adds nothing and the method returns below.
		int start = pageIndex * 20;
		int end = start + 20;
		if (end < fetchCount) {
			fetchCount = end;
		}
		for (int i = start; i < fetchCount; i++) {
			builder.append(collectIds.get(i));
			builder.append(",");
		}
		if (builder.length() == 0) {
			return;
		}
		// Drops the trailing comma, turning "12,34," into "12,34".
		builder.deleteCharAt(builder.length() - 1);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("action", "GetMultiSong");
		param.put("uid", HSingApplication.getInstance().getUid());
		param.put("token", HSingApplication.getInstance().getToken());
		param.put("sids", builder);
		// Request code 2; pageIndex travels as passValue so onResponse can hand it back to
		// parseSongs.
		HttpRequest.request(AppUrls.indexPhpUrl, "GetMultiSong", 
				HttpRequest.HttpMethod.GET, param, this, 2, pageIndex);
	}
	
	@Override
	public void onResponse(int responseCode, String responseText,
			int requestCode, Object passValue) {
		switch (requestCode) {
		case 1:
			if (responseCode == 200) {
				try {
					JSONObject response = new JSONObject(responseText);
					JSONObject responseStatus = response.getJSONObject("response_status");
					// A "code" key in response_status marks a failed call, and collectIds is then
					// left as it was.
					if (!responseStatus.has("code")) {
						JSONArray responseData = response.getJSONArray("response_data");
						Vector<Integer> ids = new Vector<Integer>();
						for (int i = 0; i < responseData.length(); i++) {
							// Each id arrives as a JSON string and is parsed to an int.
							ids.add(Integer.valueOf((String) responseData.get(i)));
						}
						// The list is replaced only after the whole array has been read, so a
						// JSONException midway keeps the old ids.
						collectIds.clear();
						collectIds.addAll(ids);
						if (!collectIds.isEmpty()) {
							// Posted only when at least one id came back, with the count in
							// extraB.
							EventBus.BusEvent event = new EventBus.BusEvent(3901);
							event.showToast = true;
							event.extraB = collectIds.size();
							EventBus.getDefault().post(event);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			if (responseCode == 200) {
				// The download folder must exist so that parseSongs can write the page-0 cache
				// file into it.
				File folder = new File(StorageUtil.getDownloadDir());
				if (!folder.exists()) {
					folder.mkdirs();
				}
				int pageIndex = (Integer) passValue;
				parseSongs(responseText, pageIndex);
			}
			break;
		case 3:
			if (responseCode == 200) {
				try {
					JSONObject response = new JSONObject(responseText);
					// A reply without response_data notifies no one, while a non-200 reply reports
					// false to every listener.
					if (response.has("response_data")) {
						boolean result = response.getBoolean("response_data");
						if (listeners != null) {
							for (CollectSongListener listener : listeners) {
								listener.onAddResult(result);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (listeners != null) {
					for (CollectSongListener listener : listeners) {
						listener.onAddResult(false);
					}
				}
			}
			break;
		case 4:
			if (responseCode == 200) {
				try {
					JSONObject response = new JSONObject(responseText);
					if (response.has("response_data")) {
						boolean result = response.getBoolean("response_data");
						if (listeners != null) {
							for (CollectSongListener listener : listeners) {
								listener.onDeleteResult(result);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (listeners != null) {
					for (CollectSongListener listener : listeners) {
						listener.onDeleteResult(false);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * songSize counts every song in the reply, including those dropped for lacking a user, so it
	 * can be larger than the number of items added.
	 */
	private void parseSongs(String content, int page) {
		int songSize = 0;
		try {
			JSONObject response = new JSONObject(content);
			JSONObject responseStatus = response.getJSONObject("response_status");
			if (!responseStatus.has("code")) {
				JSONObject responseData = response.getJSONObject("response_data");
				// 用户列表
				SparseArray<UserInfo> users = new SparseArray<UserInfo>();
				if (responseData.has("user")) {
					JSONArray userArray = responseData.getJSONArray("user");
					for (int i = 0; i < userArray.length(); i++) {
						UserInfo userInfo = UserInfo.parseFromJson(
								userArray.getJSONObject(i));
						// Users are keyed by uid so each song can be matched to its author below.
						users.put(userInfo.uid, userInfo);
					}
					UserInfoManager.getInstance().saveUsers(users);
				}
				ArrayList<SongFriendsCircleItem> itemList = new ArrayList<SongFriendsCircleItem>();
				if (responseData.has("song")) {
					JSONArray songArray = responseData.getJSONArray("song");
					songSize = songArray.length();
					for (int i = 0; i < songArray.length(); i++) {
						SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(
								songArray.getJSONObject(i), true);
						if (item != null) {
							item.modify = 1;
							UserInfo userInfo = users.get(item.mUid);
							// A song whose author is missing from the user array is skipped.
							if (userInfo != null) {
								item.mUserInfo = userInfo;
							} else {
								continue;
							}
							itemList.add(item);
						}
					}
					// A first page rewrites the cache with the raw reply and replaces the earlier
					// songs, including the cached ones shown before.
					if (page == 0) {
						String fileName = "cache_collect_song_" + HSingApplication.getInstance().getUid();
						File cacheFile = new File(StorageUtil.getDownloadDir(), fileName);
						StorageUtil.writeLine(cacheFile, content, false);
						songs.clear();
					}
					songs.addAll(itemList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Listeners are called even when parsing failed, and then receive the songs already held.
		if (listeners != null) {
			for (CollectSongListener listener : listeners) {
				listener.onSongsLoaded(getSongs(), songSize);
			}
		}
	}
	
	public interface CollectSongListener {
		
		/**
		 * 加载歌曲结束回调
		 */
		void onSongsLoaded(ArrayList<SongFriendsCircleItem> songs, int loadSize);
		
		/**
		 * 删除收藏歌曲
		 */
		void onDeleteResult(boolean result);
		
		/**
		 * 添加收藏歌曲
		 */
		void onAddResult(boolean result);
		
	}
	
}
