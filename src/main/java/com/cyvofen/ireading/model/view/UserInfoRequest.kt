/*
 * Wraps the user-info fetch as a suspending no-argument function that returns whatever Result
 * NetWorker.getUserInfo produces.
 */
package com.cyvofen.ireading.model.view

import com.cyvofen.ireading.data.entities.UserInfo
import com.cyvofen.ireading.model.network.NetWorker
import com.cyvofen.ireading.model.network.response.Result

internal class UserInfoRequest : suspend () -> Result<UserInfo> {

    override suspend fun invoke(): Result<UserInfo> {
        return NetWorker.getUserInfo()
    }

}
