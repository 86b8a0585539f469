/*
 * Downloads an APK from a given URL inside a foreground service, shows its progress in a
 * notification and then hands the file to the system package installer. The static start() passes
 * the URL in the intent. onStartCommand posts the progress notification, then starts the download
 * on an IO thread. DownloadCallback sends each progress value to updateNotificationProgress, which
 * at 100 opens the installer directly or turns the notification into an install prompt.
 * showNotification must run before any progress update, because it sets the notification manager
 * and builder that the later updates reuse.
 */
package com.cyvofen.ireading.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import com.cyvofen.client.framework.network.http.download.SyncDownloadManager
import com.cyvofen.ireading.R
import com.cyvofen.ireading.ReadApp

import java.io.File

import rx.Observable
import rx.schedulers.Schedulers

class VersionUpdateService : Service() {

    /**
     * Built on first use, then reused, so the delete, the download target and the install intent
     * all refer to the same file in the app's own external files directory.
     */
    private val apkFilePath: String by lazy {
        StringBuilder().apply {
            val appExternalDir = getExternalFilesDir(null)
            append(appExternalDir?.absolutePath).append(File.separator).append("bcz_ireading.apk")
        }.toString()
    }

    private fun getInstallIntent(context: Context, apkPath: String): Intent? {
        val intent = Intent()
        val apkFile = File(apkPath)
        if (!apkFile.exists()) {
            Log.e(TAG, "$apkPath does not exist!")
            return null
        }
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val apkUri = FileProvider.getUriForFile(context, "com.cyvofen.ireading.fileprovider", apkFile)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        }
        return intent
    }

    private var notificationManager: NotificationManager? = null
    /**
     * Set only by showNotification; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var downloadingBuilder: NotificationCompat.Builder

    private fun showNotification(context: Context) {
        notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(REMIND_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager?.createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(context, REMIND_CHANNEL_ID)
        builder.setContentTitle(context.getString(R.string.new_version_downloading))
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        builder.setOnlyAlertOnce(true)
        builder.setSmallIcon(R.drawable.ic_notification_small)
        // The bar's maximum is 100, so progress values are treated as percentages.
        builder.setProgress(100, 0, false)
        builder.setOngoing(true)
        downloadingBuilder = builder
        startForeground(NOTIFICATION_ID, builder.build())
    }

    private fun startDownloading(apkUrl: String) {
        Observable.create<SyncDownloadManager> {
            // An old APK is removed first, so the install step cannot pick up a file left over
            // from an earlier download.
            val fileToDelete = File(apkFilePath)
            if (fileToDelete.exists()) {
                fileToDelete.delete()
            }

            val downloadTask = SyncDownloadManager.Builder()
                    .setUrl(apkUrl)
                    .setTarget(apkFilePath)
                    .setCallback(DownloadCallback())
                    .build()

            it.onNext(downloadTask)
            it.onCompleted()
        }.subscribeOn(Schedulers.io()).flatMap {
            return@flatMap Observable.just(it.download())
        }.subscribe()
    }

    private fun updateNotificationProgress(progress: Int) {
        // For example, 42 moves the bar to 42 of 100, and any value of 100 or more goes to the
        // install branch.
        if (progress < 100) {
            downloadingBuilder.setProgress(100, progress, false)
            notificationManager?.notify(NOTIFICATION_ID, downloadingBuilder.build())
        } else {
            // If the APK is missing, the progress notification is removed and nothing is offered
            // for install.
            val intent = getInstallIntent(this, apkFilePath) ?: run {
                notificationManager?.cancel(NOTIFICATION_ID)
                return
            }
            val app = ReadApp.getAppContext() as ReadApp
            // When ReadApp reports that it is in the foreground, the installer opens at once and
            // the notification is dropped.
            if (app.isForeground()) {
                stopForeground(true)
                startActivity(intent)
                stopSelf()
                return
            }
            downloadingBuilder.setContentTitle(getString(R.string.new_version_downloaded))
            // FLAG_ONE_SHOT lets the install prompt be used only once, and FLAG_IMMUTABLE is added
            // on Android 6.0 and later.
            val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0))
            downloadingBuilder.setFullScreenIntent(pendingIntent, true)
            downloadingBuilder.setAutoCancel(true)
            downloadingBuilder.setProgress(100, progress, false)
            notificationManager?.notify(NOTIFICATION_ID, downloadingBuilder.build())
            // STOP_FOREGROUND_DETACH keeps the finished notification on screen after the service
            // stops, and it exists only from Android 7.0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_DETACH)
            }
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without a URL extra no notification or download is started.
        intent?.getStringExtra(ARG_URL)?.let { apkUrl ->
            showNotification(this)
            startDownloading(apkUrl)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    inner class DownloadCallback: SyncDownloadManager.DownloadCallback {
        override fun onStart() {
            // The download calls back on its worker thread, and a toast needs the main looper.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(this@VersionUpdateService, R.string.download_started, Toast.LENGTH_SHORT).show()
            }
            // Resets the bar to zero. The notification update needs no main thread, unlike the
            // toast.
            updateNotificationProgress(0)
        }

        override fun onStop() {
            // A failed download takes its progress notification away and ends the service.
            stopForeground(true)
            stopSelf()
        }

        override fun onProgress(progress: Int) {
            // Each value reported by the download is passed on unchanged.
            updateNotificationProgress(progress)
        }

        override fun onStartDecompress() {

        }

        override fun onComplete(success: Boolean, target: String?, errCode: Int) {

        }
    }

    companion object {
        private const val ARG_URL = "apk_url"
        private const val REMIND_CHANNEL_ID = "com.cyvofen.ireading.new_version_downloading"
        private val TAG = VersionUpdateService::class.java.simpleName
        private const val CHANNEL_NAME = "新版本下载"
        private const val NOTIFICATION_ID = 1001

        /**
         * Entry point for callers, which puts the URL under ARG_URL so that onStartCommand can
         * read it.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, VersionUpdateService::class.java)
            intent.putExtra(ARG_URL, url)
            context.startService(intent)
        }
    }
}
