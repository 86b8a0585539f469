/*
 * Shows toasts from view models, contexts and fragments, and every overload routes into makeToast.
 * A non-blank message is shown as it is. A blank message makes makeToast derive text from the
 * throwable and fall back to a generic string. The throwable overloads pass no message, so the
 * default empty one always triggers that derivation.
 */
package com.cyvofen.ireading.control.util

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import com.cyvofen.ireading.R
import com.cyvofen.error2.LogicException
import java.net.UnknownHostException

/**
 * Walks the cause chain from the outermost throwable inward and returns at the first match. For
 * example, a RuntimeException whose cause is an UnknownHostException yields the ca string. The
 * result is null when neither type appears or throwable is null.
 */
private fun handleException(context: Context, throwable: Throwable?): String? {
    var error: Throwable? = throwable
    while (error != null) {
        if (error is LogicException) {
            return error.message
        } else if (error is UnknownHostException) {
            return context.getString(R.string.ca)
        }
        error = error.cause
    }
    return null
}

private fun makeToast(context: Context, message:CharSequence = "", throwable: Throwable? = null, duration:Int = Toast.LENGTH_SHORT) {
    // isBlank treats whitespace-only text like empty text, so toast("  ") also takes the throwable
    // path. A LogicException with a null message falls through the elvis to the c_ string.
    val makeMsg = if (message.isBlank()) {
        handleException(context, throwable) ?: context.getString(R.string.c_)
    } else {
        message
    }

    Toast.makeText(context, makeMsg, duration).show()
}

/**
 * Toast a message
 */
fun AndroidViewModel.toast(@StringRes messageId: Int, duration:Int = Toast.LENGTH_SHORT) {
    val message = getApplication<Application>().getString(messageId)
    makeToast(getApplication(), message, duration = duration)
}

/**
 * Toast a message
 */
fun AndroidViewModel.toast(message:CharSequence, duration:Int = Toast.LENGTH_SHORT) {
    makeToast(getApplication(), message, duration = duration)
}

/**
 * Toast a message
 */
fun AndroidViewModel.toast(throwable: Throwable?, duration:Int = Toast.LENGTH_SHORT) {
    makeToast(getApplication(), throwable = throwable, duration = duration)
}

/**
 * Toast a message
 */
fun Context.toast(@StringRes messageId: Int, duration:Int = Toast.LENGTH_SHORT) {
    val message = getString(messageId)
    makeToast(this, message, duration = duration)
}

/**
 * Toast a message
 */
fun Context.toast(message:CharSequence, duration:Int = Toast.LENGTH_SHORT) {
    makeToast(this, message, duration = duration)
}

/**
 * Toast a message
 */
fun Context.toast(throwable: Throwable?, duration:Int = Toast.LENGTH_SHORT) {
    makeToast(this, throwable = throwable, duration = duration)
}

/**
 * Toast a message
 */
fun Fragment.toast(@StringRes messageId: Int, duration:Int = Toast.LENGTH_SHORT) {
    // requireContext throws when the fragment is not attached, so the Fragment overloads must be
    // called while it is attached.
    val message = requireContext().getString(messageId)
    makeToast(requireContext(), message, duration = duration)
}

/**
 * Toast a message
 */
fun Fragment.toast(message:CharSequence, duration:Int = Toast.LENGTH_SHORT) {
    makeToast(requireContext(), message, duration = duration)
}

/**
 * Toast a message
 */
fun Fragment.toast(throwable: Throwable?, duration:Int = Toast.LENGTH_SHORT) {
    makeToast(requireContext(), throwable = throwable, duration = duration)
}

fun toast(
    context: Context,
    message: CharSequence = "",
    throwable: Throwable? = null,
    duration: Int = Toast.LENGTH_SHORT
) = makeToast(context, message, throwable, duration)
