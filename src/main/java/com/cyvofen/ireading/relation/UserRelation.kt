/*
 * Marker annotation that is kept only in source and dropped at compile time.
 */
package com.cyvofen.ireading.relation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class UserRelation
