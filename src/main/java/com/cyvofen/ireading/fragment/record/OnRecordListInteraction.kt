/*
 * Declares callbacks that report whether content of a given class is empty, and the refresh state.
 */
package com.cyvofen.ireading.fragment.record

interface OnRecordListInteraction {
    fun onContentDataChange(cls: Class<Any>, empty: Boolean)

    fun onPostRefresh(refresh: Boolean)
}
