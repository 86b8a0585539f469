package com.cyvofen.ireading.model.view

import android.app.Application

/**
 * The view model every base screen posts its requests and statistics through.
 */
class DefaultViewModel(application: Application) : BaseViewModel(application)
