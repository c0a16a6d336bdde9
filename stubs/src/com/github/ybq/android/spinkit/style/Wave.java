package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for SpinKit's Wave: a progress drawable of five bars in the colour set on it.
 */
public class Wave extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * Draws five still bars, unlike SpinKit's Wave, whose bars stretch in turn as it animates.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float bar = b.width() / 9f;
        for (int i = 0; i < 5; i++) {
            float inset = b.height() * (i % 2 == 0 ? 0.1f : 0.3f);
            canvas.drawRect(b.left + bar * 2 * i, b.top + inset, b.left + bar * (2 * i + 1), b.bottom - inset, paint);
        }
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
        return PixelFormat.TRANSLUCENT;
    }
}
