package com.cyvofen.ireading.fragment.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyvofen.ireading.R

abstract class BaseDialogFragment : DialogFragment() {

    companion object {
        private val TAG = BaseDialogFragment::class.java.simpleName
    }

    /**
     * Not saved, so it is null after recreation.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NORMAL, onTheme())
        isCancelable = onCancelable()
    }

    /**
     * Any exception is logged and swallowed, so a failed show leaves no trace for the caller.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            /*
             * try add fragment to fragment manager;
             * any stale state of this fragment is removed before it is added again
             */
            val oldFragment = manager?.findFragmentByTag(tag)
            // Any fragment already under this tag makes the call a no-op, even if it is another
            // instance.
            if (null != oldFragment) {
                Log.d(TAG, "show: already added")
                return
            }
            // Removal and re-add are separate commits, so this instance's stale state is cleared
            // first.
            manager?.beginTransaction()?.remove(this)?.commit()
            manager?.beginTransaction()?.add(this, tag)?.commit()
        } catch (e: Exception) {
            /*
             * there is a chance that the state of the activity has been saved
             *   by then, the dialog is actually not able to be shown.
             */
            Log.e(TAG, "show: " + e)
        }
    }

    override fun dismiss() {
        try {
            // Allowing state loss avoids the exception after the host's state is saved.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            /*
             * there is a chance that the state of the activity has been saved
             *   by then, the dialog is actually not able to be dismissed.
             */
            Log.e(TAG, "dismiss: " + e)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissListener?.onDismiss(dialog)
    }

    fun setOnDismissListener(l: DialogInterface.OnDismissListener): BaseDialogFragment {
        dismissListener = l
        return this
    }

    /**
     * subclass can override this
     */
    protected open fun onTheme(): Int {
        return R.style.f4
    }

    /**
     * subclass can override this
     */
    protected open fun onCancelable(): Boolean {
        return true
    }
}
