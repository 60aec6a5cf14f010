package JNI.pack;

import com.google.gson.Gson;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.opensdk.api.IAVEngine;

/**
 * Stand-in for the live-show bridge of the native "proto-jni" library: the one live room this
 * session hosts or watches, kept here (the room, its users and roles, the call list, contributions
 * and settings) and answered through callback_type 20, whose "method" is the RoomEvent ordinal
 * LiveRoomEventDispatcher matches. A host's createLive opens the room; a watcher's JoinRoom enters
 * the anchor's room once the gateway (gateway.<domain>/proto/live) says the show is on air; gifts are
 * charged through /proto/live/gift and a finished show is taken off the air there. The gateway's answer
 * also brings the show's other users and settings from the server's data: a watcher finds its audience
 * inside, while on a host's own show they come in one by one, follow the anchor and ask for calls once
 * the call list is open; a watcher's call request is answered as the show's data says. Roles set in the
 * room and follows are told to /proto/live/set. A user's chat line goes to the others only. Another
 * user's client whose call the anchor accepts goes on the mic of the show's video channel (the video
 * engine then reports them joined) and leaves it when the call or the show ends.
 */
public class LiveRoomJNI {
	private static final Gson gson = new Gson();

	/** The live room (an empty one, room id 0, outside a room). */
	public static LRoomInfo mLRoomInfo = new LRoomInfo();
	/** The room's anchor (null outside a room). */
	public static LRoomUserInfo mLRoomUserInfo;

	private static LRoomUserInfo me;
	private static final Map<Integer, LRoomUserInfo> users = new LinkedHashMap<>();
	private static final Map<Integer, Integer> contributions = new HashMap<>();
	private static final List<Integer> callList = new ArrayList<>();
	private static int callUid;
	private static long callStart;
	private static boolean joined;
	private static boolean living;
	private static long liveStart;
	private static String host;
	private static int port;
	private static int inviteCount;
	private static int liveCount;
	/** Counts the shows entered, so what the other users were about to do in an earlier one is dropped. */
	private static int show;
	/** Audience members who ask for a call once the call list is open. */
	private static final List<Integer> callers = new ArrayList<>();
	/** Audience members who follow the anchor during the show. */
	private static final List<Integer> followers = new ArrayList<>();
	/** The audience members who followed the anchor during this show (the end screen's new fans). */
	private static int newFans;
	/** How the anchor answers this user's call request: "accept", "refuse", or nothing yet. */
	private static String callReply = "";
	/** Time between two acts of the show's other users. */
	private static final long STEP = 1500;
	private static final ScheduledExecutorService others = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "live-others");
		t.setDaemon(true);
		return t;
	});

	private static void event(RoomEvent event, Object... keyValues) {
		JSONObject o = ProtoEngine.obj(keyValues);
		try {
			o.put("method", event.ordinal());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		ProtoEngine.post(20, o);
	}

	private static String json(Object model) {
		return gson.toJson(model);
	}

	private static LRoomUserInfo userOf(int uid) {
		LRoomUserInfo u = users.get(uid);
		if (u == null) {
			u = new LRoomUserInfo();
			u.uid = uid;
			UserInfo info = UserInfoManager.getInstance().getUserInfoAsync(uid, null, null);
			if (info != null) {
				LRoomUserInfo.convertUserInfo(u, info);
			}
		}
		return u;
	}

	/** Prepares a session with the anchor manager for this user. */
	public static synchronized void init(String appKey, String headImg, int uid, String nick, String anchorMgrHost, int anchorMgrPort) {
		host = anchorMgrHost;
		port = anchorMgrPort;
		if (me == null || me.uid != uid) {
			me = new LRoomUserInfo();
			me.uid = uid;
		}
		me.nick = nick;
		me.avatar = headImg;
	}

	public static synchronized void setUserInfo(UserInfo user, boolean refresh) {
		if (user == null) {
			return;
		}
		if (me == null) {
			me = new LRoomUserInfo();
		}
		LRoomUserInfo.convertUserInfo(me, user);
		if (joined && refresh) {
			users.put(me.uid, me);
		}
	}

	private static boolean sessionReady() {
		return ProtoEngine.logined && me != null && me.uid == ProtoEngine.uid && host != null;
	}

	/** Enters anchorUid's show; a watcher with the anchor manager's answer about it (its audience is inside already). */
	private static void enter(int anchorUid, String title, JSONObject answer) {
		callerOffMic();
		// the anchor as the gateway described it (nick, avatar), taken before the user list is cleared
		LRoomUserInfo anchor = anchorUid == me.uid ? me : userOf(anchorUid);
		users.clear();
		contributions.clear();
		callList.clear();
		callers.clear();
		followers.clear();
		newFans = 0;
		callReply = "";
		callUid = 0;
		show++;
		anchor.role = 500;
		if (anchorUid != me.uid) {
			me.role = answer.optInt("role", 10);
		}
		mLRoomInfo = new LRoomInfo();
		mLRoomInfo.roomId = anchorUid;
		mLRoomInfo.owner = anchorUid;
		mLRoomInfo.name = title;
		mLRoomInfo.roomCover = anchor.avatar;
		mLRoomUserInfo = anchor;
		users.put(anchorUid, anchor);
		if (answer != null) {
			for (LRoomUserInfo u : takeShow(answer)) {
				users.put(u.uid, u);
			}
		}
		users.put(me.uid, me);
		joined = true;
		event(RoomEvent.OnJoinSuccess, "roomId", anchorUid, "contriUInfos", "[]", "propers",
				ProtoEngine.obj("timelong", (System.currentTimeMillis() - liveStart) / 1000, "users", users.size()));
		if (anchorUid != me.uid) {
			event(RoomEvent.OnUserAdd, "uinfo", json(me), "propers", ProtoEngine.obj("users", users.size()));
		}
	}

	/** The host opens a live: the room is the host's own (room id = uid). */
	public static synchronized boolean createLive(int uid, String title, float videoZoom, float videoRatio, int from) {
		if (!sessionReady() || uid != me.uid) {
			event(RoomEvent.OnJoinFailed, "roomId", uid, "rescode", 403, "reason", "not logged in");
			return false;
		}
		living = true;
		liveStart = System.currentTimeMillis();
		liveCount++;
		me.role = 500;
		enter(uid, title, null);
		final int of = show;
		ProtoEngine.execute(() -> {
			JSONObject answer = askShow(uid);
			synchronized (LiveRoomJNI.class) {
				if (answer == null || show != of) {
					return;
				}
				// the audience comes in one by one, then its followers follow; callers ask once the call list is open
				List<LRoomUserInfo> audience = takeShow(answer);
				int step = 0;
				for (LRoomUserInfo u : audience) {
					later(++step, () -> arrive(u));
				}
				for (int fan : followers) {
					later(++step, () -> follow(fan));
				}
				if (mLRoomInfo.getPropers().turn_call_list == 1) {
					later(++step, LiveRoomJNI::askCalls);
				}
			}
		});
		return true;
	}

	/** Asks the anchor manager about anchorUid's show: null when it gives no answer. */
	private static JSONObject askShow(int anchorUid) {
		Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(me.uid));
		form.put("token", ProtoEngine.token);
		form.put("anchor", String.valueOf(anchorUid));
		try {
			return ProtoEngine.postForm("/proto/live", form);
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	/** Takes the show's settings from the anchor manager's answer; gives its audience. */
	private static List<LRoomUserInfo> takeShow(JSONObject answer) {
		LRoomInfo.KProperty p = mLRoomInfo.getPropers();
		JSONObject stage = answer.optJSONObject("stage");
		if (stage != null) {
			p.welcome_join = stage.optString("welcome_join");
			p.on_welcome_join = stage.optInt("on_welcome_join");
			p.follow_thanks = stage.optString("follow_thanks");
			p.on_follow_thanks = stage.optInt("on_follow_thanks");
			p.gift_thanks = stage.optString("gift_thanks");
			p.on_gift_thanks = stage.optInt("on_gift_thanks");
		}
		p.turn_call_list = answer.optInt("call_list");
		callReply = answer.optString("call_reply");
		JSONArray calls = answer.optJSONArray("calls");
		for (int k = 0; calls != null && k < calls.length(); k++) {
			callers.add(calls.optInt(k));
		}
		JSONArray follows = answer.optJSONArray("follows");
		for (int k = 0; follows != null && k < follows.length(); k++) {
			followers.add(follows.optInt(k));
		}
		List<LRoomUserInfo> audience = new ArrayList<>();
		JSONArray inside = answer.optJSONArray("inside");
		for (int k = 0; inside != null && k < inside.length(); k++) {
			JSONObject view = inside.optJSONObject(k);
			LRoomUserInfo u = LRoomUserInfo.convertUserInfo(new LRoomUserInfo(), gson.fromJson(view.toString(), UserInfo.class));
			u.role = view.optInt("role", 10);
			audience.add(u);
		}
		return audience;
	}

	/** Runs what another user of this show does, step times STEP from now, unless the show is left by then. */
	private static void later(int step, Runnable act) {
		final int of = show;
		others.schedule(() -> {
			synchronized (LiveRoomJNI.class) {
				if (joined && show == of) {
					act.run();
				}
			}
		}, step * STEP, TimeUnit.MILLISECONDS);
	}

	private static void arrive(LRoomUserInfo user) {
		users.put(user.uid, user);
		event(RoomEvent.OnUserAdd, "uinfo", json(user), "propers", ProtoEngine.obj("users", users.size()));
	}

	private static void follow(int fan) {
		LRoomUserInfo user = users.get(fan);
		if (user == null) {
			return;
		}
		tellGateway("follower", String.valueOf(fan));
		newFans++;
		event(RoomEvent.OnRoomNotify, "opcode", 0, "fromUinfo", json(user), "toUinfo", json(mLRoomUserInfo), "propers",
				ProtoEngine.obj());
	}

	/** The audience members who want a call ask for one, a step apart. */
	private static void askCalls() {
		int step = 0;
		for (int uid : callers) {
			later(step++, () -> {
				LRoomUserInfo user = users.get(uid);
				if (user != null && mLRoomInfo.getPropers().turn_call_list == 1 && !callList.contains(uid) && callUid != uid) {
					callList.add(uid);
					event(RoomEvent.OnApplyCallNotify, "uInfo", json(user));
				}
			});
		}
	}

	/** Tells the anchor manager (POST /proto/live/set) what happened in this show. */
	private static void tellGateway(String... keyValues) {
		Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(me.uid));
		form.put("token", ProtoEngine.token);
		form.put("anchor", String.valueOf(mLRoomInfo.roomId));
		for (int k = 0; k + 1 < keyValues.length; k += 2) {
			form.put(keyValues[k], keyValues[k + 1]);
		}
		ProtoEngine.execute(() -> {
			try {
				ProtoEngine.postForm("/proto/live/set", form);
			} catch (IOException | JSONException e) {
				// the server's lists miss this change until the next one
			}
		});
	}

	/** A watcher enters the anchor's room. */
	public static synchronized boolean JoinRoom(int anchorUid, int from) {
		if (!sessionReady() || anchorUid == 0) {
			event(RoomEvent.OnJoinFailed, "roomId", anchorUid, "rescode", 403, "reason", "not logged in");
			return false;
		}
		if (me.role == 3000 && mLRoomInfo != null && mLRoomInfo.roomId == anchorUid) {
			event(RoomEvent.OnJoinFailed, "roomId", anchorUid, "rescode", 403, "reason", "locked out of this room");
			return false;
		}
		// The anchor manager says whether the show is on air (400 when not), who its anchor is and who is inside.
		ProtoEngine.execute(() -> {
			JSONObject answer = askShow(anchorUid);
			if (answer == null) {
				event(RoomEvent.OnJoinFailed, "roomId", anchorUid, "rescode", 408, "reason", "no answer");
				return;
			}
			if (answer.optInt("reason") != 0) {
				event(RoomEvent.OnJoinFailed, "roomId", anchorUid, "rescode", answer.optInt("reason"), "reason", "live not on air");
				return;
			}
			if (answer.optInt("role") == 3000) {
				event(RoomEvent.OnJoinFailed, "roomId", anchorUid, "rescode", 403, "reason", "locked out of this room");
				return;
			}
			synchronized (LiveRoomJNI.class) {
				LRoomUserInfo anchor = userOf(anchorUid);
				JSONObject info = answer.optJSONObject("uinfo");
				if (info != null) {
					LRoomUserInfo.convertUserInfo(anchor, gson.fromJson(info.toString(), UserInfo.class));
					users.put(anchorUid, anchor);
				}
				living = true;
				liveStart = System.currentTimeMillis();
				enter(anchorUid, anchor.nick, answer);
				// a show whose anchor finishes it while this user watches (the show's data says when)
				if (answer.optInt("ends_after") > 0) {
					final int of = show;
					others.schedule(() -> anchorFinished(anchorUid, of), answer.optInt("ends_after"), TimeUnit.SECONDS);
				}
			}
		});
		return true;
	}

	/** The anchor of the show this user watches ends it: everyone in the room hears it, and it goes off the air. */
	private static synchronized void anchorFinished(int anchorUid, int of) {
		if (!joined || show != of || !living) {
			return;
		}
		living = false;
		callerOffMic();
		tellGateway("finished", "1");
		long seconds = (System.currentTimeMillis() - liveStart) / 1000;
		event(RoomEvent.OnFinishLiveNotify, "opinfo", json(users.get(anchorUid)), "propers",
				ProtoEngine.obj("timelong", seconds, "users", users.size(), "live_duration", seconds));
	}

	public static synchronized void LeaveRoom() {
		if (!joined) {
			return;
		}
		users.remove(me.uid);
		joined = false;
		if (callUid == me.uid) {
			callUid = 0;
		}
		callList.remove(Integer.valueOf(me.uid));
	}

	/** The host ends the live; everyone in the room hears it. */
	public static synchronized boolean finishLive() {
		if (!joined || !isHost()) {
			return false;
		}
		living = false;
		callerOffMic();
		long income = 0;
		for (int coins : contributions.values()) {
			income += coins;
		}
		long seconds = (System.currentTimeMillis() - liveStart) / 1000;
		Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(me.uid));
		form.put("token", ProtoEngine.token);
		form.put("finish", "1");
		ProtoEngine.execute(() -> {
			try {
				ProtoEngine.postForm("/proto/live", form);
			} catch (IOException | JSONException e) {
				// the show stays listed until the next answer
			}
		});
		event(RoomEvent.OnFinishLiveNotify, "opinfo", json(me), "propers",
				ProtoEngine.obj("timelong", seconds, "users", users.size(), "live_count", liveCount, "live_duration", seconds, "income", income,
						"new_fans", newFans));
		return true;
	}

	// ---- getters ----

	public static LRoomInfo getLRoomInfo() {
		return mLRoomInfo;
	}

	public static LRoomInfo getRoomInfo() {
		return mLRoomInfo;
	}

	/** The room (minified name). */
	public static LRoomInfo b() {
		return mLRoomInfo;
	}

	public static int getMyUid() {
		return me != null ? me.uid : ProtoEngine.uid;
	}

	public static synchronized LRoomUserInfo getUserInfo(int uid) {
		return users.get(uid);
	}

	public static synchronized LRoomUserInfo getRoomUserInfo(int uid) {
		return users.get(uid);
	}

	public static synchronized LRoomUserInfo getLRoomUserInfo(int uid) {
		return userOf(uid);
	}

	/** This user in the room. */
	public static LRoomUserInfo getLRoomUserInfo() {
		return me;
	}

	public static synchronized LRoomUserInfo getLRoomUserInfoById(int uid) {
		return userOf(uid);
	}

	public static synchronized LRoomUserInfo findUserInfo(int uid) {
		return users.get(uid);
	}

	/** A user of the room, or as the user cache knows them (minified name). */
	public static synchronized LRoomUserInfo a(int uid) {
		return userOf(uid);
	}

	/** The anchor, to whom gifts go by default (minified name). */
	public static LRoomUserInfo a() {
		return mLRoomUserInfo;
	}

	public static LRoomUserInfo getHostInfo() {
		return mLRoomUserInfo;
	}

	public static LRoomUserInfo getHostUserInfo() {
		return mLRoomUserInfo;
	}

	public static LRoomUserInfo getLRoomHostInfo() {
		return mLRoomUserInfo;
	}

	/** The user on the mic: the anchor whose show the room carries (the room's top bar shows it as the host). */
	public static synchronized LRoomUserInfo getMicUserInfo() {
		return mLRoomInfo == null ? null : userOf(mLRoomInfo.owner);
	}

	public static synchronized int getUserNum() {
		return users.size();
	}

	public static boolean isHost() {
		return joined && mLRoomInfo != null && mLRoomInfo.owner == getMyUid();
	}

	public static boolean isAnchor() {
		return isHost();
	}

	/**
	 * Whether the room is shown as its anchor's own: the top bar then gives the audience count, the
	 * live's clock and the fan club (the anchor's settings) in place of the anchor's name and follow button.
	 */
	public static boolean isGroupRoom() {
		return isHost();
	}

	public static boolean isLiveRoom() {
		return joined;
	}

	/** Whether the live is on air (minified name). */
	public static boolean c() {
		return joined && living;
	}

	public static String getReportContent() {
		if (mLRoomInfo == null || mLRoomInfo.roomId == 0) {
			return "";
		}
		return ProtoEngine.obj("rid", mLRoomInfo.roomId, "uid", getMyUid(), "timelong",
				(System.currentTimeMillis() - liveStart) / 1000, "users", users.size(), "host", host + ":" + port).toString();
	}

	// ---- messages, gifts, emoji ----

	public static synchronized boolean sendText(int toUid, String text) {
		if (!joined) {
			return false;
		}
		if (me.role == 2000) {
			event(RoomEvent.OnOpFailed, "opcode", RoomEvent.OnUserText.ordinal(), "reason", "muted");
			return false;
		}
		// the line goes to the room's other users; the sender's own screen has it already
		return true;
	}

	public static synchronized boolean sendGift(int count, int toUid, String toNick, String toAvatar, int toRole, int giftId,
			int price, String image, String name, HashMap<String, String> filter, HashMap<String, String> extra) {
		if (!joined) {
			return false;
		}
		// The anchor manager charges the sender (balance or bag item) and books the gift to this show.
		Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(me.uid));
		form.put("token", ProtoEngine.token);
		form.put("anchor", String.valueOf(mLRoomInfo.roomId));
		form.put("to", String.valueOf(toUid));
		form.put("gid", String.valueOf(giftId));
		form.put("qty", String.valueOf(count));
		form.put("bid", filter == null || filter.get("bid") == null ? "0" : filter.get("bid"));
		ProtoEngine.execute(() -> {
			JSONObject answer;
			try {
				answer = ProtoEngine.postForm("/proto/live/gift", form);
			} catch (IOException | JSONException e) {
				answer = ProtoEngine.obj("reason", 408);
			}
			int reason = answer.optInt("reason");
			if (reason != 0) {
				// 10022: the balance is short
				event(RoomEvent.OnSendGiftResult, "rescode", reason == 402 ? 10022 : reason, "errmsg",
						reason == 402 ? "not enough coins" : "refused", "propers", ProtoEngine.obj("gift", giftId));
				return;
			}
			announceGift(count, toUid, toNick, toAvatar, toRole, giftId, price, image, name, extra, answer);
		});
		return true;
	}

	private static synchronized void announceGift(int count, int toUid, String toNick, String toAvatar, int toRole, int giftId,
			int price, String image, String name, HashMap<String, String> extra, JSONObject charged) {
		if (!joined) {
			return;
		}
		LRoomUserInfo to = userOf(toUid);
		if (to.nick == null) {
			to.nick = toNick;
			to.avatar = toAvatar;
			to.role = toRole;
		}
		Integer sum = contributions.get(me.uid);
		contributions.put(me.uid, (sum == null ? 0 : sum) + price * count);
		me.propers.contrib_coins = contributions.get(me.uid);
		LGiftInfo gift = new LGiftInfo();
		gift.id = giftId;
		gift.name = name;
		gift.url = image;
		if (extra != null) {
			gift.session = extra.get("session");
			gift.type = RoomEngine.parseInt(extra.get("type"));
			gift.resource_url = extra.get("resource_url");
			gift.resource_new = extra.get("resource_new");
			gift.resource_idx = RoomEngine.parseInt(extra.get("resource_idx"));
			gift.extra_text = extra.get("extra_text");
		}
		event(RoomEvent.OnRoomGift, "gift", json(gift), "from", json(me), "to", json(to), "num", count, "contriUInfo",
				gson.toJson(contributors()), "propers", ProtoEngine.obj("price", price));
		event(RoomEvent.OnSendGiftResult, "rescode", 200, "errmsg", "", "propers", ProtoEngine.obj("gift", giftId,
				"walletBalance", charged.optInt("balance"), "coin", charged.optInt("coin")));
	}

	private static List<LRoomUserInfo> contributors() {
		List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(contributions.entrySet());
		entries.sort((x, y) -> y.getValue() - x.getValue());
		List<LRoomUserInfo> list = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : entries) {
			LRoomUserInfo u = userOf(e.getKey());
			u.propers.contrib_coins = e.getValue();
			list.add(u);
		}
		return list;
	}

	public static synchronized boolean sendEmoji(int emojiId, String name, int uid) {
		if (!joined) {
			return false;
		}
		LRoomUserInfo from = userOf(uid);
		event(RoomEvent.OnEmojiNotify, "bid", 0, "id", emojiId, "from", json(from), "to", json(from), "propers",
				ProtoEngine.obj("name", name));
		event(RoomEvent.OnEmojiResult, "rescode", 0, "msg", "");
		return true;
	}

	public static synchronized boolean SendLuckyBox(int toUid, int boxType, String uid, String token) {
		if (!joined || !ProtoEngine.token.equals(token)) {
			event(RoomEvent.OnLuckyBoxRsp, "rescode", 403, "reason", "not logged in", "gift", ProtoEngine.obj());
			return false;
		}
		event(RoomEvent.OnLuckyBoxRsp, "rescode", 0, "reason", "", "gift", ProtoEngine.obj("type", boxType, "to", toUid,
				"from", getMyUid()));
		return true;
	}

	private static String redPacket(int type, int num) {
		long now = System.currentTimeMillis() / 1000;
		return ProtoEngine.obj("id", String.valueOf(ProtoEngine.nextSendId()), "uid", getMyUid(), "userNick", me.nick,
				"userHeadImg", me.avatar, "type", type, "gptype", type, "num", num, "btime", now, "etime", now + 60,
				"anchor_type", 0, "authtoken", "").toString();
	}

	public static synchronized boolean sendGiftPacket(int type, int num) {
		if (!joined) {
			return false;
		}
		String packet = redPacket(type, num);
		event(RoomEvent.OnSendRedPacketResult, "rescode", 0, "reason", "", "red_packet", packet);
		event(RoomEvent.OnRedPacketNotify, "red_packet", packet);
		return true;
	}

	/**
	 * The anchor's red envelope of a kind (gpType) with what a viewer does to open it (packetType: 1 follow,
	 * 2 fans club, 3 say the command, 4 share): the anchor manager charges the anchor and keeps it with the
	 * show (on the proto thread), then the envelope is announced to the show.
	 */
	public static synchronized boolean sendAnchorGiftPacket(int gpType, int num, int packetType, String command) {
		if (!joined || !isHost()) {
			return false;
		}
		Map<String, String> form = new HashMap<>();
		form.put("uid", String.valueOf(me.uid));
		form.put("token", ProtoEngine.token);
		form.put("anchor", String.valueOf(mLRoomInfo.roomId));
		form.put("gptype", String.valueOf(gpType));
		form.put("ftype", String.valueOf(packetType));
		form.put("passwd", command);
		ProtoEngine.execute(() -> {
			try {
				JSONObject answer = ProtoEngine.postForm("/proto/room/packet", form);
				int reason = answer.optInt("reason");
				if (reason != 0) {
					event(RoomEvent.OnSendAnchorGiftPacketResult, "rescode", reason, "reason",
							reason == 402 ? "not enough coins" : "refused", "red_packet", "{}");
					return;
				}
				JSONObject packet = answer.getJSONObject("packet");
				packet.put("userNick", me.nick);
				packet.put("userHeadImg", me.avatar);
				packet.put("anchor_type", 1);
				packet.put("propers", ProtoEngine.obj("packet_passwd", command));
				event(RoomEvent.OnSendAnchorGiftPacketResult, "rescode", 200, "reason", "", "red_packet", packet.toString());
				event(RoomEvent.OnAnchorGiftPacketNotify, "red_packet", packet.toString());
			} catch (IOException | JSONException e) {
				event(RoomEvent.OnSendAnchorGiftPacketResult, "rescode", 408, "reason", "no answer", "red_packet", "{}");
			}
		});
		return true;
	}

	/** A notice to the room (type 0 follow, 4 share, 5 sticker, 6 red packet opened...). */
	public static synchronized boolean sendNotify(int uid, int type, HashMap<String, String> propers) {
		if (!joined) {
			return false;
		}
		JSONObject p = propers == null ? new JSONObject() : new JSONObject(propers);
		event(RoomEvent.OnRoomNotify, "opcode", type, "fromUinfo", json(me), "toUinfo", json(userOf(uid)), "propers", p);
		return true;
	}

	/** Invites followers to the live; at most three times a live. */
	public static synchronized boolean inviteJoin(int type, String msg) {
		if (!joined || !isHost() || inviteCount >= 3) {
			return false;
		}
		inviteCount++;
		event(RoomEvent.OnInviteJoin, "propers", ProtoEngine.obj("type", type, "msg", msg, "invite_cnt", inviteCount,
				"invite_total", 3));
		return true;
	}

	// ---- roles and settings ----

	public static synchronized boolean setRole(int uid, int role) {
		if (!joined || !(isHost() || me.role == 400)) {
			event(RoomEvent.OnOpFailed, "opcode", RoomEvent.OnRoleChanged.ordinal(), "reason", "no permission");
			return false;
		}
		LRoomUserInfo target = userOf(uid);
		target.role = role;
		if (role == 3000) {
			users.remove(uid);
			callList.remove(Integer.valueOf(uid));
		}
		tellGateway("target", String.valueOf(uid), "role", String.valueOf(role));
		event(RoomEvent.OnRoleChanged, "to", json(target), "role", role, "from", json(me));
		return true;
	}

	/**
	 * The stage assistant's texts and switches: for the welcome, follow-thanks and gift-thanks
	 * texts, a text (applied when its flag is 1) and the switch (1 on, 0 off, -1 unchanged).
	 */
	public static synchronized boolean changeRoomInfo(String welcome, int setWelcome, int onWelcome, String follow,
			int setFollow, int onFollow, String gift, int setGift, int onGift) {
		if (!joined || !isHost()) {
			return false;
		}
		LRoomInfo.KProperty p = mLRoomInfo.getPropers();
		if (setWelcome == 1) {
			p.welcome_join = welcome;
		}
		if (onWelcome >= 0) {
			p.on_welcome_join = onWelcome;
		}
		if (setFollow == 1) {
			p.follow_thanks = follow;
		}
		if (onFollow >= 0) {
			p.on_follow_thanks = onFollow;
		}
		if (setGift == 1) {
			p.gift_thanks = gift;
		}
		if (onGift >= 0) {
			p.on_gift_thanks = onGift;
		}
		event(RoomEvent.OnRoomInfoChanged);
		return true;
	}

	public static synchronized boolean getDynamicKey() {
		if (!joined) {
			return false;
		}
		String channel = channel();
		event(RoomEvent.OnDynamicKeyRsp, "rescode", 0, "channelName", channel, "dKey",
				Integer.toHexString((channel + ProtoEngine.token + getMyUid()).hashCode()));
		return true;
	}

	// ---- calls (a watcher links mics with the anchor) ----

	/** The show's video channel. */
	private static String channel() {
		return "live_" + mLRoomInfo.roomId;
	}

	/** The other user on the call leaves the channel's mic, as their client does when the call or the show ends. */
	private static void callerOffMic() {
		if (callUid != 0 && callUid != me.uid) {
			IAVEngine.setRemoteMic(channel(), callUid, false);
		}
	}

	public static synchronized boolean openCallList() {
		if (!joined || !isHost()) {
			return false;
		}
		mLRoomInfo.getPropers().turn_call_list = 1;
		event(RoomEvent.OnOpenCallListNotify, "opUInfo", json(me));
		later(1, LiveRoomJNI::askCalls);
		return true;
	}

	public static synchronized boolean closeCallList() {
		if (!joined || !isHost()) {
			return false;
		}
		mLRoomInfo.getPropers().turn_call_list = 0;
		event(RoomEvent.OnCloseCallListNotify, "opUInfo", json(me));
		return true;
	}

	public static synchronized boolean clearCallList() {
		if (!joined || !isHost()) {
			return false;
		}
		callList.clear();
		event(RoomEvent.OnClearCallListNotify, "opUInfo", json(me));
		return true;
	}

	public static synchronized boolean getCallList() {
		if (!joined) {
			return false;
		}
		List<LRoomUserInfo> list = new ArrayList<>();
		for (int uid : callList) {
			list.add(userOf(uid));
		}
		event(RoomEvent.OnGetCallListRsp, "list", gson.toJson(list), "propers",
				ProtoEngine.obj("turn_call_list", mLRoomInfo.getPropers().turn_call_list, "call_uid", callUid));
		return true;
	}

	public static synchronized boolean applyCall() {
		if (!joined || isHost() || mLRoomInfo.getPropers().turn_call_list != 1 || callList.contains(me.uid)) {
			return false;
		}
		callList.add(me.uid);
		event(RoomEvent.OnApplyCallNotify, "uInfo", json(me));
		// the anchor's answer, as the show's data has it
		later(1, () -> {
			if (!callList.contains(me.uid) || callReply.isEmpty()) {
				return;
			}
			callList.remove(Integer.valueOf(me.uid));
			if (callReply.equals("accept")) {
				callUid = me.uid;
				callStart = System.currentTimeMillis();
				event(RoomEvent.OnConfirmApplyCallNotify, "opUInfo", json(mLRoomUserInfo), "uInfo", json(me), "propers",
						ProtoEngine.obj("call_start", callStart / 1000));
			} else {
				event(RoomEvent.OnCancelApplyCallNotify, "opUInfo", json(mLRoomUserInfo), "uInfo", json(me));
			}
		});
		return true;
	}

	public static synchronized boolean cancelApplyCall() {
		if (!callList.remove(Integer.valueOf(getMyUid()))) {
			return false;
		}
		event(RoomEvent.OnCancelApplyCallNotify, "opUInfo", json(me), "uInfo", json(me));
		return true;
	}

	public static synchronized boolean confirmApplyCall(int uid) {
		if (!joined || !isHost() || !callList.remove(Integer.valueOf(uid))) {
			return false;
		}
		callUid = uid;
		callStart = System.currentTimeMillis();
		event(RoomEvent.OnConfirmApplyCallNotify, "opUInfo", json(me), "uInfo", json(userOf(uid)), "propers",
				ProtoEngine.obj("call_start", callStart / 1000));
		// the caller's client hears it and takes the broadcaster role in the show's channel
		later(1, () -> {
			if (callUid == uid) {
				IAVEngine.setRemoteMic(channel(), uid, true);
			}
		});
		return true;
	}

	/** Ends the running call, from either side. */
	public static synchronized boolean hangup() {
		if (callUid == 0 || !(isHost() || callUid == getMyUid())) {
			return false;
		}
		LRoomUserInfo caller = userOf(callUid);
		callerOffMic();
		callUid = 0;
		event(RoomEvent.OnCloseCallNotify, "opUInfo", json(me), "uInfo", json(caller), "propers",
				ProtoEngine.obj("timelong", (System.currentTimeMillis() - callStart) / 1000));
		return true;
	}
}
