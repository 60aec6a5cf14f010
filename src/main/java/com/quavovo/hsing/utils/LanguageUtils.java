/*
 * Chooses and applies the app's display language. The language code comes from the
 * "keu_using_lang" setting in SettingsStore. When that setting is empty, the system locale is used
 * instead, narrowed to the list of languages supported by the build channel. applyLocale changes
 * the application's Resources configuration and the JVM default locale, and setLanguage follows it
 * with a StringResolver refresh. wrapContext returns a Context configured with the saved language.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 设置app语言的工具
 */
public class LanguageUtils {

    /**
     * Filled once, in the static block below, from AppUrls.channel. Order matters because
     * getSystemLocale falls back to the first entry. For any channel other than "india" or
     * "gosing" the list stays empty, and the system locale is then used unchanged.
     */
    private static final ArrayList<String> supportedLanguages = new ArrayList<>();
    static {
        switch (AppUrls.channel) {
            case "india":
                supportedLanguages.add("en");
                supportedLanguages.add("hi");
                supportedLanguages.add("ar");
                break;
            case "gosing":
                supportedLanguages.add("ar");
                break;
            default:
                break;
        }
    }

    /**
     * 设置app的语言
     */
    public static void setLanguage(String language) {
        // A null or empty code leaves the current language alone and skips the refresh. Nothing
        // here writes the code into the saved setting.
        if (TextUtils.isEmpty(language)) return;
        Locale locale = new Locale(language);
        // 更换为对应的语言
        LanguageUtils.applyLocale(HSingApplication.getContext(), locale);
        // The refresh runs after applyLocale, so it happens with the new locale already in place.
        LanguageUtils.refreshApp();
    }

    // 只有三种语言
    public static String getLanguageName() {
        String language = LanguageUtils.getSavedLanguage();
        int index = -1;
        // "hi" and "ar" get their own names. Every other saved code shows the English name.
        switch (language) {
            case "hi":
                index = 0;
                break;
            case "ar":
                index = 1;
                break;
        }
        // Index 1 ("ar") takes its name from Locale, written in Arabic itself, rather than from a
        // string resource.
        switch (index) {
            case 0:
                return HSingApplication.getResString(R.string.lang_hi);
            case 1:
                return new Locale("ar").getDisplayLanguage(new Locale("ar"));
            default:
                return HSingApplication.getResString(R.string.lang_en);
        }
    }

    /**
     * 获取当前使用的语言
     */
    public static Locale getLocale() {
        return new Locale(getSavedLanguage());
    }

    /**
     * 获取系统语言
     */
    public static Locale getSystemLocale() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // 如果列表为空则不进行处理
        if (supportedLanguages.size() <= 0) return locale;
        // 不在列表中的切换成第一个能支持的语言
        if (!supportedLanguages.contains(locale.getLanguage())) {
            locale = new Locale(supportedLanguages.get(0));
        }
        return locale;
    }

    public static void refreshApp() {
        StringResolver.getInstance().refresh();
    }

    /**
     * 把当前的app语言设置成新的语言，但不会改变系统的语言
     */
    public static void applyLocale(Context context, Locale newLocale) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(newLocale);
            // On N and later the process-wide default LocaleList is set too. The Context returned
            // by createConfigurationContext is discarded, so the visible change comes from
            // updateConfiguration below.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context.createConfigurationContext(configuration);
        } else {
            // 更新配置
            configuration.locale = newLocale;
        }
        Locale.setDefault(newLocale);
        // Updates this context's Resources in place, so code that reads strings from these
        // Resources afterwards gets the new locale.
        context.getResources().updateConfiguration(configuration, displaymetrics);
    }

    /**
     * 获取已保存的APP使用的语言
     * 未保存时使用当前系统的语言
     */
    public static String getSavedLanguage() {
        String lang = SettingsStore.getInstance().getString("keu_using_lang", "");
        if (TextUtils.isEmpty(lang)) {
            // With no saved value this returns the channel-narrowed system language. Example:
            // channel "india" with system language "hi" gives "hi".
            lang = LanguageUtils.getSystemLocale().getLanguage();
        }
        return lang;
    }

    /** The app's language, as the "lang" parameter of requests and links. */
    public static String getLanguage() {
        return getSavedLanguage();
    }

    /**
     * 配置使用新的语言时使用的Context
     */
    public static Context wrapContext(Context context) {
        Locale locale = getLocale();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This changes the Configuration held by the passed context's Resources before it is
            // copied into a new context. Before N, the same context is returned with only its
            // configuration locale field changed, and updateConfiguration is not called.
            context.getResources().getConfiguration().setLocale(locale);
            context = context.createConfigurationContext(context.getResources().getConfiguration());
        } else {
            context.getResources().getConfiguration().locale = locale;
        }
        return context;
    }
}
