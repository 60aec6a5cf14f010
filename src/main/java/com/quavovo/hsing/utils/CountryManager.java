/*
 * Holds one shared country list. It is filled lazily from the JSON text kept in the settings and
 * replaced whenever a server fetch succeeds; a successful fetch also writes the raw array back for
 * the next start. Listeners hear about the kept list through onCountryListResult and about each
 * fetch through onCountryListUpdate. Both are posted to HttpRequest.handler, and each listener
 * gets its own copy. Lookups scan the current list in order and return the first match.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The countries of the country-code list. The last list the server gave is kept in the settings,
 * so it shows at once (loadCountries) while a fresh one is fetched (fetchCountries). Countries
 * are looked up by zone code, names by dialling code.
 */
public class CountryManager {

    /** Told about the kept list (result) and about a fetched one (update); desc is the caller's code. */
    public interface CountryListener {
        void onCountryListResult(boolean success, ArrayList<Country> countries, int desc);

        void onCountryListUpdate(boolean success, ArrayList<Country> countries, int desc);
    }

    /**
     * Settings key under which the server's data array is stored as JSON text.
     */
    private static final String KEY_COUNTRIES = "key_country_list";
    private static final CountryManager instance = new CountryManager();

    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback without
     * disturbing the loop that is delivering it.
     */
    private final CopyOnWriteArrayList<CountryListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null until first read; after that it is the in-memory list, which fetchCountries replaces
     * whole under the object's lock.
     */
    private ArrayList<Country> countries;

    public static CountryManager getInstance() {
        return instance;
    }

    public void addListener(CountryListener listener) {
        // Adding the same listener twice keeps one registration, so it is told once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CountryListener listener) {
        listeners.remove(listener);
    }

    /** Hands the kept list to the listeners. */
    public void loadCountries(final int desc) {
        // Read on the caller's thread, so the first call may parse the settings text here; only
        // delivery waits for the handler.
        final ArrayList<Country> list = getCountries();
        HttpRequest.handler.post(() -> {
            for (CountryListener l : listeners) {
                // An empty list counts as failure, for example on a first start before any fetch
                // has been kept.
                l.onCountryListResult(!list.isEmpty(), new ArrayList<>(list), desc);
            }
        });
    }

    /** Fetches the list from the server, keeps it and hands it to the listeners. */
    public void fetchCountries(final int desc) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lang", LanguageUtils.getLanguage());
        // desc goes in as the request code and is captured for the listeners, so callers can tell
        // their own requests apart.
        HttpRequest.request(AppUrls.countryUrl, "GetCountry", HttpRequest.HttpMethod.GET, params,
                (statusCode, responseInfo, requestCode, tag) -> {
                    ArrayList<Country> list = null;
                    if (statusCode == 200) {
                        try {
                            JSONObject body = new JSONObject(responseInfo);
                            // Only a 200 status with a success body replaces the list; anything
                            // else leaves both the memory copy and the settings copy untouched.
                            if (ResponseParser.isSuccess(body)) {
                                list = parseCountries(ResponseParser.getResponseDataArray(body));
                                synchronized (CountryManager.this) {
                                    countries = list;
                                }
                                // Stores the data array's text, the same form getCountries parses
                                // back.
                                SettingsStore.getInstance().putString(KEY_COUNTRIES,
                                        ResponseParser.getResponseDataArray(body).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any path that did not reach parseCountries leaves list null, which listeners
                    // receive as success false with an empty list.
                    final boolean success = list != null;
                    final ArrayList<Country> result = success ? list : new ArrayList<>();
                    HttpRequest.handler.post(() -> {
                        for (CountryListener l : listeners) {
                            l.onCountryListUpdate(success, new ArrayList<>(result), desc);
                        }
                    });
                }, desc, null);
    }

    /** The country of a zone code, or null. */
    public Country getCountry(int zoneCode) {
        // Linear scan: the first country with this zone code wins, and later duplicates are never
        // returned.
        for (Country country : getCountries()) {
            if (country.zoneCode == zoneCode) {
                return country;
            }
        }
        return null;
    }

    public Country getCountryByZoneCode(int zoneCode) {
        return getCountry(zoneCode);
    }

    /** The name of the country with this dialling code, or "". */
    public String getCountryName(int mobileCode) {
        // If several countries share a dialling code, the first in list order is named.
        for (Country country : getCountries()) {
            if (country.mobileCode == mobileCode) {
                return country.name;
            }
        }
        return "";
    }

    private synchronized ArrayList<Country> getCountries() {
        // Only the first call reads the settings. A missing or unreadable value leaves an empty
        // list, which stays cached until a fetch succeeds.
        if (countries == null) {
            countries = new ArrayList<>();
            String kept = SettingsStore.getInstance().getString(KEY_COUNTRIES, "");
            if (!TextUtils.isEmpty(kept)) {
                try {
                    countries = parseCountries(new JSONArray(kept));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return countries;
    }

    private static ArrayList<Country> parseCountries(JSONArray array) {
        ArrayList<Country> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Items that are not objects are skipped; missing fields fall back to 0 or "" through
            // the opt getters.
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            Country country = new Country();
            country.id = o.optInt("id");
            country.name = o.optString("name");
            country.url = o.optString("url");
            country.mobileCode = o.optInt("mobile_code");
            country.zoneCode = o.optInt("zone_code");
            list.add(country);
        }
        return list;
    }
}
