package com.cyvofen.ireading.data.api.mine

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 学分兑换类型的标志，两种类型1000和1001
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(EXCHANGE_TYPE_COUPON_10, EXCHANGE_TYPE_COUPON_5)
annotation class ExchangeType
