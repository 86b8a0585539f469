/*
 * Draws a circular progress ring with the percentage printed in its middle. Colors, stroke width,
 * text size and a starting progress come from styled attributes, with CircularProgressViewStyle as
 * the default style. init reads them once and bakes them into three Paint objects. setProgress
 * stores a new value and invalidates the view, so onDraw repaints the ring and text from the
 * stored fraction.
 */
package com.cyvofen.ireading.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.cyvofen.ireading.R

import com.cyvofen.ireading.ResourceIds

class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var progress : Float = 0f // 0 - 1

    private val paintProgress: Paint
    private val paintProgressBackground: Paint
    private val paintProgressText: Paint

    private val progressColor : Int
    private val progressBackgroundColor : Int
    private val progressWidth : Int
    private val progressTextSize : Int
    private val progressTextColor: Int

    /**
     * Reused by every onDraw to measure the text instead of allocating a Rect per frame.
     */
    private val textBounds = Rect()

    init {
        context.theme.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircularProgressView, 0, R.style.CircularProgressViewStyle).apply {

            // Attributes are read by position in the styleable array, and finally recycles the
            // TypedArray even if a read throws.
            try {
                progressColor = getColor(2, Color.WHITE)
                progressBackgroundColor = getColor(1, Color.WHITE)
                progressWidth = getDimensionPixelSize(5, 4)
                progressTextSize = getDimensionPixelSize(4, 36)
                progressTextColor = getColor(3, Color.WHITE)
                progress = getFloat(0, 0f)
            } finally {
                recycle()
            }
        }

        paintProgress = Paint().apply {
            color = progressColor
            isAntiAlias = true
            strokeWidth = progressWidth.toFloat()
            style = Paint.Style.STROKE
        }

        paintProgressBackground = Paint().apply {
            color = progressBackgroundColor
            isAntiAlias = true
            strokeWidth = progressWidth.toFloat()
            style = Paint.Style.STROKE
        }

        paintProgressText = Paint().apply {
            color = progressTextColor
            textSize = progressTextSize.toFloat()
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        Log.d(TAG, "onDraw: w = $measuredWidth, h = $measuredHeight, p = $paddingLeft, progress = $progress")

        // Half the stroke width is added so the stroke stays inside the padding.
        val left = paddingLeft.toFloat() + progressWidth.toFloat() / 2f
        val top = paddingTop + progressWidth / 2f

        // The background covers what progress does not: a full circle at 0, or else an arc running
        // counter-clockwise from 12 o'clock. For example, 0.25 gives 270 degrees of background and
        // 90 clockwise degrees of progress, meeting at 3 o'clock.
        if (progress == 0f) {
            // The radius is half the smaller padded side less the stroke, e.g. (200 - 20 - 4) / 2
            // = 88 for a 200-pixel square with padding 10 and width 4.
            canvas.drawCircle(measuredWidth / 2f, measuredHeight / 2f, minOf((measuredWidth - paddingLeft - paddingRight - progressWidth) / 2f, (measuredHeight - paddingTop - paddingBottom - progressWidth) / 2f), paintProgressBackground)
        } else if (progress < 1f) {
            canvas.drawArc(left, top, measuredWidth - left, measuredHeight - top,
                    -90f, -360f * (1 - progress), false, paintProgressBackground)
        }

        if (progress < 1f) {
            canvas.drawArc(left, top, measuredWidth - left, measuredHeight - top,
                    -90f, 360f * progress, false, paintProgress)
        } else {
            canvas.drawCircle(measuredWidth / 2f, measuredHeight / 2f, minOf((measuredWidth - paddingLeft - paddingRight - progressWidth) / 2f, (measuredHeight - paddingTop - paddingBottom - progressWidth) / 2f), paintProgress)
        }

        // Truncates, so 0.456 shows 45%.
        val progressValue = "${(progress * 100).toInt()}%"
        paintProgressText.getTextBounds(progressValue, 0, progressValue.length, textBounds)
        val fm = paintProgressText.fontMetrics
        // The baseline sits (descent - ascent) / 2 - descent below the center, which centers the
        // font's height vertically.
        canvas.drawText(progressValue, paddingLeft + (measuredWidth - paddingLeft - paddingRight - textBounds.width()) / 2f,
                paddingTop + (measuredHeight - paddingTop - paddingBottom) / 2f + (fm.descent - fm.ascent) / 2 - fm.descent,
                paintProgressText)
    }

    /**
     * The value is not clamped: 1.2 draws a full progress ring and shows 120%.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    companion object {
        private val TAG = CircularProgressView::class.java.simpleName
    }
}
