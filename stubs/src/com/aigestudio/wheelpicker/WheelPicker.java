// Stand-in for the WheelPicker library (not served): a vertical wheel of text items; dragging or
// flinging it selects an item, which is drawn in the middle and reported to the listener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private OnItemSelectedListener onItemSelectedListener;
    private int selectedItemPosition;
    private int currentItemPosition;
    private int visibleItemCount = 7;
    private int itemSpace;
    private int itemTextSize;
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = Color.BLACK;
    private boolean indicator;
    private int indicatorSize;
    private int indicatorColor = 0xFFEE3333;
    private float downY;
    private float scrollOffset;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemSpace = dp(12);
        itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        indicatorSize = dp(1);
        paint.setTextAlign(Paint.Align.CENTER);
        // app:wheel_data: the items as a string-array, as a layout gives them.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            // Only the wheel_data attribute is read here, so other wheel_ attributes such as text
            // size or visible item count keep these defaults, unlike the library, which reads them
            // from the layout.
            if ("wheel_data".equals(attrs.getAttributeName(i))) {
                data = new ArrayList(Arrays.asList(getResources().getStringArray(attrs.getAttributeResourceValue(i, 0))));
            }
        }
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (selectedItemPosition > this.data.size() - 1 || currentItemPosition > this.data.size() - 1) {
            selectedItemPosition = currentItemPosition = Math.max(0, this.data.size() - 1);
        } else {
            selectedItemPosition = currentItemPosition;
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    /** Moves the wheel to position (clamped to the data); the listener is not told, as a user's drag is. */
    public void setSelectedItemPosition(int position, boolean animated) {
        // The animated flag is ignored and the wheel jumps straight to the item, unlike the
        // library, which scrolls there smoothly when animated is true.
        position = Math.min(position, data.size() - 1);
        position = Math.max(position, 0);
        selectedItemPosition = position;
        currentItemPosition = position;
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public int getItemSpace() {
        return itemSpace;
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    public int getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        requestLayout();
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public boolean hasIndicator() {
        return indicator;
    }

    public void setIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        invalidate();
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    private int itemHeight() {
        return itemTextSize + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(itemTextSize);
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setTextSize(itemTextSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int half = visibleItemCount / 2 + 1;
        for (int i = currentItemPosition - half; i <= currentItemPosition + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + (i - currentItemPosition) * itemHeight + scrollOffset;
            paint.setColor(i == currentItemPosition ? selectedItemTextColor : itemTextColor);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baselineShift, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawRect(0, top - indicatorSize, getWidth(), top, paint);
            canvas.drawRect(0, bottom, getWidth(), bottom + indicatorSize, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - downY);
                downY = event.getY();
                return true;
            // Release settles on the item nearest the drag and ignores the finger's speed, so the
            // wheel never keeps moving, unlike the library, which flings it on with a scroller
            // after a fast release.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollBy(event.getY() - downY);
                // Settle on the nearest item and report it.
                if (Math.abs(scrollOffset) > itemHeight() / 2f) {
                    currentItemPosition = clamp(currentItemPosition + (scrollOffset > 0 ? -1 : 1));
                }
                scrollOffset = 0;
                selectedItemPosition = currentItemPosition;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(this, data.get(currentItemPosition), currentItemPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the wheel by dy pixels; each whole item height passed makes the next item current. */
    private void scrollBy(float dy) {
        int itemHeight = itemHeight();
        scrollOffset += dy;
        while (scrollOffset >= itemHeight && currentItemPosition > 0) {
            scrollOffset -= itemHeight;
            currentItemPosition--;
        }
        while (scrollOffset <= -itemHeight && currentItemPosition < data.size() - 1) {
            scrollOffset += itemHeight;
            currentItemPosition++;
        }
        if ((currentItemPosition == 0 && scrollOffset > 0) || (currentItemPosition == data.size() - 1 && scrollOffset < 0)) {
            scrollOffset = 0;
        }
        invalidate();
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
