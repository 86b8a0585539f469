/*
 * Integer constants listed by the ExchangeType and CModeType IntDef annotations.
 */
package com.cyvofen.ireading.data.api.mine

const val EXCHANGE_TYPE_COUPON_10 = 1000
const val EXCHANGE_TYPE_COUPON_5 = 1001

/**
 * 表示是粉丝类型
 */
const val C_MODE_FANS = 1

/**
 * 表示是关注类型
 */
const val C_MODE_FOLLOWINGS = 2
