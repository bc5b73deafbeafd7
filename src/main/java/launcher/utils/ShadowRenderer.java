package launcher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Makes the shadow of a dragged tile, drawn as a drop-target hint.
 */
public class ShadowRenderer {
    private static ShadowRenderer instance;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ShadowRenderer(Context context) {
        int blur = Math.max(1, DesktopAppLocker.convertDpToPixel(context, 4));
        shadowPaint.setColor(Color.argb(120, 0, 0, 0));
        shadowPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        outlinePaint.setColor(Color.argb(160, 255, 255, 255));
        outlinePaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.OUTER));
    }

    public static synchronized ShadowRenderer getInstance(Context context) {
        if (instance == null) {
            instance = new ShadowRenderer(context.getApplicationContext());
        }
        return instance;
    }

    /** The icon's shape as a blurred shadow, or null for a missing or recycled icon. */
    public Bitmap createMediumDropShadow(Bitmap icon) {
        if (icon == null || icon.isRecycled()) {
            return null;
        }
        Bitmap shadow = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap alpha = icon.extractAlpha();
        new Canvas(shadow).drawBitmap(alpha, 0, 0, shadowPaint);
        alpha.recycle();
        return shadow;
    }

    /** Adds a light blurred outline around the shape already on the bitmap. */
    public void applyExpensiveOutlineWithBlur(Bitmap bitmap, Canvas canvas) {
        Bitmap alpha = bitmap.extractAlpha();
        canvas.drawBitmap(alpha, 0, 0, outlinePaint);
        alpha.recycle();
    }

    public void recycleShadowBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
