/*
 * Places and styles a dialog fragment's window in onStart according to the Location that
 * onLocation returns. BOTTOM and BOTTOM_FULL pin a full-width, wrap-content window to the bottom
 * and differ only in their background. CENTER_EXPANDED widens the window without changing its
 * gravity. Both CENTER variants make the dialog non-cancelable.
 */
package com.cyvofen.ireading.fragment.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager
import com.cyvofen.ireading.R

abstract class BaseDialog : BaseDialogFragment() {

    enum class Location {
        CENTER,
        CENTER_EXPANDED,
        BOTTOM,
        BOTTOM_FULL
    }

    override fun onStart() {
        super.onStart()

        // This runs after super.onStart, when the dialog and its window exist; the ?. chains skip
        // each step if there is no dialog.
        when (onLocation()) {
            Location.BOTTOM -> {
                dialog?.window?.setBackgroundDrawable(requireContext().getDrawable(R.drawable.bf))

                // The attributes object is edited and then assigned back, because setting
                // window.attributes is what makes the window apply the new gravity and size.
                val params = dialog?.window?.attributes
                dialog?.window?.run {
                    params?.apply {
                        gravity = Gravity.BOTTOM
                        width = WindowManager.LayoutParams.MATCH_PARENT
                        height = WindowManager.LayoutParams.WRAP_CONTENT
                    }
                    attributes = params
                }
            }
            Location.BOTTOM_FULL -> {
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
                val params = dialog?.window?.attributes
                dialog?.window?.run {
                    params?.apply {
                        gravity = Gravity.BOTTOM
                        width = WindowManager.LayoutParams.MATCH_PARENT
                        height = WindowManager.LayoutParams.WRAP_CONTENT
                    }
                    attributes = params
                }
            }
            Location.CENTER_EXPANDED -> {
                isCancelable = false

                dialog?.window?.setBackgroundDrawable(requireContext().getDrawable(R.drawable.bf))

                val params = dialog?.window?.attributes
                dialog?.window?.run {
                    params?.apply {
                        width = WindowManager.LayoutParams.MATCH_PARENT
                        height = WindowManager.LayoutParams.WRAP_CONTENT
                    }
                    attributes = params
                }
            }
            Location.CENTER -> isCancelable = false
        }

    }

    /**
     * Subclasses override this to choose placement; without an override, the dialog is a white,
     * full-width bottom sheet.
     */
    protected open fun onLocation(): Location {
        return Location.BOTTOM_FULL
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
