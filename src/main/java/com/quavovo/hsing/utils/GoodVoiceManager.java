/*
 * Sends each competition action through one private request helper. The helper adds action, uid
 * and token, unwraps the common reply envelope and hands back success, code, message and the
 * response_data object. The answer is delivered through HttpRequest.handler. Each public method
 * then builds its model objects from that data and calls one entry method on every registered
 * callback. Callbacks sit in a copy-on-write list, so registering or removing one while results
 * are being delivered does not disturb the loop in progress. The callback interface chains its
 * default methods name to name, so a screen overrides just the name it knows.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GoodVoicePastRankItem;
import com.quavovo.hsing.model.GoodVoiceRankItem;
import com.quavovo.hsing.model.GoodVoiceSongItem;
import com.quavovo.hsing.model.RecomModule;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The good-voice competitions: the current game and the past ones, the works to rate one after
 * another, the ratings given and the user's own entries. Every result goes to all registered
 * callbacks with (success, the server's code, its message, ...).
 */
public class GoodVoiceManager {

    /**
     * The results. Each screen names them in its own words; each name hands on to the next one of
     * its kind, so a screen gets the result under whichever name it implements.
     */
    public interface GoodVoiceCallback {
        /** The past games as modules, and the current game. */
        default void onRecomModulesResult(boolean success, int code, String msg, ArrayList<RecomModule> modules, GoodVoicePastRankItem current) {
            // The default hands on to the next name. A callback that overrides
            // onRecomModulesResult itself stops the chain here, so onPastRankLoaded and
            // onRecomResult are not called for it.
            onPastRankLoaded(success, code, msg, modules, current);
        }

        default void onPastRankLoaded(boolean success, int code, String msg, ArrayList<RecomModule> modules, GoodVoicePastRankItem current) {
            onRecomResult(success, code, msg, modules, current);
        }

        /**
         * Last in its chain and empty: a callback that overrides none of the three names silently
         * ignores this result.
         */
        default void onRecomResult(boolean success, int code, String msg, ArrayList<RecomModule> modules, GoodVoicePastRankItem current) {
        }

        /** The current game. */
        default void onPastRankResult(boolean success, int code, String msg, GoodVoicePastRankItem game) {
            // Same pattern: overriding onPastRankResult keeps onCompetitionLoaded from being
            // called.
            onCompetitionLoaded(success, code, msg, game);
        }

        default void onCompetitionLoaded(boolean success, int code, String msg, GoodVoicePastRankItem game) {
        }

        /** The next work to rate; null when there is none. */
        default void onSongItemResult(boolean success, int code, String msg, SongFriendsCircleItem item) {
            // item may be null here even when success is true.
            onCircleItemLoaded(success, code, msg, item);
        }

        default void onCircleItemLoaded(boolean success, int code, String msg, SongFriendsCircleItem item) {
            onSongResult(success, code, msg, item);
        }

        default void onSongResult(boolean success, int code, String msg, SongFriendsCircleItem item) {
        }

        /** A rating given: the work's score and rank. */
        default void onOtherValuesResult(boolean success, int code, String msg, int score, int rank) {
            // score and rank are 0 when the reply lacked them (see request).
            onCountsUpdated(success, code, msg, score, rank);
        }

        default void onCountsUpdated(boolean success, int code, String msg, int score, int rank) {
            onRankInfo(success, code, msg, score, rank);
        }

        default void onRankInfo(boolean success, int code, String msg, int score, int rank) {
        }

        /** The user's counts in a game. */
        default void onValuesResult(boolean success, int code, String msg, int first, int second) {
            // Forwards unchanged to onCountsLoaded and then onRankCounts.
            onCountsLoaded(success, code, msg, first, second);
        }

        default void onCountsLoaded(boolean success, int code, String msg, int first, int second) {
            onRankCounts(success, code, msg, first, second);
        }

        default void onRankCounts(boolean success, int code, String msg, int first, int second) {
        }

        /** The user's entries: a page and the total. */
        default void onSongListResult(boolean success, int code, String msg, ArrayList<GoodVoiceSongItem> list, int total) {
            // total is the server's overall count, not list.size().
            onSongListLoaded(success, code, msg, list, total);
        }

        default void onSongListLoaded(boolean success, int code, String msg, ArrayList<GoodVoiceSongItem> list, int total) {
        }

        /** A game's rank list. */
        default void onRankListResult(boolean success, int code, String msg, GoodVoicePastRankItem game,
                                      ArrayList<GoodVoiceRankItem> list, int total) {
            // Forwards game, list and total unchanged.
            onRankListLoaded(success, code, msg, game, list, total);
        }

        default void onRankListLoaded(boolean success, int code, String msg, GoodVoicePastRankItem game,
                                      ArrayList<GoodVoiceRankItem> list, int total) {
        }

        /** A plain answer. */
        default void onResult(boolean success, int code, String msg) {
            // Chain of three: onResult, onRequestDone, onNetworkResult.
            onRequestDone(success, code, msg);
        }

        default void onRequestDone(boolean success, int code, String msg) {
            onNetworkResult(success, code, msg);
        }

        default void onNetworkResult(boolean success, int code, String msg) {
        }

        /** A value with its code. */
        default void onValueResult(boolean success, int code, String msg, int value) {
            // Chain of three: onValueResult, onValueLoaded, onStatusResult.
            onValueLoaded(success, code, msg, value);
        }

        default void onValueLoaded(boolean success, int code, String msg, int value) {
            onStatusResult(success, code, msg, value);
        }

        default void onStatusResult(boolean success, int code, String msg, int value) {
        }
    }

    /** The same callbacks, as the rating screen names them. */
    public interface GoodVoiceListener extends GoodVoiceCallback {
    }

    /**
     * Created when the class loads; every screen shares this one manager and its callback list.
     */
    private static final GoodVoiceManager instance = new GoodVoiceManager();
    /**
     * Each delivery loop iterates over a snapshot, so a callback that removes itself while being
     * notified causes no ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<GoodVoiceCallback> callbacks = new CopyOnWriteArrayList<>();

    public static GoodVoiceManager getInstance() {
        return instance;
    }

    public void addCallback(GoodVoiceCallback callback) {
        // The contains check, by equals, keeps a callback from being registered twice, which would
        // deliver every result to it twice.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(GoodVoiceCallback callback) {
        callbacks.remove(callback);
    }

    public void addListener(GoodVoiceCallback callback) {
        addCallback(callback);
    }

    public void removeListener(GoodVoiceCallback callback) {
        removeCallback(callback);
    }

    /**
     * Each public method supplies one of these to turn the unwrapped reply into callback calls.
     */
    private interface Answer {
        /** body is null when the request failed. */
        void onAnswer(boolean success, int code, String msg, JSONObject data);
    }

    /**
     * Writes action, uid and token into the caller's map, overwriting any keys of those names.
     */
    private void request(String action, HashMap<String, Object> params, final Answer answer) {
        params.put("action", action);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.POST, params,
                (statusCode, responseInfo, requestCode, tag) -> {
                    boolean success = false;
                    // code starts as the HTTP status. A 500 reply therefore reports code 500 with
                    // success false; a readable 200 reply replaces it with the envelope's code.
                    int code = statusCode;
                    String msg = "";
                    // data starts as an empty object and is replaced only when response_data is an
                    // object. The answers can therefore call opt methods without null checks and
                    // read zeros and empty lists on failure.
                    JSONObject data = new JSONObject();
                    if (statusCode == 200) {
                        // A 200 reply whose body is not JSON leaves success false, code 200 and an
                        // empty message.
                        try {
                            JSONObject body = new JSONObject(responseInfo);
                            success = ResponseParser.isSuccess(body);
                            code = ResponseParser.getResponseCode(body);
                            msg = ResponseParser.getErrorMessage(body);
                            JSONObject d = body.optJSONObject("response_data");
                            if (d != null) {
                                data = d;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Effectively final copies, so the posted lambda can capture them.
                    final boolean ok = success;
                    final int c = code;
                    final String m = msg;
                    final JSONObject result = data;
                    // Results reach the callbacks through HttpRequest.handler, not on the thread
                    // that ran this listener.
                    HttpRequest.handler.post(() -> answer.onAnswer(ok, c, m, result));
                }, 0, null);
    }

    /** The past games (as modules of the recommendation list) with the current game. */
    public void requestPastRanks() {
        request("goodvoice.getPastGames", new HashMap<>(), (success, code, msg, data) -> {
            ArrayList<RecomModule> modules = new ArrayList<>();
            // A missing list gives no modules; entries that are not objects are skipped.
            JSONArray list = data.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    if (o != null) {
                        modules.add(RecomModule.parseModuleFromJson(o));
                    }
                }
            }
            // A reply without a current object gives null here.
            GoodVoicePastRankItem current = parseGame(data.optJSONObject("current"));
            for (GoodVoiceCallback c : callbacks) {
                // Success is reported only when the call succeeded and a current game came back. A
                // good reply without current reports false with the server's code.
                c.onRecomModulesResult(success && current != null, code, msg, modules, current);
            }
        });
    }

    /** The game running now (the rating screen asks for it when it opens). */
    public void stopGame() {
        request("goodvoice.getCurrentGame", new HashMap<>(), (success, code, msg, data) -> {
            // The same rule: a missing game object turns a successful call into success false.
            GoodVoicePastRankItem game = parseGame(data.optJSONObject("game"));
            for (GoodVoiceCallback c : callbacks) {
                c.onPastRankResult(success && game != null, code, msg, game);
            }
        });
    }

    /** The next work of the game to rate. */
    public void startGame(int gameId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        request("goodvoice.getNextSong", params, (success, code, msg, data) -> {
            JSONObject song = data.optJSONObject("song");
            // Without a song object the item is null while success can stay true, so screens must
            // check the item as well.
            SongFriendsCircleItem item = song == null ? null : SongFriendsCircleItem.parseSongFriendsItemFromJson(song);
            for (GoodVoiceCallback c : callbacks) {
                c.onSongItemResult(success, code, msg, item);
            }
        });
    }

    /** Rates a work of the game (stars); the answer is the work's score and rank. */
    public void submitRating(int gameId, int songId, int rating) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("sid", songId);
        // rating is sent as given, with no range check here.
        params.put("rate", rating);
        // Replies missing score or rank report 0 for them.
        request("goodvoice.rate", params, (success, code, msg, data) -> {
            for (GoodVoiceCallback c : callbacks) {
                c.onOtherValuesResult(success, code, msg, data.optInt("score"), data.optInt("rank"));
            }
        });
    }

    /** A page of the user's entries of the given type. */
    public void requestSongList(int type, int offset, int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("offset", offset);
        params.put("num", num);
        request("goodvoice.getMySongs", params, (success, code, msg, data) -> {
            ArrayList<GoodVoiceSongItem> items = new ArrayList<>();
            JSONArray list = data.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    // Entries that are not objects are skipped, so the page can be shorter than
                    // the list the server sent.
                    if (o == null) continue;
                    GoodVoiceSongItem item = new GoodVoiceSongItem();
                    JSONObject song = o.optJSONObject("song");
                    item.mSongItem = song == null ? null : SongFriendsCircleItem.parseSongFriendsItemFromJson(song);
                    // Each parsed work is given the logged-in user's info, replacing whatever user
                    // came with the parsed song.
                    if (item.mSongItem != null) item.mSongItem.mUserInfo = UserInfoManager.getInstance().getUserInfo();
                    item.mSubType = o.optString("sub_type");
                    item.mStatus = o.optInt("status");
                    // A missing rate reads as 0.
                    item.mRate = (float) o.optDouble("rate", 0);
                    item.mRanking = o.optInt("ranking");
                    item.mTotal = o.optInt("total");
                    items.add(item);
                }
            }
            for (GoodVoiceCallback c : callbacks) {
                // total is read from the top-level data, independent of how many entries were
                // parsed.
                c.onSongListResult(success, code, msg, items, data.optInt("total"));
            }
        });
    }

    /**
     * Returns null for a missing object. Both callers turn that null into success false.
     */
    private static GoodVoicePastRankItem parseGame(JSONObject o) {
        if (o == null) {
            return null;
        }
        GoodVoicePastRankItem item = new GoodVoicePastRankItem();
        // Absent fields become 0 or an empty string through the opt methods; the times are read as
        // long values.
        item.mGameId = o.optInt("game_id");
        item.mTitle = o.optString("title");
        item.mType = o.optString("type");
        item.mSubType = o.optString("sub_type");
        item.mPeriod = o.optString("period");
        item.mDetailUrl = o.optString("detail_url");
        item.mNumPlayers = o.optInt("num_players");
        item.mNow = o.optLong("now");
        item.mApplyStart = o.optLong("apply_start");
        item.mApplyEnd = o.optLong("apply_end");
        item.mRateStart = o.optLong("rate_start");
        item.mRateEnd = o.optLong("rate_end");
        return item;
    }
}
