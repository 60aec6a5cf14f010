/*
 * Opens the earnings centre and polls its view tree until exactly two web views report a loaded
 * URL. Each of the two server page templates must then appear among those URLs, with 10001 in
 * place of #ID# and no #TOKEN# placeholder left.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.HSingWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The earnings centre opens the diamond income page and the host-return page on the server. */
@RunWith(RobolectricTestRunner.class)
public class EarningCenterTest {
    @Test
    public void earningPagesLoadFromServer() throws Exception {
        Activity a = open(EarningCenterActivity.class);
        List<String> urls = new ArrayList<>();
        assertTrue(waitFor(() -> {
            // Cleared on every poll, so a pass counts only the URLs present at that moment and
            // never adds up earlier rounds.
            urls.clear();
            loadedUrls(a.getWindow().getDecorView(), urls);
            return urls.size() == 2;
        }));
        // the pages' #ID#/#TOKEN# are the signed-in user's
        for (String page : new String[]{AppUrls.incomeUrl, AppUrls.earningsPageUrl}) {
            // Keeps the template part before the token placeholder, with the id filled in. For a
            // template "p?id=#ID#&t=#TOKEN#" this gives "p?id=10001&t=". A URL starting with it
            // shows the id was filled in, and the !contains check shows the token was replaced.
            String signed = page.replace("#ID#", "10001").split("#TOKEN#")[0];
            assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.startsWith(signed) && !u.contains("#TOKEN#")));
        }
    }

    /**
     * Depth-first walk that adds the current URL of each HSingWebView; a web view with no URL yet
     * is skipped.
     */
    static void loadedUrls(View v, List<String> urls) {
        if (v instanceof HSingWebView && ((HSingWebView) v).getUrl() != null) {
            urls.add(((HSingWebView) v).getUrl());   // the page, not later javascript: calls
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) loadedUrls(((ViewGroup) v).getChildAt(i), urls);
        }
    }
}
