package com.cyvofen.ireading.activity.common

/**
 * convert a zero parameter function into a runnable
 */
class FunctionRunnable(private val function: ()->Any):Runnable{

    /**
     * The function's return value is discarded.
     */
    override fun run() {
        function()
    }
}
