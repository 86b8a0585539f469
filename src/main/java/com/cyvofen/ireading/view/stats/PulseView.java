/*
 * Draws two concentric filled circles in one color, with the outer one more transparent, that
 * either grow from nothing or swell and settle back. startExpand drives expandProgress from 0 to
 * 1, startPulse drives pulseProgress from 0 to 1, and stopPulse animates it back to 0, each
 * calling invalidate so onDraw uses the new value. Every start cancels both animators first, so at
 * most one runs at a time. The pulsing and expanding flags decide which radii onDraw uses, and
 * reset or detaching from the window stops the animators.
 */
package com.cyvofen.ireading.view.stats;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

class PulseView extends View {

    private Paint innerPaint;
    private Paint outerPaint;

    private ValueAnimator pulseAnimator;
    private float pulseProgress;

    private float expandProgress;
    private ValueAnimator expandAnimator;

    private boolean pulsing;
    private boolean expanding;

    public PulseView(Context context) {
        super(context);
        initPaints();
    }

    public PulseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PulseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    private void initPaints() {
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.FILL);

        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStyle(Paint.Style.FILL);
        // Alpha 125 of 255 leaves the outer ring about half transparent so the inner circle stands
        // out.
        outerPaint.setAlpha(125);
    }

    void setColor(int color) {
        innerPaint.setColor(color);
        outerPaint.setColor(color);
        // Paint.setColor replaces the alpha with the color's own, so the ring's alpha must be
        // applied again afterwards.
        outerPaint.setAlpha(125);
    }

    void reset() {
        cancelAnimations();
        expandProgress = 0;
        expanding = false;
        pulsing = false;

        invalidate();
    }

    void startExpand(long delay) {
        // Once an expand has completed, expandProgress stays at 1 and later calls do nothing;
        // reset puts it back to 0 so the expand can run again.
        if (expandProgress >= 1f) {
            return;
        }

        expanding = true;

        cancelAnimations();

        expandAnimator = ValueAnimator.ofFloat(0f, 100f);
        expandAnimator.setDuration(AnimationConstants.DURATION_DEFAULT);
        expandAnimator.setStartDelay(delay);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated fraction runs from 0 to 1 after interpolation, so the 0 to 100
                // values given to ofFloat never reach the drawing.
                expandProgress = animation.getAnimatedFraction();
                invalidate();
            }
        });
        expandAnimator.start();
    }

    void startPulse() {
        pulsing = true;
        cancelAnimations();

        pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
        pulseAnimator.setDuration(500);
        pulseAnimator.setInterpolator(AnimationConstants.DECELERATE);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // pulseProgress stays at 1 after this animator ends, which keeps the enlarged
                // circles on screen until stopPulse.
                pulseProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulseAnimator.start();
    }

    void stopPulse() {
        if (!pulsing) {
            return;
        }

        cancelAnimations();

        // Starting from the current pulseProgress lets a pulse stopped mid-growth shrink from
        // where it is rather than jump to full size.
        pulseAnimator = ValueAnimator.ofFloat(pulseProgress, 0f);
        pulseAnimator.setDuration(500);
        pulseAnimator.setInterpolator(AnimationConstants.DECELERATE);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulseProgress = (float) animation.getAnimatedValue();
                invalidate();

                // pulsing is cleared only when the value reaches 0 at the end; if this animator is
                // canceled before then, the flag stays set and onDraw keeps using pulse radii.
                if (pulseProgress <= 0f) {
                    pulsing = false;
                }
            }
        });
        pulseAnimator.start();
    }

    void cancelAnimations() {
        if (expandAnimator != null) {
            expandAnimator.cancel();
            // Removing the listeners stops a canceled animator from writing progress or
            // invalidating later; the flags are left as they are.
            expandAnimator.removeAllUpdateListeners();
        }

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Radii depend on width only: for a width of 200 the outer radius is 50 and the inner 25,
        // and a full pulse grows them by half to 75 and 37.5.
        final int radius = getWidth() / 4;
        final int innerRadius = radius / 2;

        // pulsing is checked first, so an expand started while it is still set is not drawn; with
        // both flags false nothing is drawn.
        if (pulsing) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + radius * 0.5f * pulseProgress, outerPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius + 0.5f * innerRadius * pulseProgress, innerPaint);
        } else if (expanding) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius * expandProgress, outerPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius * expandProgress, innerPaint);
        }
    }
}
