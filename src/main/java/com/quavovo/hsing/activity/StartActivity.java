/*
 * A splash entry that makes startup wait for storage permission, prepares the app once, and then
 * routes the user. onCreate applies language and status-bar settings, subscribes to bus codes 120
 * and 151, and either requests WRITE_EXTERNAL_STORAGE or carries on. onResume or the permission
 * result then calls initApp, guarded by waitingPermission and mainStarted. initApp clears caches
 * and app state, starts background work, checks the version and the launch count, and then either
 * opens the guide after a delay or tries a saved-account login. A saved login is posted as code
 * 120, which this activity subscribes to, and bindFooter reacts by opening MainActivity and
 * starting the session.
 */
package com.quavovo.hsing.activity;

import JNI.pack.ProtoInterface;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.AccountDao;
import com.quavovo.hsing.data.DataManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppInfo;
import com.quavovo.hsing.utils.AppStateReset;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.UpdateUtil;
import com.quavovo.hsing.utils.login.GoogleLoginHolder;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.TipDialog;

import com.valtemex.hsing.R;

import java.util.Locale;

public class StartActivity extends AppCompatActivity implements EventBus.Subscriber {
    private static final String TAG = "StartActivity";

    /**
     * This flag is true from the runtime permission request until the permission is seen as
     * granted. While it is set, onResume only rechecks the permission instead of starting the app.
     */
    private boolean waitingPermission;
    private TipDialog permissionDialog;
    /**
     * initApp sets this flag so that a later onResume does not run startup again, for example
     * right after onRequestPermissionsResult has already run it.
     */
    private boolean mainStarted;

    /**
     * Picks the target screen when auto-login is not possible. An account whose loginType is not 1
     * goes to GuideActivity, while loginType 1 or no account goes to AccountLoginActivity. The raw
     * stored value is used, so a loginType of 0 leads to GuideActivity here.
     */
    private Intent buildNextIntent() {
        Intent intent = new Intent();
        AccountDao dao = AccountDao.getInstance(HSingApplication.getInstance());
        GTAccount account = dao.getAccount();
        if (account != null) {
            if (account.loginType != 1) {
                intent.setClass(HSingApplication.getInstance(), GuideActivity.class);
            } else {
                intent.setClass(HSingApplication.getInstance(), AccountLoginActivity.class);
            }
        } else {
            intent.setClass(HSingApplication.getInstance(), AccountLoginActivity.class);
        }
        return intent;
    }

    private void initApp() {
        // This is set before anything else, so any onResume that follows skips initApp.
        mainStarted = true;
        StorageUtil.createDirectories();
        // Cached and downloaded folders are emptied every time startup runs through here.
        StorageUtil.deleteRecursively(AppUrls.CACHE_DIR_DATE);
        StorageUtil.deleteRecursively(AppUrls.CACHE_DIR);
        StorageUtil.deleteRecursively(AppUrls.CACHE_DIR_WITH_IMEI);
        StorageUtil.deleteRecursively(StorageUtil.getGameApkDir());
        StorageUtil.deleteRecursively(StorageUtil.getMultiSeatDir());
        StorageUtil.deleteRecursively(StorageUtil.getCommonSvgaDir());
        StorageUtil.deleteRecursively(StorageUtil.getSvgaDir());

        LogUtil.debug(TAG, "剛啟動RC時--All Activities names\n" + ActivityLauncher.getActivityNames());
        // The tracked activity stack is dropped before the app state is reset.
        ActivityLauncher.clearStack();
        AppStateReset.reset();

        ProtoInterface.getInstance().startKeepLive();
        ReportUtil.fetchKtvLiveTags();
        DataManager.getInstance(getApplicationContext()).init();

        // The version check runs before routing and also reports the start event through
        // trackStart.
        checkAppVersion();
        checkFirstLaunch();
    }

    private void checkFirstLaunch() {
        int launchCount = SettingsStore.getInstance().getLaunchCount();
        if (launchCount == 0) {
            // On the first launch (count 0), the guide opens after 2000 ms. The delay is posted on
            // the handler that onDestroy clears, so a destroyed screen never launches it.
            handler.postDelayed(() -> {
                ActivityLauncher.launch(this, new Intent(this, GuideActivity.class));
                finish();
            }, 2000);
        } else {
            loginOrRedirect();
        }
    }

    private void loginOrRedirect() {
        AccountDao dao = AccountDao.getInstance(getApplicationContext());
        GTAccount account = dao.getAccount();
        // Auto-login needs a stored account with a non-empty password. Otherwise the user is
        // routed by buildNextIntent and this screen finishes.
        if (account != null && !TextUtils.isEmpty(account.password)) {
            SensorsDataAPI.sharedInstance().login("" + account.id);
            int type = account.loginType;
            // A stored type of 0 is sent as 1; for example, an account saved with type 0 logs in
            // as type 1.
            if (type == 0) {
                type = 1;
            }
            LogUtil.info(TAG, "prepare login " + account.toString());
            // The event carries the type in extraB, the number in payload and the password in
            // extraA. bindFooter casts them back in the same way.
            EventBus.BusEvent event = new EventBus.BusEvent(120);
            event.extraB = type;
            event.payload = account.number;
            event.extraA = account.password;
            EventBus.getDefault().post(event);
            HSingApplication.getInstance().loginNumber = account.number;
            DataManager.getInstance(HSingApplication.getInstance()).loadData();
            DataManager.getInstance(HSingApplication.getInstance()).startSync();
        } else {
            ActivityLauncher.launch(this, buildNextIntent());
            finish();
        }
    }

    /**
     * Reports an update event and stores the current version name when none is stored yet (a first
     * install) or when the stored name differs from the running one.
     */
    private void checkAppVersion() {
        trackStart();
        String lastVersionName = SettingsStore.getInstance().getString("vName", null);
        String curVersionName = AppInfo.getVersionName(HSingApplication.getInstance());
        if (lastVersionName == null || !lastVersionName.equals(curVersionName)) {
            //update to version
            ReportUtil.reportEventNow(100000);
            SettingsStore.getInstance().putString("vName", curVersionName);
            if (lastVersionName != null) {
                if (SettingsStore.getInstance().getBoolean("key_674_tip", true)) {
                    SettingsStore.getInstance().putBoolean("key_674_tip", true);
                }
            }
        }
    }

    /**
     * A main-thread handler used for the delayed guide launch.
     */
    private final Handler handler = new Handler();
    /**
     * The sign-in holder is created on the first type 5 auto-login and reused after that.
     */
    private GoogleLoginHolder adDialog;
    private LoadingDialog progressDialog;

    /**
     * The dialog is built once and reused. Back and outside touches cannot close it, so the user
     * must choose either allow or quit. The message format has two placeholders, and both are
     * filled with the app name.
     */
    private void showStoragePermissionDialog() {
        if (permissionDialog == null) {
            String app_name = StringResolver.getInstance().getString(R.string.app_name);
            permissionDialog = new TipDialog(this);
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setTipCheckVisible(false);
            permissionDialog.setTitle(StringResolver.getInstance().getString(com.valtemex.hsing.R.string.storage_permission_not_allow));
            permissionDialog.setMessage(String.format(Locale.US, StringResolver.getInstance().getString(com.valtemex.hsing.R.string.storage_permission_not_allow_content), app_name, app_name));
            permissionDialog.setPositiveButton(StringResolver.getInstance().getString(com.valtemex.hsing.R.string.allow_permission), new ShareAppListener(this));

            permissionDialog.setNegativeButton(StringResolver.getInstance().getString(com.valtemex.hsing.R.string.quit_app), new ExitConfirmListener(this));
        }
        permissionDialog.show();
    }

    protected void trackStart() {
        ReportUtil.reportEventNow(100001);
    }

    protected void trackStop() {
        ReportUtil.reportEventNow(100002);
    }

    /**
     * Empty, so the back key does nothing while this screen is shown.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events that arrive after this activity has started finishing are ignored.
        if (isFinishing()) return;

        // Only code 120 is handled. Code 151 is subscribed in onCreate but has no branch here.
        if (event.code == 120) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("extra_is_show_ad", true);
            ActivityLauncher.launch(this, intent);
            finish();
            //自动登录
            if (((Integer) event.extraB).intValue() == 5) {
                if (adDialog == null) {
                    adDialog = new GoogleLoginHolder(this);
                }
                // Type 5 signs in silently through the holder, and AutoLoginCallback receives the
                // original event. extraB must hold an Integer or the cast fails.
                adDialog.silentSignIn(new AutoLoginCallback(this, event));
            } else {
                // Every other type passes payload as the number and extraA as the password to
                // SessionUtils.startLogin, with no activity or callback.
                SessionUtils.startLogin(null, null, ((Integer) event.extraB).intValue(), (String) event.payload, (String) event.extraA);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // A launcher start while the app already has a task simply finishes this new copy, so
        // startup does not run again over the existing screens.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        if (StatusBarUtils.supportsLightStatusBar()) {
            StatusBarUtils.setLightStatusBar(this, true);
        } else {
            StatusBarUtils.setTransparentStatusBar(this);
        }
        // Settings are initialised before the SettingsStore reads later in startup.
        SettingsStore.getInstance().init();
        String appNo = AppUrls.APP_NO;
        if (appNo.equals("india")){
            LanguageUtils.setLanguage(LanguageUtils.getSavedLanguage());
        }
        // The Arabic variant sets "ar" as the default locale and layout direction on the resources
        // before setContentView, so the layout is inflated with that locale.
        if (AppUrls.isArabicVariant()) {
            Resources resources = getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            configuration.locale = locale;
            configuration.setLayoutDirection(locale);
            resources.updateConfiguration(configuration, null);
        }
        LanguageUtils.refreshApp();
        setContentView(com.valtemex.hsing.R.layout.start);
        HSingApplication.activityCount++;

        UpdateUtil.getInstance().checkUpdate(null, false);
        // The subscription is made before initApp can post a login event. onDestroy removes it.
        EventBus.getDefault().subscribe(this, new int[]{120, 151});
        // Below API 23, or when the permission is already granted, nothing waits.
        // waitingPermission stays false and the first onResume runs initApp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            waitingPermission = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ReportUtil.fetchAdjustConfig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending delayed guide launch along with any other posted work.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unsubscribe(this);
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // A denied or empty result, such as a cancelled request, shows the blocking permission
            // dialog instead of starting the app.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                waitingPermission = false;
                initApp();
                ReportUtil.reportEventLater(100186);
            } else {
                showStoragePermissionDialog();
                ReportUtil.reportEventLater(100187);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        trackStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While waiting, each resume checks the permission again, for example after the user
        // grants storage access elsewhere and returns. If it is granted, the dialog closes and
        // startup runs.
        if (waitingPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                waitingPermission = false;
                initApp();
            }
        } else {
            if (!mainStarted) initApp();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The stop event is reported only when the whole app has left the foreground, not when
        // only this screen stops.
        if (!HSingApplication.getInstance().isForeground()) {
            trackStop();
        }

    }
}
