/*
 * Draws a translucent filled bar that grows up from a fixed bottom edge toward a target top edge
 * and shrinks back, using the shared duration and interpolator. A caller must call setup with both
 * edges before show draws anything visible, because both edges start at 0. show and hide drive
 * fillFraction, which onDraw maps to the rectangle's top, and reset cancels any animation and
 * collapses the bar.
 */
package com.cyvofen.ireading.view.stats;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

class BarView extends View {

    private Rect barRect = new Rect();

    /**
     * Share of the span between barTop and barBottom that is filled, from 0 (empty) to 1 (full).
     */
    private float fillFraction;

    /**
     * Target state of the last show or hide; animateTo compares against it so a repeated call does
     * not restart the animation.
     */
    private boolean active;

    private Paint barPaint;

    private ValueAnimator animator;

    private int barBottom;

    private int barTop;

    public BarView(Context context) {
        super(context);
        initPaint();
    }

    public BarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setAlpha(120);
        barPaint.setStyle(Paint.Style.FILL);
    }

    void setup(int bottom, int top, int color) {
        barPaint.setColor(color);
        // setColor replaces the alpha as well, so the translucency is applied again after it.
        barPaint.setAlpha(120);

        // Padding shortens the bar's span at both ends.
        barBottom = bottom - getPaddingBottom();
        barTop = top + getPaddingTop();
    }

    void reset() {
        cancelAnimator();
        // With all edges at zero, onDraw draws an empty rectangle until setup is called again.
        barRect.top = barRect.left = barRect.bottom = barRect.right = 0;
        barBottom = 0;
        barTop = 0;
        fillFraction = 0f;
        active = false;
        invalidate();
    }

    void show() {
        animateTo(true);
    }

    void hide() {
        animateTo(false);
    }

    private void animateTo(boolean active) {
        if (active == this.active) {
            return;
        }

        this.active = active;
        cancelAnimator();

        // Only the animated fraction is read, so the 0–100 range affects nothing but timing; the
        // listener inverts the fraction when hiding, so hide always runs from full down to empty.
        animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(AnimationConfig.DURATION);
        animator.setInterpolator(AnimationConfig.INTERPOLATOR);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fillFraction = animation.getAnimatedFraction();
                fillFraction = BarView.this.active ? fillFraction : 1f - fillFraction;
                invalidate();
            }
        });
        animator.start();
    }

    void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        barRect.left = getPaddingLeft();
        barRect.right = getWidth() - getPaddingRight();
        barRect.bottom = barBottom;
        // Example: top 100, bottom 300 and fraction 0.25 put the top at 100 + 200 × 0.75 = 250, a
        // bar 50 px tall.
        barRect.top = (int) (barTop + (barBottom - barTop) * (1f - fillFraction));

        barPaint.setStrokeWidth(barRect.width());
        canvas.drawRect(barRect, barPaint);
    }
}
