/*
 * Routes an incoming link without showing any UI and finishes in onCreate on every path. Links
 * with host "adl" go to Adjust and ActivityLauncher.openUri. Links whose host matches the host
 * string resource are URL-decoded, and the part after the notify suffix goes to
 * ActivityLauncher.openPath. Any other link, or no link, is dropped.
 */
package com.quavovo.hsing.activity.notify;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NotifyActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String urlstr;

        Uri uri = getIntent().getData();
        // The try block stops an exception while reporting the raw link from blocking the routing
        // below.
        try {
            ReportUtil.reportLog("460debug",uri==null?"uri null":uri.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        if (uri != null && ("adl".equals(uri.getHost()) || HSingApplication.getResString(R.string.host).equals(uri.getHost()))) {
            if ("adl".equals(uri.getHost())) {
                LogUtil.info("TEST", "NOTIFY --> " + uri.toString());
                Adjust.appWillOpenUrl(uri, getApplicationContext());
                ActivityLauncher.openUri(uri);
            } else {
                urlstr = getIntent().getDataString();
                if (urlstr != null) {
                    try {
                        // Malformed percent escapes raise IllegalArgumentException, and the catch
                        // then keeps the undecoded string.
                        urlstr = URLDecoder.decode(urlstr, "utf-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                if (urlstr != null) {
                    LogUtil.info("TEST", "NOTIFY --> " + urlstr);
                    String castId = "";
                    try {
                        // When suffix plus "/" appears past index 0, this keeps the text after it,
                        // up to any next occurrence; otherwise it splits on the bare suffix. For
                        // "a/S/42" with suffix S, castId is "42". If the suffix is absent, index 1
                        // throws, castId stays empty, and openPath still runs. split treats the
                        // suffix as a regex.
                        castId = urlstr.indexOf(StringResolver.getInstance().getString(R.string.notify_url_suffix) + "/") > 0 ? urlstr.split(StringResolver.getInstance().getString(R.string.notify_url_suffix) + "/")[1] : urlstr.split(StringResolver.getInstance().getString(R.string.notify_url_suffix))[1];
                    } catch (Exception e) {
                    }
                    ActivityLauncher.openPath(castId);
                }
            }
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
