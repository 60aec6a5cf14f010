/*
 * Static facade over the room natives: each call goes to KRoomJNI when mode is 0 and to KRadioJNI
 * for any other mode, so setMode picks the backend for every later call. Getters that return
 * objects decode native JSON strings with Gson. getUserInfo falls back to the user cache when the
 * room has no usable entry. getUid, getHostUser, getUser and getRoomType only forward to other
 * members here.
 */
package JNI.pack;

import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.UserInfoManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomFacade {
	/**
	 * Read on every call and shared by all callers; it defaults to 0, the KRoomJNI path.
	 */
	private static int mode;
	public static boolean sendText(int target_uid, String target_nick, String content) {
		if (mode == 0) {
			return KRoomJNI.sendText(target_uid, target_nick, content);
		} else {
			return KRadioJNI.sendText(target_uid, target_nick, content);
		}
	}
	public static boolean changeRoomName(String name) {
		if (mode == 0) {
			return KRoomJNI.changeRoomName(name);
		} else {
			return KRadioJNI.changeRoomName(name);
		}
	}
	/**
	 * Any int is accepted; only 0 selects KRoomJNI.
	 */
	public static void setMode(int curMode){
		mode = curMode;
	}
	/**
	 * Reads the users array from the native JSON. Any failure, including a null or malformed
	 * string, leaves the empty list in place.
	 */
	public static List<KRoomUserInfo> getBlackList(){
		Gson gson = new Gson();
		List<KRoomUserInfo> list = new ArrayList<KRoomUserInfo>();
		try {
			String strList = null;
			if (mode == 0) {
				strList = KRoomJNI.getBlackList();
			} else {
				strList = KRadioJNI.getBlackList();
			}
			JSONObject object = new JSONObject(strList);
			String value = object.getString("users");
			// getType on a TypeToken subclass keeps the element type, which a plain List class
			// would lose, so Gson builds KRoomUserInfo objects.
			list = gson.fromJson(value, new BlackListType().getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Decodes the same way as getBlackList but with the lock list token; a failure gives an empty
	 * list.
	 */
	public static List<KRoomUserInfo> getLockList(){
		Gson gson = new Gson();
		List<KRoomUserInfo> lockList = new ArrayList<KRoomUserInfo>();
		try {
			String lockListStr = null;
			if (mode == 0) {
				lockListStr = KRoomJNI.getLockList();
			} else {
				lockListStr = KRadioJNI.getLockList();
			}
			JSONObject object = new JSONObject(lockListStr);
			String value = object.getString("users");
			lockList = gson.fromJson(value,new LockListType().getType());
		}catch (Exception e){
			e.printStackTrace();
		}
		return lockList;
	}
	/**
	 * Returns null for a null or empty native string. A malformed string is not caught, so Gson's
	 * exception reaches the caller.
	 */
	public static KRoomUserInfo getOwner(){
		String ownerStr = null;
		if (mode == 0)
		{
			ownerStr = KRoomJNI.getOwner();
		} else {
			ownerStr = KRadioJNI.getOwner();
		}
		Gson gson = new Gson();
		KRoomUserInfo owner = null;
		if (ownerStr != null && !ownerStr.equals("")) {
			return owner = gson.fromJson(ownerStr, KRoomUserInfo.class);
		}
		return owner;
	}
	/**
	 * Logs the raw string, then decodes it like getOwner: null when empty, and an uncaught
	 * exception when malformed.
	 */
	public static KRoomInfo getRoomInfo() {
		String roomInfoStr = null;
		if (mode == 0){
			roomInfoStr = KRoomJNI.getRoomInfo();
		} else {
			roomInfoStr = KRadioJNI.getRoomInfo();
		}
		LogUtil.info("KroomJni", "getKRoomInfo : " + roomInfoStr);
		Gson gson = new Gson();
		KRoomInfo roomInfo = null;
		if (roomInfoStr != null && !roomInfoStr.equals("")) {
			return roomInfo = gson.fromJson(roomInfoStr, KRoomInfo.class);
		} else {
			return roomInfo;
		}
	}
	
	public static int getMyUid(){
		if (mode == 0){
			return KRoomJNI.getMyUid();
		} else {
			return KRadioJNI.getMyUid();
		}
	}
	
	public static String getReportContent(){
		if (mode == 0){
			return KRoomJNI.getReportContent();
		} else {
			return KRadioJNI.getReportContent();
		}
	}
	
	public static int getTimeGap(){
		if (mode == 0){
			return KRoomJNI.getTimeGap();
		} else {
			return KRadioJNI.getTimeGap();
		}
	}
	
	/**
	 * Returns the same value as getRoomType.
	 */
	public static int getMode() {
		return mode;
	}

	/** 0 karaoke room, 1 radio room. */
	public static int getRoomType() {
		return mode;
	}

	public static int getUid() {
		return getMyUid();
	}

	/** The current room's id, empty outside a room. */
	public static String getRoomId() {
		// No room info yields an empty string; otherwise the room id is returned as text.
		KRoomInfo info = getRoomInfo();
		return info == null ? "" : String.valueOf(info.getRoomId());
	}

	/** The room's host: its owner. */
	public static KRoomUserInfo getHostUser() {
		return getOwner();
	}

	/**
	 * Alias of getUserInfo, with its uid 0 rule and cache fallback.
	 */
	public static KRoomUserInfo getUser(int uid) {
		return getUserInfo(uid);
	}
	
	public static int getUserNum(){
		if (mode == 0){
			return KRoomJNI.getUserNum();
		} else {
			return KRadioJNI.getUserNum();
		}
	}
	
	public static boolean leaveRoom(){
		if (mode == 0){
			return KRoomJNI.leaveRoom();
		} else {
			return KRadioJNI.leaveRoom();
		}
	}
	
	public static boolean openBox(){
		if (mode == 0){
			return KRoomJNI.openBox();
		} else {
			return KRadioJNI.openBox();
		}
	}
	
	public static void setProperties(){
		if (mode == 0){
			 KRoomJNI.setPropers();
		} else {
			 KRadioJNI.setPropers();
		}
	}
	public static boolean setRole(int target_uid, int newrole){
		if (mode == 0){
			return KRoomJNI.setRole(target_uid, newrole);
		} else {
			return KRadioJNI.setRole(target_uid, newrole);
		}
	}
	
	/**
	 * Only mode 0 can change the caller's info; any other mode returns false without a native
	 * call.
	 */
	public static boolean changeMyInfo(int uid, String name, String icon, String extern_id){
		if (mode == 0){
			return KRoomJNI.changeMyInfo(uid,name, icon, extern_id);
		} else {
			return false;
		}
	}
	
	public static boolean sendNotify(int nid,int role){
		if (mode == 0){
			return KRoomJNI.sendNotify(nid,role);
		} else {
			return KRadioJNI.sendNotify(nid,role);
		}
	}
	
	public static boolean getGlobalGift(){
		if (mode == 0){
			return KRoomJNI.getGlobalGift();
		} else {
			return KRadioJNI.getGlobalGift();
		}
	}

	
	public static boolean changeRoomInfo(String name, String introduce, int recent){
		if (mode == 0){
			return KRoomJNI.changeRoomInfo(name,introduce,recent);
		} else {
			return KRadioJNI.changeRoomInfo(name,introduce,recent);
		}
	}
	
	public static boolean hideCountry(int hide){
		if (mode == 0){
			return KRoomJNI.hiddenCountry(hide);
		} else {
			return KRadioJNI.hiddenCountry(hide);
		}
	}
	
	public static boolean changeRoomType(int type, String password ){
		if (mode == 0){
			return KRoomJNI.changeRoomType(type, password);
		} else {
			return KRadioJNI.changeRoomType(type, password);
		}
	}
	
	public static boolean getDynamicKey(){
		if (mode == 0){
			return KRoomJNI.getDynamicKey();
		} else {
			return KRadioJNI.getDynamicKey();
		}
	}
	public static int getBitRate() {
		if (mode == 0){
			return KRoomJNI.getBitRate();
		} else {
			return KRadioJNI.getBitRate();
		}
	}
	public static int mute(boolean mute) {
		if (mode == 0){
			return KRoomJNI.mute(mute);
		} else {
			return KRadioJNI.mute(mute);
		}
	}

	public static boolean sendGift(int sender,
								   String senderName,
								   String senderIcon,
								   int level,
								   String senderProperty,
								   String senderCountry,
								   int senderMicPos,
								   int receiver,
								   int giftId,
								   String giftName,
								   String receiverIcon,
								   String receiverName,
								   String receiverProperty,
								   String senderSrcWallet,
								   String senderDstWallet,
								   String receiverSrcWallet,
								   String receiverDstWallet,
								   String receivedWaterSource,
								   String receivedGoodsType,
								   String receivedGoodsValue,
								   String consumeGoodsValue,
								   String receivedGoodsInfo,
								   String consumeGoodsInfo,
								   String consumeGoodsId,
								   String fromInfo,
								   String giftCnName,
								   String giftEnName,
								   String roomExtInfo,
								   String roomExtData
	){
		if (mode == 0){
			return KRoomJNI.sendGift(sender, senderName
			, senderIcon
			, level
			, senderProperty
			, senderCountry
			, senderMicPos
			, receiver
			, giftId
			, giftName
			, receiverIcon
			, receiverName
			, receiverProperty
			, senderSrcWallet
			, senderDstWallet
			, receiverSrcWallet
			, receiverDstWallet
			, receivedWaterSource
			, receivedGoodsType
			, receivedGoodsValue
			, consumeGoodsValue
			, receivedGoodsInfo
			, consumeGoodsInfo
			, consumeGoodsId
			, fromInfo
			, giftCnName
			, giftEnName
			, roomExtInfo
			, roomExtData);
		} else {
			// Gets the same arguments as the mode 0 call, except that roomExtInfo and roomExtData
			// are not passed.
			return KRadioJNI.sendGift(sender, senderName
			, senderIcon
			, level
			, senderProperty
			, senderCountry
			, senderMicPos
			, receiver
			, giftId
			, giftName
			, receiverIcon
			, receiverName
			, receiverProperty
			, senderSrcWallet
			, senderDstWallet
			, receiverSrcWallet
			, receiverDstWallet
			, receivedWaterSource
			, receivedGoodsType
			, receivedGoodsValue
			, consumeGoodsValue
			, receivedGoodsInfo
			, consumeGoodsInfo
			, consumeGoodsId
			, fromInfo
			, giftCnName
			, giftEnName);
		}
	}
	public static void getUserListMore(int num, int offset) {
		if (mode == 0){
			KRoomJNI.getUserListMore(num,offset);
		} else {
			KRadioJNI.getUserListMore(num,offset);
		}
	}

	/**
	 * uid 0 returns null at once. A decoded native entry with uid 0 counts as missing, as does a
	 * parse failure, which is caught. A missing entry falls back to
	 * UserInfoManager.getUserInfoAsync, converted into a new KRoomUserInfo; null is returned only
	 * when that also has nothing.
	 */
	public static KRoomUserInfo getUserInfo(int uid) {
		if(uid == 0){
			return null;
		}
		String userInfo = "";
		if (mode == 0) {
			userInfo = KRoomJNI.getUserInfo(uid);
		} else {
			userInfo = KRadioJNI.getUserInfo(uid);
		}
		LogUtil.info("KroomJni", "getKUserInfo uid=" + uid + " : " + userInfo);
		Gson gson = new Gson();
		KRoomUserInfo curUser = null;
		if (userInfo != null && !userInfo.equals("")) {
			try {
				curUser = gson.fromJson(userInfo, KRoomUserInfo.class);
				if(curUser != null && curUser.getUid() == 0){
					curUser = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Also reached when the native call returns null or an empty string.
		if (curUser == null) {
			UserInfo userInfo1 = UserInfoManager.getInstance().getUserInfoAsync(uid, null, null);
			if (userInfo1 != null) {
				curUser = new KRoomUserInfo();
				KRoomUserInfo.convertKroomFromUserInfo(curUser, userInfo1);
			}
		}
		return curUser;
	}

	/**
	 * Fills the freshly decoded info from room through initKRoomInfo; with no info it returns null
	 * and leaves room untouched.
	 */
	public static KRoomInfo getRoomInfoFor(KRoom room) {
		KRoomInfo roomInfo = getRoomInfo();
		if (roomInfo != null) {
			roomInfo.initKRoomInfo(room);
		}
		return roomInfo;
	}

	public static void updateUser(UserInfo kRoomUserInfo,  boolean update, KRoom room) {
		if (mode == 0) {
			KRoomJNI.updateUser(kRoomUserInfo, update, room);
		} else {
			KRadioJNI.updateUser(kRoomUserInfo, update, room);
		}
	}

	public static boolean changeMicControl(String control) {
		if (mode == 0) {
			return KRoomJNI.changeMicControl(control);
		} else {
			return KRadioJNI.changeMicControl(control);
		}
	}

}
