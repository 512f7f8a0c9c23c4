package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Icons that ImageLoader has loaded, by icon url, kept while the app runs.
 */
public class IconCache {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static IconCache instance;

    public HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

    public static IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    /**
     * A second bitmap for the same url replaces the first one.
     */
    public void putIcon(String iconUrl, Bitmap icon) {
        icons.put(iconUrl, icon);
    }

    /**
     * The loaded icon of iconUrl drawn in the given icon style (0 rounded, 1 tinted, other plain),
     * or null while it is not loaded. The key is the item the icon is asked for.
     */
    public Drawable getIcon(String key, String iconUrl, int style) {
        Bitmap icon = icons.get(iconUrl);
        if (icon == null) {
            return null;
        }
        // Each call returns a new drawable over the shared bitmap, so the style and tint are the
        // ones current at the call.
        if (style == 0) {
            return new RoundedBitmapDrawable(icon);
        } else if (style == 1) {
            return new TintedBitmapDrawable(icon, IconFactory.getInstance().getTintColor());
        }
        return new BitmapDrawable(icon);
    }
}
