/*
 * Decorates a RecyclerView by painting a 2dp strip along the bottom edge (VERTICAL) or right edge
 * (HORIZONTAL) of each visible child. The strip uses a light gray ColorDrawable unless setDivider
 * supplies another drawable. getItemOffsets reserves space from the drawable's intrinsic height or
 * width, while onDraw paints a fixed 2dp thickness, so these two sizes are computed independently.
 * Drawing is clipped to the padding when the list clips to padding, and follows each child's
 * translation so dividers move with animated items.
 */
package com.cyvofen.ireading.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvofen.client.core.util.DensityUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "DividerItem";

    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable divider;
    private int orientation;
    /**
     * Kept only to convert 2dp into pixels each time a strip is drawn.
     */
    private Context context;

    /**
     * One rectangle reused for every child so drawing allocates nothing per item.
     */
    private final Rect bounds = new Rect();

    public DividerItemDecoration(Context context, int orientation) {
        this.context = context;

        divider = new ColorDrawable(Color.parseColor("#f6f6f8"));
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any other value throws; orientation only picks which edge gets the strip.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    public void setDivider(@NonNull Drawable divider) {
        // The annotation is not enforced at runtime, so null is rejected here explicitly.
        if (divider == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn until a layout manager is attached.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // save/restore around the clip keeps it from affecting later drawing on this canvas.
        canvas.save();
        final int left;
        final int right;
        // With clipToPadding the strips span only the inner width and are clipped out of the
        // padding; otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // These bounds include item decorations and margins, so the strip sits at the outer
            // bottom edge of the child's slot.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            // The strip ends at the bottom edge: with bottom 300 and 2dp converting to 6px, it
            // covers 294 to 300.
            final int top = bottom - DensityUtils.dip2px(context, 2.0F);
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        // Mirrors the vertical case with top and bottom limits instead of left and right.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            final int right = bounds.right + Math.round(child.getTranslationX());
            // As in the vertical case, the strip spans 2dp ending at the child's translated right
            // edge.
            final int left = right - DensityUtils.dip2px(context, 2.0F);
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Offsets go only below or to the right of each item, so the first item gets no leading
        // space.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
