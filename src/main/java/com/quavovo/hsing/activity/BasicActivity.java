/*
 * Base for the app's screens. It sets the layout direction and a translucent status bar, registers
 * each activity with ActivityLauncher, and listens for logout, kick and quit broadcasts. Those
 * broadcasts become messages on ActivityHandler, which holds the activity weakly and finishes it
 * unless it is a child or already finishing. The class also manages a reusable loading dialog, the
 * toolbar and its bottom line, status-bar padding for the toolbar, and a retry listener that calls
 * refresh. It can show the keyboard once for a pending EditText when the window gains focus.
 * onInitView and onInitData are hooks that run in onPostCreate, after a subclass's onCreate.
 */
package com.quavovo.hsing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnBoolListener;
import com.quavovo.hsing.data.DataManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.LoadingDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class BasicActivity extends AppCompatActivity {
    private final String TAG = "BasicActivity";
    /**
     * Created lazily in showLoadingDialog and reused for every later message; onDestroy dismisses
     * and drops it.
     */
    LoadingDialog loadingDialog;
    public RetryClickListener retryListener;
    /**
     * When false, refresh does nothing, which makes retry clicks inert.
     */
    public boolean retryEnabled = true;
    private View contentView;
    private Toolbar toolbar;
    private View toolbarLine;
    /**
     * Assigned only on the normal onCreate path; it stays null when onCreate returns early for a
     * restart, which the null checks below allow for.
     */
    private ActivityHandler handler = null;
    private OnBoolListener visibilityListener;
   /**
    * Set by setEditText, and consumed and cleared by the KEY_SHOW_KEYBOARD message.
    */
   private EditText editText = null;


    protected void showLoading() {
        showLoadingDialog(null, false);
    }

    protected void showDefaultLoading() {
        showWaitMessage(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.wrapContext(newBase));
    }

    protected void showLoadingMessage(String message) {
        showLoadingDialog(message, false);
    }

    protected void showWaitMessage(boolean cancelable) {
        showLoadingDialog(ResourceHelper.getInstance().getString(R.string.wait_a_moment), cancelable);
    }

    protected void dismissLoadingDialog() {
        // Nothing is dismissed once finishing; onDestroy dismisses the dialog later.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void setToolbarVisible(boolean visible) {
        if (visible) {
            // Uses the toolbar field directly, so getToolbar or setToolbar must have filled it.
            // Hiding sets the height to 0 instead of GONE, and showing restores action_bar_height
            // rather than the adjusted height from setContentView(View).
            toolbar.getLayoutParams().height = (int) getResources().getDimension(R.dimen.action_bar_height);
        } else {
            toolbar.getLayoutParams().height = 0;
        }

        toolbar.requestLayout();
    }

    /**
     * 取得actionbar对象.
     */
    public Toolbar getToolbar() {
        if (toolbar == null) {
            // Looked up once and cached; it returns null if the layout has no real_tool_bar.
            toolbar = findViewById(R.id.real_tool_bar);
        }
        return toolbar;
    }

    /**
     * Makes toolbar this screen's action bar; its navigation button calls onNavigationClick.
     */
    protected void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        ToolbarHelper.setupToolbar(toolbar, this);
        // Navigation clicks go through onNavigationClick, so subclasses can override them; by
        // default they call onBackPressed, which finishes the activity.
        toolbar.setNavigationOnClickListener(v -> onNavigationClick());
    }

    protected void onNavigationClick() {
        onBackPressed();
    }

    /**
     * Hooks for subclasses, run after onCreate has set the content view: views first, then data.
     */
    protected void onInitView() {
    }

    protected void onInitData() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate follows the subclass's onCreate, so the content view is already set and its
        // views can be found.
        onInitView();
        onInitData();
    }

    public void hideToolbarLine() {
        if (toolbarLine == null) {
            // The layout must contain tool_bar_line; the view is cached after the first lookup.
            toolbarLine = findViewById(R.id.tool_bar_line);
        }
        toolbarLine.setVisibility(View.GONE);
    }

    public void setToolbarLineColor(int color) {
        if (toolbarLine == null) {
            toolbarLine = findViewById(R.id.tool_bar_line);
        }
        toolbarLine.setBackgroundColor(color);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUrls.isRtl()) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        ToolbarHelper.setTranslucentStatusBar(getWindow());
        StatusBarUtils.setStatusBarMode(getWindow(), true);

        // When the application's activityCount is 0, the activity broadcasts a restart action
        // prefixed with AppUrls.appName and kills its own process with kill -9. It then returns
        // before any other setup, leaving handler, retryListener and the receiver null.
        if (HSingApplication.activityCount == 0) {
            //发送重启广播并结束当前进程
            Intent broadcastIntent = new Intent(AppUrls.appName + ".com.quavovo.hsing.restart");
            this.sendBroadcast(broadcastIntent);
            try {
                Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.finish();
            return;
        }

        retryListener = new RetryClickListener();
        DataManager.getInstance(getApplicationContext()).init();

        handler = new ActivityHandler(this);
        // This registration is removed in onPause and onStop when finishing, and again in
        // onDestroy.
        ActivityLauncher.addActivity(this, this.getClass().getCanonicalName());
        registerLogoutReceiver();
        if (!ActivityLauncher.checkActivity(this)) {
            // Posted only when ActivityLauncher.checkActivity returns false for this activity.
            EventBus.getDefault().post(new EventBus.BusEvent(5005));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.info(TAG, "----------" + this + "------onNewIntent---------");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, the activity leaves ActivityLauncher and drops its receiver already in
        // onPause, so logout broadcasts stop reaching it early; the calls in onStop and onDestroy
        // repeat this.
        if (isFinishing()) {
            LogUtil.info(TAG, "----------" + this + "----Finishing--onPause---------");
            ActivityLauncher.removeActivity(this);
            unregisterLogoutReceiver();
        }
        // The listener receives false on every pause and true on every resume.
        if (visibilityListener != null) {
            visibilityListener.onBoolChanged(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.info(TAG, "----------" + this + "------onRestart---------");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (visibilityListener != null) {
            visibilityListener.onBoolChanged(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super discards all saved state, including fragment and view
        // state, so a recreated activity starts without it.
        outState.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            LogUtil.info(TAG, "----------" + this + "----Finishing--onStop---------");
            ActivityLauncher.removeActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        unregisterLogoutReceiver();
        ActivityLauncher.removeActivity(this);
        // Clearing the weak reference makes any message still queued, such as a delayed quit or
        // keyboard request, return without acting.
        if (handler != null && handler.activityRef != null) {
            handler.activityRef.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this activity instead of using the default back handling.
        this.finish();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item behaves as back; other items return false so menu handling continues.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return false;
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflating without a parent and passing the View sends every layout id through
        // setContentView(View), which applies the status-bar adjustment.
        contentView = getLayoutInflater().inflate(layoutResId, null);
        setContentView(contentView);
    }

    public void setResumeListener(OnBoolListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
        // Example: with action_bar_padding_top at 30px and a 24px status bar, contentPadding is 6.
        // The tool_bar height therefore shrinks by 6px, and the real toolbar gets 24px of top
        // padding. Layouts without tool_bar skip the adjustment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int barHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
            //toolbar高度减去顶部内边距与状态栏高度之差,并以状态栏高度作为顶部内边距
            float contentPadding = getResources().getDimension(R.dimen
                    .action_bar_padding_top) - barHeight;
            View toolbar = findViewById(R.id.tool_bar);
            if (toolbar == null)
                return;
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            // The int cast truncates toward zero, so a contentPadding of 6.7 removes 6px.
            params.height = params.height - (int) contentPadding;
            toolbar.setLayoutParams(params);
            getToolbar().setPaddingRelative(0, barHeight, 0, 0);


        }
    }

    private boolean canFinish() {
        // Activities embedded in another activity, and those already finishing, are not finished
        // again.
        return !isChild() && !isFinishing();
    }

    private void registerLogoutReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavovo.hsing.android.action.LOGOUT");
        filter.addAction("com.quavovo.hsing.android.action.KICKED");
        filter.addAction("com.quavovo.hsing.android.action.QUIT");
        // A fresh receiver is created on each call; onCreate is the only caller.
        sessionReceiver = new SessionReceiver();
        registerReceiver(sessionReceiver, filter);
    }

    private void unregisterLogoutReceiver() {
        // May run several times per activity: the null check turns later calls into no-ops, and
        // any exception from unregisterReceiver is logged and swallowed.
        LogUtil.info(TAG, "準備解除註冊closeRCReceiver");
        try {
            if (sessionReceiver != null) {
                unregisterReceiver(sessionReceiver);
                sessionReceiver = null;
                LogUtil.info(TAG, "成功解除註冊closeRCReceiver");
            }
        } catch (Exception e) {
            LogUtil.info(TAG, "解除註冊closeRCReceiver時異常");
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.info(TAG, "----------" + this + "------ Focus=" + hasFocus + " ---------");
        //进页面,第一次获取焦点时如有editText待focus就focus
        if (hasFocus && editText != null && handler != null) {
            handler.sendEmptyMessageDelayed(ActivityHandler.KEY_SHOW_KEYBOARD, 50);
        }
    }

    protected void refresh() {
        if (retryEnabled) {
            // The keyboard is hidden first; handler is null if onCreate returned early, so refresh
            // requires a completed onCreate.
            if (contentView != null) KeyboardUtils.hideKeyboard(contentView);
            handler.postDelayed(new BasicActivityBackRunnable(this), 200);
        }
    }

    protected void moveToBack() {
        LogUtil.info(TAG, "----------" + this + "------moveRcToBack---------");
        // true moves the whole task back even when this activity is not its root.
        moveTaskToBack(true);
    }

    protected void showLoadingDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // A dialog already showing is dismissed and shown again with the new message and cancel
        // settings.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        // One flag controls both back-key cancellation and outside-touch cancellation.
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    private static class ActivityHandler extends Handler {
        /**
         * Codes 1 to 4 all finish the activity through the same canFinish check; SessionReceiver
         * sends 1, 2 and 3.
         */
        private final static int LOGOUT_ACTION = 1;
        private final static int KICK_OFF_ACTION = 2;
        private final static int QUIT_ACTION = 3;
        private final static int CLOSE_ALL_ACTIVITY = 4;
        private final static int DISMISS_DIALOG = 20;
        private final static int KEY_SHOW_KEYBOARD = 21;


        /**
         * Held weakly so a delayed message in the queue does not keep a destroyed activity alive.
         */
        WeakReference<BasicActivity> activityRef;

        ActivityHandler(BasicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BasicActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case LOGOUT_ACTION:
                    if (activity.canFinish()) {
                        activity.finish();
                    }
                    break;

                case DISMISS_DIALOG:
                    DialogHelper.dismissCurrent();
                    break;

                case KICK_OFF_ACTION:
                    if (activity.canFinish()) {
                        activity.finish();
                    }
                    break;

                case QUIT_ACTION:
                    if (activity.canFinish()) {
                        activity.finish();
                    }
                    break;

                case CLOSE_ALL_ACTIVITY:
                    if (activity.canFinish()) {
                        activity.finish();
                    }
                    break;

                case KEY_SHOW_KEYBOARD:
                    KeyboardUtils.showKeyboard(activity.editText);
                    // Clearing the pending EditText stops later focus gains from requesting the
                    // keyboard again.
                    activity.editText= null;
                    break;
            }
        }
    }

    public class RetryClickListener implements View.OnClickListener {

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Calls the enclosing activity's refresh, so subclass overrides such as a web page
            // reload apply.
            refresh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private class SessionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A type of 0 means the action was not recognized, and no message is sent.
            int type = 0;
            boolean delay = false;
            if ("com.quavovo.hsing.android.action.LOGOUT".equals(action)) {
                type = ActivityHandler.LOGOUT_ACTION;
            } else if ("com.quavovo.hsing.android.action.KICKED".equals(action)) {
                type = ActivityHandler.KICK_OFF_ACTION;
            } else if ("com.quavovo.hsing.android.action.QUIT".equals(action)) {
                type = ActivityHandler.QUIT_ACTION;
                // Only QUIT honors close_delay; true delays finishing by 2000 ms, and otherwise it
                // is immediate.
                if (intent.hasExtra("close_delay")) {
                    delay = intent.getBooleanExtra("close_delay", false);
                }
            }
            if (type != 0) {
                if (handler != null) handler.sendEmptyMessageDelayed(type, delay ? 2000 : 0);
            }
        }
    }

    private SessionReceiver sessionReceiver;

    protected void setEditText(EditText editText) {
        this.editText = editText;
    }
}
