/*
 * Singleton bridge to the proto-jni native library for login, keep-alive and event callbacks.
 * login2 starts the native login and the keep-live thread, whose 10 ms loop lets onKeepLiveTick
 * call the native keeplive at a rate set by loginState. handleLoginEvent turns a login result into
 * onLoginSucceed or onLoginFailed; a failure raises retryCount, and tryRelogin schedules another
 * attempt on a Timer with a growing delay. callbackProto queues strings on callbackHandler, and
 * dispatchCallback routes each one by its callback_type to a dispatcher. The class lock guards the
 * singleton, the relogin timer and login2.
 */
package JNI.pack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.AccountDao;
import com.quavovo.hsing.data.DataManager;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.event.BoxEventDispatcher;
import com.quavovo.hsing.event.ConnectionManager;
import com.quavovo.hsing.event.GroupEventHost;
import com.quavovo.hsing.event.IMEventDispatcher;
import com.quavovo.hsing.event.KRoomEventDispatcher;
import com.quavovo.hsing.event.LiveRoomEventDispatcher;
import com.quavovo.hsing.event.RoomEventDispatcher;
import com.quavovo.hsing.event.UpgradeEventDispatcher;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.CollectSongManager;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.http.UserAgentUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoInterface {

	private final String tag = "ProtoInterface";

	/**
	 * While this is null, callbackProto drops incoming strings; shutdown quits its looper and
	 * clears it.
	 */
	Handler callbackHandler;
	/**
	 * Main-looper handler, replaced each time the constructor runs; it receives callback type 1
	 * and the delayed login tasks.
	 */
	private static Handler mainHandler;

	/**
	 * kLogining has no throttle in onKeepLiveTick, so the native keeplive runs on every tick while
	 * a login is pending.
	 */
	enum LoginState {
		kNoLogin, kLogining, kLogined
	}

	private Thread callbackThread;
	private static ProtoInterface instance;
	private LoginState loginState = LoginState.kNoLogin;
	/**
	 * Failures since the last normal success; it picks the relogin delay and is reset only by
	 * onLoginSucceed(true).
	 */
	private int retryCount = 0;
	private KeepLiveThread keepLiveThread = null;
	private boolean keepLiveRunning = false;
	private long keepLiveCounter = 0;
	private IMEventDispatcher config = IMEventDispatcher.getInstance();

	private ProtoInterface() {
		mainHandler = new CallbackHandler(this, Looper.getMainLooper());
	}

	static {
		System.loadLibrary("proto-jni");
	}

	private native void releaseKeepLive();

	private native void keeplive();

	private native void muteVoice(boolean on);

	private native void setNetEnable(boolean on);

	public native boolean getGroupInfo(int sessionId);

	/**
	 * Calls onKeepLiveTick about every 10 ms until keepLiveRunning is false. An interrupt also
	 * ends the loop, while any other Throwable is logged and the loop continues.
	 */
	class KeepLiveThread  extends Thread{
		
		@Override
		public void run() {
			while (keepLiveRunning) {
				try {
					onKeepLiveTick();
					Thread.sleep(10);
				} catch (InterruptedException e) {
					LogUtil.info(tag, "KeepLiveThread InterruptedException。。。");
					keepLiveRunning = false;
					e.printStackTrace();
				} catch (Throwable th) {
					LogUtil.info(tag, "KeepLiveThread throwable。。。");
					th.printStackTrace();
				}
			}
		}
	}

	public boolean isLogined() {
		return loginState == LoginState.kLogined;
	}

	public void logout() {
		LogUtil.info(tag, "call logoutRC_jni");
		// Cleared first so that tryRelogin returns at once instead of logging back in.
		autoRelogin = false;
		loginState = LoginState.kNoLogin;
		HSingApplication.getInstance().loginStatus = 0;
		LoginJNI.logout();
		DataManager.getInstance(HSingApplication.getInstance()).onLogout();
	}

	private long lastReloginTime = 0;

	/**
	 * Needs autoRelogin, app permission and a selected network. With a stored account it replaces
	 * any pending attempt with one ReloginTask after getReloginDelay; without one it schedules
	 * nothing.
	 */
	public void tryRelogin() {
		if (!(autoRelogin && HSingApplication.allowAutoLogin)) {
			return;
		}
		ItemKey curNetwork = NetworkUtils.getCurrentNetwork();
		if (curNetwork == null || !curNetwork.selected) {
			return;
		} 
		
		lastReloginTime = System.currentTimeMillis();
		LogUtil.info(tag, "try to relogin " + retryCount);
		GTAccount flag = AccountDao.getInstance(HSingApplication.getInstance()).getAccount();
		if (flag != null)
		{
			LogUtil.info(tag, "login account " + flag.toString());
			autoRelogin = true;
			// Same lock as cancelReloginTimer, so no cancel can land between creating the timer
			// and scheduling on it.
			synchronized (ProtoInterface.class) {
				restartReloginTimer();
				reloginTimer.schedule(new ReloginTask(this,flag), getReloginDelay());
			}
		}
	}

	private boolean autoRelogin = false;
	private Timer reloginTimer = null;

	final void cancelReloginTimer() {
		synchronized (ProtoInterface.class) {
			if (reloginTimer != null) {
				reloginTimer.cancel();
				reloginTimer.purge();
				reloginTimer = null;
			}
		}
	}

	private void restartReloginTimer() {
		cancelReloginTimer();
		reloginTimer = new Timer();
	}

	/**
	 * Backoff by retryCount: 0, 2 s, 10 s, 30 s, then 60 s from the fourth retry on. The first
	 * failure makes retryCount 1, so the next attempt waits 2000 ms.
	 */
	private long getReloginDelay() {
		switch (retryCount) {
		case 0:
			return 0;
		case 1:
			return 2000;
		case 2:
			return 10000;
		case 3:
			return 30000;
		default:
			return 60000;
		}
	}

	public void postRandomDelayed(){
		Random random = new Random();
		int secs = random.nextInt(30);

		mainHandler.postDelayed(new RandomDelayTask(this), secs);
	}
	
	/**
	 * Reports only when the native report data is non-empty. The loginType kept by login2 becomes
	 * a label: 3 or 9 is facebook, 4 is token, 5 or 10 is google, 6 or 11 is line, and anything
	 * else is phonenum.
	 */
	public void reportLogin(){
		String content = LoginJNI.getReportData();
		if(!TextUtils.isEmpty(content)){
			String logintype = "phonenum";
			switch (loginType) {
			case 3 :
			case 9 :
				logintype = "facebook";
				break;
				case 4 :
					logintype = "token";
					break;
			case 5 :
			case 10 :
				logintype = "google";
				break;
			case 6 :
			case 11 :
				logintype = "line";
				break;

			default:
				break;
			}
			try {
				JSONObject obj = new JSONObject();
				obj.put("uid", HSingApplication.getInstance().getUid());
				obj.put("account", account);
				obj.put("logintype", logintype);
				obj.put("content", content);
				ReportUtil.reportEventPair(HSingApplication.getInstance().getResources().getString(R.string.report_app_name) + "_login", obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Drops any current thread reference and starts a new keep-live thread, so it returns true on
	 * every call. A callback thread is also started when none is alive.
	 */
	public boolean startKeepLive() {
		if (keepLiveThread != null) {
			keepLiveRunning = false;
			keepLiveThread = null;
		}
		boolean result = false;
		if (keepLiveThread == null) {
			LogUtil.info(tag, "start keep live");
			keepLiveRunning = true;
			keepLiveThread = new KeepLiveThread();
			keepLiveThread.start();
			result = true;
		}
		if (callbackThread == null || !callbackThread.isAlive()) {
			callbackThread = new CallbackThread(this, "callback");
			callbackThread.start();
		}
		return result;
	}

	/**
	 * Ends the keep-live loop and interrupts its sleep, frees the native keep-alive, then quits
	 * the callback looper and clears its queue.
	 */
	public void shutdown() {
		if (keepLiveThread != null) {
			LogUtil.info(tag, "stop mKeepLiveThread ......");
			keepLiveRunning = false;
			keepLiveThread.interrupt();
			keepLiveThread = null;
		}
		releaseKeepLive();
		if (callbackHandler != null) {
			callbackHandler.getLooper().quit();
			callbackHandler.removeCallbacksAndMessages(null);
			callbackHandler = null;
		}
	}

	public static ProtoInterface getInstance() {
		if (instance == null) {
			synchronized (ProtoInterface.class) {
				if (instance == null) {
					instance = new ProtoInterface();
				}
			}
		}
		return instance;
	}

	/** The native IM bridge, which sends private messages. */
	public IMInterface getMessageClient() {
		return messageClient;
	}

	private final IMInterface messageClient = new IMInterface();

	public IMEventDispatcher getConfig() {
		if (config == null) {
			config = IMEventDispatcher.getInstance();
		}
		return config;
	}

	/**
	 * Caps the reported count at 10; the field itself keeps growing.
	 */
	public int getRetryCount() {
		if (retryCount >= 10) {
			return 10;
		}
		return retryCount;
	}

	/**
	 * Only a normal success resets retryCount, sends the login reports and posts a LoginCheckTask
	 * 20 s later. onLoginFailed calls this with false when a retry is allowed; that path still
	 * marks the app logged in and refreshes user, data, relation and collected-song state.
	 */
	private void onLoginSucceed(boolean normal) {
		LogUtil.info(tag, "login succeed.");
		autoRelogin = true;
		HSingApplication.getInstance().setLogined(true);
		loginState = LoginState.kLogined;
		HSingApplication.getInstance().hasLogined = true;
		if (normal) {
            HSingApplication.getInstance().loginStatus = 1;

			retryCount = 0;
			UserInfoManager.getInstance().onLogin();
			reportLogin();
			mainHandler.postDelayed(new LoginCheckTask(this), 20000);
			reportLoginResult(true);
		}
		UserInfoManager.getInstance().fetchMyselfInfo(null);
        ReportUtil.initHttpLog();

		DataManager.getInstance(HSingApplication.getInstance()).onLogin();

		UserRelationManager.getInstance().loadLists();
		UserRelationManager.getInstance().syncUser(1);
		UserRelationManager.getInstance().syncUser(3);
        CollectSongManager.getInstance().requestCollectList(0);

		//迁移本地歌曲
		if (!SettingsStore.getInstance().isLocalSongMigrated())
		{
			// Done once: each local song gets the current uid, then the flag stops later logins
			// from repeating it.
			List<Song> songs = AccompanimentManager.getInstance().getLocalSongs();
			for (Song song : songs) {
				song.setBelongUid(HSingApplication.getInstance().getUid());
				AccompanimentManager.getInstance().updateSong(song);
			}
			SettingsStore.getInstance().setLocalSongMigrated(true);
		}
        SensorsDataAPI.sharedInstance().login(HSingApplication.getInstance().getUid()+"");
	}

	private int loginType = 0;
	private String account;

	/**
	 * Returns nothing, and type and account are kept for reportLogin. The keep-live thread is
	 * started first if it is missing or dead, and kLogining makes keep-alive fire on every tick
	 * until a result arrives.
	 */
	public void login2(int type, String openId, String account, String token) {
		synchronized (ProtoInterface.class) {
			loginType = type;
			this.account = account;
			LogUtil.info(tag, "call login");
			if (keepLiveThread == null || !keepLiveThread.isAlive()) {
				startKeepLive();
			}

			String agent = UserAgentUtil.getUserAgent();
			loginState = LoginState.kLogining;
			HSingApplication.getInstance().loginStatus = 0;
			String notifyEnable = NotificationManagerCompat.from(HSingApplication.getInstance()).areNotificationsEnabled() ? "1" : "0";
			String gaid = DeviceUtil.getDeviceId(HSingApplication.getInstance());
			String operator = DeviceUtil.getSimCountryCode();
			String curLang = LanguageUtils.getSavedLanguage();
			int appId = 10000;
			String appName = AppFlavor.getFlavorCode();
			LoginJNI.login(HSingApplication.getInstance(), type, openId, account, token, agent, appId, notifyEnable, gaid, operator, curLang, appName);

		}

	}

	public void onNetStateChanged(int state, int nettype) {
		LogUtil.info(tag, "setNetEnable " + state);
	}

	/**
	 * Throttles by tick count: every 10th tick when logged in, every 20th when not, and each tick
	 * while logging in. With the 10 ms sleep, a logged-in client calls keeplive at most about
	 * every 100 ms. Once keepLiveRunning is cleared, the native keep-alive is released instead.
	 */
	public void onKeepLiveTick() {
		keepLiveCounter++;
		switch (loginState) {
		case kLogined:
			if (keepLiveCounter < 10) {
				return;
			}
			break;
		case kNoLogin:
			if (keepLiveCounter < 20) {
				return;
			}
			break;
		default:
			break;
		}
		keepLiveCounter = 0;
		if (keepLiveRunning)
		{
			keeplive();
		}
		else {
			releaseKeepLive();
		}
	}

	/**
	 * True only with auto-login on, a non-zero uid, a token, and a reason other than 401 or 404.
	 * Reason 500 with a uid and token returns true; reason 401 returns false.
	 */
	public static boolean canLogin(int reason) {
		if (!HSingApplication.allowAutoLogin) {
			LogUtil.info("TEST", "not allow Login on AccountLoginActivity ");
			return false;
		}

		if (HSingApplication.getInstance().getUid() == 0
				|| HSingApplication.getInstance().getToken() == null) {
			LogUtil.info("TEST", "not allow Login uid or token is empty ");
			return false;
		}

		if (reason != 401 && reason != 404) {
			LogUtil.info("TEST", "allow Login reason " + reason);
			return true;
		} else {
			LogUtil.info("TEST", "not allow Login account or password is not correct ");
		}
		return false;
	}

	/**
	 * Routes by callback_type. Type 1 is posted to mainHandler as message what 1 for the main
	 * thread, 4 is dropped, and 122 only logs its log field. Other known types go straight to
	 * their dispatcher on the calling thread. Bad JSON or a missing callback_type is printed and
	 * dropped.
	 */
	void dispatchCallback(String info) {
		if (info != null && !info.contains("METHOD_onRoomListReady")) {
			LogUtil.info("callbackProto", info);
		}
		try {
			JSONObject obj = new JSONObject(info);
			int count = obj.getInt("callback_type");
			switch (count) {
			case 4:
				break;
			case 3:
				getConfig().dispatchMessage(obj);
				break;
			case 8:
				UpgradeEventDispatcher.getInstance().dispatchMessage(obj);
				break;
			case 7:
				BoxEventDispatcher.getInstance().dispatchMessage(obj);
				break;
			case 1:
				Message msg = Message.obtain(mainHandler, count, obj);
				msg.sendToTarget();
				break;
			case 18:
				RoomEventDispatcher.getInstance().dispatchMessage(obj);
				break;
			case 19:
				GroupEventHost.getInstance().dispatchMessage(obj);
				break;
			case 20:
				LiveRoomEventDispatcher.Companion.getInstance().handleJsonEvent(obj);
				break;
			case 17:
				KRoomEventDispatcher.getInstance().dispatchRoomCommand(obj);
				break;
			case 122:
				LogUtil.info("ProtoJNI_Callback", obj.getString("log"));
				break;

			default:
				LogUtil.info("ProtoJNI_Callback ","callback type undefined " + count);
				// An unknown type is logged and otherwise ignored.
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues the string as message 0 so the caller returns at once.
	 */
	void callbackProto(final String info) {
		if (callbackHandler == null) {
			return;
		}
		Message.obtain(callbackHandler, 0, info).sendToTarget();
	}

	/**
	 * sub_type 1 is success and 0 is failure, with reason passed on. sub_type 2 with reason 1
	 * means kicked, which clears autoRelogin so tryRelogin returns early. A missing field prints a
	 * stack trace and skips everything, including ConnectionManager.
	 */
	void handleLoginEvent(JSONObject body) {
		try {
			int type = body.getInt("sub_type");
			int reason = body.getInt("reason");

			if ((type == 2) && (reason == 1)) {
				LogUtil.warn(tag, "process kicked !");
				autoRelogin = false;
			}

			if (type == 1) {
				onLoginSucceed(true);
			} else if (type == 0) {
				onLoginFailed(reason);
			}
			// The screens that started the login hear its result.
			ConnectionManager.getInstance().onLoginResult(type, reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts and reports the failure. If canLogin allows a retry, onLoginSucceed(false) keeps the
	 * session logged in with autoRelogin on; otherwise a logged-in session is kicked out and
	 * autoRelogin is cleared. tryRelogin then schedules the next attempt only if autoRelogin is
	 * set.
	 */
	public void onLoginFailed(int reason) {
		LogUtil.info(tag, "login failed. ");
		retryCount++;
		HSingApplication.getInstance().setLogined(false);
		reportLogin();
		if (canLogin(reason)) {  //不断重试
			onLoginSucceed(false);
			autoRelogin = true;
		} else {
			if (loginState == LoginState.kLogined) {
				SessionUtils.kickOut();
				autoRelogin = false;
			}
		}
		reportLoginResult(false);
		tryRelogin();
	}

	/**
	 * Uses the app-wide loginType, not the one from login2, and sends only 1, 3, 5, 6, 7, 9, 10,
	 * 11 and 13 as login_type. login_auth_ret is 0 on success and 1 on failure, and the binding
	 * flag is added only on success.
	 */
	public void reportLoginResult(boolean is_success) {
		HashMap<String, String> dataSet = new HashMap<String, String>();
        switch (HSingApplication.getInstance().loginType){
            case 5:
                dataSet.put("login_type","5");
                break;
            case 9:
                dataSet.put("login_type","9");
                break;
            case 3:
                dataSet.put("login_type","3");
                break;
            case 1:
                dataSet.put("login_type","1");
                break;
            case 7:
                dataSet.put("login_type","7");
                break;
            case 13:
                dataSet.put("login_type","13");
                break;
			case 6:
                dataSet.put("login_type","6");
                break;
			case 10:
                dataSet.put("login_type","10");
                break;
			case 11:
                dataSet.put("login_type","11");
                break;
            default:
                break;
        }

        if (is_success) {
            dataSet.put("login_acount_binded", UserPrefs.getInstance().isAccountUnbound() ? "0"
                    : "1");
        }
        dataSet.put("login_auth_ret", is_success ? "0" : "1");
        ReportUtil.trackLogin(dataSet);
	}
}
