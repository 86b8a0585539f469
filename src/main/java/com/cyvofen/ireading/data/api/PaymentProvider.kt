/*
 * Marker annotation with no members, kept only in source and absent from compiled classes.
 */
package com.cyvofen.ireading.data.api

@Retention(AnnotationRetention.SOURCE)
annotation class PaymentProvider
