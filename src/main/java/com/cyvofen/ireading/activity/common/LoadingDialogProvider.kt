package com.cyvofen.ireading.activity.common

import com.cyvofen.ireading.fragment.dialog.LoadingDialog

/**
 * A function object that creates a new LoadingDialog on every call.
 */
val LoadingDialogProvider = object : ()->LoadingDialog {
    override fun invoke(): LoadingDialog {
        return LoadingDialog()
    }
}
