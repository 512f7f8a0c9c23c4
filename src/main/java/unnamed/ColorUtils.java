package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class ColorUtils {

    /**
     * A filter that paints whatever it is set on in color, keeping its shape.
     */
    public static ColorFilter createColorFilter(int color) {
        // SRC_ATOP keeps the image's alpha, so transparent parts stay clear and opaque ones take
        // the color.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
