/*
 * Tests web pages opened in BaseWebViewActivity: URL placeholders filled with the user's data,
 * custom link schemes routed to native screens, and script calls on the "JSInterface" bridge. Each
 * test finds the HSingWebView above the platform WebView to read the URL it loaded. It then drives
 * the shadow's client and bridge directly. The last test checks that parameter signing answers
 * only on the app's own host.
 */
package com.quavovo.hsing.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.mall.PropsCenterActivity;
import com.quavovo.hsing.activity.SongActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A web page opened in the app, its URL placeholders, its links and its JS calls. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    @Test
    public void pageLinksAndJsCallsOpenNativeScreens() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity a = Host.launch(new Intent(app, BaseWebViewActivity.class)
                .putExtra("base_webview_url", "https://act.hsing.test/html/task/index.html?uid=#ID#&token=#TOKEN#")
                .putExtra("actionbar_title", "Tasks"));
        Host.idle(500);
        WebView web = (WebView) Host.find(a, "base_webview_wv");
        ShadowWebView shadow = shadowOf(web);
        android.view.ViewParent host = web.getParent();
        while (!(host instanceof HSingWebView)) host = host.getParent();
        String loaded = ((HSingWebView) host).getUrl();
        // #ID# must become the signed-in user's id (10001 here), #TOKEN# must be replaced, and a
        // lang= parameter must have been added.
        assertTrue(loaded, loaded.contains("uid=10001&token=") && !loaded.contains("#TOKEN#") && loaded.contains("lang="));
        // Drains every queued start, so each later getNextStartedActivity returns only the intent
        // caused by the call just before it.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        // Links the page follows: the WebView hands them to the client.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "uid:10002");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10002, next.getIntExtra("uid", 0));
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "accid:101");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(SongActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("accompany_id", 0));
        // A non-numeric id starts nothing.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "uid:abc");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://act.hsing.test/html/rank/index.html");
        // An ordinary https link is loaded in the same WebView instead of starting a screen.
        assertEquals("https://act.hsing.test/html/rank/index.html", shadow.getLastLoadedUrl());

        // Calls the page's script makes on the "JSInterface" object.
        HSingWebView.JsBridge js = (HSingWebView.JsBridge) shadow.getJavascriptInterface("JSInterface");
        js.toPropCenter(2);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(PropsCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("prop_type", 0));
        // closeWeb finishes the activity; idling lets that run on the main looper.
        js.closeWeb();
        Host.idle(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void clanNameWithADollarSignFillsThePagesPlaceholder() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        // a clan's name as its members typed it, "$" and all
        Activity a = Host.launch(new Intent(app, BaseWebViewActivity.class)
                .putExtra("base_webview_url", "https://act.hsing.test/html/family/grade.html?familyname=#CLAN_NAME#")
                .putExtra("extra_clan_name", "Rock$1Stars")
                .putExtra("actionbar_title", "Clan"));
        Host.idle(500);
        WebView web = (WebView) Host.find(a, "base_webview_wv");
        android.view.ViewParent host = web.getParent();
        while (!(host instanceof HSingWebView)) host = host.getParent();
        String loaded = ((HSingWebView) host).getUrl();
        // In regex replacement strings "$1" is a group reference, so this check shows the clan
        // name is inserted verbatim.
        assertTrue(loaded, loaded.contains("familyname=Rock$1Stars"));
    }

    @Test
    public void onlyTheAppsOwnPagesGetParamsSigned() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        Activity a = Host.launch(new Intent(app, BaseWebViewActivity.class)
                .putExtra("base_webview_url", "https://act.hsing.test/html/task/index.html")
                .putExtra("actionbar_title", "Tasks"));
        Host.idle(500);
        WebView web = (WebView) Host.find(a, "base_webview_wv");
        ShadowWebView shadow = shadowOf(web);
        HSingWebView.JsBridge js = (HSingWebView.JsBridge) shadow.getJavascriptInterface("JSInterface");
        // onPageStarted records the current page, which decides whether the sign request below is
        // answered.
        shadow.getWebViewClient().onPageStarted(web, "https://act.hsing.test/html/task/index.html", null);
        js.onSignParams("{\"b\":\"2\",\"a\":\"1\"}");
        Host.idle(100);
        // The answer to a sign request is loaded as a javascript:finishSign(' call into the
        // WebView.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:finishSign('"));

        // a link on the page leads to another site, whose script asks too
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example.com/today.html");
        // After moving to another host, the same request must load nothing new, so the last loaded
        // URL stays the foreign page.
        shadow.getWebViewClient().onPageStarted(web, "https://news.example.com/today.html", null);
        js.onSignParams("{\"b\":\"2\",\"a\":\"1\"}");
        Host.idle(100);
        assertEquals("https://news.example.com/today.html", shadow.getLastLoadedUrl());
    }

    /** Runs the looper until the condition holds, at most 10 s. */
}
