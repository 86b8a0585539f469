package com.cyvofen.ireading.control.activity.guide

/**
 * Steps the guide pages ask of their host activity.
 */
interface IGuideAction {
    fun onNextStep()

    fun onLastStep()

    fun onStartReading()
}
