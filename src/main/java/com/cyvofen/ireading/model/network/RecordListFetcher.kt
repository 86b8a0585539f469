/*
 * Calling this object suspends on the mine API's record list request and returns the Response for
 * callers to check.
 */
package com.cyvofen.ireading.model.network

import com.cyvofen.ireading.model.network.entities.RecordListInfo
import retrofit2.Response

internal object RecordListFetcher {
    suspend operator fun invoke(): Response<RecordListInfo> = NetWorker.mineApi.getRecordListAsync().await()
}
