package sg.bigo.opensdk.rtm.internal.lbs;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.bigo.opensdk.rtm.internal.http.client.HttpResponseCallback;

/**
 * Handles the HTTP config reply. The pending list is handed to access$9300 at the end unless an
 * ip_list was applied.
 */
final class SslConfig$1 implements HttpResponseCallback {
    final SslConfig sslConfig;
    final List pending;

    SslConfig$1(SslConfig this$0, List pending) {
        this.sslConfig = this$0;
        this.pending = pending;
    }

    @Override
    public final void onResponse(int httpCode, byte[] responseBody) {
        // Anything but HTTP 200 with a non-empty body skips parsing and goes straight to the
        // pending check.
        if (httpCode == 200 && responseBody != null && responseBody.length > 0) {
            JSONObject jsonObject = SslConfig.parseResponse(new String(responseBody, Charset.forName("UTF-8")).trim());
            if (jsonObject != null) {
                int i;
                JSONObject obj;
                String ip;
                short port;
                InetAddress address;
                JSONArray ipList = jsonObject.optJSONArray("ip_list");
                if (ipList != null) {
                    List socketList = new ArrayList();
                    for (i = 0; i < ipList.length(); i++) {
                        obj = ipList.optJSONObject(i);
                        ip = obj.optString("ip");
                        // The port is cut to 16 bits, so 40000 becomes -25536. InetSocketAddress
                        // rejects that, and the catch below drops the entry.
                        port = (short) obj.optInt("port");
                        // An entry that fails to resolve is logged and left out. The other entries
                        // still count.
                        try {
                            address = InetAddress.getByName(ip);
                            socketList.add(new InetSocketAddress(address, port));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only a non-empty list is applied. Clearing pending then keeps the final step
                    // from running.
                    if (!socketList.isEmpty()) {
                        SslConfig.access$9100(this.sslConfig, socketList);
                        this.pending.clear();
                    }
                }
                short urlVersion = (short) jsonObject.optInt("url_version");
                JSONArray urlList = jsonObject.optJSONArray("url_list");
                if (urlList != null) {
                    List urlList2 = new ArrayList();
                    for (i = 0; i < urlList.length(); i++) {
                        String url = urlList.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            urlList2.add(url);
                        }
                    }
                    // The URL list is applied only with 1 to 30 non-empty entries. A longer list
                    // is ignored as a whole.
                    if (!urlList2.isEmpty() && urlList2.size() <= 30) {
                        SslConfig.access$9200(this.sslConfig, urlVersion, urlList2);
                    }
                }
                short proxyVersion = (short) jsonObject.optInt("proxy_version");
                JSONArray proxyList = jsonObject.optJSONArray("proxy_list");
                if (proxyList != null) {
                    List socketList2 = new ArrayList();
                    for (i = 0; i < proxyList.length(); i++) {
                        obj = proxyList.optJSONObject(i);
                        ip = obj.optString("ip");
                        port = (short) obj.optInt("port");
                        try {
                            address = InetAddress.getByName(ip);
                            socketList2.add(new InetSocketAddress(address, port));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A missing proxy_version reads as 0, so the proxy list is applied only with a
                    // positive version.
                    if (proxyVersion > (short) 0 && !socketList2.isEmpty()) {
                        SslConfig.access$9000(this.sslConfig, proxyVersion, socketList2);
                    }
                }
            }
        }
        // This runs on every outcome, including a failed request or an unparsable body.
        if (!this.pending.isEmpty()) {
            SslConfig.access$9300(this.sslConfig, this.pending);
        }
    }
}
