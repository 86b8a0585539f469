/*
 * A RelativeLayout that reads a drawable and two strings from its styled attributes when
 * constructed, and adds a centered ImageView child only when the drawable is set. Sizes and
 * margins are dp constants converted to pixels. Child lookups by id go through a lazily created
 * map that stays filled until clearCachedViews empties it.
 */
package com.cyvofen.ireading.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvofen.ireading.R.styleable

class ScholarFeatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    companion object {
        private const val ICON_SIZE_DEFAULT = 48f;
        private const val ICON_MARGIN_LR_DEFAULT = 22f;
        private const val ICON_MARGIN_TOP_DEFAULT = 6f;
        private const val LABEL_SIZE_DEFAULT = 12f;
        private const val LABEL_COLOR_DEFAULT = Color.WHITE;
    }

    private var iconDrawable : Drawable? = null;
    private var labelText : String? = null;
    private var descText : String? = null;

    private var iconView : ImageView? = null;
    private var labelView : TextView? = null;
    private var descView : TextView? = null;

    private var viewCache : HashMap<Int, View?>? = null;

    init {
        val ta = getContext().theme.obtainStyledAttributes(attrs, styleable.ScholarFeatureView, 0, 0);
        try {
            iconDrawable = ta.getDrawable(3);
            labelText = ta.getString(2);
            descText = ta.getString(4);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            ta.recycle();
        }

        // Must run after the attribute reads, since it depends on iconDrawable.
        populateViews();
    }

    private fun populateViews() {
        // With no drawable attribute nothing is added and iconView stays null.
        iconDrawable?.let {
            iconView = ImageView(context).apply {
                setImageDrawable(it);

                val metrics = resources.displayMetrics;
                // Converts dp to pixels, then truncates. At density 2.0 the icon is 96px square,
                // with 44px side margins and a 12px top margin.
                val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE_DEFAULT, metrics).toInt();
                val iconMarginLr = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_MARGIN_LR_DEFAULT, metrics).toInt();
                val iconMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_MARGIN_TOP_DEFAULT, metrics).toInt();
                val layoutParams = LayoutParams(iconSize, iconSize).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL);
                    leftMargin = iconMarginLr;
                    rightMargin = iconMarginLr;
                    topMargin = iconMarginTop;
                }

                this.layoutParams = layoutParams;
            }

            addView(iconView);
        }
    }

    // Looks up a child view by id, caching the result.
    fun findCachedView(id : Int) : View? {
        if(viewCache == null) {
            viewCache = HashMap<Int, View?>();
        }

        var view = viewCache!![id];
        // A null result is stored, but null also counts as a miss, so ids that are not found are
        // searched again on every call.
        if(view == null) {
            view = findViewById(id);
            viewCache!!.put(id, view);
        }

        return view;
    }

    /**
     * Nothing else invalidates entries, so views that have been removed stay cached until this
     * runs.
     */
    fun clearCachedViews() {
        viewCache?.clear();
    }
}
