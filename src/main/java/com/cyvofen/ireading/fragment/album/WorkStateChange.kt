/*
 * Suspending work-adapter extension that asks its MineNetWorker to update a work's state, passing
 * the article id and the adapter's page id.
 */
package com.cyvofen.ireading.fragment.album

import com.cyvofen.ireading.model.network.entities.CommonResponse
import com.cyvofen.ireading.model.network.entities.UserWorkInfo
import com.cyvofen.ireading.model.network.response.Result

private suspend fun ReadingWorkListFragment.WorkAdapter.changeWorkState(
    work: UserWorkInfo
): Result<CommonResponse> {
    return mineNetWorker.updateWorkState(work.articleId, pageId)
}
