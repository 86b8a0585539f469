/*
 * Draws a line chart as a polyline with a translucent fill beneath it, revealing one segment after
 * another. configure must run first to size the point, path and progress arrays; startAnimation
 * maps fractional y values to pixels across the padded area and starts one delayed animator per
 * segment. Each animator writes a 0 to 1 fraction into progress and invalidates, and onDraw
 * rebuilds every segment's paths up to that fraction.
 */
package com.cyvofen.ireading.view.stats;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvofen.client.business.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CurveView extends View {

  private Paint fillPaint;
  private Paint linePaint;

  /**
   * One path per segment between neighbouring points, reset and reused by onDraw each frame
   * instead of allocated.
   */
  private Path[] fillPaths;
  private Path[] linePaths;

  /**
   * progress[i] runs 0 to 1 for segment i; 0 makes onDraw skip it.
   */
  private float[] progress;
  private int[] xs;
  private int[] ys;

  private int pointCount;

  private AnimatorSet animatorSet;
  private List<Animator> animators;

  public CurveView(Context context) {
    super(context);
    initPaints();
  }

  public CurveView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public CurveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  private void initPaints() {
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setAlpha(50);
    fillPaint.setStyle(Paint.Style.FILL);

    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setStyle(Paint.Style.STROKE);
  }

  void configure(int pointCount, int color, float strokeWidth) {
    // set colors
    fillPaint.setColor(color);
    // setColor also replaces alpha with the color's own, so 50 of 255 (about 20%) is set again
    // after it.
    fillPaint.setAlpha(50);
    linePaint.setColor(color);
    linePaint.setStrokeWidth(strokeWidth);

    // init data points
    this.pointCount = pointCount;
    fillPaths = new Path[pointCount - 1];
    linePaths = new Path[pointCount - 1];
    for (int i = 0; i < pointCount - 1; i++) {
      fillPaths[i] = new Path();
      linePaths[i] = new Path();
    }
    progress = new float[pointCount - 1];
    xs = new int[pointCount];
    ys = new int[pointCount];
  }

  /**
   * Zeros every array and redraws, so onDraw skips all segments; running animators are not
   * stopped.
   */
  void resetProgress() {
    if (progress != null) {
      for (int i = 0; i < progress.length; i++) {
        progress[i] = 0;
      }
    }
    if (xs != null) {
      for (int i = 0; i < xs.length; i++) {
        xs[i] = 0;
      }
    }
    if (ys != null) {
      for (int i = 0; i < ys.length; i++) {
        ys[i] = 0;
      }
    }
    invalidate();
  }

  void startAnimation(List<Float> ypercents) {
    if (CollectionUtils.isEmpty(ypercents) || ypercents.size() > pointCount) {
      throw new IllegalArgumentException("cannot start draw curve for ypercents size is empty or" +
          " more than: " + pointCount);
    }

    int animationCount = ypercents.size();

    for (int i = 0; i < pointCount - 1; i++) {
      progress[i] = 0;
    }

    // Reads the laid-out size, so this needs a measured view; before layout both are 0 and points
    // collapse onto the padding.
    int w = getWidth();
    int h = getHeight();
    int top = getPaddingTop();
    int bottom = getPaddingBottom();
    int left = getPaddingLeft();
    int right = getPaddingRight();

    // prepare points data
    for (int i = 0; i < animationCount; i++) {
      if (ypercents.get(i) < 0 || ypercents.get(i) > 1) {
        throw new IllegalArgumentException("cannot start draw curve for ypercents " +
            "value is overflow.");
      }

      // y is flipped so 1 is the top of the padded area; e.g. height 200, padding 10 each, value
      // 0.25 gives 0.75 * 180 = 135, plus 10 = 145.
      ys[i] = (int) ((1 - ypercents.get(i)) * (h - top - bottom)) + top;
      // Spacing uses pointCount, not the list size, so a shorter list covers only the left part;
      // e.g. width 300, no padding, pointCount 4 puts point 2 at 600 / 3 = 200.
      xs[i] = pointCount == 1 ? 0 : (w - left - right) * i / (pointCount - 1) + left;
    }

    // init animation
    cancelAnimation();

    // The old set was cancelled and stripped of listeners just before, so its animators cannot
    // overwrite this run's progress.
    animatorSet = new AnimatorSet();
    animators = new ArrayList<>(animationCount - 1);
    for (int i = 0; i < (animationCount - 1); i++) {
      final int index = i;
      // Only getAnimatedFraction is read, which runs 0 to 1 whatever the 0 to 100 range.
      ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
      animator.setDuration(360);
      // playTogether starts all at once, but delays make segments sequential: with 5 points the
      // last starts at 3 * 360 and ends at 1440 ms.
      animator.setStartDelay(i * 360);
      animator.setInterpolator(AnimationConfig.INTERPOLATOR);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          CurveView.this.progress[index] = animation.getAnimatedFraction();
          CurveView.this.invalidate();
        }
      });
      animators.add(animator);
    }
    animatorSet.playTogether(animators);
    animatorSet.start();
  }

  void cancelAnimation() {
    if (animatorSet != null) {
      animatorSet.cancel();
    }
    if (animators != null) {
      for (Animator animator: animators) {
        animator.removeAllListeners();
        if (animator instanceof ValueAnimator) {
          ((ValueAnimator) animator).removeAllUpdateListeners();
        }
      }
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    int h = getHeight();
    int bottom = getPaddingBottom();
    for (int i = 0; i < pointCount - 1; i++) {
      if (progress[i] <= 0) {
        continue;
      }

      fillPaths[i].reset();
      linePaths[i].reset();

      // The fill rises from the baseline h - bottom at point i, follows the segment to its partial
      // end, drops to the baseline and closes; e.g. points (0,145) and (100,45) at progress 0.5
      // end the line at (50,95).
      fillPaths[i].moveTo(xs[i], h - bottom);
      fillPaths[i].lineTo(xs[i], ys[i]);
      fillPaths[i].lineTo(xs[i] + (xs[i + 1] - xs[i]) * progress[i],
          ys[i] + (ys[i + 1] - ys[i]) * progress[i]);
      fillPaths[i].lineTo(xs[i] + (xs[i + 1] - xs[i]) * progress[i], h - bottom);
      fillPaths[i].lineTo(xs[i], h - bottom);

      linePaths[i].moveTo(xs[i], ys[i]);
      linePaths[i].lineTo(xs[i] + (xs[i + 1] - xs[i]) * progress[i],
          ys[i] + (ys[i + 1] - ys[i]) * progress[i]);

      canvas.drawPath(fillPaths[i], fillPaint);
      canvas.drawPath(linePaths[i], linePaint);
    }
  }
}
