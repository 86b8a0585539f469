/*
 * Shows a prompt dialog on top of BaseCommonDialog. The newInstance overloads pack the message,
 * title, button labels, OK color, message gravity and screen location into the fragment's
 * arguments Bundle. The overridden hooks read those values back when the base dialog builds its
 * layout and buttons. Subclasses can change the message and alignment through the two open
 * configure methods.
 */
package com.cyvofen.ireading.fragment.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ResourceIds

/**
 * 对话框提示
 */
open class PromptDialog : BaseCommonDialog() {
  companion object {
    private const val ARG_MSG = "arg_message"

    private const val ARG_TITLE = "arg_title"

    private const val ARG_CANCEL = "arg_cancel"

    private const val ARG_OK = "arg_ok"

    private const val ARG_OK_COLOR = "arg_ok_color"

    private const val ARG_CUSTOM_BTN_COLOR = "arg_custom_color"

    private const val ARG_GRAVITY = "arg_gravity"

    private const val ARG_LOCATION = "arg_location"

    private const val MSG_GRAVITY_DEFAULT = Gravity.NO_GRAVITY

    private val LOCATION_DEFAULT: Location = Location.CENTER

    @JvmStatic
    fun newInstance(msg: String,
                    title: String = "",
                    cancel: String = "",
                    ok: String = ""): PromptDialog {
      // Passing 0 as the gravity equals Gravity.NO_GRAVITY, so this overload always gets automatic
      // alignment. Its okColor of 0 is never applied, because customButtonColor is false.
      return newInstance(msg, title, cancel, ok, 0, false, 0, LOCATION_DEFAULT)
    }

    @JvmStatic
    fun newInstance(msg: String,
                    title: String = "",
                    cancel: String = "",
                    ok: String = "",
                    location: Location): PromptDialog {
      return newInstance(msg, title, cancel, ok, 0, false, 0, location)
    }

    @JvmStatic
    fun newInstance(msg: String,
                    title: String = "",
                    cancel: String = "",
                    ok: String = "",
                    okColor: Int = 0,
                    customButtonColor:Boolean = false,
                    msgGravity: Int = MSG_GRAVITY_DEFAULT,
                    location: Location = LOCATION_DEFAULT): PromptDialog {
      val dialog = PromptDialog()
      val arg = Bundle()
      arg.putString(PromptDialog.ARG_MSG, msg)
      arg.putString(PromptDialog.ARG_TITLE, title)
      arg.putString(PromptDialog.ARG_CANCEL, cancel)
      arg.putString(PromptDialog.ARG_OK, ok)
      arg.putInt(PromptDialog.ARG_OK_COLOR, okColor)
      arg.putBoolean(PromptDialog.ARG_CUSTOM_BTN_COLOR, customButtonColor)
      arg.putInt(PromptDialog.ARG_GRAVITY, msgGravity)
      // Only the enum ordinal is stored, and onLocation turns it back by indexing
      // Location.values(). Reordering the constants of Location therefore changes what an existing
      // Bundle means.
      arg.putInt(PromptDialog.ARG_LOCATION, location.ordinal)
      dialog.arguments = arg
      return dialog
    }
  }

  override fun onLocation(): Location {
    // If the dialog has no arguments at all, it falls back to CENTER.
    return arguments?.getInt(ARG_LOCATION, LOCATION_DEFAULT.ordinal)?.let {
      Location.values()[it] }?: Location.CENTER
  }

  final override fun onLayoutId(): Int = R.layout.ee

  override fun onContentCreated(parent: ViewGroup, view: View?) {
    view?.findViewById<TextView>(ResourceIds.Id.prompt)?.let { promptTv ->
      promptTv.text = configureMessage()
      // 对齐方式，根据不同需求可进行自定义
      val gravity = configureGravity()
      // With the default gravity, the line count is not known until layout has run. A one-shot
      // global layout listener then centers text that fits on one line and left-aligns text that
      // wraps.
      if (gravity == MSG_GRAVITY_DEFAULT) {
        promptTv.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            promptTv.gravity = if (promptTv.lineCount <= 1) Gravity.CENTER else Gravity.LEFT
            // The listener removes itself after the first layout, so later layout passes do not
            // recompute the gravity.
            promptTv.viewTreeObserver.removeOnGlobalLayoutListener(this)
          }
        })
      } else {
        promptTv.gravity = gravity
      }
    }
  }

  override fun onConfigureTitle(v: TextView): Boolean {
    arguments?.getString(ARG_TITLE, "")?.let { title ->
      if (!TextUtils.isEmpty(title)) {
        v.text = title
        // The method returns false only when no title text was supplied.
        return true
      }
    }
    return false
  }

  override fun onConfigureNegative(v: Button): Boolean {
    super.onConfigureNegative(v)
    // An empty cancel label leaves the button's text as the layout or the base class set it. The
    // method still returns true.
    arguments?.getString(ARG_CANCEL,"")?.let {
      if (!TextUtils.isEmpty(it)) {
        v.text = it
      }
    }
    return true
  }

  override fun onConfigurePositive(v: Button): Boolean {
    super.onConfigurePositive(v)
    arguments?.getString(ARG_OK,"")?.let {
      if (!TextUtils.isEmpty(it)) {
        v.text = it
      }
    }
    // The color is applied only when the flag is set. This keeps the default okColor of 0, which
    // is a fully transparent ARGB value, off the button.
    if (arguments?.getBoolean(ARG_CUSTOM_BTN_COLOR) == true) {
      arguments?.getInt(ARG_OK_COLOR)?.let {
        v.setTextColor(it)
      }
    }
    return true
  }

  /**
   * 对齐方式的默认值：NO_GRAVITY表示由PromptDialog计算一个合适的结果。
   */
  protected open fun configureGravity(): Int {
    return arguments?.getInt(ARG_GRAVITY, MSG_GRAVITY_DEFAULT) ?: MSG_GRAVITY_DEFAULT
  }

  protected open fun configureMessage(): String {
    // A missing message becomes an empty string rather than null.
    return arguments?.getString(ARG_MSG) ?: ""
  }
}
