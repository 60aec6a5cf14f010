/*
 * Turns a guard-rank answer string into one GuardRank. parseContent builds an empty rank first and
 * fills it only as far as each check passes. GuardStar.parse reads every list entry and the top
 * guard, and guard_num is wrapped in a new GuardInfo.
 */
package com.quavovo.hsing.room.live.bean;

import com.quavovo.hsing.utils.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An anchor's guard rank (response_data: "rank_list" of guards, the top guard "guard_star",
 * and "guard_num"). An empty one stands for a failed load.
 */
public class GuardRank implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<GuardStar> rank_list = new ArrayList<>();
    private GuardStar guard_star;
    private GuardInfo guard_info = new GuardInfo();

    public List<GuardStar> getRank_list() {
        return rank_list;
    }

    public GuardStar getGuard_star() {
        return guard_star;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public static GuardRank parseContent(String content) throws JSONException {
        GuardRank rank = new GuardRank();
        // A null answer, a failed status or a missing response_data all return the empty rank. The
        // rank list is therefore never null, while guard_star stays null.
        if (content == null) return rank;
        JSONObject response = new JSONObject(content);
        if (!ResponseParser.isSuccess(response)) return rank;
        JSONObject data = ResponseParser.getResponseData(response);
        if (data == null) return rank;
        JSONArray list = data.optJSONArray("rank_list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // rank_list.
                if (o != null) rank.rank_list.add(GuardStar.parse(o));
            }
        }
        JSONObject star = data.optJSONObject("guard_star");
        if (star != null) rank.guard_star = GuardStar.parse(star);
        rank.guard_info = new GuardInfo(data.optInt("guard_num"));
        return rank;
    }
}
