/*
 * Builds a contribution-rank page from a whole JSON answer. The static parser copies
 * response_status into a Resource, then fills a new page with one LiveRoomContributeAudience per
 * ulist object and, if present, the user's own entry, each through
 * LiveRoomContributeAudience.parse.
 */
package com.quavovo.hsing.room.live.bean;

import com.quavovo.hsing.common.data.Resource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of a live contribution rank (response_data "ulist") and the user's own place ("user"). */
public class LiveRoomContributesAudiences implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<LiveRoomContributeAudience> ulist = new ArrayList<>();
    private LiveRoomContributeAudience user;

    public List<LiveRoomContributeAudience> getUlist() {
        return ulist;
    }

    public LiveRoomContributeAudience getUser() {
        return user;
    }

    /** A whole answer: its status, and the rank of its response_data. */
    public static Resource<LiveRoomContributesAudiences> parseLiveRoomContributesAudiences(JSONObject json) {
        // A null answer gives Resource.failure() with no page; any other answer, even one with a
        // failing status, still yields a page.
        if (json == null) return Resource.failure();
        Resource<LiveRoomContributesAudiences> resource = new Resource<>();
        JSONObject status = json.optJSONObject("response_status");
        if (status != null) {
            resource.status.code = status.optInt("code");
            // The null fallback leaves message null when the error key is absent, instead of an
            // empty string.
            resource.status.message = status.optString("error", null);
        }
        LiveRoomContributesAudiences audiences = new LiveRoomContributesAudiences();
        JSONObject data = json.optJSONObject("response_data");
        if (data != null) {
            JSONArray list = data.optJSONArray("ulist");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    if (o != null) audiences.ulist.add(LiveRoomContributeAudience.parse(o));
                }
            }
            JSONObject user = data.optJSONObject("user");
            // user stays null when the answer has no user object, so callers must check it.
            if (user != null) audiences.user = LiveRoomContributeAudience.parse(user);
        }
        resource.data = audiences;
        return resource;
    }
}
