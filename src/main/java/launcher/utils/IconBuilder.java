package launcher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Builds the final desktop tile bitmap: the padded icon over a soft drop shadow.
 */
public class IconBuilder {
    private static IconBuilder instance;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shadowOffset;

    private IconBuilder(Context context) {
        shadowOffset = DesktopAppLocker.convertDpToPixel(context, 1);
        shadowPaint.setColor(Color.argb(90, 0, 0, 0));
        shadowPaint.setMaskFilter(new BlurMaskFilter(Math.max(1, DesktopAppLocker.convertDpToPixel(context, 2)), BlurMaskFilter.Blur.NORMAL));
    }

    public static synchronized IconBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new IconBuilder(context.getApplicationContext());
        }
        return instance;
    }

    /** A new bitmap of the same size with the icon drawn over its shadow; the input is recycled. */
    public Bitmap recreateIcon(Bitmap icon) {
        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap alpha = icon.extractAlpha();
        canvas.drawBitmap(alpha, shadowOffset, shadowOffset, shadowPaint);
        canvas.drawBitmap(icon, 0, 0, null);
        alpha.recycle();
        icon.recycle();
        return result;
    }
}
