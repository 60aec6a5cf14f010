/*
 * Hosts an Android WebView that shows in-app H5 pages and exposes a JavaScript bridge to them
 * under the name "JSInterface". setup builds the start URL from the launch Bundle and current app
 * and room state, then initWebView configures the WebView, its clients and the bridge; init also
 * forces the first load. Pages call native code through JsBridge methods, which WebView runs off
 * the main thread, and native code answers by running named page functions through evaluateJs.
 * While attached, the view listens on EventBus to relay room data and lucky-box results into the
 * page. Photo-picking and phone-binding results come back through onActivityResult, and release
 * tears the WebView down.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.LiveRoomJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AccountBindingActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BindPhoneActivity2;
import com.quavovo.hsing.activity.BindPhoneResultActivity;
import com.quavovo.hsing.activity.ClanSpaceActivity;
import com.quavovo.hsing.activity.CreateClanActivity;
import com.quavovo.hsing.activity.DialogWebActivity;
import com.quavovo.hsing.activity.EditKRoomActivity;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.GoodVoiceRateActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.SongActivity;
import com.quavovo.hsing.activity.SongLibraryActivity;
import com.quavovo.hsing.activity.StartWalletActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.activity.WalletActivity;
import com.quavovo.hsing.activity.mall.PersonalityPropActivity;
import com.quavovo.hsing.activity.mall.PropDetailsActivity;
import com.quavovo.hsing.activity.mall.PropsCenterActivity;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.WebFragment;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActiveCarManager;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.AvatarFrameManager;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.HashUtil;
import com.quavovo.hsing.utils.ImagePicker;
import com.quavovo.hsing.utils.ImageUriUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LuckyBoxManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RocketManager;
import com.quavovo.hsing.utils.SignKeyUtil;
import com.quavovo.hsing.utils.SmsLoginLauncher;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.http.UserAgentUtil;
import com.quavovo.hsing.views.popwindow.WebDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的webview控件，加载H5页面并通过JSInterface与页面交互
 * 1、调用{@link HSingWebView#init(Activity, Bundle)}或{@link HSingWebView#setup(Activity, WebFragment, Bundle)}进行初始化
 * 2、可以调用{@link HSingWebView#evaluateJs(String)}执行js，也可以调用{@link HSingWebView#loadUrl(String)}切换url
 * 3、页面结果通过{@link HSingWebView#onActivityResult(int, int, Intent)}回传
 * 4、销毁时调用{@link HSingWebView#release()}
 */

public class HSingWebView extends RelativeLayout implements EventBus.Subscriber {

    /**
     * Inflated from the layout and looked up in initWebView; it stays null until setup has run,
     * which is why evaluateJs and webviewReload check it.
     */
    private WebView webView;
    /**
     * Offline placeholder; initWebView shows or hides it once, from the network state at that
     * moment.
     */
    private NoDataView2 noDataView;
    /**
     * From extra_handle_back (default true). When true, back on the first page finishes the whole
     * hosting activity instead of handing the close to a PageCallback.
     */
    private boolean handleBack;
    /**
     * From extra_handle_touch; when true, onInterceptTouchEvent takes every touch away from the
     * children, the WebView included.
     */
    private boolean handleTouch;
    /**
     * The WebView's own user agent, captured before the app agent replaces it, so loadUrl can
     * restore it for hosts outside the app's web host.
     */
    private String defaultUserAgent;
    /**
     * Set to true only by init; initWebView passes it to refreshIfNeeded.
     */
    private boolean needsReload;//上次执行的时候，webview可能还没有进行初始化，通过此参数标记
    /**
     * Receives page-finished notices; if it also implements PageCallback, it gets back-close and
     * page-ready calls instead.
     */
    WebFragment.WebFragmentCallback webCallback;
    /**
     * Set by the closeMusic bridge call and read once in release.
     */
    private boolean musicClosed = false;
    /**
     * Camera-permission tip built by onPermissionResult; held so a newer tip, or release, can
     * dismiss the previous one.
     */
    private TipDialog dialog = null;
    /**
     * From extra_back_to_top; makes goBackOrExit jump straight to the start URL instead of
     * stepping back through history.
     */
    private boolean backToTop;

    /**
     * Start URL after placeholder substitution and the lang parameter. goBackOrExit reloads it,
     * isCurrentUrl compares against it, and onTransComplete inspects it.
     */
    private String url;
    // the address of the page shown, set as each page starts loading
    volatile String pageUrl;
    /**
     * Shown instead of the loading spinner for banner pages until the page reports pageInited;
     * while it is visible, relayed app data is held back.
     */
    private ImageView bannerImage;
    /**
     * From extra_banner; gates sendAppData and the app-data relay in bindFooter.
     */
    private boolean showBanner;
    //页面启动参数，填充H5页面所需的字段
    private Bundle args;
    /**
     * From extra_web_data; handed to the page's onDialogData function once the page reports itself
     * ready.
     */
    private String dialogData = "";
    /**
     * From extra_banner_id; when non-zero, each showPage call reports it.
     */
    private int bannerId = 0;
    /**
     * Spinner shown for non-banner pages; public hide/show methods let hosts control it.
     */
    LoadingDialogView loadingDialog;

    /**
     * Hosting activity, used to start screens, finish on back and receive activity results.
     */
    Activity activity;
    /**
     * Optional owning fragment. It can supply a custom JsBridge and is told each URL that loadUrl
     * loads.
     */
    private WebFragment fragment;
    /**
     * Name of the page callback that asked for a photo. uploadPhoto sets it and
     * onUploadPhotoResult consumes it.
     */
    private String uploadCallback;
    /**
     * Selects which result path onActivityResult uses for request codes 3 and 0: 1 answers
     * filePathCallback, 2 answers filePathCallbacks, and 3 sends base64 to the page. uploadPhoto
     * sets 3.
     */
    int uploadType;
    /**
     * Crop size settings of the pending page upload; cleared together with uploadCallback.
     */
    Bundle uploadBundle;
    /**
     * Callback name stored by showMobiChecker and echoed back in the request-code-98 result.
     */
    private String mobiCallback;
    /**
     * Single-URI file chooser callback. Each path that answers it sets it to null, so it is
     * answered at most once per assignment.
     */
    ValueCallback<Uri> filePathCallback;
    /**
     * Multi-URI file chooser callback; answered with an empty array rather than null when there is
     * no file.
     */
    ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Inflation constructor only; the view does nothing until setup or init supplies the activity
     * and the launch Bundle.
     */
    public HSingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once from initWebView. The fragment, if any, may return its own JsBridge subclass; a
     * null answer, or no fragment, falls back to the plain bridge.
     */
    protected JsBridge getJSInterface() {
        if (fragment != null) {
            JsBridge instance = fragment.createWebClient(this);
            if (instance != null) {
                return instance;
            }
        }
        return new JsBridge();
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes only while attached, so bindFooter never runs for a detached view. The four
        // codes are the ones bindFooter switches on.
        EventBus.getDefault().subscribe(this, new int[]{6403, 6404, 6148, 6405});
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Reapplies the app's chosen locale once the layout is inflated, so strings loaded later,
        // such as the offline text, use that language.
        LanguageUtils.applyLocale(HSingApplication.getInstance(), LanguageUtils.getLocale());
    }

    //需要时由本控件拦截全部触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (handleTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only replaces the stored start URL; nothing is loaded until loadUrl or refreshIfNeeded runs.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * What a web callback that hosts this view in a closable container (a dialog) also hears: back
     * pressed on the first page (closePage) and the page's script reporting itself ready
     * (onPageInited).
     */
    public interface PageCallback {
        /**
         * Called from handleBack only when the handle-back flag is false and the callback
         * implements this interface.
         */
        void closePage();

        void onPageInited();
    }

    /**
     * The type of the callback decides how pageInited and back-close are reported, so a callback
     * can be swapped in any time before the page finishes loading.
     */
    public void setWebCallback(WebFragment.WebFragmentCallback callback) {
        this.webCallback = callback;
    }

    private void addQueryParam(String param) {
        String borderUrl = url;
        int cut = url.lastIndexOf("#/");
        String usefulUrl = "";
        String lessUrl = "";
        if(cut > 0){
                usefulUrl = borderUrl.substring(0,cut);
                lessUrl = borderUrl.substring(cut,borderUrl.length());
                borderUrl = usefulUrl;
        } 
        url = HttpRequest.appendParam(borderUrl, param);
        url += lessUrl;
    }

    /**
     * Returns whether the back action was consumed: true after finishing the activity or closing
     * through PageCallback, false when neither applies so the caller can fall through to default
     * handling.
     */
    private boolean handleBack() {
        if (handleBack) {
            activity.finish();
            return true;
        }
        if (webCallback instanceof PageCallback) {
            ((PageCallback) webCallback).closePage();
            return true;
        }
        return false;
    }

    //向H5页面发送当前房间与麦位数据
    private void sendAppData() {
        // Only banner pages take this data; every other page gets nothing.
        if (!showBanner) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // A non-zero K room id wins over the live room, so when both report a room, the K room's
        // data is sent.
        boolean isKMic = KRoomHandler.getInstance().getRoomId() != 0;
        boolean isLMic = LiveRoomJoiner.Companion.getLazyInstance().isInRoom();
        int uid = 0;
        int rid = 0;
        //不在房间或取不到房间信息时按公开处理
        int isPublic = 1;
        int skin = 0;
        int mic = 0;
        if (isKMic) {
            KRoomUserInfo member = RoomFacade.getUserInfo(RoomFacade.getMyUid());
            KMicItem seat = KRoomHandler.getInstance().getCurrentMic();
            KRoomInfo room = RoomFacade.getRoomInfo();

            uid = RoomFacade.getMyUid();
            rid = room == null ? 0 : room.getRoomId();
            // 1 when the room is unknown or its type is 1, and 0 for any other type.
            isPublic = room == null || room.getType() == 1 ? 1 : 0;
            skin = member == null ? 0 : member.getPropers().getFid();
            // Uid on the current mic, or 0 when nobody holds it.
            mic = seat == null ? 0 : seat.getUid();

        } else if (isLMic) {
            LRoomInfo room = LiveRoomJoiner.Companion.getLazyInstance().getCurrentRoom();
            LRoomUserInfo member = LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid());

            uid = LiveRoomJNI.getMyUid();
            rid = room == null ? 0 : room.getRoomId();
            isPublic = room == null || room.getType() == 1 ? 1 : 0;
            skin = member == null ? 0 : member.getPropers().getFid();
        }
        try {
            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("uid", uid);
            resultJsonObject.put("rid", rid);
            resultJsonObject.put("public", isPublic);
            resultJsonObject.put("fid", skin);
            resultJsonObject.put("mic_uid", mic);
            // The mic list is read from the K room side whatever room branch ran above; a null
            // list leaves mic_uids as an empty array.
            List<KMicItem> mics = KMicJNI.getMicList();
            if (mics != null) {
                for (KMicItem seat : mics) {
                    jsonArray.put(seat.getUid());
                }
            }
            resultJsonObject.put("mic_uids", jsonArray);
            // The JSON text is wrapped in single quotes, so the page's onAppData gets it as a
            // string it must parse.
            evaluateJs("javascript:onAppData('" + resultJsonObject.toString() + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void dismissDialog() {
        // Clears the field only when the dialog is still showing; a dialog closed in some other
        // way stays referenced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Needs setup to have filled url, showBanner and needsReload first. It runs once from setup,
     * and on a first setup it loads nothing unless needsReload is already set.
     */
    private void initWebView() {
        bannerImage = (ImageView) findViewById(R.id.loading_banner_iv);
        loadingDialog = (LoadingDialogView) findViewById(R.id.loading_text);
        // Banner pages show the banner image and non-banner pages show the spinner, never both.
        if (showBanner) {
            bannerImage.setVisibility(VISIBLE);
        } else {
            loadingDialog.show();
        }

        noDataView = (NoDataView2) findViewById(R.id.no_data);
        noDataView.setNoDataText(HSingApplication.getResString(R.string.net_is_invalid_tip));
        if (NetworkUtils.isConnected()) {
            noDataView.hideNoData();
        } else {
            noDataView.showNoData();
        }

        webView = (WebView) findViewById(R.id.base_webview_wv);
        // Keeps the WebView's parents from stealing its gestures, so page scrolling and swiping
        // reach the page.
        webView.requestDisallowInterceptTouchEvent(true);
        // Transparent background, so whatever the layout draws behind shows through until the page
        // paints.
        webView.setBackgroundColor(0);
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 26) {
            webSettings.setSafeBrowsingEnabled(false);        // disable safe browsing
        }
        // Must be read before the next line replaces it, or loadUrl would have only the app agent
        // to fall back on.
        defaultUserAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(UserAgentUtil.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webSettings.setUseWideViewPort(true);//适应移动网页的宽度
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The page client, chrome client and key listener all get this view, letting them call
        // back into handleUrl, the upload fields and goBackOrExit.
        webView.setWebViewClient(new HSingWebViewClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setOnKeyListener(new KeyListener(this));
        // Pages reach every JsBridge method as window.JSInterface.<name>; only methods marked
        // @JavascriptInterface are visible to them.
        webView.addJavascriptInterface(getJSInterface(), "JSInterface");

        webView.setDrawingCacheEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Third-party cookies are a per-WebView setting from API 21; earlier versions keep the
            // platform default.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // On the first call through init this flag is still false, so the first load comes from
        // init right after setup returns.
        refreshIfNeeded(needsReload);
    }

    /**
     * Without backToTop, it steps back through WebView history and closes only on the first page.
     * With backToTop, it goes straight to the start URL from any deeper page, and closes only when
     * already there or when there is no history. Returns true when the back press was consumed.
     */
    public boolean goBackOrExit() {
        if (!backToTop) {
            if (!webView.canGoBack()) {
                return handleBack();
            } else {
                webView.goBack();
                return true;
            }
        }
        if (isCurrentUrl() || !webView.canGoBack()) {
            return handleBack();
        } else {
            loadUrl(url);
            return true;
        }
    }

    /**
     * Detaches the WebView from its parent before destroying it. A null-pointer failure during
     * teardown is only logged, so the dialog and picker cleanup below still run.
     */
    public void release() {
        try {
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.removeAllViews();
                webView.clearCache(false);
                webView.destroy();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Posts its event only when the page closed music during this session and the app is in
        // debug mode.
        if (musicClosed && HSingApplication.debugMode) {
            EventBus.getDefault().post(new EventBus.BusEvent(6605));
        }
        dismissDialog();
        // Clears the picker's shared state, so a later page does not inherit a pending pick.
        ImagePicker.reset();
    }

    /**
     * Calls the page's own reLoad function rather than reloading the WebView; webviewReload does
     * the latter.
     */
    public void reload() {
        evaluateJs("javascript:reLoad()");
    }

    /**
     * Bridge methods run off the main thread, so every script is posted to the main handler before
     * it touches the WebView. The null check drops scripts queued before setup or after release.
     */
    public void evaluateJs(final String javascript) {
        ThreadManager.getInstance().getMainHandler().post(() -> {
            if (webView != null) {
                // The script runs as a "javascript:" URL loaded through the analytics helper,
                // which passes it on to the WebView.
                SensorsDataAutoTrackHelper.loadUrl(webView, javascript);
            }
        });
    }

    /**
     * Dispatches a URL chosen by the page to a native screen or action by its prefix. The first
     * matching prefix wins, which is why "goto:songLibrary" and "goto:goodvoicerate" are tested
     * before the generic "goto:". Only "http…" URLs stay in this view; any other scheme is opened
     * externally. Every non-null URL is reported first.
     */
    protected void handleUrl(String url) {

        LogUtil.info("TEST", "web over " + (url == null ? "null" : url));

        if (url == null) return;
        reportPage(url);
        // Example: "uid:123" opens user space for 123. A non-numeric id leaves uid at 0, and
        // nothing opens.
        if (url.startsWith("uid:")) {

            int uid = 0;
            String uidS = url.substring(4).trim();
            try {
                uid = Integer.parseInt(uidS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uid != 0) {
                Intent intent = new Intent(activity, UserSpaceActivity.class);
                intent.putExtra("uid", uid);
                ActivityLauncher.start(activity, intent);
            }

        } else
            //songid:+json对象数据，songlist是歌曲ID的整形数组，index是点击的控件的索引
            if (url.startsWith("songid:")) {

                int position = 0;
                String json = url.substring(7).trim();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray songlist = jsonObject.getJSONArray("songlist");
                    ArrayList<Integer> lists = new ArrayList<>();
                    if (songlist != null) {
                        for (int i = 0; i < songlist.length(); i++) {
                            // Each entry is cast straight to Integer, so the list must hold plain
                            // integers.
                            lists.add((Integer) songlist.get(i));
                        }
                    }
                    position = jsonObject.getInt("index");
                    Intent intent = new Intent(activity, FriendsSongActivity.class);
                    intent.putExtra("extra_ids", lists);
                    intent.putExtra("extra_position", position);

                    ActivityLauncher.start(activity, intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

        } else if (url.startsWith("bind://")) {
            ActivityLauncher.start(HSingApplication.getInstance(), new Intent(activity, AccountBindingActivity.class));
        } else if (url.startsWith("goto:songLibrary")) {
            ActivityLauncher.start(HSingApplication.getInstance(), new Intent(activity, SongLibraryActivity.class));
        } else if (url.startsWith("goto:goodvoicerate")) {
            ActivityLauncher.start(HSingApplication.getInstance(), new Intent(activity, GoodVoiceRateActivity.class));
        } else if (url.startsWith("wallet://")) {
            ActivityLauncher.start(HSingApplication.getInstance(),new Intent(activity, WalletActivity.class));
            handleBack();
        } else if (url.startsWith("walletConfig://".toLowerCase())) {
            String[] params = url.split("\\?");
            String jsonParmas = null;
            if(params.length>1){
                jsonParmas = "&" + params[1];
            }
            Intent intent = new Intent(activity, StartWalletActivity.class);
            intent.putExtra("extra_entrance","会员中心");
            intent.putExtra("extra_params", jsonParmas);
            ActivityLauncher.start(HSingApplication.getInstance(), intent);
        } else if (url.startsWith("lid:")) {
            int rid = 0;
            String roomId = url.substring(4).trim();
            try {
                rid = Integer.parseInt(roomId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Joins the live room by id; a zero or unparsable id does nothing.
            if (rid != 0) {
                LiveRoomJoiner.Companion.getLazyInstance().joinRoomById(rid, 0);
            }
        } else if (url.startsWith("rid:")) {

            int rid = 0;
            String roomId = url.substring(4).trim();
            try {
                rid = Integer.parseInt(roomId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Does not open the K room directly; it posts an event carrying the id, an empty name
            // and a notify flag for whoever subscribes.
            if (rid != 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_kroom_id", rid);
                bundle.putString("extra_kroom_name", "");
                bundle.putBoolean("extra_kroom_notify",true);
                EventBus.BusEvent event = new EventBus.BusEvent(6601);
                event.extraA = bundle;

                EventBus.getDefault().post(event);
            }

        }
        else if (url.startsWith("myrid:")) {

            int rid = 0;
            String roomId = url.substring(6).trim();
            try {
                rid = Integer.parseInt(roomId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rid != 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_kroom_id", rid);
                bundle.putString("extra_kroom_name", "");
                bundle.putBoolean("extra_kroom_notify",true);
                // Same as the "rid:" branch, plus one flag that marks the room as the user's own.
                bundle.putBoolean("extra_kroom_my_rid",true);
                EventBus.BusEvent event = new EventBus.BusEvent(6601);
                event.extraA = bundle;

                EventBus.getDefault().post(event);
            }

        }
        else if (url.startsWith("kcismyson://")) {
            ActivityLauncher.start(HSingApplication.getInstance(), new Intent(activity, FeedbackIdeaActivity.class));
        } else if (url.startsWith("fid:")) {
            int clanId = 0;
            String clanIdS = url.substring(4).trim();
            try {
                clanId = Integer.parseInt(clanIdS);
            } catch (Exception e) {
                // Unlike the uid and room branches, a parse failure returns here, while an id of 0
                // still opens the clan space.
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(activity, ClanSpaceActivity.class);
            intent.putExtra("extra_clan_id", clanId);
            ActivityLauncher.start(HSingApplication.getInstance(), intent);
        } else if (url.startsWith("record:")) {
            int songId = 0;
            String songIdS = url.substring(7).trim();
            try {
                songId = Integer.parseInt(songIdS);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(activity, KMusicActivity.class);
            intent.putExtra("key_accompany_id", songId);
            ActivityLauncher.start(HSingApplication.getInstance(), intent);
        } else if (url.startsWith("mvrecord:")) {
            int songId = 0;
            String songIdS = url.substring(9).trim();
            try {
                songId = Integer.parseInt(songIdS);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Shows a loading dialog, then fetches the song asynchronously; the rest is handled by
            // the callback built from this view.
            DialogHelper.showDefault(activity);
            SongCache.getInstance().getSong(songId, new PhotoResultCallback(this), null);

        } else if (url.startsWith("focusuid:")) {
            int uid = 0;
            String uidS = url.substring(9).trim();
            try {
                uid = Integer.parseInt(uidS);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            UserRelationManager.getInstance().focusAsync(uid, 3103);

            // The success toast appears straight after the follow request is queued; it does not
            // wait for the request's outcome.
            AppToast.showText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.focus_success));
        } else if (url.startsWith("chat:")) {
            int uId = 0;
            String uIdS = url.substring(5).trim();
            try {
                uId = Integer.parseInt(uIdS);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(HSingApplication.getInstance(), PrivateChatActivity.class);
            intent.putExtra("opposite_uid", uId);
            ActivityLauncher.start(HSingApplication.getInstance(), intent);
        } else if (url.startsWith("accid:")) {
            int accId = 0;
            String accIdS = url.substring(6).trim();
            try {
                accId = Integer.parseInt(accIdS);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(HSingApplication.getInstance(), SongActivity.class);
            intent.putExtra("accompany_id", accId);
            ActivityLauncher.start(HSingApplication.getInstance(), intent);
        } else if (url.startsWith("goto:")) {
            String jsonKey = url.substring(5).trim();
            // Everything after "goto:" is passed as the key to the launcher's generic handler.
            ActivityLauncher.handleGoto(jsonKey);

        } else if (url.startsWith("intent://")) {
            String fallbackUrl;
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and the selector, and adding BROWSABLE, makes the lookup
                // resolve by action, data and category alone, ignoring any component named in the
                // URI.
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= 15) {
                    intent.setSelector(null);
                }
                final PackageManager packageMgr = getContext().getPackageManager();
                List<ResolveInfo> activities = packageMgr.queryIntentActivities(intent, 0);
                if (activities.size() > 0) {
                    // The first activity that resolves is started, and the fallback is skipped.
                    activity.startActivityIfNeeded(intent, -1);
                    return;
                }
                // With no resolving activity and no browser_fallback_url extra, the link is
                // dropped.
                fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl == null) {
                    return;
                }

                // The fallback URL is first offered to the store package set on the next lines; if
                // that start throws, the catch opens the same URL with any viewer.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                intent.setData(Uri.parse(fallbackUrl));
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return;
            }
            try {
                ActivityLauncher.start(HSingApplication.getInstance(), intent);
            } catch (Exception e) {
                //应用商店无法打开时，直接打开备用地址
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setData(Uri.parse(fallbackUrl));
                ActivityLauncher.start(HSingApplication.getInstance(), browserIntent);
            }
        } else if (!url.startsWith("http")) {
            // Any other non-http scheme goes to whatever app handles ACTION_VIEW; a start failure
            // is only logged.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityLauncher.start(HSingApplication.getInstance(), intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Web URLs are loaded in this view through loadUrl, which also picks the user agent.
            loadUrl(url);
        }

    }

    public void hideLoading() {
        loadingDialog.hide();
    }

    /**
     * An empty or missing result returns before the fields are cleared, so the pending callback
     * stays set until a later non-empty result. A successful send clears both upload fields, so
     * each request is answered once.
     */
    final void onUploadPhotoResult(String base64) {
        if (uploadCallback == null || TextUtils.isEmpty(base64)) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("callback", uploadCallback);
            result.put("code", 0);
            // Prefixed as a JPEG data URL, so the page can use the string directly as an image
            // source.
            result.put("base64", "data:image/jpg;base64," + base64);

            evaluateJs("javascript:onUploadPhoto('" + result.toString() + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadCallback = null;
        uploadBundle = null;
    }

    /**
     * setup builds the URL and the WebView; setting needsReload afterwards and loading here gives
     * the first load. A host that calls only setup must load the URL itself.
     */
    public void init(Activity activity, Bundle param) {
        setup(activity, null, param);

        //只有通过该方法初始化的时候，才需要刷新
        needsReload = true;
        if (webView != null) {
            refreshIfNeeded(true);
        }
    }

    public void showLoading() {
        loadingDialog.show();
    }

    /**
     * Returns "" for an empty path, a missing file or any read error, and onUploadPhotoResult
     * treats "" as no result.
     */
    final String readFileBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                return FileUtil.toBase64(file);
            }
        } catch (Exception e) {
        }
        return "";
    }

    //bannerId是收集banner推荐数据用的
    public void setup(Activity activity, WebFragment fragment, Bundle param) {
        // base_webview_url must be present, since the placeholder checks below call contains on it
        // directly.
        this.activity = activity;
        this.fragment = fragment;
        this.args = param;
        url = param.getString("base_webview_url");
        int uid = param.getInt("extra_uid", 0);
        int sid = param.getInt("extra_sid", 0);
        int fid = param.getInt("extra_fid", 0);
        int gid = param.getInt("extra_gid", 0);
        String cname = param.getString("extra_clan_name");
        int cijun = param.getInt("extra_clan_integral", 0);
        int cprom = param.getInt("extra_clan_grade", 0);
        backToTop = param.getBoolean("extra_back_to_top", false);
        // Back-handling defaults to finishing the activity unless the Bundle says otherwise.
        handleBack = param.getBoolean("extra_handle_back", true);
        handleTouch = param.getBoolean("extra_handle_touch", false);
        showBanner = param.getBoolean("extra_banner", false);
        dialogData = param.getString("extra_web_data");
        bannerId = param.getInt("extra_banner_id");
        int taskId = param.getInt("extra_vote_id", 0);
        int rid = param.getInt("extra_room_id", 0);
        // Each #NAME# placeholder is replaced only if present. replaceAll reads its pattern as a
        // regex and treats "$" and "\" specially in the replacement text.
        if (url.contains("#ID#")) {
            url = url.replaceAll("#ID#", String.valueOf(HSingApplication.getInstance().getUid()));
        }
        if (url.contains("#TOKEN#")) {
            url = url.replaceAll("#TOKEN#", HSingApplication.getInstance().getToken());
        }
        if (url.contains("#ISVIP#")) {
            url = url.replaceAll("#ISVIP#", String.valueOf(UserInfoManager.getInstance().getCurrentUser().mIsVip));
        }
        if (url.contains("#SID#")) {
            url = url.replaceAll("#SID#", String.valueOf(sid));
        }
        if (url.contains("#UID#")) {
            url = url.replaceAll("#UID#", String.valueOf(uid));
        }

        if (url.contains("#FID#")) {
            url = url.replaceAll("#FID#", String.valueOf(fid));
        }
        if (url.contains("#GID#")) {
            url = url.replaceAll("#GID#", String.valueOf(gid));
        }
        // An explicit extra_room_id above 0 wins; otherwise the current K room, then the current
        // live room. With no room, #RID# stays in the URL.
        if (url.contains("#RID#")) {
            if (rid > 0) {
                url = url.replaceAll("#RID#", String.valueOf(rid));
            } else {
                KRoom curKRoom = KRoomHandler.getInstance().getCurrentRoom();
                LRoomInfo room = LiveRoomJoiner.Companion.getLazyInstance().getCurrentRoom();
                if (curKRoom != null) {
                    url = url.replaceAll("#RID#", String.valueOf(curKRoom.getRid()));
                } else if (room != null) {
                    url = url.replaceAll("#RID#", String.valueOf(room.getRoomId()));
                }
            }

        }
        if (url.contains("#CLAN_NAME#")) {
            // Plain replace inserts the clan name literally, and a missing name becomes empty
            // text.
            url = url.replace("#CLAN_NAME#", cname == null ? "" : cname);
        }
        if (url.contains("#CLAN_INTEGRAL#")) {
            url = url.replaceAll("#CLAN_INTEGRAL#", String.valueOf(cijun));
        }
        if (url.contains("#CLAN_GRADE#")) {
            url = url.replaceAll("#CLAN_GRADE#", String.valueOf(cprom));
        }
        if (url.contains("#TIMESTAMP#")) {
            url = url.replaceAll("#TIMESTAMP#", String.valueOf(System.currentTimeMillis()));
        }
        if (url.contains("#VOTE_ID#")) {
            url = url.replaceAll("#VOTE_ID#", String.valueOf(taskId));
        }

        if (url.contains("#HOST#")) {
            // 1 when the current user is host in the room voice service, else 0.
            url = url.replaceAll("#HOST#", RoomModuleHub.getAgoraService().isHost() ? "1" : "0");
        }

        if (url.contains("#ROLE#")) {
            KRoomUserInfo self = RoomFacade.getUserInfo(RoomFacade.getMyUid());
            // Role 0 when the user has no K room record.
            int role = self != null ? self.getRole() : 0;
            url = url.replaceAll("#ROLE#", String.valueOf(role));
        }

        if (AppFlavor.isProduction() && !AppUrls.isTestEnv) {
            url = url.replaceAll("http://", "https://");
        }
        // Runs after every other substitution, so placeholders above may also contain the host
        // placeholder.
        url = url.replaceAll(AppUrls.hostPlaceholder, ReportUtil.getInstance().webHost);

        // Appended last, after all substitution, and before initWebView, which may load the URL.
        addQueryParam("lang=" + LanguageUtils.getLanguage());
        initWebView();
    }


    public void loadUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // loadUrl repeats the host substitution, so URLs from pages and hosts may use the
        // placeholder too.
        String urlRes = url.replaceAll(AppUrls.hostPlaceholder, ReportUtil.getInstance().webHost);
        Uri uri = Uri.parse(urlRes);
        String host = uri.getHost();
        // Substring match on the host. Example: with web host "h.com", "a.h.com" gets the app
        // agent, while "other.net" gets the WebView's own agent. A URL with no host also gets the
        // default agent.
        if (host != null && host.indexOf(ReportUtil.getInstance().webHost) >= 0) {
            webView.getSettings().setUserAgentString(UserAgentUtil.getUserAgent());
        } else {
            webView.getSettings().setUserAgentString(defaultUserAgent);
        }
        SensorsDataAutoTrackHelper.loadUrl(webView, urlRes);
        if (fragment != null) {
            // Keeps the owning fragment's URL in step with each load made through this method.
            fragment.setUrl(urlRes);
        }
        //日志中不输出query参数，避免泄露token
        LogUtil.info("TEST", "web : " + (urlRes == null ? "null" : uri.buildUpon().clearQuery().build().toString()));
    }


    //页面上报
    private void reportPage(String url) {
        // Every handled URL is reported; only the two listed pages carry a screen name, and any
        // other sends an empty map.
        HashMap<String, String> data = new HashMap<>();
        if (url.contains("family_explain/rank.html")) {
            data.put("$screen_name", "家族守護度等級頁面訪問");
        } else if (url.contains("family_explain/recession.html")) {
            data.put("$screen_name", "家族守護衰減說明頁面訪問");
        }
        ReportUtil.trackPage(data);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            case 6404:
                // Text posted by a page's setAppData. The bus also delivers it back to the posting
                // view, so a banner view gets it once its banner has been hidden.
                String appData = (String) event.payload;
                if (showBanner) {
                    if (bannerImage.getVisibility() != VISIBLE) {
                        // JSONObject.quote makes a quoted JavaScript string literal, so quotes
                        // inside the page's text cannot end the argument early.
                        evaluateJs("javascript:onAppData(" + JSONObject.quote(appData) + ")");
                    }
                }
                break;
            case 6403:
                sendAppData();
                break;
            case 6148:
                int type = (int) event.payload;
                // The mode arrives as an int and is passed to the page as a quoted string.
                evaluateJs("javascript:changeMode('" + type + "')");
                break;
            case 6405: {
                int resCode = (int) event.payload;
                String json = (String) event.extraA;
                try {
                    JSONObject result = new JSONObject();
                    result.put("rescode", resCode);
                    // The extra is passed on unparsed as the reason field, and the result is sent
                    // as a single-quoted JSON string.
                    result.put("reason", json);
                    evaluateJs("javascript:onLuckyBoxRsp('" + result.toString() + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    /**
     * A false argument does nothing.
     */
    public void refreshIfNeeded(boolean refresh) {
        if (refresh) {
            loadUrl(url);
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 4 and 5 are handed to a background task with this view. Requests 3 and 0 answer
        // whichever upload uploadType selects. Requests 98 and 99 belong to the phone-binding
        // flow, and every other code goes to ImagePicker.
        switch (requestCode) {
            case 4:
            case 5:
                ThreadManager.getInstance().executeShort(new ActivityResultRunnable(this, requestCode, data));
                break;
            case 3:
                // With no data, both chooser callbacks are cancelled first. The uploadType branch
                // below then finds its callback null and returns, except type 3, which still tries
                // the crop file.
                if (data == null) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    if (filePathCallbacks != null) {
                        filePathCallbacks.onReceiveValue(new Uri[]{});
                        filePathCallbacks = null;
                    }
                }
                if (uploadType == 1) {
                    if (filePathCallback == null) {
                        return;
                    }
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        // The picked image is read back from the picker's crop file path, not from
                        // the returned Intent.
                        String photo = ImagePicker.getCropFilePath();
                        result = ImageUriUtil.toUri(getContext(), photo);
                    }
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                } else if (uploadType == 2) {
                    if (filePathCallbacks == null) {
                        return;
                    }
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        String photo = ImagePicker.getCropFilePath();
                        result = ImageUriUtil.toUri(getContext(), photo);
                    }
                    if (result != null) {
                        // A multi-file chooser expects an array; no file is sent as an empty array
                        // rather than null.
                        filePathCallbacks.onReceiveValue(new Uri[]{result});
                    } else {
                        filePathCallbacks.onReceiveValue(new Uri[]{});
                    }
                    filePathCallbacks = null;
                } else if (uploadType == 3) {
                    // A missing crop file yields "", which onUploadPhotoResult ignores.
                    onUploadPhotoResult(readFileBase64(ImagePicker.getCropFilePath()));
                }
                break;
            case 0:
                if (uploadType == 1) {
                    if (filePathCallback == null) {
                        return;
                    }
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                } else if (uploadType == 2) {
                    if (filePathCallbacks == null) {
                        return;
                    }
                    filePathCallbacks.onReceiveValue(new Uri[]{});
                    filePathCallbacks = null;
                } else if (uploadType == 3) {
                    // Sends "", which onUploadPhotoResult ignores, so the page hears nothing back.
                    onUploadPhotoResult("");
                }
                break;
            case 98:
                if (data == null) {
                    return;
                }
                String phoneNum = data.getStringExtra("phone_num");
                String token = data.getStringExtra("token");
                String country = data.getStringExtra("code");
                String message = data.getStringExtra("message");
                int isRegistered = data.getIntExtra("status", 0);
                // Status 1 also opens the bind result screen; every status is then reported to the
                // page below.
                if (isRegistered == 1) {
                    Intent intent = new Intent(activity, BindPhoneResultActivity.class);
                    intent.putExtra("phone_num", phoneNum);
                    ActivityLauncher.start(HSingApplication.getInstance(), intent);
                }

                try {
                    JSONObject result = new JSONObject();
                    // Echoes the callback name that showMobiChecker stored, so the page can match
                    // the reply to its request.
                    result.put("callback", mobiCallback);
                    result.put("status", isRegistered);
                    result.put("message", message);
                    result.put("mobile", phoneNum);
                    result.put("country", country);
                    result.put("token", token);
                    evaluateJs("javascript:onMobiChecker('" + result.toString() + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 99:
                // A successful result starts BindPhoneActivity2 with the SMS token, number and
                // zone code, for request 98, which the branch above then handles.
                if (resultCode == Activity.RESULT_OK) {
                    String receivedToken = data.getStringExtra("result_sms_token");
                    String receivedNumber = data.getStringExtra("result_sms_mobile");
                    String receivedCode = data.getStringExtra("result_sms_zone_code");
                    Intent intent = new Intent(getContext(), BindPhoneActivity2.class);
                    intent.putExtra("phone_num", receivedNumber);
                    intent.putExtra("token", receivedToken);
                    intent.putExtra("code", receivedCode);
                    activity.startActivityForResult(intent, 98);
                }
                break;
            default:
                ImagePicker.onActivityResult(activity, requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Only the first entry is read, so the array must not be empty. Granted opens the camera
     * picker; denied replaces any earlier tip with a new one offering cancel or settings.
     */
    public void onPermissionResult(int[] result, Activity activity) {
        if (result[0] == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.takePhoto(activity);
        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new TipDialog(activity);
            dialog.setContentGravity(Gravity.CENTER);
            dialog.setMessage(StringResolver.getInstance().getString(R.string.permission_camera_tip));
            dialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new PermissionDeniedListener(this));
            dialog.setPositiveButton(StringResolver.getInstance().getString(R.string.go_to_settings), new OpenSettingsListener(this, activity));
            dialog.setOnCancelListener(new PermissionCancelListener(this));
            dialog.show();
        }
    }

    /**
     * Decodes the WebView's URL as UTF-8 and compares it exactly with the start URL. Example:
     * "a.html?x=%41" decodes to "a.html?x=A", so it matches only if url holds "x=A". No loaded URL
     * counts as current; a decode failure counts as not current.
     */
    public boolean isCurrentUrl() {
        try {
            String decodeUrl = webView.getUrl();
            if (decodeUrl == null) {
                return true;
            } else {
                decodeUrl = URLDecoder.decode(decodeUrl, "utf-8");
                return url.equals(decodeUrl);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    public class JsBridge {

        @JavascriptInterface
        public void closeWeb() {
            // Same outcome as a back press on the first page.
            handleBack();
        }

        @JavascriptInterface
        public void closeMusic() {

            // Broadcasts a pause to the media service, and records the closure for release before
            // posting its two events.
            Intent intent = new Intent(MediaService.MusicReceiver.ACTION_PAUSE);
            getContext().sendBroadcast(intent);
            musicClosed = true;
            EventBus.getDefault().post(new EventBus.BusEvent(6604));

            EventBus.getDefault().post(new EventBus.BusEvent(6111));
        }

        @JavascriptInterface
        public void newUrl(String url) {
            // Opens the URL in a new web activity instead of navigating this view.
            Intent intent = new Intent(HSingApplication.getInstance(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", url);
            ActivityLauncher.start(HSingApplication.getInstance(), intent);
        }

        @JavascriptInterface
        public void pageInited() {

            // View changes are posted to the main thread. Hiding the banner lets later relayed app
            // data through bindFooter, and the callback type decides whether the host hears
            // onPageInited or onPageFinished.
            ThreadManager.getInstance().getMainHandler().post(() -> {
                bannerImage.setVisibility(GONE);
                if (webCallback instanceof PageCallback) {
                    ((PageCallback) webCallback).onPageInited();
                } else if (webCallback != null) {
                    webCallback.onPageFinished();
                }
            });

            // The dialog data goes into single quotes as is, so it must be text the page's
            // onDialogData can read.
            evaluateJs("javascript:onDialogData('" + dialogData + "')");
            sendAppData();
        }

        @JavascriptInterface
        public void coinsChanged() {
            // Refreshes the current user, to pick up the new balance after a payment.
            UserInfoManager.getInstance().requestUserInfo((UserInfoManager.Callback) null);
            ReportUtil.reportCoinsChanged();
            AnalyticsTracker.Companion.logEvent("Successful_payment");
        }

        @JavascriptInterface
        public void getMicUids() {
            // Without launch arguments the page gets no reply.
            if (args == null) {
                return;
            }

            String from = args.getString("extra_lucky_box_from");
            // Lucky boxes opened from a song get the current song's author; every other source
            // gets room mic users.
            if (TextUtils.equals(from, "song")) {
                sendSongMicUids();
            } else {
                sendMicUids();
            }

        }

        /**
         * In radio mode every seated user with a room record is listed; otherwise only the user on
         * the current mic. A non-host caller also gets the host appended when not already listed.
         * Example: seats A and B, host H gives [A, B, H]; if H is A, then [A, B].
         */
        private void sendMicUids() {
            JSONArray jsonArray = new JSONArray();
            List<Integer> micUids = new ArrayList<>();
            int mode = RoomModuleHub.getAgoraService().getMode();
            if (RoomModuleHub.getAgoraService().isRadioMode()) {
                List<KRoomRadioSeatInfo> seats = RoomModuleHub.getRadioSeats().getSeats();
                if (seats != null) {
                    for (KRoomRadioSeatInfo seat : seats) {
                        KRoomUserInfo member = RoomFacade.getUserInfo(seat.uid);
                        if (member == null) {
                            continue;
                        }
                        addUserInfo(jsonArray, member);
                        micUids.add(member.getUid());
                    }
                }
            } else {
                KMicItem seat = KRoomHandler.getInstance().getCurrentMic();
                if (seat != null) {
                    KRoomUserInfo member = RoomFacade.getUserInfo(seat.getUid());
                    if (member != null) {
                        addUserInfo(jsonArray, member);
                        micUids.add(member.getUid());
                    }
                }
            }

            if (!RoomModuleHub.getAgoraService().isHost()) {
                //包含主持人
                KRoomUserInfo host = RoomModuleHub.getAgoraService().getHost();
                if (host != null && !micUids.contains(host.getUid())) {
                    addUserInfo(jsonArray, host);
                }
            }

            try {
                JSONObject result = new JSONObject();
                result.put("uids", jsonArray);
                result.put("mode", mode);
                // The whole result is passed as one quoted string, with the room mode included.
                evaluateJs("javascript:setMicUids(" + JSONObject.quote(result.toString()) + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Lists at most one user, the owner of the item the media service is playing; with no
         * service or item, uids is an empty array.
         */
        private void sendSongMicUids() {
            JSONArray jsonArray = new JSONArray();

            MediaService mediaService = HSingApplication.getInstance().getMediaService();
            if (mediaService != null) {
                SongFriendsCircleItem item = mediaService.getCurrentItem();
                if (item != null && item.mUserInfo != null) {
                    JSONObject resultJsonObject = new JSONObject();
                    try {
                        resultJsonObject.put("uid", item.mUserInfo.uid);
                        resultJsonObject.put("avatar", item.mUserInfo.getSmallHeadImg());
                        resultJsonObject.put("nick", item.mUserInfo.nick);
                        jsonArray.put(resultJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                JSONObject result = new JSONObject();
                result.put("uids", jsonArray);
                evaluateJs("javascript:setMicUids(" + JSONObject.quote(result.toString()) + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A JSON failure skips only this user, so the rest of the list is still sent.
         */
        private void addUserInfo(JSONArray jsonArray, KRoomUserInfo member) {
            try {
                JSONObject resultJsonObject = new JSONObject();
                resultJsonObject.put("uid", member.getUid());
                resultJsonObject.put("avatar", member.getAvatar());
                resultJsonObject.put("nick", member.getNick());
                jsonArray.put(resultJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toCreateFamily() {
            getContext().startActivity(new Intent(getContext(), CreateClanActivity.class));
        }

        @JavascriptInterface
        public void onCarChange(int id) {
            // Passes the page's id to the car manager.
            ActiveCarManager.getInstance().setCar(Integer.valueOf(id));
        }

        @JavascriptInterface
        public void showPage(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.optString("url");
                // A missing lwRatio makes optDouble return NaN, which is passed on as the dialog
                // ratio.
                float ratio = (float) jsonObject.optDouble("lwRatio");
                int fullPage = jsonObject.optInt("fullPage");
                int showTitle = jsonObject.optInt("showTitle");
                String webData = jsonObject.optString("data");

                // fullPage 1 opens a full web activity, with the title hidden when showTitle is 0.
                // Otherwise a web dialog opens in the K room if the user is in one, else in the
                // live room. Outside any room nothing opens.
                if (fullPage == 1) {//全屏
                    Intent intent = new Intent(HSingApplication.getInstance(), BaseWebViewActivity.class);
                    intent.putExtra("base_webview_url", url);
                    intent.putExtra("extra_web_data", webData);
                    intent.putExtra("extra_full_web", showTitle == 0);
                    ActivityLauncher.start(HSingApplication.getInstance(), intent);
                } else {
                    if (KRoomHandler.getInstance().isInRoom()) {
                        WebDialog dialog = WebDialog.Factory.create(url, ratio);
                        Bundle args = dialog.getArguments();
                        args.putString("extra_web_data", webData);
                        dialog.setArguments(args);
                        KRoomHandler.getInstance().showDialog(dialog);
                    } else if (LiveRoomJoiner.Companion.getLazyInstance().isInRoom()) {
                        // The live room's view model comes from the service's store owner, and the
                        // dialog is shown on the main thread.
                        LiveEventViewModel viewModel = new ViewModelProvider(LiveRoomService.Companion.getLazyInstance().getStoreOwner()).get(LiveEventViewModel.class);
                        if (viewModel != null) {
                            ThreadManager.getInstance().getMainHandler().post(() -> viewModel.showWebDialog(LiveDialogHelper.Companion.getWebDialogType(), url, ratio, webData));
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reported even when the page's JSON failed to parse.
            if (bannerId != 0) {
                ReportUtil.reportBanner(bannerId);
            }
        }

        @JavascriptInterface
        public void adjustReport(String message) {

            // Only the "startPay" message is reported; any other is ignored.
            if ("startPay".equals(message)) {
                ReportUtil.reportEvents(new int[]{R.string.se_see_pay, R.string.sec_see_pay, R.string.fir_see_pay});
            }
        }

        /**
         * The "data" field is itself parsed as JSON. A "packet" or "prize" callback shows the
         * matching native dialog instead of a web one. Any other callback, or data that does not
         * parse, falls through to a web dialog in the current room with ratio 0.
         */
        @JavascriptInterface
        public void showDialog(String src) {


            try {
                JSONObject jsonObject = new JSONObject(src);
                String url = jsonObject.optString("url");
                String data = jsonObject.optString("data");

                boolean isPacketRain = false;

                try {
                    JSONObject json = new JSONObject(data);
                    String callback = json.optString("callback");
                    switch (callback) {
                        case "packet": {
                            isPacketRain = true;
                            ThreadManager.getInstance().getMainHandler().post(() -> RocketManager.companion.getInstance().showRedPacketDialog(json));
                            // The native dialog is posted to the main thread, while the report is
                            // sent at once from the bridge thread.
                            ReportUtil.reportAction(0, callback);
                            break;
                        }
                        case "prize": {
                            isPacketRain = true;
                            ThreadManager.getInstance().getMainHandler().post(() -> RocketManager.companion.getInstance().showPrizeDialog(json));
                            ReportUtil.reportAction(0, callback);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //小窗口形式
                if (!isPacketRain) {
                    if (KRoomHandler.getInstance().isInRoom()) {
                        WebDialog dialog = WebDialog.Factory.create(url, 0.0F);
                        Bundle args = dialog.getArguments();
                        args.putString("extra_web_data", data);
                        dialog.setArguments(args);
                        KRoomHandler.getInstance().showDialog(dialog);
                    } else if (LiveRoomJoiner.Companion.getLazyInstance().isInRoom()) {
                        LiveEventViewModel viewModel = new ViewModelProvider(LiveRoomService.Companion.getLazyInstance().getStoreOwner()).get(LiveEventViewModel.class);
                        if (viewModel != null) {
                            ThreadManager.getInstance().getMainHandler().post(() -> viewModel.showWebDialog(LiveDialogHelper.Companion.getWebDialogType(), url, 0.0F, data));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void setAppData(String data) {
            // Posts on the bus, not to this page alone; every attached view whose banner page is
            // ready gets the text through bindFooter, the sender included.
            EventBus.BusEvent busEvent = new EventBus.BusEvent(6404);
            busEvent.payload = data;
            EventBus.getDefault().post(busEvent);
        }

        @JavascriptInterface
        public void sendLuckyBox(String data) {
            // Needs the launch arguments to know where the box is sent from.
            if (args == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                int toUid = jsonObject.optInt("toUid");
                int boxType = jsonObject.optInt("boxType");
                // Song boxes need the song bundle from the launch arguments, and a missing bundle
                // sends nothing. Room boxes go to the K room layer with toUid, the box type, the
                // user's uid as text and the session token.
                if (TextUtils.equals(args.getString("extra_lucky_box_from"), "song")) {
                    Bundle bundle = args.getBundle("extra_lucky_box_song_bundle");
                    if (bundle != null) {
                        LuckyBoxManager.getInstance().sendSongLuckyBox(bundle.getInt("songId"), boxType, bundle);
                    }
                } else {
                    int uid = HSingApplication.getInstance().getUid();
                    String token = HSingApplication.getInstance().getToken();
                    KRoomJNI.sendLuckyBox(toUid, boxType, String.valueOf(uid), token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showMobiChecker(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // An empty callback name is stored as "", since optString returns "" for a missing
                // key; the phone flow then starts through the SMS login launcher.
                mobiCallback = jsonObject.optString("callback");
                SmsLoginLauncher.launch(activity, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void webviewReload() {
            // A real WebView reload, posted to the main thread; it does nothing before setup or
            // after release.
            ThreadManager.getInstance().getMainHandler().post(() -> {
                if (webView != null) {
                    webView.reload();
                }
            });
        }

        @JavascriptInterface
        public void toast(String content) {
            AppToast.showText(HSingApplication.getInstance(), content);
        }

        @JavascriptInterface
        public void rocketFire(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing rocket_type is sent as 0 in both the event and the report.
                int index = jsonObject.optInt("rocket_type");
                EventBus.BusEvent event = new EventBus.BusEvent(6402);
                event.payload = index;
                EventBus.getDefault().post(event);
                ReportUtil.reportAction(index, "rocketFire");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        @JavascriptInterface
        public void showGiftPanel(int type) {
            EventBus.BusEvent event = new EventBus.BusEvent(6115);
            event.payload = type;
            EventBus.getDefault().post(event);

            // Posts the gift-panel request before closing, so the event goes out even when closing
            // finishes the activity.
            closeWeb();
        }

        @JavascriptInterface
        public void uploadPhoto(String data) {
            final Activity activity = HSingWebView.this.activity;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // callback, lwRatio and maxWidth are required; if any is missing, getX throws and
                // no picker opens. crop defaults to 1.
                String callback = jsonObject.getString("callback");
                double ratio = jsonObject.getDouble("lwRatio");
                int maxWidth = jsonObject.getInt("maxWidth");
                int result = jsonObject.optInt("crop", 1);
                boolean isCrop = result == 1;
                uploadCallback = callback;
                uploadType = 3;
                int width = maxWidth;
                // Height is maxWidth times lwRatio, truncated. Example: maxWidth 750 and lwRatio
                // 0.5 give 375, used for both the crop aspect and the output size.
                int height = (int) (width * ratio);

                Bundle bundle = new Bundle();
                bundle.putInt("aspectX", width);
                bundle.putInt("aspectY", height);
                bundle.putInt("outputX", width);
                bundle.putInt("outputY", height);
                uploadBundle = bundle;
                // If the picker is dismissed, the listener sends "", which onUploadPhotoResult
                // ignores. A real pick comes back through onActivityResult with uploadType 3.
                ImagePicker.showPicker(activity, () -> onUploadPhotoResult(""), isCrop, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onOpenComplete(boolean isOpened) {
            // Only a true result changes state: the profile becomes VIP level 1, listeners are
            // notified, and the user's K room and live room copies, if present, are marked VIP
            // too.
            if (isOpened) {
                UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                user.mIsVip = isOpened ? 1 : 0;
                user.mVipLevel = 1;
                UserInfoManager.getInstance().updateUser(user);
                EventBus.getDefault().post(new EventBus.BusEvent(10104));
                //房间内的
                KRoomUserInfo member = RoomFacade.getUserInfo(user.uid);
                if (member != null) {
                    member.getPropers().setIsVip(isOpened ? "1" : "0");
                }

                LRoomUserInfo info = LiveRoomJNI.getUserInfo(user.uid);
                if (info != null) {
                    info.getPropers().setIsVip(isOpened ? "1" : "0");
                }
                AnalyticsTracker.Companion.logEvent("Buy_membership");
            }
        }

        @JavascriptInterface
        public void onRenewComplete(boolean isRenewed) {
            // Same as onOpenComplete, except the VIP level is left as it was.
            if (isRenewed) {
                UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                user.mIsVip = isRenewed ? 1 : 0;
                UserInfoManager.getInstance().updateUser(user);
                EventBus.getDefault().post(new EventBus.BusEvent(10104));
                //房间内的
                KRoomUserInfo member = RoomFacade.getUserInfo(user.uid);
                if (member != null) {
                    member.getPropers().setIsVip(isRenewed ? "1" : "0");
                }
                LRoomUserInfo info = LiveRoomJNI.getUserInfo(user.uid);
                if (info != null) {
                    info.getPropers().setIsVip(isRenewed ? "1" : "0");
                }
                AnalyticsTracker.Companion.logEvent("Buy_membership");
            }
        }

        @JavascriptInterface
        public void onNobilityChange(int nbType) {
            // Type 0 is ignored. Any other type marks the user noble with that type in the profile
            // and in both room copies; the profile update posts no event here.
            if (nbType != 0) {
                UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                user.isNoble = 1;
                user.nb_type = nbType;
                UserInfoManager.getInstance().updateUser(user);
                //房间内的也得更新下
                KRoomUserInfo member = RoomFacade.getUserInfo(user.uid);
                if (member != null) {
                    member.getPropers().setIs_noble("1");
                    member.getPropers().setNb_type(String.valueOf(nbType));
                }

                LRoomUserInfo info = LiveRoomJNI.getUserInfo(user.uid);
                if (info != null) {
                    info.getPropers().setIs_noble("1");
                    info.getPropers().setNb_type(String.valueOf(nbType));
                }
            }

        }

        @JavascriptInterface
        public void toPropCenter(int type) {
            // The page's type goes to the props center as prop_type.
            getContext().startActivity(new Intent(getContext(), PropsCenterActivity.class).putExtra("prop_type",type));
        }

        @JavascriptInterface
        public void toPropDetails(int id) {
            // The page's id goes to prop details as store_item_id.
            getContext().startActivity(new Intent(getContext(), PropDetailsActivity.class).putExtra("store_item_id",id));
        }

        @JavascriptInterface
        public void toMyProps(int type) {
            getContext().startActivity(new Intent(getContext(), PersonalityPropActivity.class).putExtra("prop_type",type));
        }

        @JavascriptInterface
        public void onCopyComplete(String data) {
            ClipboardManager c = (ClipboardManager) HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text has no label.
            ClipData clipText = ClipData.newPlainText(null, data);
            c.setPrimaryClip(clipText);
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.copied);
        }


        @JavascriptInterface
        public void onPostComplete() {
            ClipboardManager clipboardManager = (ClipboardManager) HSingApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            String clipString = "";
            try {
                // Reads the text of the first clipboard item; an empty clipboard or any failure
                // leaves "", which is still sent to the page.
                clipString = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            evaluateJs("javascript:post(" + JSONObject.quote(clipString) + ")");
        }

        @JavascriptInterface
        public void onReportComplete(boolean isSuccess) {
            // Success closes this page and thanks the user; failure shows the network error tip
            // and leaves the page open.
            if (isSuccess) {
                closeWeb();
                AppToast.showTextRes(HSingApplication.getInstance(), R.string.thx_for_report_complain);
            } else {
                AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }


        @JavascriptInterface
        public void onCreatektvComplete() {
            Intent intent = new Intent(activity, EditKRoomActivity.class);
            ActivityLauncher.start(HSingApplication.getInstance(), intent);
            // The room editor is started before the close, so it still opens when closing finishes
            // this activity.
            closeWeb();
        }

        @JavascriptInterface
        public void onOpenAppComplete(String data) {
            // If the companion app in the package checked here is installed, it is opened through
            // its link scheme. A non-empty data argument is appended as JSON naming its web screen
            // and that URL. Otherwise the store listing is tried, then a web page.
            if (AppInfo.isAppInstalled(HSingApplication.getInstance(), "com.quavovo.kushow")) {
                String url = "kushow://app.example/";
                if (!TextUtils.isEmpty(data)) {

                    try {
                        JSONObject propertyData = new JSONObject();
                        propertyData.put("base_webview_url", data);

                        JSONObject jsonData = new JSONObject();
                        jsonData.put("controller", "com.quavovo.kushow.activity.BaseWebViewActivity");
                        jsonData.put("property", propertyData);

                        url += jsonData.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ActivityLauncher.start(HSingApplication.getInstance(), intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                intent.setData(Uri.parse("market://details?id=" + "com.quavovo.kushow"));
                try {
                    ActivityLauncher.start(HSingApplication.getInstance(), intent);
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://app.example"));
                    ActivityLauncher.start(HSingApplication.getInstance(), intent);
                }
            }
        }

        @JavascriptInterface
        public void onTransComplete(boolean isSuccess) {
            if (isSuccess) {
                // The source label depends on the start URL, not on the page now shown.
                String from = url.contains("/html/member_new/index.html") ? "会员中心" : "其他";
                ActivityLauncher.handleTransComplete(activity, from);
            }
        }


        @JavascriptInterface
        public void notifyEmoticon() {
            // Passes true when the current room type is 1.
            EmojiUtils.refresh(RoomFacade.getRoomType() == 1);
        }

        @JavascriptInterface
        public void onSignParams(String jsonParam) {
            // only the app's own pages get parameters signed with the app's key
            String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            // The page must be on a subdomain of the real domain, or on a host ending in the web
            // host. Anything else, or no recorded page URL, gets no reply.
            if (host == null || !(host.endsWith("." + AppUrls.realDomain) || host.endsWith(ReportUtil.getInstance().webHost))) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                Iterator<String> iterator = jsonObject.keys();
                if (iterator == null) {
                    return;
                }
                ArrayList<String> orderParams = new ArrayList<>();
                HashMap<String, String> map = new HashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString turns each value to text, so numbers are signed in their string
                    // form.
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                    orderParams.add(key);
                }

                // Sorted by key so the signature does not depend on JSON key order. Example:
                // {"b":"2","a":"1"} becomes "a1b2" before the app key is appended and the result
                // is digested.
                Collections.sort(orderParams); // 按照字典排序

                String sign;
                String param = "";
                for (String key : orderParams) {
                    param += key;
                    param += map.get(key);
                }

                param += SignKeyUtil.getSignKey();

                sign = HashUtil.digest(param);

                // The digest goes back through the page's finishSign function; any parse or
                // hashing failure sends nothing.
                evaluateJs("javascript:finishSign('" + sign + "')");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void onWebMethodCallback(String data) {
            LogUtil.info("WebFragment", "onWebMethodCallback : " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // key selects the action and value carries its data; an empty or missing key is
                // ignored.
                String key = jsonObject.optString("key");
                String value = jsonObject.optString("value");

                if (TextUtils.isEmpty(key)) {
                    return;
                }
                handleCallback(key, value);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * The only known key, onSelectSeatFrame, expects value to be a JSON string with
         * resource_url, which becomes the selected avatar frame. Unknown keys are ignored.
         */
        private void handleCallback(String key, String value) throws JSONException {
            switch (key) {
                case "onSelectSeatFrame": {
                    JSONObject jsonObject = new JSONObject(value);
                    String url = jsonObject.optString("resource_url");
                    AvatarFrameManager.getInstance().selectFrame(url);
                    break;
                }
                default:
                    break;
            }
        }


        @JavascriptInterface
        public void onWindowSizeChanged(float ratio) {
            // Only a dialog-style web activity can change its height; in any other host the call
            // does nothing.
            if (activity instanceof DialogWebActivity) {
                ((DialogWebActivity) activity).setHeightRatio(ratio);
            }
        }

    }
}
