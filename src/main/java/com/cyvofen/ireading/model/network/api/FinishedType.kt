/*
 * Integer codes for PlanApi's filter_type query on finished articles.
 */
package com.cyvofen.ireading.model.network.api

interface FinishedType {
    companion object {
        const val TYPE_ONE_MONTHS = 1

        const val TYPE_THREE_MONTHS = 2

        const val TYPE_THREE_MONTHS_BEFORE = 3
    }
}
