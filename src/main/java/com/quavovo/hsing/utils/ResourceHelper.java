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

    /** The drawable of the given name, or 0 when the app has none. */
    public static int getDrawableId(String name) {
        android.content.Context context = com.quavovo.hsing.HSingApplication.getInstance();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
