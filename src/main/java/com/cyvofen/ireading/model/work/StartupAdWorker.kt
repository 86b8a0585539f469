/*
 * Refreshes the cached startup ads for a screen size. It fetches the ad list for the input width
 * and height and updates entries already cached. It downloads each new ad's image to the file the
 * cache assigns to that ad's id. A new ad is inserted only if its file then holds data, so a
 * failed download leaves no entry. Each return path reports success.
 */
package com.cyvofen.ireading.model.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvofen.ireading.model.db.PreviewAdsCache
import com.cyvofen.ireading.model.network.BasicNetWorker
import com.cyvofen.ireading.data.entities.PreviewAds
import com.cyvofen.ireading.data.entities.PreviewAdsInfo
import com.cyvofen.ireading.model.network.response.ResultSuccess
import com.cyvofen.client.framework.network.http.download.Downloader
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class StartupAdWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val api = BasicNetWorker()
        val width = inputData.getInt("width", 0)
        val height = inputData.getInt("height", 0)
        // Zero is also the value read when a key is missing, so a missing or zero size ends the
        // job before any request.
        if (width == 0 || height == 0) {
            return Result.success()
        }

        val result = api.fetchPreviewAds(width, height)
        if (result is ResultSuccess<*>) {
            val ads = (result.data as PreviewAdsInfo).ads
            if (ads?.isNotEmpty() == true) {
                val adsCacheManager = PreviewAdsCache(applicationContext)

                val downloadList = arrayListOf<PreviewAds>()

                // Ads already cached get their entry updated, the rest are downloaded
                for (ad in ads) {
                    val cacheAdsEntry = adsCacheManager.findAd(ad.adsId)
                    if (cacheAdsEntry == null) {
                        downloadList.add(ad)
                    } else {
                        adsCacheManager.updateAd(cacheAdsEntry, ad)
                    }
                }

                if (downloadList.size > 0) {
                    // One builder serves all downloads: each request sets its own URL and target
                    // path, while these timeouts apply to every request.
                    val builder = Downloader.DownloadBuilder()
                    builder.setConnectionTimeout(3000)
                    builder.setReadTimeout(5000)

                    for (ads in downloadList) {
                        val request = builder.setUrl(ads.image)
                            .setTargetPath(adsCacheManager.fileFor(ads.adsId).absolutePath)
                            .build()

                        request.download()
                        if (isFileExistsAndNotEmpty(File(request.targetPath))) {
                            adsCacheManager.insert(ads)
                        }
                    }
                }
            }
        }

        return Result.success()
    }

    /**
     * A file counts as downloaded if it exists and readLine returns a line, which needs at least
     * one byte. Any read error counts as not downloaded.
     */
    private fun isFileExistsAndNotEmpty(file: File): Boolean {
        if (file.exists()) {
            try {
                BufferedReader(FileReader(file)).use { bufferedReader ->
                    return bufferedReader.readLine() != null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return false
    }
}
