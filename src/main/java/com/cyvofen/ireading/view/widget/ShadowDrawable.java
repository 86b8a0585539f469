/*
 * Draws a filled rectangle with a soft shadow strip along its bottom edge. The constructor and
 * setters store the colors and sizes and mark the geometry dirty. draw() then rebuilds the body
 * rectangle and the shadow gradient on the next frame. It paints the shadow band first and the
 * body over it. The shadow keeps only the RGB of the given color, with fixed alphas 55 at the top
 * and 3 at the faded end.
 */
package com.cyvofen.ireading.view.widget;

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

/**
 * 实现一个带一点阴影的 Drawable
 */
public class ShadowDrawable extends Drawable {
    private Paint fillPaint;
    private Paint shadowPaint;

    /**
     * shadowSize is the value the caller gave. shadowOffset is derived from it in setShadowSize
     * and is half the height of the shadow band.
     */
    private float shadowSize;
    private float shadowOffset;
    private int shadowStartColor;
    private int shadowEndColor;

    /**
     * Starts true so the first draw builds bodyRect and the shader; it is set again whenever the
     * bounds, size or shadow color change.
     */
    private boolean boundsChanged = true;

    private static final float SHADOW_SCALE = 1.5f;

    private final RectF bodyRect = new RectF();

    /**
     * @param shadowSize [0, inf)
     */
    public ShadowDrawable(final int color, final float shadowSize, final int shadowColor) {
        this.shadowSize = shadowSize;
        final int r = Color.red(shadowColor);
        final int g = Color.green(shadowColor);
        final int b = Color.blue(shadowColor);
        // The alpha of shadowColor is discarded; only its red, green and blue carry over.
        shadowStartColor = Color.argb(55, r, g, b);
        shadowEndColor = Color.argb(3, r, g, b);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setColor(color);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(false);

        // Validates the size, throwing on negative values, and derives shadowOffset; the
        // assignment above alone would leave shadowOffset at 0.
        setShadowSize(shadowSize);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (boundsChanged) {
            updateBounds(getBounds());
            boundsChanged = false;
        }

        final Rect bounds = getBounds();
        // The band is 2 * shadowOffset tall and the body drawn next covers its upper part.
        // Example: shadowSize 5 gives shadowOffset 6, a band from bottom-12 to bottom and a body
        // ending at bottom-6, so only the bottom 6 px of shadow show, where the gradient fades.
        canvas.drawRect(0, bounds.bottom - shadowOffset * 2, bounds.width(), bounds.bottom, shadowPaint);

        canvas.drawRect(bodyRect, fillPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        fillPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.boundsChanged = true;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the fill is filtered; the shadow keeps its own colors.
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidateSelf();
    }

    public void setShadowColor(int shadowColor) {
        final int r = Color.red(shadowColor);
        final int g = Color.green(shadowColor);
        final int b = Color.blue(shadowColor);
        shadowStartColor = Color.argb(55, r, g, b);
        shadowEndColor = Color.argb(3, r, g, b);
        // The new colors reach the paint only when updateBounds rebuilds the shader, hence the
        // dirty flag.
        boundsChanged = true;
        invalidateSelf();
    }

    public void setShadowSize(float shadowSize) {
        if (shadowSize < 0) {
            throw new IllegalArgumentException("Invalid shadow size " + shadowSize + ". Must be >= 0");
        }
        this.shadowSize = shadowSize;
        // Example: 5 → evenRound 4 → 4 * 1.5 + 0.5 = 6.5 → truncated to 6, so the offset is always
        // a whole number.
        this.shadowOffset = (int) (evenRound(shadowSize) * SHADOW_SCALE + .5f);

        boundsChanged = true;
        invalidateSelf();
    }

    /**
     * Returns the shadow size.
     *
     * @return The shadow size.
     */
    public float getShadowSize() {
        return shadowSize;
    }

    /**
     * Called only from draw. The gradient uses absolute coordinates taken from the bounds, so it
     * must be rebuilt after any bounds change.
     */
    private void updateBounds(Rect bounds) {
        final float bodyOffset = shadowSize * 1.2f;
        bodyRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom - bodyOffset);

        // The stops hold the start color over the first half of the band, mostly hidden under the
        // body, then fade to the end color over the second half.
        shadowPaint.setShader(
                new LinearGradient(
                        0,
                        bounds.bottom - shadowOffset * 2,
                        0,
                        bounds.bottom,
                        new int[]{shadowStartColor, shadowStartColor, shadowEndColor},
                        new float[]{0f, 0.5f, 1f},
                        Shader.TileMode.CLAMP
                )
        );
        shadowPaint.setAntiAlias(false);
    }

    /**
     * Rounds half up, then drops an odd result to the even number below: 4.6 → 5 → 4, 3.4 → 3 → 2,
     * 6.2 → 6. setShadowSize passes it only non-negative values.
     */
    private static int evenRound(float value) {
        final int rounded = (int) (value + .5f);
        if (rounded % 2 == 1) {
            return rounded - 1;
        } else {
            return rounded;
        }
    }


}
