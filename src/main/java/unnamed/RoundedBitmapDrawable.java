/*
 * Paints the bitmap through a clamped BitmapShader. Each draw maps the whole bitmap onto the
 * current bounds and fills a rounded rectangle whose corner radii are a sixth of the bounds' width
 * and height.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn into its bounds with rounded corners.
 */
public class RoundedBitmapDrawable extends Drawable {
    public Bitmap bitmap;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        Matrix matrix = new Matrix();
        // FILL scales each axis on its own, so a 50x50 bitmap in 100x60 bounds is stretched 2x
        // across and 1.2x down, with no margins.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, Matrix.ScaleToFit.FILL);
        paint.getShader().setLocalMatrix(matrix);
        // For 96x96 bounds each corner radius is 16 pixels.
        canvas.drawRoundRect(bounds, bounds.width() / 6f, bounds.height() / 6f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the cut corners stay transparent even when the bitmap itself is
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
