/*
 * Keeps the current user's info for observers. requestUserInfo runs the network fetch through
 * postDeferred and posts the returned UserInfo into a private holder, which userInfo exposes
 * read-only.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyvofen.ireading.model.network.BasicNetWorker
import com.cyvofen.ireading.data.entities.UserInfo

class StartingModel(application: Application) : BaseViewModel(application) {

    private val _userInfo = MutableLiveData<UserInfo>()

    val userInfo: LiveData<UserInfo>
        get() = _userInfo

    /**
     * The worker is created on first use only.
     */
    private val netWorker by lazy {
        BasicNetWorker()
    }

    fun requestUserInfo() {
        postDeferred(
            f = { netWorker.fetchUserInfo() },
            res = { _userInfo.postValue(it) }
        )
    }
}
