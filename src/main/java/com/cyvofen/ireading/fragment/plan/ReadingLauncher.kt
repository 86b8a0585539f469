package com.cyvofen.ireading.fragment.plan

import android.content.Context
import com.cyvofen.ireading.activity.reading.ArticleReadingActivity
import com.cyvofen.ireading.model.event.ActionEvent
import org.greenrobot.eventbus.EventBus

private fun startReading(context: Context, id: Int, titleCn: String = "", titleEn: String = "", img: String = "", albumId: Int = 0) {
    ArticleReadingActivity.launch(context, id, titleCn, titleEn, img, albumId)

    // Posted after every launch, including ones that use all the default arguments.
    EventBus.getDefault().post(ActionEvent(actions = arrayOf(1)))
}
