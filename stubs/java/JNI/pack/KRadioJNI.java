package JNI.pack;

import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the radio-room bridge of the native "proto-jni" library. Radio rooms share the room
 * engine with karaoke rooms (RoomEngine: users, seats, gifts, settings); on top of that a radio
 * room has a live: an anchor talks with a topic, listeners call in to link their mic, and the
 * anchor picks them up (callback_type 17). A live already on air when this user enters (another
 * anchor, from the gateway's answer) is told to the joiner; that anchor takes calls as the answer says.
 */
public class KRadioJNI {
	private static KRoomUserInfo anchor;
	private static long liveStart;
	/** How long a radio live may run, in seconds; its start tells the anchor the time left. */
	private static final int LIVE_SECONDS = 2 * 60 * 60;
	private static int liveCharm;
	private static int liveMode;
	private static final List<Integer> callers = new ArrayList<>();
	private static final List<Integer> linked = new ArrayList<>();
	/** Listeners of the room who call in once a live is on (the gateway's "callers"). */
	private static final List<Integer> waitingCallers = new ArrayList<>();
	/** Whether the anchor on air, another user, takes the calls that reach it. */
	private static boolean anchorTakesCalls;
	private static String liveTitle = "";
	private static String liveTag = "";
	private static final Timer anchorSide = new Timer("radio anchor", true);

	public static boolean joinRoom(String host, int port, int uid, String secret, String nick, String headImg, int rid, String sessionKey) {
		return RoomEngine.join(uid, nick, headImg, rid, sessionKey, port);
	}

	public static boolean leaveRoom() {
		if (anchor != null && anchor.uid == RoomEngine.myUid()) {
			finishLive();
		}
		return RoomEngine.leave();
	}

	public static void updateUser(UserInfo user, boolean radio, KRoom room) {
		RoomEngine.setUser(user, radio, room);
	}

	public static void setPropers() {
		KRoomJNI.setPropers();
	}

	public static boolean sendText(int targetUid, String content, String sessionId) {
		return RoomEngine.sendText(targetUid, content, sessionId);
	}

	/** A send from the room's gift panel, as KRoomJNI.sendGift takes it (without a multi-send); gifts to the anchor count to the live. */
	public static boolean sendGift(int giftId, String resourceIdx, String resourceUrl, int price, String image,
			String giftName, int giftCount, int receiver, int receiverRole, String receiverNick, String receiverName,
			String ticket, String timestamp, String senderUid, String token, String roomType, String count,
			String songId, String giftIdText, String receiverText, String video, String bid, String sendData,
			String sendIndex, String sendKey, String sendTime, String resourceNew) {
		if (anchor != null && anchor.uid == receiver) {
			liveCharm += price * giftCount;
		}
		return RoomEngine.sendGift(KRoomJNI.receivers(receiver, null), KRoomJNI.gift(giftId, giftName, image, price,
				resourceIdx, resourceUrl, resourceNew), giftCount, RoomEngine.parseInt(bid), Long.parseLong(sendTime), sendKey);
	}

	public static boolean openBox() {
		return KRoomJNI.openBox();
	}

	public static boolean getGlobalGift() {
		return KRoomJNI.getGlobalGift();
	}

	public static boolean setRole(int targetUid, int role) {
		return RoomEngine.setRole(targetUid, role);
	}

	public static boolean changeRoomName(String name) {
		return KRoomJNI.changeRoomName(name);
	}

	public static boolean changeRoomInfo(String introduce, String bulletin, int recent) {
		return KRoomJNI.changeRoomInfo(introduce, bulletin, recent);
	}

	public static boolean changeRoomType(int type, String password) {
		return KRoomJNI.changeRoomType(type, password);
	}

	public static boolean changeMicControl(String control) {
		return KRoomJNI.changeMicControl(control);
	}

	public static boolean hiddenCountry(int hide) {
		return KRoomJNI.hiddenCountry(hide);
	}

	public static boolean sendNotify(int nid, int role) {
		return KRoomJNI.sendNotify(nid, role);
	}

	public static String getBlackList() {
		return KRoomJNI.getBlackList();
	}

	public static String getLockList() {
		return KRoomJNI.getLockList();
	}

	public static String getOwner() {
		return KRoomJNI.getOwner();
	}

	public static String getRoomInfo() {
		return KRoomJNI.getRoomInfo();
	}

	public static String getUserInfo(int uid) {
		return KRoomJNI.getUserInfo(uid);
	}

	public static int getMyUid() {
		return RoomEngine.myUid();
	}

	public static int getUserNum() {
		return KRoomJNI.getUserNum();
	}

	public static void getUserListMore(int offset, int num) {
		RoomEngine.userListMore(offset, num);
	}

	public static int getTimeGap() {
		return KRoomJNI.getTimeGap();
	}

	public static String getReportContent() {
		return KRoomJNI.getReportContent();
	}

	public static boolean getDynamicKey() {
		return RoomEngine.dynamicKey();
	}

	/** Talk needs less than singing: 64 kbit/s. */
	public static int getBitRate() {
		return 65536;
	}

	public static int mute(boolean mute) {
		return KRoomJNI.mute(mute);
	}

	// ---- the live ----

	static KRoomUserInfo currentAnchor() {
		return anchor;
	}

	/** A new room: its live on air (the gateway's "live": anchor "uinfo", title, tag, "mic_control" 1 when calls are taken), if any. */
	static synchronized void enterRoom(JSONObject live, JSONArray callerUids) {
		anchor = null;
		callers.clear();
		linked.clear();
		liveCharm = 0;
		liveMode = 0;
		waitingCallers.clear();
		for (int i = 0; callerUids != null && i < callerUids.length(); i++) {
			waitingCallers.add(callerUids.optInt(i));
		}
		JSONObject uinfo = live == null ? null : live.optJSONObject("uinfo");
		if (uinfo != null) {
			anchor = RoomEngine.users.get(uinfo.optInt("uid"));
			if (anchor == null) {
				anchor = RoomEngine.userFrom(uinfo);
				RoomEngine.users.put(anchor.uid, anchor);
			}
			anchor.propers.room_anchor = 1;
			liveStart = System.currentTimeMillis();
			liveTitle = live.optString("title");
			liveTag = live.optString("tag");
			// the anchor opens the link to callers (the room's mic control) and takes their calls
			anchorTakesCalls = live.optInt("mic_control") == 1;
			RoomEngine.info.getPropers().mic_control = live.optInt("mic_control");
		}
	}

	/** A joiner hears the live on air: its anchor, channel and key, title and tag (631). */
	static synchronized void announceLive() {
		if (anchor == null || anchor.uid == RoomEngine.myUid()) {
			return;
		}
		String channel = "radio_" + RoomEngine.info.roomId;
		RoomEngine.command(631, "ainfo", RoomEngine.gson.toJson(anchor), "dynamicKey",
				Integer.toHexString((channel + ProtoEngine.token + RoomEngine.myUid()).hashCode()), "channel", channel,
				"title", liveTitle, "tagName", liveTag, "propers", ProtoEngine.obj("charm", liveCharm, "mode", liveMode));
	}

	/** Starts this user's live on a topic: the room hears the anchor, channel and key (644). */
	public static synchronized boolean createLive(int tagId, String tagName, String title) {
		if (!RoomEngine.joined || (anchor != null && anchor.uid != RoomEngine.myUid())) {
			return false;
		}
		anchor = RoomEngine.me;
		anchor.propers.room_anchor = 1;
		liveStart = System.currentTimeMillis();
		liveCharm = 0;
		RoomEngine.info.getPropers().last_tagId = String.valueOf(tagId);
		RoomEngine.info.getPropers().last_tagName = tagName;
		RoomEngine.info.getPropers().last_title = title;
		String channel = "radio_" + RoomEngine.info.roomId;
		RoomEngine.command(644, "title", title, "channelName", channel, "tagName", tagName, "dKey",
				Integer.toHexString((channel + ProtoEngine.token + anchor.uid).hashCode()), "ainfo",
				RoomEngine.gson.toJson(anchor), "mlist", RoomEngine.jsonList(linkedUsers()).toString(), "propers",
				ProtoEngine.obj("charm", liveCharm, "mode", liveMode, "timelong", LIVE_SECONDS));
		// the listeners waiting to talk call in now (652 to the anchor each: the caller joins the anchor's call queue)
		for (int uid : waitingCallers) {
			if (RoomEngine.users.containsKey(uid) && !callers.contains(uid)) {
				callers.add(uid);
				RoomEngine.command(652, "uinfo", RoomEngine.gson.toJson(RoomEngine.users.get(uid)), "propers",
						ProtoEngine.obj("total_req", callers.size()));
			}
		}
		return true;
	}

	private static List<KRoomUserInfo> linkedUsers() {
		List<KRoomUserInfo> list = new ArrayList<>();
		for (int uid : linked) {
			list.add(RoomEngine.stranger(uid, null, null));
		}
		return list;
	}

	/**
	 * Ends the live: the room hears the stats (632) and that the anchor seat is free (654). The anchor keeps
	 * room_anchor, the right to go live (setAnchor gives and takes it), for the next live.
	 */
	public static synchronized boolean finishLive() {
		if (anchor == null || (anchor.uid != RoomEngine.myUid() && !RoomEngine.isManager())) {
			return false;
		}
		KRoomUserInfo ended = anchor;
		anchor = null;
		callers.clear();
		linked.clear();
		RoomEngine.command(632, "opinfo", RoomEngine.gson.toJson(RoomEngine.me), "charm", liveCharm, "timelong",
				(int) ((System.currentTimeMillis() - liveStart) / 1000), "users", RoomEngine.users.size(), "maxonline",
				RoomEngine.users.size());
		RoomEngine.command(654, "fromUinfo", RoomEngine.gson.toJson(ended), "toUinfo", RoomEngine.gson.toJson(new KRoomUserInfo()),
				"total_req", 0);
		return true;
	}

	/** 0 talk only, 1 the anchor also sings. */
	public static synchronized boolean changeLiveMode(int mode) {
		if (anchor == null || anchor.uid != RoomEngine.myUid()) {
			return false;
		}
		liveMode = mode;
		RoomEngine.command(670, "type", mode);
		return true;
	}

	/** A listener asks the anchor to link mics (650 tells the anchor). */
	public static synchronized boolean callLive() {
		if (anchor == null || callers.contains(RoomEngine.myUid())) {
			return false;
		}
		callers.add(RoomEngine.myUid());
		RoomEngine.command(650, "uinfo", RoomEngine.gson.toJson(RoomEngine.me), "total_req", callers.size());
		if (anchorTakesCalls) {
			final KRoomUserInfo answering = anchor;
			final int caller = RoomEngine.myUid();
			anchorSide.schedule(new TimerTask() {
				@Override
				public void run() {
					answerAsAnchor(answering, caller);
				}
			}, 1000);
		}
		return true;
	}

	/** The anchor on air (another user) takes a waiting call: the caller's mic is linked. */
	private static synchronized void answerAsAnchor(KRoomUserInfo answering, int caller) {
		if (anchor != answering || !callers.remove(Integer.valueOf(caller))) {
			return;
		}
		link(caller);
	}

	/** The anchor answers a call: op 1 links the caller (635: the user on the line), 0 hangs up or turns it down (637). */
	public static synchronized boolean confirmLive(int op, int uid) {
		if (anchor == null || anchor.uid != RoomEngine.myUid()) {
			return false;
		}
		if (op == 1) {
			if (!callers.remove(Integer.valueOf(uid))) {
				return false;
			}
			link(uid);
			return true;
		}
		if (!(linked.remove(Integer.valueOf(uid)) | callers.remove(Integer.valueOf(uid)))) {
			return false;
		}
		RoomEngine.command(637, "fromUinfo", RoomEngine.gson.toJson(anchor), "toUinfo",
				RoomEngine.gson.toJson(RoomEngine.stranger(uid, null, null)), "total_req", callers.size(), "propers",
				ProtoEngine.obj("op", op));
		return true;
	}

	/** A caller's mic is linked to the anchor's: the room hears who is on the line (635), the caller its call answered (634 rescode 1). */
	private static void link(int uid) {
		if (!linked.contains(uid)) {
			linked.add(uid);
		}
		RoomEngine.command(635, "uinfo", RoomEngine.gson.toJson(RoomEngine.stranger(uid, null, null)), "propers",
				ProtoEngine.obj("total_req", callers.size()));
		if (uid == RoomEngine.myUid()) {
			RoomEngine.command(634, "rescode", 1, "reason", "", "propers", ProtoEngine.obj());
		}
	}

	/** Multi-mic live: op 1 takes a linked user off, 0 takes a caller on. */
	public static synchronized boolean confirmMultiLive(int op, int uid) {
		if (anchor == null || anchor.uid != RoomEngine.myUid()) {
			return false;
		}
		if (op == 1) {
			if (!linked.remove(Integer.valueOf(uid))) {
				return false;
			}
		} else {
			callers.remove(Integer.valueOf(uid));
			if (!linked.contains(uid)) {
				linked.add(uid);
			}
		}
		RoomEngine.command(640, "mlist", RoomEngine.jsonList(linkedUsers()).toString());
		return true;
	}

	/** This user's link ends (or the call is taken back). */
	public static synchronized boolean closeLive() {
		int me = RoomEngine.myUid();
		boolean was = linked.remove(Integer.valueOf(me)) | callers.remove(Integer.valueOf(me));
		if (was) {
			RoomEngine.command(640, "mlist", RoomEngine.jsonList(linkedUsers()).toString());
		}
		return was;
	}

	/** The anchor ends every link. */
	public static synchronized boolean closeMultiLive() {
		if (anchor == null || anchor.uid != RoomEngine.myUid()) {
			return false;
		}
		linked.clear();
		callers.clear();
		RoomEngine.command(640, "mlist", "[]");
		return true;
	}

	/** Opens (1) or closes (0) a linked user's mic. */
	public static synchronized boolean switchMultiMic(int uid, int on) {
		KRoomUserInfo user = RoomEngine.user(uid);
		if (user == null || anchor == null) {
			return false;
		}
		user.propers.mic_switch = on;
		RoomEngine.command(681, "uid", uid, "mode", on);
		return true;
	}

	/** Makes a user the room's anchor (op 1) or takes the role back (op 0). */
	public static synchronized boolean setAnchor(int op, KRoomUserInfo user, KRoom room) {
		if (!RoomEngine.joined || !RoomEngine.isManager() || user == null) {
			return false;
		}
		KRoomUserInfo target = RoomEngine.stranger(user.uid, user.nick, user.avatar);
		target.propers.room_anchor = op;
		RoomEngine.command(652, "uinfo", RoomEngine.gson.toJson(target));
		return true;
	}

	/** setAnchor under its minified name. */
	public static boolean a(int op, KRoomUserInfo user, KRoom room) {
		return setAnchor(op, user, room);
	}
}
