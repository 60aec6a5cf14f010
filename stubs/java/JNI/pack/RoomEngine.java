package JNI.pack;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the room engine of the native "proto-jni" library behind KRoomJNI, KRadioJNI,
 * KMicJNI and their helpers: the one karaoke or radio room this session is in, kept here (users,
 * roles, seats, the mic queue, charm, room settings), and answered through ProtoInterface's
 * callback JSON (callback_type 17 room commands, 18 mic events) in the shapes the dispatchers
 * parse. The room itself (name, owner, cover) comes from the server's room list through
 * updateUser; its password and roles stay with the gateway, which each join asks, and a changed
 * introduction or notice is told to it for the room lists. The gateway's
 * answer to the first join also tells who is inside already (with roles and seats), the song
 * queue with its singer on the mic, the unopened red envelopes and a radio room's live.
 */
final class RoomEngine {
	static final Gson gson = new Gson();
	static final int SEATS = 8;

	static KRoom room;
	static boolean radio;
	static boolean joined;
	static KRoomUserInfo me;
	static KRoomInfo info;
	static final Map<Integer, KRoomUserInfo> users = new LinkedHashMap<>();
	static final List<KRoomUserInfo> blackList = new ArrayList<>();
	static final SeatInfo[] seats = new SeatInfo[SEATS];
	static final int[] seatOf = new int[SEATS];
	static int seatMode;
	static final List<Integer> seatRequests = new ArrayList<>();
	static final Map<Integer, Integer> seatInvites = new LinkedHashMap<>();
	/** The mic queue: the playing item (start 1) first, then the waiting ones. */
	static final List<KMicItem> queue = new ArrayList<>();
	static int playMode;
	static int nextItemId = 1;
	static long itemStartTime;
	static long roomCharm;
	static long joinTime;
	static boolean muted;
	/** The room's red envelopes still to be opened, told to a joiner (902) once the room is set up. */
	static JSONArray packets = new JSONArray();

	private RoomEngine() {
	}

	static JSONObject json(Object model) {
		try {
			return new JSONObject(gson.toJson(model));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONArray jsonList(List<?> models) {
		try {
			return new JSONArray(gson.toJson(models));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A room command (callback_type 17). */
	static void command(int method, Object... keyValues) {
		JSONObject o = ProtoEngine.obj(keyValues);
		try {
			o.put("method", method);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		ProtoEngine.post(17, o);
	}

	/** A mic event (callback_type 18). */
	static void micEvent(int method, Object... keyValues) {
		JSONObject o = ProtoEngine.obj(keyValues);
		try {
			o.put("method", method);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		ProtoEngine.post(18, o);
	}

	/** Sets one property (by its JSON key) on a model's propers through its JSON form. */
	static <T> T withProper(T propers, Class<T> type, String key, String value) {
		JsonObject o = gson.toJsonTree(propers).getAsJsonObject();
		o.addProperty(key, value);
		return gson.fromJson(o, type);
	}

	static synchronized void setUser(UserInfo user, boolean radioRoom, KRoom kroom) {
		radio = radioRoom;
		if (kroom != null) {
			room = kroom;
		}
		if (user != null) {
			KRoomUserInfo self = new KRoomUserInfo();
			KRoomUserInfo.convertKroomFromUserInfo(self, user);
			if (me != null && me.uid == self.uid) {
				self.role = me.role;
				self.propers.room_anchor = me.propers.room_anchor;
				self.propers.worksNum = me.propers.worksNum;
			}
			me = self;
			if (users.containsKey(me.uid)) {
				users.put(me.uid, me);
			}
		}
	}

	static int myUid() {
		return me != null ? me.uid : ProtoEngine.uid;
	}

	static int roleOf(int uid) {
		if (room == null) {
			return 10;
		}
		if (room.getOwner() == uid) {
			return 500;
		}
		if (room.getRoles() != null) {
			for (KRoom.RolesBean r : room.getRoles()) {
				if (String.valueOf(uid).equals(r.getUid())) {
					try {
						return Integer.parseInt(r.getRole());
					} catch (NumberFormatException e) {
						return 10;
					}
				}
			}
		}
		return 10;
	}

	/** A room mode (changeRoomMode: 1 seats, 2 seats with songs, 3 melee) as the app's mode numbers it (4, 6, 7; 0 free mic). */
	static int modeCode(int roomMode) {
		return roomMode == 1 ? 4 : roomMode == 2 ? 6 : roomMode == 3 ? 7 : 0;
	}

	static boolean isManager() {
		return me != null && (me.role == 500 || me.role == 400);
	}

	/**
	 * Joins a room. The room manager of the gateway (POST /proto/room) checks the password, the
	 * room's black list and its limit and tells this user's role there; without its answer nobody
	 * enters (408).
	 */
	static boolean join(int uid, String nick, String headImg, int rid, String password, int port) {
		if (port == 566) {
			// the guide's virtual room manager (vroomgr) keeps each newcomer's own practice room, not the room manager's rooms
			return enter(uid, nick, headImg, rid, port, 0, 10, null);
		}
		int reason;
		int role = 10;
		JSONObject answer = null;
		Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(uid));
		form.put("token", ProtoEngine.token);
		form.put("rid", String.valueOf(rid));
		form.put("password", password == null ? "" : password);
		try {
			answer = ProtoEngine.postForm("/proto/room", form);
			reason = answer.optInt("reason");
			role = answer.optInt("role", role);
		} catch (IOException | JSONException e) {
			LogUtil.info("RoomEngine", "room check unanswered: " + e);
			reason = 408;
		}
		return enter(uid, nick, headImg, rid, port, reason, role, answer);
	}

	private static synchronized boolean enter(int uid, String nick, String headImg, int rid, int port,
			int serverReason, int serverRole, JSONObject inside) {
		if (!ProtoEngine.logined || uid != ProtoEngine.uid || room == null || room.getRid() != rid) {
			command(601, "roomId", rid, "rescode", 403, "reason", "not logged in");
			return false;
		}
		if (serverReason != 0) {
			command(601, "roomId", rid, "rescode", serverReason, "reason", serverReason == 4 ? "wrong password"
					: serverReason == 788 ? "room full" : serverReason == 408 ? "no answer" : "refused");
			return false;
		}
		if (me == null || me.uid != uid) {
			me = new KRoomUserInfo();
			me.uid = uid;
		}
		me.nick = nick;
		me.avatar = headImg;
		me.propers.avatar = headImg;
		me.role = serverRole;
		if (inside != null) me.propers.worksNum = inside.optInt("worksNum");
		if (room.isRadio() && uid == room.getOwner()) me.propers.room_anchor = 1;
		String passwd = room.passwd;
		if (room.getLimit() > 0 && users.size() >= room.getLimit() && !users.containsKey(uid)) {
			command(601, "roomId", rid, "rescode", 788, "reason", "room full");
			return false;
		}
		if (info == null || info.roomId != rid) {
			info = new KRoomInfo();
			info.initKRoomInfo(room);
			info.bulletin = info.getPropers().bulletin = room.getBulletin() == null ? "" : room.getBulletin();
			info.passwd = passwd;
			info.getPropers().mode = room.getMode();
			// the room's mode as the app numbers it: a game (pk) or else the seat mode (1, 2, 3 are 4, 6, 7)
			info.mode = room.getPk() != 0 ? room.getPk() : modeCode(room.getMode());
			info.getPropers().pk = info.mode;
			// a radio room of live type 4: its owner is the one who goes live
			if (room.isRadio()) info.getPropers().live_type = 4;
			// the server offers the melee game (less-win-more) and the multi KTV mode in its KTV rooms
			if (!room.isRadio()) info.getPropers().less_win_more_opened = 1;
			if (!room.isRadio()) info.getPropers().radio_ktv_opened = 1;
			users.clear();
			queue.clear();
			seatRequests.clear();
			seatInvites.clear();
			for (int i = 0; i < SEATS; i++) {
				seats[i] = new SeatInfo();
				seats[i].enable = 1;
				seatOf[i] = 0;
			}
			roomCharm = room.getScore();
			blackList.clear();
			seatMode = 0;
			playMode = 0;
			seed(inside == null ? new JSONObject() : inside);
		}
		users.put(uid, me);
		joined = true;
		joinTime = System.currentTimeMillis();
		JSONObject propers = ProtoEngine.obj("room_rank", 0, "room_score", roomCharm, "charm_rank", 0,
				"roompk_score", 0, "roompk_next_lvl_score", 0, "roompk_lvl_img", "");
		command(600, "roomId", rid, "propers", ProtoEngine.obj("port", port));
		command(606, "users", jsonList(new ArrayList<>(users.values())).toString(), "propers", propers);
		if (radio) {
			postSeats();
		}
		// the room's properties come last: the app sets the room up on them
		command(696, "msgid", 0, "propers", ProtoEngine.obj("room_rank", 0, "room_score", roomCharm, "official", 0,
				"global_gift", 0, "roompk_score", 0, "roompk_next_lvl_score", 0, "roompk_lvl_img", "",
				"rp_gid", 0, "rp_mincoin", 0, "rp_maxnum", 0, "rp_opencost", 0, "rp_raise_cond", 0,
				"rp_push_cond", 0, "raise_countdown", 0, "expand_countdown", 0));
		if (packets.length() > 0) {
			command(902, "red_packets", packets.toString(), "propers", ProtoEngine.obj("svrtime", System.currentTimeMillis() / 1000));
		}
		KMicItem singing = currentItem();
		if (singing != null && singing.uid != uid) {
			// another user's turn is on: the joiner hears of the item and that it is sung
			micEvent(701, "kMicItem", gson.toJson(singing), "order", 1);
			micEvent(704, "itemId", singing.id, "time", singing.time, "propers", ProtoEngine.obj("start", 1));
		}
		KRadioJNI.announceLive();
		return true;
	}

	/** A room user from the gateway's view of a user. */
	static KRoomUserInfo userFrom(JSONObject view) {
		KRoomUserInfo u = new KRoomUserInfo();
		KRoomUserInfo.convertKroomFromUserInfo(u, gson.fromJson(view.toString(), UserInfo.class));
		u.propers.worksNum = view.optInt("worksNum");
		return u;
	}

	/** The room as the gateway holds it: its users with their roles and seats, the song queue (its head on the mic), envelopes, live. */
	private static void seed(JSONObject inside) {
		JSONArray list = inside.optJSONArray("users");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject view = list.optJSONObject(i);
			KRoomUserInfo u = userFrom(view);
			u.role = view.optInt("role", 10);
			users.put(u.uid, u);
			if (view.optInt("seat") > 0) {
				sit(u.uid, view.optInt("seat") - 1);
			}
		}
		JSONArray songs = inside.optJSONArray("queue");
		for (int i = 0; songs != null && i < songs.length(); i++) {
			JSONObject song = songs.optJSONObject(i);
			KMicItem item = newItem(song.optInt("uid"), song.optInt("songid"), song.optInt("song_time") / 1000,
					song.optString("songname"), song.optString("lyric_url"), song.optString("song_url"), song.optString("singer"),
					song.optString("music_orig"));
			queue.add(item);
		}
		startNext();
		packets = inside.optJSONArray("packets") == null ? new JSONArray() : inside.optJSONArray("packets");
		KRadioJNI.enterRoom(inside.optJSONObject("live"), inside.optJSONArray("callers"));
	}

	static synchronized boolean leave() {
		if (!joined) {
			return false;
		}
		int uid = myUid();
		users.remove(uid);
		for (int i = 0; i < SEATS; i++) {
			if (seatOf[i] == uid) {
				seatOf[i] = 0;
				seats[i].uid = 0;
			}
		}
		seatRequests.remove(Integer.valueOf(uid));
		MeleeGame.reset();
		joined = false;
		noticeSeq = -1;
		return true;
	}

	static KRoomUserInfo user(int uid) {
		KRoomUserInfo u = users.get(uid);
		if (u != null) {
			return u;
		}
		for (KRoomUserInfo black : blackList) {
			if (black.uid == uid) {
				return black;
			}
		}
		return null;
	}

	/** A user the room does not hold, as far as the caller's data tells. */
	static KRoomUserInfo stranger(int uid, String nick, String avatar) {
		KRoomUserInfo u = user(uid);
		if (u != null) {
			return u;
		}
		u = new KRoomUserInfo();
		u.uid = uid;
		u.nick = nick;
		u.name = nick;
		u.avatar = avatar;
		u.role = roleOf(uid);
		return u;
	}

	static String userJson(int uid) {
		KRoomUserInfo u = user(uid);
		return u == null ? "" : gson.toJson(u);
	}

	/** A chat line (to a user, or 0 for all) under the sender's session id, which comes back with it. */
	static synchronized boolean sendText(int targetUid, String content, String sessionId) {
		if (!joined) {
			return false;
		}
		if (me.role == 2000) {
			command(629, "opcode", 605, "reason", "muted");
			return false;
		}
		KRoomUserInfo to = targetUid == 0 ? new KRoomUserInfo() : stranger(targetUid, null, null);
		// The sender shows a message without a session id itself; one with a session id comes back as its confirmation.
		if (sessionId != null && !sessionId.isEmpty()) command(605, "msg", content, "from", gson.toJson(me), "to", gson.toJson(to),
				"timestamp", (int) (System.currentTimeMillis() / 1000), "propers",
				ProtoEngine.obj("barrage", 0, "sessionId", sessionId == null ? "" : sessionId));
		return true;
	}

	/**
	 * A gift from this user: count of the gift to each receiver, paid through the gateway (POST
	 * /proto/room/gift, on the proto thread); each paid gift shows in the room (628), and the pay
	 * result (679: 200, 10022 when the balance is short) carries the send's time as its "sid" and the
	 * balances left.
	 */
	static boolean sendGift(List<Integer> receivers, GiftBean gift, int count, int bid, long sid, String fromInfo) {
		if (!joined) {
			return false;
		}
		int rid = info.roomId;
		ProtoEngine.execute(() -> {
			int reason = 0;
			JSONObject answer = new JSONObject();
			for (int receiver : receivers) {
				Map<String, String> form = new HashMap<>();
				form.put("uid", String.valueOf(myUid()));
				form.put("token", ProtoEngine.token);
				form.put("rid", String.valueOf(rid));
				form.put("gid", String.valueOf(gift.giftId));
				form.put("qty", String.valueOf(count));
				form.put("to", String.valueOf(receiver));
				form.put("bid", String.valueOf(bid));
				try {
					answer = ProtoEngine.postForm("/proto/room/gift", form);
					reason = answer.optInt("reason");
				} catch (IOException | JSONException e) {
					reason = 408;
				}
				if (reason != 0) {
					break;
				}
				giftShown(receiver, gift, count, fromInfo);
			}
			command(679, "rescode", reason == 0 ? 200 : reason == 402 ? 10022 : reason, "errmsg",
					reason == 0 || reason == 402 ? "" : reason == 408 ? "no answer" : "refused", "propers",
					ProtoEngine.obj("sid", sid, "coin", answer.optInt("coin"), "walletBalance", answer.optInt("balance")));
		});
		return true;
	}

	/** A paid gift reaches its receiver: charm grows, the room sees it (628) and the charm on the mic (703). */
	private static synchronized void giftShown(int receiver, GiftBean gift, int count, String fromInfo) {
		KRoomUserInfo to = stranger(receiver, null, null);
		int charm = gift.price * count;
		to.propers.total_charm += charm;
		to.propers.mic_charm += charm;
		roomCharm += charm;
		KMicItem mic = currentItem();
		if (mic != null && mic.uid == receiver) {
			mic.propers.ticket += charm;
		}
		gift.session = myUid() + "_" + System.currentTimeMillis();
		List<KRoomUserInfo> micUsers = new ArrayList<>();
		for (int i = 0; i < SEATS; i++) {
			if (seatOf[i] != 0 && users.containsKey(seatOf[i])) {
				micUsers.add(users.get(seatOf[i]));
			}
		}
		command(628, "users", jsonList(micUsers).toString(), "gift", gson.toJson(gift), "from", gson.toJson(me),
				"to", gson.toJson(to), "num", count, "total_charm", to.propers.total_charm, "propers",
				ProtoEngine.obj("from_info", fromInfo == null ? "" : fromInfo));
		command(695, "rescode", 0, "reason", "", "gift", gson.toJson(gift));
		// the charm on the mic is the singer's, whoever got this gift (with no singer, the receiver's: a radio's anchor)
		KRoomUserInfo onMic = mic == null ? to : stranger(mic.uid, null, null);
		micEvent(703, "charm", (long) onMic.propers.total_charm, "total_charm", roomCharm, "charm_rank", 0);
		KRoomJNI.giftChallengeTickets(receiver, charm);
	}

	static int parseInt(String value) {
		try {
			return value == null ? 0 : (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Tells the gateway's room manager (POST /proto/room/set) a password, role, introduction or notice set in this room. */
	static void tellGateway(String... keyValues) {
		final Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(myUid()));
		form.put("token", ProtoEngine.token);
		form.put("rid", String.valueOf(info.roomId));
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			form.put(keyValues[i], keyValues[i + 1]);
		}
		ProtoEngine.execute(() -> {
			try {
				ProtoEngine.postForm("/proto/room/set", form);
			} catch (IOException | JSONException e) {
				LogUtil.info("RoomEngine", "room change unsent: " + e);
			}
		});
	}

	/** The room's system notices seen so far (-1: none asked yet in this room), and when they were last asked. */
	static int noticeSeq = -1;
	static long noticeCheck;

	/** Every few seconds in a room, asks the gateway (POST /proto/room/notices) for its new system notices: a mic event 735 each. */
	static synchronized void checkNotices(long now) {
		if (!joined || info == null || now - noticeCheck < 3000) {
			return;
		}
		noticeCheck = now;
		final int rid = info.roomId;
		final Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(myUid()));
		form.put("token", ProtoEngine.token);
		form.put("rid", String.valueOf(rid));
		form.put("after", String.valueOf(noticeSeq));
		ProtoEngine.execute(() -> {
			try {
				JSONObject answer = ProtoEngine.postForm("/proto/room/notices", form);
				JSONArray list = answer.optJSONArray("list");
				synchronized (RoomEngine.class) {
					if (!joined || info == null || info.roomId != rid || answer.optInt("reason") != 0) {
						return;
					}
					noticeSeq = answer.optInt("seq");
					for (int k = 0; list != null && k < list.length(); k++) {
						micEvent(735, "itemId", 0, "propers", ProtoEngine.obj("content", list.getJSONObject(k).optString("content")));
					}
				}
			} catch (IOException | JSONException e) {
				LogUtil.info("RoomEngine", "room notices not asked: " + e);
			}
		});
	}

	static synchronized boolean setRole(int targetUid, int role) {
		if (!joined || !isManager()) {
			command(629, "opcode", 615, "reason", "no permission");
			return false;
		}
		KRoomUserInfo target = stranger(targetUid, null, null);
		target.role = role;
		if (role == 3000) {
			users.remove(targetUid);
			if (!blackList.contains(target)) {
				blackList.add(target);
			}
		} else {
			blackList.remove(target);
		}
		tellGateway("target", String.valueOf(targetUid), "role", String.valueOf(role));
		command(615, "user", gson.toJson(target), "role", role, "admin", gson.toJson(me));
		// 624 tells the blocked user they are out of the room (the room shows its exit dialog): only to that user
		if (role == 3000 && targetUid == myUid()) {
			command(624, "op", gson.toJson(me), "user", gson.toJson(target), "time", 0, "reason", "");
		}
		return true;
	}

	static synchronized List<KRoomUserInfo> usersWithRole(int role) {
		List<KRoomUserInfo> list = new ArrayList<>();
		for (KRoomUserInfo u : users.values()) {
			if (u.role == role) {
				list.add(u);
			}
		}
		for (KRoomUserInfo u : blackList) {
			if (u.role == role) {
				list.add(u);
			}
		}
		return list;
	}

	static synchronized String roleList(int role) {
		return ProtoEngine.obj("users", jsonList(usersWithRole(role))).toString();
	}

	/** A room setting changed: the new room info (668), then the notice that it changed (625, read back by the app). */
	static synchronized void roomChanged() {
		command(668, "rinfo", gson.toJson(info));
		command(625);
	}

	static synchronized boolean changeRoom(String name, String intro, String bulletin, Integer type, String password) {
		if (!joined || !isManager()) {
			return false;
		}
		if (name != null) {
			info.name = name;
			room.rname = name;
		}
		if (intro != null) {
			info.intro = intro;
			info.getPropers().intro = intro;
			tellGateway("intro", intro);
		}
		if (bulletin != null) {
			info.bulletin = bulletin;
			info.getPropers().bulletin = bulletin;
			tellGateway("bulletin", bulletin);
		}
		if (type != null) {
			info.type = type;
			info.passwd = password;
			info.getPropers().passwd = password;
			room.passwd = password;
			tellGateway("type", String.valueOf(type), "passwd", password == null ? "" : password);
		}
		roomChanged();
		return true;
	}

	static synchronized boolean changeRoomProper(String key, String value) {
		if (!joined || !isManager()) {
			return false;
		}
		info.propers = withProper(info.getPropers(), KRoomInfo.Propers.class, key, value);
		roomChanged();
		return true;
	}

	static synchronized boolean changeMyProper(int uid, String key, String value) {
		KRoomUserInfo u = uid == myUid() ? me : user(uid);
		if (u == null) {
			return false;
		}
		u.propers = withProper(u.propers, KRoomUserInfo.Propers.class, key, value);
		if (joined) {
			command(633, "uinfo", gson.toJson(u));
		}
		return true;
	}

	/** The media channel and its key (callback 691). */
	static synchronized boolean dynamicKey() {
		if (!joined) {
			return false;
		}
		String channel = (radio ? "radio_" : "ktv_") + info.roomId;
		command(691, "rescode", 0, "channelName", channel, "dKey",
				Integer.toHexString((channel + ProtoEngine.token + myUid()).hashCode()));
		return true;
	}

	static synchronized void userListMore(int offset, int num) {
		List<KRoomUserInfo> all = new ArrayList<>(users.values());
		List<KRoomUserInfo> page = new ArrayList<>();
		for (int i = offset; i < all.size() && page.size() < num; i++) {
			page.add(all.get(i));
		}
		command(608, "start", offset, "num", page.size(), "users", jsonList(page).toString());
	}

	// ---- seats ----

	static void postSeats() {
		command(686, "infos", jsonList(seatList()).toString(), "seatMode", seatMode, "propers",
				ProtoEngine.obj("group", 0));
	}

	/**
	 * Users just seated, as the room reads them: a karaoke room takes the seat list (686); a radio
	 * room's seat grid takes each seated user's info (633), its mic_position the seat.
	 */
	static void postSeated(List<Integer> uids) {
		if (!room.isRadio()) {
			postSeats();
			return;
		}
		for (int uid : uids) {
			if (seatIndexOf(uid) >= 0) {
				command(633, "uinfo", gson.toJson(users.get(uid)));
			}
		}
	}

	/** The seats, each with its user's nick, avatar and charm. */
	static List<SeatInfo> seatList() {
		List<SeatInfo> list = new ArrayList<>();
		for (int i = 0; i < SEATS; i++) {
			SeatInfo s = seats[i];
			s.uid = seatOf[i];
			KRoomUserInfo u = users.get(seatOf[i]);
			if (u != null) {
				s.propers.avatar = u.avatar;
				s.propers.nick = u.nick;
				s.propers.sex = u.propers.sex;
				s.propers.seatResUrl = u.propers.seatResUrl;
				s.propers.rmic_charm = u.propers.mic_charm;
			} else {
				s.propers = new SeatInfo.Propers();
			}
			list.add(s);
		}
		return list;
	}

	static int seatIndexOf(int uid) {
		for (int i = 0; i < SEATS; i++) {
			if (seatOf[i] == uid) {
				return i;
			}
		}
		return -1;
	}

	static boolean sit(int uid, int seat) {
		if (seatIndexOf(uid) >= 0) {
			return true;
		}
		if (seat < 0 || seat >= SEATS || seatOf[seat] != 0 || seats[seat].enable != 1) {
			seat = -1;
			for (int i = 0; i < SEATS; i++) {
				if (seatOf[i] == 0 && seats[i].enable == 1) {
					seat = i;
					break;
				}
			}
		}
		if (seat < 0) {
			return false;
		}
		seatOf[seat] = uid;
		KRoomUserInfo u = users.get(uid);
		if (u != null) {
			u.propers.mic_position = seat;
		}
		return true;
	}

	static synchronized boolean applySeat() {
		if (!joined) {
			return false;
		}
		int uid = myUid();
		if (seatMode == 0 || isManager()) {
			if (!sit(uid, -1)) {
				command(629, "opcode", 686, "reason", "no free seat");
				return false;
			}
			postSeats();
			return true;
		}
		if (!seatRequests.contains(uid)) {
			seatRequests.add(uid);
		}
		command(683, "uid", uid, "total_req", seatRequests.size());
		return true;
	}

	static synchronized boolean cancelApplySeat() {
		if (!seatRequests.remove(Integer.valueOf(myUid()))) {
			return false;
		}
		command(684, "uid", myUid(), "total_req", seatRequests.size());
		return true;
	}

	static synchronized boolean seatRequestList() {
		if (!joined) {
			return false;
		}
		List<KRoomUserInfo> list = new ArrayList<>();
		for (int uid : seatRequests) {
			KRoomUserInfo u = users.get(uid);
			if (u != null) {
				list.add(u);
			}
		}
		command(690, "users", jsonList(list).toString(), "propers", ProtoEngine.obj("total_req", list.size()));
		return true;
	}

	/** accept 0 with uid 0 turns every request down. */
	static synchronized boolean confirmApply(int uid, int accept, int seat) {
		if (!joined || !isManager()) {
			return false;
		}
		List<Integer> handled = new ArrayList<>();
		if (uid == 0) {
			handled.addAll(seatRequests);
		} else if (seatRequests.contains(uid)) {
			handled.add(uid);
		}
		for (int u : handled) {
			seatRequests.remove(Integer.valueOf(u));
			if (accept == 1) {
				sit(u, seat);
			}
			command(684, "uid", u, "total_req", seatRequests.size());
		}
		if (accept == 1) {
			postSeated(handled);
		}
		return !handled.isEmpty();
	}

	static synchronized boolean inviteSeat(int uid, int seat) {
		if (!joined || !isManager()) {
			return false;
		}
		// The invited room users other than this session's are played here: they take the seat.
		if (uid == myUid() || users.containsKey(uid)) {
			boolean ok = sit(uid, seat);
			postSeated(Arrays.asList(uid));
			return ok;
		}
		seatInvites.put(uid, seat);
		command(673, "op", 1, "opuid", myUid(), "uinfo", gson.toJson(stranger(uid, null, null)));
		return true;
	}

	static synchronized boolean answerSeatInvite(int inviterUid, int accept) {
		Integer seat = seatInvites.remove(myUid());
		if (accept == 1 && joined) {
			boolean ok = sit(myUid(), seat == null ? -1 : seat);
			postSeated(Arrays.asList(myUid()));
			return ok;
		}
		command(675, "uid", myUid(), "accept", accept == 1);
		return true;
	}

	static synchronized boolean leaveSeat(int uid) {
		int seat = seatIndexOf(uid);
		if (seat < 0) {
			return false;
		}
		seatOf[seat] = 0;
		KRoomUserInfo u = users.get(uid);
		if (u != null) {
			u.propers.mic_position = 0;
		}
		postSeats();
		return true;
	}

	/** type 0 mutes (value 1) or opens the seat's mic, type 1 opens (value 1) or locks the seat. */
	static synchronized boolean changeSeatStatus(int position, int type, int value) {
		int seat = position;
		if (!joined || !isManager() || seat < 0 || seat >= SEATS) {
			return false;
		}
		if (type == 0) {
			seats[seat].mute = value;
		} else {
			seats[seat].enable = value;
			if (value == 0) {
				seatOf[seat] = 0;
			}
		}
		postSeats();
		return true;
	}

	static synchronized boolean changeSeatMode(int mode) {
		if (!joined || !isManager()) {
			return false;
		}
		seatMode = mode;
		postSeats();
		return true;
	}

	// ---- mic queue ----

	static KMicItem currentItem() {
		return !queue.isEmpty() && queue.get(0).start == 1 ? queue.get(0) : null;
	}

	static KMicItem item(int id) {
		for (KMicItem item : queue) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	static synchronized KMicItem addItem(int songId, int seconds, String songName, String lyricUrl, String songUrl,
			String singer, String musicOrig) {
		if (!joined) {
			return null;
		}
		KMicItem item = newItem(myUid(), songId, seconds, songName, lyricUrl, songUrl, singer, musicOrig);
		queue.add(item);
		return item;
	}

	/** Another user whose song has been sung orders it again at the queue's tail, as a room's regulars do. */
	static synchronized void orderAgain(KMicItem sung) {
		if (sung.uid != myUid()) {
			queue.add(newItem(sung.uid, sung.song, sung.timeLong, sung.songName, sung.propers.lyricUrl, sung.propers.music_url,
					sung.propers.music_artist, sung.propers.music_orig));
		}
	}

	/** A singer's turn with a song (songId 0: a live show). */
	static KMicItem newItem(int uid, int songId, int seconds, String songName, String lyricUrl, String songUrl,
			String singer, String musicOrig) {
		KMicItem item = new KMicItem();
		item.id = nextItemId++;
		item.uid = uid;
		item.song = songId;
		item.songName = songName;
		item.time = seconds;
		item.timeLong = seconds;
		item.userInfo = uid == myUid() ? me : users.get(uid);
		item.propers.lyricUrl = lyricUrl;
		item.propers.music_url = songUrl;
		item.propers.music_artist = singer;
		item.propers.music_orig = musicOrig;
		item.propers.timeLong = seconds;
		item.propers.rid = info.roomId;
		item.propers.video = songId == 0 ? 1 : 0;
		return item;
	}

	/** Starts the head of the queue when nothing plays; returns the started item. */
	static KMicItem startNext() {
		if (queue.isEmpty() || queue.get(0).start == 1) {
			return null;
		}
		KMicItem next = queue.get(0);
		next.start = 1;
		next.ready = 1;
		next.propers.start = (int) (System.currentTimeMillis() / 1000);
		itemStartTime = System.currentTimeMillis();
		KMicJNI.timeTurn(next);
		return next;
	}

	static synchronized KMicItem removeItem(int id) {
		KMicItem item = item(id);
		if (item == null) {
			return null;
		}
		if (item.uid != myUid() && !isManager()) {
			return null;
		}
		queue.remove(item);
		return item;
	}

	static synchronized void leaveQueue() {
		List<KMicItem> mine = new ArrayList<>();
		for (KMicItem item : queue) {
			if (item.uid == myUid()) {
				mine.add(item);
			}
		}
		queue.removeAll(mine);
	}

	/** Moves a waiting item to a place (0 = head, unless an item plays there). */
	static synchronized boolean moveItem(int id, int place) {
		KMicItem item = item(id);
		if (item == null || item.start == 1 || (!isManager() && item.uid != myUid())) {
			return false;
		}
		queue.remove(item);
		int first = currentItem() != null ? 1 : 0;
		int pos = Math.max(first, Math.min(queue.size(), place));
		queue.add(pos, item);
		return true;
	}

	static synchronized List<KMicItem> queueCopy() {
		return new ArrayList<>(queue);
	}

	static String userList(List<KRoomUserInfo> list) {
		return jsonList(list).toString();
	}
}
