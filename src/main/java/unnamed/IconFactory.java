package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws letter icons for items that have no icon of their own.
 */
public class IconFactory {
    /**
     * Created on the first getInstance call.
     */
    private static IconFactory instance;

    public static IconFactory getInstance() {
        if (instance == null) {
            instance = new IconFactory();
        }
        return instance;
    }

    /**
     * Text centred on a background of bgColor, inset by padding: a rounded square for style 0, a
     * circle for style 1 and a plain square for any other style.
     */
    public Bitmap createTextIcon(String text, float textSize, int width, int height, int bgColor,
                                 int textColor, float padding, int style) {
        // width and height must be above zero, or createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
        RectF bounds = new RectF(padding, padding, width - padding, height - padding);
        if (style == 0) {
            // The corner radius is a sixth of each side, as in RoundedBitmapDrawable: a 96 by 96
            // icon gets 16 px corners.
            canvas.drawRoundRect(bounds, width / 6f, height / 6f, paint);
        } else if (style == 1) {
            canvas.drawOval(bounds, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centres the span from ascent to descent on the middle line. Ascent is negative, so
        // height 100, ascent -30 and descent 8 put the baseline at 50 + 11 = 61.
        float y = height / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, width / 2f, y, paint);
        return bitmap;
    }

    /**
     * The colour of tinted icons: light in night mode, dark otherwise.
     */
    public int getTintColor() {
        // Read on every call, so a change of nightMode affects icons asked for afterwards.
        return AppSettings.getInstance().nightMode ? 0xFFB0B0B0 : 0xFF505050;
    }
}
