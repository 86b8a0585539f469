/*
 * Paints a card rectangle in one color above a translucent shadow band at the bottom of the
 * bounds. The band's height comes from the shadow size, and its colors from the shadow color's
 * red, green and blue at alphas 55 and 3. Changing size, shadow color or bounds only sets dirty;
 * the next draw rebuilds the card rectangle and gradient shader before painting. The band is drawn
 * first and the card over it, so only the part below the card shows.
 */
package com.cyvofen.ireading.view.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShadowDrawable extends Drawable {

    private static final float SHADOW_MULTIPLIER = 1.5f;

    private Paint cardPaint;
    private Paint shadowPaint;
    private final RectF contentBounds;
    private boolean dirty = true;
    private int startColor;
    private int endColor;
    /**
     * Half the band's height; the band spans 2 * gradientHeight above the bottom edge.
     */
    private float gradientHeight;
    private float shadowSize;

    public ShadowDrawable(int backgroundColor, float radius, int shadowColor) {
        this.shadowSize = radius;

        final int r = Color.red(shadowColor);
        final int b = Color.green(shadowColor);
        final int g = Color.blue(shadowColor);
        startColor = Color.argb(55, r, b, g);
        endColor = Color.argb(3, r, b, g);

        cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cardPaint.setColor(backgroundColor);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(false);

        contentBounds = new RectF();
        // Computes gradientHeight and rejects a negative radius.
        setShadowSize(radius);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        // Bounds and colors are applied lazily here, so several changes cost one rebuild.
        if (dirty) {
            updateBounds(getBounds());
            dirty = false;
        }

        final Rect bounds = getBounds();

        // Drawn before the card, so the card hides the band's upper part.
        canvas.drawRect(0, bounds.bottom - gradientHeight * 2, bounds.width(), bounds.bottom, shadowPaint);
        canvas.drawRect(contentBounds, cardPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        cardPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        dirty = true;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        // The filter affects only the card; the shadow keeps its colors.
        cardPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always translucent because the shadow alphas are below 255.
        return PixelFormat.TRANSLUCENT;
    }

    public void setCardColor(int color) {
        cardPaint.setColor(color);
        invalidateSelf();
    }

    public void setShadowColor(int color) {
        final int r = Color.red(color);
        final int b = Color.green(color);
        final int g = Color.blue(color);
        startColor = Color.argb(55, r, b, g);
        endColor = Color.argb(3, r, b, g);
        // The shader holds the old colors, so it must be rebuilt on the next draw.
        dirty = true;
        invalidateSelf();
    }

    public void setShadowSize(float size) {
        if (size < 0) {
            throw new IllegalArgumentException("Invalid shadow size " + size + ". Must be >= 0");
        }

        shadowSize = size;
        // Example: size 7 rounds to 7, made even as 6, times 1.5 is 9, plus 0.5 truncates to 9,
        // giving an 18px band.
        gradientHeight = (int) ((roundToEven(size) * SHADOW_MULTIPLIER) + (0.5f));
        dirty = true;
        invalidateSelf();
    }

    public float getShadowSize() {
        return shadowSize;
    }

    private void updateBounds(Rect bounds) {
        // Leave room below the card for the shadow gradient.
        float padding = shadowSize * 1.2f;

        // Example: shadowSize 8 and bottom 200 put the card's bottom at 190.4, while the band
        // spans 176 to 200.
        contentBounds.set(bounds.left, bounds.top, bounds.right,  bounds.bottom - padding);

        // Solid start color over the band's top half, then fading to the end color; CLAMP holds
        // the end colors beyond the band.
        shadowPaint.setShader(new LinearGradient(
                0, bounds.bottom - gradientHeight * 2, 0, bounds.bottom,
                new int[]{startColor, startColor, endColor},
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP)
        );
        shadowPaint.setAntiAlias(false);
    }

    /**
     * Rounds the given radius to the nearest integer, then down to an even number.
     *
     * @param radius radius
     * @return even rounded radius
     */
    private static int roundToEven(float radius) {
        int r = (int)(0.5f + radius);
        // Example: 2.5 becomes 3, then 2; size is never negative here, so only positive odd values
        // are lowered.
        return r % 2 == 1 ? r - 1 : r;
    }
}
