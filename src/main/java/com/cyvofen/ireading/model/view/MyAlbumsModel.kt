package com.cyvofen.ireading.model.view

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.cyvofen.ireading.model.Action
import com.cyvofen.ireading.model.network.NetWorker
import com.cyvofen.ireading.model.network.Result
import com.cyvofen.ireading.model.network.api.MyAlbumsInfo

class MyAlbumsModel(application: Application) : BaseModel(application) {
    val myAlbumInfoLiveData = MutableLiveData<MyAlbumsInfo>()


    fun requestMyAlbums() {
        // No requestId is passed, so it defaults to this lambda's hashCode.
        postDeferred({ NetWorker.getRecordChart() }, object : Action<Result<MyAlbumsInfo>> {
            override fun call(t: Result<MyAlbumsInfo>) {
                if (t is Result.Success) {
                    myAlbumInfoLiveData.a(t.data)
                } else if (t is Result.Error) {
                    // On error null is passed to a, so observers must handle a null album info.
                    myAlbumInfoLiveData.a(null)
                }
            }
        })
    }
}
