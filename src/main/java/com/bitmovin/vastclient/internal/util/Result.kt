package com.bitmovin.vastclient.internal.util

/**
 * Outcome of a VAST operation: [Ok] with a value or [Err] with an error.
 */
sealed class Result<out T, out E>

data class Ok<out T>(val value: T) : Result<T, Nothing>()

data class Err<out E>(val error: E) : Result<Nothing, E>()
