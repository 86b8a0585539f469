/*
 * Shows three integer scores (integrity, fluency and accuracy) in child TextViews that are looked
 * up once after inflation and kept in fields. Each setter writes its value as text and shows 0 for
 * negatives.
 */
package com.cyvofen.ireading.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvofen.ireading.ResourceIds

import java.util.LinkedHashMap

class EvaluationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): LinearLayout(context, attrs) {

    private var integrityView: TextView? = null
    private var fluencyView: TextView? = null
    private var accuracyView: TextView? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val defaultValue = "0"

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Done in onFinishInflate so the children exist. A missing id leaves its field null, and
        // that setter then does nothing.
        integrityView = findCachedViewById(ResourceIds.Id.integrity) as TextView?
        fluencyView = findCachedViewById(ResourceIds.Id.fluency) as TextView?
        accuracyView = findCachedViewById(ResourceIds.Id.accuracy) as TextView?
    }

    fun setAccuracyValue(value: Int) {
        // For example, -1 shows "0" and 87 shows "87".
        accuracyView?.text = if (value < 0) defaultValue else value.toString()
    }

    fun setFluencyValue(value: Int) {
        fluencyView?.text = if (value < 0) defaultValue else value.toString()
    }

    fun setIntegrityValue(value: Int) {
        integrityView?.text = if (value < 0) defaultValue else value.toString()
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    // Looks the view up once and keeps it for later calls
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            // Misses are not cached, so a later call tries again.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
