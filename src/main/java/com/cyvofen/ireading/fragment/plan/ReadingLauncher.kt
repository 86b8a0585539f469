/*
 * Starts the web article reading activity for an article id, then posts an action event on the
 * default EventBus.
 */
package com.cyvofen.ireading.fragment.plan

import android.content.Context
import com.cyvofen.ireading.control.activity.home.reading.web.WebArticleReadingActivity
import com.cyvofen.ireading.model.event.ActionEvent
import org.greenrobot.eventbus.EventBus

fun startReading(context: Context, id: Int, titleCn: String = "", titleEn: String = "", img: String = "", albumId: Int = 0) {
    WebArticleReadingActivity.start(context, id)

    // Posted after the start request, carrying a single action value of 1.
    EventBus.getDefault().post(ActionEvent(actions = arrayOf(1)))
}
