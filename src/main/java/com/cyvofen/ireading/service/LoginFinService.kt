/*
 * Started through start(), the service sends one login request built from the device's unique ID
 * in onCreate and calls stopSelf from the second lambda given to SuspendHelper.post, ignoring that
 * lambda's argument; onBind returns null, so clients cannot bind to it.
 */
package com.cyvofen.ireading.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.cyvofen.ireading.model.SuspendHelper
import lib.app.base.common.device.ConfigFlags
import lib.app.reading.model.network.LuckyEnvelopeApi

/**
 * Reports the login with the device's unique ID in the background, then stops itself
 */
class LoginFinService : Service() {
    override fun onCreate() {
        super.onCreate()

        // The work sits in onCreate rather than onStartCommand, so a start request while the
        // service is still alive sends no second login.
        SuspendHelper().post({
            LuckyEnvelopeApi().login(ConfigFlags.getUniqueID(this@LoginFinService))
        }, { _ ->
            stopSelf()
        })
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, LoginFinService::class.java))
        }
    }
}
