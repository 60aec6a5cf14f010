package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Resolves the app's strings. A language package from the server configuration ("lang_pkg",
 * either the JSON text itself or a URL serving it, an object of string name to text) overrides
 * the built-in texts of the same resource name; everything else comes from the resources in the
 * app's current language.
 */
public class StringResolver {
    private static final String TAG = "StringResolver";

    public static final StringResolver instance = new StringResolver();

    /** The package source last given to loadLanguagePackage, reloaded by refresh. */
    private String packageSource;

    public static StringResolver getInstance() {
        return instance;
    }

    private static Context context() {
        return HSingApplication.getInstance();
    }

    public String getString(int id) {
        Resources res = context().getResources();
        HashMap<String, String> overrides = HSingApplication.stringCache;
        if (overrides != null && !overrides.isEmpty()) {
            try {
                String text = overrides.get(res.getResourceEntryName(id));
                if (text != null) return text;
            } catch (Resources.NotFoundException e) {
                // not a named resource: fall through to the plain lookup
            }
        }
        return res.getString(id);
    }

    public String get(int id) {
        return getString(id);
    }

    public String getStringById(int id) {
        return getString(id);
    }

    public String resolve(int id) {
        return getString(id);
    }

    public String resolve(int id, String lang) {
        return getStringForLang(id, lang);
    }

    /** The built-in text in the given language (e.g. a message written for the receiver). */
    public String getStringForLang(int id, String lang) {
        if (TextUtils.isEmpty(lang)) return getString(id);
        Configuration conf = new Configuration(context().getResources().getConfiguration());
        conf.setLocale(new Locale(lang));
        return context().createConfigurationContext(conf).getResources().getString(id);
    }

    public String getStringByLang(int id, String lang) {
        return getStringForLang(id, lang);
    }

    public int getInteger(int id) {
        return context().getResources().getInteger(id);
    }

    public String[] getStringArray(int id) {
        return context().getResources().getStringArray(id);
    }

    /** Applies a language package; an empty source drops the one in use. */
    public void loadLanguagePackage(String source) {
        packageSource = source;
        if (TextUtils.isEmpty(source)) {
            HSingApplication.clearCache();
            return;
        }
        String trimmed = source.trim();
        if (trimmed.startsWith("{")) {
            applyPackage(trimmed);
            return;
        }
        HttpRequest.request(trimmed, "lang_pkg", HttpRequest.HttpMethod.GET, new HashMap<String, Object>(),
                (responseCode, result, action, tag) -> {
                    // A source changed while the request ran is left to its own request.
                    if (responseCode == HttpURLConnection.HTTP_OK && source.equals(packageSource)) {
                        applyPackage(result);
                    }
                }, 0, null);
    }

    private void applyPackage(String json) {
        HashMap<String, String> overrides = HSingApplication.stringCache;
        if (overrides == null || TextUtils.isEmpty(json)) return;
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> texts = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                texts.put(name, object.optString(name));
            }
            synchronized (this) {
                overrides.clear();
                overrides.putAll(texts);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "bad language package: " + e);
        }
    }

    /** After a language change: the package texts are dropped and the package is fetched again. */
    public void refresh() {
        HSingApplication.clearCache();
        loadLanguagePackage(packageSource);
    }
}
