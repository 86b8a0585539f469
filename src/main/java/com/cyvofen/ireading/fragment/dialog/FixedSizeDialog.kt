/*
 * Dialog base that pins the window to a computed width and centres it. onStart turns the gap
 * between the screen width and configureWidth into equal transparent insets on both sides. The
 * window itself is stretched to full width, so the visible area is what lies between those insets.
 */
package com.cyvofen.ireading.fragment.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.view.WindowManager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.control.util.CommonUtils

/**
 * 配置dialog宽度
 */

abstract class FixedSizeDialog : BaseDialogFragment() {

    private val screenWidth by lazy {
        CommonUtils.getScreenWidth(requireActivity())
    }

    open fun configureWidth(): Int {
        // the dialog is never wider than [dialog_width_max]
        val defaultMaxWidth = resources.getDimensionPixelOffset(R.dimen.dialog_width_max)

        // add some padding with left and right
        val screenPadding = resources.getDimensionPixelOffset(R.dimen.dialog_horizontal_padding)

        // Example: screen 1080, padding 48, max 900 gives min(900, 984) = 900.
        return Math.min(defaultMaxWidth, screenWidth - screenPadding * 2)
    }

    override fun onStart() {
        super.onStart()

        // With screen 1080 and width 900: 90 + 0.5 = 90.5, and rint rounds half to even, giving
        // 90.
        val fittingHorMargin = Math.rint(
                ((screenWidth - configureWidth()) / 2f + 0.5f).toDouble()
        ).toFloat().toInt()

        dialog?.window?.let { window ->
            val d = InsetDrawable(ColorDrawable(Color.TRANSPARENT), fittingHorMargin, 0, fittingHorMargin, 0)
            window.setBackgroundDrawable(d)
        }

        val attrs = dialog?.window?.attributes
        // MATCH_PARENT lets the insets alone set the visible width, and WRAP_CONTENT lets the
        // height follow the content.
        dialog?.window?.attributes = attrs?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onCancelable(): Boolean = false
}
