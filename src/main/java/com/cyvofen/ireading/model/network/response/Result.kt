package com.cyvofen.ireading.model.network.response

/**
 * Outcome of a request: the parsed data, or the exception that stopped it.
 */
sealed class Result<out T>

class ResultSuccess<out T>(val data: T) : Result<T>()

class ResultError(val exception: Exception) : Result<Nothing>()

/**
 * The same result under the name some callers use.
 */
typealias Result2<T> = Result<T>
