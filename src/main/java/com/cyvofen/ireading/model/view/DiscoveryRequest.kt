/*
 * Wraps the discovery fetch as a suspending no-argument function that returns whatever Result
 * NetWorker.getDiscoveryInfo produces.
 */
package com.cyvofen.ireading.model.view

import com.cyvofen.ireading.data.entities.DiscoveryInfo
import com.cyvofen.ireading.model.network.NetWorker
import com.cyvofen.ireading.model.network.response.Result

internal class DiscoveryRequest : suspend () -> Result<DiscoveryInfo> {

    override suspend fun invoke(): Result<DiscoveryInfo> {
        return NetWorker.getDiscoveryInfo()
    }

}
