/*
 * Loads an album's details and removes the current plan through HttpHelper, publishing results to
 * LiveData and reporting each request's start, success or error, and finish to mListener. Detail
 * requests count as refreshes once a detail has loaded successfully, while plan removal always
 * reports as a refresh. Both subscriptions are kept so onCleared can unsubscribe them.
 */
package com.cyvofen.ireading.fragment.album

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.cyvofen.ireading.data.HttpHelper
import com.cyvofen.ireading.data.entities.AlbumDetailInfo
import com.cyvofen.ireading.data.entities.CommonResponse
import com.cyvofen.ireading.model.view.BaseModel
import rx.Subscription
import rx.functions.Action0
import rx.functions.Action1

class AlbumDetailModel(application: Application): BaseModel(application) {

    companion object {
        private val TAG = AlbumDetailModel::class.java.simpleName
    }

    private var detailSubscription: Subscription? = null
    private var removePlanSubscription: Subscription? = null

    private val mAlbumDetailLiveData = MutableLiveData<AlbumDetailInfo>()

    /**
     * Holds the errorCode of a plan-removal response, or -1 when the request throws.
     */
    private val mPlanRemoveLiveData = MutableLiveData<Int>()

    /**
     * Last successful detail; a non-null value makes later detail requests count as refreshes.
     */
    private var albumDetailInfo: AlbumDetailInfo? = null

    override fun onCleared() {
        super.onCleared()
        detailSubscription?.unsubscribe()
        removePlanSubscription?.unsubscribe()
    }

    fun getAlbumDetailLiveData(): MutableLiveData<AlbumDetailInfo> {
        return mAlbumDetailLiveData
    }

    fun getPlanRemoveLiveData(): MutableLiveData<Int> {
        return mPlanRemoveLiveData
    }

    fun requestAlbumDetailInfo(id: Int) {
        // The first call gives false (initial load); any call after a success gives true.
        val forRefresh = (albumDetailInfo != null)
        mListener?.onRequestStart(forRefresh)
        detailSubscription = HttpHelper.getAlbum(id)
                .subscribe(Action1<AlbumDetailInfo>{
                    // A nonzero errorCode sets the LiveData to null and reports an error, but
                    // albumDetailInfo keeps its previous value.
                    if (it.errorCode == 0) {
                        mAlbumDetailLiveData.value = it
                        mListener?.onRequestSuccess(forRefresh)
                        albumDetailInfo = it
                    } else {
                        Log.e(TAG, "error info: $it")
                        mAlbumDetailLiveData.value = null
                        mListener?.onRequestError(forRefresh)
                    }
                }, Action1<Throwable> {
                    Log.e(TAG, "$it")
                    mAlbumDetailLiveData.value = null
                    mListener?.onRequestError(forRefresh)
                }, Action0 {
                    mListener?.onRequestFinish(forRefresh)
                })

    }

    fun removeCurrentPlan() {
        mListener?.onRequestStart(true)
        removePlanSubscription = HttpHelper.removeCurrentPlan()
                .subscribe(Action1<CommonResponse> {
                    // Any errorCode is forwarded and success is reported even when it is nonzero,
                    // so observers must check the value.
                    mPlanRemoveLiveData.value = it.errorCode
                    mListener?.onRequestSuccess(true)
                }, Action1<Throwable> {
                    it.printStackTrace()
                    mPlanRemoveLiveData.value = -1
                    mListener?.onRequestError(true)
                }, Action0 {
                    mListener?.onRequestFinish(true)
                })
    }
}
