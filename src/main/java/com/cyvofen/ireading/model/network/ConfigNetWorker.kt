package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.api.CommonApi

class ConfigNetWorker : BaseNetWorker() {

    private val commonApi = create(CommonApi::class.java)

    /**
     * on: 0 off, 1 on; weekDays: a JSON array of week days (1 to 7).
     */
    suspend fun updateReminder(on: Int, hour: Int, minute: Int, weekDays: String) = commonApi.saveReminder(on, hour, minute, weekDays).awaitForResult()
}
