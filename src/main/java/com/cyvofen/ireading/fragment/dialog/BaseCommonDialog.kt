/*
 * A dialog template that builds its view from a fixed layout with a title, an optional content
 * area and up to two buttons. Subclasses fill it in through the configure and layout hooks, and
 * their return values decide which sections are shown. A button click runs the subclass hook
 * first, then one listener, then dismisses the dialog. That listener is either the one passed to
 * the setter or the host context.
 */
package com.cyvofen.ireading.fragment.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds

/**
 * 通用dialog模板
 */
abstract class BaseCommonDialog : BaseDialog() {

    /**
     * Listener set through setOnDialogFragmentInteraction; when non-null it takes precedence over
     * mListener.
     */
    private var mListenerExcluded: OnDialogFragmentInteraction? = null
    private var mListener: OnDialogFragmentInteraction? = null

    /**
     * Only a context that implements OnDialogFragmentInteraction becomes the fallback listener;
     * any other context leaves it null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = if (context is OnDialogFragmentInteraction) {
            context
        } else {
            null
        }
    }

    interface OnDialogFragmentInteraction {
        fun onDialogNegativeClick(v: View)
        fun onDialogPositiveClick(v: View)
    }

    /**
     * Final, so subclasses shape the dialog only through the hooks below. The button area is
     * hidden only when both configure calls return false.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.bx, container, false)

        // title
        rootView.findViewById<TextView>(ResourceIds.Id.title).visibility =
                if (onConfigureTitle(rootView.findViewById(ResourceIds.Id.title))) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        // buttons
        val btnNegative = rootView.findViewById<Button>(ResourceIds.Id.cancel)
        val negativeOk = onConfigureNegative(btnNegative)

        val btnPositive = rootView.findViewById<Button>(ResourceIds.Id.ok)
        val positiveOk = onConfigurePositive(btnPositive)

        rootView.findViewById<FrameLayout>(ResourceIds.Id.cancel_container).visibility =
                if (negativeOk) View.VISIBLE else View.GONE

        rootView.findViewById<FrameLayout>(ResourceIds.Id.ok_container).visibility =
                if (positiveOk) View.VISIBLE else View.GONE

        rootView.findViewById<LinearLayout>(ResourceIds.Id.button_area).visibility =
                if (negativeOk || positiveOk) View.VISIBLE else View.GONE

        // content
        val layoutId = onLayoutId()
        // The default onLayoutId returns 0, so without an override the content container is hidden
        // and onContentCreated is never called.
        if (layoutId <= 0) {
            // no content
            rootView.findViewById<FrameLayout>(ResourceIds.Id.content_container).visibility = View.GONE
        } else {
            // inflate content
            val content = inflater.inflate(layoutId, rootView.findViewById(ResourceIds.Id.content_container), false)
            // The hook receives the inflated view before it is attached to the container, so it
            // can set up children first.
            onContentCreated(rootView.findViewById(ResourceIds.Id.content_container), content)
            if (null != content) {
                rootView.findViewById<FrameLayout>(ResourceIds.Id.content_container).addView(content)
            }
        }
        return rootView
    }

    protected open fun onConfigureTitle(v: TextView): Boolean {
        return false
    }

    @LayoutRes
    protected open fun onLayoutId(): Int {
        return 0
    }

    /**
     * subclass can override this
     */
    protected open fun onContentCreated(parent: ViewGroup, view: View?) {

    }

    /**
     * Returning true keeps the cancel container visible, so an override that returns false hides
     * it.
     */
    protected open fun onConfigureNegative(v: Button): Boolean {
        v.setOnClickListener {
            onNegativeClick(v)
            // Because the safe call on a non-null mListenerExcluded yields Unit, the elvis
            // fallback runs only when no listener was set, so exactly one listener is notified.
            mListenerExcluded?.onDialogNegativeClick(v) ?: mListener?.onDialogNegativeClick(v)
            dismiss()
        }
        return true
    }

    protected open fun onNegativeClick(v: Button) {
        // default is nothing
    }

    /**
     * subclass can override this
     */
    protected open fun onConfigurePositive(v: Button): Boolean {
        v.setOnClickListener {
            onPositiveClick(v)
            mListenerExcluded?.onDialogPositiveClick(v) ?: mListener?.onDialogPositiveClick(v)
            dismiss()
        }
        return true
    }

    protected open fun onPositiveClick(v: Button) {
        // default is nothing
    }

    /**
     * Returns this so the call can be chained when building the dialog.
     */
    fun setOnDialogFragmentInteraction(listener: OnDialogFragmentInteraction): BaseCommonDialog {
        mListenerExcluded = listener
        return this
    }

    /**
     * Empty defaults let callers override only the callback they need.
     */
    open class OnDialogFragmentInteractionAdapter : OnDialogFragmentInteraction {
        override fun onDialogNegativeClick(v: View) {
            // default is empty
        }

        override fun onDialogPositiveClick(v: View) {
            // default is empty
        }
    }
}
