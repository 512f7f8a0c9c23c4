package unnamed;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap whose shape is drawn in one colour.
 */
public class TintedBitmapDrawable extends BitmapDrawable {

    public TintedBitmapDrawable(Bitmap bitmap, int tintColor) {
        super(bitmap);
        // SRC_IN keeps each pixel's alpha and takes the tint's colour, so transparent parts stay
        // transparent.
        setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }
}
