/*
 * Holds credit-screen state: credit info fetched through MineNetWorker is published to observable
 * LiveData, while exchanges return their result through a caller-supplied callback.
 */
package com.cyvofen.ireading.model.view

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.cyvofen.ireading.model.network.MineNetWorker
import com.cyvofen.ireading.model.network.PageReporter
import com.cyvofen.ireading.data.entities.CreditExchangeInfo
import com.cyvofen.ireading.data.entities.CreditsInfo

class CreditViewModel(application: Application) : BaseViewModel(application) {
    private val creditsInfoLive = MutableLiveData<CreditsInfo>()
    val creditsInfo: MutableLiveData<CreditsInfo>
        get() = creditsInfoLive

    private val mineNetWorker = MineNetWorker()
    fun requestCreditsInfo() {
        postDeferred({
            mineNetWorker.fetchCreditsInfo()
        }, {
            // postValue is used instead of setValue, so the update is accepted even when this
            // callback runs off the main thread.
            creditsInfoLive.postValue(it)
        })
    }

  fun customStat(pageName: String) {
        submit({
            PageReporter.report(pageName)
        }) {}
    }

  /**
   * res may receive null and is not routed through LiveData.
   */
  fun exchangeCredit(type: Int, res: (CreditExchangeInfo?) -> Unit) {
    postDeferred({
      mineNetWorker.exchange(type)
    }, {
      res(it)
    })
  }
}
