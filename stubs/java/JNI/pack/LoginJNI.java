package JNI.pack;

import android.content.Context;

import com.quavovo.hsing.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the login bridge of the native "proto-jni" library. A login asks the app's gateway
 * server (POST /proto/login: type, account, password) and reports through callback_type 1:
 * sub_type 1 on success, sub_type 0 with the server's reason (401/404 bad account or password,
 * 408 when the server cannot be reached) on failure.
 */
public class LoginJNI {
	private static final String TAG = "LoginJNI";

	public static void login(Context context, int type, String openId, String account, String token, String userAgent,
			int appId, String notifyEnable, String gaid, String operator, String lang, String appName) {
		final Map<String, String> form = new HashMap<>();
		form.put("type", String.valueOf(type));
		form.put("account", account);
		form.put("password", token);
		form.put("app_id", String.valueOf(appId));
		form.put("lang", lang);
		if (ProtoEngine.pushToken != null) {
			form.put("push_token", ProtoEngine.pushToken);
		}
		ProtoEngine.endSession();
		ProtoEngine.execute(() -> {
			long start = System.currentTimeMillis();
			int subType = 0;
			int reason;
			try {
				JSONObject answer = ProtoEngine.postForm("/proto/login", form);
				reason = answer.optInt("reason");
				if (reason == 0 && answer.optInt("uid") > 0) {
					ProtoEngine.startSession(answer.getInt("uid"), answer.optString("token"), answer.optString("nick"),
							answer.toString());
					subType = 1;
				} else if (reason == 0) {
					reason = 404;
				}
			} catch (IOException | JSONException e) {
				LogUtil.warn(TAG, "login failed: " + e);
				reason = 408;
			}
			ProtoEngine.reportData = ProtoEngine.obj("type", type, "result", subType, "reason", reason,
					"cost", System.currentTimeMillis() - start).toString();
			ProtoEngine.post(1, ProtoEngine.obj("sub_type", subType, "reason", reason));
		});
	}

	public static void logout() {
		KRoomJNI.leaveRoom();
		LiveRoomJNI.LeaveRoom();
		ProtoEngine.endSession();
	}

	/** What the last login did (type, result, reason, time taken), for the login report. */
	public static String getReportData() {
		return ProtoEngine.reportData;
	}

	/** The push token goes to the gateway with the next login. */
	public static void uploadPushToken(String token) {
		ProtoEngine.pushToken = token;
	}

	/** The gateway's answer to the last successful login: uid, token, nick and the account's details. */
	public static String getPersonInfo() {
		return ProtoEngine.personInfo;
	}
}
