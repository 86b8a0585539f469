package com.cyvofen.ireading.view.stats;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-layer dot: a translucent halo whose radius is a quarter of the view's width and
 * a filled core of half that radius.
 */
class PulseDotView extends View {

    /**
     * Present the fraction of pulsing of this dot.
     * Reaches 1 when the pulse animation has finished.
     */
    private float pulseFraction;

    /**
     * The fraction of how the shadow of this dot should expand.
     */
    private float scale;

    /**
     * Whether this shadow is expanded or not.
     */
    private boolean expanded;

    /**
     * Whether this dot should be drawn or not.
     */
    private boolean pulsing;

    private ValueAnimator pulseAnimator;
    private ValueAnimator scaleAnimator;

    private Paint haloPaint;
    private Paint fillPaint;

    public PulseDotView(Context context) {
        super(context);
        initPaints();
    }

    public PulseDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PulseDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimators();
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setStyle(Paint.Style.FILL);
        // The halo alpha is re-applied in setDotColor because setting a colour also replaces
        // alpha.
        haloPaint.setAlpha(125);
    }

    void setDotColor(int color) {
        fillPaint.setColor(color);
        haloPaint.setColor(color);
        haloPaint.setAlpha(125);
    }

    /**
     * Immediately reset all status to be initial.
     */
    void reset() {
        cancelAnimators();
        pulseFraction = 0f;
        pulsing = false;
        expanded = false;
        invalidate();
    }

    /**
     * Pulsing to be in final state.
     *
     * @param startDelay Start delay of the pulsing.
     */
    void pulse(long startDelay) {
        // A pulse runs once; only reset clears the fraction so it can play again.
        if (pulseFraction >= 1f) {
            return;
        }

        pulsing = true;

        // expand draws from scale alone, so cutting a running pulse short does not show.
        cancelAnimators();

        // Only the animated fraction is read, so the 0 to 100 range has no effect.
        pulseAnimator = ValueAnimator.ofFloat(0f, 100f);
        pulseAnimator.setDuration(AnimationConfig.DELAY_STEP);
        pulseAnimator.setStartDelay(startDelay);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulseFraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        pulseAnimator.start();
    }

    /**
     * Render dot to be in final state.
     */
    void expand() {
        expanded = true;

        cancelAnimators();

        scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(AnimationConfig.INTERPOLATOR);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleAnimator.start();
    }

    /**
     * Shrink from final state to initial state.
     */
    void shrink() {
        // Nothing to shrink when not expanded.
        if (!expanded) {
            return;
        }

        cancelAnimators();

        // Starts from the current scale, so an interrupted expand reverses without a jump.
        scaleAnimator = ValueAnimator.ofFloat(scale, 0f);
        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(AnimationConfig.INTERPOLATOR);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
                // expanded clears only at scale 0. Drawing then falls back to the pulse branch,
                // which at fraction 1 matches the expanded size at scale 0.
                if (scale <= 0) {
                    expanded = false;
                }
            }
        });
        scaleAnimator.start();
    }

    void cancelAnimators() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            // Listeners are removed so a cancelled animator cannot keep writing state.
            pulseAnimator.removeAllUpdateListeners();
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: width 40 gives a halo of 10 and a core of 5. Fully expanded they reach 15 and
        // 7.5, still within the 20 px half width.
        final int circleRadius = getWidth() / 4;
        final int inQuarterRadius = circleRadius / 2;
        if (expanded) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius + 0.5f * circleRadius * scale, haloPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, inQuarterRadius + 0.5f * inQuarterRadius * scale, fillPaint);
        } else if (pulsing) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius * pulseFraction, haloPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, inQuarterRadius * pulseFraction, fillPaint);
        }
    }
}
