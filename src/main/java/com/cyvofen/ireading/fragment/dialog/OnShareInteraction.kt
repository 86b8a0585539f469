package com.cyvofen.ireading.fragment.dialog

import com.cyvofen.ireading.control.auth.share.ShareChannel

/**
 * What a check-in dialog does once one of its shares went out.
 */
interface OnShareInteraction {
    fun onShareSuccess(media: ShareChannel?)
}
