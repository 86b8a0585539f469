package com.cyvofen.ireading.fragment.dialog

/**
 * Click callbacks of the confirm dialogs, under each name the screens use; each does nothing until
 * overridden.
 */
object DialogCallbacks {
    open class Listener : BaseCommonDialog.OnDialogFragmentInteractionAdapter()
    open class Simple : Listener()
    open class SimpleCallback : Listener()
    open class Default : Listener()
    open class Adapter : Listener()
    open class OnDialogClickListener : Listener()
}
