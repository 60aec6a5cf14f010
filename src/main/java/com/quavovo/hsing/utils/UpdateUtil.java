/*
 * Runs the in-app update flow as a singleton. checkUpdate subscribes to bus codes 4001 to 4003,
 * builds dialogs for the given activity and hands an AsyncCheckRunnable to the long-task pool.
 * requestUpdateInfo issues the update_info GET, and its 4001 answer reaches bindFooter, which
 * calls applyUpdateInfo to decide whether to show the update dialog. downloadApk reports progress
 * as 4002 and the result as 4003; success installs the APK and quits the app, and failure shows a
 * retry dialog. state records the visible step: -1 none, 0 update prompt, 1 progress, 2 failure.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.DownloadManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.DownloadProgressDialog;
import com.quavovo.hsing.views.TipDialog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil implements EventBus.Subscriber {
    private String updateMessage;
    private String url;
    private String website;
    /**
     * The version compared against the installed one; it is taken from updateVersionCode instead
     * when checkNewest is set.
     */
    int newVersionCode;
    private UpdateInfo updateInfo;
    /**
     * volatile is needed so that the double-checked locking in getInstance never hands out a
     * half-built instance.
     */
    private static volatile UpdateUtil instance = null;
    private TipDialog updateDialog;
    private DownloadProgressDialog progressDialog;
    private TipDialog failDialog;
    private Context context;
    private int progressPercent;
    boolean forcible;
    /**
     * Set by the show methods even when dialogs are disabled, so it follows the flow without any
     * UI.
     */
    int state;
    /**
     * Is false when checkUpdate got no activity; the show methods then only change state.
     */
    private boolean dialogEnabled;
    boolean hasChecked; // 是否请求过更新接口
    private boolean prompt; // 为 true 时不再提示已忽略的版本
    private boolean retryCheck; // 是否需要检测更新。
    private boolean checkNewest; // 检测最近更新版本的更新信息

    private UpdateUtil() {
        this.state = -1;
        this.progressPercent = 0;
        this.hasChecked = false;
        this.prompt = true;
        this.retryCheck = false;
        this.checkNewest = false;
        this.dialogEnabled = true;
        this.forcible = false;
        // Holds the application context, not an activity, so the instance can outlive any screen.
        this.context = HSingApplication.getInstance();
    }

    public static UpdateUtil getInstance() {
        if (instance == null) {
            synchronized (UpdateUtil.class) {
                if (instance == null) {
                    instance = new UpdateUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Resets the flags from any earlier check before the background work starts, so old results
     * can't change how the new one is handled.
     */
    public void checkUpdate(Activity activity, boolean checkNewest) {
        LogUtil.info("UpdateUtil", "asyncCheck checkNewest:" + checkNewest);
        EventBus.getDefault().subscribe(this, new int[]{4001, 4002, 4003});
        this.initDialogs(activity);
        this.hasChecked = false;
        this.prompt = true;
        this.retryCheck = false;
        this.checkNewest = checkNewest;
        ThreadManager.getInstance().executeLong(new AsyncCheckRunnable(this));
    }

    /**
     * A null activity turns dialogs off rather than failing, so a check can run with no UI.
     */
    private void initDialogs(Activity activity) {
        if (activity != null) {
            this.createUpdateDialog(activity);
            this.createProgressDialog(activity);
            this.createFailDialog(activity);
            this.dialogEnabled = true;
        } else {
            this.dialogEnabled = false;
        }

    }

    public void setDialogEnabled(boolean enabled) {
        this.dialogEnabled = enabled;
    }

    /**
     * With prompt off, applyUpdateInfo shows the dialog even for a version the user ignored.
     */
    public void setPrompt(boolean _prompt) {
        this.prompt = _prompt;
    }

    /**
     * If a check already succeeded, the cached info is re-applied with dialogs bound to the new
     * activity and no request is made. Otherwise a full check runs, only when retryCheck was set
     * by a missing, ignored or unreadable update. In any other case nothing happens.
     */
    public void checkAgain(Activity activity) {
        if (this.hasChecked && this.updateInfo != null) {
            LogUtil.info("UpdateUtil", "shouldCheckAgain parse info");
            this.initDialogs(activity);
            this.applyUpdateInfo(this.updateInfo);
        } else if (this.retryCheck) {
            LogUtil.info("UpdateUtil", "shouldCheckAgain check");
            this.checkUpdate(activity, false);
        }

    }

    /**
     * bindFooter treats showToast as the success flag for 4001, so it starts false until the
     * callback marks a good answer.
     */
    final void requestUpdateInfo() {
        EventBus.BusEvent _event = new EventBus.BusEvent(4001);
        _event.showToast = false;
        HttpRequest.request(NetworkUtils.baseUrl, "update_info", HttpRequest.HttpMethod.GET, null, new UpdateInfoCallback(this, _event), 0, null);
    }

    final void loadInBackground() {
        ThreadManager.getInstance().executeLong(new TaskRunnable(this));
    }

    /**
     * The 4003 event starts with showToast false, so a result is read as a failure unless the
     * listener marks success. DownloadState gives the listener the start time and a zero attempt
     * count.
     */
    final void downloadApk() {
        EventBus.BusEvent _event = new EventBus.BusEvent(4002);
        EventBus.BusEvent _event2 = new EventBus.BusEvent(4003);
        _event2.showToast = false;
        DownloadState _state = new DownloadState();
        File _file = new File(StorageUtil.getDownloadDir());
        if (!_file.exists()) {
            _file.mkdirs();
        }

        _state.timestamp = System.currentTimeMillis();
        _state.attempts = 0;
        // url comes from applyUpdateInfo, so this has to run after update info was applied.
        DownloadManager.getInstance().download(url, 1811291059L, "hsing.apk", _file.getPath(), new ApkDownloadListener(this, _state, _event, _file, _event2), false, false, null, false);
    }

    /**
     * The old dialog is dismissed only while its activity still exists and is not finishing. Both
     * dialogs are made non-cancelable so the user must press a button.
     */
    private void createUpdateDialog(Activity activity) {
        if (this.updateDialog != null) {
            if (this.updateDialog.getActivity() != null && !this.updateDialog.getActivity().isFinishing()) {
                this.updateDialog.dismiss();
            }

            this.updateDialog = null;
        }

        this.updateDialog = new TipDialog(activity);
        // The positive button is update at once, with DismissResetListener; the negative is quit,
        // with ConfirmDialogListener.
        this.updateDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.update_at_once), new DismissResetListener(this));
        this.updateDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.update_quit), new ConfirmDialogListener(this));
        this.updateDialog.setTitle(StringResolver.getInstance().getString(R.string.update_app));
        this.updateDialog.setCancelable(false);
        this.updateDialog.setCanceledOnTouchOutside(false);
    }

    private void createProgressDialog(Activity activity) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        this.progressDialog = new DownloadProgressDialog(activity, R.style.myProgressDialog);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
    }

    private void createFailDialog(Activity activity) {
        if (this.failDialog != null) {
            this.failDialog.dismiss();
            this.failDialog = null;
        }

        this.failDialog = new TipDialog(activity);
        this.failDialog.setTitle(StringResolver.getInstance().getString(R.string.tip));
        this.failDialog.setMessage(StringResolver.getInstance().getString(R.string.update_failed));
        this.failDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.next_update), new NextUpdateListener(this));
        // Try again is handled by TryAgainListener, and next update by NextUpdateListener.
        this.failDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.try_again), new TryAgainListener(this));
        this.failDialog.setCancelable(false);
        this.failDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the update website in a browser, and does nothing when no website was given.
     */
    final void openDownloadUrl() {
        if (!TextUtils.isEmpty(this.website)) {
            Uri uri = Uri.parse(this.website);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The context is the application, not an activity, and starting an activity from it
            // needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }

    }

    /**
     * Drops the dialog references without dismissing them and stops receiving bus events.
     */
    public void release() {
        EventBus.getDefault().unsubscribe(this);
        this.updateDialog = null;
        this.progressDialog = null;
        this.failDialog = null;
    }

    /**
     * Holds parsed update data. A missing JSON key leaves its default: 0, null or false.
     */
    public static class UpdateInfo {
        public int versionCode = 0;
        public String versionName = null;
        public String updateMessage = null;
        public String url;
        public String website;
        public boolean forcible;
        public int updateVersionCode = 0;

        public UpdateInfo() {
        }
    }

    /**
     * Every key is optional. updateMessage is Base64 decoded with the platform default charset. A
     * non-empty special-version URL for the installed version returns at once with forcible set,
     * and url, website, forcibleVersion and updateVersionCode are then skipped.
     */
    static UpdateUtil.UpdateInfo parseUpdateInfo(JSONObject _json) throws JSONException {
        UpdateUtil.UpdateInfo _info = new UpdateUtil.UpdateInfo();
        if (_json.has("versionCode")) {
            _info.versionCode = _json.getInt("versionCode");
        }

        if (_json.has("versionName")) {
            _info.versionName = _json.getString("versionName");
        }

        if (_json.has("updateMessage")) {
            String updateMessage = _json.getString("updateMessage");
            _info.updateMessage = new String(Base64.decode(updateMessage, Base64.DEFAULT));
        }

        int appVersion = DeviceUtils.getVersionCode(HSingApplication.getInstance());
        String url;
        if (_json.has("specialVersions")) {
            url = _json.getString("specialVersions");
            url = findSpecialUrl(appVersion, url);
            if (!TextUtils.isEmpty(url)) {
                _info.url = url;
                _info.forcible = true;
                return _info;
            }
        }

        if (_json.has("url")) {
            url = _json.getString("url");
            _info.url = url;
        }

        if (_json.has("website")) {
            url = _json.getString("website");
            _info.website = url;
        }

        // Forced when the installed version is below the threshold. For example, installed 120
        // with forcibleVersion 125 is forced, and 125 is not; with no key, forcible stays false.
        if (_json.has("forcibleVersion")) {
            if (appVersion < _json.getInt("forcibleVersion")) {
                _info.forcible = true;
            } else {
                _info.forcible = false;
            }
        }

        if (_json.has("updateVersionCode")) {
            _info.updateVersionCode = _json.getInt("updateVersionCode");
        }

        return _info;
    }

    /**
     * The bar max is 100, so progressPercent is read as a percentage, and the message ends with it
     * as in "… 40%".
     */
    final void showProgress() {
        this.state = 1;
        if (this.dialogEnabled) {
            this.progressDialog.show();
            this.progressDialog.getProgressBar().setMax(100);
            this.progressDialog.getProgressBar().setProgress(this.progressPercent);
            this.progressDialog.setMessage(StringResolver.getInstance().getString(R.string.loading_tips) + " " + this.progressPercent + "%");
        }

    }

    private void showUpdateDialog() {
        this.state = 0;
        if (this.dialogEnabled) {
            this.updateDialog.setMessage(this.updateMessage);
            this.updateDialog.show();
            this.updateDialog.getMessageView().setGravity(16);
        }

    }

    private void showFailDialog() {
        this.state = 2;
        if (this.dialogEnabled) {
            this.failDialog.show();
        }

    }

    /**
     * Scans a JSON array string of version and url objects, and the first entry matching the
     * version wins. A match with no url gives an empty string, which parseUpdateInfo treats as no
     * match. Version 0, empty input, no match or bad JSON all give null. For example, version 7
     * with [{"version":7,"url":"u"}] gives "u".
     */
    private static String findSpecialUrl(int version, String jsonStr) {
        if (version == 0) {
            return null;
        } else if (TextUtils.isEmpty(jsonStr)) {
            return null;
        } else {
            try {
                JSONArray _array = new JSONArray(jsonStr);
                int len = _array.length();

                for(int i = 0; i < len; ++i) {
                    JSONObject json = _array.getJSONObject(i);
                    if (json.has("version") && json.getInt("version") == version) {
                        if (json.has("url")) {
                            return json.getString("url");
                        }

                        return "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Bus handler for the three subscribed codes.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        JSONObject _json;
        switch(event.code) {
            case 4001:
                if (event.showToast) {
                    LogUtil.info("UpdateUtil", "UPDATE_CHECKED success");
                    this.hasChecked = true;
                    this.applyUpdateInfo((UpdateUtil.UpdateInfo)event.extraB);
                } else {
                    this.hasChecked = false;

                    try {
                        _json = new JSONObject(SettingsStore.getInstance().getUpdateInfo());
                        UpdateUtil.UpdateInfo _info = parseUpdateInfo(_json);
                        this.applyUpdateInfo(_info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.retryCheck = true;
                    }
                }
                break;
            case 4002:
                // extraB carries the download percentage as an Integer.
                this.progressPercent = (Integer) event.extraB;
                this.showProgress();
                break;
            case 4003:
                this.progressDialog.dismiss();
                this.state = -1;
                String apkfile;
                // On success extraB is the downloaded APK file; it is installed and the app quits
                // so the installer can replace it.
                if (event.showToast) {
                    File file = (File)event.extraB;
                    apkfile = file.getAbsolutePath();
                    DeviceUtils.installApk(this.context, apkfile);
                    SessionUtils.quitApp();
                } else {
                    this.showFailDialog();
                }
        }

    }

    /**
     * Copies the info into fields used by the dialogs and download. A forcible update always shows
     * the dialog. Otherwise it shows only for a newer version; with prompt on, it must also be
     * newer than the ignored version. In every no-dialog case retryCheck is set. For example,
     * installed 100 and new 105: ignored 105 sets retryCheck, and ignored 103 shows the dialog.
     */
    private void applyUpdateInfo(UpdateUtil.UpdateInfo info) {
        this.updateInfo = info;
        this.updateMessage = info.updateMessage;
        this.url = info.url;
        this.website = info.website;
        this.forcible = info.forcible;
        this.newVersionCode = info.versionCode;
        if (this.checkNewest) {
            this.newVersionCode = info.updateVersionCode;
        }

        if (info.forcible) {
            this.showUpdateDialog();
        } else {
            int igonredVersion = SettingsStore.getInstance().getIgnoredVersion();
            if (this.newVersionCode > DeviceUtils.getVersionCode(HSingApplication.getInstance())) {
                if (this.prompt) {
                    if (this.newVersionCode > igonredVersion) {
                        this.showUpdateDialog();
                    } else {
                        this.retryCheck = true;
                    }
                } else {
                    this.showUpdateDialog();
                }
            } else {
                this.retryCheck = true;
            }
        }
    }

    /**
     * Start time and attempt count handed to ApkDownloadListener. The constructor is private, so
     * only UpdateUtil creates it.
     */
    static class DownloadState {
        public long timestamp;
        public int attempts;

        private DownloadState() {
        }
    }
}
