/*
 * Runs album and reading-plan network requests through the base class's postDeferred and publishes
 * each result to its own LiveData for the UI to observe. Each public method hands postDeferred a
 * request lambda and a callback that stores the result with postValue, so results may arrive off
 * the main thread.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.cyvofen.ireading.model.network.AlbumsNetWorker
import com.cyvofen.ireading.model.network.PlanAdjustNetWorker
import com.cyvofen.ireading.data.entities.AlbumDetailInfo
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.model.network.entities.MyAlbumsInfo

class AlbumsModel(application: Application) : BaseViewModel(application) {

    val myAlbumInfoLiveData: MutableLiveData<MyAlbumsInfo> = MutableLiveData()

    val albumDetailInfoLiveData: MutableLiveData<AlbumDetailInfo?> = MutableLiveData()

    val resetAlbumLiveData : MutableLiveData<CommonResponse?> = MutableLiveData()

    val starAlbumLiveData : MutableLiveData<CommonResponse?> = MutableLiveData()

    val savePlanLiveData: MutableLiveData<CommonResponse?> = MutableLiveData()

    val albumIdLiveData : MutableLiveData<Int> = MutableLiveData()

    /**
     * Both workers are built lazily, on the first request that uses them.
     */
    private val albumsNetWorker : AlbumsNetWorker by lazy {
        AlbumsNetWorker()
    }
    private val planNetWorker : PlanAdjustNetWorker by lazy {
        PlanAdjustNetWorker()
    }

    fun requestAlbumDetailInfo(id: Int) {
        postDeferred({
            albumsNetWorker.getAlbumDetailInfo(id)
        }, {
            // The id is posted beside the detail so observers can tell which album a possibly null
            // detail belongs to.
            albumIdLiveData.postValue(id)
            albumDetailInfoLiveData.postValue(it)
        })
    }

    fun requestMyAlbums() {
        postDeferred({
            albumsNetWorker.getMyAlbums()
        }, {
            myAlbumInfoLiveData.postValue(it)
        })
    }

    /**
     * This and the next two write requests pass true to postDeferred; the two read requests do
     * not.
     */
    fun resetAlbum(id: Int) {
        postDeferred({
            albumsNetWorker.resetAlbum(id)
        }, {
            resetAlbumLiveData.postValue(it)
        }, true)
    }

    fun savePlan(id:Int,articleNum: Int) {
        postDeferred({
            planNetWorker.savePlan(id,articleNum)
        }, {
            savePlanLiveData.postValue(it)
        }, true)
    }

    fun starAlbum(id : Int,command: Command) {
        postDeferred({
            // The command is sent as its value() form.
            albumsNetWorker.starAlbum(id,command.value())
        }, {
            starAlbumLiveData.postValue(it)
        }, true)
    }
}
