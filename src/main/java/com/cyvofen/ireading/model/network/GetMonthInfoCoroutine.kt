/*
 * Suspends on NetWorker.planApi's month-info request, returning its Response.
 */
package com.cyvofen.ireading.model.network

class GetMonthInfoCoroutine(private val offset: Int, private val buid: Int){
    suspend operator fun invoke() = NetWorker.planApi.getMonthInfoAsync(offset,buid).await()

}
