/*
 * Builds song-search, accompaniment-search and hot-word requests and parses their JSON replies.
 * Each request method sends a GET to the shared index URL with the user's uid and token and a
 * distinct action id: 1 for hot words, 2 for song search, 3 for accompaniment search. This lets
 * one listener tell the replies apart. The matching parse method then turns the response text into
 * songs, keywords or the page start, and the last three methods are aliases of earlier ones.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicSearchApi {
		
	public static ArrayList<Song> parseSongs(String response,boolean isBgm) {
		ArrayList<Song> songs = new ArrayList<Song>();
		try {
			JSONObject res = new JSONObject(response);
			JSONObject response_status = res.getJSONObject("response_status");
			// A "code" entry in response_status marks an error, and then, as on a JSON error, the
			// result is an empty list. Songs parsed before a later JSON error stay in the returned
			// list.
			if (!response_status.has("code")) {
				songs = new ArrayList<Song>();
				JSONArray results = res.getJSONObject("response_data").getJSONArray("list");
				final int length = results.length();
				for (int i = 0; i < length; i++) {
					JSONObject jObject = (JSONObject) results.get(i);
					Song song = Song.parseToSong(jObject);
					// Every parsed song starts in download state 0 and is tagged with the caller's
					// isBgm flag.
					song.setDownloadState(0);
					song.isBgm = isBgm;
					songs.add(song);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return songs;
	}
	
	public static String[] parseKeywords(String response){
		// Stays null when the status error string is non-empty or the reply cannot be parsed.
		String[]keywords=null;
		try {
			JSONObject res = new JSONObject(response);
			JSONObject response_status = res.getJSONObject("response_status");
			String error=response_status.getString("error");  
			if (error.isEmpty()) {
				JSONObject response_data=res.getJSONObject("response_data");
				final int length = response_data.getInt("count");
				// The array size comes from "count"; entries without a "text" field are left null.
				keywords=new String[length];
				JSONArray resultsArray = response_data.getJSONArray("keywords");
				for (int i = 0; i < length; i++) {
					JSONObject jObject = (JSONObject) resultsArray.get(i);
					if(jObject.has("text")){
						String song = jObject.getString("text");
						keywords[i]=song;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keywords;		
	}
	
	public static void searchMusic(int page,String mquery,HttpRequest.ResponseListener2 mListen){
		 HashMap<String, Object> params = new HashMap<String, Object>();
	 	 params.put("action", "MusicSearch");
	 	 params.put("uid", HSingApplication.getInstance().getUid());
	 	 params.put("token", HSingApplication.getInstance().getToken());
	 	 params.put("query", mquery);
	 	 // Pages hold 20 items, so page 2 requests start 40.
	 	 params.put("start", page*20);
	 	 params.put("length", 20);
	 	HttpRequest.sendRequest(AppUrls.indexPhpUrl, "MusicSearch", HttpRequest.HttpMethod.GET, params,mListen, 
	 			2, null);
	}
	
	public static int parseStart(String json){
		int start=0;
		try {
			JSONObject res = new JSONObject(json);
			JSONObject response_status = res.getJSONObject("response_status");
			// Returns 0 on an error status or an unparseable reply.
			if (!response_status.has("code")) {
				JSONObject response_data = res.getJSONObject("response_data");
				start=response_data.getInt("start");
			}
	 	 }catch (JSONException e) {
	 		 e.printStackTrace();
	 	 }
		return start;
	}
	
	/**
	 * 搜索伴奏
	 */
	public static void searchBgMusic(int page,String mquery,HttpRequest.ResponseListener2 mListen){
		 HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action","bgMusicSearch");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("query", mquery);
		params.put("start", page*20);
		params.put("length", 20);
		HttpRequest.sendRequest(AppUrls.indexPhpUrl,"bgMusicSearch", HttpRequest.HttpMethod.GET, params,mListen,
				3, null);
	}
	
	/**
	 * 获取热词
	 */
	public static void getHotSearchWords(HttpRequest.ResponseListener2 mListen){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "GetHotSearchWord");
		params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", 0);
		HttpRequest.sendRequest(AppUrls.indexPhpUrl, "GetHotSearchWord", HttpRequest.HttpMethod.GET, params,mListen, 
				1, null);
	}

	// ---- the names the search screen uses ----

	public static void requestHotSearch(HttpRequest.ResponseListener2 listener) {
		getHotSearchWords(listener);
	}

	public static String[] parseHotSearch(String response) {
		return parseKeywords(response);
	}

	public static void searchSongs(int page, String query, HttpRequest.ResponseListener2 listener) {
		searchMusic(page, query, listener);
	}
}
