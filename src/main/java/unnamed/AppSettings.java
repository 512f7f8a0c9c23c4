package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its default SharedPreferences; the flags are read once at start.
 */
public class AppSettings {
    private static AppSettings instance;

    public SharedPreferences prefs;
    /** 0 rounded, 1 tinted, anything else plain quick access icons. */
    public int iconStyle;
    public boolean autoConnect;
    public boolean nightMode;
    public boolean hideSearchHint;
    public boolean incognitoEnabled;

    public AppSettings(Context context) {
        // packageName + "_preferences" is the default SharedPreferences file, so preference
        // screens share these values.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        iconStyle = prefs.getInt("icon_style", 0);
        autoConnect = prefs.getBoolean("auto_connect", false);
        nightMode = prefs.getBoolean("night_mode", false);
        hideSearchHint = prefs.getBoolean("hide_search_hint", false);
        incognitoEnabled = prefs.getBoolean("incognito", false);
    }

    public static void init(Context context) {
        instance = new AppSettings(context);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk later, but a following getInt sees the value at once.
        prefs.edit().putInt(key, value).apply();
    }

    public int getToolbarMode() {
        // Unlike the flags, the toolbar mode is read on every call.
        return prefs.getInt("toolbar_mode", 0);
    }

    /**
     * Drops the "from" parameter of a mobile Baidu url, which would send the search to another
     * partner's page.
     */
    public String fixBaiduUrl(String url) {
        // "s?from=x&word=a" gives "s?word=a"; "s?word=a&from=x" leaves "s?word=a&", and the
        // trailing "&" is then dropped; "s?from=x" gives "s".
        return url.replaceAll("([?&])from=[^&#]*&?", "$1").replaceAll("[?&]$", "");
    }
}
