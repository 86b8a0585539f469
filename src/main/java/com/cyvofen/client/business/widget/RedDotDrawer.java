/*
 * Draws a red dot in the top-right corner of a host view. init reads the colour, radius and
 * offsets from the RedDotView attributes and must run before drawDot, which needs the paint. The
 * host calls drawDot from onDraw. setShowRedDot animates currentRadius between 0 and radius and
 * invalidates the host on each frame, so the dot grows or shrinks in place.
 */
package com.cyvofen.client.business.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvofen.client.business.R;
import com.cyvofen.client.core.util.DensityUtils;

public class RedDotDrawer implements RedDotDisplay {

    private static final int DEFAULT_RADIUS_DP = 2;
    private static final int DEFAULT_COLOR = 0xFFEB4040;

    private boolean dotShown = false;

    private boolean ignorePadding = false;

    private int radius;

    /**
     * This is the radius actually drawn. It is 0 until the dot is first shown.
     */
    private int currentRadius;

    private Paint paint;

    private int topPadding;

    private int rightPadding;

    private View view;

    private ValueAnimator animator;

    public RedDotDrawer(View view) {
        this.view = view;
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RedDotView, defStyle, 0);
        int dotColor = a.getColor(R.styleable.RedDotView_business_dot_color, DEFAULT_COLOR);
        int dotRadius = a.getDimensionPixelSize(R.styleable.RedDotView_business_dot_radius, 0);
        // A size of 0 means the attribute is absent or explicitly zero, and both cases fall back
        // to 2dp converted to pixels.
        if (dotRadius == 0) {
            dotRadius = DensityUtils.dpToPx(context, DEFAULT_RADIUS_DP);
        }
        rightPadding = a.getDimensionPixelSize(R.styleable.RedDotView_business_dot_right_padding, 0);
        topPadding = a.getDimensionPixelSize(R.styleable.RedDotView_business_dot_top_padding, 0);
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dotColor);
        radius = dotRadius;
    }

    public void drawDot(Canvas canvas) {
        // For example, with width 100, radius 4, rightPadding 2 and view right padding 10, cx =
        // 100-4-2-10 = 84. With topPadding 0 and view top padding 6, cy = 4+0+6 = 10.
        int cx = view.getWidth() - radius - rightPadding;
        int cy = radius + topPadding;
        if (!ignorePadding) {
            cx -= view.getPaddingRight();
            cy += view.getPaddingTop();
        }
        canvas.drawCircle(cx, cy, currentRadius, paint);
    }

    @Override
    public void setShowRedDot(boolean show) {
        // Repeating the current state does nothing, so a running animation is not restarted.
        if (dotShown != show) {
            boolean animate = true;
            dotShown = show;
            // The old animator is cancelled so that two animators never write currentRadius at the
            // same time.
            if (animator != null) {
                animator.cancel();
            }

            if (dotShown) {
                animator = ValueAnimator.ofInt(0, radius);
            } else {
                // Hiding animates only from a fully grown dot. If a show was cut off part-way, say
                // at 3 of 6, the dot snaps to 0 with a single redraw.
                if (currentRadius == radius) {
                    animator = ValueAnimator.ofInt(radius, 0);
                } else {
                    currentRadius = 0;
                    view.invalidate();
                    animate = false;
                }
            }

            if (animate) {
                // Each frame stores the animated radius and redraws the host, after a 100 ms delay
                // and over 300 ms.
                animator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        currentRadius = (Integer) animation.getAnimatedValue();
                        view.invalidate();
                    }
                });
                animator.setStartDelay(100);
                animator.start();
            }

        }
    }

    @Override
    public void setIgnorePadding(boolean ignorePadding) {
        this.ignorePadding = ignorePadding;
    }

}
