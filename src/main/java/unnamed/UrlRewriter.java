package unnamed;

import android.net.Uri;

/**
 * Gives a url typed without a scheme ("example.com") the http scheme; other urls stay as they are.
 */
public class UrlRewriter {
    private static UrlRewriter instance;

    public static UrlRewriter getInstance() {
        if (instance == null) {
            instance = new UrlRewriter();
        }
        return instance;
    }

    public String rewrite(String url) {
        return Uri.parse(url).getScheme() == null ? "http://" + url : url;
    }
}
