/*
 * Saves one named config value, or reads the reminder settings, through CommonApi. Both calls
 * suspend until awaitForResult returns.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.CommonApi

class OldNetWorker : BaseNetWorker() {

    private val commonApi = create(CommonApi::class.java)

    suspend fun updateUserConfig(name: String, value: String) = commonApi.saveConfig(name, value).awaitForResult()

    suspend fun getReminderInfo() = commonApi.getReminderInfo().awaitForResult()
}
