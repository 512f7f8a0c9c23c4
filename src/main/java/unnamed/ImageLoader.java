/*
 * Each call to load starts its own thread, so several loads run at once and their callbacks can
 * arrive in any order. A decoded bitmap goes into the cache before the main-thread task is posted.
 * That task then reads it back through getIcon, using url as both key and icon url, in whatever
 * AppSettings.iconStyle holds when the task runs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a url on a background thread; the result is cached in IconCache and handed
 * to the callback on the main thread, in the current icon style.
 */
public class ImageLoader {
    private static ImageLoader instance;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread built
     * the loader.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        // decodeStream returns null for data it cannot decode, which ends in
                        // onError just as a thrown exception does.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap icon = bitmap;
                if (icon != null) {
                    IconCache.getInstance().putIcon(url, icon);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (icon == null) {
                            callback.onError();
                        } else {
                            callback.onLoaded(IconCache.getInstance().getIcon(url, url, AppSettings.getInstance().iconStyle));
                        }
                    }
                });
            }
        }).start();
    }

    public interface Callback {
        void onError();

        void onLoaded(android.graphics.drawable.Drawable icon);
    }
}
