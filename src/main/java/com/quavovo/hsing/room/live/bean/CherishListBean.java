package com.quavovo.hsing.room.live.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A fan of a group's "wind and cloud" rank: the fan, this month's contribution, time together, the group's plate. */
public class CherishListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserInfo user_info;
    public int month_cont;
    public String acc_accompany;
    public String group_name;
    public int level;
    public int winner_rank;

    /** The fans of an answer's response_data list; empty when the answer failed. */
    public static List<CherishListBean> parseWindCloud(String content) throws JSONException {
        JSONObject response = new JSONObject(content);
        if (!ResponseParser.isSuccess(response)) return new ArrayList<>();
        JSONArray array = ResponseParser.getResponseDataArray(response);
        if (array == null) return new ArrayList<>();
        List<CherishListBean> list = new Gson().fromJson(array.toString(), new TypeToken<List<CherishListBean>>() {}.getType());
        return list != null ? list : new ArrayList<CherishListBean>();
    }

    public UserInfo getUser_info() {
        return user_info;
    }
}
