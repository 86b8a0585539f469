/*
 * Declares a marker annotation that is kept only in source and dropped from compiled bytecode.
 */
package com.cyvofen.ireading.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class EventId
