/*
 * Draws a translucent filled bar that grows upward from a bottom edge toward a top edge. Callers
 * set the edges and color with setBarBounds, then highlight or unhighlight start a 300 ms
 * animation whose listener stores a 0 to 1 fraction and invalidates. onDraw turns that fraction
 * into the rectangle's top.
 */
package com.cyvofen.ireading.view.stats;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

class HighlightBar extends View {

    private Paint paint;
    private Rect rect = new Rect();
    private int barBottom;
    private int barTop;
    private float fraction;
    private boolean highlighted;
    private ValueAnimator animator;

    public HighlightBar(Context context) {
        super(context);

        initPaint();
    }

    public HighlightBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public HighlightBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(120);
        paint.setStyle(Paint.Style.FILL);
    }

    void setBarBounds(int bottom, int top, int color) {
        paint.setColor(color);
        // setColor replaces alpha with the color's own, so the translucency is reapplied here.
        paint.setAlpha(120);
        // Padding pulls both edges inward.
        barBottom = bottom - getPaddingBottom();
        barTop = top + getPaddingTop();
    }

    void reset() {
        rect.left = rect.right = rect.top = rect.bottom = 0;
        barTop = barBottom = 0;
        fraction = 0;
        highlighted = false;
        invalidate();
    }

    void highlight() {
        animateHighlight(true);
    }

    void unhighlight() {
        animateHighlight(false);
    }

    private void animateHighlight(boolean highlight) {
        // Asking for the current state is ignored, so repeated calls don't restart the animation.
        if (highlight == highlighted)
            return;
        highlighted = highlight;
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(300);
        animator.setInterpolator(AnimationConstants.DECELERATE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the interpolated fraction is read, so the 0 to 100 range does not affect
                // drawing.
                fraction = animation.getAnimatedFraction();
                // Unhighlighting runs the fraction from 1 down to 0, shrinking the bar.
                fraction = highlighted ? fraction : (1 - fraction);
                invalidate();
            }
        });
        animator.start();
    }

    void cancelAnimator() {
        if (animator != null)
            animator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        rect.left = getPaddingLeft();
        rect.right = getWidth() - getPaddingRight();
        rect.bottom = barBottom;
        // With barTop 20, barBottom 220 and fraction 0.25, the top is 20 + 200 × 0.75 = 170, so
        // the bottom 50 px are filled. At fraction 0 the bar is empty.
        rect.top = (int) (barTop + ((rect.bottom - barTop) * (1 - fraction)));
        paint.setStrokeWidth(rect.width());
        canvas.drawRect(rect, paint);
    }
}
