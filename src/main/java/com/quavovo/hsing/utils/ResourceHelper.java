package com.quavovo.hsing.utils;

/**
 * The app's strings, integers and string arrays, resolved by StringResolver (language package
 * first, then the resources in the current language).
 */
public class ResourceHelper {
    private static final ResourceHelper instance = new ResourceHelper();

    public static ResourceHelper getInstance() {
        return instance;
    }

    public String getString(int id) {
        return StringResolver.getInstance().getString(id);
    }

    public String getStringById(int id) {
        return StringResolver.getInstance().getString(id);
    }

    /** The text in the given language, e.g. for a message the receiver reads. */
    public String getLangString(int id, String lang) {
        return StringResolver.getInstance().getStringForLang(id, lang);
    }

    public int getInteger(int id) {
        return StringResolver.getInstance().getInteger(id);
    }

    public String[] getStringArray(int id) {
        return StringResolver.getInstance().getStringArray(id);
    }
}
