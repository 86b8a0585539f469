/*
 * Wraps the mine-info fetch as a suspending no-argument function that returns whatever Result
 * NetWorker.getMineInfo produces.
 */
package com.cyvofen.ireading.model.view

import com.cyvofen.ireading.data.entities.MineInfo
import com.cyvofen.ireading.model.network.NetWorker
import com.cyvofen.ireading.model.network.response.Result

internal class MineRequest : suspend () -> Result<MineInfo> {
    override suspend fun invoke(): Result<MineInfo> {
        return NetWorker.getMineInfo()
    }
}
