/*
 * Function object whose every call builds a new SuspendHelper.
 */
package com.cyvofen.ireading.fragment.album

import com.cyvofen.ireading.model.SuspendHelper

private object NetworkHelperProvider : () -> SuspendHelper {
    override fun invoke(): SuspendHelper {
        return SuspendHelper()
    }
}
