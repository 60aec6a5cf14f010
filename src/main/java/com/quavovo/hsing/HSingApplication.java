/*
 * Holds the process's session state and shared helpers on one Application object, which every
 * caller reaches through static getters because the constructor sets instance before onCreate
 * runs. In the main process only, onCreate starts the analytics, crash, image-loading, event-bus
 * and attribution libraries and registers this object for activity callbacks. Those callbacks
 * count started activities to track foreground and background and post bus events on each switch.
 * On every resume they start and bind HSingService and MediaService, which is allowed only once
 * the foreground flag is set. The two connection classes write the service objects and bound flags
 * back into package-private fields here.
 */
package com.quavovo.hsing;

import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.valtemex.hsing.R;
import com.facebook.appevents.AppEventsLogger;
import com.faceunity.v;
import com.opensource.svgaplayer.SVGAParser;
import com.dorlerex.sdk.channel.ChannelFactory;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.NearbyFriend;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.ui.songfriends.SongFriendsManager;
import com.quavovo.hsing.utils.AppInfo;
import com.quavovo.hsing.utils.AppInitializer;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.CrashHandler;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.ValidateManager;
import com.quavovo.hsing.utils.init.task.InitTaskManager;
import com.zing.zalo.zalosdk.oauth.ZaloSDKApplication;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class HSingApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    public static int launchCount;

    public static boolean debugMode;

    public static boolean serviceEnabled = true;

    public static boolean enableFlag = true;

    public static long lastTime;

    public static int sequence;

    /**
     * Created in onCreate of the main process, so it stays null before that and in any other
     * process; clearCache checks for null.
     */
    public static HashMap<String, String> stringCache;

    /** 1 once the main process is set up. */
    public static int appState;

    /** The timeSpan of the work being uploaded, 0 while none is. */
    public static long uploadingSongId;

    /** Upload progress of that work, in percent. */
    public static int uploadProgress;

    /** Cleared on a kick-out, so that no relogin follows. */
    public static boolean allowAutoLogin = true;

    /** How often StartActivity has run in this process; 0 means an activity came back without it. */
    public static int activityCount;

    public static boolean isLoggedIn;

    public static boolean hasEnteredMain;

    public static boolean needShowAd;

    public static boolean miniRoomShown;

    public static com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    /**
     * Set by the constructor, so the static getters return null only before the Application object
     * exists.
     */
    private static HSingApplication instance;

    /**
     * getFlags hands out this same array by reference, so a write by one caller is seen by every
     * other caller.
     */
    private static boolean[] flags = new boolean[6];

    /** The account number of the session (phone "+zone-phone" or the sign-in id): the key of its stored uid and token. */
    public String loginNumber;

    /**
     * Written by MediaServiceConnection: null until the binding connects and again after the
     * service disconnects.
     */
    MediaService mediaService;

    /**
     * Written by HSingServiceConnection; getService starts the service whenever this is null.
     */
    HSingService hSingService;

    /**
    Access to the appliction instance
     */
    public static HSingApplication getInstance () {
        return instance;
    }

    /**
    Gets flags of the application
     */
    public static boolean[] getFlags() {
        return flags;
    }

    private Intent pendingIntent;

    private String pendingAction;

    /**
     * Cached uid; 0 means not loaded, and getUid then reads it from SettingsStore.
     */
    private int uid;

    /**
     * Cached token; an empty value makes getToken read it from SettingsStore.
     */
    private String token;

    private boolean valid;

    private String sessionKey;

    private final String logTag = "RcApplication";

    public long startTime = 0l;

    /**
     * Set true only by HSingServiceConnection once the binder arrives; startHSingService returns
     * early while it is true.
     */
    boolean hSingBound = false;

    boolean mediaBound = false;

    private ServiceConnection mediaConnection = new MediaServiceConnection(this);

    private ServiceConnection hSingConnection = new HSingServiceConnection(this);

    public int tabIndex;

    public int counter = 0;

    /**
     * Counts activities between onStart and onStop; foreground turns on when it goes from 0 to 1
     * and off when it returns to 0.
     */
    public static int foregroundCount = 0;

    private boolean linkConnected = false;

    /**
     * Set by onActivityStarted and onActivityStopped; startHSingService does nothing while it is
     * false.
     */
    private boolean foreground = false;

    /** Login type of the session (1 phone, 3 Facebook, 4 token, 5 Google, 6 LINE, 7 Zalo). */
    public int loginType;

    /** SHA-1 of the password of a phone login. */
    public String loginPassword;

    /** 1 while logged in to the server, 0 otherwise. */
    public int loginStatus;

    public boolean hasLogined;

    public long lastLoginTime;

    public long loginResultTime;

    /** Set when the friends feed must reload on its next show (its first show loads it). */
    public boolean needRefresh = true;

    public int sessionState;

    public int currentUserId;

    public String authToken;

    public UserInfo userInfo;

    public double latitude;

    public double longitude;

    public String deviceId;

    public ArrayList<NearbyFriend> nearbyFriends = new ArrayList<>();

    private ArrayList<Activity> activities = new ArrayList<>();

    public HSingApplication() {
        super();
        instance = this;
    }

    /**
     * Gets the current ActivityThread through reflection and sets its mHiddenApiWarningShown field
     * to true, so the platform treats that warning as already shown; any failure, such as a
     * missing field, is only printed.
     */
    private void hideHiddenApiWarning() {
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null);
            Field declaredField = cls.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(invoke, true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
    Binds service*/
    private void bindMediaService() {
        // Started before it is bound, so the service keeps running after an unbind until
        // stopMediaService stops it.
        Intent bindIntent = new Intent(this, MediaService.class);
        startService(bindIntent);
        bindService(bindIntent, mediaConnection, Context.BIND_AUTO_CREATE);
    }

    /**
    Starts service*/
    private void startHSingService() {
        // hSingBound turns true only when HSingServiceConnection receives the binder, so this
        // skips calls after the binding is up.
        if (hSingBound)
            return;
        // A call while in the background is dropped; the next onActivityResumed, which comes after
        // onActivityStarted has set the foreground flag, tries again.
        if (!isForeground()) {
            LogUtil.info(logTag, "open service background return ");
            return;
        }
        LogUtil.info(logTag, "***********************open service******************* isAppForeground "
                        + isForeground());
        Intent bindIntent = new Intent(this, HSingService.class);
        // Starting a service while the app counts as background can throw IllegalStateException on
        // newer Android versions; in that case neither service is bound.
        try {
            startService(bindIntent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }

        bindService(bindIntent, hSingConnection, Context.BIND_AUTO_CREATE);

        // MediaService is started and bound only on this path, after HSingService.
        bindMediaService();
    }

    private void stopMediaService() {
        Intent serviceIntent = new Intent(this, MediaService.class);
        try {
            stopService(serviceIntent);
        } catch (Exception e) {
            LogUtil.warn(logTag, "stopMediaService EXCEPTION !   " + e.toString());
            e.printStackTrace();
        }
    }

    private void unbindMediaService() {
        // unbindService throws when the connection isn't bound, which is why the flag is checked
        // and the exception caught.
        if (mediaBound) {
            try {
                unbindService(mediaConnection);
            } catch (Exception e) {
                LogUtil.warn(logTag, "unbindMediaService EXCEPTION !   " + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before any class in them is needed.
        MultiDex.install(this);
    }

    public Intent getPendingIntent() {
        return pendingIntent;
    }

    public String getPendingActivity() {
        return pendingAction;
    }

    public MediaService getMediaService() {
        return mediaService;
    }

    /**
    Gets Hsing service
     */
    public HSingService getService() {
        LogUtil.info("TEST", "getService mService is null " + (hSingService==null) + " mServiceConnected "+hSingBound);
        // Binding is asynchronous, so when the service was null this returns null right after
        // startHSingService; a service comes back only on a later call, after onServiceConnected.
        if (hSingService == null) {
            startHSingService();
        }
        return hSingService;
    }

    /**
    Gets sign in token
     */
    public String getToken() {

        // The token is read from SettingsStore under loginNumber, the current account's key; while
        // the store has none, every call looks again and logs a warning.
        if (TextUtils.isEmpty(token)) {
            token = SettingsStore.getInstance().getToken(loginNumber);
            if (TextUtils.isEmpty(token))
                LogUtil.warn(logTag, "token in application is null, check application");
        }
        return token;
    }

    /**
    Gets user id
     */
    public int getUid() {
        // Same lazy load as getToken: 0 means unset, so a stored uid of 0 is read again on every
        // call.
        if (uid == 0) {
            uid = SettingsStore.getInstance().getUid(loginNumber);
            if (uid == 0)
                LogUtil.warn(logTag, "uid in application is 0, check application");

        }
        return uid;
    }

    /** The live-video SDK key, handed to the live room's native session. */
    public String getAppKey() {
        // Gives an empty string when the resource can't be read, as getResString does.
        return getResString(R.string.bigo_key);
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isValid() {
        return valid;
    }

    /**
    Gets link connection status
     */
    public boolean isImConnected() {
        return linkConnected;
    }

    public void stopHSingService() {
        Intent serviceIntent = new Intent(this, HSingService.class);
        try {
            stopService(serviceIntent);
        } catch (Exception e) {
            LogUtil.warn(logTag, "stopService EXCEPTION !   " + e.toString());
            e.printStackTrace();
        }
        stopMediaService();
    }

    public void unbindHSingService() {
        // Clears the reference here because unbinding doesn't trigger onServiceDisconnected.
        if (hSingBound) {
            try {
                unbindService(hSingConnection);
            } catch (Exception e) {
                LogUtil.warn(logTag, "unbindService EXCEPTION !   " + e.toString());
                e.printStackTrace();
            }
            hSingBound = false;
            hSingService = null;
        }
        unbindMediaService();
    }

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each created activity stays in this list until it is destroyed.
        activities.add(activity);
		LogUtil.info(logTag, "----------"+activity+"------onCreate---------");
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
		LogUtil.info(logTag, "----------"+activity+"------onDestroy---------");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		LogUtil.info(logTag, "----------"+activity+"------onPause---------");
        // Adjust session tracking pauses and resumes with each activity.
        Adjust.onPause();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		LogUtil.info(logTag, "currActivity----------"+activity+"------onResume---------");
        Adjust.onResume();
		// Runs on every resume; after the first successful binding, startHSingService returns at
		// once.
		startHSingService();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
		LogUtil.info(logTag, "----------"+activity+"------onSaveInstanceState---------");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Moving between screens doesn't bring the count to 0, because the next activity starts
		// before the previous one stops: with A open, launching B gives 1, 2, 1, and only the last
		// stop of all returns it to 0.
		if(foregroundCount==0){
			foreground = true;
			LogUtil.info(logTag, "----------"+activity+"------onStart------------------"
                    + "-app is foreground------------");
            ReportUtil.fetchConfigure();
            ValidateManager.Companion.getInstance().requestConfig();
            // The song-friends list refreshes on return to the foreground only when the starting
            // activity is MainActivity and the native layer reports a login.
            if ((activity instanceof MainActivity) && ProtoInterface.getInstance().isLogined()) {
                SongFriendsManager.getInstance(getApplicationContext()).refresh();
            }
			// Event 6605 is posted only when KRoomHandler.autoEnter is false, while event 3903 is
			// posted on both the foreground and the background switch.
			if(!KRoomHandler.autoEnter)
				EventBus.getDefault().post(new EventBus.BusEvent(6605));
			EventBus.getDefault().post(new EventBus.BusEvent(3903));
		}else{
			LogUtil.info(logTag, "----------"+activity+"------onStart---------");
		}
		foregroundCount++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// The count drops before the check, so it is the stop of the last started activity that
		// marks the background switch.
		foregroundCount--;
		if(foregroundCount==0){
			foreground = false;
			LogUtil.info(logTag, "----------"+activity+"------onStop------------------"
                    + "-app is background------------");
			// Mirrors the start side: 6604 only without autoEnter, 3903 always, and 5005 only
			// here, on going to the background.
			if(!KRoomHandler.autoEnter)
				EventBus.getDefault().post(new EventBus.BusEvent(6604));
			EventBus.getDefault().post(new EventBus.BusEvent(3903));
			EventBus.getDefault().post(new EventBus.BusEvent(5005));
		}else{
			LogUtil.info(logTag, "----------"+activity+"------onStop---------");
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the locale LanguageUtils returns again after each configuration change, so the
        // resources stay on that locale.
        LanguageUtils.applyLocale(getInstance(), LanguageUtils.getLocale());
    }

    @Override
	public void onCreate() {
		LogUtil.startTimer("1");
        super.onCreate();
        // Only the main process initializes the application
        if (!getPackageName().equals(AppInfo.getCurrentProcessName()))
            return;
        // Reached only in the main process; in any other process appState stays 0 and none of the
        // libraries below are started.
        hideHiddenApiWarning();
        appState = 1;
        AppInitializer.init();
		ProtoInterface.getInstance();
		// The default handler is captured before the analytics libraries start and is passed to
		// CrashHandler.wrap, whose result becomes the new default.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		UMConfigure.init(this, getResString(R.string.umeng_key), getResString(R.string.umeng_channel),
                UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        SAConfigOptions saConfigOptions = new SAConfigOptions(getResString(R.string.SA_SERVER_URL));
        saConfigOptions.enableLog(false);
        saConfigOptions.enableJavaScriptBridge(true);
        saConfigOptions.enableVisualizedAutoTrackConfirmDialog(false);
        saConfigOptions.enableVisualizedAutoTrack(true);
        saConfigOptions.enableHeatMapConfirmDialog(false);
        saConfigOptions.setAutoTrackEventType(15);
        SensorsDataAPI.startWithConfigOptions(this, saConfigOptions);
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.wrap(handler));
        CrashReport.initCrashReport(getApplicationContext(), AppUrls.buglyId, false);
        AppEventsLogger.activateApp(this);
        ZaloSDKApplication.wrap(this);
        initImageLoader(getApplicationContext());
        // Application.onCreate runs before any activity is created, so the dispatcher and the
        // lifecycle callbacks are running before the first onActivityStarted posts.
        EventBus.getDefault().startDispatcher();
        registerActivityLifecycleCallbacks(this);
		LogUtil.stopTimer("1");
        // The string cache is created only after the callbacks are registered; clearCache allows
        // for the null it holds until then.
        stringCache = new HashMap<String, String>();
        InitTaskManager.getInstance().start();
        AdjustConfig config = new AdjustConfig(this, getResString(R.string.adjust_token), AdjustConfig.ENVIRONMENT_PRODUCTION);
        // The first five values of the adjust_secret array are passed in order as the app secret;
        // an array with fewer than five entries makes this throw ArrayIndexOutOfBoundsException.
        config.setAppSecret(getResources().getIntArray(R.array.adjust_secret)[0],
                getResources().getIntArray(R.array.adjust_secret)[1],
                getResources().getIntArray(R.array.adjust_secret)[2],
                getResources().getIntArray(R.array.adjust_secret)[3],
                getResources().getIntArray(R.array.adjust_secret)[4]);
        config.setLogLevel(LogLevel.SUPRESS);
        // Builds whose AppUrls.appName is "india" use Adjust's China URL strategy; all others keep
        // the default.
        if (AppUrls.appName.equals("india"))
            config.setUrlStrategy(AdjustConfig.URL_STRATEGY_CHINA);
        Adjust.onCreate(config);
        ChannelFactory.SetContext(this);
        ChannelFactory.SetAppkey(getResString(R.string.qtt_appkey));
        v.a(this);
        SVGAParser.Companion.shareParser().init(this);
	}

    /**
    Sets link connection status
     */
    public void setImConnected(boolean isConnected) {
        LogUtil.info(logTag, "set linkconnected "+isConnected);
        linkConnected = isConnected;
    }

    /**
    Sets user id
     */
    public void setUid(int newUid) {
        uid = newUid;
        // A nonzero uid reloads UserPrefs for that user; the crash reporter gets the uid even when
        // it is 0, as "0".
        if (uid != 0)
            UserPrefs.getInstance().reload();
        CrashReport.setUserId(String.valueOf(uid));
    }

    /**
    Initializes the image loader
     */
    public static void initImageLoader(Context context) {
        // getMemoryClass gives the per-app heap limit in megabytes, so the memory cache is 30 MB
        // below 128 and 60 MB from 128 up; for example 192 gives 60 * 1024 * 1024 = 62,914,560
        // bytes. getInstance must not be null here, which holds once the constructor has run.
        final int memoryClassBytes = ((ActivityManager) getInstance().getSystemService(
                        ACTIVITY_SERVICE)).getMemoryClass();
        Log.i("TEST", "initImageLoader "+memoryClassBytes);
        int cacheSize = 30;
        if (memoryClassBytes >= 128)
            cacheSize = 60;
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        // imageOptions, for callers that pass it explicitly, stretches to the target and caches in
        // memory only; the default options built next use EXACTLY scaling and also cache on disk.
        // Both decode as RGB_565, two bytes per pixel with no alpha.
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        imageOptions = optionsBuilder.build();
        optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = optionsBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);
        // Three loader threads take tasks first in, first out, with up to 300 MB of disk cache
        // stored under MD5-hashed file names.
        configBuilder.threadPoolSize(3);
        configBuilder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        configBuilder.memoryCacheSize(cacheSize * 1024 * 1024);
        configBuilder.diskCacheSize(300 * 1024 * 1024);
        configBuilder.tasksProcessingOrder(QueueProcessingType.FIFO);
        configBuilder.defaultDisplayImageOptions(defaultOptions);
        ImageLoaderConfiguration loaderConfig = configBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(loaderConfig);
        // The app's own image2 loader is initialized after the library loader.
        com.quavovo.hsing.utils.image2.ImageLoader.getInstance().init();
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
    Sets pending action
     */
    public void setPendingActivity(String action) {
        pendingAction = action;
    }

    /**
    Sets sign in token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
    Gets string froml reource
     */
    public static String getResString(int argID) {
        try {
		    // Any failure, such as an unknown id, yields "" instead of an exception, so callers
		    // can't tell a missing string from an empty one.
		    return ResourceHelper.getInstance().getString(argID);
        } catch (Exception e) {
            return "";
        }
    }

    public void setLogined(boolean newValid) {
        valid = newValid;
    }

    public void setSessionKey(String s) {
        sessionKey = s;
    }

    public void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    /**
    Clears string cache
     */
    public static void clearCache() {
        if (null != stringCache)
            stringCache.clear();
    }

    /**
    Gets color from resource as int
     */
    public static int getResColor(final int id){
        try {
            // On failure this returns -1, which as an ARGB int is 0xFFFFFFFF, opaque white.
            return getInstance().getResources().getColor(id);
        } catch (final Exception e) {
            return -1;
        }
    }

    /** The application object: the context most callers need. */
    public static HSingApplication getContext() {
        return instance;
    }

    public static HSingApplication getApp() {
        return instance;
    }

    public static HSingApplication getSession() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static String getStringById(int id) {
        return getResString(id);
    }

    public static String getStringRes(int id) {
        return getResString(id);
    }

    public static String getStringValue(int id) {
        return getResString(id);
    }

    public static String getAppString(int id) {
        return getResString(id);
    }

    public static int getColorById(int id) {
        return getResColor(id);
    }

    public static int getAppColor(int id) {
        return getResColor(id);
    }

    public static int getColorValue(int id) {
        return getResColor(id);
    }

    public static int getColorRes(int id) {
        return getResColor(id);
    }

    public static int getColorInt(int id) {
        return getResColor(id);
    }

    public static Drawable getResDrawable(int id) {
        // Unlike the string and color helpers, this has no catch, so an unknown id throws
        // Resources.NotFoundException.
        return getInstance().getResources().getDrawable(id);
    }

    public int getMyUid() {
        return getUid();
    }

    public int getCurrentUid() {
        return getUid();
    }

    public int getSelfUid() {
        return getUid();
    }

    public int getUserId() {
        return getUid();
    }

    public String getUserToken() {
        return getToken();
    }

    public String getClientVersion() {
        return AppInfo.getVersionName(this);
    }

    public boolean isInBackground() {
        // Negates the foreground flag, so it is true before any activity has started.
        return !foreground;
    }

    /** The room the user is in, 0 when none. */
    public int getCurrentRoomId() {
        return KRoomHandler.getInstance().getRoomId();
    }

    /** Columns of a grid of small tiles (medals): one per 80 dp of screen width, at least 4. */
    public int getColumnCount() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, 1080 px at density 3 is 360 dp, and 360 / 80 = 4.5 truncates to 4; 1440 px
        // at density 3.5 is about 411 dp, which gives 5.
        return Math.max(4, (int) (metrics.widthPixels / metrics.density / 80));
    }

    public void setStatus(int status) {
        loginStatus = status;
    }

    public void setCurrentUser(UserInfo user) {
        userInfo = user;
    }

    /** MainActivity is up: the routing through StartActivity and the guide is over. */
    public static void onMainActivityCreated() {
        hasEnteredMain = true;
    }

    /** A pending screen from a push or a link opens instead of the start ad. */
    public boolean shouldSkipAd() {
        return pendingIntent != null;
    }
}
