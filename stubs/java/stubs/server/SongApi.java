package stubs.server;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubs.server.ApiServer.Reply;
import static stubs.server.Json.i;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * Stand-in for the song library of the app's servers: the songbook's sections and the
 * accompaniment lists (hot, new, by tag, requested, bought, background music), search and hot words, the song details, VIP songs, the
 * marked chorus lyrics, and the files themselves (GET /files/<name>, ranges too).
 */
final class SongApi {
    private SongApi() {
    }

    static void register() {
        ApiServer.prefix("/files/", r -> file(r.path.substring("/files/".length())));
        // Medal pictures: medal.<domain>/img/<id>/large.png
        ApiServer.prefix("/img/", r -> file("medal_" + Store.digits(r.path.split("/")[2]) + ".png"));
        ApiServer.action("HotMusic", r -> list(ordered("hot"), r));
        ApiServer.action("NewAccompany", r -> list(ordered("new"), r));
        ApiServer.action("bgMusic", r -> list(accompaniments(true, Comparator.comparingInt(s -> i(s, "songid"))), r));
        ApiServer.action("MusicSearch", r -> search(r, false));
        ApiServer.action("bgMusicSearch", r -> search(r, true));
        ApiServer.action("GetHotSearchWord", r -> {
            List<Object> words = new ArrayList<>();
            for (Object word : Json.a(Store.seed, "hot_words")) {
                words.add(o("text", word));
            }
            return o("count", words.size(), "keywords", words);
        });
        ApiServer.action("GetMusicInfo", r -> Store.songView(Store.song(r.has("musicId") ? r.i("musicId") : r.i("mid"))));
        ApiServer.action("MyMusic.getMusicTags", r -> Json.a(Store.seed, "music_tags"));
        // Songs asked for most in the rooms (req_num), then the rest.
        ApiServer.action("song.reqMusic", r -> list(ordered("requested"), r));
        // The song library: its sections (the seed's songbook: a list order, or type 3 the open choruses), their pages, tags, entries.
        ApiServer.action("song.getSongbook", r -> {
            List<Object> sections = new ArrayList<>();
            for (Object o : Json.a(Store.seed, "songbook")) {
                Map<String, Object> section = UserApi.cast(o);
                Map<String, Object> view = o("type", i(section, "type"), "name", s(section, "name"));
                if (i(section, "type") == 3) {
                    view.put("songList", Json.write(Json.a(UserApi.cast(chorusRecommend(new Req())), "song")));
                } else {
                    view.put("musicList", Json.write(list(ordered(s(section, "order")), new Req()).get("list")));
                }
                sections.add(view);
            }
            return sections;
        });
        ApiServer.action("song.getMusicList", r -> {
            for (Object o : Json.a(Store.seed, "songbook")) {
                if (i(UserApi.cast(o), "type") == r.i("type")) {
                    return list(ordered(s(UserApi.cast(o), "order")), r);
                }
            }
            throw new ApiServer.ApiError(404, "no song list " + r.i("type"));
        });
        ApiServer.action("song.getMusicListByTag", r -> {
            // A tag of the kind (a group of the seed's music_tags); the songs name their tags in _tags.
            boolean known = false;
            for (Object group : Json.a(Store.seed, "music_tags")) {
                for (Object tag : Json.a(UserApi.cast(group), "tags")) {
                    known |= s(UserApi.cast(group), "id").equals(r.str("kind")) && i(UserApi.cast(tag), "id") == r.i("tag_id");
                }
            }
            if (!known) {
                throw new ApiServer.ApiError(404, "no tag " + r.str("kind") + "/" + r.i("tag_id"));
            }
            List<Map<String, Object>> songs = ordered("hot");
            songs.removeIf(song -> !Json.a(song, "_tags").contains((long) r.i("tag_id")));
            return list(songs, r);
        });
        ApiServer.action("song.getChorusList", SongApi::chorusRecommend);
        ApiServer.action("song.getMusicEntryConf", r -> {
            Map<String, Object> conf = Json.copy(Json.m(Store.seed, "music_entry"));
            for (Object o : Json.a(conf, "list")) {
                UserApi.cast(o).put("icon", Store.fileUrl(s(UserApi.cast(o), "icon")));
            }
            return conf;
        });
        ApiServer.action("MyMusic.getMyMusic", r -> {
            Map<String, Object> me = r.me();
            List<Map<String, Object>> bought = new ArrayList<>();
            for (Object id : Json.a(me, "_bought_songs")) {
                Map<String, Object> song = Store.songs.get(((Number) id).intValue());
                if (song != null) {
                    bought.add(song);
                }
            }
            Map<String, Object> data = list(bought, r);
            data.put("isEnd", 1);
            return data;
        });
        ApiServer.action("GetChorusRecommend", SongApi::chorusRecommend);
        ApiServer.action("song.getVipSongs", r -> {
            Map<String, Object> me = r.me();
            List<Object> list = new ArrayList<>();
            for (Object id : Json.a(me, "_bought_songs")) {
                Map<String, Object> song = Store.songs.get(((Number) id).intValue());
                if (song != null && i(song, "is_vip") == 1) {
                    list.add(o("uid", i(me, "uid"), "userinfo", Store.userView(me), "songid", i(song, "songid"),
                            "songname", s(song, "songname"), "listen_time", 0));
                }
            }
            return o("page", 1, "free_residue", freeVipLeft(me), "total", list.size(), "list", list);
        });
        ApiServer.action("song.checkVipSong", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> song = Store.song(r.i("mid"));
            boolean playable = i(song, "is_vip") == 0 || i(me, "is_vip") == 1 || Json.a(me, "_bought_songs").contains((long) r.i("mid"));
            return o("playable", playable ? 1 : 0, "price", i(song, "price"), "free_residue", freeVipLeft(me));
        });
        ApiServer.action("song.buyVipSong", SongApi::buyVipSong);
        ApiServer.action("KtvChorus.addChorusLyric", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> song = Store.song(r.i("mid"));
            Req.Upload lyric = r.files.get("chorusLyric");
            if (lyric == null) {
                throw new ApiServer.ApiError(400, "no lyric");
            }
            List<Object> marks = Json.a(song, "_chorus_lyrics");
            int id = Store.next("chorus_lyric", 0);
            marks.add(o("id", id, "uid", i(me, "uid"), "file", Store.save(lyric, "chorus_lyric_" + r.i("mid")), "count", 0));
            song.put("_chorus_lyrics", marks);
            return o("id", id);
        });
        ApiServer.action("KtvChorus.GetChorusLyric", r -> {
            Map<String, Object> song = Store.song(r.i("mid"));
            List<Object> list = new ArrayList<>();
            for (Object o : Json.a(song, "_chorus_lyrics")) {
                Map<String, Object> mark = UserApi.cast(o);
                list.add(o("id", i(mark, "id"), "uid", i(mark, "uid"), "url", Store.fileUrl(s(mark, "file")), "count", i(mark, "count")));
            }
            list.sort((a, b) -> i(UserApi.cast(b), "count") - i(UserApi.cast(a), "count"));
            return list;
        });
        ApiServer.action("KtvChorus.updateChorusLyricCount", r -> {
            for (Map<String, Object> song : Store.songs.values()) {
                for (Object o : Json.a(song, "_chorus_lyrics")) {
                    if (i(UserApi.cast(o), "id") == r.i("id")) {
                        Json.add(UserApi.cast(o), "count", 1);
                        return true;
                    }
                }
            }
            return false;
        });
        ApiServer.action("song.getSongScoreLevelInfo", r -> scoreLevel(r.i("score")));
    }

    /** A file of the seed or an upload; 404 when there is none. */
    static Object file(String name) throws java.io.IOException {
        if (name.isEmpty() || name.contains("..") || name.contains("/")) {
            return Reply.status(404, "no file");
        }
        File file = Store.file(name);
        if (!file.isFile()) {
            return Reply.status(404, "no file " + name);
        }
        Reply reply = new Reply();
        reply.body = Files.readAllBytes(file.toPath());
        reply.type = type(name);
        return reply;
    }

    private static String type(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".mp3") || lower.endsWith(".hsing")) return "audio/mpeg";
        if (lower.endsWith(".mp4") || lower.endsWith(".mv")) return "video/mp4";
        if (lower.endsWith(".json")) return "application/json";
        if (lower.endsWith(".lrc") || lower.endsWith(".txt") || lower.endsWith(".hsk")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    static int popularity(Map<String, Object> song) {
        return Store.works(w -> i(w, "accompany_id") == i(song, "songid") && i(w, "is_deleted") == 0).size() + i(song, "req_num");
    }

    /** The accompaniments in a list's order: "new" newest first, "requested" most asked for in rooms, else most sung. */
    static List<Map<String, Object>> ordered(String order) {
        switch (order) {
            case "new":
                return accompaniments(false, Comparator.comparingLong((Map<String, Object> s) -> Json.l(s, "create_at")).reversed());
            case "requested":
                return accompaniments(false, Comparator.comparingInt((Map<String, Object> s) -> i(s, "req_num")).reversed());
            default:
                return accompaniments(false, Comparator.comparingInt(SongApi::popularity).reversed());
        }
    }

    static List<Map<String, Object>> accompaniments(boolean bgm, Comparator<Map<String, Object>> order) {
        return Store.songs.values().stream().filter(s -> (i(s, "bgm") == 1) == bgm).sorted(order).collect(Collectors.toList());
    }

    /** A page of songs: {list, start, count, isEnd}. */
    static Map<String, Object> list(List<Map<String, Object>> songs, Req r) {
        int start = r.start();
        int count = r.count(20);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> song : Store.page(songs, start, count)) {
            list.add(Store.songView(song));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("start", start + list.size());
        data.put("count", songs.size());
        data.put("isEnd", start + list.size() >= songs.size() ? 1 : 0);
        return data;
    }

    private static Object search(Req r, boolean bgm) {
        String query = r.str("query").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> song : Store.songs.values()) {
            if ((i(song, "bgm") == 1) == bgm && !query.isEmpty() && (Store.contains(s(song, "songname"), query)
                    || Store.contains(s(song, "singer"), query) || String.valueOf(i(song, "songid")).equals(query))) {
                found.add(song);
            }
        }
        return list(found, r);
    }

    /** Open choruses (chorus bases, mode 2) to join, newest first; paged by id (the last one) or start. */
    private static Object chorusRecommend(Req r) {
        List<Map<String, Object>> open = Store.works(w -> i(w, "mode") == 2 && i(w, "is_deleted") == 0 && i(w, "privacy") == 0);
        if (r.has("id") && r.i("id") > 0) {
            open.removeIf(w -> i(w, "songid") >= r.i("id"));
        }
        List<Map<String, Object>> page = Store.page(open, r.has("id") ? 0 : r.start(), r.count(20));
        List<Object> songs = new ArrayList<>();
        for (Map<String, Object> work : page) {
            songs.add(chorusItem(work));
        }
        String lastId = page.isEmpty() ? "0" : String.valueOf(i(page.get(page.size() - 1), "songid"));
        return o("song", songs, "lastId", lastId, "isEnd", page.size() < r.count(20) ? 1 : 0);
    }

    /**
     * A chorus to join: the accompaniment's files (musicid) under the chorus work's id, as the app opens and sings
     * a chorus (its work page, PersonWithChorusActivity's copy of the work's song), sung by its starter ("Chorus
     * started by …"), with the starter's uid and lyric marks.
     */
    static Map<String, Object> chorusItem(Map<String, Object> work) {
        Map<String, Object> item = Store.songView(Store.song(i(work, "accompany_id")));
        item.put("songid", i(work, "songid"));
        item.put("singer", s(Store.users.getOrDefault(i(work, "uid"), o()), "nick"));
        item.put("chorus_id", i(work, "songid"));
        item.put("chorus_uid", i(work, "uid"));
        item.put("chorus_lyric", Store.fileUrl(s(work, "chorus_lyric")));
        return item;
    }

    static int freeVipLeft(Map<String, Object> me) {
        return Math.max(0, i(Json.m(Store.seed, "vip_songs"), "free_per_user") - i(me, "_free_vip_used"));
    }

    /** A VIP song bought with a music ticket (pay_type 2), a free turn, or coins (1). */
    private static Object buyVipSong(Req r) {
        Map<String, Object> me = r.me();
        Map<String, Object> song = Store.song(r.i("mid"));
        List<Object> bought = Json.a(me, "_bought_songs");
        if (bought.contains((long) r.i("mid"))) {
            return o("owner", 1);
        }
        if (r.i("pay_type") == 2) {
            if (i(me, "music_ticket_num") <= 0) {
                throw new ApiServer.ApiError(402, "no music ticket left");
            }
            Json.add(me, "music_ticket_num", -1);
        } else if (freeVipLeft(me) > 0) {
            Json.add(me, "_free_vip_used", 1);
        } else {
            ShopApi.pay(me, i(song, "price"), "vip song " + i(song, "songid"));
        }
        bought.add((long) r.i("mid"));
        me.put("_bought_songs", bought);
        return o("owner", 1);
    }

    /**
     * The level of a score from the seed's table (the highest level whose minimum it reaches), and
     * the share of the scored works it beats.
     */
    private static Object scoreLevel(int score) {
        Map<String, Object> best = o("level", "C", "msg", "");
        for (Object o : Json.a(Store.seed, "score_levels")) {
            Map<String, Object> level = UserApi.cast(o);
            if (score >= i(level, "min")) {
                best = level;
            }
        }
        List<Map<String, Object>> scored = Store.works(w -> i(w, "score") > 0);
        long beaten = scored.stream().filter(w -> i(w, "score") < score).count();
        int beat = scored.isEmpty() ? 100 : (int) (beaten * 100 / scored.size());
        return o("score", score, "level", s(best, "level"), "msg", s(best, "msg"), "beat", beat + "%");
    }
}
