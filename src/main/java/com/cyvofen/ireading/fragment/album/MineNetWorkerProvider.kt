/*
 * Function object whose every call builds a new MineNetWorker.
 */
package com.cyvofen.ireading.fragment.album

import com.cyvofen.ireading.model.network.MineNetWorker

private object MineNetWorkerProvider : () -> MineNetWorker {
    override fun invoke(): MineNetWorker {
        return MineNetWorker()
    }
}
