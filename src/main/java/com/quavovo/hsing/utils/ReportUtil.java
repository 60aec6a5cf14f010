/*
 * Collects the app's analytics and diagnostic reporting, and holds the configuration the server
 * sends. fetchConfigure decodes an encrypted configuration, and applyConfig passes it to
 * AppConfig2.parseConfig, which changes the one shared static config in place. Later calls read
 * that config: the click-report thresholds, the report URL, the function filter and the backup
 * host. Click events are kept as JSON lines in report.txt and sent as one batch when the pending
 * count reaches clickReportCount. uploadClickReports also re-arms a delayed message on
 * reportHandler. The other paths go to the Sensors SDK (guarded by the login id), MobclickAgent,
 * Adjust (with timed register-retention events) and direct HTTP reports.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.valtemex.hsing.R;
import com.facebook.appevents.AppEventsLogger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.codec.base64.Base64;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.db.AccountDao;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.TabKtv;
import com.quavovo.hsing.model.TabMain;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly everything here is static and shares the fields below; instances exist only to carry the
 * two host strings that getInstance computes.
 */
public class ReportUtil {

	/**
	 * Per-user interface log file set by initHttpLog; while it is null, writeHttpLogEntry and
	 * uploadHttpLog return without doing anything.
	 */
	static File httpLogFile;
	/**
	 * Loaded from "httplogcount" by initHttpLog and set to zero by uploadHttpLog.
	 */
	static int httpLogCount;
	/**
	 * Cached handle of report.txt, created lazily by getReportFile.
	 */
	private static File reportFile;
	/**
	 * Click-report lines queued since the last upload; reportCustomEventWith increments it and
	 * uploads once it reaches config.clickReportCount, and uploadClickReports sets it back to
	 * zero.
	 */
	private static int pendingReportCount;
	/**
	 * Entries from ignore_acts whose class could not be loaded; trackScreenView drops a view whose
	 * $screen_name is in this set.
	 */
	private static HashSet<String> ignoredActs = new HashSet<String>();
	/**
	 * True from the start of fetchKtvLiveTags until its callback has posted bus event 5003.
	 */
	public static boolean isKtvLoading = false;

	/**
	 * Bound to the main looper. uploadClickReports and reportCustomEventWith keep at most one
	 * delayed message with what 2 queued: the first removes before sending, and the second sends
	 * only when none is queued.
	 */
	static Handler reportHandler = new TimerHandler(Looper.getMainLooper());

	// Uploads the pending click reports and reschedules the next upload.
	static void flushClickReports() {
		uploadClickReports();
	}

	/**
	 * Requests the server configuration. If httpHost is still null, the built-in defaults are
	 * loaded first, so config has values even when the request fails. Bus event 5002 is posted
	 * after each attempt, whatever its outcome.
	 */
	public static void fetchConfigure() {

		// httpHost is set last by initDefaultConfig and only replaced by a non-empty value in
		// parseConfig, so null here means the defaults were never loaded.
		if (config.httpHost == null) {
			initDefaultConfig();
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("action", "configure.get");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("platform", "android");
		params.put("version", AppInfo.getVersionName(HSingApplication.getInstance()));
		params.put("newUI", 1);
		params.put("bundleid", HSingApplication.getInstance().getPackageName());
		HttpRequest.requestWithOptions(AppUrls.indexPhpUrl, "configure.get", HttpRequest.HttpMethod.POST, params,
				(statusCode, responseInfo, collectionId, err) -> {
					// Stays empty on a non-200 status, a failed body or any decode error.
					// applyConfig then fails to parse it and leaves config as it is, but still
					// reloads the language package and the word filter.
					String result = "";

					if (statusCode == 200) {
						try {
							JSONObject body = new JSONObject(responseInfo);

							if (ResponseParser.isSuccess(body)) {
								// response_data is base64 encoded and encrypted with a key derived from the package name
								String data = body.optString("response_data");
								// Any exception thrown by these decode steps lands in the catch
								// blocks below and leaves result empty.
								byte buf[] = Base64.decode(data);
								String decoded = new String(buf, "utf-8");
								String key = HashUtil.hash(HSingApplication.getInstance().getPackageName(), "utf-8");
								result = HashUtils.decrypt(decoded, key);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Runs on success and on failure alike, so listeners of event 5002 hear about
					// every attempt.
					applyConfig(result);
					EventBus.getInstance().post(new EventBus.BusEvent(5002));
				}, 0, null, null, 5, false);
	}
    /**
     * Loads the live-room tab list. A fetched list replaces config.liveTabs only when it parses
     * into at least one tab, and is then stored as the fallback for later runs.
     */
    public static void fetchKtvLiveTags() {
        isKtvLoading = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "KTV.getLiveTags");
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.getLiveTags", HttpRequest.HttpMethod.POST, params,
                (statusCode, responseInfo, collectionId, err) -> {
                    if (statusCode == 200) {
                        try {
                            JSONObject body = new JSONObject(responseInfo);
                            if (ResponseParser.isSuccess(body)) {
                                JSONArray result = ResponseParser.getResponseDataArray(body);
                                ArrayList<TabKtv> tabs = AppConfig2.parseKtvTabs(result);
                                // An empty parse keeps whatever liveTabs held before and does not
                                // overwrite the stored layout.
                                if (tabs.size() > 0) {
                                    SettingsStore.getInstance().putString("key_ktv_config_layout", result.toString());
                                    config.liveTabs = tabs;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Also reached after a failure. When no tabs are known yet, the stored layout
                    // is used, or the built-in default when nothing was stored. A stored layout
                    // that no longer parses leaves the list empty.
                    if (config.liveTabs.isEmpty()) {

                        String ktvConf = SettingsStore.getInstance().getString("key_ktv_config_layout", AppConfig2.defaultKtvConfigLayout);
                        try {
                            JSONArray result = new JSONArray(ktvConf);
                            config.liveTabs = AppConfig2.parseKtvTabs(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Posted whether or not the fetch succeeded.
                    EventBus.getInstance().post(new EventBus.BusEvent(5003));
                    isKtvLoading = false;
                }, 0, null);
    }
	/**
	 * The one configuration instance; parseConfig writes into it in place, so references taken
	 * from getConfig see later updates.
	 */
	static AppConfig2 config = new AppConfig2();
	public static JSONArray cachedArray;

	/**
	 * Returns the shared instance itself, not a copy.
	 */
	public static AppConfig2 getConfig() {
		return config;
	}

	/**
	 * Fetches the screens to exclude from the Sensors SDK's automatic tracking, and rebuilds
	 * ignoredActs from the reply.
	 */
	public static void fetchAdjustConfig() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("action", "adjust.getAdjustConfig");
		HttpRequest.request(AppUrls.indexUrl, "adjust.getAdjustConfig", HttpRequest.HttpMethod.POST, params,
				(statusCode, responseInfo, collectionId, err) -> {
					if (statusCode == 200) {
						try {
							JSONObject body = new JSONObject(responseInfo);
							if (ResponseParser.isSuccess(body)) {
								JSONObject result = ResponseParser.getResponseData(body);

								// getJSONArray throws when ignore_acts is missing, and the outer
								// catch absorbs that before the clear below, so the previous
								// ignore set survives a reply without that key.
								JSONArray ignoreActs = result.getJSONArray("ignore_acts");
								ignoredActs.clear();
								for (int i = 0; i < ignoreActs.length(); i++) {
									String action = ignoreActs.getString(i);
									try {
										// An entry containing "|" names a fragment in its last
										// segment; for example "a.Host|a.SomeFragment" resolves
										// a.SomeFragment. Otherwise the whole entry is taken as an
										// activity class name.
										if (action.contains("|")) {
											String[] opts = action.split("\\|");
											Class cls = Class.forName(opts[opts.length - 1]);
											if (null != cls) {

												SensorsDataAPI.sharedInstance().ignoreAutoTrackFragment(cls);
											}
										} else {

											Class cls = Class.forName(action);
											if (null != cls) {
												SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(cls);
											}
										}
									} catch (Exception e) {
										// Class.forName throws for a class that cannot be loaded;
										// the raw entry is then kept so that trackScreenView can
										// match it against $screen_name instead.
										ignoredActs.add(action);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0, null);
	}

	/**
	 * Must run once the uid is known, because the file name carries the uid; without this call
	 * both interface-log methods return early.
	 */
	public static void initHttpLog() {

		httpLogFile = new File(StorageUtil.getLogDir(), "httplog_" + HSingApplication.getInstance().getUid());
		httpLogCount = UserPrefs.getInstance().getInt("httplogcount", 0);

	}

	/**
	 * Backup mode is on while a non-zero backupTime is stored; switchBackup toggles it.
	 */
	public static boolean isBackup() {
		SettingsStore store = SettingsStore.getInstance();

		long backupTime = store.getLong("backupTime", 0L);

		LogUtil.info("TEST", "isBackup " + (backupTime != 0));

		return backupTime != 0;
	}

	/**
	 * Sends the user's uid and token; RechargeTrackCallback handles the reply.
	 */
	public static void fetchChargeInfo() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("action", "adjust.getUserChargeInfo");
		HttpRequest.request(AppUrls.indexPhpUrl, "adjust.getUserChargeInfo", HttpRequest.HttpMethod.POST, params,
				new RechargeTrackCallback(), 0, null);
	}

	/**
	 * Sends the accumulated interface log and empties the file, holding the same class lock as the
	 * other synchronized reporters.
	 */
	public static synchronized void uploadHttpLog() {
		if (httpLogFile == null) {
			return;
		}
		httpLogCount = 0;
		String content = StorageUtil.readText(httpLogFile, false);
		// The file is truncated right after reading and before the empty check, so an entry is
		// sent at most once whether or not the request succeeds.
		StorageUtil.writeLine(httpLogFile, "", false);

		if (TextUtils.isEmpty(content)) {
			return;
		}

		// Payload keys: uid, dif with the device info, and acs with the raw file text.
		JSONObject logData = new JSONObject();

		try {
			logData.put("uid", HSingApplication.getInstance().getUid());
			logData.put("dif", DeviceUtil.getDeviceInfo().toString());
			logData.put("acs", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, Object> params = new HashMap<>();
		params.put("logdata", logData.toString());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("action", "report.interfaceReport");
		// Posted to the reportUrl from the server configuration with no callback, so the result is
		// not checked.
		HttpRequest.request(ReportUtil.config.reportUrl, "report.interfaceReport", HttpRequest.HttpMethod.POST, params,
				null, 0, null);
	}

	/**
	 * No stored account counts as logged out.
	 */
	private static boolean isNotLoggedIn() {
		return AccountDao.getInstance(HSingApplication.getInstance()).getAccount() == null;
	}


	/**
	 * A missing file, or a directory at that path, is left alone; the result of delete is only
	 * logged.
	 */
	private static void deleteReportFile() {
		File reportFile = getReportFile();
		if (reportFile.exists() && reportFile.isFile()) {
			if (reportFile.delete()) {
				LogUtil.info("ReportUtil", "delete report file succeed.");
			} else {
				LogUtil.info("ReportUtil", "delete report file failed.");
			}
		}
	}

	/**
	 * report.txt in the database directory; the File is built once and then reused.
	 */
	private static File getReportFile() {
		if (reportFile == null) {
			String dir = StorageUtil.getDbDir();
			String name = "report.txt";
			reportFile = new File(dir, name);
		}
		return reportFile;
	}

	/**
	 * Sets the baseline for the register-retention Adjust events: each se_, fir_ and sec_ key
	 * listed below gets the current time, and the two 5-minute counters are zeroed.
	 * reportRegisterRetention measures elapsed time from these values and removes each key once it
	 * is handled.
	 */
	private static void initEventTimes() {
		// One timestamp for all keys, so every retention window starts at the same instant.
		long currentTimeMillis = System.currentTimeMillis();
		// These two are reset to zero rather than to the current time.
		SettingsStore.getInstance().putLong("key_in_mic5min", 0L);
		SettingsStore.getInstance().putLong("key_in_talk5min", 0L);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_open_app), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_recharge), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_focus), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_publish), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_gift_redpack), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_gift), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_mci5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_send_gift_room), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_focus5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_talk5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_rec_works), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_like), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_send_gift_works), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_kroom5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_rroom5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_see_work), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_see_room), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_see_recharge), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_see_pay), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_see_sing), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.se_rocket), currentTimeMillis);

		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_recharge), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_focus), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_publish), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_gift_redpack), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_gift), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_mci5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_send_gift_room), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_focus5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_talk5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_rec_works), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_like), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_send_gift_works), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_kroom5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_rroom5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_see_work), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_see_room), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_see_recharge), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_see_pay), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_see_sing), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.fir_rocket), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_open_app), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_recharge), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_focus), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_publish), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_gift_redpack), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_gift), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_mci5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_send_gift_room), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_focus5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_talk5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_rec_works), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_like), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_send_gift_works), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_kroom5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_rroom5), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_see_work), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_see_room), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_see_recharge), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_see_pay), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_see_sing), currentTimeMillis);
		SettingsStore.getInstance().putLong(HSingApplication.getResString(R.string.sec_rocket), currentTimeMillis);
	}


	/**
	 * Fills config with the built-in defaults. The tab layout and the live flag are parsed on a
	 * background thread, so homeTabs and liveFeatureOn may still hold their old values when this
	 * returns; the scalars below are set at once.
	 */
	private static void initDefaultConfig() {
		ThreadManager.getInstance().executeShort(() -> {
			try {
				// The layout stored by the last successful parseConfig, or the built-in default
				// before any was stored.
				String layoutJson = SettingsStore.getInstance().getString("key_config_layout", AppConfig2.defaultConfigLayout);
				JSONArray layoutArray = new JSONArray(layoutJson);
				config.homeTabs = AppConfig2.parseMainTabs(layoutArray);
				// When no value is stored, the live feature defaults to on only when
				// AppUrls.appName equals the fixed name here.
				boolean defaultLiveFeatureOn = AppUrls.appName.equals("singnow");
				config.liveFeatureOn = SettingsStore.getInstance().getBoolean("key_show_live", defaultLiveFeatureOn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// 1000 × 3600 × 24 = 86,400,000 ms, one day; downloadAgentTime below uses the same value.
		config.reportFrequency = 1000 * 3600 * 24;
		config.downloadSpeed = 50;
		config.downloadAgentTime = 1000 * 3600 * 24;
		config.mvUploadType = 1;
		config.songUploadType = 0;
		config.radioQa = 0;
		config.radioVQa = 0;
		config.clickReportEnabled = true;
		// 5 × 60 × 1000 = 300,000 ms, so the delayed upload message is armed five minutes ahead;
		// with a count of 30, the 30th queued line uploads sooner.
		config.clickReportFrequency = 5 * 60 * 1000;
		config.clickReportCount = 30;
		config.hotFamilyMonthly = true;
		config.hotFamilyWeekly = true;
		config.newFamily = true;
		// Set last; fetchConfigure checks this field to decide whether the defaults are loaded.
		config.httpHost = AppUrls.realDomain;
	}

	/**
	 * Reads report.txt line by line. A missing file yields an empty list, which makes
	 * uploadClickReports skip sending; on a read error the lines read so far are returned.
	 */
	private static List<String> readReportLines() {
		List<String> lines = new ArrayList<String>();
		File reportFile = getReportFile();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(reportFile)));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return lines;
	}

	/**
	 * Holds the values from the server configuration. The two default layouts are read from string
	 * resources when the class loads and serve as fallbacks for the tab lists.
	 */
	public static class AppConfig2 {
		public static final String defaultConfigLayout = StringResolver.getInstance().getString(R.string.default_config_layout);
		public static final String defaultKtvConfigLayout = StringResolver.getInstance().getString(R.string.default_config_layout_ktv);

		/**
		 * Target URL of uploadHttpLog; only parseConfig assigns it.
		 */
		String reportUrl;
		public int payType = 0;
		/**
		 * In ms; parseConfig multiplies the server's seconds by 1000.
		 */
		int reportFrequency;
		int reportCount;
		public boolean showTicket;
		private String langPkg;
		/**
		 * When non-empty, writeHttpLogEntry logs only the request names in this list.
		 */
		private ArrayList<String> functionList;
		public int downloadSpeed;
		public int downloadAgentTime;
		public boolean familyTab;
		public int ktvRate;
		public int videoKtvRate;
		public ArrayList<TabMain> homeTabs = new ArrayList<>();
		public ArrayList<TabKtv> liveTabs = new ArrayList<>();

		public int mvUploadType;
		public int songUploadType;
		private String avatarImgResource;
		private String avatarConfig;
		private String avatarPatch;
		public boolean hotFamilyWeekly;
		public boolean hotFamilyMonthly;
		public boolean newFamily;
		public int radioVQa;
		public int radioQa;

		/**
		 * When false, reportCustomEventWith drops events and cancels the pending upload message.
		 */
		public boolean clickReportEnabled;
		/**
		 * Delay in ms before the next upload message; 0 means no message is scheduled.
		 */
		public int clickReportFrequency;
		/**
		 * Number of queued lines that triggers an upload.
		 */
		public int clickReportCount;

		public String roomPkMsg;
		public boolean roomPk;
		public String roomPkSid;
		/**
		 * Host used by getInstance while backup mode is on.
		 */
		public String httpHost;

		public boolean liveFeatureOn;
		public String sensitivePath;
		public String vvs;
		private String backupAvatarImgResource;
		private String backupAvatarConfig;
		private String backupAvatarPatch;
		public int ktvRateMin;
		public int videoKtvRateMin;

		/** Extra query of the create-room page ("kroom_param"). */
		public String kroomParam = "";
		/** The clan PK ranking's season ("sid"). */
		public String sid = "";
		public String wordFilterUrl = "";
		public String wordFilterKey = "";
		/** Non-zero: the room's audio and network quality are reported. */
		public int audioQualityReport;
		public int networkQualityReport;
		/** 1: recharges go to the wallet; otherwise to the web payment page. */
		public int chargeType;
		public boolean charmScrollEnabled;
		public boolean familyPkEnabled;
		public boolean liveCastEnabled;
		/** 1: works are uploaded through the cloud storage instead of the app server. */
		public int ucloudMvEnabled;
		public int ucloudSongEnabled;

		/** Back to the built-in tabs, before the configuration is fetched again. */
		public void reset() {
			// Reads the built-in resource, not the layout stored by the last fetch.
			loadDefaultLayout();
			// An empty list makes the next fetchKtvLiveTags fall back to the stored or default
			// layout when its own fetch yields nothing.
			liveTabs = new ArrayList<>();
		}

		/**
		 * Entries that are not JSON objects are skipped, so the result can be shorter than the
		 * input or empty; the rest keep their order.
		 */
		private static ArrayList<TabKtv> parseKtvTabs(JSONArray ktvTabs) {
			ArrayList<TabKtv> tabs = new ArrayList<>();
			for (int i = 0; i < ktvTabs.length(); i++) {
				try {
					JSONObject tabJson = ktvTabs.getJSONObject(i);
					TabKtv tab = TabKtv.parseFromJson(tabJson);
					tabs.add(tab);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return tabs;
		}

		/**
		 * Same skipping rule as parseKtvTabs, applied to the home layout.
		 */
		private static ArrayList<TabMain> parseMainTabs(JSONArray layoutArray) {
			ArrayList<TabMain> tabs = new ArrayList<>();
			for (int i = 0; i < layoutArray.length(); i++) {
				try {
					JSONObject tabJson = layoutArray.getJSONObject(i);
					TabMain tab = TabMain.parseFromJson(tabJson);
					tabs.add(tab);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return tabs;
		}

		/**
		 * Writes into the shared config rather than a new object, and returns it. optInt,
		 * optString and optBoolean give 0, "" and false for missing keys, so most fields are reset
		 * when the server omits them. Only the layout, family, avatar, radio and click-report
		 * blocks and http_host keep their old values when absent.
		 */
		public static AppConfig2 parseConfig(JSONObject json) {
			AppConfig2 appConfig = config;
			appConfig.reportUrl = json.optString("reportUrl");
			// Seconds to ms; for example, reportFeq 60 becomes 60,000.
			appConfig.reportFrequency = json.optInt("reportFeq") * 1000;
			appConfig.reportCount = json.optInt("reportCnt");
			appConfig.payType = json.optInt("pay_type");
			appConfig.ktvRate = json.optInt("KtvRate");
			appConfig.ktvRateMin = json.optInt("KtvRate_min");
			appConfig.videoKtvRate = json.optInt("videoKtvRate");
			appConfig.videoKtvRateMin = json.optInt("videoKtvRate_min");

			appConfig.langPkg = json.optString("lang_pkg");
			JSONArray functions = json.optJSONArray("funclist");
			// Always a fresh list, so a missing funclist leaves it empty, and writeHttpLogEntry
			// then logs every request.
			appConfig.functionList = new ArrayList<String>();
			if (functions != null) {
				int flen = functions.length();
				for (int i = 0; i < flen; i++) {
					try {
						String function = functions.getString(i);
						appConfig.functionList.add(function);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			appConfig.downloadSpeed = json.optInt("downloadSpeed");

			// Also converted from seconds to ms.
			appConfig.downloadAgentTime = json.optInt("downloadAgentTime") * 1000;
			appConfig.showTicket = json.optInt("show_ticket") == 1;
			JSONArray layoutArray = json.optJSONArray("layout");
			if (layoutArray != null) {
				ArrayList<TabMain> tabs = parseMainTabs(layoutArray);
				// A layout that yields no tab is neither stored nor applied, so the current tabs
				// stay.
				if (tabs.size() > 0) {
					SettingsStore.getInstance().putString("key_config_layout", layoutArray.toString());
					appConfig.homeTabs = tabs;
				}

			}

			JSONObject familyObj = json.optJSONObject("family");
			if (familyObj != null) {
				// parseFamilyConfig returns true for any non-null object, so a family block that
				// is present is always stored.
				if (parseFamilyConfig(appConfig, familyObj)) {
					SettingsStore.getInstance().putString("key_clan_config_layout", familyObj.toString());
				}
			}

			appConfig.mvUploadType = json.optInt("mv_upload_type");
			appConfig.songUploadType = json.optInt("song_upload_type");
			if (json.has("avatar_resource")) {
				try {
					// getJSONObject throws when the value is not an object; the catch then leaves
					// the old avatar fields in place.
					JSONObject avatarResource = json.getJSONObject("avatar_resource");
					if (avatarResource != null) {
						appConfig.avatarImgResource = avatarResource.optString("imgResource");
						appConfig.avatarConfig = avatarResource.optString("config");
						appConfig.avatarPatch = avatarResource.optString("patch");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (json.has("avatar_resource_backup")) {
				try {
					JSONObject backupAvatarResource = json.getJSONObject("avatar_resource_backup");
					if (backupAvatarResource != null) {
						appConfig.backupAvatarImgResource = backupAvatarResource.optString("imgResource");
						appConfig.backupAvatarConfig = backupAvatarResource.optString("config");
						appConfig.backupAvatarPatch = backupAvatarResource.optString("patch");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (json.has("radio_report")) {
				try {
					JSONObject radioReport = json.getJSONObject("radio_report");
					if (radioReport != null) {
						appConfig.radioVQa = radioReport.optInt("radio_v_qa");
						appConfig.radioQa = radioReport.optInt("radio_qa");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			JSONObject clickReportObj = json.optJSONObject("click_report");
			if (clickReportObj != null) {
				// Only flag 1 enables reporting. reportFeq is in seconds, so 300 becomes 300,000
				// ms. A missing reportCnt gives 0, and then every queued event triggers an upload,
				// because the count check uses >=.
				appConfig.clickReportEnabled = clickReportObj.optInt("flag") == 1;
				appConfig.clickReportFrequency = clickReportObj.optInt("reportFeq") * 1000;
				appConfig.clickReportCount = clickReportObj.optInt("reportCnt");
			}

			appConfig.roomPkMsg = json.optString("room_pk_msg");
			appConfig.roomPk = json.optInt("roompk") == 1;
			appConfig.roomPkSid = json.optString("room_pk_sid");
			String http_host = json.optString("http_host");
			// An empty value keeps the current host, so the default realDomain survives.
			if (!TextUtils.isEmpty(http_host)) {
				appConfig.httpHost = http_host;
			}

			appConfig.kroomParam = json.optString("kroom_param");
			appConfig.sid = json.optString("sid");
			appConfig.wordFilterUrl = json.optString("word_filter_url");
			appConfig.wordFilterKey = json.optString("word_filter_key");
			appConfig.audioQualityReport = json.optInt("audio_quality_report");
			appConfig.networkQualityReport = json.optInt("network_quality_report");
			appConfig.chargeType = json.optInt("charge_type");
			appConfig.charmScrollEnabled = json.optInt("charm_scroll") == 1;
			appConfig.familyPkEnabled = json.optInt("family_pk") == 1;
			appConfig.liveCastEnabled = json.optInt("live_cast") == 1;
			appConfig.ucloudMvEnabled = json.optInt("ucloud_mv");
			appConfig.ucloudSongEnabled = json.optInt("ucloud_song");

			appConfig.liveFeatureOn = json.optBoolean("live_feature_on");
			appConfig.sensitivePath = json.optString("sensitive_path");
			appConfig.vvs = json.optString("vvs");
			// Stored so that initDefaultConfig can use the last server value at the next start.
			SettingsStore.getInstance().putBoolean("key_show_live", appConfig.liveFeatureOn);

			return appConfig;
		}


		/**
		 * On failure, homeTabs keeps its current value.
		 */
		public void loadDefaultLayout() {
			try {
				JSONArray layout = new JSONArray(StringResolver.getInstance().getString(R.string.default_config_layout));
				homeTabs = parseMainTabs(layout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Each flag is on only when its value is exactly 1; a missing key turns it off.
		 */
		private static boolean parseFamilyConfig(AppConfig2 appConfig, JSONObject familyObj) {
			if (familyObj != null) {
				int tab = familyObj.optInt("familyTab");
				int hotWeek = familyObj.optInt("hotFamilyWeekly");
				int hotMonth = familyObj.optInt("hotFamilyMonthly");
				int news = familyObj.optInt("newFamily");
				appConfig.familyTab = tab == 1;
				appConfig.hotFamilyWeekly = hotWeek == 1;
				appConfig.hotFamilyMonthly = hotMonth == 1;
				appConfig.newFamily = news == 1;
				return true;
			}
			return false;
		}


	}

	/**
	 * Holds the class lock, which reportCustomEventWith already owns when it calls this method.
	 * Re-arms the delayed message 2 from now, then reads and sends the queued lines on a
	 * background thread, and finally deletes report.txt.
	 */
	private static synchronized void uploadClickReports() {
		// Removing first leaves only one pending message.
		reportHandler.removeMessages(2);
		if (config.clickReportFrequency != 0) {
			reportHandler.sendEmptyMessageDelayed(2, config.clickReportFrequency);
		}

		ThreadManager.getInstance().executeShort(() -> {
			List<String> lines = readReportLines();
			// An empty or missing file sends nothing and leaves the file as it is.
			if (lines.size() > 0) {
				JSONObject logData = new JSONObject();
				JSONArray items = new JSONArray();
				for (String line : lines) {
					// Blank lines are skipped and lines that are not JSON are dropped, so the
					// batch may hold fewer items than the file.
					if (TextUtils.isEmpty(line.trim())) {
						continue;
					}
					try {
						JSONObject temp = new JSONObject(line);
						items.put(temp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				try {
					logData.put("item", items);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // The payload {"item":[...]} goes through reportLog with the logname
                // "click_report".
                reportEventPair("click_report", logData.toString());
				// Deleted once the send call has been issued, without waiting for its result, so
				// these lines are not sent again.
				deleteReportFile();
			}
		});
		// Reset at once, before the background read, so the count restarts for lines written from
		// here on.
		pendingReportCount = 0;

	}

	public static void addClickReport(int id, String fid) {
		// Whole seconds, dropping the milliseconds; for example, 12,345 ms gives 12. The task runs
		// on the long executor.
		long seconds = System.currentTimeMillis() / 1000;
		ThreadManager.getInstance().executeLong(new RocketReportTask(id, seconds, fid));
	}


	/**
	 * All Sensors tracking methods share this guard: nothing is sent when the uid is 0 or differs
	 * from the SDK's login id. eventName must be non-empty, because charAt(0) is read.
	 */
	public static void endTimedEvent(String eventName, HashMap<String, Object> attributes) {
		if (HSingApplication.getInstance().getUid() == 0 || !String.valueOf(HSingApplication.getInstance().getUid()).equals(SensorsDataAPI.sharedInstance().getLoginId())) {
			return;
		}
		// The properties are converted before the name is prefixed.
		JSONObject paramJson = new JSONObject(toSensorsProperties(attributes));
		// Custom names get the sencli_ prefix; names starting with $ or already containing the
		// prefix are kept. For example, "play" becomes "sencli_play" and "$AppClick" stays as it
		// is.
		if(eventName.charAt(0) != '$' && !eventName.contains("sencli_")){
            eventName = "sencli_"+eventName;
        }
		SensorsDataAPI.sharedInstance().trackTimerEnd(eventName, paramJson);

	}

	/**
	 * Besides the login guard, drops views whose $screen_name is in ignoredActs.
	 */
	public static void trackScreenView(HashMap<String, String> properties) {
		if (HSingApplication.getInstance().getUid() == 0 || !String.valueOf(HSingApplication.getInstance().getUid()).equals(SensorsDataAPI.sharedInstance().getLoginId())) {
			return;
		}
		if (properties.get("$screen_name") != null && ignoredActs.contains(properties.get("$screen_name"))) {
			return;
		}
		JSONObject paramJson = new JSONObject(toSensorsProperties(properties));
		SensorsDataAPI.sharedInstance().track("$AppViewScreen", paramJson);
	}

	public static void trackRechargeClick(String source) {
		// Computed before the guard, so source must be non-null even for a user who is not logged
		// in.
		String type = ReportUtil.recordTypeCode(source);
		if (HSingApplication.getInstance().getUid() == 0 || !String.valueOf(HSingApplication.getInstance().getUid()).equals(SensorsDataAPI.sharedInstance().getLoginId())) {
			return;
		}

		HashMap<String, Object> properties = new HashMap<>();
		properties.put("recharge_entrance", type);
		JSONObject paramJson = new JSONObject(toSensorsProperties(properties));
		// The event name is already prefixed, so no prefix step is needed.
		SensorsDataAPI.sharedInstance().track("sencli_RechargeClick", paramJson);
	}

	public static void trackImEvent(String type) {
        // Sent through MobclickAgent with the category "type".
        reportEventType("im", type);
 	}

	public static void startTimedEvent(String eventName) {
		if (HSingApplication.getInstance().getUid() == 0 || !String.valueOf(HSingApplication.getInstance().getUid()).equals(SensorsDataAPI.sharedInstance().getLoginId())) {
			return;
		}
		if(eventName.charAt(0) != '$' && !eventName.contains("sencli_")){
            eventName = "sencli_"+eventName;
        }
		SensorsDataAPI.sharedInstance().trackTimerStart(eventName);
	}
	/**
	 * Builds the Sensors property map. It always starts with $is_first_time true, which a caller
	 * key of that name overwrites. Other keys get the sencli_ prefix unless they start with $ or
	 * already contain it; for example, {"page":"home"} becomes
	 * {"$is_first_time":true,"sencli_page":"home"}. Keys must be non-empty Strings because of the
	 * cast and charAt(0).
	 */
	private static HashMap<String, Object> toSensorsProperties(Map properties){
		HashMap<String, Object> paraEvent = new HashMap<>();
		paraEvent.put("$is_first_time", true);
		for(Object entry : properties.entrySet()){
            Map.Entry entry1 = (Map.Entry)entry;
			if(((String)entry1.getKey()).charAt(0) != '$' && !((String)entry1.getKey()).contains("sencli_")){
                paraEvent.put("sencli_" + entry1.getKey(),entry1.getValue());
            }
            else{
                paraEvent.put((String)entry1.getKey(),entry1.getValue());
            }
		}
		return paraEvent;
	}

	/**
	 * Appends one line to report.txt on a background thread; the append flag keeps the earlier
	 * lines.
	 */
	private static void writeHttpLog(final String line) {
		ThreadManager.getInstance().executeShort(() -> StorageUtil.writeLine(getReportFile(), line, true));
	}

    public static void reportEventNow(int event) {
        // Sends this event alone right away with num 1, instead of queuing it.
        reportCustomEventWith(event, 1, true);
    }




	/**
	 * Same guard as the other Sensors methods; the properties are prefixed by toSensorsProperties.
	 */
	public static void trackLogin(final HashMap<String, String> properties) {
		if (HSingApplication.getInstance().getUid() == 0 || !String.valueOf(HSingApplication.getInstance().getUid()).equals(SensorsDataAPI.sharedInstance().getLoginId())) {
			return;
		}
		JSONObject paramJson = new JSONObject(toSensorsProperties(properties));
		SensorsDataAPI.sharedInstance().track("sencli_login", paramJson);
	}

	public static void reportEventType(String event, String type) {
		// A one-entry map with the category "type" and the given value.
		reportMobclickEvent(event, "type", type);
	}

	public static void updateChorusLyricCount(String id) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("action", "KtvChorus.updateChorusLyricCount");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("lyric_id", id);
		// The reply is ignored.
		HttpRequest.request(AppUrls.indexPhpUrl, "KtvChorus.updateChorusLyricCount",
                HttpRequest.HttpMethod.POST, params,
				(statusCode, responseInfo, collectionId, err) -> {

				}, 0, null);
	}

	public static void reportShare(int platform) {
		// platform is a string resource id; its text becomes the value under the category named by
		// R.string.platform.
		String platformName = StringResolver.getInstance().getString(R.string.platform);
		String platformStr = StringResolver.getInstance().getString(platform);
		ReportUtil.reportMobclickEvent("share", platformName, platformStr);

	}

	public static void reportEventLater(int event) {
		// Queued with num 1 and sent with the next batch.
		reportCustomEventWith(event, 1, false);
	}

	public static void reportEventIfLoggedIn(String event, String type, boolean onlyLogged) {
		// With onlyLogged false, the event goes out whatever the account state.
		if (onlyLogged && isNotLoggedIn()) return;
		reportEventType(event, type);
	}

	/**
	 * An unparseable result skips parseConfig, but the language package and the word filter are
	 * still reloaded from whatever config holds.
	 */
	private static void applyConfig(String result) {
		try {
			JSONObject config = new JSONObject(result);
			AppConfig2.parseConfig(config);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reads langPkg from the shared static config; the local variable named config in the try
		// block is out of scope here.
		StringResolver.getInstance().loadLanguagePackage(ReportUtil.config.langPkg);
		WordFilter.Companion.getInstance().loadWordFilter();
	}

	/**
	 * Same login guard; attaches sencli_click_content and $is_first_time to the view through the
	 * SDK's setViewProperties.
	 */
	public static void setViewContent(View view, String name) {
		if (HSingApplication.getInstance().getUid() == 0 || !String.valueOf(HSingApplication.getInstance().getUid()).equals(SensorsDataAPI.sharedInstance().getLoginId())) {
			return;
		}
		try {
			JSONObject paramJson = new JSONObject();
			paramJson.put("sencli_click_content", name);
			paramJson.put("$is_first_time",true);

			SensorsDataAPI.sharedInstance().setViewProperties(view, paramJson);
		} catch ( JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Sends one JSON record straight to reportSingleUrl with no callback. reportEventPair and the
	 * click batches arrive here, with filename used as the logname.
	 */
	public static void reportLog(String filename, String result) {
		JSONObject logData = new JSONObject();
		try {
			logData.put("appname", StringResolver.getInstance().getString(R.string.report_app_name));
			logData.put("platform", "android");
			logData.put("uid", String.valueOf(HSingApplication.getInstance().getUid()));
			String ctime = TimeFormatUtils.formatDateTime(System.currentTimeMillis());
			logData.put("ctime", ctime);
			String oversion = Build.VERSION.RELEASE;
			logData.put("oversion", oversion);
			logData.put("pversion", AppInfo.getVersionName(HSingApplication.getInstance()));
			logData.put("deviceid", DeviceUtil.getDeviceId(HSingApplication.getInstance()));
			logData.put("logname", filename);
			logData.put("logintype", String.valueOf(HSingApplication.getInstance().loginType));
			logData.put("account", HSingApplication.getInstance().loginNumber);
			logData.put("guid", DeviceUtil.getUuid());

			ItemKey netInfo = NetworkUtils.getNetworkInfo();
			String netType = "";
			// No network info gives an empty net value; row 2 is written as "mobile" and any other
			// row as "wifi".
			if (netInfo != null) {
				if (netInfo.row == 2)
					netType = "mobile";
				else
					netType = "wifi";
			}
			logData.put("net", netType);
			logData.put("info", "system:Android " + Build.VERSION.RELEASE + ",brand:" + Build.BRAND + ",model:" + Build.MODEL);

			// result is stored as a string, so a JSON batch arrives here already serialized.
			logData.put("data", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.postData(AppUrls.reportSingleUrl, logData.toString(), null, null, 0, null);

	}

	public static void trackAppClick(HashMap<String, String> properties) {
		if (HSingApplication.getInstance().getUid() == 0 || !String.valueOf(HSingApplication.getInstance().getUid()).equals(SensorsDataAPI.sharedInstance().getLoginId())) {
			return;
		}

		// Sent under the preset $AppClick name, which takes no prefix.
		JSONObject paramJson = new JSONObject(toSensorsProperties(properties));
		SensorsDataAPI.sharedInstance().track("$AppClick", paramJson);
	}
	public static void trackEvent(String eventName,Map<String, Object> properties){
		if (HSingApplication.getInstance().getUid() == 0 || !String.valueOf(HSingApplication.getInstance().getUid()).equals(SensorsDataAPI.sharedInstance().getLoginId()))
			return;
		// Same guard and prefix rules as startTimedEvent and endTimedEvent.
		JSONObject paramJson = new JSONObject(toSensorsProperties(properties));
		if(eventName.charAt(0) != '$' && !eventName.contains("sencli_")){
            eventName = "sencli_"+eventName;
        }
		SensorsDataAPI.sharedInstance().track(eventName, paramJson);
	}

	/**
	 * Maps a recharge entry label to its code: the five known labels give "0", "1", "3", "4" and
	 * "5", and any other label also gives "0". source must be non-null.
	 */
	public static String recordTypeCode(String source) {
		String type = "0";
		if (source.equals("其他"))
			type = "0";
		else if (source.equals("钱包"))
			type = "1";
		else if (source.equals("礼物面板"))
			type = "3";
		else if (source.equals("余额不足弹窗"))
			type = "4";
		else if (source.equals("会员中心"))
			type = "5";
		return type;
	}

	/**
	 * Values are cast to String, so properties must carry only strings. After tracking, the
	 * register-token event resets the retention baseline through initEventTimes.
	 */
	public static void trackAdjustEvent(String eventName, HashMap<String, String> properties) {
		AdjustEvent adjustEvent = new AdjustEvent(eventName);
		Iterator iter = properties.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			adjustEvent.addCallbackParameter((String) entry.getKey(), (String) entry.getValue());
		}
		Adjust.trackEvent(adjustEvent);

		// Compared with the resolved resource text, so it fires only when the event name equals
		// that string.
		if (eventName.equals(HSingApplication.getResString(R.string.adjust_register_token))) {
			initEventTimes();
		}
	}

	/**
	 * args are string resource ids whose texts serve both as the stored timestamp key and as the
	 * Adjust event token, in slot order. Slot 0 fires within seven days, slot 1 between one and
	 * two days, and later slots within one day. Each key fires at most once, because firing
	 * removes it.
	 */
	public static void reportRegisterRetention(int... args) {

		for (int i = 0; i < args.length; i++) {
			String key = HSingApplication.getResString(args[i]);
			// Keys without a stored time are skipped, so calls before registration, or after a key
			// was handled, send nothing.
			if (SettingsStore.getInstance().getLong(key, -1L) != -1L) {
				long deltaTime = System.currentTimeMillis() - SettingsStore.getInstance().getLong(key, -1L);
				if (i == 0) {
					// 86400 × 7 × 1000 = 604,800,000 ms. The key is removed whether or not it
					// fired, so this slot is checked only once.
					if (deltaTime > 0 && deltaTime <= 86400 * 7 * 1000) {
						AdjustEvent registerEvent = new AdjustEvent(key);
						registerEvent.addCallbackParameter("uid", HSingApplication.getInstance().getUid() + "");
						Adjust.trackEvent(registerEvent);
						SettingsStore.getInstance().remove(key);
					}
					SettingsStore.getInstance().remove(key);
				} else {
					if (i == 1) {
						// 86,400,000 to 172,800,000 ms inclusive. Under a day the key is kept so
						// that a later call can still fire it; past two days it is dropped.
						if (deltaTime >= 86400 * 1000 && deltaTime <= 86400 * 2 * 1000) {
							AdjustEvent registerEvent = new AdjustEvent(key);
							registerEvent.addCallbackParameter("uid", HSingApplication.getInstance().getUid() + "");
							Adjust.trackEvent(registerEvent);
							SettingsStore.getInstance().remove(key);
						} else if (deltaTime > 86400 * 2 * 1000) {
							SettingsStore.getInstance().remove(key);
						}
					} else {
						// Within 86,400,000 ms; the key is removed either way. Through
						// reportCoinsChanged, a recharge 30 h after registration fires se_recharge
						// and sec_recharge, while fir_recharge is dropped unsent.
						if (deltaTime > 0 && deltaTime <= 86400 * 1000) {
							AdjustEvent registerEvent = new AdjustEvent(key);
							registerEvent.addCallbackParameter("uid", HSingApplication.getInstance().getUid() + "");
							Adjust.trackEvent(registerEvent);

						}
						SettingsStore.getInstance().remove(key);
					}
				}
			}
		}
	}

	/**
	 * Millisecond times are sent as whole seconds; for example, 185,400 ms becomes 185. copyRid
	 * goes out under the key sid.
	 */
	public static void reportSongPlay(int copyRid, int mid, int drags, long playTimeMs, long duration) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("action", "song.playReport");
		params.put("sid", copyRid);
		params.put("mid", mid);
		params.put("drags", drags);
		params.put("playTime", playTimeMs/1000);
		params.put("songTime", duration/1000);
		HttpRequest.request(AppUrls.indexPhpUrl, "song.playReport",
				HttpRequest.HttpMethod.POST, params, null, 0, null);

	}

	public static void reportCustomEvent(int id, long num) {
		// Queued for the next batch; num is sent as given.
		reportCustomEventWith(id, num, false);

	}

	/**
	 * Queues or sends one event {"id","num","_t"}, with _t in ms. When click reporting is
	 * disabled, the event is dropped and the pending message 2 is cancelled. Otherwise the delayed
	 * message is armed if missing, and queued lines call uploadClickReports once
	 * pendingReportCount reaches clickReportCount; with the default 30, the 30th queued event
	 * uploads the file.
	 */
	public static synchronized void reportCustomEventWith(final int id, final long num, boolean immediately) {

		Log.i("TEST", "reportCustomEvent " + id + (num > 1 ? " : " + num : "") + " / immediately : " +
				immediately);
		if (!config.clickReportEnabled) {
			reportHandler.removeMessages(2);
			return;
		}
		// Arms the message only when none is queued, so a steady stream of events does not keep
		// pushing the upload back.
		if (!reportHandler.hasMessages(2) && config.clickReportFrequency != 0) {
			reportHandler.sendEmptyMessageDelayed(2, config.clickReportFrequency);
		}
		try {
			JSONObject temp = new JSONObject();
			temp.put("id", id);
			temp.put("num", num);
			temp.put("_t", System.currentTimeMillis());
			if (immediately) {
				JSONObject logData = new JSONObject();
				JSONArray items = new JSONArray();
				items.put(temp);
				logData.put("item", items);
                // Sent alone and not written to report.txt, so it never counts toward
                // pendingReportCount.
                reportEventPair("click_report", logData.toString());
			} else {
				String line = temp.toString();
				// The write runs on a background thread, while the counter is updated here under
				// the class lock.
				writeHttpLog(line);
				pendingReportCount++;
				if (pendingReportCount >= config.clickReportCount) {
					uploadClickReports();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a one-entry map from categoryName to categoryValue.
	 */
	public static void reportMobclickEvent(String event, String categoryName, String categoryValue) {
		HashMap<String, String> map = new HashMap<>();
		map.put(categoryName, categoryValue);
		MobclickAgent.onEvent(HSingApplication.getInstance(), event, map);
	}

	public static void reportHeadset(String event, String headName, boolean hasHeadset) {
		HashMap<String, String> map = new HashMap<>();
		// The category is "headset" or "noHeadset", with headName as the value in both cases.
		if (hasHeadset) {
			reportMobclickEvent(event, "headset", headName);

		} else {
			reportMobclickEvent(event, "noHeadset", headName);
		}

	}

	public static void reportActivityClick(int aid) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("aid", aid);
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("action", "activity.clickActivity");
		// Fire and forget; no callback.
		HttpRequest.request(AppUrls.indexPhpUrl, "activity.clickActivity", HttpRequest.HttpMethod.POST, params,null, 0, null);

	}

	public static void reportEventPair(String eventId, String tag) {
		// eventId becomes the logname and tag becomes the data field.
		reportLog(eventId, tag);
	}


	public static void reportStat(final String type, final String uri, final HashMap<String, String> params) {
		// type goes into the query string, and uri is posted as the body together with params.
		String actual = "http://room.example/index.php?a=rapp&m=stat&type=" + type;
		HttpRequest.postData(actual, uri, params, null, 0, null);
	}

	/**
	 * An empty or null seq sends nothing. logType 1 posts to the receive URL with push_id,
	 * page_redirect and push_category; 2 and 3 pick the click and locate URLs with only uid and
	 * seq; other values leave the URL empty.
	 */
	public static void reportPushLog(final int uid, final String seq, final int logType, final String pageRedirect, String pushCategory) {
		String url = "";
		if (TextUtils.isEmpty(seq)) {
			return;
		}

		HashMap<String, Object> params = new HashMap<>();

		if (logType == 1) {
			url = AppUrls.pushRevReportUrl;
			params.put("push_id", seq);
			params.put("page_redirect", pageRedirect);
			params.put("push_category", pushCategory);
		} else if (logType == 2) {
			url = AppUrls.pushClickReportUrl;
		} else if (logType == 3) {
			url = AppUrls.pushLocateReportUrl;
		}

		params.put("uid", uid);
		params.put("seq", seq);

		HttpRequest.request(url, "pushlog", HttpRequest.HttpMethod.GET, params, null, 0, null);
	}

	/**
	 * recordTime and musicTime are whole seconds from ms, and complete is 1 or 0.
	 */
	public static void reportRecord(int mid, long time, long duration, boolean isFinish) {

		HashMap<String, Object> params = new HashMap<>();
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		params.put("action", "song.recordReport");
		params.put("mid", mid);
		params.put("recordTime", time/1000);
		params.put("musicTime", duration/1000);
		params.put("complete", isFinish ? 1 : 0);
		HttpRequest.request(AppUrls.indexPhpUrl, "song.recordReport", HttpRequest.HttpMethod.GET, params, null, 0, null);

	}

	/**
	 * The file is passed both as the content parameter and as the last argument of request;
	 * ReportFileCallback handles the reply.
	 */
	public static void uploadFile(String business, File file) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("appname", HSingApplication.getResString(R.string.report_app_name));
		params.put("uid", HSingApplication.getInstance().getUid() + "");
		params.put("token", HSingApplication.getInstance().getToken() + "");
		params.put("business", business);
		params.put("content", file);
		HttpRequest.request(AppUrls.appLogUploadUrl, "", HttpRequest.HttpMethod.POST, params, new ReportFileCallback(), 0, file);
	}

	/**
	 * When functionList is non-empty, only the listed request names are logged; a null or empty
	 * list logs every request. Nothing is written before initHttpLog runs.
	 */
	public static void writeHttpLogEntry(String name, int statusCode, final int retryCount, String responseInfo,
                                         final long requestTime, final long responseTime) {
		if (config.functionList != null && !config.functionList.isEmpty()) {
			if (!config.functionList.contains(name)) return;
		}

		if (httpLogFile == null) {
			return;
		}
		JSONObject object = new JSONObject();
		try {
			// Keys: n is the name, ct the request time, ret the status, cret the retry count, msg
			// the response text and rt the response time.
			object.put("n", name);
			object.put("ct", requestTime);
			object.put("ret", statusCode);
			object.put("cret", retryCount);
			object.put("msg", responseInfo);
			object.put("rt", responseTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each record ends with CRLF and is written by WriteLogTask on a background thread.
		String line = object.toString() + "\r\n";
		ThreadManager.getInstance().executeShort(new WriteLogTask(line));
	}

	/**
	 * Every call counts, and every third call flips backup mode and resets the counter. For
	 * example, calls one and two store 1 and 2, and the third stores 0 and toggles.
	 */
	public static synchronized void switchBackup(boolean backup) {
		int switchCount = SettingsStore.getInstance().getInt("switchCount", 0);
		switchCount++;

		LogUtil.info("TEST", "switchBackup switchCount " + switchCount);

		if (switchCount >= 3) {
			SettingsStore.getInstance().putInt("switchCount", 0);
			// Toggles the backup state: stores the current time when unset, clears it otherwise
			long time = 0L;
			if (SettingsStore.getInstance().getLong("backupTime", 0L) == 0L)
				time = System.currentTimeMillis();
			SettingsStore.getInstance().putLong("backupTime", time);
			// The time logged is 0 when backup mode has just been turned off.
			LogUtil.info("TEST", "switchBackup set backupTime " + TimeFormatUtils.formatSmartDateWithYear(HSingApplication.getInstance(), time));

		} else {
			SettingsStore.getInstance().putInt("switchCount", switchCount);
		}

	}


    public static void logFacebookEvent(Context context, final String event) {
        // A new logger is created for each call.
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        logger.logEvent(event);
    }

	// ---- the names callers use for the reports above ----

	/** The hosts that share links and activity pages are rewritten to: the configured backup host while the backup is on. */
	public String shareHost;
	public String webHost;

	/**
	 * Returns a new object on each call. With backup mode on and httpHost known, shareHost is
	 * httpHost and webHost is the same host with "act." in front, so host H gives "act.H";
	 * otherwise the fixed AppUrls hosts are used.
	 */
	public static ReportUtil getInstance() {
		ReportUtil hosts = new ReportUtil();
		if (isBackup() && config.httpHost != null) {
			hosts.shareHost = config.httpHost;
			hosts.webHost = "act." + config.httpHost;
		} else {
			hosts.shareHost = AppUrls.domain;
			hosts.webHost = AppUrls.actHost;
		}
		return hosts;
	}

	public static void reportEvent(int event) {
		// Queued with num 1, as in reportEventLater; the six single-argument aliases after it do
		// the same.
		reportEventLater(event);
	}

	public static void reportEventId(int event) {
		reportEventLater(event);
	}

	public static void reportById(int event) {
		reportEventLater(event);
	}

	public static void trackById(int event) {
		reportEventLater(event);
	}

	public static void trackEventId(int event) {
		reportEventLater(event);
	}

	public static void logStat(int event) {
		reportEventLater(event);
	}

	public static void recordStat(int event) {
		reportEventLater(event);
	}

	public static void reportEvent(int id, long num) {
		// Queued with num sent as given.
		reportCustomEvent(id, num);
	}

	public static void reportDuration(int id, long duration) {
		// duration goes into the num field as it is, with no unit conversion.
		reportCustomEvent(id, duration);
	}

	public static void reportEvent(Context context, String event) {
		// Sends a Facebook app event, not a click report.
		logFacebookEvent(context, event);
	}

	public static void reportEvent(String event, String type) {
		reportEventType(event, type);
	}

	public static void logEvent(String event, String type) {
		reportEventType(event, type);
	}

	public static void onEvent(String event, String categoryName, String categoryValue) {
		reportMobclickEvent(event, categoryName, categoryValue);
	}

	public static void logEvent(String event, String type, boolean onlyLogged) {
		// Skipped for a user who is not logged in only when onlyLogged is true.
		reportEventIfLoggedIn(event, type, onlyLogged);
	}

	public static void logEventWithFlag(String event, String type, boolean onlyLogged) {
		reportEventIfLoggedIn(event, type, onlyLogged);
	}

	public static void reportValue(String event, String type, boolean onlyLogged) {
		reportEventIfLoggedIn(event, type, onlyLogged);
	}

	public static void trackViewClick(View view, String name) {
		// Tags the view with a click content name; it does not send an event by itself.
		setViewContent(view, name);
	}

	public static void trackClick(View view, String name) {
		setViewContent(view, name);
	}

	public static void trackClick(Map<String, String> properties) {
		// Copied into a HashMap, because trackAppClick takes that type.
		trackAppClick(new HashMap<>(properties));
	}

	public static void reportClick(HashMap<String, String> properties) {
		trackAppClick(properties);
	}

	public static void reportClickData(HashMap<String, String> properties) {
		trackAppClick(properties);
	}

	public static void trackClickContent(HashMap<String, String> properties) {
		trackAppClick(properties);
	}

	public static void trackScreen(HashMap<String, String> properties) {
		trackScreenView(properties);
	}

	public static void trackPage(HashMap<String, String> properties) {
		trackScreenView(properties);
	}

	public static void trackViewScreen(Map<String, String> properties) {
		// Copied into a HashMap, because trackScreenView takes that type.
		trackScreenView(new HashMap<>(properties));
	}

	public static void track(String eventName, Map<String, Object> properties) {
		trackEvent(eventName, properties);
	}

	public static void trackTimerStart(String eventName) {
		startTimedEvent(eventName);
	}

	public static void startPageTimer(String eventName) {
		startTimedEvent(eventName);
	}

	public static void trackTimerEnd(String eventName, Map<String, Object> attributes) {
		// The attributes are copied into a HashMap before endTimedEvent converts them.
		endTimedEvent(eventName, new HashMap<>(attributes));
	}

	public static void endPageTimer(String eventName, HashMap<String, Object> attributes) {
		endTimedEvent(eventName, attributes);
	}

	public static void reportShareChannel(int platform) {
		reportShare(platform);
	}

	public static void reportAction(int id, String fid) {
		// Queued on the long executor with a timestamp in seconds.
		addClickReport(id, fid);
	}

	public static void registerStringIds(int[] keys) {
		// The array order sets the windows, as in reportRegisterRetention.
		reportRegisterRetention(keys);
	}

	public static void reportEvents(int[] keys) {
		reportRegisterRetention(keys);
	}

	/** A recharge counts for the recharge retention events. */
	public static void reportCoinsChanged() {
		// The slot order here is se_recharge (seven days), sec_recharge (second day), fir_recharge
		// (first day).
		reportRegisterRetention(R.string.se_recharge, R.string.sec_recharge, R.string.fir_recharge);
	}

	public static void reportBanner(int aid) {
		// Sends activity.clickActivity for this aid.
		reportActivityClick(aid);
	}

	public static void reportRecordExit(int mid, long time, long duration, boolean isFinish) {
		// Forwards to reportRecord, so times are converted to seconds there.
		reportRecord(mid, time, duration, isFinish);
	}

	public static void report(HashMap<String, String> properties) {
		// Same guard and $AppClick event as trackAppClick.
		trackAppClick(properties);
	}
}
