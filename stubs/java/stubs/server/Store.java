package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubs.server.Json.i;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * The server stand-in's state, kept in memory and seeded from seed.json: accounts and profiles,
 * relations, accompaniments, works, rooms, gifts and shop items, clans and the small tables of the
 * app configuration. Entities are JSON objects keyed as the app's models read them; keys starting
 * with '_' are private to the server and never sent.
 */
final class Store {
    static final Map<Integer, Map<String, Object>> users = new TreeMap<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    /** uid -> the token of that account's newest login (an older one was replaced by it). */
    static final Map<Integer, String> newestTokens = new HashMap<>();
    /** uid -> the uids that user follows. */
    static final Map<Integer, Set<Integer>> focus = new HashMap<>();
    /** uid -> the uids that user blocked. */
    static final Map<Integer, Set<Integer>> black = new HashMap<>();
    static final Map<Integer, Map<String, Object>> songs = new TreeMap<>();
    static final Map<Integer, Map<String, Object>> works = new TreeMap<>();
    static final Map<Integer, Map<String, Object>> rooms = new TreeMap<>();
    static final Map<Integer, Map<String, Object>> gifts = new TreeMap<>();
    static final Map<Integer, Map<String, Object>> items = new TreeMap<>();
    static final Map<Integer, Map<String, Object>> clans = new TreeMap<>();
    /** The rest of the seed: config, update, tags, banners, topics, hot words, medals, ... */
    static Map<String, Object> seed = new LinkedHashMap<>();
    private static final Map<String, Integer> counters = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private Store() {
    }

    @SuppressWarnings("unchecked")
    static void load(File file) throws IOException {
        seed = Json.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (Object o : Json.a(seed, "users")) {
            Map<String, Object> user = (Map<String, Object>) o;
            String password = s(user, "password");
            user.remove("password");
            user.put("_passwd", password.isEmpty() ? "" : sha1(password));
            addUser(user);
        }
        for (Object o : Json.a(seed, "follows")) {
            List<Object> pair = (List<Object>) o;
            focusOf(((Number) pair.get(0)).intValue()).add(((Number) pair.get(1)).intValue());
        }
        index(songs, "songs", "songid");
        index(works, "works", "songid");
        index(rooms, "rooms", "rid");
        index(gifts, "gifts", "id");
        index(items, "store_items", "id");
        index(clans, "clans", "fid");
        for (String key : new String[]{"users", "follows", "songs", "works", "rooms", "gifts", "store_items", "clans"}) {
            seed.remove(key);
        }
    }

    @SuppressWarnings("unchecked")
    private static void index(Map<Integer, Map<String, Object>> into, String key, String id) {
        for (Object o : Json.a(seed, key)) {
            Map<String, Object> item = (Map<String, Object>) o;
            into.put(i(item, id), item);
        }
    }

    static void addUser(Map<String, Object> user) {
        users.put(i(user, "uid"), user);
    }

    /** The next free id of a kind, above every id the seed uses. */
    static int next(String kind, Map<Integer, ?> existing, int floor) {
        int last = counters.getOrDefault(kind, floor);
        for (int id : existing.keySet()) {
            last = Math.max(last, id);
        }
        counters.put(kind, last + 1);
        return last + 1;
    }

    static int next(String kind, int floor) {
        int value = counters.getOrDefault(kind, floor) + 1;
        counters.put(kind, value);
        return value;
    }

    // ---- accounts ----

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static String login(Map<String, Object> user) {
        String token = newToken();
        tokens.put(token, i(user, "uid"));
        newestTokens.put(i(user, "uid"), token);
        return token;
    }

    static Map<String, Object> session(int uid, String token) {
        Integer owner = token == null ? null : tokens.get(token);
        if (owner == null || owner != uid || !users.containsKey(uid)) {
            throw new ApiServer.ApiError(401, "invalid token");
        }
        return users.get(uid);
    }

    /** The account of a phone number "+zone-number" (also matched without the '-' or the '+'). */
    static Map<String, Object> byMobile(String mobile) {
        String wanted = digits(mobile);
        if (wanted.isEmpty()) {
            return null;
        }
        for (Map<String, Object> user : users.values()) {
            if (!s(user, "_mobile").isEmpty() && digits(s(user, "_mobile")).equals(wanted)) {
                return user;
            }
        }
        return null;
    }

    static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    static Map<String, Object> user(int uid) {
        Map<String, Object> user = users.get(uid);
        if (user == null) {
            throw new ApiServer.ApiError(404, "no user " + uid);
        }
        return user;
    }

    static Set<Integer> focusOf(int uid) {
        return focus.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    static Set<Integer> blackOf(int uid) {
        return black.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    static List<Integer> fansOf(int uid) {
        List<Integer> fans = new ArrayList<>();
        for (Map.Entry<Integer, Set<Integer>> e : focus.entrySet()) {
            if (e.getValue().contains(uid)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    static List<Integer> friendsOf(int uid) {
        List<Integer> friends = new ArrayList<>();
        for (int star : focusOf(uid)) {
            if (focusOf(star).contains(uid)) {
                friends.add(star);
            }
        }
        return friends;
    }

    // ---- views: what the app's models read ----

    /** A public copy: private keys dropped. */
    static Map<String, Object> pub(Map<String, Object> entity) {
        Map<String, Object> copy = Json.copy(entity);
        copy.keySet().removeIf(k -> k.startsWith("_"));
        return copy;
    }

    /** UserInfo as the app reads it, with the counts worked out from the state. */
    static Map<String, Object> userView(Map<String, Object> user) {
        Map<String, Object> view = pub(user);
        int uid = i(user, "uid");
        view.put("fansNum", fansOf(uid).size());
        view.put("focusNum", focusOf(uid).size());
        view.put("worksNum", works(w -> i(w, "uid") == uid && i(w, "is_deleted") == 0).size());
        view.put("headImg", fileUrl(s(user, "headImg")));
        if (!view.containsKey("aliasUid")) {
            view.put("aliasUid", uid);
        }
        int fid = i(user, "fid");
        Map<String, Object> clan = clans.get(fid);
        if (clan != null) {
            view.put("familyName", s(clan, "familyName"));
            view.put("familyAlias", s(clan, "nameAlias"));
            view.put("familyRole", i(Json.m(clan, "_roles"), String.valueOf(uid)));
        }
        return view;
    }

    /** The user as the caller itself sees it: the phone number too. */
    static Map<String, Object> selfView(Map<String, Object> user) {
        Map<String, Object> view = userView(user);
        view.put("mobile", s(user, "_mobile"));
        return view;
    }

    static List<Object> userViews(Collection<Integer> uids) {
        List<Object> list = new ArrayList<>();
        for (int uid : uids) {
            Map<String, Object> user = users.get(uid);
            if (user != null) {
                list.add(userView(user));
            }
        }
        return list;
    }

    /** An accompaniment with the addresses of its files. */
    static Map<String, Object> songView(Map<String, Object> song) {
        Map<String, Object> view = pub(song);
        Map<String, Object> files = Json.m(song, "_files");
        view.put("song_url", fileUrl(s(files, "accompany")));
        view.put("play_path", fileUrl(s(files, "accompany")));
        view.put("music_orig", fileUrl(s(files, "orig")));
        view.put("lyric_url", fileUrl(s(files, "lyric")));
        view.put("score_file", fileUrl(s(files, "score")));
        view.put("music_cover", fileUrl(s(song, "music_cover")));
        if (!view.containsKey("musicid")) {
            view.put("musicid", i(song, "songid"));
        }
        view.put("count", works(w -> i(w, "accompany_id") == i(song, "songid") && i(w, "is_deleted") == 0).size());
        return view;
    }

    /** A work: its accompaniment's fields, the recording's address and the counts. */
    static Map<String, Object> workView(Map<String, Object> work) {
        Map<String, Object> view = new LinkedHashMap<>();
        Map<String, Object> song = songs.get(i(work, "accompany_id"));
        if (song != null) {
            view.putAll(songView(song));
        }
        view.putAll(pub(work));
        view.put("musicid", i(work, "accompany_id"));
        view.put("song_url", fileUrl(s(work, "_file")));
        view.put("play_path", fileUrl(s(work, "_file")));
        view.put("path_backup", fileUrl(s(work, "_file")));
        view.put("mv_cover", fileUrl(s(work, "mv_cover")));
        view.put("song_cover", fileUrl(s(work, "song_cover")));
        view.put("chorus_lyric", fileUrl(s(work, "chorus_lyric")));
        view.put("praise_count", Json.a(work, "_praise").size());
        view.put("comment_count", Json.a(work, "_comments").size());
        view.put("chorus_count", works(w -> i(w, "chorus_id") == i(work, "songid") && i(w, "songid") != i(work, "songid")).size());
        // a joined chorus carries the starter as "partner" (SongFriendsCircleItem.mPartnerUserInfo)
        if (users.get(i(work, "partner_uid")) != null) {
            view.put("partner", userView(users.get(i(work, "partner_uid"))));
        }
        return view;
    }

    /** A room as KRoom reads it (Gson: the JSON types follow the fields). */
    static Map<String, Object> roomView(Map<String, Object> room) {
        Map<String, Object> view = pub(room);
        int rid = i(room, "rid");
        view.put("roomId", rid);
        view.put("kroomId", String.valueOf(rid));
        view.put("pic_url", fileUrl(s(room, "pic_url")));
        view.put("cover", fileUrl(s(room, "pic_url")));
        view.put("bulletin", s(room, "bulletin"));
        Map<String, Object> owner = users.get(i(room, "owner"));
        if (owner != null) {
            view.put("owner_nick", s(owner, "nick"));
            view.put("anchorAvatar", fileUrl(s(owner, "headImg")));
        }
        List<Object> roles = new ArrayList<>();
        roles.add(o("uid", String.valueOf(i(room, "owner")), "role", "500"));
        for (Map.Entry<String, Object> e : Json.m(room, "_roles").entrySet()) {
            roles.add(o("uid", e.getKey(), "role", String.valueOf(e.getValue())));
        }
        view.put("roles", roles);
        view.put("users", Json.a(room, "_inside").size() + i(room, "users"));
        view.put("guide", Boolean.TRUE.equals(room.get("guide")));
        view.put("new_live_flag", Boolean.TRUE.equals(room.get("new_live_flag")));
        view.put("passwd", s(room, "_passwd").isEmpty() ? "" : "1");
        return view;
    }

    static Map<String, Object> room(int rid) {
        Map<String, Object> room = rooms.get(rid);
        if (room == null) {
            throw new ApiServer.ApiError(404, "no room " + rid);
        }
        return room;
    }

    static Map<String, Object> work(int sid) {
        Map<String, Object> work = works.get(sid);
        if (work == null || i(work, "is_deleted") == 1) {
            throw new ApiServer.ApiError(404, "no work " + sid);
        }
        return work;
    }

    static Map<String, Object> song(int id) {
        Map<String, Object> song = songs.get(id);
        if (song == null) {
            throw new ApiServer.ApiError(404, "no song " + id);
        }
        return song;
    }

    /** Works matching the filter, newest first. */
    static List<Map<String, Object>> works(Predicate<Map<String, Object>> filter) {
        return works.values().stream().filter(filter)
                .sorted(Comparator.comparingLong((Map<String, Object> w) -> Json.l(w, "create_at")).reversed()
                        .thenComparing(w -> -i(w, "songid")))
                .collect(Collectors.toList());
    }

    /** A page of a list. */
    static <T> List<T> page(List<T> list, int start, int count) {
        if (start >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + count)));
    }

    static boolean contains(String haystack, String needle) {
        return haystack != null && needle != null && haystack.toLowerCase().contains(needle.toLowerCase());
    }

    // ---- files ----

    /** The address of a seed or uploaded file (empty for none; full URLs stay as they are). */
    static String fileUrl(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
            return name == null ? "" : name;
        }
        return ApiServer.url("act", "/files/" + name);
    }

    static File file(String name) {
        File uploaded = new File(new File(ApiServer.workDir, "uploads"), name);
        if (uploaded.isFile()) {
            return uploaded;
        }
        return new File(new File(ApiServer.dataDir, "files"), name);
    }

    /** Keeps an uploaded file and returns its name under /files/. */
    static String save(Req.Upload upload, String prefix) throws IOException {
        File dir = new File(ApiServer.workDir, "uploads");
        dir.mkdirs();
        String ext = "";
        int dot = upload.filename == null ? -1 : upload.filename.lastIndexOf('.');
        if (dot >= 0) {
            ext = upload.filename.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        }
        String name = prefix + "_" + System.currentTimeMillis() + "_" + next("upload", 0) + ext;
        Files.write(new File(dir, name).toPath(), upload.data);
        return name;
    }

    static long now() {
        return System.currentTimeMillis();
    }
}
