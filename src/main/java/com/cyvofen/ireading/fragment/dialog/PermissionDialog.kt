/*
 * A non-cancelable, centred prompt dialog with left-aligned content, created through newInstance,
 * which stores an optional title and a message in its arguments Bundle. The base dialog later
 * reads them back through the configure hooks. An empty or missing title falls back to a string
 * resource, and a missing message becomes an empty string.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import com.cyvofen.ireading.R

class PermissionDialog: PromptDialog() {

    override fun onLocation(): BaseDialog.Location {
        return BaseDialog.Location.CENTER_EXPANDED
    }

    override fun onConfigureTitle(v: TextView): Boolean {
        val title = arguments?.getString(ARG_PERMISSION_TITLE)
        // isNullOrEmpty covers both a null arguments Bundle and the empty default title from
        // newInstance, so either case shows the fallback resource.
        v.text = if (title.isNullOrEmpty()) {
            getString(R.string.f2)
        } else {
            title
        }

        return true
    }

    override fun onConfigureNegative(v: Button): Boolean {
        // The base setup runs first, so the label assigned next is the one left on the button.
        super.onConfigureNegative(v)
        v.text = getString(R.string.ch)
        return true
    }

    override fun onConfigurePositive(v: Button): Boolean {
        super.onConfigurePositive(v)
        v.text = getString(R.string.ci)
        return true
    }

    override fun configureGravity(): Int {
        return Gravity.LEFT
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCancelable(): Boolean {
        return false
    }

    override fun configureMessage(): String {
        return arguments?.getString(ARG_PERMISSION_MSG) ?: ""
    }

    companion object {
        private const val ARG_PERMISSION_TITLE = "arg_permission_title"
        private const val ARG_PERMISSION_MSG = "arg_permission_msg"

        /**
         * The empty default for permissionTitle is what makes onConfigureTitle use its fallback.
         */
        fun newInstance(
            permissionMsg: String,
            permissionTitle: String = ""
        ): PermissionDialog {
            return PermissionDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_PERMISSION_TITLE, permissionTitle)
                    putString(ARG_PERMISSION_MSG, permissionMsg)
                }
            }
        }
    }
}
