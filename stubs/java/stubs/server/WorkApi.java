package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubs.server.ApiServer.Reply;
import static stubs.server.Json.i;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * Stand-in for the works side of the app's servers: uploading a work (UploadSong / UploadMV, or the
 * cloud path GetUploadMvToken, the upload host, CompleteUploadMv), the feeds and lists of works
 * (friends' feed, a user's works, rankings, home recommendations, topics, choruses, search), likes,
 * comments, listens, favourites, pinning, editing and deleting, and the good-voice games (seed
 * "good_voice": works entered and rated). A work is kept with its accompaniment id, its file, its
 * author and the sets of likes, comments and listens.
 */
final class WorkApi {
    /** Cloud uploads in progress: seqId -> the token's fields and the files received. */
    static final Map<Integer, Map<String, Object>> cloud = new HashMap<>();

    private WorkApi() {
    }

    static void register() {
        ApiServer.action("UploadSong", r -> upload(r, false));
        ApiServer.action("UploadMV", r -> upload(r, true));
        ApiServer.action("GetUploadMvToken", WorkApi::cloudToken);
        ApiServer.action("CompleteUploadMv", WorkApi::cloudComplete);
        ApiServer.action("uploadVideo.completeUploadVideo", WorkApi::cloudComplete);
        ApiServer.host("ufile.", WorkApi::cloudFile);

        ApiServer.action("GetFocusSongList", WorkApi::focusFeed);
        ApiServer.action("MyMusic.getFriendChorusSong", r -> {
            Map<String, Object> me = r.me();
            Set<Integer> stars = Store.focusOf(i(me, "uid"));
            List<Map<String, Object>> list = before(Store.works(w -> stars.contains(i(w, "uid")) && i(w, "mode") == 2 && visible(w, me)), r.i("id"));
            List<Map<String, Object>> page = Store.page(list, 0, r.count(20));
            Map<String, Object> data = feed(page);
            List<Object> songs = new ArrayList<>();
            for (Map<String, Object> work : page) {
                songs.add(SongApi.chorusItem(work));
            }
            data.put("list", songs);
            data.put("flag", page.size() < list.size() ? 1 : 0);
            return data;
        });
        ApiServer.action("GetMySong", r -> {
            int uid = r.i("uid");
            Map<String, Object> viewer = r.viewer("selfUid");
            int type = r.i("type");
            List<Map<String, Object>> list = Store.works(w -> i(w, "uid") == uid && visible(w, viewer) && ofType(w, type));
            list.sort(Comparator.comparingInt((Map<String, Object> w) -> -i(w, "stick")));
            if (r.i("songId") > 0) {
                int at = -1;
                for (int k = 0; k < list.size(); k++) {
                    if (i(list.get(k), "songid") == r.i("songId")) {
                        at = k;
                    }
                }
                list = at < 0 ? new ArrayList<>() : list.subList(at + 1, list.size());
            }
            return views(Store.page(list, 0, r.count(20)));
        });
        ApiServer.action("GetSongCount", r -> {
            int uid = r.i("uid");
            return Store.works(w -> i(w, "uid") == uid && i(w, "is_deleted") == 0 && ofType(w, r.i("type"))).size();
        });
        ApiServer.action("song.searchSong", r -> {
            int singer = r.i("singerUid");
            Map<String, Object> viewer = r.viewer("uid");
            List<Map<String, Object>> found = Store.works(w -> i(w, "uid") == singer && visible(w, viewer)
                    && Store.contains(s(Store.songs.getOrDefault(i(w, "accompany_id"), o()), "songname") + " " + s(w, "desc"), r.str("keyword")));
            return views(Store.page(found, r.start(), r.count(20)));
        });
        ApiServer.action("GetSongInfo", r -> feed(List.of(Store.work(r.i("sid")))));
        ApiServer.action("GetMultiSong", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : r.str("sids").split(",")) {
                Map<String, Object> work = id.trim().matches("\\d+") ? Store.works.get(Integer.parseInt(id.trim())) : null;
                if (work != null) {
                    list.add(work);
                }
            }
            return feed(list);
        });
        ApiServer.action("GetChorusPartnerList", r -> feed(Store.works(w -> i(w, "chorus_id") == r.i("chorus_id")
                && i(w, "songid") != r.i("chorus_id") && i(w, "is_deleted") == 0)));

        ApiServer.action("GetCollectList", r -> UserApi.ids(collects(r.me())));
        ApiServer.action("AddCollect", r -> {
            Store.work(r.i("sid"));
            Set<Integer> set = collects(r.me());
            set.add(r.i("sid"));
            r.me().put("_collects", new ArrayList<>(set));
            return true;
        });
        ApiServer.action("DeleteCollect", r -> {
            Set<Integer> set = collects(r.me());
            set.remove(r.i("sid"));
            r.me().put("_collects", new ArrayList<>(set));
            return true;
        });
        ApiServer.action("Praise", r -> {
            int me = i(r.me(), "uid");
            Map<String, Object> work = Store.work(r.i("sid"));
            List<Object> praise = Json.a(work, "_praise");
            if (!praise.contains((long) me)) {
                praise.add((long) me);
                work.put("_praise", praise);
                SocialApi.notify(i(work, "uid"), "praise", o("uid", me, "sid", r.i("sid"), "time", Store.now() / 1000));
            }
            return true;
        });
        ApiServer.action("DeleteLike", r -> {
            int me = i(r.me(), "uid");
            return Json.a(Store.work(r.i("sid")), "_praise").remove((Object) (long) me);
        });
        ApiServer.action("CheckPraise", r -> Json.a(Store.work(r.i("sid")), "_praise").contains((long) i(r.me(), "uid")));
        ApiServer.action("PostComment", WorkApi::comment);
        ApiServer.action("GetCommentList", r -> {
            Map<String, Object> work = Store.work(r.i("sid"));
            List<Object> all = new ArrayList<>(Json.a(work, "_comments"));
            java.util.Collections.reverse(all);
            List<Object> list = new ArrayList<>();
            for (Object o : Store.page(all, r.start(), r.count(20))) {
                list.add(commentView(UserApi.cast(o)));
            }
            return list;
        });
        ApiServer.action("DeleteComment", r -> {
            int me = i(r.me(), "uid");
            Map<String, Object> work = Store.work(r.i("sid"));
            List<Object> comments = Json.a(work, "_comments");
            for (Object o : comments) {
                Map<String, Object> comment = UserApi.cast(o);
                if (i(comment, "id") == r.i("id")) {
                    if (i(comment, "uid") != me && i(work, "uid") != me) {
                        throw new ApiServer.ApiError(403, "not your comment");
                    }
                    comments.remove(o);
                    return true;
                }
            }
            throw new ApiServer.ApiError(404, "no comment " + r.i("id"));
        });
        ApiServer.action("GetPraiseList", r -> {
            List<Integer> likers = new ArrayList<>();
            for (Object o : Json.a(Store.work(r.i("sid")), "_praise")) {
                likers.add(0, ((Number) o).intValue());
            }
            return Store.userViews(Store.page(likers, r.start(), r.count(20)));
        });
        ApiServer.action("GetMusicRanking", r -> {
            // An accompaniment's works, type 1 the solos and 2 the choruses, best first.
            List<Map<String, Object>> list = Store.works(w -> i(w, "accompany_id") == r.i("musicId") && visible(w, null)
                    && (r.i("type") == 2 ? i(w, "mode") != 0 : i(w, "mode") == 0));
            list.sort(Comparator.comparingLong(WorkApi::heat).reversed());
            return feed(Store.page(list, r.start(), r.count(20)));
        });
        ApiServer.path("/v1/listen/index", r -> {
            Map<String, Object> work = Store.works.get(r.i("songId"));
            if (work != null) {
                Json.add(work, "listen_count", 1);
                List<Object> listens = Json.a(work, "_listens");
                listens.add(o("uid", r.i("uid"), "time", Store.now()));
                work.put("_listens", listens);
            }
            return work != null;
        });
        ApiServer.action("listen.getSongListeners", r -> listeners(r, w -> i(w, "songid") == r.i("sid")));
        ApiServer.action("listen.getTodayListeners", r -> {
            int me = i(r.me(), "uid");
            return listeners(r, w -> i(w, "uid") == me);
        });
        ApiServer.action("listen.getUnreadCount", r -> {
            Map<String, Object> me = r.me();
            long seen = Json.l(me, "_listeners_seen");
            int count = 0;
            for (Map<String, Object> work : Store.works(w -> i(w, "uid") == i(me, "uid"))) {
                for (Object o : Json.a(work, "_listens")) {
                    if (Json.l(UserApi.cast(o), "time") > seen) {
                        count++;
                    }
                }
            }
            return o("count", count);
        });
        ApiServer.action("DeleteSong", r -> {
            Map<String, Object> work = mine(r);
            work.put("is_deleted", 1);
            return true;
        });
        ApiServer.action("ModifySong", r -> {
            Map<String, Object> work = mine(r);
            if (r.params.containsKey("desc")) {
                work.put("desc", r.str("desc"));
            }
            if (r.params.containsKey("privacy")) {
                work.put("privacy", r.i("privacy"));
            }
            return true;
        });
        ApiServer.action("AddToMySong", r -> {
            // A work of someone else (or a chorus) kept among the caller's works.
            Map<String, Object> me = r.me();
            Map<String, Object> source = Store.work(r.i("sid"));
            Map<String, Object> work = Json.copy(source);
            int id = Store.next("work", Store.works, 5000);
            work.put("songid", id);
            work.put("uid", i(me, "uid"));
            work.put("desc", r.str("desc"));
            work.put("privacy", r.i("privacy"));
            work.put("create_at", Store.now());
            for (String k : new String[]{"_praise", "_comments", "_listens", "listen_count", "stick"}) {
                work.remove(k);
            }
            Store.works.put(id, work);
            return o("id", id);
        });
        ApiServer.action("setStickSong", r -> {
            Map<String, Object> work = mine(r);
            List<Map<String, Object>> stuck = Store.works(w -> i(w, "uid") == i(work, "uid") && i(w, "stick") == 1 && i(w, "is_deleted") == 0);
            if (i(work, "stick") == 0 && stuck.size() >= 2) {
                throw new ApiServer.ApiError(403, "at most two works can be pinned");
            }
            work.put("stick", 1);
            return stickIds(i(work, "uid"));
        });
        ApiServer.action("deleteStickSong", r -> {
            Map<String, Object> work = mine(r);
            work.put("stick", 0);
            return stickIds(i(work, "uid"));
        });

        ApiServer.action("GetWeekHotRanking", r -> ranking(r, w -> r.str("area").isEmpty() || area(w).equals(r.str("area")), WorkApi::heat));
        ApiServer.action("NewMusic", r -> ranking(r, w -> true, w -> Json.l(w, "create_at")));
        ApiServer.action("GetMvRanking", r -> ranking(r, w -> i(w, "type") == 1, WorkApi::heat));
        ApiServer.action("GetChorusRanking", r -> ranking(r, w -> i(w, "mode") != 0, WorkApi::heat));
        ApiServer.action("Recommend", r -> ranking(r, w -> i(w, "recommend") == 1, w -> Json.l(w, "create_at")));
        ApiServer.action("GetGoldenMelodyList", r -> ranking(r, w -> i(w, "score") > 0, w -> (long) i(w, "score")));

        ApiServer.path("/v1/recommend/homev2", WorkApi::home);
        ApiServer.path("/v1/recommend/more", r -> {
            Map<String, Object> me = r.viewer("uid");
            Map<String, Object> board = null;
            for (Object o : Json.a(Store.seed, "boards")) {
                if (i(UserApi.cast(o), "id") == r.i("fid")) {
                    board = UserApi.cast(o);
                }
            }
            if (board == null) {
                throw new ApiServer.ApiError(404, "no board " + r.i("fid"));
            }
            int page = Math.max(1, r.i("page", i(me, "_board_page_" + r.i("fid")) + 1));
            if (me != null) {
                me.put("_board_page_" + r.i("fid"), page);
            }
            return board(board, me, page);
        });

        ApiServer.action("songTopic.getHotSongTopic", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> topic : topics()) {
                list.add(o("topic", s(topic, "topic"), "listenNum", String.valueOf(i(topic, "listenNum"))));
            }
            return list;
        });
        ApiServer.action("songTopic.getHotTopicList", r -> {
            List<Object> list = new ArrayList<>();
            int rank = 1;
            for (Map<String, Object> topic : topics()) {
                list.add(o("id", i(topic, "id"), "topic", s(topic, "topic"), "hotNum", i(topic, "listenNum"), "rank", rank++));
            }
            return o("list", list);
        });
        ApiServer.action("songTopic.getTopicPage", WorkApi::topicPage);

        // ---- good-voice games: works entered while a game takes applications, rated in its judging time ----
        ApiServer.action("goodvoice.getCurrentGame", r -> o("game", gameView(currentGame())));
        ApiServer.action("goodvoice.getPastGames", r -> {
            List<Object> modules = new ArrayList<>();
            for (Map<String, Object> game : games()) {
                if (Json.l(game, "rate_end") <= Store.now() / 1000) {
                    Map<String, Object> module = feed(Store.page(ranked(game), 0, 10));
                    module.putAll(o("id", i(game, "game_id"), "name", s(game, "title"), "perline", 1, "url", s(game, "detail_url"), "pagenum", 1));
                    modules.add(module);
                }
            }
            return o("list", modules, "current", gameView(currentGame()));
        });
        ApiServer.action("goodvoice.getMySongs", r -> {
            // type 0: the caller's works the running game can still take; else the caller's entries.
            Map<String, Object> me = r.me();
            List<Object> items = new ArrayList<>();
            if (r.i("type") == 0) {
                Map<String, Object> game = currentGame();
                for (Map<String, Object> work : Store.works(w -> i(w, "uid") == i(me, "uid") && visible(w, me))) {
                    if (entry(game, i(work, "songid")) == null) {
                        items.add(o("song", Store.workView(work)));
                    }
                }
            } else {
                for (Map<String, Object> game : games()) {
                    List<Map<String, Object>> ranked = ranked(game);
                    for (Map<String, Object> work : ranked) {
                        if (i(work, "uid") == i(me, "uid")) {
                            Map<String, Object> rates = Json.m(entry(game, i(work, "songid")), "_rates");
                            double average = rates.isEmpty() ? 0 : stars(rates) / (double) rates.size();
                            items.add(o("song", Store.workView(work), "sub_type", s(game, "sub_type"), "status", status(game),
                                    "rate", Math.round(average * 10) / 10.0, "ranking", ranked.indexOf(work) + 1, "total", ranked.size()));
                        }
                    }
                }
            }
            return o("list", Store.page(items, r.start(), r.count(20)), "total", items.size());
        });
        ApiServer.action("goodvoice.apply", r -> {
            Map<String, Object> game = game(r.i("game_id"));
            Map<String, Object> work = mine(r);
            if (status(game) != 2) {
                throw new ApiServer.ApiError(403, "the game takes no entries now");
            }
            if (entry(game, i(work, "songid")) != null) {
                throw new ApiServer.ApiError(403, "already entered");
            }
            List<Object> entries = Json.a(game, "_entries");
            entries.add(o("sid", i(work, "songid"), "_rates", o()));
            game.put("_entries", entries);
            return true;
        });
        ApiServer.action("goodvoice.getNextSong", r -> {
            int me = i(r.me(), "uid");
            Map<String, Object> game = rating(game(r.i("game_id")));
            for (Object o : Json.a(game, "_entries")) {
                Map<String, Object> entry = UserApi.cast(o);
                Map<String, Object> work = Store.works.get(i(entry, "sid"));
                if (work != null && visible(work, null) && i(work, "uid") != me && !Json.m(entry, "_rates").containsKey(String.valueOf(me))) {
                    return o("song", Store.workView(work));
                }
            }
            throw new ApiServer.ApiError(10209, "no work left to rate");
        });
        ApiServer.action("goodvoice.rate", r -> {
            int me = i(r.me(), "uid");
            Map<String, Object> game = rating(game(r.i("game_id")));
            Map<String, Object> entry = entry(game, r.i("sid"));
            if (entry == null) {
                throw new ApiServer.ApiError(404, "work " + r.i("sid") + " is not in the game");
            }
            Map<String, Object> rates = Json.m(entry, "_rates");
            rates.put(String.valueOf(me), (long) Math.max(1, Math.min(5, r.i("rate"))));
            entry.put("_rates", rates);
            return o("score", stars(rates), "rank", ranked(game).indexOf(Store.works.get(r.i("sid"))) + 1);
        });
    }

    // ---- helpers ----

    static boolean visible(Map<String, Object> work, Map<String, Object> viewer) {
        return i(work, "is_deleted") == 0 && (i(work, "privacy") == 0 || (viewer != null && i(viewer, "uid") == i(work, "uid")));
    }

    /** Kinds of a user's works: 2 chorus bases, 3 recordings (solo and joined), 1 joined choruses, else all. */
    static boolean ofType(Map<String, Object> work, int type) {
        switch (type) {
            case 1: return i(work, "mode") == 1;
            case 2: return i(work, "mode") == 2;
            case 3: return i(work, "mode") != 2;
            default: return true;
        }
    }

    static List<Map<String, Object>> before(List<Map<String, Object>> works, int id) {
        if (id <= 0) {
            return works;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> work : works) {
            if (i(work, "songid") < id) {
                list.add(work);
            }
        }
        return list;
    }

    static List<Object> views(List<Map<String, Object>> works) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> work : works) {
            list.add(Store.workView(work));
        }
        return list;
    }

    /** Works with their authors: {"song": [...], "user": [...]}. */
    static Map<String, Object> feed(List<Map<String, Object>> works) {
        Set<Integer> uids = new LinkedHashSet<>();
        for (Map<String, Object> work : works) {
            uids.add(i(work, "uid"));
            if (i(work, "partner_uid") > 0) {
                uids.add(i(work, "partner_uid"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("song", views(works));
        data.put("user", Store.userViews(uids));
        return data;
    }

    static Set<Integer> collects(Map<String, Object> me) {
        Set<Integer> set = new LinkedHashSet<>();
        for (Object o : Json.a(me, "_collects")) {
            set.add(((Number) o).intValue());
        }
        return set;
    }

    private static Map<String, Object> mine(Req r) {
        Map<String, Object> me = r.me();
        Map<String, Object> work = Store.work(r.i("sid"));
        if (i(work, "uid") != i(me, "uid")) {
            throw new ApiServer.ApiError(403, "not your work");
        }
        return work;
    }

    private static List<Object> stickIds(int uid) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> w : Store.works(w -> i(w, "uid") == uid && i(w, "stick") == 1 && i(w, "is_deleted") == 0)) {
            ids.add(i(w, "songid"));
        }
        return ids;
    }

    static long heat(Map<String, Object> work) {
        return Json.l(work, "listen_count") + 5L * Json.a(work, "_praise").size() + 10L * Json.a(work, "_comments").size()
                + Json.l(work, "coins_count");
    }

    static String area(Map<String, Object> work) {
        Map<String, Object> author = Store.users.get(i(work, "uid"));
        return s(author, "zone");
    }

    private static Object ranking(Req r, Predicate<Map<String, Object>> filter, java.util.function.ToLongFunction<Map<String, Object>> order) {
        List<Map<String, Object>> list = Store.works(w -> visible(w, null) && filter.test(w));
        list.sort(Comparator.comparingLong(order).reversed());
        return feed(Store.page(list, r.start(), r.count(20)));
    }

    /** The friends' feed: works of the users followed, the caller's rooms' friends, nearby and recommended users. */
    private static Object focusFeed(Req r) {
        Map<String, Object> me = r.me();
        int uid = i(me, "uid");
        Set<Integer> stars = Store.focusOf(uid);
        List<Map<String, Object>> all = before(Store.works(w -> (stars.contains(i(w, "uid")) || i(w, "uid") == uid) && visible(w, me)), r.i("id"));
        List<Map<String, Object>> page = Store.page(all, 0, r.count(20));
        Map<String, Object> data = feed(page);
        data.put("flag", page.size() < all.size() ? 1 : 0);
        if (r.i("id") == 0) {
            List<Object> friendRooms = new ArrayList<>();
            for (Map<String, Object> room : Store.rooms.values()) {
                List<Object> inside = new ArrayList<>();
                for (Object o : Json.a(room, "_inside")) {
                    if (stars.contains(((Number) o).intValue())) {
                        Map<String, Object> friend = Store.users.get(((Number) o).intValue());
                        inside.add(o("avatar", Store.fileUrl(s(friend, "headImg")), "is_host", ((Number) o).intValue() == i(room, "owner") ? 1 : 0));
                    }
                }
                if (!inside.isEmpty()) {
                    Map<String, Object> item = new LinkedHashMap<>(Store.roomView(room));
                    item.put("desc", s(room, "name") + ": " + inside.size() + " friends are here");
                    item.put("friend_list", inside);
                    friendRooms.add(item);
                }
            }
            data.put("friend_room_list", friendRooms);
            List<Object> recommend = new ArrayList<>();
            for (Map<String, Object> user : Store.page(UserApi.strangers(uid), 0, 6)) {
                recommend.add(o("uinfo", Store.userView(user), "recomm_tag", Store.fansOf(i(user, "uid")).size() + " fans", "recomm_type", 0));
            }
            data.put("recomm_users", recommend);
        }
        return data;
    }

    /** The home page: the recommended rooms and the boards of the seed, each with its first page of works. */
    private static Object home(Req r) {
        Map<String, Object> me = r.viewer("uid");
        List<Object> rooms = new ArrayList<>();
        for (Map<String, Object> room : RoomApi.hotRooms(false)) {
            rooms.add(o("room", Store.roomView(room), "new_live_flag", Boolean.TRUE.equals(room.get("new_live_flag")),
                    "activity_info", o("has_tag", 0, "status", 0, "start_time", 0)));
            if (rooms.size() >= 4) {
                break;
            }
        }
        List<Object> boards = new ArrayList<>();
        for (Object o : Json.a(Store.seed, "boards")) {
            Map<String, Object> board = board(UserApi.cast(o), me, 1);
            if (me != null) {
                me.put("_board_page_" + i(UserApi.cast(o), "id"), 1);
            }
            boards.add(board);
        }
        if (me != null) {
            Json.add(me, "_home_loads", 1);
        }
        return o("ktv", o("activity_page", "", "rooms", rooms), "board", boards);
    }

    /** A board of the home page: its works ("hot", "new", "chorus", "mv") page by page. */
    private static Map<String, Object> board(Map<String, Object> board, Map<String, Object> me, int page) {
        String kind = s(board, "kind");
        List<Map<String, Object>> list = Store.works(w -> visible(w, null) && (!kind.equals("chorus") || i(w, "mode") == 2)
                && (!kind.equals("mv") || i(w, "type") == 1));
        if (kind.equals("hot")) {
            list.sort(Comparator.comparingLong(WorkApi::heat).reversed());
        }
        int size = Math.max(1, i(board, "pagesize"));
        Map<String, Object> data = new LinkedHashMap<>(Json.copy(board));
        data.remove("kind");
        data.putAll(feed(Store.page(list, (page - 1) * size, size)));
        // the pages "more" has after the home page's (the app asks until it has counted that many; at least 1)
        data.put("pagenum", Math.max(1, (list.size() + size - 1) / size - 1));
        data.put("firstlogin", me != null && Json.l(me, "_home_loads") == 0);
        data.put("newuser", me != null && Store.now() - Json.l(me, "_created") < 7L * 24 * 3600 * 1000);
        return data;
    }

    static List<Map<String, Object>> topics() {
        Map<String, Map<String, Object>> topics = new LinkedHashMap<>();
        for (Object o : Json.a(Store.seed, "topics")) {
            Map<String, Object> topic = Json.copy(UserApi.cast(o));
            topic.put("listenNum", 0);
            topic.put("songNum", 0);
            topics.put(s(topic, "topic"), topic);
        }
        for (Map<String, Object> work : Store.works(w -> visible(w, null))) {
            for (Object name : Json.a(work, "topics")) {
                Map<String, Object> topic = topics.computeIfAbsent(String.valueOf(name),
                        k -> o("id", topics.size() + 1, "topic", k, "img", "", "bgImg", "", "listenNum", 0, "songNum", 0));
                Json.add(topic, "listenNum", Json.l(work, "listen_count"));
                Json.add(topic, "songNum", 1);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>(topics.values());
        list.sort((a, b) -> Long.compare(Json.l(b, "listenNum"), Json.l(a, "listenNum")));
        return list;
    }

    private static Object topicPage(Req r) {
        String name = r.str("topic");
        Map<String, Object> topic = null;
        for (Map<String, Object> t : topics()) {
            if (s(t, "topic").equals(name)) {
                topic = t;
            }
        }
        if (topic == null) {
            throw new ApiServer.ApiError(404, "no topic " + name);
        }
        List<Map<String, Object>> all = Store.works(w -> visible(w, null) && Json.a(w, "topics").contains(name));
        int page = Math.max(1, r.i("page", 1));
        List<Map<String, Object>> list = Store.page(all, (page - 1) * 21, 21);
        int pages = (all.size() + 20) / 21;
        Map<String, Object> data = feed(list);
        // the app reads a negative lastId as the last page
        data.put("lastId", page >= pages || list.isEmpty() ? -1 : i(list.get(list.size() - 1), "songid"));
        data.put("songPageInfo", o("currentPage", page, "nextPage", page < pages ? page + 1 : 0, "pageCount", pages));
        topic.put("img", Store.fileUrl(s(topic, "img")));
        topic.put("bgImg", Store.fileUrl(s(topic, "bgImg")));
        data.put("topic", topic);
        return data;
    }

    private static Object comment(Req r) {
        Map<String, Object> me = r.me();
        Map<String, Object> work = Store.work(r.i("songId"));
        List<Object> comments = Json.a(work, "_comments");
        int last = 0;
        for (Map<String, Object> w : Store.works.values()) {
            for (Object c : Json.a(w, "_comments")) {
                last = Math.max(last, i(UserApi.cast(c), "id"));
            }
        }
        int id = Store.next("comment", last);
        int to = r.has("toUid") ? r.i("toUid") : i(work, "uid");
        comments.add(o("id", id, "uid", i(me, "uid"), "comment", r.str("comment"), "answer_id", r.i("answer_id"),
                "answer", r.str("answer"), "answer_nick", r.str("answer_nick"), "answer_uid", r.i("answer_id") > 0 ? to : 0,
                "emojiId", r.i("emojiId"), "time", Store.now() / 1000));
        work.put("_comments", comments);
        SocialApi.notify(to, "comment", o("uid", i(me, "uid"), "sid", i(work, "songid"), "id", id, "comment", r.str("comment"), "time", Store.now() / 1000));
        return o("id", id);
    }

    /** A stored comment as FriendsSongCommentItem reads it: sender, receiver of a reply, text, time, emoticon. */
    private static Map<String, Object> commentView(Map<String, Object> comment) {
        Map<String, Object> sender = Store.users.get(i(comment, "uid"));
        Map<String, Object> view = o("id", i(comment, "id"), "sender", sender == null ? o("uid", i(comment, "uid")) : Store.userView(sender),
                "content", s(comment, "comment"), "create_at", Json.l(comment, "time"));
        if (i(comment, "answer_uid") > 0) {
            Map<String, Object> receiver = Store.users.get(i(comment, "answer_uid"));
            view.put("receiver", receiver == null ? o("uid", i(comment, "answer_uid"), "nick", s(comment, "answer_nick")) : Store.userView(receiver));
        }
        for (Object o : Json.a(Store.seed, "emoticons")) {
            Map<String, Object> emoji = UserApi.cast(o);
            if (i(comment, "emojiId") > 0 && i(emoji, "id") == i(comment, "emojiId")) {
                view.put("emoji", o("id", i(emoji, "id"), "name", s(emoji, "name"), "gif_url", Store.fileUrl(s(emoji, "gif_url")),
                        "svg_url", Store.fileUrl(s(emoji, "svg_url")), "thumb", Store.fileUrl(s(emoji, "thumb"))));
            }
        }
        return view;
    }

    /** Listeners of works matching the filter, newest first, paged by the cursor (a time). */
    private static Object listeners(Req r, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> listens = new ArrayList<>();
        for (Map<String, Object> work : Store.works(which)) {
            for (Object o : Json.a(work, "_listens")) {
                Map<String, Object> listen = new LinkedHashMap<>(UserApi.cast(o));
                listen.put("_work", work);
                listens.add(listen);
            }
        }
        listens.sort((a, b) -> Long.compare(Json.l(b, "time"), Json.l(a, "time")));
        long dayStart = Store.now() - Store.now() % (24L * 3600 * 1000);
        long today = listens.stream().filter(l -> Json.l(l, "time") >= dayStart).count();
        long cursor = r.has("cursor") ? Long.parseLong(r.str("cursor")) : 0;
        List<Object> list = new ArrayList<>();
        long next = cursor;
        for (Map<String, Object> listen : listens) {
            if ((cursor == 0 || Json.l(listen, "time") < cursor) && list.size() < 20) {
                Map<String, Object> user = Store.users.get(i(listen, "uid"));
                Map<String, Object> work = UserApi.cast(listen.get("_work"));
                Map<String, Object> song = Store.songs.get(i(work, "accompany_id"));
                list.add(o("uid", i(listen, "uid"), "userinfo", user == null ? o() : Store.userView(user),
                        "songid", i(work, "songid"), "songname", s(song, "songname"), "listen_time", Json.l(listen, "time") / 1000));
                next = Json.l(listen, "time");
            }
        }
        if (r.has("uid") && r.viewer("uid") != null && cursor == 0) {
            r.me().put("_listeners_seen", Store.now());
        }
        return o("today", today, "total", listens.size(), "cursor", next, "list", list);
    }

    // ---- good-voice games ----

    /**
     * The games of the seed, newest first. A game given "_days" (apply start, apply end, rate start,
     * rate end in days from the server's start) gets its times then.
     */
    static List<Map<String, Object>> games() {
        List<Map<String, Object>> games = new ArrayList<>();
        for (Object o : Json.a(Json.m(Store.seed, "good_voice"), "games")) {
            Map<String, Object> game = UserApi.cast(o);
            List<Object> days = Json.a(game, "_days");
            String[] keys = {"apply_start", "apply_end", "rate_start", "rate_end"};
            for (int k = 0; k < days.size() && k < keys.length; k++) {
                game.put(keys[k], Store.now() / 1000 + ((Number) days.get(k)).longValue() * 86400);
            }
            game.remove("_days");
            games.add(game);
        }
        games.sort((a, b) -> Long.compare(Json.l(b, "apply_start"), Json.l(a, "apply_start")));
        return games;
    }

    private static Map<String, Object> game(int id) {
        for (Map<String, Object> game : games()) {
            if (i(game, "game_id") == id) {
                return game;
            }
        }
        throw new ApiServer.ApiError(404, "no game " + id);
    }

    /** The newest game (its status tells whether it still runs). */
    private static Map<String, Object> currentGame() {
        List<Map<String, Object>> games = games();
        if (games.isEmpty()) {
            throw new ApiServer.ApiError(404, "no game");
        }
        return games.get(0);
    }

    /** As GoodVoicePastRankItem.getStatus: 1 not open, 2 applying, 3 closed, 4 judging, 5 over. */
    static int status(Map<String, Object> game) {
        long now = Store.now() / 1000;
        String[] keys = {"apply_start", "apply_end", "rate_start", "rate_end"};
        for (int k = 0; k < keys.length; k++) {
            if (now < Json.l(game, keys[k])) {
                return k + 1;
            }
        }
        return 5;
    }

    /** The game when it is in its judging time; else the codes the rating screen knows. */
    private static Map<String, Object> rating(Map<String, Object> game) {
        if (status(game) < 4) {
            throw new ApiServer.ApiError(10206, "rating has not started");
        }
        if (status(game) > 4) {
            throw new ApiServer.ApiError(10202, "the game is over");
        }
        return game;
    }

    private static Map<String, Object> gameView(Map<String, Object> game) {
        Map<String, Object> view = Store.pub(game);
        view.put("num_players", Json.a(game, "_entries").size());
        view.put("now", Store.now() / 1000);
        return view;
    }

    private static Map<String, Object> entry(Map<String, Object> game, int sid) {
        for (Object o : Json.a(game, "_entries")) {
            if (i(UserApi.cast(o), "sid") == sid) {
                return UserApi.cast(o);
            }
        }
        return null;
    }

    private static long stars(Map<String, Object> rates) {
        return rates.values().stream().mapToLong(v -> ((Number) v).longValue()).sum();
    }

    /** The entered works of a game, most stars first. */
    private static List<Map<String, Object>> ranked(Map<String, Object> game) {
        List<Map<String, Object>> works = new ArrayList<>();
        Map<Integer, Long> score = new HashMap<>();
        for (Object o : Json.a(game, "_entries")) {
            Map<String, Object> work = Store.works.get(i(UserApi.cast(o), "sid"));
            if (work != null && visible(work, null)) {
                works.add(work);
                score.put(i(work, "songid"), stars(Json.m(UserApi.cast(o), "_rates")));
            }
        }
        works.sort((a, b) -> Long.compare(score.get(i(b, "songid")), score.get(i(a, "songid"))));
        return works;
    }

    // ---- uploads ----

    /**
     * A work sent in one multipart request: the recording ("song", or "mv" with "cover_img"), its
     * accompaniment (musicId), the mode (type: 0 solo, 1 joined chorus, 2 chorus base; UploadMV adds
     * 3), the chorus it joins, the marked lyric of a base, the cover, topics and privacy.
     */
    private static Object upload(Req r, boolean mv) throws Exception {
        Map<String, Object> me = r.me();
        Store.song(r.i("musicId"));
        Req.Upload file = r.files.get(mv ? "mv" : "song");
        if (file == null) {
            throw new ApiServer.ApiError(400, "no file");
        }
        Map<String, Object> work = newWork(me, r, mv);
        work.put("_file", Store.save(file, "work_" + i(work, "songid")));
        if (r.files.containsKey("cover_img")) {
            work.put("mv_cover", Store.save(r.files.get("cover_img"), "cover_" + i(work, "songid")));
        }
        if (r.files.containsKey("song_cover_file")) {
            work.put("song_cover", Store.save(r.files.get("song_cover_file"), "cover_" + i(work, "songid")));
        } else if (r.has("song_cover")) {
            work.put("song_cover", r.str("song_cover"));
        }
        if (r.files.containsKey("chorusLyric")) {
            work.put("chorus_lyric", Store.save(r.files.get("chorusLyric"), "chorus_lyric_" + i(work, "songid")));
        }
        Store.works.put(i(work, "songid"), work);
        return o("id", i(work, "songid"), "songid", i(work, "songid"), "song_url", Store.fileUrl(s(work, "_file")));
    }

    private static Map<String, Object> newWork(Map<String, Object> me, Req r, boolean mv) {
        int id = Store.next("work", Store.works, 5000);
        int mode = r.i("type") % 3;
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("songid", id);
        work.put("uid", i(me, "uid"));
        work.put("accompany_id", r.i("musicId"));
        work.put("type", mv || r.i("type") >= 3 ? 1 : 0);
        work.put("mode", mode);
        work.put("desc", r.str("desc"));
        work.put("privacy", r.i("privacy"));
        work.put("create_at", Store.now());
        work.put("listen_count", 0);
        work.put("is_deleted", 0);
        if (mode == 1) {
            Map<String, Object> base = Store.work(r.i("chorus_id"));
            work.put("chorus_id", i(base, "songid"));
            work.put("partner_uid", i(base, "uid"));
            work.put("chorus_lyric", s(base, "chorus_lyric"));
        } else if (mode == 2) {
            work.put("chorus_id", id);
        }
        List<Object> topics = new ArrayList<>();
        for (String topic : r.str("topic_str").split("[,#]")) {
            if (!topic.trim().isEmpty()) {
                topics.add(topic.trim());
            }
        }
        work.put("topics", topics);
        if (r.i("isSyncFamily") == 1 && i(me, "fid") > 0) {
            work.put("_fid", i(me, "fid"));
        }
        return work;
    }

    /** The cloud path: a token naming one upload key per file of the work. */
    private static Object cloudToken(Req r) {
        Map<String, Object> me = r.me();
        int seq = Store.next("cloud", 0);
        Map<String, Object> upload = new LinkedHashMap<>(r.params);
        upload.put("_uid", i(me, "uid"));
        upload.put("_files", new LinkedHashMap<String, Object>());
        cloud.put(seq, upload);
        String host = "ufile." + ApiServer.domain;
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("seqId", seq);
        token.put("outTime", Store.now() / 1000 + 3600);
        for (String part : new String[]{"mv", "mv_audio", "mv_cover", "mv_chorus_lyric"}) {
            String auth = "seq " + seq;
            token.put("ucloud_" + part + "_File", o("host", host, "key", "upload/" + seq + "/" + part, "init", auth, "part", auth, "fin", auth));
        }
        return token;
    }

    /** The upload host: start (POST ?uploads), parts (PUT ?uploadId&partNumber), finish (POST ?uploadId). */
    @SuppressWarnings("unchecked")
    private static Object cloudFile(Req r) throws Exception {
        String[] segments = r.path.split("/");
        if (segments.length < 4 || !segments[1].equals("upload") || !segments[2].matches("\\d+")) {
            return Reply.status(404, "no upload " + r.path);
        }
        Map<String, Object> upload = cloud.get(Integer.parseInt(segments[2]));
        if (upload == null) {
            return Reply.status(404, "no upload " + segments[2]);
        }
        String part = segments[3];
        Map<String, Object> files = (Map<String, Object>) upload.get("_files");
        if (r.query.contains("uploads")) {
            files.put(part, new ArrayList<byte[]>());
            return Reply.json(o("UploadId", segments[2] + "-" + part, "BlkSize", 4 * 1024 * 1024, "Key", r.path.substring(1)));
        }
        List<byte[]> parts = (List<byte[]>) files.computeIfAbsent(part, k -> new ArrayList<byte[]>());
        if (r.method.equals("PUT")) {
            int number = r.i("partNumber");
            while (parts.size() <= number) {
                parts.add(new byte[0]);
            }
            parts.set(number, r.body);
            Reply reply = Reply.json(o("PartNumber", number));
            reply.headers.put("ETag", "\"" + ConfigApi.md5(new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1)) + "\"");
            return reply;
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (byte[] bytes : parts) {
            whole.write(bytes);
        }
        File dir = new File(ApiServer.workDir, "uploads");
        dir.mkdirs();
        String name = "cloud_" + segments[2] + "_" + part;
        Files.write(new File(dir, name).toPath(), whole.toByteArray());
        upload.put("_" + part, name);
        return Reply.json(o("FileSize", whole.size(), "Key", r.path.substring(1)));
    }

    /** The work of a finished cloud upload. */
    private static Object cloudComplete(Req r) {
        Map<String, Object> me = r.me();
        Map<String, Object> upload = cloud.remove(r.i("seqId"));
        if (upload == null || i(upload, "_uid") != i(me, "uid")) {
            throw new ApiServer.ApiError(404, "no upload " + r.i("seqId"));
        }
        Req original = new Req();
        original.params.putAll(Json.copy(upload).entrySet().stream().filter(e -> !e.getKey().startsWith("_"))
                .collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, e -> String.valueOf(e.getValue()))));
        if (r.has("desc")) {
            original.params.put("desc", r.str("desc"));
        }
        boolean video = !s(upload, "_mv").isEmpty();
        Map<String, Object> work = newWork(me, original, video);
        work.put("_file", video ? s(upload, "_mv") : s(upload, "_mv_audio"));
        work.put("mv_cover", s(upload, "_mv_cover"));
        if (!s(upload, "_mv_chorus_lyric").isEmpty()) {
            work.put("chorus_lyric", s(upload, "_mv_chorus_lyric"));
        }
        if (original.i("source") == 1 || original.i("type") == 3) {
            work.put("user_mv", 1);
        }
        Store.works.put(i(work, "songid"), work);
        return o("id", i(work, "songid"), "songid", i(work, "songid"), "song_url", Store.fileUrl(s(work, "_file")));
    }
}
