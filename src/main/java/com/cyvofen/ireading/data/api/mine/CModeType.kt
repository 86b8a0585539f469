package com.cyvofen.ireading.data.api.mine

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 表示粉丝或关注类型的常量。
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(C_MODE_FANS, C_MODE_FOLLOWINGS)
annotation class CModeType
