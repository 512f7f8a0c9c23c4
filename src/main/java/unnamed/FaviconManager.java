package unnamed;

import android.net.Uri;

/**
 * Where a site's favicon is: /favicon.ico on its host, for http and https urls only.
 */
public class FaviconManager {
    private static FaviconManager instance;

    public static FaviconManager getInstance() {
        // Created on first use.
        if (instance == null) {
            instance = new FaviconManager();
        }
        return instance;
    }

    /**
     * The icon url of a page url, or null where the url has no web host. Type 0 is the favicon.
     */
    public String getIconUrl(String url, int type) {
        Uri uri = Uri.parse(url);
        // Non-web urls such as x:home or ftp ones, and urls without a host, give null. type is not
        // used.
        if (uri.getHost() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getAuthority() + "/favicon.ico";
    }
}
