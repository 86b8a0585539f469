/*
 * Fetches album info through NetWorker.getMyAlbumsInfo using postDeferred and publishes it in a
 * LiveData. Listener callbacks run with the default id and flags.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.cyvofen.ireading.model.Action
import com.cyvofen.ireading.model.network.NetWorker
import com.cyvofen.ireading.model.network.response.Result
import com.cyvofen.ireading.model.network.response.ResultError
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.ireading.model.network.entities.MyAlbumsInfo

class MyAlbumsModel(application: Application) : BaseModel(application) {
    val myAlbumInfoLiveData = MutableLiveData<MyAlbumsInfo>()


    fun requestMyAlbums() {
        // No requestId is passed, so the id is the hash of this lambda, created anew on each call.
        postDeferred({ NetWorker.getMyAlbumsInfo() }, object : Action<Result<MyAlbumsInfo>> {
            override fun call(t: Result<MyAlbumsInfo>) {
                if (t is ResultSuccess) {
                    // r is invoked inside a handler post on the main looper, so the value can be
                    // set directly.
                    myAlbumInfoLiveData.value = t.data
                } else if (t is ResultError) {
                    // On error null is set, so observers must handle a null album info.
                    myAlbumInfoLiveData.value = null
                }
            }
        })
    }
}
