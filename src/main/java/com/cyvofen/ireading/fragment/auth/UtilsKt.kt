package com.cyvofen.ireading.fragment.auth

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.cyvofen.ireading.extension.click

/**
 * Shows [clear] only while the field has text and empties the field when it is clicked;
 * [after] is called after every text change.
 */
fun EditText.addEditListener(clear: View? = null, after: ((Editable?) -> Unit)? = null) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            clear?.let {
                it.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            after?.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })

    // The clear view's visibility changes only after a text change, not when the listener is
    // added.
    clear?.let {
        it.click {
            // Clearing fires afterTextChanged, which hides the clear view and runs after.
            setText(null)
            requestFocus()
        }
    }
}
