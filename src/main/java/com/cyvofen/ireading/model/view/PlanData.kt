package com.cyvofen.ireading.model.view

import com.cyvofen.ireading.data.entities.ArticleToday
import com.cyvofen.ireading.data.entities.CurrentPlan
import com.cyvofen.ireading.data.entities.CurrentPlanShortInfo

/**
 * What the plan tab shows: the current plan, today's articles and the plan in short.
 */
class PlanData(
        val currentPlan: CurrentPlan?,
        val articleToday: ArticleToday?,
        val planDetail: CurrentPlanShortInfo?
)
