package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import com.renmevia.xbrowser.BrowserActivity;
import com.x.webshuttle.R;

import java.io.File;

/**
 * The browser's look: the home view and its quick access items, the home style, the theme and
 * the wallpaper (the file "wallpaper" in the app's files, where the user has set one).
 */
public class BrowserManager {
    private static BrowserManager instance;

    public BrowserActivity activity;
    public Theme theme = new Theme();

    public BrowserManager(BrowserActivity activity) {
        this.activity = activity;
    }

    public static void init(BrowserActivity activity) {
        // The instance holds this activity until another activity replaces it.
        instance = new BrowserManager(activity);
    }

    public static BrowserManager getInstance() {
        return instance;
    }

    public Theme getTheme() {
        return theme;
    }

    public View createHomeView() {
        // Inflated with no parent; the root's layout params take effect only once it is added.
        return View.inflate(activity, R.layout.home_view, null);
    }

    public View createQuickAccessView() {
        return View.inflate(activity, R.layout.quick_access_item, null);
    }

    public boolean isAddButtonHidden() {
        // Only a stored 1 hides the add button; unset or any other value shows it.
        return AppSettings.getInstance().getInt("hide_add_qa_btn", 0) == 1;
    }

    /**
     * "0" to "3"; style 2 has no drop area over the header.
     */
    public String getHomeStyle() {
        // The stored int as a string, e.g. 2 gives "2"; unset gives "0".
        return String.valueOf(AppSettings.getInstance().getInt("home_style", 0));
    }

    public File getWallpaperFile() {
        return new File(activity.getFilesDir(), "wallpaper");
    }

    public boolean hasCustomWallpaper() {
        // The file's existence alone decides; createFromPath gives null when it cannot be decoded
        // as an image.
        return getWallpaperFile().exists();
    }

    public Drawable getWallpaper() {
        return Drawable.createFromPath(getWallpaperFile().getPath());
    }

    public void applyWallpaper(Drawable wallpaper) {
        activity.getWindow().setBackgroundDrawable(wallpaper);
    }

    public void applyDefaultWallpaper() {
        // Night mode is the flag read once at start.
        activity.getWindow().setBackgroundDrawableResource(AppSettings.getInstance().nightMode ? R.color.home_bg_night : R.color.home_bg);
    }

    public void applyTheme(View view) {
        view.setBackgroundColor(activity.getResources().getColor(AppSettings.getInstance().nightMode ? R.color.home_bg_night : R.color.home_bg));
    }

    public class Theme {
        /**
         * The home header needs room for the status bar when the window draws under it.
         */
        public boolean hasTopPadding() {
            // The window's current flags are checked on each call.
            return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
    }
}
