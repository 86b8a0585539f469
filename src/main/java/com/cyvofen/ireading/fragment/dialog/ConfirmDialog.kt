/*
 * Every factory funnels into build. build takes the arguments bundle of the dialog that
 * newInstance returns for the given texts, colour and location, then adds three flags: cancelable,
 * reversed button order and confirm-only. The instance methods read these flags back. onStart and
 * onCancelable use the cancelable flag, onConfigureNegative uses confirm-only, and
 * onConfigurePositive uses the reversed order. Callers attach one click listener through any of
 * the setter aliases and chain the result, because each one returns this dialog.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.cyvofen.ireading.ResourceIds

/**
 * A prompt that asks the user to confirm: message, optional title, a negative and a positive button
 * whose clicks reach the callbacks set on it.
 */
class ConfirmDialog : PromptDialog() {

    companion object {
        /**
         * Keys of the three flags that build adds to the base arguments.
         */
        private const val ARG_CANCELABLE = "arg_confirm_cancelable"
        private const val ARG_REVERSED = "arg_confirm_reversed"
        private const val ARG_CONFIRM_ONLY = "arg_confirm_only"

        /**
         * cancelText/negativeText name the negative button, confirmText/okText/positiveText the
         * positive one; a positive colour is applied when highlightPositive is set.
         */
        @JvmStatic
        fun newInstance(msg: String,
                        title: String = "",
                        cancelText: String = "",
                        confirmText: String = "",
                        negativeText: String = cancelText,
                        positiveText: String = confirmText,
                        okText: String = positiveText,
                        positiveColor: Int = 0,
                        highlightPositive: Boolean = false,
                        location: BaseDialog.Location = BaseDialog.Location.CENTER): ConfirmDialog {
            // Always not cancelable, in normal order and with both buttons. The texts fall through
            // the defaults: newInstance(msg, cancelText = "No", confirmText = "Yes") gives a
            // negative "No" and an ok "Yes", and an explicit okText overrides both confirmText and
            // positiveText.
            return build(msg, title, negativeText, okText, positiveColor, highlightPositive, location,
                    cancelable = false, reversed = false, confirmOnly = false)
        }

        @JvmStatic
        fun create(msg: String,
                   title: String? = null,
                   negativeText: String? = null,
                   positiveText: String? = null,
                   positiveColor: Int = 0,
                   isReverseNegativePositionOrder: Boolean = false): ConfirmDialog {
            // Null texts become empty strings, and the positive button is highlighted exactly when
            // positiveColor is non-zero: 0 gives no highlight, any other colour gives one.
            return build(msg, title ?: "", negativeText ?: "", positiveText ?: "", positiveColor,
                    positiveColor != 0, BaseDialog.Location.CENTER,
                    cancelable = false, reversed = isReverseNegativePositionOrder, confirmOnly = false)
        }

        /**
         * A notice with the positive button alone; with forceConfirm it cannot be cancelled.
         */
        @JvmStatic
        fun newNotice(msg: String, title: String = "", confirmText: String = "",
                      forceConfirm: Boolean = false): ConfirmDialog {
            // The negative text is empty and confirm-only is set, so onConfigureNegative returns
            // false. forceConfirm = true makes the notice not cancelable, and the default false
            // makes it cancelable.
            return build(msg, title, "", confirmText, 0, false, BaseDialog.Location.CENTER,
                    cancelable = !forceConfirm, reversed = false, confirmOnly = true)
        }

        private fun build(msg: String, title: String, negativeText: String, positiveText: String,
                          positiveColor: Int, highlightPositive: Boolean, location: BaseDialog.Location,
                          cancelable: Boolean, reversed: Boolean, confirmOnly: Boolean): ConfirmDialog {
            // If the dialog returned here has no arguments, an empty bundle is used, and only the
            // three flags end up in it.
            val args = newInstance(msg, title, negativeText, positiveText, positiveColor,
                    highlightPositive, 0, location).arguments ?: Bundle()
            args.putBoolean(ARG_CANCELABLE, cancelable)
            args.putBoolean(ARG_REVERSED, reversed)
            args.putBoolean(ARG_CONFIRM_ONLY, confirmOnly)
            // A fresh ConfirmDialog receives the bundle; the dialog newInstance built is used only
            // for its arguments.
            return ConfirmDialog().apply { arguments = args }
        }
    }

    object ConfirmDialogBuilder {
        @JvmStatic
        fun create(msg: String,
                   title: String = "",
                   negativeText: String = "",
                   positiveText: String = "",
                   positiveTextColor: Int = 0,
                   cancelable: Boolean = false,
                   location: BaseDialog.Location = BaseDialog.Location.CENTER): ConfirmDialog {
            // Unlike the companion factories, this one passes cancelable through. The highlight
            // again follows a non-zero text colour.
            return build(msg, title, negativeText, positiveText, positiveTextColor,
                    positiveTextColor != 0, location, cancelable, reversed = false, confirmOnly = false)
        }
    }

    /**
     * All five aliases go through listen and return the same dialog, so any of them can end a
     * chain of calls.
     */
    fun setCallbacks(callbacks: OnDialogFragmentInteraction): ConfirmDialog = listen(callbacks)
    fun setCallback(callback: OnDialogFragmentInteraction): ConfirmDialog = listen(callback)
    fun setListener(listener: OnDialogFragmentInteraction): ConfirmDialog = listen(listener)
    fun setDialogListener(listener: OnDialogFragmentInteraction): ConfirmDialog = listen(listener)
    fun build(listener: OnDialogFragmentInteraction): ConfirmDialog = listen(listener)

    private fun listen(listener: OnDialogFragmentInteraction): ConfirmDialog {
        setOnDialogFragmentInteraction(listener)
        return this
    }

    /**
     * Missing arguments or a missing key both give false, so a dialog made without build is not
     * cancelable.
     */
    override fun onCancelable(): Boolean = arguments?.getBoolean(ARG_CANCELABLE) ?: false

    override fun onStart() {
        super.onStart()
        // BaseDialog makes centred dialogs not cancelable; the cancelable argument decides instead.
        isCancelable = onCancelable()
    }

    override fun onConfigureNegative(v: Button): Boolean {
        super.onConfigureNegative(v)
        // The base configuration still runs. The result is false only when the confirm-only flag
        // is set, and true for dialogs without arguments.
        return arguments?.getBoolean(ARG_CONFIRM_ONLY) != true
    }

    override fun onConfigurePositive(v: Button): Boolean {
        // The base result is returned unchanged; reversing only moves views.
        val configured = super.onConfigurePositive(v)
        if (arguments?.getBoolean(ARG_REVERSED) == true) {
            // The positive button goes first, the negative second.
            (v.parent.parent as LinearLayout).run {
                // The ok container is looked up in the button's grandparent, which must be a
                // LinearLayout, then removed and re-added at index 0 so it comes first.
                val ok = findViewById<android.view.View>(ResourceIds.Id.ok_container)
                removeView(ok)
                addView(ok, 0)
            }
        }
        return configured
    }
}
